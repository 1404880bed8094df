/*
 * Runs the home dashboard: onCreate records today's date, reads the session user id, starts a
 * background fetch of the user profile into Constant statics and, when the local contacts table
 * has pending contacts, a package-details fetch that may start TimerService. Each image tile's
 * click checks connectivity, resets routing flags in Constant, and either starts the next activity
 * or runs an AsyncTask that fetches contacts or events, or reads local contacts, off the main
 * thread. The task's onPostExecute then picks a Handler that starts the next screen and usually
 * finishes this one. Background methods and tasks share state through fields such as IsError,
 * IsError1, hasEvent, count, list1, db1 and the routing strings fromDashBoardAddaCardInitial and
 * fromfollowtoloadcontact.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanrorix.addaCard.AddaCardCapturePicture;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.db.Eventload;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.followNoNC.FollowUp;
import com.velrirex.testing.followup.follow;
import com.velrirex.testing.items.selectfollowup;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.example.models.ExampleContactItem;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the anonymous Handler subclasses declared as fields below; each holds an
 * implicit reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class DashBoard extends Activity {
	/**
	 * Dashboard tiles; onDestroy drops their drawing caches.
	 */
	ImageView urProfile, settings, contacts, addaCard, tour, calendar,
			followup;
	/**
	 * Session user id read in onCreate and placed into the profile, package and follow-up requests
	 * and the event request body.
	 */
	private String UserID;
	/**
	 * Overwritten by every item parsed in calendarGet, listthecontacts, listthecontactsload and
	 * CallgetEventbymonthAPIService, so after a loop it holds the last item's value.
	 */
	private static boolean isPKGValid;
	/**
	 * Set by calendarGet and read by calendarCheck.onPostExecute to choose between the calendar
	 * screen and CalendarSync.
	 */
	private static boolean hasEvent;
	private static String PKGMessage;
	/**
	 * Assigned by calendarCheck from calendarGet, whose list has no items; onDestroy clears it.
	 */
	public static List<ContactItemInterface> contactList;
	private ProgressDialog dialog, progressDialog;
	/**
	 * Static so background tasks and handlers can build dialogs and intents; set in onCreate
	 * before any task starts.
	 */
	private static Context context;
	private JSONObject jsonobject;
	/**
	 * What codes for mHandler: SHOW may open the loading dialog, DISMISS closes it, POST_DEAL only
	 * drops queued copies of itself.
	 */
	private static final int SHOW = 0;
	private static final int DISMISS = 1;
	private static final int POST_DEAL = 3;
	static String Message1;
	static String flagContactList;
	static String imageurl;
	/**
	 * "yes" is set by addacardclick when no local contacts were counted; ContactListloadTask then
	 * goes to the card capture screen after reloading contacts instead of the contact list.
	 */
	static String fromDashBoardAddaCardInitial = "none";
	/**
	 * Today's date, filled in onCreate; cmonth is 1-based and reaches the calendar screens as the
	 * "cmonth" extra.
	 */
	int cyear;
	int cmonth;
	int cday;
	Calendar now;
	/**
	 * JSON body for GetEventsByMonth; the calendar tile fills it with USR_ID before
	 * loadeventstodbfirsttime runs.
	 */
	static JSONObject eventRequest;
	static JSONArray array;

	/**
	 * Taken from the isError field of each contact item, so it reflects the last item; with an
	 * empty result array it keeps its earlier value. The tasks' onPostExecute routes on it.
	 */
	boolean IsError1;
	List<ContactItemInterface> list1;

	/**
	 * Package feature values written by CallPKGAPIService; PKGHanler reads BUSNSS_CRD_CNVRSN to
	 * decide whether to start TimerService.
	 */
	public String BUSNSS_CRD_CNVRSN,
			CNTCT_FLLWUP, CNTCT_PRFLE_PAGE, INTEGRT_CNTCT_WIT_CAL;
	/**
	 * Per-item scratch fields filled while CallgetEventbymonthAPIService walks the event array.
	 */
	public String EVNT_DESC, EVNT_DT, EVNT_END_TM, EVNT_ID, EVNT_LCL_TS,
			EVNT_LCTN, EVNT_NAM, EVNT_NOTS, EVNT_STRT_TM;
	public String message;
	JSONArray responseArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dashboard is locked to portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.dashboard);
		context = this;
		// Shared with TimerService through Constant; PKGHanler sets it again before starting the
		// service.
		Constant.contextfortimer = context;
		// Calendar.MONTH counts from 0, so in March it returns 2 and cmonth is stored as 3.
		now = Calendar.getInstance();
		cyear = now.get(Calendar.YEAR);
		cmonth = now.get(Calendar.MONTH) + 1; // Note: zero
		// based!
		cday = now.get(Calendar.DAY_OF_MONTH);
		array = new JSONArray();
		getDeviceName();
		String android_release = Build.VERSION.RELEASE;
		UserID = SessionStore.getSessionId(context);
		if (SessionStore.getCotactListFlag(context) != null) {
			SessionStore.getCotactListFlag(context);
		}
		// The package check runs only when online, contacts are not flagged as changed, the table
		// has rows and some are pending; db1 is closed on each of these branches before leaving.
		if (Netconnection.isOnline(context)) {
			list1 = new ArrayList<ContactItemInterface>();
			if (Constant.ContactsChanged.equals("none")) {
				db1 = new DatabaseHandler(context);
				int count = db1.getContactsCount();
				if (count > 0) {
					int pending_count = db1.getPendingContactsCount();
					if (pending_count > 0) {
						db1.close();
						// GetCurrentPKG calls CallPKGAPIService in the background and, when
						// IsError stays false, posts to PKGHanler.
						new GetCurrentPKG().execute();
					} else {
						db1.close();
					}
				} else {
					db1.close();
				}
			}

		}
		// Runs even offline; SelectUserProfile does its own connectivity check.
		new getuserprofiledetails().execute();
		urProfile = (ImageView) findViewById(R.id.urprofileimg);
		urProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets edit flags and the three update-check flags to "0" before opening
				// MyCard_view; the dashboard finishes so it is not left on the back stack.
				Constant.editpage = "none";
				Constant.profileEdit = "none";
				if (Netconnection.isOnline(context)) {
					Constant.ProfileUpdateCheckFlag = "0";
					Constant.SocialUpdateCheckFlag = "0";
					Constant.CardUpdateCheckFlag = "0";
					Intent explicitIntent = new Intent(context,
							MyCard_view.class);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});
		followup = (ImageView) findViewById(R.id.ImageView01);
		// Routes on Constant.followUplistEmpty: "none" means follow-ups were not yet queried, so
		// GetTask asks the server; "followNonEmpty", set by mHanler after a successful query,
		// opens FollowUp at once; any other value builds the follow contact list from the local
		// table.
		followup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Constant.fromfollowcontacts="none";
				if (Netconnection.isOnline(context)) {

					if (Constant.followUplistEmpty == "none") {
						// Load the follow-up list first
						new GetTask().execute();
					} else if (Constant.followUplistEmpty == "followNonEmpty") {
						// Follow-up list already known to be non-empty
						Constant.followupContactList=true;
						SessionStore.saveActiveId("Pending", context);
						Intent toactiveacct = new Intent(context,
								FollowUp.class);
						startActivity(toactiveacct);
						overridePendingTransition(0, 0);
						finish();
					} else {
						// Load the contact list from the local database
						list1 = new ArrayList<ContactItemInterface>();
						if (Constant.ContactsChanged.equals("none")) {
							db1 = new DatabaseHandler(DashBoard.this);
							int count = db1.getContactsCount();
							if (count > 0) {
								// "yes" makes Contactloadfromdb hand list1 to follow.contactList
								// and route through getContactHanler; db1 stays open because that
								// task reads from it and closes it.
								fromfollowtoloadcontact = "yes";
								new Contactloadfromdb().execute();

							} else {
								db1.close();
							}

						}

					}
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		settings = (ImageView) findViewById(R.id.imageView1);
		settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Netconnection.isOnline(context)) {
					// Clears event and calendar routing flags before Settings; fromCalendar ends
					// as "fromSettings".
					Constant.EventContactListActivity = "none";
					Constant.EventContactDetails = "none";
					Constant.myCardsFlag="";
					Constant.fromMetAtcalendar = "none";
					Constant.fromCalendar = "none";
					Constant.fromCalendar = "fromSettings";
					Constant.EventAddaCardPreviewImage = "none";
					Intent explicitIntent = new Intent(context,
							Settings.class);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}

			}
		});

		contacts = (ImageView) findViewById(R.id.contacts);
		contacts.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the add-a-card routing flag and the image contact ids so later screens
				// don't act on an earlier add-card flow.
				DashBoard.fromDashBoardAddaCardInitial="none";
				Constant.EventconDetailsImage = "none";
				Constant.addimg_ContactId = "0";
				Constant.upload_ContactId = "none";
				if (Netconnection.isOnline(context)) {
					list1 = new ArrayList<ContactItemInterface>();
					// All three branches open ContactListActivity with myCardsFlag "" and
					// followupContactList false; the count lookup does not change the destination.
					if (Constant.ContactsChanged.equals("none")) {
						db1 = new DatabaseHandler(DashBoard.this);
						int count = db1.getContactsCount();
						db1.close();
						if (count > 0) {
							Constant.myCardsFlag = "";
							Constant.followupContactList = false;
							Intent explicitIntent = new Intent(context,
									ContactListActivity.class);
							startActivity(explicitIntent);
							overridePendingTransition(0, 0);
							finish();
						} else {
							Constant.myCardsFlag = "";
							Constant.followupContactList = false;
							Intent explicitIntent = new Intent(context,
									ContactListActivity.class);
							startActivity(explicitIntent);
							overridePendingTransition(0, 0);
							finish();

						}

					} else {
						Constant.myCardsFlag = "";
						Constant.followupContactList = false;
						Intent explicitIntent = new Intent(context,
								ContactListActivity.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();

					}
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		calendar = (ImageView) findViewById(R.id.ImageView06);
		calendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When events are not flagged as changed, local rows send the user straight to the
				// calendar; an empty table triggers a first-time fetch. Changed events go through
				// calendarCheck, which asks the server whether events exist.
				Constant.fromMetAtcalendar = "none";
				if (Netconnection.isOnline(context)) {
					if (Constant.EventsChanged.equals("none")) {
						EventsDatabaseHandler db = new EventsDatabaseHandler(
								context);
						int count = db.getEventsCount();
						db.close();
						if (count > 0) {
							uploadcalendarevents.sendEmptyMessage(0);
						} else {
							// JSONObject.put throws only for a null key or a non-finite number,
							// neither possible here, so the empty catch does not hide a real case.
							try {
								eventRequest = new JSONObject();
								eventRequest.put("USR_ID", UserID);
							} catch (Exception e) {
							}
							new loadeventstodbfirsttime().execute();
						}
					} else {
						new calendarCheck().execute();
					}
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}

			}
		});
		addaCard = (ImageView) findViewById(R.id.addaCardImg);
		addaCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Netconnection.isOnline(context)) {
				// addacardclick counts local contacts off the main thread and then chooses between
				// the capture screen and a contact reload.
				new addacardclick().execute();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		tour = (ImageView) findViewById(R.id.tourid);
		tour.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// Frees the dashboard's drawables and asks for collection before Tour opens, since
				// this activity finishes right after.
				RemoveView.unbindDrawables(findViewById(R.id.DashLayout));
				System.gc();
				System.runFinalization();
				Runtime rt = Runtime.getRuntime();
				long usedMemory = rt.totalMemory() - rt.freeMemory();
				Constant.myCardsFlag = "";
				Intent explicitIntent = new Intent(context, Tour.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			}
		});

	}

	@Override
	public void onDestroy() {
		urProfile.destroyDrawingCache();
		settings.destroyDrawingCache();
		contacts.destroyDrawingCache();
		addaCard.destroyDrawingCache();
		tour.destroyDrawingCache();
		followup.destroyDrawingCache();
		calendar.destroyDrawingCache();
		UserID = null;
		jsonobject = null;
		isPKGValid = false;
		hasEvent = false;
		PKGMessage = null;
		if (contactList != null) {
			// clear() empties the list object itself, so any other holder of the same list sees it
			// empty.
			contactList.clear();
		}
		flagContactList = null;
		Message1 = null;
		imageurl = null;
		cyear = 0;
		cmonth = 0;
		cday = 0;
		now = null;
		eventRequest = null;
		array = null;
		IsError1 = false;
		// Not cleared: Contactloadfromdb hands this list to the next screen.
		list1 = null;
		db1 = null;
		loadedfromdb = null;
		if (pending != null) {
			pending.clear();
		}
		fromDashBoardAddaCardInitial = null;

		if (responseArray != null) {
			responseArray = null;
		}
		EVNT_DESC = null;
		EVNT_DT = null;
		EVNT_END_TM = null;
		EVNT_ID = null;
		message = null;
		EVNT_LCTN = null;
		EVNT_NAM = null;
		EVNT_NOTS = null;
		EVNT_STRT_TM = null;
		EVNT_LCL_TS = null;
		Message = null;
		IsError = false;
		packageDialog = null;
		super.onDestroy();
		System.runFinalization();
		RemoveView.unbindDrawables(findViewById(R.id.package_alert));
		RemoveView.unbindDrawables(findViewById(R.id.DashLayout));
		System.gc();
	}

	/**
	 * Asks the server whether the user has events; the results travel through the statics
	 * hasEvent, Message1, isPKGValid and PKGMessage, last item winning, while the returned list
	 * gets no items.
	 */
	public List<ContactItemInterface> calendarGet() {
		String UserID = SessionStore.getSessionId(context);
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		list.clear();

		String CheckEventsAvailabilityURL = com.velrirex.testing.utility.Constant.BASEURLAPI
				+ "CheckEventsAvailability/JSON?USR_ID="
				+ UserID;
		boolean flag;
		// GetMethod reports success; the response body is then read from Methods.sResponse, so
		// parsing is skipped entirely on failure.
		flag = Methods.GetMethod(CheckEventsAvailabilityURL);
		try {
			if (flag) {
				jsonobject = new JSONObject(Methods.sResponse);
				JSONArray CheckEventsAvailabilityJSONResult = jsonobject.getJSONArray(
						"CheckEventsAvailabilityJSONResult");
				for (int i = 0; i < CheckEventsAvailabilityJSONResult.length(); i++) {
					jsonobject = CheckEventsAvailabilityJSONResult.getJSONObject(i);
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
	 * POSTs eventRequest as JSON, empties the local events table, then stores one row per returned
	 * event along with month and year taken from its start time. It runs on
	 * loadeventstodbfirsttime's background thread and sets IsError, which that task's
	 * onPostExecute reads.
	 */
	public void CallgetEventbymonthAPIService() {
		if (Netconnection.isOnline(context)) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost request;
				request = new HttpPost(
						com.velrirex.testing.utility.Constant.BASEURLAPI
								+ "GetEventsByMonth/JSON");
				StringEntity se;
				// Precondition: eventRequest must be non-null; the calendar tile builds it just
				// before starting loadeventstodbfirsttime.
				se = new StringEntity(eventRequest.toString());
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json;charset=UTF-8"));
				request.setEntity(se);
				HttpResponse response = httpclient.execute(request);
				HttpEntity entity = response.getEntity();
				InputStream inputstream = entity.getContent();
				String result = convertStreamToString(inputstream);

				EventsDatabaseHandler db = new EventsDatabaseHandler(context);
				// The table is emptied before parsing, so it holds only this response's events; if
				// parsing stops partway it holds just the rows inserted until then.
				db.deleteAllEvents();
				// Declared outside the loop, so an event with a blank start time is stored with
				// the month and year of the previous event, or null for the first one.
				String mon = null;
				String yr = null;
				if (result != null) {

					try {
						jsonobject = new JSONObject(result);
						responseArray = jsonobject
								.getJSONArray("GetEventByMonthJSONResult");

						for (int i = 0; i < responseArray.length(); i++) {
							jsonobject = responseArray.getJSONObject(i);

							if (jsonobject != null) {
								EVNT_DESC = jsonobject.getString("EVNT_DESC");
								EVNT_DT = jsonobject.getString("EVNT_DT");
								EVNT_END_TM = jsonobject
										.getString("EVNT_END_TM");
								EVNT_ID = jsonobject.getString("EVNT_ID");
								EVNT_LCTN = jsonobject.getString("EVNT_LCTN");
								EVNT_NAM = jsonobject.getString("EVNT_NAM");
								EVNT_NOTS = jsonobject.getString("EVNT_NOTS");
								EVNT_STRT_TM = jsonobject
										.getString("EVNT_STRT_TM");
								EVNT_LCL_TS = jsonobject
										.getString("EVNT_LCL_TS");
								IsError = jsonobject.getBoolean("isError");
								Message = jsonobject.getString("message");
								isPKGValid = jsonobject.getBoolean("isPKGValid");
								// The first space-separated token is the date; splitting it on "/"
								// yields month, day and year, the day token is skipped. A start
								// time without "/" throws, and the catch below ends the loop.
								if (!EVNT_STRT_TM.equals("")
										&& !EVNT_STRT_TM.equals(" ")) {

									// Start time is "month/day/year time"
									StringTokenizer tokens = new StringTokenizer(
											EVNT_STRT_TM, " ");
									String date = tokens.nextToken();
									StringTokenizer tokens1 = new StringTokenizer(
											date, "/");
									mon = tokens1.nextToken();
									tokens1.nextToken();
									yr = tokens1.nextToken();
								}
								db.addEvent1(new Eventload(EVNT_ID,
										UserID, SessionStore
												.getSessionDeviceId(context),
										EVNT_NAM, EVNT_LCTN, EVNT_DT,
										EVNT_STRT_TM, EVNT_END_TM, EVNT_DESC,
										EVNT_NOTS, EVNT_LCL_TS, mon, yr));
								// After the loop this holds the start time of the last stored
								// event.
								Constant.EVNT_STRT_TM_calendar = "none";
								Constant.EVNT_STRT_TM_calendar = EVNT_STRT_TM;
							}
						}

					} catch (Exception e) {

					}
				}
				db.close();
			} catch (Exception e) {

			} finally {
				// Runs on success and failure alike, releasing the client's connections.
				httpclient.getConnectionManager().shutdown();
			}
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
	}

	/**
	 * Joins lines without their line breaks, which keeps JSON intact; a read error returns the
	 * text read so far.
	 */
	private String convertStreamToString(InputStream inputstream) {
		String line = "";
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

	@SuppressLint("NewApi")
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		}
		return capitalize(manufacturer) + " " + model;
	}

	/**
	 * Null or empty gives ""; only the first character is upper-cased, so "abc" becomes "Abc" and
	 * "Abc" is returned unchanged.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	@SuppressLint("NewApi")
	public List<ContactItemInterface> listthecontacts() {
		String UserID = SessionStore.getSessionId(context);

		ExampleContactItem contactItem;
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		String GetUserContact = Constant.BASEURLAPI
				+ "GetUserContacts/JSON?UserId="
				+ UserID;

		boolean flag;
		flag = Methods.GetMethod(GetUserContact);
		try {
			if (flag) {
				jsonobject = new JSONObject(Methods.sResponse);
				JSONArray GetUserContactsJSONResult = jsonobject.getJSONArray(
						"GetUserContactsJSONResult");

				for (int i = 0; i < GetUserContactsJSONResult.length(); i++) {
					jsonobject = GetUserContactsJSONResult.getJSONObject(i);
					String cntid = jsonobject.getString("CNTCT_ID");
					IsError1 = jsonobject.getBoolean("isError");
					Message1 = jsonobject.getString("message");
					isPKGValid = jsonobject.getBoolean("isPKGValid");
					PKGMessage = jsonobject.getString("PKGMessage");

					// Constant.UserNameContact is a shared static, so after the loop it holds the
					// last contact's name.
					Constant.UserNameContact = jsonobject.getString("USR_NAM");
					String Status = jsonobject
							.getString("CNTCT_IMG_TXT_STS");
					imageurl = jsonobject.getString("CNTCT_IMG_URL");
					String companyname = jsonobject.getString("USR_CMPNY_NM");
					// replace removes every occurrence of the text "null", so a JSON null sent as
					// the string "null" becomes "".
					companyname = companyname.replace("null", "");
					imageurl = imageurl.replace("null", "");
					boolean userStatus;
					// Non-blank name: its first letter is upper-cased ("abc" becomes "Abc") and
					// non-blank status text replaces the company name with userStatus true,
					// otherwise userStatus is false. A blank name yields "" and the status text as
					// company, with userStatus true even if that text is blank.
					if (!Constant.UserNameContact.equals("")
							&& !Constant.UserNameContact.equals(" ")
							&& Constant.UserNameContact.length() > 0) {
						Constant.UserNameContact = Constant.UserNameContact
								.substring(0, 1).toUpperCase()
								+ Constant.UserNameContact.substring(1);
						if (!(Status.equals(""))
								&& (!(Status.equals(" ")))
								&& Status.length() > 0) {
							companyname = Status;
							userStatus = true;
						} else {
							userStatus = false;
						}
					} else {
						// No name: show the card status text instead
						Constant.UserNameContact = "";
						companyname = Status;
						userStatus = true;
					}
					contactItem = new ExampleContactItem(
							Constant.UserNameContact,
							Constant.UserNameContact,
							imageurl,
							companyname,
							cntid,
							userStatus);
					list.add(contactItem);

				}
			}
		} catch (JSONException e) {

		}

		return list;
	}

	public void SelectUserProfile() {

		// mHandler was created on the main thread, so this call from a background thread shows the
		// dialog there, and only when myCardsFlag is "1".
		mHandler.sendEmptyMessage(SHOW);

		if (Netconnection.isOnline(context)) {

			// Constant.SelectUserProfile is the endpoint prefix; only the UserId parameter is
			// appended here.
			String SelectUserProfileURL = Constant.SelectUserProfile
					+ "UserId=" + UserID;

			boolean flag;

			flag = Methods.GetMethod(SelectUserProfileURL);
			try {
				if (flag) {
					JSONArray getuserimageresponse = new JSONObject(Methods.sResponse)
							.getJSONArray("SelectUserProfileJSONResult");
					for (int i = 0; i < getuserimageresponse.length(); i++) {
						// Each field is copied into a Constant static for the profile screens;
						// onBackPressed's exit path resets these to "".
						JSONObject jsonobject = getuserimageresponse.getJSONObject(i);

						Constant.IsError = jsonobject
								.getBoolean("isError");
						Constant.IsPKGvalid = jsonobject
								.getBoolean("isPKGValid");
						Constant.PKGmsg = jsonobject.getString("PKGMessage");
						Constant.FB = jsonobject.getString("FB_FL");
						Constant.GPlus = jsonobject.getString("GPLUS_FL");
						Constant.LinkedIn = jsonobject.getString("LNKD_FL");
						Constant.Twitter = jsonobject.getString("TWTR_FL");
						Constant.ComapanyName = jsonobject.getString("USR_CMPNY_NM");
						Constant.jobTittleProfile = jsonobject.getString("USR_JOB_TITLE");
						Constant.DOB = jsonobject.getString("USR_DOB");
						Constant.Email1 = jsonobject.getString("USR_EML1");
						Constant.Email2 = jsonobject.getString("USR_EML2");
						Constant.Email3 = jsonobject.getString("USR_EML3");
						Constant.yourEmail = jsonobject.getString("USR_EML_ID");
						Constant.HomeAddress = jsonobject.getString("USR_HOME_ADDR");
						Constant.hmeCity = jsonobject.getString("USR_HOME_ADDR_CITY");
						Constant.hmeState = jsonobject.getString("USR_HOME_ADDR_STATE");
						Constant.hmePostal = jsonobject.getString("USR_HOME_ADDR_POSTAL");
						Constant.hmeCountry = jsonobject.getString("USR_HOME_ADDR_COUNTRY");
						Constant.HomeEmail = jsonobject.getString("USR_HOME_EML");
						Constant.HomeFax = jsonobject.getString("USR_HOME_FAX");
						Constant.HomePhoneNo = jsonobject.getString("USR_HOME_PH");
						Constant.Intr = jsonobject.getString("USR_INTR");
						Constant.MainPhoneNo = jsonobject.getString("USR_MAIN_PH");
						Constant.MobileNo = jsonobject.getString("USR_MOB_PH");
						Constant.UserName = jsonobject.getString("USR_NAM");
						Constant.UserTag = jsonobject.getString("USR_TAG_TXT");
						Constant.UserUrl = jsonobject.getString("USR_URL");
						Constant.WorkAddress = jsonobject.getString("USR_WRK_ADDR");
						Constant.wrkCity = jsonobject.getString("USR_WRK_ADDR_CITY");
						Constant.wrkState = jsonobject.getString("USR_WRK_ADDR_STATE");
						Constant.wrkPostal = jsonobject.getString("USR_WRK_ADDR_POSTAL");
						Constant.wrkCountry = jsonobject.getString("USR_WRK_ADDR_COUNTRY");
						Constant.WorkEmail = jsonobject.getString("USR_WRK_EML");
						Constant.Fax = jsonobject.getString("USR_WRK_FAX");
						Constant.WorkPhoneNo = jsonobject.getString("USR_WRK_PH");
						jsonobject.getString("message");
					}
				}

			} catch (JSONException e) {

			}
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
	}
	@SuppressLint({"InlinedApi", "NewApi"})
	public List<ContactItemInterface> listthecontactsload() {

		String UserID = SessionStore.getSessionId(context);

		ExampleContactItem contactItem;
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		String GetUserContact = Constant.BASEURLAPI
				+ "GetUserContacts/JSON?UserId="
				+ UserID;
		boolean flag;
		flag = Methods.GetMethod(GetUserContact);
		try {
			if (flag) {
				jsonobject = new JSONObject(Methods.sResponse);
				JSONArray GetUserContactsJSONResult = jsonobject
						.getJSONArray("GetUserContactsJSONResult");

				DatabaseHandler db2 = new DatabaseHandler(DashBoard.this);
				db2.deleteAllContact();

				for (int i = 0; i < GetUserContactsJSONResult.length(); i++) {
					jsonobject = GetUserContactsJSONResult.getJSONObject(i);
					String cntid = jsonobject.getString("CNTCT_ID");
					IsError1 = jsonobject.getBoolean("isError");
					Message1 = jsonobject.getString("message");
					isPKGValid = jsonobject.getBoolean("isPKGValid");
					PKGMessage = jsonobject.getString("PKGMessage");
					Constant.UserNameContact = jsonobject.getString("USR_NAM");
					String Status = jsonobject
							.getString("CNTCT_IMG_TXT_STS");
					imageurl = jsonobject.getString("CNTCT_IMG_URL");
					String companyname = jsonobject.getString("USR_CMPNY_NM");
					companyname = companyname.replace("null", "");
					imageurl = imageurl.replace("null", "");

					boolean userStatus;
					if (!Constant.UserNameContact.equals("")
							&& !Constant.UserNameContact.equals(" ")
							&& Constant.UserNameContact.length() > 0) {
						Constant.UserNameContact = Constant.UserNameContact
								.substring(0, 1).toUpperCase()
								+ Constant.UserNameContact.substring(1);
						if (!(Status.equals(""))
								&& (!(Status.equals(" ")))
								&& Status.length() > 0) {
							companyname = Status;
							userStatus = true;
						} else {
							userStatus = false;
						}
					} else {
						// No name: show the card status text instead
						Constant.UserNameContact = "";
						companyname = Status;
						userStatus = true;
					}

					// An item carrying "No contact found" is kept out of the table but still added
					// to the returned list.
					if (!Message1.equals("No contact found")) {
						// userStatus is stored as the text "true" or "false"; Contactloadfromdb
						// turns it back with Boolean.valueOf.
						db2.addContact(new Contactload(
								Constant.UserNameContact,
								Constant.UserNameContact,
								imageurl,
								companyname,
								cntid,
								String.valueOf(userStatus)));

					}
					contactItem = new ExampleContactItem(
							Constant.UserNameContact,
							Constant.UserNameContact,
							imageurl,
							companyname,
							cntid,
							userStatus);
					list.add(contactItem);

				}
			}
		} catch (JSONException e) {

		}

		return list;
	}

	/**
	 * Fetches the user's package details into the feature fields and Constant.pkg_value/validDate;
	 * it also sets IsError, which GetCurrentPKG checks before posting to PKGHanler.
	 */
	public void CallPKGAPIService() {
		if (Netconnection.isOnline(context)) {
			String SelectUserPackageDetailsURL = Constant.BASEURLAPI
					+ "SelectUserPackageDetails/JSON?USR_ID=" + UserID;
			boolean flag;
			flag = Methods.GetMethod(SelectUserPackageDetailsURL);
			try {
				if (flag) {
					jsonobject = new JSONObject(Methods.sResponse);
					JSONArray SelectPackageDetailsJSONResult = jsonobject.getJSONArray(
							"SelectPackageDetailsJSONResult");
					for (int i = 0; i < SelectPackageDetailsJSONResult.length(); i++) {
						jsonobject = SelectPackageDetailsJSONResult.getJSONObject(i);
						String validTo = jsonobject.getString("VALID_TO");
						String PkgValue = jsonobject.getString("PKG_VAL");
						message = jsonobject.getString("message");
						IsError = jsonobject.getBoolean("isError");
						BUSNSS_CRD_CNVRSN = jsonobject.getString("BUSNSS_CRD_CNVRSN");
						CNTCT_FLLWUP = jsonobject.getString("CNTCT_FLLWUP");
						CNTCT_PRFLE_PAGE = jsonobject.getString("CNTCT_PRFLE_PAGE");
						INTEGRT_CNTCT_WIT_CAL = jsonobject.getString("INTEGRT_CNTCT_WIT_CAL");

						Constant.pkg_value = PkgValue;
						Constant.validDate = validTo;
					}
				}
			} catch (JSONException e) {
			}
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	Dialog packageDialog;

	@Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        // Back shows an exit dialog instead of leaving: "yes" clears the profile statics filled by
        // SelectUserProfile and finishes, "no" only dismisses.
        packageDialog = new Dialog(this);
        packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        packageDialog.setContentView(R.layout.exit_window);
        packageDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        packageDialog.setCancelable(true);
        Button submit = (Button) packageDialog.findViewById(R.id.yes);
        submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	Constant.myCardsFlag= "";
                Constant.FB = "";
                Constant.GPlus = "";
                Constant.LinkedIn = "";
                Constant.Twitter = "";
                Constant.ComapanyName = "";
                Constant.DOB = "";
                Constant.Email1 = "";
                Constant.Email2 = "";
                Constant.Email3 = "";
                Constant.yourEmail = "";
                Constant.HomeAddress = "";
                Constant.hmeCity = "";
                Constant.hmeState = "";
                Constant.hmePostal = "";
                Constant.hmeCountry = "";
                Constant.HomeEmail = "";
                Constant.HomeFax = "";
                Constant.HomePhoneNo = "";
                Constant.Intr = "";
                Constant.MainPhoneNo = "";
                Constant.MobileNo = "";
                Constant.UserName = "";
                Constant.UserTag = "";
                Constant.UserUrl = "";
                Constant.WorkAddress = "";
                Constant.wrkCity = "";
                Constant.wrkState = "";
                Constant.wrkPostal = "";
                Constant.wrkCountry = "";
                Constant.WorkEmail = "";
                Constant.Fax = "";
                Constant.WorkPhoneNo = "";
                finish();
                packageDialog.dismiss();
            }
        });
        Button cancel = (Button) packageDialog.findViewById(R.id.no);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                packageDialog.dismiss();
            }
        });
        packageDialog.show();
    }

	@SuppressLint("NewApi")
	public class ContactListTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			// Stored in the shared progressDialog field; each task that shows a dialog replaces
			// whatever instance that field held.
			progressDialog = ProgressDialog.show(context,
					"Loading",
					"Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (Netconnection.isOnline(context)) {
				follow.contactList = listthecontacts();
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
			if (result == 0) {

				if (!IsError1) {
					getContactHanler.sendEmptyMessage(0);
				} else {
					Constant.Follow_Dashboard = "Dashboard_load";
					Constant.setFollowupContactList(true);
					Intent explicitIntent = new Intent(context,
							Contacts.class);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
					Toast.makeText(
							context,
							"Please add/upload your Contacts to use the follow-up feature",
							Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(context, "No Coverage",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	List<String> pending;
	/**
	 * Opened by click handlers, tasks and mHanler; Contactloadfromdb expects it already open and
	 * closes it after reading.
	 */
	DatabaseHandler db1;
	/**
	 * Set to "yes" only inside the row loop of Contactloadfromdb, so it stays "no" when the table
	 * is empty.
	 */
	String loadedfromdb = "no";

	/**
	 * Empties the local contacts table and reloads it from the server through listthecontactsload.
	 * Afterwards a pending add-card flow goes to the capture screen whatever IsError1 says;
	 * otherwise success opens the contact list and an error opens Contacts.
	 */
	public class ContactListloadTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context,
					"Loading Contacts...",
					"Please Wait");

		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (Netconnection.isOnline(context)) {
				DatabaseHandler db2 = new DatabaseHandler(DashBoard.this);
				db2.deleteAllContact();
				db2.close();
				ContactListActivity.contactList = listthecontactsload();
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

			if (result == 0) {
				if (!IsError1) {
					
					if(fromDashBoardAddaCardInitial.equals("yes")){
						fromDashBoardAddaCardInitial="none";
						Intent explicitIntent = new Intent(context,
								AddaCardCapturePicture.class);
						Constant.fromEventContact = "fromAddacard";
						explicitIntent.putExtra("addcard", "add");
						explicitIntent.putExtra("category_type", 1);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					}else{
						// Marks the local table as in sync, so later tile clicks read contacts
						// from it instead of the server.
						Constant.ContactsChanged = "none";
						getContactLoadHanler.sendEmptyMessage(0);
					}
					
				} else {
					if(fromDashBoardAddaCardInitial.equals("yes")){
						fromDashBoardAddaCardInitial="none";
						Intent explicitIntent = new Intent(context,
								AddaCardCapturePicture.class);
						Constant.fromEventContact = "fromAddacard";
						explicitIntent.putExtra("addcard", "add");
						explicitIntent.putExtra("category_type", 1);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					}else{
						Constant.myCardsFlag="";
						Intent explicitIntent = new Intent(context,
								Contacts.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					}
					
				}
			} else {
				Toast.makeText(context, "No Coverage",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Asks the server whether events exist, then opens the calendar only when they do and the
	 * local table has rows; otherwise CalendarSync opens.
	 */
	public class calendarCheck extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (Netconnection.isOnline(context)) {
				contactList = calendarGet();
				return 0;
			} else {
				return 1;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 0) {

				if (hasEvent) {
					EventsDatabaseHandler db = new EventsDatabaseHandler(context);
					int count = db.getEventsCount();
					db.close();
					if (count > 0) {

						uploadcalendarevents.sendEmptyMessage(0);
					} else {

						uploadcalendarevents1.sendEmptyMessage(0);
					}

				} else if (!hasEvent) {

					uploadcalendarevents1.sendEmptyMessage(0);
				}

			} else {
				Toast.makeText(context, "No Coverage",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Turns the rows of the already open db1 into list1 and hands it to follow.contactList or
	 * ContactListActivity.contactList depending on fromfollowtoloadcontact. Found rows route
	 * through the matching handler; an empty table sends the user to Contacts.
	 */
	public class Contactloadfromdb extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context,
					"Loading",
					"Please Wait");

		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (Netconnection.isOnline(getApplicationContext())) {
				List<Contactload> contacts = db1.getAllContacts();
				for (Contactload cn : contacts) {
					list1.add(new ExampleContactItem(
							cn.get_nickname(),
							cn.get_fullname(),
							cn.get_imageUrl(),
							cn.get_compname(),
							cn.get_contid(),
							Boolean.valueOf(cn.get_cs())));
					loadedfromdb = "yes";
				}
				if (fromfollowtoloadcontact.equals("yes")) {
					follow.contactList = list1;
				} else {
					ContactListActivity.contactList = list1;
				}
				// db1 is closed only on the online branch; the offline branch returns 1 without
				// closing it.
				db1.close();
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
			if (loadedfromdb.equals("yes")) {
				loadedfromdb = "no";
				if (fromfollowtoloadcontact.equals("yes")) {
					// Resetting both flags here keeps a later load from reusing this route.
					fromfollowtoloadcontact = "no";
					getContactHanler.sendEmptyMessage(0);
				} else {

					getContactLoadHanler.sendEmptyMessage(0);
				}

			} else {

				if (fromfollowtoloadcontact.equals("yes")) {
					Constant.setFollowupContactList(true);
					Intent explicitIntent = new Intent(context,
							Contacts.class);
					startActivity(explicitIntent);
					finish();
					Toast.makeText(
							context,
							"Please add/upload your Contacts to use the follow-up feature",
							Toast.LENGTH_LONG).show();
				} else {

					Constant.myCardsFlag="";
					Intent explicitIntent = new Intent(context,
							Contacts.class);
					startActivity(explicitIntent);
					finish();
				}
			}
		}

	}

	private static String Message;
	/**
	 * Written by both CallgetEventbymonthAPIService and CallPKGAPIService, so it holds whichever
	 * call ran last.
	 */
	private static boolean IsError = false;
	String fromfollowtoloadcontact = "no";

	/**
	 * First-time event load: fetches and stores events, then routes on IsError from the last event
	 * item: false opens the calendar, true opens CalendarSync. The returned code is not consulted,
	 * so when offline IsError keeps its earlier value.
	 */
	public class loadeventstodbfirsttime extends AsyncTask<Void, Void, Integer> {

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context,
					"Loading Events...",
					"Please wait");

		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (Netconnection.isOnline(context)) {
				CallgetEventbymonthAPIService();
				return 1;
			} else {
				return 0;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null) {

				progressDialog.dismiss();
			}

			if (!IsError) {
				uploadcalendarevents.sendEmptyMessage(0);
			} else if (IsError) {
				uploadcalendarevents1.sendEmptyMessage(0);
			}

		}
	}

	/**
	 * Written by addacardclick's background step and read in its onPostExecute, which resets it to
	 * 0 on both branches.
	 */
	int count = 0;

	/**
	 * Opens the calendar at the current month and year and finishes the dashboard.
	 */
	Handler uploadcalendarevents = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (Netconnection.isOnline(context)) {
				Constant.fromMetAtcalendar = "none";
				Intent explicitIntent = new Intent(context,
						calendar.class);
				explicitIntent.putExtra("cmonth", cmonth);
				explicitIntent.putExtra("cyear", cyear);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	};

	/**
	 * Opens CalendarSync with check "dashboard"; unlike uploadcalendarevents it does not finish
	 * the dashboard, so the dashboard stays beneath it.
	 */
	Handler uploadcalendarevents1 = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (Netconnection.isOnline(context)) {
				Constant.fromMetAtcalendar = "none";
				Intent explicitIntent = new Intent(context,
						CalendarSync.class);
				explicitIntent.putExtra("check", "dashboard");
				explicitIntent.putExtra("cmonth", cmonth);
				explicitIntent.putExtra("cyear", cyear);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	};

	/**
	 * Handles GetTask's result: when selectfollowup reports no error, it records "followNonEmpty"
	 * so the next follow-up click skips the query and opens FollowUp. Otherwise it falls back to
	 * the follow contact list, from the local table when it has rows or from the server via
	 * ContactListTask.
	 */
	Handler mHanler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (Netconnection.isOnline(context)) {
				System.gc();
				if (!selectfollowup.getIsError()) {
					Constant.followUplistEmpty = "followNonEmpty";
					SessionStore.saveActiveId("Pending", context);
					Intent toactiveacct = new Intent(context,
							FollowUp.class);
					startActivity(toactiveacct);
					overridePendingTransition(0, 0);
					finish();

				} else {
					// No follow-ups: fall back to the contact list
					list1 = new ArrayList<ContactItemInterface>();
					if (Constant.ContactsChanged.equals("none")) {

						db1 = new DatabaseHandler(DashBoard.this);
						int count = db1.getContactsCount();
						if (count > 0) {
							db1.close();
							// With local contacts present, the follow screen loads them itself;
							// followUPList "none" and Follow_Dashboard tell it it was opened from
							// here.
							Constant.followUPList = "none";
							Constant.Follow_Dashboard = "Dashboard_load";
							Intent toactiveacct = new Intent(
									context,
									follow.class);
							startActivity(toactiveacct);
							overridePendingTransition(0, 0);
							finish();
						} else {
							db1.close();
							// Fetch the contact list from the server
							new ContactListTask().execute();
						}
					} else {
						// Contacts flagged as changed skip both sources and send the user to
						// Contacts with a prompt.
						Constant.Follow_Dashboard = "Dashboard_load";
						Constant.setFollowupContactList(true);
						Intent explicitIntent = new Intent(context,
								Contacts.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
						Toast.makeText(context,
								"Please add/upload your Contacts to use the follow-up feature",
								Toast.LENGTH_LONG).show();

					}

				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	};

	/**
	 * Opens the follow screen after a contact list was placed in follow.contactList; the "Pending"
	 * active id is saved first.
	 */
	Handler getContactHanler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (Netconnection.isOnline(context)) {
				SessionStore.saveActiveId("Pending", context);
				Constant.followUPList = "none";
				Constant.Follow_Dashboard = "Dashboard_load";
				Intent toactiveacct = new Intent(context,
						follow.class);
				startActivity(toactiveacct);
				overridePendingTransition(0, 0);
				finish();
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	};

	/**
	 * Opens ContactListActivity after its static list was filled, tagging the visit with
	 * fromDashboardContactList.
	 */
	Handler getContactLoadHanler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (Netconnection.isOnline(context)) {
				Constant.myCardsFlag="";
				Constant.followupContactList = false;
				Constant.fromDashboardContactList = "fromDashboardContactList";
				Intent explicitIntent = new Intent(context,
						ContactListActivity.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	};

	@SuppressLint("NewApi")
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case SHOW:

				if (Constant.myCardsFlag.equals("1")) {

					if (dialog == null) {
						dialog = ProgressDialog.show(
								context,
								"Loading",
								"Please wait...",
								true);
					}
					if (dialog != null && !dialog.isShowing()) {
						dialog.isShowing();
					}
				}
				mHandler.removeMessages(SHOW);
				break;
			case DISMISS:
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
				}
				mHandler.removeMessages(DISMISS);
				break;

			case POST_DEAL:
				mHandler.removeMessages(POST_DEAL);
				break;

			default:
				break;
			}
			return false;
		}
	});

	@SuppressLint("NewApi")
	private class getuserprofiledetails extends
			AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			SelectUserProfile();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			mHandler.sendEmptyMessage(POST_DEAL);
			mHandler.sendEmptyMessage(DISMISS);

		}
	}

	/**
	 * Package check started from onCreate; on 0 (online) with IsError false it posts to PKGHanler,
	 * otherwise nothing follows.
	 */
	public class GetCurrentPKG extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (Netconnection.isOnline(context)) {
				CallPKGAPIService();
				return 0;
			} else {
				return 1;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 0) {
				if (!IsError) {
					PKGHanler.sendEmptyMessage(0);
				}
			}
		}

	}

	@SuppressLint("NewApi")
	public class GetTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context,
					"Loading",
					"Please wait");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (Netconnection.isOnline(context)) {
				APICalling.selectfollow(UserID);
				return 1;
			} else {
				return 0;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			mHanler.sendEmptyMessage(0);
		}
	}

	/**
	 * Starts TimerService only when BUSNSS_CRD_CNVRSN is present and not "0"; a value such as "5"
	 * is copied to Constant first so the service can read it.
	 */
	Handler PKGHanler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			if (BUSNSS_CRD_CNVRSN != null && !BUSNSS_CRD_CNVRSN.equals("0")) {

				Constant.BUSNSS_CRD_CNVRSN = BUSNSS_CRD_CNVRSN;
				Constant.contextfortimer = DashBoard.this;
				Intent timerIntent = new Intent(context,
						TimerService.class);
				startService(timerIntent);
			}
		}
	};


	/**
	 * Add-a-card flow: clears add-card ids and counts local contacts off the main thread. A
	 * positive count opens the capture screen; a zero count (empty table, contacts flagged as
	 * changed, or offline) sets fromDashBoardAddaCardInitial to "yes" and reloads contacts, after
	 * which ContactListloadTask opens the capture screen.
	 */
	public class addacardclick extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context,
					"Loading...",
					"Please wait");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (Netconnection.isOnline(context)) {

        		Constant.myCardsFlag= "";
        		Constant.addimg_ContactId = "";
        		Constant.upload_ContactId = "";
        		Constant.evenContactList="none";
				System.gc();
				list1=new ArrayList<ContactItemInterface>();
				if (Constant.ContactsChanged.equals("none")) {
					// Reset before counting so a value left from an earlier click cannot skip the
					// reload.
					count=0;
					db1 = new DatabaseHandler(DashBoard.this);
					count = db1.getContactsCount();
					db1.close();

			}

			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (count > 0) {
				count=0;
				Intent explicitIntent = new Intent(context,AddaCardCapturePicture.class);
				Constant.fromEventContact = "fromAddacard";
				explicitIntent.putExtra("addcard", "add");
				explicitIntent.putExtra("category_type", 1);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();

			} else {
				count=0;
				fromDashBoardAddaCardInitial="yes";
				new ContactListloadTask().execute();
			}

		}

	}
}
