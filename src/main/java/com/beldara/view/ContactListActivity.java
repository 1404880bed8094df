/*
 * Shows the user's contact list and lets the user filter it by full name, open a contact's
 * details, or delete a contact. The list comes either from the local DatabaseHandler cache or from
 * the GetUserContacts web call, which also rewrites that cache. Each loader runs in an AsyncTask
 * and then posts to getContactHanler, which binds contactList to a new adapter. Deletion happens
 * in order: a left-to-right swipe marks a row and stores its position in pos, a tap on the list
 * opens a confirmation dialog, deleteContact POSTs the id, and deleteContactHanler removes the
 * item and reloads. Static fields here and in Constant hold the shared state: swipelf/swipert arm
 * a swipe direction, and Constant.checkDelete ("ok" or "none") decides whether a tap opens details
 * or the delete prompt.
 */
package com.beldara.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.ContactDetails_View;
import com.velrirex.Contacts;
import com.velrirex.DashBoard;
import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.example.adapter.ExampleContactAdapter;
import com.beldara.example.models.ExampleContactItem;
import com.beldara.widget.ContactItemInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher so that typing in the search box drives filtering; of the three
 * callbacks, only afterTextChanged has a body.
 */
@SuppressLint("HandlerLeak") public class ContactListActivity extends Activity implements
		TextWatcher {

	public TextView nicknameView, compnameview, delDis;
	private EditText searchBox;
	private ProgressDialog progressDialog;
	Context context;
	/**
	 * Set by calldeletecontact from the DeleteContacts response, or set to true when that request
	 * throws; deleteContact.onPostExecute reads it to choose between local removal and showing the
	 * server message.
	 */
	boolean isError;
	private String searchString;
	private ExampleContactListView listview;
	/**
	 * jsonobject is scratch space that each parsing method reuses; j is the single request object
	 * placed in array for a delete.
	 */
	JSONObject jsonobject, j;
	/**
	 * Request body for calldeletecontact, shaped [{"CNTCT_ID": id, "USR_ID": user}]; the confirm
	 * button builds it before deleteContact starts.
	 */
	JSONArray array;
	/**
	 * IsError1 holds the isError flag of the last element parsed; ContactListLoadTask treats true
	 * as "no contacts". When the result array is empty it keeps its earlier value, which is false
	 * at first.
	 */
	boolean IsError1, isPKGValid;
	/**
	 * Static, so the values outlive this instance; Message is the delete response text that is
	 * shown when a delete fails.
	 */
	static String Message, Message1, PKGMessage;
	static String userid;
	private String UserID;
	/**
	 * Views of the row that is currently marked for delete. onItemClick takes them from the swiped
	 * row, and cancel, a failed delete, a vertical swipe, a tap and a text change restore them;
	 * several of those paths use them without a null check, so those paths assume a row has been
	 * swiped.
	 */
	public ImageView bgpic,pic,selected,line,undo;
	static String imageurl;
	public String checkdelete="none";
	public String clearaction="none";
	/**
	 * Set to "yes" as soon as the cache yields at least one row; Contactloadfromdb.onPostExecute
	 * reads it, resets it, and then either binds the list or leaves for the Contacts screen.
	 */
	String loadedfromdb = "no";
	Dialog packageDialog;
	/**
	 * Contact ids that GetPendingContactsStatus refreshes one by one through
	 * updatependingcontacts.
	 */
	List<String> pending;
	/**
	 * Contactloadfromdb appends to this list and then publishes it as contactList, so each load
	 * path creates a new list first to avoid duplicate rows.
	 */
	List<ContactItemInterface> list1;
	TextView fullnameView;
	Button plusBtn, back;
	public ExampleContactAdapter adapter;
	static String flagContactList;
	/**
	 * Lock around the clear-and-refill of filterList in SearchListTask.onPostExecute.
	 */
	private Object searchLock = new Object();
	/**
	 * Latest search task; when the next debounced search fires, this task is cancelled if it has
	 * not finished.
	 */
	private SearchListTask curSearchTask = null;
	/**
	 * Static full list, shared across instances and reused directly when arriving from the
	 * dashboard; while the search box is empty, list positions index this list.
	 */
	public static List<ContactItemInterface> contactList;
	/**
	 * A value of 0 arms that swipe direction. The start state 0/1 lets only a left-to-right swipe
	 * mark a row; 1000 ms after a row is marked, the values become 1/0 so that only right-to-left
	 * unmarks it.
	 */
	public static int swipelf =0,swipert =1;
	/**
	 * Position of the swiped or tapped row; the confirm button and deleteContactHanler reuse it to
	 * index filterList, contactList or the adapter.
	 */
	private int pos;
	/**
	 * Current search results; an adapter in search mode is backed by this list, so positions index
	 * it while the search box has text.
	 */
	List<ContactItemInterface> filterList;
	/**
	 * Id that is deleted from the local cache once the server confirms; "none" while no delete is
	 * pending.
	 */
	public String deleteContactID;
	/**
	 * Static; set to "yes" when a delete starts while the search box has text. It tells
	 * deleteContactHanler to take the item from filterList and to reload the full list afterwards.
	 */
	static String filter_delete = "none";
	/**
	 * Created on the UI thread, so its messages run there; it rebinds the list to whatever
	 * contactList holds at that moment.
	 */
	Handler getContactHanler = new Handler() {
		public void handleMessage(Message msg) {
			adapter = new ExampleContactAdapter(context, R.layout.example_contact_item,
					contactList);
			listview.setAdapter(adapter);
		}
	};

	/**
	 * Runs after the server and the cache have both dropped the contact. It restores the marked
	 * row's views, removes the item from the adapter, and then either leaves when the list is
	 * empty or reloads the list.
	 */
	@SuppressLint("HandlerLeak") Handler deleteContactHanler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (Netconnection.isOnline(ContactListActivity.this)) {
						   Constant.followUplistEmpty="none";
							swipelf =0;swipert =1;
							Constant.checkDelete = "none";
							deleteContactID="none";
							bgpic.setVisibility(View.VISIBLE);
							pic.setVisibility(View.VISIBLE);
							selected.setVisibility(View.INVISIBLE);
							line.setVisibility(View.INVISIBLE);
							undo.setVisibility(View.INVISIBLE);
							nicknameView.setVisibility(View.VISIBLE);
							compnameview.setVisibility(View.VISIBLE);
							delDis.setVisibility(View.INVISIBLE);
							// In search mode the adapter is built over filterList, so the item
							// comes from filterList at pos; otherwise it is the adapter's own item
							// at pos.
							adapter.remove(filter_delete.equals("yes") ? filterList.get(pos) : adapter.getItem(pos));
							
							// Nothing left to show, so the user goes to the Contacts screen to add
							// contacts and this screen closes.
							if (adapter.getCount() == 0) {
								Constant.followUplistEmpty="none";
								Constant.flagfromcontaclist ="none";
								Constant.myCardsFlag ="";
								Intent call = new Intent(context,
									Contacts.class);
								startActivity(call);
								overridePendingTransition(0, 0);
								finish();
								}else{
							// After a delete from a filtered view, clearing the text and reloading
							// restore the full list. The reload reads the cache when
							// Constant.ContactsChanged is "none" and the cache has rows; otherwise
							// it fetches from the network.
							if(filter_delete.equals("yes"))
							{
								filter_delete="none";
								// Clearing the text fires afterTextChanged, which schedules an
								// empty-keyword search one second later that rebinds the list to
								// contactList.
								searchBox.setText("");
								if (Netconnection.isOnline(ContactListActivity.this)) {
									list1 = new ArrayList<ContactItemInterface>();
									if(Constant.ContactsChanged.equals("none")){
										db1 = new DatabaseHandler(ContactListActivity.this);
										int count = db1.getContactsCount();
										db1.close();
										if(count >0 )
										{
											new Contactloadfromdb().execute();
										}else{
											new ContactListLoadTask().execute();
										}
									}else{
										new ContactListLoadTask().execute();
									}
									
								}
							}else{
								// Unfiltered delete: the cache row is already gone, so reloading
								// from the cache yields the list without the deleted contact.
								list1 = new ArrayList<ContactItemInterface>();
								new Contactloadfromdb().execute();
							}
						}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		};
	};

	/**
	 * Opened only to count cached rows and closed right after.
	 */
	DatabaseHandler db1;

	/**
	 * Resets the delete flags, wires the buttons, picks a load path, and attaches the item-click
	 * and text listeners.
	 */
	@SuppressLint("DefaultLocale") @SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		flagContactList = "1";
		// Only left-to-right is armed and no row is marked.
		swipelf =0;swipert =1;Constant.checkDelete = "none";deleteContactID="none";
		context = this;
		SessionStore.saveCotactListFlag(flagContactList, context);
		Constant.flagfromcontaclist = "";
		Constant.contactListis = flagContactList;

		back = (Button) findViewById(R.id.backbtn_contactlist);
		plusBtn = (Button) findViewById(R.id.plus_open);
		UserID = SessionStore.getSessionId(context);

		ImageView immm = (ImageView) findViewById(R.id.search_cl);
		// Clear-search icon; emptying the text fires afterTextChanged, which hides the icon and
		// restores the full list.
		immm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBox = (EditText) findViewById(R.id.input_search_query);
				searchBox.setText("");
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				swipelf =0;swipert =1;
				Intent call = new Intent(ContactListActivity.this,
						DashBoard.class);
				startActivity(call);
				overridePendingTransition(0, 0);
				finish();
			}
		});
		// Opens Contacts to add a contact; upload_ContactId "none" means no existing contact is
		// being edited.
		plusBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Constant.upload_ContactId = "none";
				Constant.flagfromcontaclist = "fromcontaclist";
				swipelf =0;swipert =1;
				Intent call = new Intent(context, Contacts.class);
				call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(call);
				overridePendingTransition(0, 0);
				finish();
			}
		});

		// Created before any search task can run, because SearchListTask and the click handlers
		// index it.
		filterList = new ArrayList<ContactItemInterface>();
		listview = (ExampleContactListView) findViewById(R.id.listview);
		listview.setFastScrollEnabled(true);

		// The same detector serves as the touch listener and is queried in onItemClick; the touch
		// events of a gesture arrive before its click, so the click sees that gesture's action.
		final SwipeDetector swipeDetector = new SwipeDetector();
		listview.setOnTouchListener(swipeDetector);
		// Coming from the dashboard, the already loaded static contactList is reused with no cache
		// or network read; resetting the flag makes the next creation load normally.
		if (Constant.fromDashboardContactList.equals("fromDashboardContactList")) {
			list1 = new ArrayList<ContactItemInterface>();
			adapter = new ExampleContactAdapter(context,
						R.layout.example_contact_item, contactList);
				adapter.notifyDataSetChanged();
				listview.setAdapter(adapter);
			Constant.fromDashboardContactList = "none";
		} else {
			if (Netconnection.isOnline(ContactListActivity.this)) {
				list1 = new ArrayList<ContactItemInterface>();
				// ContactsChanged "none" means the cache is current: a non-empty cache loads from
				// the database, and an empty cache or changed contacts fetch from the network,
				// which rewrites the cache.
				if(Constant.ContactsChanged.equals("none")){
					db1 = new DatabaseHandler(this);
					int count = db1.getContactsCount();
					db1.close();
					if(count >0 )
					{
						new Contactloadfromdb().execute();
					}else{
						new ContactListLoadTask().execute();
					}
				}else{
					new ContactListLoadTask().execute();
				}
				
			}else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		listview.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("DefaultLocale") @SuppressWarnings("deprecation")
			public void onItemClick(AdapterView<?> parent, final View v, final int position,
					long id) {
				// swipeDetected is true once ACTION_MOVE has passed a threshold during this
				// gesture.
				if(swipeDetector.swipeDetected()){
					// A left-to-right swipe while armed marks the row: it stores the position,
					// animates the row, hides the name and avatar, and shows the delete icon,
					// line, undo and delete text. removeListItem arms right-to-left 1000 ms later.
					if (swipeDetector.getAction() == Action.LR) {
						   if(swipelf ==0)
						   {
							   Constant.checkDelete ="ok";
							   pos= position;
							   removeListItem(v);
							   bgpic = (ImageView) v.findViewById(R.id.ee);
						       bgpic.setVisibility(View.INVISIBLE);
							   pic = (ImageView) v.findViewById(R.id.userImg);
							   pic.setVisibility(View.INVISIBLE);
								selected = (ImageView) v.findViewById(R.id.deleteContact);
								selected.setVisibility(View.VISIBLE);
								line = (ImageView) v.findViewById(R.id.line_cntrl1);
								line.setVisibility(View.VISIBLE);
								undo = (ImageView) v.findViewById(R.id.undo_btn1);
								undo.setVisibility(View.VISIBLE);
								nicknameView = (TextView) v.findViewById(R.id.nickNameView);
								compnameview = (TextView) v.findViewById(R.id.companuname);
								delDis = (TextView) v.findViewById(R.id.delDis);
								nicknameView.setVisibility(View.INVISIBLE);
								compnameview.setVisibility(View.INVISIBLE);
								delDis.setVisibility(View.VISIBLE);
								clearaction="yes";
						   }
			            } else if (swipeDetector.getAction() == Action.RL) {
			            	// A right-to-left swipe while armed unmarks the row and restores its
			            	// views; removeListItem1 re-arms left-to-right 1000 ms later.
			            	if(swipert ==0)
							   {
								   Constant.checkDelete ="none";
								   pos= position;
								   removeListItem1(v);
								   bgpic = (ImageView) v.findViewById(R.id.ee);
							       bgpic.setVisibility(View.VISIBLE);
								   pic = (ImageView) v.findViewById(R.id.userImg);
								   pic.setVisibility(View.VISIBLE);
									selected = (ImageView) v.findViewById(R.id.deleteContact);
									selected.setVisibility(View.INVISIBLE);
									line = (ImageView) v.findViewById(R.id.line_cntrl1);
									line.setVisibility(View.INVISIBLE);
									undo = (ImageView) v.findViewById(R.id.undo_btn1);
									undo.setVisibility(View.INVISIBLE);
									nicknameView = (TextView) v.findViewById(R.id.nickNameView);
									compnameview = (TextView) v.findViewById(R.id.companuname);
									delDis = (TextView) v.findViewById(R.id.delDis);
									nicknameView.setVisibility(View.VISIBLE);
									compnameview.setVisibility(View.VISIBLE);
									delDis.setVisibility(View.INVISIBLE);
									clearaction="yes";
							   }
					
			            }
			            else if (swipeDetector.swipeDetected() == false) {
			                swipeDetector.mSwipeDetected = Action.None;
			            }
			            
					
				}else
				{
					// Plain tap with no row marked: opens that contact's details.
					if (Constant.checkDelete.equals("none"))
					{
					    Constant.ContactDetailsTextFlag = "0";
					    String flagfromcontaclist = "fromcontactLlist";
						Constant.flagfromcontaclist = flagfromcontaclist;
						searchString = searchBox.getText().toString().trim().toUpperCase();
						String Contact_ID;
						// With search text the list shows filterList, so position indexes it;
						// otherwise it indexes contactList.
						if(searchString.length()>0)
						{
							Contact_ID = filterList.get(position).getcontactID();
							pos = position;      
						}else{
							Contact_ID= contactList.get(position).getcontactID();
						}
						Constant.upload_ContactId = Contact_ID;
						// Details open only when online; the id travels both in
						// Constant.upload_ContactId and as the "contactid" extra.
						if (Netconnection.isOnline(ContactListActivity.this)) {
							  Intent call = new Intent(context,
									  ContactDetails_View.class);
									call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							           String contactid1 = Constant.upload_ContactId;
							        call.putExtra("contactid", contactid1);
								startActivity(call);
								overridePendingTransition(0, 0);
								finish();
						}else{
							Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT)
							.show();
						}
					}else if (Constant.checkDelete.equals("ok"))
					{
						// A tap while a row is marked opens the delete confirmation instead of the
						// details.
						packageDialog = new Dialog(context);
						packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						packageDialog.setContentView(R.layout.delete_event_window);
						// Transparent window background so only the dialog layout's own shape
						// shows.
						packageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
						packageDialog.setCancelable(true);

						Button submit = (Button) packageDialog
								.findViewById(R.id.yes_delete_event);
						TextView txtTitle = (TextView) packageDialog
								.findViewById(R.id.txtTitle11);
						txtTitle.setText(" Are you sure you want to delete the contact?");
						submit.setOnClickListener(new OnClickListener() {

							@SuppressLint("DefaultLocale")
							@Override
							public void onClick(View v) {	
								Constant.checkDelete = "none";
								deleteContactID="none";
								String Contact_ID;
								// The search text is read again here so that pos indexes the list
								// the user sees; a non-empty search sets filter_delete for
								// deleteContactHanler.
								searchString = searchBox.getText().toString().trim().toUpperCase();
								if(searchString.length()>0)
								{
									filter_delete="yes";
									Contact_ID = filterList.get(pos).getcontactID();
									   
								}else{
									Contact_ID= contactList.get(pos).getcontactID();
								}
								Constant.upload_ContactId = Contact_ID;
								deleteContactID=Contact_ID;
								array = new JSONArray();
								try {
									j = new JSONObject();
									j.put("CNTCT_ID", Contact_ID);
									j.put("USR_ID", UserID);
									array.put(j);
								} catch (Exception e) {

								}
								// The dialog closes only when the task starts; when offline it
								// stays open behind the alert.
								if (Netconnection.isOnline(ContactListActivity.this)) {
									packageDialog.dismiss();
									new deleteContact().execute();
								}else{
									Utilis.GeneralAlertMessage(getApplicationContext(), "No Coverage");
								}
							}
						});

						Button cancel = (Button) packageDialog
								.findViewById(R.id.no_delete_event);
						
						// Cancel unmarks the row, restores its views and re-arms left-to-right.
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								swipelf =0;
								swipert =1;
								Constant.checkDelete = "none";
								deleteContactID="none";
								bgpic.setVisibility(View.VISIBLE);
								pic.setVisibility(View.VISIBLE);
								selected.setVisibility(View.INVISIBLE);
								line.setVisibility(View.INVISIBLE);
								undo.setVisibility(View.INVISIBLE);
								nicknameView.setVisibility(View.VISIBLE);
								compnameview.setVisibility(View.VISIBLE);
								delDis.setVisibility(View.INVISIBLE);
								packageDialog.dismiss();
							}
						});
						packageDialog.show();
					}
				}
				
			}
		});

		// Attached last, so the search box's text change triggers the filtering flow.
		searchBox = (EditText) findViewById(R.id.input_search_query);
		searchBox.addTextChangedListener(this);
	}

	/**
	 * Drops references and unbinds drawables of both layouts so that the views and bitmaps can be
	 * collected.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy(); 
		context = null;
		packageDialog =null;
		adapter = null;
		RemoveView.unbindDrawables(findViewById(R.id.delete_event));
		RemoveView.unbindDrawables(findViewById(R.id.contactlistlayout));
		System.gc();
	}

	/**
	 * Blocking call, run from GetPendingContactsStatus.doInBackground. It fetches one contact
	 * through GetContact, normalises the name and company, and overwrites that contact's cache
	 * row; an empty id does nothing, and a failed request or JSON error leaves the cache
	 * unchanged.
	 */
	public void updatependingcontacts(String conid) {
		if (conid.length() > 0) {
			String UserID = SessionStore.getSessionId(context);
			String GetContactURL = Constant.BASEURLAPI
					+ "GetContact/JSON?UserId=" + UserID + "&ContactId="
					+ conid;
			boolean z = Methods.GetMethod(GetContactURL);

			try {
				if (z) {
					jsonobject = new JSONObject(Methods.sResponse);
					if (jsonobject != null) {
						JSONArray GetContactJSONResult = jsonobject
								.getJSONArray("GetContactJSONResult");
						String imageurl1 = "";

						for (int i = 0; i < GetContactJSONResult.length(); i++) {
						
							jsonobject = GetContactJSONResult.getJSONObject(i);
							if (jsonobject != null) {
								String contact_id = jsonobject
										.getString("CNTCT_ID");
								String user_name = jsonobject
										.getString("USR_NAM");	
								// A blank or single-space name becomes empty; otherwise its first
								// letter is uppercased, e.g. "abc" becomes "Abc".
								if (user_name.equals("")       			//check from spaces
										|| user_name.equals(" ")
										|| user_name.length() <= 0) {
									user_name = "";
								}else{
								try {										//First later uppercase
									user_name = user_name
											.substring(0, 1)
											.toUpperCase()
											+ user_name
													.substring(1);
								} catch (Exception e) {
								}
								}
								// The last imgUrl in CNTCT_IMG_URL wins. imageurl1 is declared
								// outside the loop, so a contact with an empty image array keeps
								// the previous contact's URL.
								JSONArray imageurl2 = jsonobject
										.getJSONArray("CNTCT_IMG_URL");
								for (int j = 0; j < imageurl2.length(); j++) {
									JSONObject jsonobject1 = imageurl2
											.getJSONObject(j);
									if (jsonobject1 != null) {
										imageurl1 = jsonobject1
												.getString("imgUrl");
									}
								}
								
								String companyname = jsonobject
										.getString("USR_CMPNY_NM");	
								if (companyname.equals("")       			//check from spaces
										|| companyname.equals(" ")
										|| companyname.length() <= 0) {
									companyname = "";
								}
										  
								IsError1 = jsonobject.getBoolean("isError");
								Message1 = jsonobject.getString("message");
								isPKGValid = jsonobject.getBoolean("isPKGValid");
								PKGMessage = jsonobject.getString("PKGMessage");
								// Contacts with an empty name are not written to the cache.
								if(user_name.equals("") || user_name.equals(" ") || user_name.length() == 0)
								{
								}else{
									DatabaseHandler db = new DatabaseHandler(ContactListActivity.this);
									// The name fills both the nickname and full-name columns, and
									// the status column is stored as "false".
									db.updateContact(new Contactload(user_name,user_name,imageurl1,companyname,contact_id,"false"));
									db.close();
								}
							}
						}
					}

				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Any text change first unmarks the swiped row and re-arms left-to-right, because positions
	 * are about to change when the list is rebound.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		swipelf =0;swipert =1;Constant.checkDelete = "none";deleteContactID="none";
		if(bgpic!=null)
			bgpic.setVisibility(View.VISIBLE);
		if(pic!=null)
			pic.setVisibility(View.VISIBLE);
		if(selected!=null)
		  selected.setVisibility(View.INVISIBLE);
		if(line!=null)
		line.setVisibility(View.INVISIBLE);
		if(undo!=null)
		undo.setVisibility(View.INVISIBLE);
		if(nicknameView!=null)
		nicknameView.setVisibility(View.VISIBLE);
		if(compnameview!=null)
			compnameview.setVisibility(View.VISIBLE);
		if(delDis!=null)
		delDis.setVisibility(View.INVISIBLE);
		
		// The clear icon shows only when the trimmed text is non-empty.
		ImageView immm = (ImageView) findViewById(R.id.search_cl);
		searchString = searchBox.getText().toString().trim().toUpperCase();
		if (searchString.length() > 0) {
			immm.setVisibility(View.VISIBLE);
		} else {
			immm.setVisibility(View.GONE);
		}
		Timer timer = new Timer();
		timer.cancel();
		// Debounce of 1000 ms on a timer thread. searchString is a field that each keystroke
		// updates, so every pending run searches the latest text: typing "a" then "b" quickly
		// schedules two runs that both search "AB", and the second cancels the first if it is
		// still running.
		Timer timer1 = new Timer();
		timer1.schedule(new TimerTask() {
			@Override
			public void run() {
				if (curSearchTask != null
						&& curSearchTask.getStatus() != SearchListTask.Status.FINISHED) {
					try {
						curSearchTask.cancel(true);
					} catch (Exception e) {
					}
				}
				
				curSearchTask = new SearchListTask();
				curSearchTask.execute(searchString);
			}
		}, 1000);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Blocking GET of every contact for the session user; it rebuilds the cache and returns the
	 * rows it parsed. A failed request returns an empty list; a JSON error returns the rows
	 * collected so far, and because the cache was cleared first, only those rows stay cached.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public List<ContactItemInterface> listthecontacts() {
		String UserID = SessionStore.getSessionId(context);
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		String GetUserContactsURL = Constant.BASEURLAPI
				+ "GetUserContacts/JSON?UserId=" + UserID;
		boolean z = Methods.GetMethod(GetUserContactsURL);

		try {
			if (z) {
				jsonobject = new JSONObject(Methods.sResponse);
				if (jsonobject != null) {
					JSONArray GetUserContactsJSONResult = jsonobject
							.getJSONArray("GetUserContactsJSONResult");
					boolean status;
					 DatabaseHandler db = new DatabaseHandler(ContactListActivity.this);
					 // The cache is emptied before the loop so that it mirrors exactly this
					 // response.
					 db.deleteAllContact();
					for (int i = 0; i < GetUserContactsJSONResult.length(); i++) {
						
						jsonobject = GetUserContactsJSONResult.getJSONObject(i);
						if (jsonobject != null) {
							
							String contact_id = jsonobject
									.getString("CNTCT_ID");
							IsError1 = jsonobject.getBoolean("isError");
							Message1 = jsonobject.getString("message");
							isPKGValid = jsonobject.getBoolean("isPKGValid");
							PKGMessage = jsonobject.getString("PKGMessage");
							
							String user_name = jsonobject.getString("USR_NAM");
							String pending = jsonobject.getString("CNTCT_IMG_TXT_STS");
							imageurl = jsonobject.getString("CNTCT_IMG_URL");
							// The literal text "null" is stripped, so a company of "null" becomes
							// "".
							String companyname = jsonobject.getString("USR_CMPNY_NM").replace("null", "");
							imageurl = imageurl.replace("null", "");
							// Status is true when the name is empty or CNTCT_IMG_TXT_STS is
							// non-empty; in that case the company field shows that status text
							// instead. Example: name "" and status text "Processing" give status
							// true and company "Processing".
							if (user_name.equals("")       			//check from spaces
									|| user_name.equals(" ")
									|| user_name.length() <= 0) {
								user_name = "";
								 status = true;
								 companyname = pending;
							}else{
							//First later uppercase
							user_name = user_name.substring(0, 1).toUpperCase() + user_name.substring(1);
							if (pending.equals("") || pending.equals(" ") || pending.length() <= 0) {
								status = false;
								 }else{
									 status = true;
									 companyname = pending;
								 }
							}
							
							// A "No contact found" element is not cached but is still added to the
							// returned list.
							if(Message1.equals("No contact found"))
							{
							}else{
								db.addContact(new Contactload(user_name,user_name,imageurl,companyname,contact_id,String.valueOf(status)));
							}
							
							
							list.add(new ExampleContactItem(user_name, user_name, imageurl, companyname,contact_id,  status));
						}
					}
					db.close();
				}

			}
		} catch (JSONException e) {
		}
		return list;
	}

	/**
	 * Network load path, shown behind a progress dialog.
	 */
	public class ContactListLoadTask extends AsyncTask<Void, Void, Integer> {

		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context,
					"Loading Contacts...", "Please Wait");
		};

		protected Integer doInBackground(Void... arg0) {
			int ret = 0;
			if (Netconnection.isOnline(ContactListActivity.this)) {
					contactList = listthecontacts();
			} else {
				ret = 1;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// On success the cache is marked current (ContactsChanged "none") and the list is
			// bound; if the server reports an error, the user is sent to Contacts to add contacts.
			if (result == 0) {
			    if (!IsError1) {
			    	Constant.ContactsChanged="none";
				    getContactHanler.sendEmptyMessage(0);
			       } else {
				     Toast.makeText(getApplicationContext(), "Please add/upload contacts",
					Toast.LENGTH_SHORT).show();
				     Constant.followUplistEmpty="none";
   			       Constant.flagfromcontaclist ="none";
   			       Constant.myCardsFlag ="";
				     Intent call = new Intent(context, Contacts.class);
				     startActivity(call);
				     overridePendingTransition(0, 0);
				     finish();
			      }
			} else {
				Toast.makeText(getApplicationContext(), "No Coverage",
						Toast.LENGTH_SHORT).show();
			} 
		}
	}

	/**
	 * Cache load path; it appends cached rows to list1 and publishes list1 as contactList.
	 */
	public class Contactloadfromdb extends AsyncTask<Void, Void, Integer> {

		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		};

		protected Integer doInBackground(Void... arg0) {
			// Stays 1 when offline, but onPostExecute ignores the result and decides only by
			// loadedfromdb.
			int ret = 1;
			if (Netconnection.isOnline(ContactListActivity.this)) {
				DatabaseHandler db = new DatabaseHandler(ContactListActivity.this);
				List<Contactload> contacts = db.getAllContacts();
				for (Contactload cn : contacts) {
					list1.add(new ExampleContactItem(cn.get_nickname(), cn
							.get_fullname(), cn.get_imageUrl(), cn
							.get_compname(), cn.get_contid(), Boolean
							.valueOf(cn.get_cs())));
					loadedfromdb ="yes";
				}
				// Published even when empty; loadedfromdb then stays "no" and onPostExecute leaves
				// for Contacts.
				contactList = list1;
					db.close();
				ret = 0;
			}
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (loadedfromdb.equals("yes")) {
				loadedfromdb = "no";
				getContactHanler.sendEmptyMessage(0);
			} else {
				Constant.myCardsFlag ="";
				Intent explicitIntent = new Intent(context, Contacts.class);
				startActivity(explicitIntent);
				finish();
			}
		}
	}

	/**
	 * Filters contactList by a case-insensitive substring match on the full name, then swaps the
	 * adapter on the UI thread.
	 */
	public class SearchListTask extends AsyncTask<String, Void, String> {
		boolean inSearchMode = false;
		List<ContactItemInterface> results = new ArrayList<ContactItemInterface>();
		@Override
		protected void onPreExecute() {
	
		}
	
		@Override
		protected String doInBackground(String... params) {
			
			// Filled into a separate list and copied into filterList on the main thread, since the
			// adapter from the previous search is backed by filterList.
			String keyword = params[0];
			
			// An empty keyword leaves results empty, and onPostExecute then rebinds the full
			// contactList.
			inSearchMode = (keyword.length() > 0);
	
			if (inSearchMode) {
				for (ContactItemInterface item : contactList) {
					ExampleContactItem contact = (ExampleContactItem) item;
					// The keyword arrives already uppercased, so uppercasing the name makes the
					// match case-insensitive: the keyword "AN" matches "Dana" because "DANA"
					// contains "AN" at index 1.
					if (contact.getFullName().toUpperCase()
							.indexOf(keyword) > -1) {
						
						results.add(item);
					}
				}
			}
			
			return null;
		}
	
		@Override
		protected void onPostExecute(String result) {
			// filterList backs the adapter from the previous search, so it is refilled only here
			// on the UI thread, never from doInBackground.
			synchronized (searchLock) {
				filterList.clear();
				filterList.addAll(results);
				
				// A new adapter per search, with search mode set on both the adapter and the list
				// view.
				if (inSearchMode) {
					ExampleContactAdapter adapter = new ExampleContactAdapter(ContactListActivity.this,
							R.layout.example_contact_item, filterList);
					adapter.setInSearchMode(true);
					listview.setInSearchMode(true);
					listview.setAdapter(adapter);
					
				} else {
					ExampleContactAdapter adapter = new ExampleContactAdapter(ContactListActivity.this,
							R.layout.example_contact_item, contactList);
					
					adapter.setInSearchMode(false);
					listview.setInSearchMode(false);
					listview.setAdapter(adapter);
					
				} 
			}
		}
	}
	/**
	 * Sends the delete built in array and applies the outcome on the UI thread.
	 */
	public class deleteContact extends
			AsyncTask<Void, Void, Integer> {

		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		};

		@SuppressLint("NewApi") @Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// On server success the cache row is removed and deleteContactHanler updates the list;
			// on a server error the row is unmarked and the server's message is shown.
			if (result == 0) {
				if(!isError){
					DatabaseHandler db1 = new DatabaseHandler(ContactListActivity.this);
					db1.deleteContact(deleteContactID);
					db1.close();
					deleteContactHanler.sendEmptyMessage(0);
					
				}else{
					swipelf =0;swipert =1;
					Constant.checkDelete = "none";
					deleteContactID="none";
					bgpic.setVisibility(View.VISIBLE);
					pic.setVisibility(View.VISIBLE);
					selected.setVisibility(View.INVISIBLE);
					line.setVisibility(View.INVISIBLE);
					undo.setVisibility(View.INVISIBLE);
					nicknameView.setVisibility(View.VISIBLE);
					compnameview.setVisibility(View.VISIBLE);
					delDis.setVisibility(View.INVISIBLE);
					Toast.makeText(getApplicationContext(), Message,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Utilis.GeneralAlertMessage(getApplicationContext(), "No Coverage");
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			int ret = 0;
			if (Netconnection.isOnline(ContactListActivity.this)) {
				calldeletecontact();
			} else {
				ret = 1;
			}
			return ret;
		}

		/**
		 * POSTs array as UTF-8 JSON to DeleteContacts and reads DeleteContactsJSONResult, where
		 * the last element's fields win. Any exception sets isError so the UI takes the failure
		 * path, and the connection manager is shut down in every case.
		 */
		public void calldeletecontact() {
			if (Netconnection.isOnline(ContactListActivity.this)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "DeleteContacts/JSON");
					StringEntity se = new StringEntity(array.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json;charset=UTF-8"));
					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					String result = convertStreamToString1(inputstream);
					inputstream.close();
					if (result != null) {
						jsonobject = new JSONObject(result);
						JSONArray sendArray = jsonobject
								.getJSONArray("DeleteContactsJSONResult");
						for (int i = 0; i < sendArray.length(); i++) {
							jsonobject = sendArray.getJSONObject(i);
							if (jsonobject != null) {
								userid = jsonobject.getString("USR_ID");
								isError = jsonobject.getBoolean("isError");
								Message = jsonobject.getString("message");
							}
						}
					}
				} catch (Exception e) {
					isError = true;
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				Utilis.GeneralAlertMessage(getApplicationContext(), "No Coverage");
			}
		}

		/**
		 * Joins the lines without separators; a read error returns the text read so far.
		 */
		private String convertStreamToString1(InputStream inputstream) {
			String line;
			StringBuilder total = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					inputstream));
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} catch (Exception e) {
			}
			return total.toString();
		}
	}

	/**
	 * Refreshes each id in pending from the server and then reloads the list from the cache.
	 */
	@SuppressLint("NewApi") public class GetPendingContactsStatus
			extends AsyncTask<Void, Void, Integer> {

		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please wait");
		};

		@Override
		protected Integer doInBackground(Void... arg0) {
			int ret = 0;
			if (Netconnection.isOnline(ContactListActivity.this)) {
				for (int i = 0; i < pending.size(); i++) {
					updatependingcontacts(pending.get(i));
				}
					ret =1;
			}
			return ret;
		};

		/**
		 * Reloads from the cache whatever doInBackground returned.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			new Contactloadfromdb().execute();
			}
	}
	
	
	 /**
	  * Slides the row in from the left. After 1000 ms, if a row is still marked, it sets swipelf to 1 and swipert to 0,
	  * arming only the right-to-left swipe.
	  */
	 private void removeListItem(View view) {
		   Animation animation= AnimationUtils.loadAnimation(context,R.anim.in_from_left);
		  
		   view.startAnimation(animation);
		   Handler handle = new Handler();
		   handle.postDelayed(new Runnable(){
		   public void run (){
			   animation.cancel();
			   if (Constant.checkDelete.equals("ok")) {
				   swipelf =1;swipert =0;
			   }
			   SwipeDetector na= new SwipeDetector();
			   na.mSwipeDetected =Action.None;
			  }
			},1000);
	 }
	 /**
	  * Slides the row in from the right; 1000 ms later it cancels the animation and re-arms
	  * left-to-right.
	  */
	 private void removeListItem1(View view) {
		  Animation animation= AnimationUtils.loadAnimation(context,R.anim.in_from_right);
		  view.startAnimation(animation);
		  Handler handle = new Handler();
		  handle.postDelayed(new Runnable(){
			  public void run (){
					animation.cancel();
					swipelf =0;swipert =1;
					SwipeDetector na= new SwipeDetector();
					na.mSwipeDetected =Action.None;
				 }
		  },1000);
	 }
	 
	 /**
	  * Gesture direction recorded by SwipeDetector; None means no gesture has passed a threshold.
	  */
	 public static enum Action
	 {
	        LR, // Left to Right
	        RL, // Right to Left
	        TB, // Top to bottom
	        BT, // Bottom to Top
	        None // when no action was detected
	 }
	 private static final String logTag = "SwipeDetector";
	 /**
	  * Thresholds in the pixel units of MotionEvent.getX/getY; a vertical swipe needs twice the
	  * distance of a horizontal one.
	  */
	 private static final float HORIZONTAL_MIN_DISTANCE = 40;
	 private static final float VERTICAL_MIN_DISTANCE =80;
	 /**
	  * Records one gesture's direction for onItemClick to read, and unmarks a marked row on a
	  * vertical swipe.
	  */
	 public class SwipeDetector implements View.OnTouchListener {
	    private float downX, downY,stopX,stopY, upX, upY;
	    public Action mSwipeDetected = Action.None;
	    public boolean swipeDetected() {
	        return mSwipeDetected != Action.None;
	    }
	    public Action getAction() {
	        return mSwipeDetected;
	    }
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        switch (event.getAction()) {
	            // Each new touch clears the previous direction; returning false lets the list
	            // still handle clicks and scrolling.
	            case MotionEvent.ACTION_DOWN: {
	                downX = event.getX();
	                downY = event.getY();
	                mSwipeDetected =Action.None;
	                return false; // allow other events like Click to be processed
	            }
	            case MotionEvent.ACTION_MOVE: {
	                upX = event.getX();
	                upY = event.getY();
	                // Start minus current position, so a negative deltaX means the finger moved
	                // right. Example: down at x=100 and move to x=150 gives deltaX=-50, whose
	                // magnitude exceeds 40, so LR is recorded and the move is consumed.
	                float deltaX = downX - upX;
	                float deltaY = downY - upY;
	                // horizontal swipe detection
	                if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE) {
	                    // left or right
	                    if (deltaX < 0) { mSwipeDetected = Action.LR; return true; }
	                    if (deltaX > 0) { mSwipeDetected = Action.RL;return true; }
	                } else
	                // vertical swipe detection
	                if (Math.abs(deltaY) > VERTICAL_MIN_DISTANCE) {
	                    // top or down
	                    if (deltaY < 0) {  mSwipeDetected = Action.TB;
	                	// A downward swipe of more than 80 with at most 40 sideways unmarks any
	                	// marked row; returning false lets the list scroll.
	                	if (Constant.checkDelete.equals("ok"))
						{
	                		swipelf =0;swipert =1;
	    					Constant.checkDelete = "none";
	    					deleteContactID="none";
	    					bgpic.setVisibility(View.VISIBLE);
	    					pic.setVisibility(View.VISIBLE);
	    					selected.setVisibility(View.INVISIBLE);
	    					line.setVisibility(View.INVISIBLE);
	    					undo.setVisibility(View.INVISIBLE);
	    					nicknameView.setVisibility(View.VISIBLE);
	    					compnameview.setVisibility(View.VISIBLE);
	    					delDis.setVisibility(View.INVISIBLE);
						}
	                	
	                	 return false; 
	                	} //TOP TO Bottom
	                    // An upward swipe unmarks a marked row the same way and also lets the list
	                    // scroll.
	                    if (deltaY > 0) { mSwipeDetected = Action.BT;
	                    if (Constant.checkDelete.equals("ok"))
						{
	                    	swipelf =0;swipert =1;
  					Constant.checkDelete = "none";
  					deleteContactID="none";
  					bgpic.setVisibility(View.VISIBLE);
  					pic.setVisibility(View.VISIBLE);
  					selected.setVisibility(View.INVISIBLE);
  					line.setVisibility(View.INVISIBLE);
  					undo.setVisibility(View.INVISIBLE);
  					nicknameView.setVisibility(View.VISIBLE);
  					compnameview.setVisibility(View.VISIBLE);
  					delDis.setVisibility(View.INVISIBLE);
						}
	                    	return false; 
	                    	} //Bottom to Top
	                }
	                // Moves under both thresholds are consumed.
	                return true;
	            }
	            // On release with no row marked, a finger that ends at exactly its starting x or y
	            // clears the swipe state and restores any marked row's views. Example: down
	            // (10,20) and up (10,55) gives deltaX1=0, so the state resets.
	            case MotionEvent.ACTION_UP:
	            {
	            	stopX = event.getX();
	            	stopY = event.getY();
	            	float deltaX = upX - stopX ;
	            	float deltaX1 = downX - stopX ;
	                float deltaY = downY - stopY ;
	            	// a plain tap clears any pending delete state
	            	if (Constant.checkDelete.equals("none"))
					{
	              if(deltaX1 ==0   || deltaY ==0)
	              {
	            	  swipelf =0;swipert =1;Constant.checkDelete = "none";deleteContactID="none";clearaction="none";
	      							if(bgpic!=null)
	      								bgpic.setVisibility(View.VISIBLE);
	      							if(pic!=null)
	      								pic.setVisibility(View.VISIBLE);
	      							if(selected!=null)
	      							 selected.setVisibility(View.INVISIBLE);
	      							if(line!=null)
	      							line.setVisibility(View.INVISIBLE);
	      							if(undo!=null)
	      							undo.setVisibility(View.INVISIBLE);
	      							if(nicknameView!=null)
	      							nicknameView.setVisibility(View.VISIBLE);
	      							if(compnameview!=null)
	      								compnameview.setVisibility(View.VISIBLE);
	      							if(delDis!=null)
	      							delDis.setVisibility(View.INVISIBLE);
	              }
					}
	                return false;
	            }
	            
	            
	        }
	        return false;
	    }
	}
	 /**
	  * Clears the return-source flag each time this screen comes to the front.
	  */
	 @Override
	protected void onResume() {
		Constant.flagfromcontaclist ="";
		
	        super.onResume();
	}
	 
	@Override
	public void onBackPressed() {
		// Back always goes to the dashboard and closes this screen without a transition animation.
		Intent call = new Intent(context, DashBoard.class);
		startActivity(call);
		overridePendingTransition(0, 0);
		finish();
		overridePendingTransition(0, 0);
			super.onBackPressed();
	}
	
	
}
