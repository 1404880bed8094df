/*
 * Shows the signed-in user's contacts in a searchable list and opens a follow-up dialog for the
 * tapped contact. onCreate picks a source from shared Constant flags: the local contacts table
 * through followContactloadfromdb when it has rows, otherwise the server through ContactListTask
 * and listthecontacts, which also rewrites that table. Either path fills the static contactList
 * and then posts to getContactHanler, which binds the adapter on the main thread. Typing schedules
 * a SearchListTask one second later that filters contactList into filterList, and searchShown
 * tells the item click which of the two lists a position refers to. Back navigation clears the
 * task and goes to the dashboard or the follow-up screen depending on the same flags.
 */
package com.velrirex.testing.followup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrirex.DashBoard;
import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.followNoNC.FollowUp;
import com.velrirex.testing.items.selectfollowup;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.beldara.example.adapter.FollowlistContactAdapter;
import com.beldara.example.models.ExampleContactItem;
import com.beldara.view.ExampleContactListView;
import com.beldara.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the TextWatcher of the search box; only afterTextChanged does any work.
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak" }) public class follow extends Activity  implements
		TextWatcher {
	// Set to this activity in onCreate and cleared in onDestroy; in this class it is read only to
	// look up the session user ID.
	private static Context context;
	private static final String TAG = "com.beldara.view.ContactListActivity";
	private EditText searchBox;
	private ExampleContactListView listview;
	// This is the filterlist
	List<ContactItemInterface> filterList;
	private String searchString;
	// Held by SearchListTask.onPostExecute while it changes searchShown and the adapter together.
	private Object searchLock = new Object();
	// Latest search task; an unfinished one is cancelled before the next starts, and a cancelled
	// AsyncTask does not run onPostExecute, so its results are not applied.
	private SearchListTask curSearchTask = null;
	// True while the adapter shows filterList, false while it shows contactList; onItemClick
	// indexes the matching list.
	private boolean searchShown = false;
	JSONArray GetUserContactsJSONResult;
	private ProgressDialog progressDialog ;
	public ProgressDialog progressDialog1 ;
	private String UserID;
	boolean IsError1;
	// Message1 is overwritten by every parsed server row and decides whether that row is saved to
	// the database.
	static String Message1, contact_Name,imageurl;
	FollowlistContactAdapter adapter;
	List<ContactItemInterface> list,list1;
	DatabaseHandler db1;
	Button back;
	// Public static, so it outlives this activity instance; the last branch of onCreate binds it
	// as is, without loading.
	public static List<ContactItemInterface> contactList;
	static String flagContactList;
	// Becomes "yes" only when followContactloadfromdb read at least one row, and is reset after
	// the list is rebound.
	String loadedfromdb = "no";
	static String PKGMessage;
	boolean isPKGValid;
	/** Called when the activity is first created. */
	@SuppressLint("DefaultLocale")
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_list);
		context = this;
		// Marks contact-list mode in both the session store and Constant; flagfromcontaclist is
		// cleared here and in onResume and set only when a contact is tapped.
		flagContactList = "1";
		SessionStore.saveCotactListFlag(flagContactList, this);
		Constant.flagfromcontaclist = "";
		Constant.contactListis = flagContactList;
		back = (Button) findViewById(R.id.backbtn_contactlist);
		ImageView immm = (ImageView) findViewById(R.id.search_cl);
		immm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clearing the text fires afterTextChanged, which hides this icon and, with an
				// empty keyword, restores the full contact list.
				searchBox = (EditText) findViewById(R.id.input_search_query);
				searchBox.setText("");
				
			}
		});		
		UserID = SessionStore.getSessionId(context);
		
		// Same navigation as onBackPressed.
		back.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View view) {
				Constant.Follow_Dashboard="none";
				// In follow-up mode an empty follow-up list (flag "followEmpty") leads to the
				// dashboard and resets the flag to "none", otherwise to FollowUp; outside
				// follow-up mode it always leads to the dashboard.
				if (Constant.followUPList != null && Constant.followUPList.equals("followUPList") ){
					if(Constant.followUplistEmpty != null && Constant.followUplistEmpty == "followEmpty"){
						Constant.followUplistEmpty = "none";
						Intent toactiveacct = new Intent(follow.this, DashBoard.class);
						// NEW_TASK with CLEAR_TASK makes the target the only activity of a fresh
						// task, so back does not return here.
						toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(toactiveacct);
						overridePendingTransition(0, 0);
						finish();
					}else{

						Intent toactiveacct = new Intent(follow.this, FollowUp.class);
						toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(toactiveacct);
						overridePendingTransition(0, 0);
						finish();
					}
					
				}else{
					Intent toactiveacct = new Intent(follow.this, DashBoard.class);
					toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(toactiveacct);
					overridePendingTransition(0, 0);
					finish();
				}
				
			}
		});
		filterList = new ArrayList<ContactItemInterface>();
		listview = (ExampleContactListView) findViewById(R.id.listview);
		listview.setFastScrollEnabled(true);
		// In follow-up mode the cached table is used when ContactsChanged is "none" and it holds
		// rows, else the server is asked; any other ContactsChanged value loads nothing in this
		// branch.
		if (Constant.followUPList != null && Constant.followUPList.equals("followUPList") ) {	
			list1 = new ArrayList<ContactItemInterface>();		
			if(Constant.ContactsChanged != null && Constant.ContactsChanged.equals("none")){
				db1 = new DatabaseHandler(this);
				int count = db1.getContactsCount();
				db1.close();	
				if(count > 0){
					new followContactloadfromdb().execute();
				}else{
					new ContactListTask().execute();
				}
			}
		}else if (Constant.Follow_Dashboard == "Dashboard_load") {
			list1 = new ArrayList<ContactItemInterface>();		
			if(Constant.ContactsChanged != null && Constant.ContactsChanged.equals("none")){
				db1 = new DatabaseHandler(getApplicationContext());
				int count = db1.getContactsCount();
				db1.close();	
				if(count > 0){
					new followContactloadfromdb().execute();
				}else{
					new ContactListTask().execute();
				}
			}else{
				new ContactListTask().execute();
			}
		}else{
			// Neither mode: shows the static contactList left by an earlier load, without
			// fetching.
			Constant.Follow_Dashboard="none";
			adapter = new FollowlistContactAdapter(this, R.layout.follow_contact_adapter_item, contactList);
			listview.setAdapter(adapter);
	}	
		
        
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {
				String Contact_ID;
				String  flagfromcontaclist="fromcontactLlist";
				Constant.flagfromcontaclist=flagfromcontaclist;
				// Position refers to filterList while search results are shown and to contactList
				// otherwise. This matches the adapter currently on the list.
				searchString = searchBox.getText().toString().trim().toUpperCase(); 
				// if searching
				if (searchShown) {
					// Positions match filterList here because SearchListTask made it the adapter's
					// data when it set searchShown.
					Contact_ID =  filterList.get(position).getcontactID();
					contact_Name = filterList.get(position).getFullName();
					Constant.upload_ContactId = Contact_ID;
				}
				else {
					// Both branches read the same entry from contactList, so follow-up mode
					// changes nothing here.
					if (Constant.followUPList != null && Constant.followUPList.equals("followUPList") ) {
						Contact_ID = contactList.get(position).getcontactID();
						contact_Name = contactList.get(position).getFullName();
						Constant.upload_ContactId = Contact_ID;							
					} else				
					Contact_ID = contactList.get(position).getcontactID();
					contact_Name = contactList.get(position).getFullName();
					Constant.upload_ContactId = Contact_ID;							
				} 	
				// upload_ContactId is already set even when offline; online, the dialog gets ID
				// and name as extras, and CLEAR_TOP with SINGLE_TOP reuses a running dialog
				// instance in this task instead of stacking another.
				if(Netconnection.isOnline(follow.this)){
					Intent i = new Intent(follow.this, dialog.class);
					i.putExtra("contact_id", Contact_ID);
					i.putExtra("contact_name", contact_Name);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}else{
					Toast.makeText(follow.this,"No Coverage",Toast.LENGTH_SHORT).show();
				}
				
			}
		}); 			
		// Registered after the initial load has started; the search icon's listener looks the same
		// box up again.
		searchBox = (EditText) findViewById(R.id.input_search_query);
		searchBox.addTextChangedListener(this);
	}
 
	// Drops references to the loaded lists and adapter and unbinds the root layout's drawables;
	// contactList survives because it is static.
	@Override public void onDestroy() {
		super.onDestroy();
		context = null;
		GetUserContactsJSONResult = null;
		list1 = null;
		list = null;
		adapter = null;
		RemoveView.unbindDrawables(findViewById(R.id.followcontact_layout));
		System.gc();
	}
	
	@Override
	public void afterTextChanged(Editable s) {			
		// The search icon works as a clear button and is visible only while the trimmed keyword is
		// non-empty.
		ImageView immm = (ImageView) findViewById(R.id.search_cl);
		searchString = searchBox.getText().toString().trim().toUpperCase();		
		if (searchString != null && searchString.length() > 0) {
			immm.setVisibility(View.VISIBLE);
		}else{
			immm.setVisibility(View.GONE);
		}
		// The search runs one second after this edit on a Timer thread; each edit schedules its
		// own run, and each run cancels the previous task if it has not finished.
		Timer timer = new Timer();
		timer.cancel();
		Timer timer1 = new Timer();
		timer1.schedule(new TimerTask(){			
			@Override
			public void run() {
				// if there's existing task, cancel it
				if (curSearchTask!=null && curSearchTask.getStatus() != AsyncTask.Status.FINISHED ) {
					try {
						curSearchTask.cancel(true);
					}
					catch (Exception e) {
					}
				}	
				// start a new one
				curSearchTask = new SearchListTask();
				// searchString is read when the timer fires, so the text at that moment is
				// searched, already trimmed and upper-cased.
				curSearchTask.execute(searchString);				
			}            	
		}, 1000);		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}


	// Filters contactList by full name off the main thread and replaces the list's adapter on
	// completion.
	public class SearchListTask extends AsyncTask<String, Void, String> {

		boolean inSearchMode  = false;
		List<ContactItemInterface> found;

		@Override
		protected void onPreExecute() {
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected String doInBackground(String... params) {
			// Results are collected in a new list, which onPostExecute makes the filterList that
			// onItemClick indexes into.
			found = new ArrayList<ContactItemInterface>();

			String keyword = params[0];
			// An empty keyword leaves found empty and makes onPostExecute switch back to the full
			// list.
			inSearchMode = (keyword.length() > 0);

			if (inSearchMode) {
				// Each item is cast to ExampleContactItem, the type both loaders put into
				// contactList.
				for (ContactItemInterface aList : contactList) {
					
					//ExampleContactItem is an implementation of ContactItemInterface.
					ExampleContactItem contact = (ExampleContactItem)aList;
					String val = contact.getFullName();
					// The keyword was upper-cased in afterTextChanged, so this is a
					// case-insensitive substring test: keyword "ARB" matches "Harbor Supplies"
					// because "HARBOR SUPPLIES" contains it.
					if (val.toUpperCase().indexOf(keyword) > -1) {
						found.add(aList);						
					}						
				}
			} 
			return null;
		}

		@Override
		protected void onPostExecute(String result) {			
			synchronized (searchLock) {
				// A new adapter is built on every search rather than updating the old one;
				// searchShown changes in the same step so taps index the right list.
				searchShown = inSearchMode;
				if (inSearchMode) {
					filterList = found;
					FollowlistContactAdapter adapter = new FollowlistContactAdapter(follow.this, R.layout.follow_contact_adapter_item, filterList);
					adapter.setInSearchMode(true);
					listview.setInSearchMode(true);
					listview.setAdapter(adapter);						    						
				}
				else {
					FollowlistContactAdapter adapter = new FollowlistContactAdapter(follow.this, R.layout.follow_contact_adapter_item,contactList);
					adapter.setInSearchMode(false);
					listview.setInSearchMode(false);
					listview.setAdapter(adapter);						    						
				}
			}
		}
	}

	// Loads contacts from the server through listthecontacts under a progress dialog.
	public class ContactListTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
	
			progressDialog = ProgressDialog.show(follow.this, "Loading Contacts...", "Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			// Offline returns 1 and leaves contactList untouched.
			if (Netconnection.isOnline(follow.this)) {
				contactList=listthecontacts();
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Binds the list only if the last parsed row had isError false; offline shows a toast
			// instead.
			if (result == 0) {
				if (!IsError1) {
					getContactHanler.sendEmptyMessage(0);
				}
			} else {
				Toast.makeText(getApplicationContext(), "No Coverage",Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Builds the URL from the session user ID, calls Methods.GetMethod and parses
	// Methods.sResponse, replaces the local contacts table with the rows and returns them as
	// ExampleContactItem objects; a failed request returns an empty list.
	@SuppressLint("InlinedApi")
	public List<ContactItemInterface> listthecontacts() {
		String UserID = SessionStore.getSessionId(this);

		list = new ArrayList<ContactItemInterface>();
		String GetUserContactsURL = Constant.BASEURLAPI
				+ "GetUserContacts/JSON?UserId=" + UserID; 
		boolean val = Methods.GetMethod(GetUserContactsURL);
		if (val) {
            try {
            	JSONObject myJSONObject = new JSONObject(Methods.sResponse);

            	// The array sits under "GetUserContactsJSONResult"; a missing key or field throws
            	// JSONException, which is swallowed, leaving list with the rows parsed so far.
            	GetUserContactsJSONResult = myJSONObject.getJSONArray("GetUserContactsJSONResult");
            	int Length = GetUserContactsJSONResult.length();
            	DatabaseHandler db = new DatabaseHandler(this);
				try {
				// Clearing first makes the table mirror this response; the finally closes the
				// handler even when parsing stops midway.
				db.deleteAllContact();
            	for(int i=0;i<Length;i++)

				{
					JSONObject jsonobject1=GetUserContactsJSONResult.getJSONObject(i);
						String  contact_id=jsonobject1.getString("CNTCT_ID");
						// These status fields are overwritten by each row, so after the loop they
						// hold the last row's values, which ContactListTask checks.
						IsError1 = jsonobject1.getBoolean("isError");
						Message1 = jsonobject1.getString("message");
						isPKGValid = jsonobject1.getBoolean("isPKGValid");
						PKGMessage = jsonobject1.getString("PKGMessage");
						
						String user_name=jsonobject1.getString("USR_NAM");
						
						String pending_text=jsonobject1.getString("CNTCT_IMG_TXT_STS");
						
						boolean cs = false;
						
						imageurl=jsonobject1.getString("CNTCT_IMG_URL");						
						 
						// replace removes every "null" substring, also inside longer text, so a
						// JSON null that getString renders as "null" becomes empty.
						String companyname=jsonobject1.getString("USR_CMPNY_NM").replace("null","");
						String newActivityName = imageurl.replace("null","");
						imageurl = newActivityName;
						// Example: "ravi" becomes "Ravi". With a name, a non-blank
						// CNTCT_IMG_TXT_STS replaces the company line and sets cs; without one the
						// status text always replaces it and cs is true. A name of exactly " "
						// counts as missing.
						if (!user_name.equals("") && !user_name.equals(" ") && user_name.length()>0){
							String user_name1 =  user_name.substring(0, 1).toUpperCase() + user_name.substring(1); 
							user_name = user_name1;
							if (!pending_text.equals("") && !pending_text.equals(" ") && pending_text.length()>0){
								companyname = pending_text;
								cs = true;
							}
						}else{
							// no name: show the pending text instead of the company
							user_name ="";		
							companyname = pending_text;
							cs = true;
						}
							// Rows are saved unless the message reads "No contact found"; the
							// returned list gets every row either way.
							if (Message1 != null && !Message1.equals("No contact found") ) {
								db.addContact(new Contactload(user_name, user_name, imageurl, companyname, contact_id, String.valueOf(cs)));
							}
						list.add(new ExampleContactItem(  user_name,  user_name,  imageurl,  companyname,  contact_id,cs));

				}

				} finally {
				db.close();
				}

			} catch (JSONException e) {

            }
		}
		return list;
	}	@Override
	protected void onResume() {
		// Clears the marker onItemClick sets before opening the dialog, so it does not persist
		// once this screen is back in front.
		Constant.flagfromcontaclist="";	
		super.onResume();		
	}


	@SuppressLint("InlinedApi") @Override
	public void onBackPressed() {
		// Same navigation as the back button's listener.
		Constant.Follow_Dashboard="none";
		if (Constant.followUPList != null && Constant.followUPList.equals("followUPList") ){
			if(Constant.followUplistEmpty != null && Constant.followUplistEmpty == "followEmpty"){
				Constant.followUplistEmpty = "none";
				Intent toactiveacct = new Intent(this, DashBoard.class);
				toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(toactiveacct);
				overridePendingTransition(0, 0);
				finish();
			}else{

				Intent toactiveacct = new Intent(this, FollowUp.class);
				toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(toactiveacct);
				overridePendingTransition(0, 0);
				finish();
			}
			
		}else{
			Intent toactiveacct = new Intent(this, DashBoard.class);
			toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(toactiveacct);
			overridePendingTransition(0, 0);
			finish();
		}
	}
	
	
	// Rebuilds contactList from the local contacts table into list1 under a progress dialog.
	public class followContactloadfromdb extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
	
			progressDialog = ProgressDialog.show(follow.this, "Loading", "Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			// Offline, the table is not read, 1 is returned and onPostExecute rebinds nothing.
			if (Netconnection.isOnline(follow.this)) {
				
				DatabaseHandler db = new DatabaseHandler(follow.this);
				List<Contactload> contacts = db.getAllContacts();
				
				// looping through all rows and adding to list
				for (Contactload cn : contacts) {
				        
					// cs was stored as "true" or "false" text by listthecontacts; Boolean.valueOf
					// turns it back, with any other text giving false.
					list1.add(new ExampleContactItem(  cn.get_nickname(),  cn.get_fullname(),  cn.get_imageUrl(),  cn.get_compname(),  cn.get_contid(),Boolean.valueOf(cn.get_cs()).booleanValue()));
					loadedfromdb = "yes";
				}
				contactList = list1;
				db.close();
				return 0;
				
			} else {
				return 1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// An empty table leaves the list unbound.
			if (loadedfromdb.equals("yes")){
				loadedfromdb = "no";
				getContactHanler.sendEmptyMessage(0);
			}
		}
	}
	// Runs after GetTask; selectfollowup.getIsError chooses FollowUp or the dashboard, and this
	// activity finishes in both cases.
	@SuppressLint("HandlerLeak") Handler mHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.gc();
			if (!selectfollowup.getIsError()) {

				Intent toactiveacct = new Intent(follow.this,FollowUp.class);
				startActivity(toactiveacct);
				overridePendingTransition(0, 0);
				finish();

			} else {

				Intent toactiveacct = new Intent(follow.this,DashBoard.class);
				startActivity(toactiveacct);
				overridePendingTransition(0, 0);
				finish();

			}
		}
	};

// Calls APICalling.selectfollow for the session user when online; onPostExecute posts to mHanler
// whatever the result, so navigation happens offline too.
public class GetTask extends AsyncTask<Void, Void, Integer> {

	@Override
	protected void onPreExecute() {
		progressDialog1=ProgressDialog.show(follow.this, "Loading", "Please wait");	
	}

	@Override
	protected Integer doInBackground(Void... arg0) {

		if (Netconnection.isOnline(follow.this)) {

			APICalling.selectfollow(UserID);
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (progressDialog1!= null && progressDialog1.isShowing()) {
			progressDialog1.dismiss();
		}
		mHanler.sendEmptyMessage(0);
	}
}
// Runs on the main thread after either loader and binds contactList as the list's data.
@SuppressLint("HandlerLeak") Handler getContactHanler = new Handler() {
	@Override
	public void handleMessage(Message msg) {

		adapter = new FollowlistContactAdapter(follow.this, R.layout.follow_contact_adapter_item, contactList);
		listview.setAdapter(adapter);
		// Resets search mode so taps index contactList, even if a search was shown before.
		searchShown = false;
		
	}
};
}
