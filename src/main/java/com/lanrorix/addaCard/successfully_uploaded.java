/*
 * Shows the event details held in static fields after a card upload, and lets the user link the
 * uploaded contact to that event, pick another event, skip to the contact list, or go back to the
 * dashboard. Linking builds a one-entry JSON array in the yes handler and posts it through
 * saveEventContact, which copies the reply's flags into static fields. It then posts to one of two
 * handlers: saveEventCont opens the contact list, and saveEventCont1 shows a package dialog that
 * can lead to Settings. Changing the event opens the calendar screen at once when local events
 * exist; otherwise LoadEventstoDB first refreshes the local events table from the server.
 * onDestroy nulls context, and both tasks test it before touching the screen.
 */
package com.lanrorix.addaCard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class successfully_uploaded extends Activity {

	/**
	 * Contact id from the launching intent; sent as CNTCT_ID and passed on to the contact list,
	 * calendar and Settings screens.
	 */
	String contactid1;
	/**
	 * Static, so values persist across instances of this screen; the text "null" marks an unset
	 * value.
	 */
	public static String evt_name="null";
	public static String evt_date="null";
	public static String evt_location="null";
	public static String evt_id="null";
	Button yes,back,skip,change_event;

	Context context;
	ContentResolver cr;
	Calendar c;
	TextView date,location,name,notes;
	Cursor cursor;
	 /**
	  * Current date and time taken in onCreate; cmonth is 1-based and, with cyear, is passed to
	  * the calendar screen.
	  */
	 int cmonth,cday,cyear,cs,cmm,chh,css;

	@SuppressLint("HandlerLeak")
	Handler saveEventCont = new Handler() {
		public void handleMessage(Message msg) {
			if (Netconnection.isOnline(successfully_uploaded.this)) {
				 Intent i = new Intent(context, ContactListActivity.class);
				 i.putExtra("contactid", contactid1);
				 startActivity(i);
				 overridePendingTransition(0, 0);
				 finish();
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}
	};

	/**
	 * Static reply flags written by both parsers; a reply with no rows leaves the values from the
	 * previous call in place.
	 */
	private static boolean IsError;
	private static boolean isPKGValid;
	private static String Message, PKGMessage;
	/**
	 * Held so that onDestroy and the dialog's own buttons can dismiss it.
	 */
	Dialog packageDialog;

	@SuppressLint("HandlerLeak")
	Handler saveEventCont1 = new Handler() {
		public void handleMessage(Message msg) {
			packageDialog = new Dialog(context);
			packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			packageDialog.setContentView(R.layout.package_alert);
			packageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			packageDialog.setCancelable(true);
			TextView text = (TextView) packageDialog.findViewById(R.id.txtTitle1);
			text.setText(PKGMessage);
			Button submit = (Button) packageDialog.findViewById(R.id.yes);
			submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The contact id and a source tag reach Settings through shared static fields,
					// not intent extras.
					Constant.contactIdForSettings = contactid1;
					Constant.fromMetAtcalendar = "SucessFull_Uploaded";
					Intent intent = new Intent(context, Settings.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
					if (packageDialog != null) {
						packageDialog.dismiss();
					}
				}
			});
			Button cancel = (Button) packageDialog.findViewById(R.id.no);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (packageDialog != null) {
						packageDialog.dismiss();
					}
				}
			});
			packageDialog.show();
		}
	};

        @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sucessfully_uploaded);
		context = this;
		Intent intent = getIntent();
		// getExtras returns null for an intent without extras, so the launcher must supply the
		// contactid extra.
		contactid1 = intent.getExtras().getString("contactid");
		Typeface font = Typeface.createFromAsset(getAssets(), "cardcontact.ttf");
		Typeface font2 = Typeface.createFromAsset(getAssets(), "helveticamedium.ttf");
		Typeface font3 = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
		date = (TextView) findViewById(R.id.fromtime);
		location = (TextView) findViewById(R.id.description);
		name = (TextView) findViewById(R.id.totime);
		name.setTypeface(font);
		date.setTypeface(font2, Typeface.BOLD);
		location.setTypeface(font3);
		c = Calendar.getInstance();
		cyear = c.get(Calendar.YEAR);
		cmonth = c.get(Calendar.MONTH) + 1; // count months from 0
		cday = c.get(Calendar.DATE);
		// HOUR is the 12-hour value 0 to 11, with AM_PM (0 for AM, 1 for PM) kept in cs.
		chh= c.get(Calendar.HOUR);
		cmm= c.get(Calendar.MINUTE);
		cs=c.get(Calendar.AM_PM);
		// Refreshed on each onCreate; when it is the text "null", the yes handler falls back to
		// EVNT_ID.
		evt_id = Constant.getEvent_ID();
		if (evt_name != null) {
			name.setText(evt_name);
		} else {
			name.setText("");
		}
		if (evt_date.equals("null")) {
			date.setText("");
		} else {
			date.setText(evt_date);
		}
		if (evt_location != null) {
			location.setText(evt_location);
		} else {
			location.setText("");
		}
		// Made here and again on each tap on yes, so a tap posts only its own entry.
		array = new JSONArray();
		// Session user id, sent as USR_ID in both requests.
		UserID = SessionStore.getSessionId(context);
		yes = (Button) findViewById(R.id.button1);
		back = (Button) findViewById(R.id.backbtn);
		skip = (Button) findViewById(R.id.button3);

		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// A JSON error is swallowed, so the post still runs with whatever was added to the
				// array.
				try {
					array = new JSONArray();
					j = new JSONObject();
					j.put("USR_ID", UserID);

					// EVNT_ID holds the event id from the last save reply or the last event row
					// loaded by this instance, and is null before either has run.
					if (evt_id.equals("null")) {
						j.put("EVENT_ID", EVNT_ID);
					} else {
						j.put("EVENT_ID", evt_id);
					}

					j.put("CNTCT_ID", contactid1);
					array.put(j);
				} catch (Exception e) {

				}
				// Connectivity is checked again in doInBackground and in CallsaveEventcontact
				// before the request is sent.
				if (Netconnection.isOnline(context)) {
					 new saveEventContact().execute();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}

			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 Intent backintent = new Intent(context, DashBoard.class);
				 startActivity(backintent);
				 overridePendingTransition(0, 0);
				 finish();
			}
		});
		// Opens the contact list without a contactid extra, unlike the path after a successful
		// save.
		skip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Netconnection.isOnline(successfully_uploaded.this)){
				Intent backintent = new Intent(context, ContactListActivity.class);
				startActivity(backintent);
				overridePendingTransition(0, 0);
				finish();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		change_event = (Button) findViewById(R.id.button2);
		change_event.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set before the connectivity check, so it is stored even when offline.
				Constant.sucessupload = "SuccessFully_upload";
				if (Netconnection.isOnline(successfully_uploaded.this)) {
					// The tap goes further only when EventsChanged is "none"; any other value
					// leaves the screen as it is.
					if (Constant.EventsChanged.equals("none")) {
						EventsDatabaseHandler db = new EventsDatabaseHandler(successfully_uploaded.this);
						int EventsCount = db.getEventsCount();
						db.close();
						// Local events already exist, so the calendar opens without a fetch.
						if (EventsCount > 0) {
							Intent metat = new Intent(context, calendarMetAt.class);
							metat.putExtra("contactid", contactid1);
							metat.putExtra("cmonth",cmonth);
							metat.putExtra("cyear",cyear);
							startActivity(metat);
							overridePendingTransition(0, 0);
							finish();

						} else {
							try {
									// Replaces j with a body holding only USR_ID, which
									// LoadEventstoDB posts; the yes handler builds its own j, so
									// linking is not affected.
									j = new JSONObject();
									j.put("USR_ID", UserID);
								} catch (Exception e) {

								}
							 new LoadEventstoDB().execute();
						}
					}
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}

		});
	} // end onCreate

	/**
	 * array is the save request body; responseArray is reused by both reply parsers.
	 */
	JSONArray array, responseArray;
	/**
	 * Shared by both tasks; each onPreExecute replaces it and each onPostExecute dismisses it.
	 */
	private ProgressDialog progressDialog;
	String tset;
	private static JSONObject jsonobject;

	/**
	 * Posts the link entry in the background and returns 0 when the reply was read, or 1
	 * otherwise.
	 */
	public class saveEventContact extends AsyncTask<Void, Void, Integer> {
		/**
		 * Belongs to each task instance; each tap runs a new task, so the flag starts false every
		 * time.
		 */
		private boolean saveFailed;

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer logStatus) {
			super.onPostExecute(logStatus);
			// onDestroy has run and nulled context: the screen is gone.
			if (context == null) {
				return;
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// 1 means offline, or the request or its reply failed; 0 means the reply was read.
			if (logStatus == 0) {
				// IsError comes from the last reply row, and the handlers act on the main thread.
				if (!IsError) {
					saveEventCont.sendEmptyMessage(0);
				} else {
					saveEventCont1.sendEmptyMessage(0);
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {

			// Returns 1 when offline or when the save did not complete.
			if (Netconnection.isOnline(successfully_uploaded.this)) {
				CallsaveEventcontact();
			} else {
				return 1;
			}
			return saveFailed ? 1 : 0;
		}

		/**
		 * Posts array as a JSON body to SaveEventContact/JSON and reads the
		 * SaveEventContactJSONResult array; each row overwrites EVNT_ID, IsError, Message,
		 * isPKGValid and PKGMessage, so with two rows the second row's isError decides which
		 * handler runs.
		 */
		public void CallsaveEventcontact() {
			if (Netconnection.isOnline(successfully_uploaded.this)) {
				try {
					HttpClient httpclient = new DefaultHttpClient();

					HttpPost request = new HttpPost(Constant.BASEURLAPI + "SaveEventContact/JSON");

					StringEntity se = new StringEntity(array.toString());

					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));
					request.setEntity(se);

					// Execute POST request to the given URL
					HttpResponse httpresponse = httpclient.execute(request);

					// receive response as inputStream
					HttpEntity resultentity = httpresponse.getEntity();

					InputStream inputstream = resultentity.getContent();

					String result = convertStreamToString(inputstream);
					httpclient.getConnectionManager().shutdown();
					// convertStreamToString always returns a string, so this test holds; an empty
					// body makes the JSONObject constructor throw, which lands in the catch.
					if (result != null) {
						jsonobject = new JSONObject(result);
						responseArray = jsonobject.getJSONArray("SaveEventContactJSONResult");
						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject row = responseArray.getJSONObject(i);
							if (row != null) {
								EVNT_ID = row.getString("EVNT_ID");
								IsError = row.getBoolean("isError");

								Message = row.getString("message");

								isPKGValid = row.getBoolean("isPKGValid");
								PKGMessage = row.getString("PKGMessage");

							}

						}

					}
				} catch (Exception e) {
					// Any failure, whether network, malformed JSON or a missing key, makes the
					// task return 1 and show the No Coverage alert; fields already read before the
					// failure keep their new values.
					saveFailed = true;
				}

			} else {
				saveFailed = true;
			}

		}

		/**
		 * Lines are joined with no separator, so "a" and "b" on two lines become "ab"; a read
		 * error returns the text read so far.
		 */
		private String convertStreamToString(InputStream is) {

			BufferedReader rd = null;
			StringBuilder sb = new StringBuilder();
			try {
				rd = new BufferedReader(new InputStreamReader(is));

				String line = "";
				while ((line = rd.readLine()) != null) {
					sb.append(line);
				}
			} catch (Exception E) {
			} finally {
				if (rd != null) {
					try {
						rd.close();
					} catch (Exception E) {
					}
				}
			}

			return sb.toString();
		}
	}
	// Event Contact API close

	public class LoadEventstoDB extends AsyncTask<Void, Void, Integer> {
		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading Events...", "Please Wait");
		}

		@SuppressLint({ "NewApi", "HandlerLeak" })
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// onDestroy has run and nulled context: the screen is gone.
			if (context == null) {
				return;
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
				// The calendar screen opens whether or not the load succeeded; the alert is only
				// added when the device was offline or the load failed.
				Intent metat = new Intent(context, calendarMetAt.class);
				metat.putExtra("contactid", contactid1);
				metat.putExtra("cmonth",cmonth);
				metat.putExtra("cyear",cyear);
				startActivity(metat);
				overridePendingTransition(0, 0);
				finish();
						if (result != 0) {
							Utilis.GeneralAlertMessage(context, "No Coverage");
						}
					}
		

		/**
		 * Runs CallgetEventbymonthAPIService off the main thread; returns 1 when offline or when
		 * that method set loadFailed.
		 */
		protected Integer doInBackground(Void... params) {
			if (Netconnection.isOnline(successfully_uploaded.this)) {
				CallgetEventbymonthAPIService();
			} else {
				return 1;
			}
			return loadFailed ? 1 : 0;
		}
	}

	/**
	 * Filled from the last reply row parsed by either method.
	 */
	public String EVNT_DESC;
	public String EVNT_DT;
	public String EVNT_END_TM;
	public String EVNT_ID;
	public String EVNT_LCTN;
	public String EVNT_NAM;
	public String EVNT_NOTS;
	public String EVNT_STRT_TM;
	public String EVNT_LCL_TS;
	Date dd1;
	/**
	 * Request body: the save entry built by yes, or the USR_ID-only body built before an event
	 * load.
	 */
	JSONObject j;
	private String UserID;
	private boolean loadFailed;

	/**
	 * Posts j to GetEventsByMonth/JSON and replaces the local events table with one Eventload per
	 * row of GetEventByMonthJSONResult, storing with each row the month and year taken from its
	 * start time.
	 */
	public void CallgetEventbymonthAPIService() {
		if (Netconnection.isOnline(this)) {
			EventsDatabaseHandler db = null;
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(Constant.BASEURLAPI + "GetEventsByMonth/JSON");
				StringEntity se = new StringEntity(j.toString());
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));
				request.setEntity(se);
				HttpResponse httpresponse = httpclient.execute(request);
				HttpEntity resultentity = httpresponse.getEntity();
				InputStream inputstream = resultentity.getContent();
				String result = convertStreamToString1(inputstream);
				// Opened only after the whole reply is read, so a failed request leaves the stored
				// events untouched.
				db = new EventsDatabaseHandler(this);
				// Cleared before parsing; a reply that fails to parse clears it again below, so no
				// partial list stays.
				db.deleteAllEvents();
				if (result != null) {
					jsonobject = new JSONObject(result);
					responseArray = jsonobject.getJSONArray("GetEventByMonthJSONResult");
					for (int i = 0; i < responseArray.length(); i++) {
						JSONObject row = responseArray.getJSONObject(i);
						if (row != null) {
							EVNT_DESC = row.getString("EVNT_DESC");
							EVNT_DT = row.getString("EVNT_DT");
							EVNT_END_TM = row.getString("EVNT_END_TM");
							EVNT_ID = row.getString("EVNT_ID");
							EVNT_LCTN = row.getString("EVNT_LCTN");
							EVNT_NAM = row.getString("EVNT_NAM");
							EVNT_NOTS = row.getString("EVNT_NOTS");
							EVNT_STRT_TM = row.getString("EVNT_STRT_TM");
							EVNT_LCL_TS = row.getString("EVNT_LCL_TS");
							IsError = row.getBoolean("isError");

							Message = row.getString("message");

							isPKGValid = row.getBoolean("isPKGValid");

							// start time is "MM/dd/yyyy ..."; take month and year from it
							String smonth = null, sdate, syear = null;
							// An empty or single-space start time stores the row with a null month
							// and year.
							if (!EVNT_STRT_TM.equals("") && !EVNT_STRT_TM.equals(" ")) {
								// The first space-separated token is split on slashes into month,
								// day and year, each kept as text with any leading zero; fewer
								// than three parts throws, and the catch treats that as a failed
								// load.
								StringTokenizer st = new StringTokenizer(EVNT_STRT_TM, " ");
								sdate = st.nextToken();

								StringTokenizer st1 = new StringTokenizer(sdate, "/");
								smonth = st1.nextToken();
								sdate = st1.nextToken();
								syear = st1.nextToken();

							}

							// Each row is stored with the session user id and device id.
							db.addEvent1(new Eventload(EVNT_ID, UserID, SessionStore
									.getSessionDeviceId(this), EVNT_NAM, EVNT_LCTN, EVNT_DT, EVNT_STRT_TM,
									EVNT_END_TM, EVNT_DESC, EVNT_NOTS, EVNT_LCL_TS, smonth, syear));
							// After the loop this holds the start time of the last row stored.
							Constant.EVNT_STRT_TM_calendar = "none";
							Constant.EVNT_STRT_TM_calendar = EVNT_STRT_TM;

						}

					}

				}

			} catch (Exception e) {
				// Marks the load failed and empties the table, so a failure part way through
				// leaves no partial list.
				loadFailed = true;
				if (db != null) {
					try {
						db.deleteAllEvents();
					} catch (Exception e1) {
					}
				}
			} finally {
				// Runs on every path, closing the database and shutting down the HTTP connection
				// manager.
				if (db != null) {
					db.close();
				}
				httpclient.getConnectionManager().shutdown();
			}
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}

	}

	/**
	 * Joins lines the same way as convertStreamToString: no separators, and a read error returns
	 * the text read so far.
	 */
	private String convertStreamToString1(InputStream is) {

		BufferedReader rd = null;
		StringBuilder sb = new StringBuilder();
		try {
			rd = new BufferedReader(new InputStreamReader(is));

			String line = "";
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception E) {
		}

		return sb.toString();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null context tells both tasks' onPostExecute that the screen is gone.
		context=null;
		// Dismissing here keeps an open package dialog from outliving the activity.
		if (packageDialog != null) {
			packageDialog.dismiss();
		}
		packageDialog=null;
		// Releases drawables held by the dialog layout and the screen layout.
		RemoveView.unbindDrawables(findViewById(R.id.package_alert));
		RemoveView.unbindDrawables(findViewById(R.id.success_uplaod_layout));
		System.gc();
	}
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Same route as the back button: open the dashboard and finish.
		Intent backintent = new Intent(context, DashBoard.class);
		startActivity(backintent);
		overridePendingTransition(0, 0);
		finish();
		super.onBackPressed();
	}

}
