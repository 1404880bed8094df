/*
 * Loads the signed-in user's contacts from the server, shows them as a checkbox list with
 * alphabetical fast scrolling, and saves the checked ones as contacts of one event. onCreate
 * starts SaveNotesGetTask, whose background step runs displayContacts to fill loadedContacts; on
 * the UI thread that list is copied into the static conData that backs EfficientAdapter3. The
 * select-all and select-none boxes and each row's checkbox set flags on the shared ContactData
 * objects. The upload button turns the flagged rows into a JSON array that
 * CallsaveEventcontactClass posts; the static IsError from the reply picks between opening
 * event_contact_list and showing a package dialog.
 */
package com.velrirex;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.nordator.scroller.ContactData;
import com.nordator.scroller.NordaTorView;
import com.nordator.stringmatch.StringMatcher;
import com.beldara.widget.ContactItemInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers below are anonymous inner classes that hold this activity, so the lint warning
 * about leaking handlers is suppressed.
 */
@SuppressLint("HandlerLeak")
public class SelectEventContact extends Activity {


	CheckBox che,chekk1,chekk2;
	/**
	 * Static, so it would outlive the activity; onDestroy sets it to null.
	 */
	private static Context context;
	CheckBox check; 
	private ProgressDialog progressDialog;
	public ProgressBar progressBar1;
	public String EVNT_NOTS, CNTCT_ID,EVNT_ID,EVNT_NAM,EVNT_DESC,EVNT_LCTN,EVNT_DT,EVNT_STRT_TM,EVNT_END_TM;
	/**
	 * array is the save payload: the upload click builds it and the background save task reads it.
	 */
	JSONArray array,responseArray;
	JSONObject j;
	private static JSONObject jsonobject;
	public static String PostResponse;
	static BufferedReader reader;
	static HttpResponse response;
	Button uploadcontacts,back;
	/**
	 * Starts as the four-letter text "null", not a null reference. CallsaveEventcontact replaces
	 * it with the reply body, or with null when any step fails.
	 */
	String result="null";
	/**
	 * Shared by both tasks: the contact load writes it per contact and on a JSON error, and the
	 * save writes it from the reply. Whichever task wrote last decides the branch taken.
	 */
	private static boolean IsError;
	TextView text;
	EfficientAdapter3 adaptar=null;
	String loadedfromdb="no";
	/**
	 * Sets the adapter on the list again once loading succeeds, so the list rebinds to the
	 * refilled conData.
	 */
	Handler uploadContactHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mListView.setAdapter(adaptar);
		}
	};
	String eventid;
	/**
	 * Opens the event's contact list with the event id once the save reply reports no error, then
	 * closes this screen without an animation.
	 */
	Handler saveEventCont = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Intent intent=new Intent(context,event_contact_list.class);
			intent.putExtra("value", eventid);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
	};
	/**
	 * Static backing list for the adapter; it keeps its rows across instances, which is why
	 * onCreate clears it before loading.
	 */
	private static ArrayList<ContactData> conData = new ArrayList<ContactData>();
	private NordaTorView mListView;
	/**
	 * Filled on the background thread and copied into conData only in onPostExecute, so the
	 * adapter's list changes on the UI thread.
	 */
	private ArrayList<ContactData> loadedContacts;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlistsample);
		context=this;
		// Empties rows left by an earlier instance before the new load starts.
		conData.clear();
		list1 = new ArrayList<ContactItemInterface>();
		new SaveNotesGetTask().execute();
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The screen must be started with a "value" extra holding the event id. That id goes into
		// every saved row and into the return intents.
		eventid=bundle.getString("value");
		mListView = (NordaTorView) this.findViewById(R.id.listview);
		adaptar = new EfficientAdapter3(this);
		mListView.setAdapter(adaptar);
		progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		uploadcontacts=(Button)findViewById(R.id.uploadcontact);
		che=(CheckBox)findViewById(R.id.cbSuvendu);
		chekk1=(CheckBox)findViewById(R.id.cbSuvendu1);
		chekk2=(CheckBox)findViewById(R.id.cbSuvendu2);
		back=(Button)findViewById(R.id.backbtn_indexaple);

		back.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{

						if(Constant.evenContactList.equals("evenContactList"))
						{
							Intent intent=new Intent(context,event_contact_list.class);
							intent.putExtra("value", eventid);
							startActivity(intent);
							overridePendingTransition(0, 0);
							finish();
						}
						else
						{
							Intent in=new Intent(context,eventcontact.class);
							startActivity(in);
							overridePendingTransition(0, 0);
							finish();
						}
			}
		});

		chekk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Only checking this box acts: every contact is marked selected. Unchecking it
				// leaves the selections as they are.
				if (buttonView.isChecked()) {
					chekk1.setButtonDrawable(R.drawable.tick);
					chekk2.setButtonDrawable(R.drawable.clear);

					for (int i = 0; i < conData.size(); i++) {
						conData.get(i).setIsSelected(true);

					}
				}
				adaptar.notifyDataSetChanged();
			}
		});

		chekk2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (chekk2.isChecked()) {
					chekk1.setButtonDrawable(R.drawable.clear);
					chekk2.setButtonDrawable(R.drawable.tick);

					for (int i = 0; i < conData.size(); i++) {
						conData.get(i).setIsSelected(false);

					}
				}
				adaptar.notifyDataSetChanged();
			}
		});

		uploadcontacts.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				String UserID=SessionStore.getSessionId(context);
				array=new JSONArray();
				// One object per selected contact with USR_ID, EVENT_ID and CNTCT_ID. For example,
				// two checked rows make a two-element array.
				for (int i = 0; i < conData.size(); i++) {
					if(conData.get(i).isIsSelected())
					{
						String name=conData.get(i).getName();
						String ContactId = conData.get(i).getID();
						String email=conData.get(i).getMain();
						String photo=conData.get(i).getPhoto();
						try{


							j=new JSONObject();
							j.put("USR_ID",UserID);
							j.put("EVENT_ID",eventid);
							j.put("CNTCT_ID",ContactId);

							array.put(j);
						}catch(Exception e){}
					}
				}
				if (Netconnection.isOnline(context)) 
				{
					// The task runs asynchronously but reads the array already built above, so the
					// clearing of selections below does not change what is posted.
					new CallsaveEventcontactClass().execute();
				}
				else
				{
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}

				// When "select none" is checked, every selection is cleared right after the upload
				// starts.
				if (chekk2.isChecked()) {
					chekk1.setButtonDrawable(R.drawable.clear);
					chekk2.setButtonDrawable(R.drawable.tick);

					for (int i = 0; i < conData.size(); i++) {
						conData.get(i).setIsSelected(false);

					}
				}
				adaptar.notifyDataSetChanged();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Toast.makeText(context, "working"+arg2, 3000).show();
			}
		});

		mListView.setFastScrollEnabled(true);

	}


	List<ContactItemInterface> list1;
	public class EfficientAdapter3 extends BaseAdapter implements SectionIndexer
	{
		private LayoutInflater mInflater;
		/**
		 * Index 0, "#", is the section for names that start with a digit; indexes 1 to 26 are the
		 * letters.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		public EfficientAdapter3(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			cxt=context;
		}

		/**
		 * The number of items in the list 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			// Row count follows conData directly, so notifyDataSetChanged is needed after each
			// change to it.
			return conData.size();
		}

		/**
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public String getItem(int position) {
			return null;
		}

		/**
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Make a view to hold each row. 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is no
			// need to re-inflate it.

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.contactshow, null);

				holder.text=(TextView) convertView.findViewById(R.id.contactview);
				holder.che=(CheckBox) convertView.findViewById(R.id.cbSuvendu);

				convertView.setTag(holder);
				// The checkbox carries its row's ContactData, so the listener updates the contact
				// that the row shows now, even after the view is recycled.
				holder.che.setTag(conData.get(position));
			} else {
				holder=(ViewHolder) convertView.getTag();
				holder.che.setTag(conData.get(position));
			}
			try{
				final ViewHolder holder1 = holder;
				// The listener is attached before setChecked below, so those calls fire it and
				// write the same value back to the tagged contact.
				holder.che.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

						ContactData contact = (ContactData) holder1.che.getTag();
						contact.setIsSelected((buttonView.isChecked()));

						if (buttonView.isChecked() ) {

							holder1.che.setButtonDrawable(R.drawable.tick);

						} else {


							holder1.che.setButtonDrawable(R.drawable.clear);
							// Unchecking any single row also resets the select-all box's icon.
							chekk1.setButtonDrawable(R.drawable.clear);

						}
					}
				});


				holder.text.setText(conData.get(position).getName());

				holder.che.setTag(conData.get(position));

				// The row's checkbox state and icon are both rebuilt from the contact's flag,
				// since a recycled view still shows its previous row.
				holder.che.setChecked(conData.get(position).isIsSelected());
				if(conData.get(position).isIsSelected())
				{
				 holder.che.setChecked(true);
				 holder.che.setButtonDrawable(R.drawable.tick);
				}
				else
				{
				 holder.che.setChecked(false);
				 holder.che.setButtonDrawable(R.drawable.clear);
				}
			}catch(Exception e){}

			return convertView;
		}

		class ViewHolder
		{
			TextView text;
			CheckBox che;
		}

		/**
		 * Fast Scroll Functions
		 */

		private Context cxt;
		//get position
		public int getPositionForSection(int section)
		{
			// Walks down from the requested section to earlier ones and returns the first row
			// whose name begins with that section's character. For example, section 3 ('C') with
			// no C names falls back to 'B', then 'A', then digits. It returns 0 if nothing
			// matches.
			for (int i=section;i >=0;i--)
			{
				for (int j=0;j<getCount();j++)
				{
					if (i == 0)
					{
						// Section 0 matches a name whose first character equals any digit from 0
						// to 9.
						for (int k=0;k<=9;k++) 
						{
							if (StringMatcher.match(String.valueOf((conData.get(j)).getName().charAt(0)), String.valueOf(k)))
								return j;
						}
					}
					else
						if (StringMatcher.match(String.valueOf((conData.get(j)).getName().charAt(0)), String.valueOf(mSections.charAt(i))))
							return j;
				}
			}
			return 0;
		}

		public int getSectionForPosition(int position)
		{
			// Every position reports section 0.
			return 0;
		}

		public Object[] getSections() 
		{
			// Builds 27 one-character labels, "#" then A to Z, for the fast-scroll overlay.
			String[] sections = new String[mSections.length()];
			for (int i=0;i<mSections.length();i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears the static context so it no longer points at this destroyed activity.
		context=null;
		adaptar=null;
		list1=null;
		packageDialog=null;
		mListView=null;
		RemoveView.unbindDrawables(findViewById(R.id.package_alert));
		RemoveView.unbindDrawables(findViewById(R.id.select_event_contact_layout));
		System.gc();
	}
	Dialog packageDialog;
	public class CallsaveEventcontactClass extends AsyncTask<Void, Void, Integer>
	{
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please wait...");

		}

		/**
		 * Returns 0 when the save completes, 1 when offline and 2 when the save fails. It never
		 * returns null.
		 */
		protected Integer doInBackground(Void... arg0) {
			Integer networkStatus;
			// Offline gives status 1. Online, status 0 needs a non-null result field after the
			// request; any exception in CallsaveEventcontact nulls it and gives 2.
			if (Netconnection.isOnline(SelectEventContact.this)) {
				CallsaveEventcontact();


				networkStatus = result != null ? 0 : 2;
			} else {
				networkStatus = 1;
			}
			return networkStatus;
		}

		public void CallsaveEventcontact()
		{
			if (Netconnection.isOnline(SelectEventContact.this)) 
			{
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try
				{
					HttpPost request = new HttpPost(Constant.BASEURLAPI+"SaveEventContact/JSON");


					// The body is the JSON array built by the upload click, sent as UTF-8 JSON.
					StringEntity se = new StringEntity(array.toString());

					se.setContentType("application/json;charset=UTF-8");

					se.setContentEncoding(new BasicHeader("Content-Type", "application/json;charset=UTF-8"));

					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					result = convertStreamToString(inputstream);
					inputstream.close();

					if (result != null) {
						jsonobject = new JSONObject(result);
						// Each element overwrites EVNT_ID, IsError, Message and PKGMessage, so the
						// last element of SaveEventContactJSONResult decides the outcome.
						responseArray = jsonobject.getJSONArray("SaveEventContactJSONResult");
						for (int i = 0; i < responseArray.length(); i++) {
							jsonobject = responseArray.getJSONObject(i);

							if (jsonobject != null) {
								EVNT_ID = jsonobject.getString("EVNT_ID");
								IsError = jsonobject.getBoolean("isError");
								Message = jsonobject.getString("message");
								PKGMessage=jsonobject.getString("PKGMessage");

							}

						}
					}

				}
				catch(Exception e)
				{
					// A network, read or JSON failure leaves result null, which doInBackground
					// maps to status 2.
					result = null;
				}
				finally
				{
					// Shuts down the client's connections whether or not the request succeeded.
					httpclient.getConnectionManager().shutdown();
				}
			}
			else
			{
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			// Here result is the Integer status from doInBackground; it shadows the String field
			// of the same name.
			if(result != null && result == 0)
			{
				// Status 0 with no error goes to the event contact list; an error flag shows the
				// package dialog carrying PKGMessage.
				if(!IsError)
				{
					saveEventCont.sendEmptyMessage(0);

				}
				else
				{
					uploadContactHanler1.sendEmptyMessage(0);
				}

			}
			else if(result != null && result == 2)
			{
				Toast.makeText(context,"Contacts could not be saved", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(context,"No Coverage", Toast.LENGTH_LONG).show();
			}
		}

	}

	public String Message,PKGMessage;
	public void onBackPressed() 
	{
		
			// The same destination choice as the back button: event_contact_list with the event
			// id, or eventcontact otherwise.
			if(Constant.evenContactList.equals("evenContactList"))
			{
				Intent intent=new Intent(context,event_contact_list.class);
				intent.putExtra("value", eventid);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
			else
			{
				Intent in=new Intent(context,eventcontact.class);
				startActivity(in);
				overridePendingTransition(0, 0);
				finish();
			}	
		super.onBackPressed();
	}

	Handler uploadContactHanler1 = new Handler() {

		@SuppressLint("NewApi") @Override
		public void handleMessage(Message msg) 
		{
			
			// Builds a borderless, cancelable dialog whose title text is the PKGMessage from the
			// save reply.
			packageDialog = new Dialog(context);
			packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			packageDialog.setContentView(R.layout.package_alert);
			packageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			packageDialog.setCancelable(true);
			TextView text=(TextView)packageDialog.findViewById(R.id.txtTitle1);
			text.setText(PKGMessage);
			Button yes = (Button) packageDialog.findViewById(R.id.yes);
			yes.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					// Sets shared static Constant fields before opening Settings; the event id is
					// passed through Constant.contactIdForSettings, not an intent extra.
					Constant.EventContactDetails="none";
					Constant.EventContactListActivity="EventContactListActivity";
					Constant.fromCalendar="none";
					Constant.fromMetAtcalendar="none";
					Constant.contactIdForSettings=eventid;
					Constant.EventAddaCardPreviewImage="none";
					Intent i = new Intent(context, Settings.class);
					startActivity(i);
					overridePendingTransition(0, 0);
					finish();
					packageDialog.dismiss();

				}
			});

			Button no = (Button) packageDialog.findViewById(R.id.no);
			no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					packageDialog.dismiss();
				}
			});
			packageDialog.show();
		}
	};


	private String convertStreamToString(InputStream is)
	{

		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line = null;
		try
		{
			// Lines are joined with no separator, so "{\"a\":\n1}" becomes "{\"a\":1}"; the JSON
			// still parses because newlines in it are only whitespace.
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
		}
		catch (Exception e)
		{

		}
		// A read error is ignored, and whatever text was read before it is returned.
		return sb.toString();
	}

	private void displayContacts() {

		// Fields the server does not send keep these fixed values in every ContactData built
		// below.
		String ContactId,name ="",ContactEmail = "",Photo="aa",ContactMainPhone = "22 ",Orgname="",
				Jobtitle="",Phhome = "", Phwork = "",Phmobile = "",Phmain = "",Emhome="",Emwork="";
		String UserID=SessionStore.getSessionId(context);
		ArrayList<ContactData> loaded = new ArrayList<ContactData>();

		try {
			String url1 = Constant.BASEURLAPI + "GetUserContacts/JSON?"+"UserId="+UserID;


			// Issues the GET with the user id as a query parameter; on success the body is read
			// from Methods.sResponse.
			boolean result = Methods.GetMethod(url1);
			if (result)
			{  
				JSONObject jsonobject = new JSONObject(Methods.sResponse);
				if (jsonobject != null) 
				{
					JSONArray contacts = jsonobject.getJSONArray("GetUserContactsJSONResult");
					for (int i = 0; i < contacts.length(); i++) {
						JSONObject contact = contacts.getJSONObject(i);
						if (contact != null) 
						{
							ContactId = contact.getString("CNTCT_ID");
							IsError = contact.getBoolean("isError");
							name = contact.getString("USR_NAM");
							// The test holds for every name, because no string equals both "" and
							// " ". So "john" becomes "John", while an empty name makes substring
							// throw, the catch ignores it, and the name stays empty.
							if(!name.equals("")||!name.equals(" ")||name.length()==0) {
								try {
									name = name.substring(0, 1).toUpperCase()+name.substring(1);
								}catch (Exception e)
								{}
							}
							// An empty or single-space name is shown as "Pending for conversion".
							if(name.equals("")||name.equals(" ")){
								name="Pending for conversion";
							}
							Orgname = contact.getString("USR_CMPNY_NM");

							// Only the capitalised word "Null" is replaced, for example "Null"
							// becomes "Pending for conversion". In the company name, lowercase
							// "null" is removed.
							name=name.replace("Null","Pending for conversion");
							Orgname=Orgname.replace("null","");

							ContactData raw = new ContactData();
							raw.setName(name, ContactId,ContactMainPhone,Photo,ContactEmail,Orgname,Phhome,Phwork,Phmobile,Phmain,Emhome,Emwork,Jobtitle);
							loaded.add(raw);
						}

					}
				}
			}
		}
		catch (JSONException e)
		{
			// A malformed reply marks the load as failed, but the contacts parsed before the error
			// are still handed over below.
			IsError = true;
		}
		// Always assigned, even when the request fails, so onPostExecute gets an empty or partial
		// list rather than null.
		loadedContacts = loaded;


	}

	public class SaveNotesGetTask extends AsyncTask<Void, Void, Integer>
	{

		protected void onPreExecute()
		{
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}
		protected Integer doInBackground(Void... arg0) {		

			displayContacts();
			
			return 0;
		}
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}
			// Swaps the loaded rows into the shared list on the UI thread and refreshes the
			// adapter.
			if (loadedContacts != null && adaptar != null) {
				conData.clear();
				conData.addAll(loadedContacts);
				adaptar.notifyDataSetChanged();
			}
			// If the last loaded contact reports an error, or the response cannot be read, the
			// screen shows a toast and returns to
			// eventcontact instead of showing the list.
			if(!IsError) {
				// With an empty contact list IsError is not touched by the load, so the value left
				// from earlier decides this branch.
				uploadContactHanler.sendEmptyMessage(0);
			}
			else
			{
				Toast.makeText(context, "No contacts are available to import..", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(context,eventcontact.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}


		}

	}

}
