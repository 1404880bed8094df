/*
 * Shows the "how you met" screen for a contact that has no meeting event yet, and sends the user
 * on to the event calendar, calendar sync, notes, details or contact list screens. The add-event
 * button picks a path from Constant.EventsChanged. With no change pending, it either uses events
 * already in the local events database or first downloads them from GetEventsByMonth in
 * LoadEventstoDB. Otherwise calendarCheck asks CheckEventsAvailability whether events exist. Both
 * tasks end by posting to one of two handlers, which set shared Constant flags and open
 * calendarMetAtEmpty or CalendarSync. Results pass from the worker thread to the main thread
 * through fields such as j, IsError, hasEvent and loadFailed.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.db.Eventload;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.followup.follow;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.view.ContactListActivity;
import com.beldara.widget.ContactItemInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ContactmetAt_Empty extends Activity{
	Context context;
	Button back;
	Button notes;
	Button details;
	JSONArray responseArray = null;
	/**
	 * Request body for GetEventsByMonth, holding only USR_ID. The add-event button sets it just
	 * before LoadEventstoDB runs, so the download needs it to be built first.
	 */
	JSONObject j = null;
	JSONObject jsonobject;
	TextView contactname;
	JSONArray array;	
	/**
	 * Set by calendarGet on the worker thread and read in calendarCheck.onPostExecute. It is false
	 * until a response sets it, and it keeps an earlier value if a later request fails.
	 */
	private boolean  hasEvent;
	Button add_event;
	/**
	 * Today's date, taken in onCreate. cmonth runs 1 to 12 because Calendar.MONTH counts from 0,
	 * so MONTH 0 gives 1. Both values are passed to the calendar screens.
	 */
	int cyear;
	int cmonth;
	int cday;
	Calendar c;
	List<ContactItemInterface> contactList;
	/**
	 * These are static, so they are shared by every instance and outlive the activity. Each parse
	 * overwrites them.
	 */
	static String Message;
	static String PKGMessage;
	private static boolean isPKGValid ;
	/**
	 * After a download, false opens the event calendar and true opens calendar sync. An empty
	 * result array leaves the previous value in place, and a fresh process starts at false.
	 */
	private static boolean IsError ;

	private ProgressDialog progressDialog;

	private String UserID;

	private static final String tag = " Screen";

	String EVNT_DESC;
	String EVNT_DT;
	String EVNT_END_TM;
	String EVNT_ID;
	String EVNT_LCTN;
	String EVNT_NAM;
	String EVNT_NOTS;
	String EVNT_STRT_TM;
	String EVNT_LCL_TS;

	static String imageurl;

	boolean IsError1;
	/**
	 * Reset by LoadEventstoDB before each download and set in the catch block of
	 * CallgetEventbymonthAPIService, which turns the task result into 1.
	 */
	private boolean loadFailed;
	static String flagContactList;
	String contact_id;
	String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_met_at_empty);

		context = this;
		UserID = SessionStore.getSessionId(context);
		c = Calendar.getInstance();
		cyear = c.get(Calendar.YEAR);
		cmonth = c.get(Calendar.MONTH) +1;
		cday = c.get(Calendar.DAY_OF_MONTH); 

		Intent intent = getIntent();
		// getExtras() is read without a null check, so the intent must carry a "contactid" extra.
		// This id is forwarded to every screen this one opens.
		contact_id  = intent.getExtras().getString("contactid");

		contactname = (TextView)findViewById(R.id.textView1);
		if(!Constant.UserNameContact.equals(""))
		{
			contactname.setText("How you and " +Constant.UserNameContact+ " met");
		}
		else
		{
			contactname.setText("How you met");
		
		}

		add_event = (Button)findViewById(R.id.button1);
		add_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (Netconnection.isOnline(context)) {
					
					
					// "none" means no event change is pending, so the local event table is used. A
					// non-empty table skips the network and opens the calendar at once, while an
					// empty one is filled from the server first.
					if(Constant.EventsChanged.equals("none")){
					EventsDatabaseHandler db = new EventsDatabaseHandler(context);
					int count = db.getEventsCount();
					db.close();
					if(count>0){
						uploadcalendarevents.sendEmptyMessage(0);
					}else{
						try {
							// The request body is built only on this path, the one that runs
							// LoadEventstoDB. A failure while putting USR_ID is ignored and the
							// task still runs.
							j = new JSONObject();
							
							j.put("USR_ID",UserID);
							
							
						} catch (Exception e) {
						}
						new LoadEventstoDB().execute();
					}
					}else{
						// Any other value asks the server whether events exist, instead of reading
						// the local table.
						new calendarCheck().execute();
					}
				} else {
					Utilis.GeneralAlertMessage(context,"No Coverage");

				}
			}
		});

	
		back = (Button) findViewById(R.id.backbtn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// There are three exits. The follow-up list is opened with its flag cleared and
				// marked empty. Arriving from the three-option screen opens the contact list in a
				// new task. Otherwise the contact list opens with this contact id.
				if(Constant.isFollowupContactList())
				{
					Constant.setFollowupContactList(false);
					
					Constant.followUplistEmpty="followEmpty";
					Intent toactiveacct1 = new Intent(context,follow.class);
					startActivity(toactiveacct1);
					overridePendingTransition(0, 0);
					finish();
				} 
				else
				{
					if(Constant.isAddacontact_from_3options())
					{
						Constant.setAddacontact_from_3options(false);

						Intent toactiveacct1 = new Intent(context,ContactListActivity.class);
						toactiveacct1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(toactiveacct1);
						overridePendingTransition(0, 0);
						finish();



					}
					else
					{
						Intent intent = new Intent(context,ContactListActivity.class);
						intent.putExtra("contactid", contact_id);
						startActivity(intent);
						overridePendingTransition(0, 0);
						finish();
					}
				}

			}
		});



		notes = (Button) findViewById(R.id.myprofiletabbtn);
		notes.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {

				// "none" means the contact has not been saved to the server yet, so notes cannot
				// be attached to it.
				if(!Constant.upload_ContactId.equals("none")) {
					if (Netconnection.isOnline(context)) {

						Intent intent = new Intent(context, ContactListNotes.class);
						intent.putExtra("contactid", contact_id);
						startActivity(intent);
						overridePendingTransition(0, 0);
						finish();
					}else{
						Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT).show();
					}
				}
				else 
				{
					Utilis.ShowToastMessage("Please update the details first and then add notes",context);
				}

			}
		});

		details = (Button) findViewById(R.id.detailsbtn);
		details.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				Intent intent = new Intent(context, ContactDetails_View.class);
				intent.putExtra("contactid", contact_id);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null context makes the onPostExecute of both tasks return early, so a result that
		// arrives after the screen closes does not navigate.
		context = null;
		responseArray = null;
		RemoveView.unbindDrawables(findViewById(R.id.contact_met_empty_layout));
		System.gc();
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Same routing as the on-screen back button, so both ways out lead to the same screen.
		if(Constant.isFollowupContactList())
		{
			Constant.setFollowupContactList(false);
			Constant.followUplistEmpty="followEmpty";
			Intent toactiveacct = new Intent(context,follow.class);
			startActivity(toactiveacct);
			overridePendingTransition(0, 0);
			finish();
		} 
		else
		{
			if(Constant.isAddacontact_from_3options())
			{
				Constant.setAddacontact_from_3options(false);

				Intent toactiveacct = new Intent(context,ContactListActivity.class);
				toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(toactiveacct);
				overridePendingTransition(0, 0);
				finish();



			}
			else
			{
				Intent intent = new Intent(context,ContactListActivity.class);
				intent.putExtra("contactid", contact_id);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		}


	}




	/**
	 * Runs on the worker thread of LoadEventstoDB. It posts j as JSON, reads the whole reply into
	 * one string and replaces the local event table with the returned records. Any exception sets
	 * loadFailed, including a network error thrown before the table is touched.
	 */
	public void CallgetEventbymonthAPIService(){

		if (Netconnection.isOnline(context)) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			EventsDatabaseHandler db = null;
			try {
				org.apache.http.client.methods.HttpPost request = new org.apache.http.client.methods.HttpPost(Constant.BASEURLAPI+"GetEventsByMonth/JSON");
				org.apache.http.entity.StringEntity se = new StringEntity(j.toString());  
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(org.apache.http.protocol.HTTP.CONTENT_TYPE,"application/json;charset=UTF-8"));  
				request.setEntity(se);
				HttpResponse response = httpclient.execute(request);

				HttpEntity resEntity = response.getEntity();			
				InputStream inputstream = resEntity.getContent();
				String result = convertStreamToString1(inputstream);

				db = new EventsDatabaseHandler(context);
				// Every stored event is deleted before the response is parsed. If parsing fails
				// after this point, the rows added before the failure are deleted again.
				db.deleteAllEvents();
				// mon and year live outside the loop. A record with a blank start time is
				// therefore stored with the month and year of the record before it, or with null
				// if no earlier record had a start time.
				String mon = null, date,year = null;
				StringTokenizer tokens;
				if (result != null) {
					jsonobject = new JSONObject(result);

					responseArray = jsonobject.getJSONArray("GetEventByMonthJSONResult");
					// Inside this loop j is the index, and it hides the request-body field.
					for (int j = 0; j < responseArray.length(); j++) {

						jsonobject = responseArray.getJSONObject(j);

						if (jsonobject != null) {

							EVNT_DESC = jsonobject.getString("EVNT_DESC");
							EVNT_DT = jsonobject.getString("EVNT_DT");
							EVNT_END_TM = jsonobject.getString("EVNT_END_TM");
							EVNT_ID = jsonobject.getString("EVNT_ID");
							EVNT_LCTN = jsonobject.getString("EVNT_LCTN");
							EVNT_NAM = jsonobject.getString("EVNT_NAM");
							EVNT_NOTS = jsonobject.getString("EVNT_NOTS");
							EVNT_STRT_TM = jsonobject.getString("EVNT_STRT_TM");
							EVNT_LCL_TS = jsonobject.getString("EVNT_LCL_TS");
							// These static flags are overwritten by each record, so after the loop
							// they hold the last record's values.
							IsError = jsonobject.getBoolean("isError");
							Message = jsonobject.getString("message");
							isPKGValid = jsonobject.getBoolean("isPKGValid");
							// start time looks like "MM/dd/yyyy hh:mm"; take month and year
							if(!EVNT_STRT_TM.equals("") && !EVNT_STRT_TM.equals(" ")){
								// A start time with fewer than three slash-separated parts throws
								// NoSuchElementException, which the catch below treats as a failed
								// load.
								date = new StringTokenizer(EVNT_STRT_TM, " ").nextToken();
								tokens = new StringTokenizer(date,"/");
								mon = tokens.nextToken();
								tokens.nextToken();
								year = tokens.nextToken();
							}

							db.addEvent1(new Eventload(EVNT_ID,UserID, SessionStore.getSessionDeviceId(context), EVNT_NAM, EVNT_LCTN, EVNT_DT, EVNT_STRT_TM, EVNT_END_TM, EVNT_DESC, EVNT_NOTS, EVNT_LCL_TS, mon, year)); 
							Constant.EVNT_STRT_TM_calendar = "none";
							// After the loop this holds the start time of the last record.
							Constant.EVNT_STRT_TM_calendar = EVNT_STRT_TM;
						}
					}
				}

			} catch (Exception e) {
				loadFailed = true;
				if (db != null) {
					try {
						db.deleteAllEvents();
					} catch (Exception e1) {
					}
				}
			} finally {
				if (db != null)
					db.close();
				// The client is shut down on every path, failures included.
				httpclient.getConnectionManager().shutdown();
			}
		} else {
			Utilis.GeneralAlertMessage(context,"No Coverage");
			
			
		}
	}

	/**
	 * Joins all lines without line separators, so the JSON must not depend on newlines. A read
	 * error is swallowed and the text read so far is returned. The reader uses the platform
	 * default charset.
	 */
	private String convertStreamToString1(InputStream inputstream) {
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));
		String line;
		try {
			while ((line = rd.readLine()) != null) {

				total.append(line);

			}
		} catch (Exception e) {
		} finally {
			try {
				rd.close();
			} catch (Exception e) {
			}
		}

		return total.toString();


	}
		
		/**
		 * Created on the main thread together with the activity, so handleMessage runs there and
		 * can start activities. It opens the event calendar with today's month and year and
		 * records that it was entered from this screen.
		 */
		Handler uploadcalendarevents = new Handler(){
			public void handleMessage(Message msg) {
			
				Constant.sucessupload = "none";
				Constant.fromMetAtcalendar = "fromCal2MetAtEmpty";
				Intent upload1 = new Intent(context, calendarMetAtEmpty.class);
				upload1.putExtra("contactid", contact_id);
				upload1.putExtra("check", "empty");
				upload1.putExtra("cmonth", cmonth);
				upload1.putExtra("cyear", cyear);
				startActivity(upload1);
				overridePendingTransition(0, 0);
				finish();
				
			};
		};
		
		/**
		 * Opens the calendar sync screen instead, and also stores the contact id in
		 * Constant.contactID_Sync for that screen.
		 */
		Handler uploadcalendarevents1 = new Handler(){
			public void handleMessage(Message msg) {
				
				
				Constant.sucessupload = "none";
				Constant.fromMetAt = "fromCal2MetAtEmpty";
				Constant.fromMetAtcalendar = "fromCal2MetAtEmpty";
				Constant.contactID_Sync = contact_id;
				Intent upload = new Intent(context, CalendarSync.class);
				upload.putExtra("check", "contactmetEmpty");
				upload.putExtra("contactid", contact_id);
				upload.putExtra("cmonth", cmonth);
				upload.putExtra("cyear", cyear);
				startActivity(upload);
				overridePendingTransition(0, 0);
				finish();
				
			};
		};
		
		@SuppressLint("NewApi")
		public class LoadEventstoDB extends AsyncTask<Void, Void, Integer>{
			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(context,"Loading Events...","Please Wait");	
			}
			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(Integer result) {		
				super.onPostExecute(result);
				// The dialog is dismissed before the context check, so it closes even after the
				// activity has been destroyed.
				if (progressDialog != null)
					progressDialog.dismiss();
				if (context == null)
					return;
				// A result of 0 means the download succeeded, and the server's isError flag then
				// picks the destination.
				if (result == 0) {	
					if(!IsError){
						uploadcalendarevents.sendEmptyMessage(0);
					}else{
						uploadcalendarevents1.sendEmptyMessage(0);
					}
				} else if (result != 0) {

					Utilis.GeneralAlertMessage(context,"No Coverage");
				}  	

			}

			@Override
			protected Integer doInBackground(Void... arg0) {

				// 0 means the device was online when the task started and the events were loaded.
				int result = 1;

				if (Netconnection.isOnline(context)) {
					result = 0;

					// Cleared before each run because the field keeps its value across button
					// presses.
					loadFailed = false;
					CallgetEventbymonthAPIService();
					if (loadFailed)
						result = 1;
					

				} else {
					result = 1;
				}

				return result;
			}		
		}
		
		public class calendarCheck extends AsyncTask<Void, Void, Integer>{

			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected Integer doInBackground(Void... arg0) {

				int result = 1;

				// The result reflects only connectivity. A failed or unparsable availability
				// request still gives 0, and hasEvent keeps its earlier value, which is false on a
				// fresh screen.
				if (Netconnection.isOnline(context)) {
					result = 0;

					// The returned list is always empty. The useful output is the hasEvent field,
					// set as a side effect.
					contactList =  calendarGet();

				} else {
					result = 1;
				}

				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {		
				super.onPostExecute(result);
				if (context == null)
					return;
				if (result == 0) {	
					if(hasEvent){
						uploadcalendarevents.sendEmptyMessage(0);
					}else{
						uploadcalendarevents1.sendEmptyMessage(0);
					}
				} else {
					Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT).show();

				}  	
			}
			
		}
		
		/**
		 * Calls CheckEventsAvailability with the session user id as a query parameter. When
		 * Methods.GetMethod returns true, Methods.sResponse is parsed. Each array entry overwrites
		 * hasEvent, Message, isPKGValid and PKGMessage, so the last entry wins, and a
		 * JSONException leaves them as they were.
		 */
		public List<ContactItemInterface> calendarGet(){


			// This local variable shadows the UserID field and is read again from the session.
			String UserID = SessionStore.getSessionId(context);

			final List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
			list.clear();

			String CheckEventsAvailabilityURL = Constant.BASEURLAPI+"CheckEventsAvailability/JSON"+"?USR_ID="+UserID;	
			boolean reponse = Methods.GetMethod(CheckEventsAvailabilityURL);

			try {



				if (reponse) {
					JSONObject json = new JSONObject(Methods.sResponse);
					final JSONArray CheckEventsAvailabilityJSONResult = json.getJSONArray("CheckEventsAvailabilityJSONResult");

					for (int j = 0; j < CheckEventsAvailabilityJSONResult.length(); j++) {
						JSONObject jsonobject = CheckEventsAvailabilityJSONResult.getJSONObject(j);

						hasEvent = jsonobject.getBoolean("hasEvent");
						Message = jsonobject.getString("message");
						isPKGValid = jsonobject.getBoolean("isPKGValid");
						PKGMessage = jsonobject.getString("PKGMessage");
					}
				}

			} catch (JSONException e) {

			}

			return list;
		}





}
