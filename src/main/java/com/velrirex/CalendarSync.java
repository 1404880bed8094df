/*
 * Copies the device's calendar events to a server, then reloads the user's events from it into the
 * local events database, with a fullscreen progress dialog open throughout. The sync button reads
 * every calendar-provider row and turns each into a JSON object with a rebuilt start time. It
 * hands the batch to UploadDerailsGetTask, which posts it to SaveEvent off the UI thread. If the
 * last response item reports no error, a plain thread posts the user id to GetEventsByMonth and
 * replaces all local events with the result. It then signals uploadContactHanler, which reports
 * success and opens the next calendar screen. The back paths pick the next screen from
 * Constant.EventsChanged, the local event count or a CheckEventsAvailability query. Steps pass
 * data through shared fields such as array, j, IsError and Message rather than parameters, so they
 * must run in this order.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.db.Eventload;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.widget.ContactItemInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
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
public class CalendarSync extends Activity {

	/**
	 * One display string per calendar-provider row from the last sync. Its length is the event
	 * total in the progress labels.
	 */
	String[] CalNames;
	Cursor cursor;
	ContentResolver cr;
	Button back, sync, addevent;
	/**
	 * Written by calendarGet and by the GetEventsByMonth parse.
	 */
	private boolean isPKGValid;
	private String contactid;

	/**
	 * Error flag from the last item parsed from SaveEvent or GetEventsByMonth. It is static, so it
	 * outlives the instance and starts false.
	 */
	private static boolean IsError;
	/**
	 * Receives calendarGet's result inside calendarCheck.
	 */
	List<ContactItemInterface> contactList;
	/**
	 * Set by calendarGet from the last CheckEventsAvailability item, and calendarCheck routes on
	 * it. A failed request or parse leaves its previous value.
	 */
	private boolean hasEvent;
	/**
	 * Written only by callgetevent.
	 */
	private static boolean isError1;
	/**
	 * Server message paired with IsError. It is shown when the upload reports an error.
	 */
	private static String Message;
	static String PKGMessage;
	/**
	 * Set to this activity in onCreate and cleared in onDestroy. The handlers, tasks and worker
	 * thread below all read it.
	 */
	private static Context context;

	private static final String taged = " Screen";

	/**
	 * The "check" extra. A value of "dashboard" sends the no-events route to DashBoard, and the
	 * value is passed on to calendar_addEvent.
	 */
	String check;

	/**
	 * Numeric hour and minute of the start being converted, used only to choose AM or PM.
	 */
	int hr1, mm1;

	/**
	 * One-based month of the day the screen opened (March is 3). It is passed to the calendar
	 * screens together with cyear.
	 */
	int cmonth;

	/**
	 * These statics are overwritten from each SaveEvent response item, so after the loop they hold
	 * the last item.
	 */
	private static String Device_ID1;
	private static String description1;
	private static String Event_ID;
	private static String eventname1, notes1;
	private static String location1;
	private static String edate1;

	private static String ll_begin, l_begin_api;
	private static String strDate1;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cal_sync_page);

		context = this;

		Utilis.getDeviceDetails(this);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// The moment the screen opens. cyear, cmonth, cday and strDate all come from this one
		// instance.
		c = Calendar.getInstance();

		cyear = c.get(Calendar.YEAR);
		cmonth = c.get(Calendar.MONTH) + 1;
		cday = c.get(Calendar.DAY_OF_MONTH);

		UserID = SessionStore.getSessionId(context);

		Intent intent = getIntent();
		// getExtras() is read without a null check, so callers must start this activity with the
		// "check" and "contactid" extras.
		check = intent.getExtras().getString("check");
		contactid = intent.getExtras().getString("contactid");

		// One fullscreen progress dialog is reused by every sync step. It is not cancelable, and
		// onBackPressed keeps it that way while it shows.
		deleteImgDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		deleteImgDialog.setCancelable(false);

		// KK gives hours 0 to 11 next to the a marker, so 2:30 in the afternoon reads "02:30:00
		// PM". This single stamp is sent as EVNT_LCL_TS for every event in the batch.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss a", Locale.US);
		strDate = sdf.format(c.getTime());

		// Snapshot of Constant.fromMetAtcalendar when the screen opened. The add-event button
		// restores it, so changes made elsewhere meanwhile do not reach calendar_addEvent.
		final String met = Constant.fromMetAtcalendar;

		addevent = (Button) findViewById(R.id.AddanEvent);
		addevent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Constant.fromMetAtcalendar = met;

				Intent explicitIntent = new Intent(context, calendar_addEvent.class);

				// Stored globally because uploadContactHanler later reads it for the
				// calendarMetAtEmpty screen.
				Constant.contactID_Sync = contactid;
				explicitIntent.putExtra("check", check);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			}

		});

		back = (Button) findViewById(R.id.backbutton);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Netconnection.isOnline(CalendarSync.this)) {

					// A "none" value makes the next screen depend on the local event count. Any
					// other value, or null, asks the server through calendarCheck.
					if (Constant.EventsChanged != null && Constant.EventsChanged.equals("none")) {

						EventsDatabaseHandler db = new EventsDatabaseHandler(CalendarSync.this);
						int count = db.getEventsCount();
						db.close();

						// With stored events a calendar screen opens. Otherwise the dashboard or
						// the empty contact screen opens.
						if (count > 0)
							uploadcalendarevents.sendEmptyMessage(0);
						else
							uploadcalendarevents1.sendEmptyMessage(0);

					} else {

						new calendarCheck().execute();
					}
				} else
					Utilis.GeneralAlertMessage(context, "No Coverage");

			}

		});

		sync = (Button) findViewById(R.id.SyncCalendar);
		sync.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// Global flags are set on every press, even when offline.
				Constant.fromMetAt = "fromMetAt";
				String events_sync = "1";
				Constant.calendar_Event = events_sync;

				if (Netconnection.isOnline(context)) {

					// The dialog gets the contactlist layout again on each press, so the views
					// looked up below come from that layout.
					deleteImgDialog.setContentView(R.layout.contactlist);

					TextView msg = (TextView) deleteImgDialog.findViewById(R.id.progesstext);
					msg.setText("1%");

					TextView getReady = (TextView) deleteImgDialog.findViewById(R.id.txtReady);
					getReady.setText("Searching Events...");

					LinearLayout infostatus = (LinearLayout) deleteImgDialog.findViewById(R.id.linearinfoper);
					infostatus.setVisibility(LinearLayout.INVISIBLE);

					((ProgressBar) deleteImgDialog.findViewById(R.id.p1)).setProgress(1);

					deleteImgDialog.show();

					Toast.makeText(context, "Will take a few seconds to sync all your events. Please hold on",
							Toast.LENGTH_LONG).show();

					array = new JSONArray();

					UserID = SessionStore.getSessionId(context);

					// Query all calendar events

					int i;
					cr = getContentResolver();
					// Reads every event row the provider exposes, with no selection or sort.
					// Columns 0, 2, 4 and 6 are later read by position, so this projection order
					// must not change.
					cursor = cr.query(Uri.parse("content://com.android.calendar/events"), new String[] { "_id",
							"calendar_id", "title", "description", "dtstart", "dtend", "eventLocation" }, null, null,
							null);

					if (cursor != null) {
						cursor.moveToFirst();
					}

					// Both arrays are sized from the row count, which also bounds the loop below.
					CalNames = new String[cursor.getCount()];

					final int[] CalIds = new int[cursor.getCount()];

					if (CalNames.length > 0) {

						TextView msg1 = (TextView) deleteImgDialog.findViewById(R.id.progesstext);
						if (msg1 != null)
							msg1.setText("25%");

						TextView getReady1 = (TextView) deleteImgDialog.findViewById(R.id.txtReady);
						if (getReady1 != null)
							getReady1.setText("Searching Events...");

						if (infostatus != null)
							infostatus.setVisibility(LinearLayout.VISIBLE);

						TextView textVie = (TextView) deleteImgDialog.findViewById(R.id.textVie);
						if (textVie != null)
							textVie.setText("Total Events Processed:");

						// Integer division: 10 events show "2/" of 10, while 3 events show "0/".
						int per = (CalNames.length * 25) / 100;

						TextView te = (TextView) deleteImgDialog.findViewById(R.id.te);
						if (te != null)
							te.setText(String.valueOf(per) + "/");

						TextView textView21 = (TextView) deleteImgDialog.findViewById(R.id.textView211111);
						if (textView21 != null)
							textView21.setText(String.valueOf(CalNames.length));

						ProgressBar bar1 = (ProgressBar) deleteImgDialog.findViewById(R.id.p1);
						if (bar1 != null)
							bar1.setProgress(25);

						deleteImgDialog.show();
					}

					// Each pass reads the current row and moves the cursor on at the end of the
					// body.
					if (cursor.getCount() != 0) {
						for (i = 0; i < CalNames.length; i++) {

							CalIds[i] = cursor.getInt(0);

							int l_descripton = cursor.getColumnIndex("description");
							// This local shadows the static description1 field.
							final String description1 = cursor.getString(l_descripton);

							// other column data for the event

							int l_colBegin = cursor.getColumnIndex("dtstart");
							long endDate = cursor.getLong(cursor.getColumnIndex("dtend"));
							final String _id = cursor.getString(0);

							// The end time stays in the long "yyyy MMMM dd, HH:mm:ss" form and is
							// sent that way.
							edate = getDate(endDate);
							locdate = edate;

							// The long form has four space-separated tokens: year, English month
							// name, day with a trailing comma, and 24-hour time. The parsing below
							// relies on that order.
							l_begin = getDateTimeStr(cursor.getString(l_colBegin));
							strtdt = l_begin;

							// Built for display only, from the raw dtstart millis through
							// Date.toString.
							CalNames[i] = "Event: " + cursor.getString(2) + "\nDate: " + new Date(cursor.getLong(4))
									+ "\nLocation  : " + cursor.getString(6) + "\nDescription :" + description1;

							// Clears the contactid field for the rest of the activity's life.
							// uploadcalendarevents, uploadcalendarevents1 and
							// uploadContactHanler's first branch then pass an empty value. Only
							// uploadContactHanler's middle branch reads Constant.contactID_Sync.
							contactid = "";
							eventname = cursor.getString(2);
							// A missing title, location or description is sent as a single space.
							if (eventname == null)
								eventname = " ";

							location = cursor.getString(6);
							if (location == null)
								location = " ";

							eventdate = l_begin;
							endtime = "2013 April 30, 13:00:00";
							description = description1;
							if (description == null)
								description = " ";

							notes = " ";

							if (!l_begin.equals("")) {

								StringTokenizer t = new StringTokenizer(l_begin, " ");

								year = t.nextToken();

								month = t.nextToken();

								// The month name comes from SimpleDateFormat in English, so it
								// is matched against the English names.
								if (month.equalsIgnoreCase("January"))
									monthnumber = "01";
								else if (month.equalsIgnoreCase("February"))
									monthnumber = "02";
								else if (month.equalsIgnoreCase("March"))
									monthnumber = "03";
								else if (month.equalsIgnoreCase("April"))
									monthnumber = "04";
								else if (month.equalsIgnoreCase("May"))
									monthnumber = "05";
								else if (month.equalsIgnoreCase("June"))
									monthnumber = "06";
								else if (month.equalsIgnoreCase("July"))
									monthnumber = "07";
								else if (month.equalsIgnoreCase("August"))
									monthnumber = "08";
								else if (month.equalsIgnoreCase("September"))
									monthnumber = "09";
								else if (month.equalsIgnoreCase("October"))
									monthnumber = "10";
								else if (month.equalsIgnoreCase("November"))
									monthnumber = "11";
								else if (month.equalsIgnoreCase("December"))
									monthnumber = "12";

								// The third token is the day with its comma, e.g. "05,". Splitting
								// on the comma leaves "05".
								String yearcoma = t.nextToken();

								// The fourth token is the time, e.g. "14:30:00".
								time1 = t.nextToken();
								StringTokenizer t1 = new StringTokenizer(yearcoma, ",");
								day = t1.nextToken();

								month_insert = monthnumber;
								year_insert = year;

							}

							String ampm_to = null;
							// Only hour and minute are kept; the rebuilt string always writes
							// seconds as 00.
							if (!time1.equals("")) {

								StringTokenizer t2 = new StringTokenizer(time1, ":");
								hr = t2.nextToken();
								mm = t2.nextToken();

								hr1 = Integer.parseInt(hr);
								mm1 = Integer.parseInt(mm);

								// The hour keeps its 24-hour value and only a marker is appended.
								// 14:30 becomes "14:30:00 PM" and 09:05 becomes "09:05:00 AM".
								if (hr1 <= 11) {
									if (mm1 <= 59)
										ampm_to = "AM";
								} else
									ampm_to = "PM";

							}

							// The rebuilt start reads month/day/year, e.g. "03/05/YYYY 14:30:00
							// PM". CallgetEventbymonthAPIService later splits the returned start
							// time on "/" in this same order.
							l_begin = month_insert + "/" + day + "/" + year_insert + " " + hr + ":" + mm + ":" + "00"
									+ " " + ampm_to;

							try {
								// EVNT_ID stays empty for new rows, and TMP_EVNT_ID carries the
								// provider's _id. EVNT_DT and EVNT_STRT_TM both get the rebuilt
								// start.
								j = new JSONObject();
								j.put("EVNT_ID", "");
								j.put("USR_ID", UserID);
								j.put("EVNT_NAM", eventname);
								j.put("EVNT_LCTN", location);
								j.put("EVNT_DT", l_begin);
								j.put("EVNT_STRT_TM", l_begin);
								j.put("EVNT_END_TM", edate);
								j.put("EVNT_DESC", description);
								j.put("EVNT_NOTS", notes);
								j.put("EVNT_LCL_TS", strDate);
								j.put("DEVICE_ID", SessionStore.getSessionDeviceId(context));
								j.put("TMP_EVNT_ID", _id);

								// Appended only if every put succeeded. A JSON error drops this
								// row, and the cursor still advances.
								array.put(j);

							} catch (Exception e) {
							}
							cursor.moveToNext();

						}

						// Connectivity is checked again before the upload, which runs in
						// UploadDerailsGetTask off the UI thread.
						if (Netconnection.isOnline(context)) {
							UploadDerailsGetTask UpcalendarData = new UploadDerailsGetTask();
							UpcalendarData.execute();
						} else
							Utilis.GeneralAlertMessage(context, "Check Your Internet  Connection");

					} else {
						{
							Toast.makeText(context, "No event found", Toast.LENGTH_LONG).show();
							deleteImgDialog.dismiss();
						}
					}
				}

			}

			// Formats in the device's default time zone, with English month names. The result keeps
			// the "yyyy MMMM dd, HH:mm:ss" form and is sent unchanged as EVNT_END_TM.
			public String getDate(long milliSeconds) {
				// Formats a time in milliseconds as a date string

				final String DATE_TIME_FORMAT = "yyyy MMMM dd, HH:mm:ss";

				SimpleDateFormat formatter = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);

				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(milliSeconds);
				return formatter.format(calendar.getTime());
			}

			// Parses the dtstart millis from text and formats them like getDate. Text that is not
			// a long makes Long.parseLong throw.
			public String getDateTimeStr(String p_time_in_millis) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMMM dd, HH:mm:ss", Locale.US);
				Date l_time = new Date(Long.parseLong(p_time_in_millis));
				return sdf.format(l_time);
			}

		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the static context and the sync buffers. Callbacks that run after this point find
		// them null.
		context = null;
		responseArray = null;
		array = null;
		j = null;
		deleteImgDialog = null;

		RemoveView.unbindDrawables(findViewById(R.id.alert_sync));

		RemoveView.unbindDrawables(findViewById(R.id.calendarsynclayout));

		System.gc();

	}

	/**
	 * These hold the last event parsed by callgetevent or CallgetEventbymonthAPIService; each new
	 * item overwrites them.
	 */
	public String EVNT_ID;
	public String EVNT_NAM;
	public String EVNT_LCTN;
	public String EVNT_DT;
	public String EVNT_STRT_TM;
	public String EVNT_END_TM;
	public String EVNT_DESC;
	public String EVNT_NOTS;
	public String EVNT_LCL_TS;
	public String message;

	/**
	 * Session id from SessionStore, refreshed in onCreate and on each sync press. It is sent as
	 * USR_ID.
	 */
	String UserID;

	private String eventname;
	private String location;
	private String eventdate;
	private String endtime;
	private String description;
	private String notes;

	/**
	 * Pieces of the current row's start, filled by the tokenizing in the sync loop and joined into
	 * the rebuilt start. They are static, so they persist between rows and instances.
	 */
	static String year, month, monthnumber, day, hr, mm, month_insert, year_insert;
	private static String year_insert1;
	/**
	 * Stamp taken once in onCreate, so every row of one sync carries the same value.
	 */
	String strDate;
	static String strtdt, edate, flagContactList;
	static String Message1;

	/**
	 * The last parsed response array and item. The parse loops reuse them as cursors.
	 */
	JSONArray responseArray;
	private JSONObject jsonobject;

	/**
	 * Time token of the current row's start, from which the hour and minute come.
	 */
	private String time1;
	Dialog deleteImgDialog;

	/**
	 * Batch of event objects built by the sync button and posted as the SaveEvent body.
	 */
	JSONArray array;
	/**
	 * Shared scratch object. It holds each event row while the batch is built, then the USR_ID
	 * body that CallgetEventbymonthAPIService and callgetevent post.
	 */
	JSONObject j;

	Calendar c;
	int cyear, cday;

	static String imageurl, l_begin, locdate;

	@Override
	@SuppressLint("HandlerLeak")
	public void onBackPressed() {

		// While a sync dialog shows, back is swallowed and the dialog stays non-cancelable.
		if (deleteImgDialog != null && deleteImgDialog.isShowing()) {
			deleteImgDialog.setCancelable(false);
		} else {
			// Same routing as the back button but with no connectivity check here. calendarCheck
			// makes that check itself and shows a "No Coverage" toast when offline.
			if (Constant.EventsChanged != null && Constant.EventsChanged.equals("none")) {

				EventsDatabaseHandler db = new EventsDatabaseHandler(context);
				int count = db.getEventsCount();
				db.close();

				if (count > 0)
					uploadcalendarevents.sendEmptyMessage(0);
				else
					uploadcalendarevents1.sendEmptyMessage(0);

			} else {

				new calendarCheck().execute();
			}

		}
	}

	/**
	 * Blocking network call, run from calendarCheck.doInBackground. Methods.GetMethod reports
	 * success and leaves the body in Methods.sResponse. The returned list is always empty; results
	 * travel through hasEvent, Message1, isPKGValid and PKGMessage, and with several items the
	 * last one wins. A failed request or JSON error leaves those fields as they were.
	 */
	public List<ContactItemInterface> calendarGet() {

		String UserID = SessionStore.getSessionId(context);

		List<ContactItemInterface> list = null;
		list = new ArrayList<ContactItemInterface>();
		list.clear();

		String CheckEventsAvailabilityURL = Constant.BASEURLAPI + "CheckEventsAvailability/JSON?USR_ID=" + UserID;
		boolean bResponse = Methods.GetMethod(CheckEventsAvailabilityURL);

		try {

			if (bResponse) {

				JSONObject JSonResult = new JSONObject(Methods.sResponse);
				JSONArray CheckEventsAvailabilityJSONResult = JSonResult.getJSONArray("CheckEventsAvailabilityJSONResult");

				for (int i = 0, count = CheckEventsAvailabilityJSONResult.length(); i < count; i++) {
					JSONObject jsonobject = CheckEventsAvailabilityJSONResult.getJSONObject(i);

					hasEvent = jsonobject.getBoolean("hasEvent");
					Message1 = jsonobject.getString("message");
					isPKGValid = jsonobject.getBoolean("isPKGValid");
					PKGMessage = jsonobject.getString("PKGMessage");

				}

			}

		} catch (JSONException e) {

		}

		return list;
	}

	/**
	 * Posts the current j to GetEvent and copies each result item into the EVNT_ fields and
	 * isError1, so the last item wins. It blocks on the network and expects j to be set first.
	 * Every exception is swallowed, leaving the fields unchanged, and the connection manager is
	 * shut down in all cases.
	 */
	public void callgetevent() {

		if (Netconnection.isOnline(this)) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(Constant.BASEURLAPI + "GetEvent/JSON");

				StringEntity se = new StringEntity(j.toString());
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader("Content-Type", "application/json;charset=UTF-8"));
				request.setEntity(se);
				HttpResponse response = httpclient.execute(request);
				HttpEntity entity = response.getEntity();
				InputStream inputstream = entity.getContent();

				String result = convertStreamToString(inputstream);

				if (result != null) {
					jsonobject = new JSONObject(result);
					JSONArray responseArray = jsonobject.getJSONArray("GetEventJSONResult");

					for (int i = 0, count = responseArray.length(); i < count; i++) {
						jsonobject = responseArray.getJSONObject(i);

						if (jsonobject != null) {

							EVNT_NAM = jsonobject.getString("EVNT_NAM");
							EVNT_LCTN = jsonobject.getString("EVNT_LCTN");
							EVNT_DT = jsonobject.getString("EVNT_DT");
							EVNT_ID = jsonobject.getString("EVNT_ID");
							EVNT_STRT_TM = jsonobject.getString("EVNT_STRT_TM");
							EVNT_END_TM = jsonobject.getString("EVNT_END_TM");
							EVNT_DESC = jsonobject.getString("EVNT_DESC");
							EVNT_NOTS = jsonobject.getString("EVNT_NOTS");

							isError1 = jsonobject.getBoolean("isError");
						}
					}

				}
			} catch (Exception e) {

			} finally {
				httpclient.getConnectionManager().shutdown();
			}

		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
	}

	/**
	 * Joins lines without separators, so line breaks in the body are dropped. A read error returns
	 * what was read so far, and the result is never null.
	 */
	private String convertStreamToString(InputStream inputstream) {

		String result = "";

		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));
		String line;
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception e) {

			result = total.toString();
		}
		result = total.toString();

		return result;

	}

	/**
	 * Uploads the batch in array. onPreExecute moves the dialog to 50%, and doInBackground posts
	 * it. onPostExecute either starts the download step or clears local events and shows the
	 * server's message.
	 */
	public class UploadDerailsGetTask extends AsyncTask<Void, Void, Integer>

	{

		@Override
		protected void onPreExecute() {

			TextView msg = (TextView) deleteImgDialog.findViewById(R.id.progesstext);
			if (msg != null)
				msg.setText("50%");

			TextView getReady = (TextView) deleteImgDialog.findViewById(R.id.txtReady);
			if (getReady != null)
				getReady.setText("Uploading Events...");

			// With 10 events this shows "5/".
			int per = (CalNames.length * 50) / 100;

			TextView te = (TextView) deleteImgDialog.findViewById(R.id.te);
			if (te != null)
				te.setText(String.valueOf(per) + "/");

			ProgressBar bar1 = (ProgressBar) deleteImgDialog.findViewById(R.id.p1);
			if (bar1 != null)
				bar1.setProgress(50);

			deleteImgDialog.show();

		}

		@SuppressLint("HandlerLeak")
		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);

			// A result of 0 means the device was online when doInBackground ran. IsError reflects
			// only the last item of the SaveEvent response. When it is set, local events are
			// deleted, the progress dialog is closed and the server's message is shown.
			if (result == 0) {
				if (!IsError) {

					try {
						// j is replaced by a body holding only USR_ID, which the worker thread
						// posts to GetEventsByMonth.
						j = new JSONObject();
						j.put("USR_ID", UserID);

					} catch (Exception e) {

					}

					/* fetch the user's events back from the server, off the UI thread */
					new Thread(new Runnable() {
						public void run() {
							CallgetEventbymonthAPIService();
						}
					}).start();

				}

				else if (IsError) {
					// The dialog is dismissed on this path; on the success path it stays up
					// through the later steps.
					EventsDatabaseHandler db = new EventsDatabaseHandler(context);
					db.deleteAllEvents();
					db.close();
					deleteImgDialog.dismiss();
					Utilis.GeneralAlertMessage(context, Message);

				}

			} else
				Utilis.GeneralAlertMessage(context, "No Coverage");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			// 0 means online at the time of the check, whatever the request's outcome. 1 means
			// offline.
			Integer result = 0;

			if (Netconnection.isOnline(CalendarSync.this)) {
				CallUpcalendarAPIService2();
				result = 0;

			} else
				result = 1;

			return result;
		}

		/**
		 * Posts array as UTF-8 JSON to SaveEvent and walks SaveEventJSONResult, copying each item
		 * into the static response fields. IsError and Message therefore end up from the last
		 * item. An exception, including a missing key, ends the walk; IsError then keeps its
		 * earlier value.
		 */
		public void CallUpcalendarAPIService2() {

			if (Netconnection.isOnline(CalendarSync.this)) {

				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost request = new HttpPost(Constant.BASEURLAPI + "SaveEvent/JSON");

					StringEntity se = new StringEntity(((array.toString())), "UTF-8");

					se.setContentType("application/json;charset=UTF-8");

					se.setContentEncoding(new BasicHeader("Content-Type", "application/json;charset=UTF-8"));

					request.setEntity(se);

					HttpResponse response = httpclient.execute(request);

					HttpEntity entity = response.getEntity();

					InputStream inputstream = entity.getContent();

					String result = convertStreamToString(inputstream);

					if (result != null) {
						jsonobject = new JSONObject(result);
						JSONArray responseArray = jsonobject.getJSONArray("SaveEventJSONResult");

						for (int i = 0; i < responseArray.length(); i++) {

							jsonobject = responseArray.getJSONObject(i);

							// The percentage rises by one for each item in the response. The views are
							// updated on the UI thread.
							final int j = 50+i;
							// The final local j shadows the j field in this loop. Three items show
							// 50%, 51% and 52%.
							runOnUiThread(new Runnable() {
								public void run() {
									TextView msg = (TextView) deleteImgDialog.findViewById(R.id.progesstext);
									msg.setText(j+"%");

									ProgressBar bar1 = (ProgressBar) deleteImgDialog.findViewById(R.id.p1);
									bar1.setProgress(j);

									deleteImgDialog.show();
								}
							});

							if (jsonobject != null) {

								Event_ID = jsonobject.getString("EVNT_ID");
								IsError = jsonobject.getBoolean("isError");
								Message = jsonobject.getString("message");
								eventname1 = jsonobject.getString("EVNT_NAM");
								location1 = jsonobject.getString("EVNT_LCTN");
								ll_begin = jsonobject.getString("EVNT_DT");
								l_begin_api = jsonobject.getString("EVNT_STRT_TM");
								edate1 = jsonobject.getString("EVNT_END_TM");
								strDate1 = jsonobject.getString("EVNT_LCL_TS");
								Device_ID1 = jsonobject.getString("DEVICE_ID");
								// description1 and notes1 get fixed values rather than response
								// data.
								description1 = "";
								notes1 = " ";

							} 

						}
					}
				} catch (Exception e) {

				} finally {
					httpclient.getConnectionManager().shutdown();
				}

			} else
				Utilis.GeneralAlertMessage(context, "No Coverage");
		}

		/**
		 * Same SaveEvent post and parse as CallUpcalendarAPIService2, without progress updates. It
		 * keeps the result array in the responseArray field.
		 */
		public void CallUpcalendarAPIService() {

			if (Netconnection.isOnline(CalendarSync.this)) {

				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost request = new HttpPost(Constant.BASEURLAPI + "SaveEvent/JSON");

					StringEntity se = new StringEntity(((array.toString())), "UTF-8");

					se.setContentType("application/json;charset=UTF-8");

					se.setContentEncoding(new BasicHeader("Content-Type", "application/json;charset=UTF-8"));

					request.setEntity(se);

					HttpResponse response = httpclient.execute(request);

					HttpEntity entity = response.getEntity();

					InputStream inputstream = entity.getContent();

					String result = convertStreamToString(inputstream);

					if (result != null) {
						jsonobject = new JSONObject(result);
						responseArray = jsonobject.getJSONArray("SaveEventJSONResult");

						for (int i = 0; i < responseArray.length(); i++) {
							jsonobject = responseArray.getJSONObject(i);

							if (jsonobject != null) {

								Event_ID = jsonobject.getString("EVNT_ID");
								IsError = jsonobject.getBoolean("isError");
								Message = jsonobject.getString("message");
								eventname1 = jsonobject.getString("EVNT_NAM");
								location1 = jsonobject.getString("EVNT_LCTN");
								ll_begin = jsonobject.getString("EVNT_DT");
								l_begin_api = jsonobject.getString("EVNT_STRT_TM");
								edate1 = jsonobject.getString("EVNT_END_TM");
								strDate1 = jsonobject.getString("EVNT_LCL_TS");
								Device_ID1 = jsonobject.getString("DEVICE_ID");
								description1 = "";
								notes1 = " ";

							}

						}

					}
				} catch (Exception e) {

				} finally {
					httpclient.getConnectionManager().shutdown();
				}

			} else
				Utilis.GeneralAlertMessage(context, "No Coverage");
		}

		/**
		 * Same line joining as the activity's convertStreamToString.
		 */
		private String convertStreamToString(InputStream inputstream) {

			String result = "";

			StringBuilder total = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));
			String line;
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} catch (Exception e) {

				result = total.toString();
			}
			result = total.toString();

			return result;

		}

	}

	/**
	 * Created as a field while the activity is constructed, so it runs on the main thread.
	 * "calendar2MetAt" opens calendarMetAt, and "fromCal2MetAtEmpty" or "fromCal2MetAt" opens
	 * calendarMetAtEmpty. Any other value, including null, opens calendar with month and year
	 * only. Each branch finishes this activity without a transition animation.
	 */
	@SuppressLint("HandlerLeak")
	Handler uploadcalendarevents = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (Constant.fromMetAtcalendar != null && Constant.fromMetAtcalendar.equals("calendar2MetAt")) {
				Intent calendarMetAt = new Intent(context, calendarMetAt.class);

				calendarMetAt.putExtra("cmonth", cmonth);
				calendarMetAt.putExtra("cyear", cyear);
				calendarMetAt.putExtra("contactid", contactid);
				startActivity(calendarMetAt);
				overridePendingTransition(0, 0);
				finish();

			} else if ((Constant.fromMetAtcalendar != null && Constant.fromMetAtcalendar.equals("fromCal2MetAtEmpty"))
					|| (Constant.fromMetAtcalendar != null && Constant.fromMetAtcalendar.equals("fromCal2MetAt"))) {
				Intent calendarMetAt = new Intent(context, calendarMetAtEmpty.class);

				calendarMetAt.putExtra("cmonth", cmonth);
				calendarMetAt.putExtra("cyear", cyear);
				calendarMetAt.putExtra("contactid", contactid);
				startActivity(calendarMetAt);
				overridePendingTransition(0, 0);
				finish();

			} else {

				Intent cls = new Intent(context, calendar.class);

				cls.putExtra("cmonth", cmonth);
				cls.putExtra("cyear", cyear);

				startActivity(cls);
				overridePendingTransition(0, 0);
				finish();

			}

		}

	};

	/**
	 * Route used when there are no events. A "check" of "dashboard" opens DashBoard; any other
	 * value or null opens ContactmetAt_Empty with the contactid field.
	 */
	@SuppressLint("HandlerLeak")
	Handler uploadcalendarevents1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (check != null && check.equals("dashboard")) {
				Intent calendar = new Intent(context, DashBoard.class);

				calendar.putExtra("cmonth", cmonth);
				calendar.putExtra("cyear", cyear);
				calendar.putExtra("contactid", contactid);
				startActivity(calendar);
				overridePendingTransition(0, 0);
				finish();
			} else {
				Intent calendar = new Intent(context, ContactmetAt_Empty.class);
				calendar.putExtra("contactid", contactid);
				startActivity(calendar);
				overridePendingTransition(0, 0);
				finish();
			}

		}

	};

	/**
	 * Runs on the worker thread started from UploadDerailsGetTask.onPostExecute and posts j to
	 * GetEventsByMonth. All local events are deleted once the body is read, before it is parsed,
	 * so a body that fails to parse leaves the local table empty. Each returned item is stored
	 * with its month and year. Then uploadContactHanler is signalled, which continues on the UI
	 * thread.
	 */
	public void CallgetEventbymonthAPIService() {

		if (Netconnection.isOnline(this)) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				// This runs on a background thread, so the views are updated on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						TextView msg1 = (TextView) deleteImgDialog.findViewById(R.id.progesstext);
						if (msg1 != null)
							msg1.setText("70%");

						TextView getReady1 = (TextView) deleteImgDialog.findViewById(R.id.txtReady);
						if (getReady1 != null)
							getReady1.setText("Synchronizing Events...");

						// Integer division as at the 25% step: 10 events give "7/".
						int per = (CalNames.length * 70) / 100;

						TextView te = (TextView) deleteImgDialog.findViewById(R.id.te);
						if (te != null)
							te.setText(String.valueOf(per) + "/");

						ProgressBar bar1 = (ProgressBar) deleteImgDialog.findViewById(R.id.p1);
						if (bar1 != null)
							bar1.setProgress(70);

						deleteImgDialog.show();
					}
				});

				HttpPost request = new HttpPost(Constant.BASEURLAPI + "GetEventsByMonth/JSON");

				StringEntity se = new StringEntity(j.toString());
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader("Content-Type", "application/json;charset=UTF-8"));
				request.setEntity(se);
				HttpResponse response = httpclient.execute(request);
				HttpEntity entity = response.getEntity();
				InputStream inputstream = entity.getContent();

				String result = convertStreamToString1(inputstream);

				EventsDatabaseHandler db = new EventsDatabaseHandler(context);
				db.deleteAllEvents();

				if (result != null) {
					try {

						jsonobject = new JSONObject(result);
						responseArray = jsonobject.getJSONArray("GetEventByMonthJSONResult");

						for (int i = 0, count = responseArray.length(); i < count; i++) {
							jsonobject = responseArray.getJSONObject(i);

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

								IsError = jsonobject.getBoolean("isError");
								Message = jsonobject.getString("message");
								isPKGValid = jsonobject.getBoolean("isPKGValid");

								// Month and year come from the first space-separated token of the
								// start, read as MM/dd/yyyy. "03/05/YYYY 14:30:00 PM" gives mon
								// "03" and the four-digit year. An empty or single-space start
								// stores null for both.
								String mon = null, yr = null;
								if ((EVNT_STRT_TM != null && !EVNT_STRT_TM.equals(""))
										&& (EVNT_STRT_TM != null && !EVNT_STRT_TM.equals(" "))) {
									StringTokenizer token = new StringTokenizer(EVNT_STRT_TM, " ");
									String date = token.nextToken();
									StringTokenizer date_token = new StringTokenizer(date, "/");
									mon = date_token.nextToken();
									date_token.nextToken();
									yr = date_token.nextToken();
								}

								// Each row stores the session's UserID and device id alongside the
								// server fields.
								db.addEvent1(new Eventload(EVNT_ID, UserID, SessionStore
										.getSessionDeviceId(context), EVNT_NAM, EVNT_LCTN, EVNT_DT,
										EVNT_STRT_TM, EVNT_END_TM, EVNT_DESC, EVNT_NOTS, EVNT_LCL_TS,
										mon, yr));

								// After the loop this holds the last stored event's start time; an
								// empty result keeps its earlier value.
								Constant.EVNT_STRT_TM_calendar = "none";
								Constant.EVNT_STRT_TM_calendar = EVNT_STRT_TM;

							}
						}

						// Reached only when the whole result parsed. A JSON error skips it, but
						// the flow still goes on to the success handler.
						runOnUiThread(new Runnable() {
							public void run() {
								TextView msg = (TextView) deleteImgDialog.findViewById(R.id.progesstext);
								if (msg != null)
									msg.setText("85%");

								TextView getReady = (TextView) deleteImgDialog.findViewById(R.id.txtReady);
								if (getReady != null)
									getReady.setText("Synchronizing Events...");

								int per = (CalNames.length * 85) / 100;

								TextView te = (TextView) deleteImgDialog.findViewById(R.id.te);
								if (te != null)
									te.setText(String.valueOf(per) + "/");

								ProgressBar bar1 = (ProgressBar) deleteImgDialog.findViewById(R.id.p1);
								if (bar1 != null)
									bar1.setProgress(85);

								deleteImgDialog.show();
							}
						});

					} catch (Exception e) {

					}

				}

				db.close();

				// The message goes to a handler bound to the main thread, which ends the sync
				// there.
				uploadContactHanler.sendEmptyMessage(0);

			} catch (Exception e) {
				// A failed download ends the sync instead of leaving the dialog open.
				deleteImgDialog.dismiss();
				Utilis.GeneralAlertMessage(context, "No Coverage");
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
	}

	/**
	 * Behaves the same as convertStreamToString.
	 */
	private String convertStreamToString1(InputStream inputstream) {

		String result = "";

		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));
		String line;
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception e) {

			result = total.toString();
		}
		result = total.toString();

		return result;

	}

	/**
	 * Last sync step: it shows 99% and a success toast, then picks the screen from
	 * Constant.fromMetAtcalendar as uploadcalendarevents does. Here calendarMetAtEmpty gets
	 * Constant.contactID_Sync, and both later branches set FLAG_ACTIVITY_CLEAR_TOP.
	 */
	Handler uploadContactHanler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

			TextView msg1 = (TextView) deleteImgDialog.findViewById(R.id.progesstext);
			if (msg1 != null)
				msg1.setText("99%");

			TextView getReady1 = (TextView) deleteImgDialog.findViewById(R.id.txtReady);
			if (getReady1 != null)
				getReady1.setText("Finalizing Events...");

			// The count label reuses the 85% fraction while the bar shows 99. 10 events give "8/".
			int per = (CalNames.length * 85) / 100;

			TextView te = (TextView) deleteImgDialog.findViewById(R.id.te);
			if (te != null)
				te.setText(String.valueOf(per) + "/");

			ProgressBar bar1 = (ProgressBar) deleteImgDialog.findViewById(R.id.p1);
			if (bar1 != null)
				bar1.setProgress(99);

			deleteImgDialog.show();

			Toast.makeText(context, "Success. Your Calendar Events are Synched", Toast.LENGTH_SHORT).show();

			if (Constant.fromMetAtcalendar != null && Constant.fromMetAtcalendar.equals("calendar2MetAt")) {
				Intent calendarMetAt = new Intent(context, calendarMetAt.class);

				calendarMetAt.putExtra("cmonth", cmonth);
				calendarMetAt.putExtra("cyear", cyear);
				calendarMetAt.putExtra("contactid", contactid);

				startActivity(calendarMetAt);
				overridePendingTransition(0, 0);
				finish();

			} else if ((Constant.fromMetAtcalendar != null && Constant.fromMetAtcalendar.equals("fromCal2MetAtEmpty"))
					|| (Constant.fromMetAtcalendar != null && Constant.fromMetAtcalendar.equals("fromCal2MetAt"))) {
				Intent calendarMetAt = new Intent(context, calendarMetAtEmpty.class);

				calendarMetAt.putExtra("cmonth", cmonth);
				calendarMetAt.putExtra("cyear", cyear);
				calendarMetAt.putExtra("contactid", Constant.contactID_Sync);
				calendarMetAt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(calendarMetAt);
				overridePendingTransition(0, 0);
				finish();

			} else {

				Intent cls = new Intent(context, calendar.class);

				cls.putExtra("cmonth", cmonth);
				cls.putExtra("cyear", cyear);
				cls.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(cls);
				overridePendingTransition(0, 0);
				finish();

			}

		}

	};

	/**
	 * Runs calendarGet off the UI thread to ask whether the user has events, then routes like the
	 * local-count check. When offline it shows a toast and stays on this screen.
	 */
	public class calendarCheck extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			// Result is 0 whenever online, even if calendarGet's request failed; hasEvent then
			// keeps its earlier value.
			Integer result = 0;
			if (Netconnection.isOnline(context)) {
				contactList = calendarGet();

			} else
				result = 1;

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);

			if (result == 0) {

				if (hasEvent)
					uploadcalendarevents.sendEmptyMessage(0);
				else
					uploadcalendarevents1.sendEmptyMessage(0);

			} else
				Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT).show();

		}

	}
}
