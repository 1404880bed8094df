/*
 * Shows the event a just-scanned contact will be linked to, and lets the user attach the contact
 * to it, skip, change the event or go back. The contact id comes from the launching intent. Event
 * name, date and location come from static fields, and the event id in Constant takes precedence
 * over the static default. Tapping yes builds a one-entry JSON array that saveEventContact posts;
 * its reply routes to saveEventCont, which moves on to the follow-up screen or the contact list,
 * or to saveEventCont1, which offers a package dialog leading to Settings. Changing the event
 * opens calendarMetAt, first filling an empty local events table through LoadEventstoDB. The
 * background tasks write shared fields (j, array, the EVNT_ fields, IsError, PKGMessage) that the
 * UI thread reads once the task ends.
 */
package com.lanrorix.scancard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velrirex.DashBoard;
import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.Settings;
import com.velrirex.calendarMetAt;
import com.velrirex.db.Eventload;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.followup.follow;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.view.ContactListActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint warning is suppressed because both Handler fields are anonymous inner classes that hold
 * a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class scan_successfully_uploaded extends Activity {
	Dialog packageDialog;
	/**
	 * These three fields are what the screen displays. The string "null", not a real null, marks a
	 * value that was never set.
	 */
	public static String evt_name1 = "null";
	String tset;
	public static String evt_date1 = "null";
	public static String evt_location1 = "null";
	public static String evt_name = "null";
	public static String evt_date = "null";
	public static String evt_location = "null";
	/**
	 * While this holds the string "null", the save falls back to EVNT_ID from an earlier response.
	 */
	public static String evt_id = "null";
	Button yes, back, change_event,skip;
	TextView date, location, name, notes;
	Context context;
	int cday, cmonth, cyear, chh, cmm, cs, css;
	Calendar c;
	JSONObject j;
	JSONArray array;
	Cursor cursor;
	ContentResolver cr;
	String contactid1;
	private String UserID;
	private static JSONObject jsonobject;
	JSONArray responseArray;
	/**
	 * Filled from the response entries of either web call. When a reply has several entries, only
	 * the last entry's values remain.
	 */
	public String EVNT_DESC,EVNT_DT,EVNT_END_TM,EVNT_ID,EVNT_LCTN,EVNT_NAM,EVNT_NOTS,EVNT_STRT_TM,EVNT_LCL_TS, PKGMessage;
	/**
	 * Static and overwritten by each reply. After a save, IsError picks which handler runs.
	 */
	private static boolean IsError;
	private static String Message;
	private static boolean isPKGValid;
	Date dd1;
	private ProgressDialog progressDialog;
	/**
	 * Set by the catch in CallgetEventbymonthAPIService and read by LoadEventstoDB.doInBackground
	 * to choose its result.
	 */
	private boolean loadFailed;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sucessfully_uploaded);
		
		context = this;
		Intent i = getIntent();
		// The launching intent must carry extras; if getExtras() returned null, this line would
		// throw a NullPointerException.
		contactid1 = i.getExtras().getString("contactid");

		Typeface typeface = Typeface
				.createFromAsset(getAssets(), "cardcontact.ttf");
		Typeface typeface2 = Typeface.createFromAsset(getAssets(),
				"helveticamedium.ttf");
		Typeface typeface3 = Typeface.createFromAsset(getAssets(),
				"helvetica.ttf");

		date = (TextView) findViewById(R.id.fromtime);
		location = (TextView) findViewById(R.id.description);
		name = (TextView) findViewById(R.id.totime);
		name.setTypeface(typeface);
		date.setTypeface(typeface2, Typeface.BOLD);
		location.setTypeface(typeface3);

		c = Calendar.getInstance();
		cyear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding one gives 1 to 12 (March is 2, stored as 3).
		// cmonth and cyear are passed to calendarMetAt.
		cmonth = c.get(Calendar.MONTH) + 1;
		cday = c.get(Calendar.DAY_OF_MONTH);
		// HOUR is the 12-hour field (0 to 11), and AM or PM is kept separately in cs.
		chh = c.get(Calendar.HOUR);
		cmm = c.get(Calendar.MINUTE);
		cs = c.get(Calendar.AM_PM);
		
		if (Constant.getEvent_ID() != null)
		{
			evt_id = Constant.getEvent_ID();
		}
		if (evt_name1 != null)
		{

			name.setText(evt_name1);
		}
		else
			name.setText("");

		// The date is blanked when it still holds the "null" marker. Name and location are blanked
		// only for a real null.
		if (evt_date1.equals("null"))
			date.setText("");
		else
		{
				date.setText(evt_date1);
		}
		if (evt_location1 != null) {
			location.setText(evt_location1);
		} else {
			location.setText("");
		}

		array = new JSONArray();
		// The session id is sent as USR_ID in both requests.
		UserID = SessionStore.getSessionId(context);
		yes = (Button) findViewById(R.id.button1);
		back = (Button) findViewById(R.id.backbtn);
		skip = (Button) findViewById(R.id.button3);

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					array = new JSONArray();
					j = new JSONObject();
					j.put("USR_ID", UserID);
					// Example: with evt_id still "null", EVENT_ID takes EVNT_ID, which only a
					// previous response in this activity can have set.
					if(evt_id.equals("null"))
						j.put("EVENT_ID", EVNT_ID);
					else j.put("EVENT_ID", evt_id);
					j.put("CNTCT_ID", contactid1);
					// The array is made again on each tap, so a tap posts only its own entry.
					array.put(j);

				} catch (Exception e) {

				}
				// The task checks connectivity again on its own thread before posting.
				if(Netconnection.isOnline(scan_successfully_uploaded.this))
				new saveEventContact().execute();
				else Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		});

		// Back leaves for DashBoard and finishes this screen, so it is not kept in the back stack.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent explicitIntent = new Intent(
						context,
						DashBoard.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();

			}

		});

		skip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Netconnection.isOnline(scan_successfully_uploaded.this)) {
					// Skip posts nothing. The follow-up flag alone chooses between the follow
					// screen and the contact list.
					if (Constant.isFollowupContactList()) {

						Intent toactiveacct = new Intent(context,
								follow.class);
						startActivity(toactiveacct);

						overridePendingTransition(0, 0);
						finish();
						
					} 
					else  {

						Intent explicitIntent = new Intent(
								context,
								ContactListActivity.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();

					} 
				}
				else {

					Utilis.GeneralAlertMessage(context,
							"No Coverage");

				}
			}
		});

		change_event = (Button) findViewById(R.id.button2);

		change_event.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The marker is set before the connectivity check, so it is set even when the
				// device is offline.
				Constant.sucessupload = "Scan_sucessUpload";

				if (Netconnection.isOnline(scan_successfully_uploaded.this)) {
					// The tap acts only when EventsChanged is exactly "none"; any other value
					// makes it do nothing.
					if(Constant.EventsChanged != null && Constant.EventsChanged.equals("none"))
					{
						EventsDatabaseHandler db = new EventsDatabaseHandler(context);
						// A non-empty local table lets the calendar open at once, with no server
						// call.
						int count = db.getEventsCount();
						db.close();
						//if events already exists in local db
						if (count > 0)
						{
							//go to metAtCalendar
							try
							{
								Intent explicitIntent = new Intent(context, calendarMetAt.class);
								explicitIntent.putExtra("contactid", contactid1);
								explicitIntent.putExtra("cmonth", cmonth);
								explicitIntent.putExtra("cyear", cyear);
								startActivity(explicitIntent);
								overridePendingTransition(0, 0);
								finish();
								
							}
							catch(Exception e)
							{
								
							}
						}
						//local db is empty
						else
						{
							//load events from the server into local db and go to metAtCalendar
							try {
								// j is reused as the body of GetEventsByMonth, holding only
								// USR_ID.
								j = new JSONObject();
								j.put("USR_ID", UserID);
							} catch (Exception e) {

							}
							new LoadEventstoDB().execute();
						}
						
					}

				}
				else {
					Utilis.GeneralAlertMessage(context,
							"No Coverage");
				}
			}

		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context = null;
		// Releases the drawables of both layouts after the context is cleared.
		RemoveView.unbindDrawables(findViewById(R.id.package_alert));
		RemoveView.unbindDrawables(findViewById(R.id.success_uplaod_layout));
		System.gc();

	}

	@SuppressLint("NewApi")
	public class saveEventContact extends AsyncTask<Void, Void, Integer> {
		/**
		 * Each tap creates a new task, so this flag starts false every time and a past failure
		 * does not carry over.
		 */
		private boolean saveFailed;

		@Override
		protected void onPreExecute() {
			// The progressDialog field is shared with LoadEventstoDB. The two tasks fill it in
			// turn.
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");

		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// onDestroy has run and nulled context: the screen is gone.
			if (context == null)
				return;
			if (progressDialog != null)
				progressDialog.dismiss();

			
			// 1 means offline, or the request or its reply failed; 0 means the reply was read.
			if(result == 0)
			{
			  // IsError false means the contact was saved, and the screen moves on. True shows the
			  // package dialog with PKGMessage. Because IsError is static, a reply with no entries
			  // leaves the previous value in place.
			  if(IsError != true)
				  saveEventCont.sendEmptyMessage(0);
			  else
				  saveEventCont1.sendEmptyMessage(0);
			}
			else 
				Utilis.GeneralAlertMessage(context, "No Coverage");
			
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			if (Netconnection.isOnline(scan_successfully_uploaded.this)) {
				CallsaveEventcontact();
			} else
				return 1;

			// Returns 0 when the request and parsing threw nothing, even if the reply array was
			// empty.
			return saveFailed ? 1 : 0;
		}

		public void CallsaveEventcontact()
		{
			if (Netconnection.isOnline(scan_successfully_uploaded.this)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try
				{

					
					String url = Constant.BASEURLAPI + "SaveEventContact/JSON";
					HttpPost request = new HttpPost(url);

					// The body is the array holding this tap's one entry.
					StringEntity se = new StringEntity(array.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader("Content-Type",
							"application/json;charset=UTF-8"));

					request.setEntity(se);

					// This call blocks; it runs on the task's background thread.
					HttpResponse httpresponse = httpclient.execute(request);

					HttpEntity resultentity = httpresponse.getEntity();

					InputStream inputstream = resultentity.getContent();

					String result = convertStreamToString(inputstream);
					
					// convertStreamToString always returns a string, so an empty reply reaches new
					// JSONObject, which throws and marks the save failed.
					if(result!=null) {
						jsonobject = new JSONObject(result);
						
						responseArray = jsonobject
								.getJSONArray("SaveEventContactJSONResult");
						
						// The loop index j hides the field j inside this loop.
						for(int j =0; j<responseArray.length();j++)
						{
							
						JSONObject j1 = responseArray.getJSONObject(j);
						if(j1 !=null)
						{
							// getString and getBoolean throw when a key is missing, so a single
							// incomplete entry fails the whole save.
							EVNT_ID = j1.getString("EVNT_ID");
							IsError = j1.getBoolean("isError");
							Message = j1.getString("message");
							isPKGValid = j1.getBoolean("isPKGValid");
							PKGMessage = j1.getString("PKGMessage");
						}
						}
					}
					
				}
				catch(Exception e)
				{
					saveFailed = true;
				}
				finally
				{
					// Closing the connections in finally releases them whether the call succeeded
					// or threw.
					httpclient.getConnectionManager().shutdown();
				}
			}
			else saveFailed = true;
		}

		/**
		 * readLine drops line breaks, so the lines are joined without separators: a reply split as
		 * {"a": then 1} becomes {"a":1}. A read error is swallowed, and the text read so far is
		 * returned.
		 */
		private String convertStreamToString(InputStream inputstream)
 {
			StringBuilder total = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					inputstream));
			String line = null;
			try
			{
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} 
			catch (Exception e)
			{

			}
			return total.toString();
		}

	}
	
	/**
	 * Runs on the UI thread after a successful save and checks connectivity again before leaving.
	 * Only the ContactListActivity path passes the contact id on.
	 */
	Handler saveEventCont = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {

			if(Constant.isFollowupContactList())
			{
				if (Netconnection.isOnline(scan_successfully_uploaded.this)) {
					Intent toactiveacct = new Intent(context,
							follow.class);
					startActivity(toactiveacct);

					overridePendingTransition(0, 0);
					finish();
				}
				else {

					Utilis.GeneralAlertMessage(context,
							"No Coverage");

				}
			}
			else {
				
				if (Netconnection.isOnline(scan_successfully_uploaded.this)) {
					Intent explicitIntent = new Intent(context, ContactListActivity.class);
					explicitIntent.putExtra("contactid", contactid1);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();

				} else {

					Utilis.GeneralAlertMessage(context,
							"No Coverage");
				}
	
			}

		}
	};

	Handler saveEventCont1 = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {

			// A new dialog is built on each message, bound to the activity context.
			packageDialog = new Dialog(context);
			packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			packageDialog.setContentView(R.layout.package_alert);
			packageDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			packageDialog.setCancelable(true);
			TextView text = (TextView) packageDialog.findViewById(R.id.txtTitle1);
			// A missing package message shows an empty title, not the word null.
			if(PKGMessage!=null){
				text.setText(PKGMessage);				
			}else{
				text.setText("");
			}
			Button submit = (Button) packageDialog.findViewById(R.id.yes);

			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// These markers tell Settings that it was reached from this screen, and which
					// contact to return with.
					Constant.sucessupload = "Scan_fromSuccessUpload";
					Constant.fromMetAtcalendar = "Scan_fromSuccessUpload";
					Constant.contactIdForSettings = contactid1;
					Intent explicitIntent = new Intent(context, Settings.class);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
					packageDialog.dismiss();
				}

			});

			// Cancel only closes the dialog. The user stays on this screen and can tap yes again.
			Button cancel = (Button) packageDialog.findViewById(R.id.no);

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					packageDialog.dismiss();

				}

			});

			packageDialog.show();
		}
	};

	/**
	 * Called only from LoadEventstoDB.doInBackground, so it runs off the UI thread. It posts j as
	 * set by the change-event tap.
	 */
	public void CallgetEventbymonthAPIService() {

		if (Netconnection.isOnline(this)) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			EventsDatabaseHandler db = null;
			try
			{

				
				String url = Constant.BASEURLAPI + "GetEventsByMonth/JSON";
				HttpPost request = new HttpPost(url);

				StringEntity se = new StringEntity(j.toString());
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader("Content-Type",
						"application/json;charset=UTF-8"));

				request.setEntity(se);

				HttpResponse httpresponse = httpclient.execute(request);

				HttpEntity resultentity = httpresponse.getEntity();

				InputStream inputstream = resultentity.getContent();

				String result = convertStreamToString1(inputstream);
				
				// The database opens only after the reply has been read, so a network failure
				// leaves the local table untouched.
				db = new EventsDatabaseHandler(this);
				// Every local event is deleted before the response is parsed. If parsing throws,
				// the rows added before the failure are deleted again.
				db.deleteAllEvents();
				
				if(result!=null) {
					jsonobject = new JSONObject(result);
					
					responseArray = jsonobject
							.getJSONArray("GetEventByMonthJSONResult");
					
					for(int j =0; j<responseArray.length();j++)
					{
						
					JSONObject j1 = responseArray.getJSONObject(j);
					if(j1 !=null)
					{
						EVNT_DESC = j1.getString("EVNT_DESC");
						EVNT_DT = j1.getString("EVNT_DT");
						EVNT_END_TM = j1.getString("EVNT_END_TM");
						EVNT_ID = j1.getString("EVNT_ID");
						EVNT_LCTN = j1.getString("EVNT_LCTN");
						EVNT_NAM = j1.getString("EVNT_NAM");
						EVNT_NOTS = j1.getString("EVNT_NOTS");
						EVNT_STRT_TM =j1.getString("EVNT_STRT_TM");
						EVNT_LCL_TS = j1.getString("EVNT_LCL_TS");
						IsError = j1.getBoolean("isError");
						Message = j1.getString("message");
						isPKGValid = j1.getBoolean("isPKGValid");
						String mon = null,yr = null;
						
						// A blank or single-space start time leaves mon and yr null. Otherwise the
						// part before the first space is split on "/" as month, day and year. For
						// example, a start of the form M/D/Y hh:mm stores M and Y. Fewer than
						// three parts make nextToken throw, which fails the load.
						if((EVNT_STRT_TM.equals("") || EVNT_STRT_TM.equals(" ")) == false){
						 String tempDate1 = new StringTokenizer(EVNT_STRT_TM, " ").nextToken();
				         StringTokenizer tempDate2 = new StringTokenizer(tempDate1,"/");
				         mon = tempDate2.nextToken();  //cmonth
				         tempDate2.nextToken();  // date 
				         yr = tempDate2.nextToken(); // year
						}
						db.addEvent1(new Eventload(EVNT_ID, UserID,
								SessionStore.getSessionDeviceId(this),
								EVNT_NAM,EVNT_LCTN,EVNT_DT,EVNT_STRT_TM,EVNT_END_TM,EVNT_DESC,EVNT_NOTS,EVNT_LCL_TS,mon,yr));
						// After the loop this holds the start time of the last event stored.
						Constant.EVNT_STRT_TM_calendar = "none";
						Constant.EVNT_STRT_TM_calendar = EVNT_STRT_TM;
					}
					}
				}
				
			}
			catch(Exception e)
			{
				// The table is left empty on failure, so the next change-event tap finds a count
				// of zero and loads again.
				loadFailed = true;
				if (db != null) {
					try {
						db.deleteAllEvents();
					} catch (Exception e1) {
					}
				}
			}
			finally
			{
				// The database and the HTTP connections are closed on both success and failure.
				if (db != null)
					db.close();
				httpclient.getConnectionManager().shutdown();
			}
		}
		else Utilis.GeneralAlertMessage(context, "No Coverage");
	
	}

	/**
	 * Works like convertStreamToString: lines are joined without separators, and read errors are
	 * ignored.
	 */
	private String convertStreamToString1(InputStream inputstream)
	{
	
		StringBuilder total = new StringBuilder();
	BufferedReader rd = new BufferedReader(new InputStreamReader(
			inputstream));
	String line = null;
	try
	{
		while ((line = rd.readLine()) != null) {
			total.append(line);
		}
	} 
	catch (Exception e)
	{

	}
	return total.toString();
}

	@SuppressLint("NewApi")
	public class LoadEventstoDB extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			// Reuses the progressDialog field that saveEventContact also writes.
			progressDialog = ProgressDialog.show(context, "Loading Events...",
					"Please Wait");

		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// onDestroy has run and nulled context: the screen is gone.
			if (context == null)
				return;
			if (progressDialog != null)
				progressDialog.dismiss();

			// The calendar opens whether or not the load succeeded. A non-zero result means the
			// device was offline when the task started, or the request or its reply failed.
			Intent explicitIntent = new Intent(context, calendarMetAt.class);
			explicitIntent.putExtra("contactid", contactid1);
			explicitIntent.putExtra("cmonth", cmonth);
			explicitIntent.putExtra("cyear", cyear);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();

			// Reached when the device was offline or the load failed.
			if (result != 0)
				Utilis.GeneralAlertMessage(context, "No Coverage");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			if (Netconnection.isOnline(scan_successfully_uploaded.this)) {
				CallgetEventbymonthAPIService();
			} else
				return 1;

			// loadFailed is a field of the activity, not of the task. Once set to true, it stays
			// true for later loads from this screen.
			return loadFailed ? 1 : 0;
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		// Behaves like the back button, going to DashBoard and finishing this screen.
		Intent explicitIntent = new Intent(
				context,
				DashBoard.class);
		startActivity(explicitIntent);
		overridePendingTransition(0, 0);
		finish();
		super.onBackPressed();
	}

}
