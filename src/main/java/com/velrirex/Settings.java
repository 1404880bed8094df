/*
 * Runs the account settings screen. At start it loads the user's current package from the server
 * and shows its feature values. It also sends a query, feedback or promo code message, returns to
 * whichever screen the static Constant flags name, and logs the user out. Each network job runs in
 * an AsyncTask whose doInBackground calls a service method that writes its results into shared
 * activity fields (IsError, message, Message and the package strings); onPostExecute then reads
 * them on the main thread and posts to a Handler that updates the UI or leaves the screen. Logout
 * must cancel follow-up alarms and call the logout endpoint before the session is cleared, because
 * both requests read the user ID from SessionStore.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorix.addaCard.successfully_uploaded;
import com.lanrorix.scancard.scan_successfully_uploaded;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.followup.AlarmReceiver1;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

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
 * The Handler fields below are anonymous subclasses created with the activity on the main thread,
 * so the messages they receive are handled there; HandlerLeak lint is suppressed for them.
 */
@SuppressLint("HandlerLeak")
public class Settings extends Activity {

	/**
	 * Validity dates copied from the last element of SelectPackageDetailsJSONResult by
	 * CallPKGAPIService; valid_To is also copied to Constant.validDate.
	 */
	String valid_From, valid_To;
	/**
	 * Package value from the same response, also copied to Constant.pkg_value for other screens.
	 */
	String pkg_value;
	/**
	 * pkg_name is shown by PKGHanler; message holds the message of whichever package or logout
	 * response was parsed last, and GetCurrentPKG toasts it when the package call reports an
	 * error.
	 */
	String pkg_name, message;
	TextView ctcprfpage;
	/**
	 * Feature values of the current package, written on the background thread and set as text by
	 * PKGHanler.
	 */
	String BUSNSS_CRD_CNVRSN, CNTCT_FLLWUP, CNTCT_PRFLE_PAGE,
			INTEGRT_CNTCT_WIT_CAL;
	Context ctx;
	Button logOut, back, submit;
	RelativeLayout contact, freelay, prelay, platilay;
	/**
	 * One dialog reference shared by all three tasks: each onPreExecute replaces it, and
	 * onPostExecute and onDestroy dismiss it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Scratch object, reassigned first to the whole response and then to each array element.
	 */
	JSONObject jsonobject;
	/**
	 * Written on the background thread by every network method and read in onPostExecute; for
	 * logout it holds the value from logoutAPICall, or an earlier value if that request fails or
	 * returns an empty array.
	 */
	boolean IsError;
	boolean isPKGValid;
	/**
	 * Reused for every submit; put replaces the three keys each time, so no earlier message
	 * survives a later submit.
	 */
	JSONObject feedbackJson;
	/**
	 * Read once at creation and used by CallPKGAPIService and the feedback body; the logout
	 * methods read the session again themselves.
	 */
	private String UserID;
	/**
	 * Message text from the ContactUs response, kept apart from message and shown by
	 * uploadfeedbackHanler.
	 */
	String Message;

	TextView costFree, costPremium, costPlatinum;

	LinearLayout mainLayout, menus;

	TextView businesscard, ctcwithclndr, ctcflwup, selectMenu, queries,
			feedback, promocode;

	String msg;

	EditText messageedit;

	/**
	 * Today's date, taken once in onCreate; year and month are passed as extras when back
	 * navigation opens a meet-at screen.
	 */
	int cyear;
	int cmonth;
	int cday;

	Calendar calendar;
	/**
	 * Time and ID of the last follow-up parsed by followGetID.
	 */
	String followTime, followID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settingsnew);
		ctx = this;
		// Publishes this activity through a shared static field of Constant.
		Constant.contextfortimer = this;
		UserID = SessionStore.getSessionId(ctx);
		logOut = (Button) findViewById(R.id.logout);
		back = (Button) findViewById(R.id.backbutton);
		costFree = (TextView) findViewById(R.id.costfree);
		costPremium = (TextView) findViewById(R.id.costpremimum);
		costPlatinum = (TextView) findViewById(R.id.costplatinum);
		contact = (RelativeLayout) findViewById(R.id.googlepluslayid);
		// The packageName field is declared further down, next to PKGHanler.
		packageName = (TextView) findViewById(R.id.currentpkgname);
		businesscard = (TextView) findViewById(R.id.bcardvalue);
		ctcwithclndr = (TextView) findViewById(R.id.intctclndr);
		ctcflwup = (TextView) findViewById(R.id.ctcfolwup);
		ctcprfpage = (TextView) findViewById(R.id.ctcprfpage);
		freelay = (RelativeLayout) findViewById(R.id.freemiumlay);
		prelay = (RelativeLayout) findViewById(R.id.premiumlay);
		platilay = (RelativeLayout) findViewById(R.id.platinumlay);

		mainLayout = (LinearLayout) findViewById(R.id.LinearLayout1_settings);
		submit = (Button) findViewById(R.id.submit);
		selectMenu = (TextView) findViewById(R.id.selectmenu);
		queries = (TextView) findViewById(R.id.queries);
		feedback = (TextView) findViewById(R.id.feedback);
		promocode = (TextView) findViewById(R.id.promocode);
		menus = (LinearLayout) findViewById(R.id.menus);
		messageedit = (EditText) findViewById(R.id.msgs);
		feedbackJson = new JSONObject();

		calendar = Calendar.getInstance();

		cyear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so adding one gives 1 to 12; in March get returns 2 and
		// cmonth becomes 3.
		cmonth = calendar.get(Calendar.MONTH) + 1;
		cday = calendar.get(Calendar.DAY_OF_MONTH);

		logOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checking here shows the alert without opening a progress dialog; followCancel
				// checks again in the background.
				if (Netconnection.isOnline(ctx)) {
					new followCancel().execute();

				} else {
					Utilis.GeneralAlertMessage(ctx, "No Coverage");
				}

			}
		});
		// The price text and the layout of each tier open the same tier screen; finish closes
		// Settings so it is not left beneath it.
		costFree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent explicitIntent = new Intent(ctx, SettingsFreemium.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();

			}
		});
		costPremium.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent explicitIntent = new Intent(ctx, SettingsPremium.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();

			}
		});
		costPlatinum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent explicitIntent = new Intent(ctx, SettingsPlatinum.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();

			}
		});

		freelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent explicitIntent = new Intent(ctx, SettingsFreemium.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();

			}
		});
		prelay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent explicitIntent = new Intent(ctx, SettingsPremium.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();

			}
		});
		platilay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent explicitIntent = new Intent(ctx, SettingsPlatinum.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();

			}
		});
		// Opens the message panel; uploadfeedbackHanler hides it after a successful send, and
		// onBackPressed hides it first.
		contact.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {

				mainLayout.setVisibility(View.VISIBLE);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The flags are static strings set by other screens and are tested in this order,
				// so the first match wins; equals is called on each one, so every flag reached
				// must be non-null. onBackPressed repeats this chain and must be changed with it.
				if (Constant.fromCalendar.equals("fromCalendar")) {
					Intent call = new Intent(ctx, eventcontact.class);
					startActivity(call);
					overridePendingTransition(0, 0);
					finish();

				} else if (Constant.EventAddaCardPreviewImage
						.equals("EventAddaCardPreviewImage")) {

					// Within the add-a-card branch, the event contact list flag chooses between
					// the list for the current event ID and the general event contact screen.
					if (Constant.evenContactList.equals("evenContactList")) {
						Intent explicitIntent = new Intent(ctx,
								event_contact_list.class);
						explicitIntent.putExtra("value",
								Constant.getEvent_ID());
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					} else {
						Intent explicitIntent = new Intent(ctx,
								eventcontact.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					}
				} else if (Constant.EventContactDetails
						.equals("EventContactDetails")) {
					Intent call = new Intent(ctx, EventContactDetails.class);
					call.putExtra("value", Constant.contactIdForSettings);
					startActivity(call);
					overridePendingTransition(0, 0);
					finish();

				} else if (Constant.EventContactListActivity
						.equals("EventContactListActivity")) {
					Intent call = new Intent(ctx, SelectEventContact.class);
					call.putExtra("value", Constant.contactIdForSettings);
					startActivity(call);
					overridePendingTransition(0, 0);
					finish();

				} else if (Constant.fromMetAtcalendar
						.equals("Scan_fromSuccessUpload")) {
					Intent explicitIntent = new Intent(ctx,
							scan_successfully_uploaded.class);
					explicitIntent.putExtra("cmonth", cmonth);
					explicitIntent.putExtra("cyear", cyear);
					explicitIntent.putExtra("contactid",
							Constant.contactIdForSettings);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();

				} else if (Constant.fromMetAtcalendar
						.equals("SucessFull_Uploaded")) {
					Intent explicitIntent = new Intent(ctx,
							successfully_uploaded.class);
					explicitIntent.putExtra("cmonth", cmonth);
					explicitIntent.putExtra("cyear", cyear);
					explicitIntent.putExtra("contactid",
							Constant.contactIdForSettings);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();

				} else if (Constant.fromMetAtcalendar.equals("calendar2MetAt")) {
					Intent explicitIntent = new Intent(ctx, calendarMetAt.class);
					explicitIntent.putExtra("cmonth", cmonth);
					explicitIntent.putExtra("cyear", cyear);
					explicitIntent.putExtra("contactid",
							Constant.contactIdForSettings);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();

				} else if (Constant.fromMetAtcalendar.equals("fromCal2MetAt")) {
					Intent explicitIntent = new Intent(ctx,
							calendarMetAtEmpty.class);
					explicitIntent.putExtra("cmonth", cmonth);
					explicitIntent.putExtra("cyear", cyear);
					explicitIntent.putExtra("contactid",
							Constant.contactIdForSettings);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();

				} else if (Constant.fromMetAtcalendar
						.equals("fromCal2MetAtEmpty")) {
					Intent explicitIntent = new Intent(ctx,
							calendarMetAtEmpty.class);
					explicitIntent.putExtra("cmonth", cmonth);
					explicitIntent.putExtra("cyear", cyear);
					explicitIntent.putExtra("contactid",
							Constant.contactIdForSettings);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();

				} else if (Constant.fromfollowcontacts
						.equals("fromfollowcontacts")) {

					// Resetting the flag stops a later visit from taking this branch; finish alone
					// returns to whatever screen lies beneath.
					Constant.fromfollowcontacts = "none";
					finish();

				} else {
					// No flag matched, so the dashboard opens.
					Intent call = new Intent(ctx, DashBoard.class);
					startActivity(call);
					overridePendingTransition(0, 0);
					finish();
				}

			}
		});

		selectMenu.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// Shows the menu of options and hides the message box until an option is chosen.
				menus.setVisibility(View.VISIBLE);
				messageedit.setVisibility(View.GONE);
			}
		});

		queries.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				menus.setVisibility(View.GONE);
				messageedit.setVisibility(View.VISIBLE);
				selectMenu.setText("Queries");
				// The choice is kept in a static field, so it outlives this activity; submit sends
				// it as MENU_TYP.
				Constant.selectMenu = "Queries";
			}
		});
		feedback.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				menus.setVisibility(View.GONE);
				messageedit.setVisibility(View.VISIBLE);
				selectMenu.setText("Feedback");
				Constant.selectMenu = "Feedback";
			}
		});
		promocode.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				menus.setVisibility(View.GONE);
				messageedit.setVisibility(View.VISIBLE);
				selectMenu.setText("Promo code");
				Constant.selectMenu = "Promo code";
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// Trimming makes a message of only spaces, such as "   ", count as empty and get
				// the toast below instead of a request.
				msg = messageedit.getText().toString().trim();
				try {
					// The body is filled before the empty check, so a rejected message stays in
					// feedbackJson until the next submit overwrites it.
					feedbackJson.put("USR_ID", UserID);
					feedbackJson.put("MENU_TYP", Constant.selectMenu);
					feedbackJson.put("MESSAGE", msg);
				} catch (JSONException e1) {

					e1.printStackTrace();
				}

				if (msg.length() == 0) {
					Toast.makeText(ctx, "Please enter the message",
							Toast.LENGTH_SHORT).show();
				} else {
					// Sends feedbackJson through CallUpContactAPIService on a background thread.
					new UploadFeedbackGetTask().execute();
				}
			}
		});

		// Loads the package details as soon as the screen is built; PKGHanler fills the text views
		// once the task ends without error.
		new GetCurrentPKG().execute();

	}

	// Deletes everything in the app's data directory except the native "lib" folder.
	public void clearApplicationData() {
		// The parent of the cache directory is the app's data directory, so every entry in it
		// except lib is removed.
		File cache = getCacheDir();
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				// The return value of deleteDir is ignored, so a failed entry does not stop the
				// loop from deleting the others.
				if (!s.equals("lib")) {
					deleteDir(new File(appDir, s));

				}
			}
		}
	}

	/**
	 * Deletes a file, or a directory tree depth-first, returning false as soon as any deletion
	 * fails.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			// Children go first because File.delete fails on a directory that still has entries;
			// the first failure returns false and leaves the remaining siblings and the parent in
			// place.
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// Reached for plain files and for directories whose children were all deleted.
		return dir.delete();
	}

	// Cancels the scheduled follow-up alarms of the current user.
	public void followGetID() {
		// The local UserID hides the field and is read again from SessionStore, so this must run
		// before the session is cleared.
		String UserID = SessionStore.getSessionId(ctx);
		String followURL = Constant.BASEURLAPI
				+ "SelectFollowupByUserId/JSON?USR_ID=" + UserID;

		// GetMethod reports success and leaves the response body in the static Methods.sResponse,
		// which is parsed next.
		boolean flag = Methods.GetMethod(followURL);
		try {
			if (flag) {
				jsonobject = new JSONObject(Methods.sResponse);
				if (jsonobject != null) {
					JSONArray SelectFollowupByUserIdJSONResult = jsonobject
							.getJSONArray("SelectFollowupByUserIdJSONResult");
					for (int i = 0; i < SelectFollowupByUserIdJSONResult.length(); i++) {
						jsonobject = SelectFollowupByUserIdJSONResult.getJSONObject(i);

						if (jsonobject != null) {
							IsError = jsonobject.getBoolean("isError");
							followTime = jsonobject.getString("FLLWUP_TIME");
							isPKGValid = jsonobject.getBoolean("isPKGValid");
							followID = jsonobject.getString("FLLWUP_ID");
							// An empty ID is skipped; any other value is parsed as the int request
							// code of the alarm.
							if (!followID.equals("")) {
								int id_del = Integer.parseInt(followID);
								// AlarmManager.cancel matches by the pending intent's request code
								// and intent, so an alarm is cancelled only if it was set with
								// this ID as request code and an intent for AlarmReceiver1.
								AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
								Intent intent = new Intent(getBaseContext(),
										AlarmReceiver1.class);
								PendingIntent pendingIntent = PendingIntent
										.getBroadcast(ctx, id_del, intent,
												PendingIntent.FLAG_ONE_SHOT);
								alarmManager.cancel(pendingIntent);
							}

						}
					}
				}
			}

		} catch (JSONException e) {

		}
	}

	/**
	 * Tells the server the user is logging out and copies isError, isPKGValid and message from the
	 * last element of UserLogoutJSONResult; a JSONException leaves the fields as set so far.
	 */
	public void logoutAPICall() {

		String UserID = SessionStore.getSessionId(ctx);
		String logoutURL = Constant.BASEURLAPI
				+ "UserLogout/JSON?USR_ID=" + UserID;

		boolean flag = Methods.GetMethod(logoutURL);
		try {
			if (flag) {
				jsonobject = new JSONObject(Methods.sResponse);
				if (jsonobject != null) {
					JSONArray UserLogoutJSONResult = jsonobject
							.getJSONArray("UserLogoutJSONResult");
					for (int i = 0; i < UserLogoutJSONResult.length(); i++) {
						jsonobject = UserLogoutJSONResult.getJSONObject(i);

						if (jsonobject != null) {
							IsError = jsonobject.getBoolean("isError");
							isPKGValid = jsonobject.getBoolean("isPKGValid");
							message = jsonobject.getString("message");

						}
					}
				}
			}

		} catch (JSONException e) {

		}
	}

	/**
	 * Posts feedbackJson to the ContactUs endpoint and copies isError and message from the last
	 * element of ContactUsJSONResult into IsError and Message.
	 */
	public void CallUpContactAPIService() {

		if (Netconnection.isOnline(Settings.this)) {

			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(Constant.BASEURLAPI
						+ "ContactUs/JSON");
				StringEntity se = new StringEntity(feedbackJson.toString(),
						"UTF-8");
				// The body is sent as UTF-8 JSON, with the charset named in the content type.
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader("Content-Type",
						"application/json;charset=UTF-8"));
				request.setEntity(se);
				HttpResponse httpresponse;

				httpresponse = httpclient.execute(request);

				HttpEntity resultentity = httpresponse.getEntity();
				InputStream inputstream = resultentity.getContent();

				String result = convertStreamToString(inputstream);
				inputstream.close();
				// convertStreamToString never returns null; an empty body makes the JSONObject
				// constructor throw, which the catch below turns into IsError = true.
				if (result != null) {
					jsonobject = new JSONObject(result);

					JSONArray responseArray = jsonobject
							.getJSONArray("ContactUsJSONResult");

					for (int i = 0; i < responseArray.length(); i++) {
						jsonobject = responseArray.getJSONObject(i);

						if (jsonobject != null) {
							IsError = jsonobject.getBoolean("isError");
							Message = jsonobject.getString("message");
						}
					}
				}
			} catch (Exception e) {
				// Any failure, from the network or from parsing, sets IsError, so
				// UploadFeedbackGetTask shows nothing and the panel stays open.
				IsError = true;
			} finally {
				// Runs on success and on failure, shutting down the connection manager of this
				// one-use client.
				httpclient.getConnectionManager().shutdown();
			}
		} else {
			Utilis.GeneralAlertMessage(ctx, "No Coverage");

		}
	}

	/**
	 * Joins the lines without separators, since readLine drops line ends; this does not alter the
	 * JSON. A read error ends the loop and returns what was read so far.
	 */
	private String convertStreamToString(InputStream inputstream) {

		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));
		String line;
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception e) {
		}

		return total.toString();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps a dialog from outliving the activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		RemoveView.unbindDrawables(findViewById(R.id.settinglayout));
		// System.gc only asks the runtime to collect and may do nothing.
		System.gc();
	}

	/**
	 * Fetches the user's package details and keeps the last element of
	 * SelectPackageDetailsJSONResult; with several elements, each overwrites the fields of the one
	 * before.
	 */
	public void CallPKGAPIService() {
		if (Netconnection.isOnline(Settings.this)) {
			String SelectUserPackageDetailsURL = Constant.BASEURLAPI
					+ "SelectUserPackageDetails/JSON?USR_ID=" + UserID;

			boolean flag = Methods.GetMethod(SelectUserPackageDetailsURL);
			try {
				if (flag) {
					jsonobject = new JSONObject(Methods.sResponse);
					if (jsonobject != null) {
						JSONArray SelectPackageDetailsJSONResult = jsonobject
								.getJSONArray("SelectPackageDetailsJSONResult");
						for (int i = 0; i < SelectPackageDetailsJSONResult.length(); i++) {
							jsonobject = SelectPackageDetailsJSONResult
									.getJSONObject(i);

							if (jsonobject != null) {

								valid_To = jsonobject.getString("VALID_TO");
								valid_From = jsonobject.getString("VALID_FRM");
								pkg_value = jsonobject.getString("PKG_VAL");
								message = jsonobject.getString("message");
								pkg_name = jsonobject.getString("PKG_NAM");
								IsError = jsonobject.getBoolean("isError");
								BUSNSS_CRD_CNVRSN = jsonobject
										.getString("BUSNSS_CRD_CNVRSN");
								CNTCT_FLLWUP = jsonobject
										.getString("CNTCT_FLLWUP");
								CNTCT_PRFLE_PAGE = jsonobject
										.getString("CNTCT_PRFLE_PAGE");
								INTEGRT_CNTCT_WIT_CAL = jsonobject
										.getString("INTEGRT_CNTCT_WIT_CAL");
								// Copies the package value and end date into static fields of
								// Constant for other screens.
								Constant.pkg_value = pkg_value;
								Constant.validDate = valid_To;
							}
						}
					}
				}

			} catch (JSONException e) {

			}
		} else {
			Utilis.GeneralAlertMessage(ctx, "No Coverage");
		}

	}

	/**
	 * Logout task: shows a dialog, cancels follow-up alarms and calls the logout endpoint in the
	 * background, then hands off to followtrue or followfalse.
	 */
	public class followCancel extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(Settings.this, "Loading",
					"Please wait...");
		}

		@Override
		protected Integer doInBackground(Void... param) {
			// Status 0 means the requests were attempted and 1 means no connection; onPostExecute
			// branches on it.
			int status = 0;
			if (Netconnection.isOnline(Settings.this)) {
				// Alarms are cancelled before the logout call, and both come before the handler
				// clears the session.
				followGetID();
				logoutAPICall();
				status = 0;
			} else {
				status = 1;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result == 0) {

				if (IsError) {
					followtrue.sendEmptyMessage(0);

				} else {
					followfalse.sendEmptyMessage(0);
				}
			} else {
				Toast.makeText(ctx, "No Coverage", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * followtrue and followfalse run the same logout sequence, so the IsError value from
	 * followCancel only decides which handler runs. A change to one must be copied to the other.
	 */
	Handler followtrue = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Offline at this point, the user stays logged in and sees the alert, even though the
			// logout request was already sent.
			if (Netconnection.isOnline(Settings.this)) {
				// logoutAPICall reads the user ID from SessionStore, so it has already run in
				// followCancel before ClearSession; in the other order the logout request would
				// carry no user ID.
				SessionStore.ClearSession(Settings.this);
				// Static screen flags are reset so the next user starts without them.
				Constant.followUplistEmpty = "none";
				Constant.calendar_Event = "0";

				// The local contact and event tables are emptied, and their handlers closed,
				// before clearApplicationData deletes the data directory.
				DatabaseHandler db1 = new DatabaseHandler(Settings.this);
				db1.deleteAllContact();
				db1.close();

				EventsDatabaseHandler db = new EventsDatabaseHandler(
						Settings.this);
				db.deleteAllEvents();
				db.close();
				// Signals that a timer elsewhere should stop, using the shared Constant field.
				Constant.TimerCounter = "stop";
				Intent explicitIntent = new Intent(ctx, Login.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, a Login already in the back stack is brought
				// forward and the activities above it are closed.
				explicitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				APICalling.Login_UserId = null;
				
				// The session ID is overwritten with null after ClearSession, and the static login
				// ID was nulled just before.
				SessionStore.saveSessionId(null, Settings.this);
				
				// Runs after the database handlers are closed and after Login has been started,
				// and finish then closes Settings.
				clearApplicationData();
				finish();
			} else {
				Utilis.GeneralAlertMessage(ctx, "No Coverage");
			}

		}
	};

	Handler followfalse = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (Netconnection.isOnline(Settings.this)) {
				SessionStore.ClearSession(Settings.this);
				Constant.followUplistEmpty = "none";
				Constant.calendar_Event = "0";

				DatabaseHandler db1 = new DatabaseHandler(Settings.this);
				db1.deleteAllContact();
				db1.close();

				EventsDatabaseHandler db = new EventsDatabaseHandler(
						Settings.this);
				db.deleteAllEvents();
				db.close();
				Constant.TimerCounter = "stop";
				Intent explicitIntent = new Intent(ctx, Login.class);
				explicitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				APICalling.Login_UserId = null;
				SessionStore.saveSessionId(null, Settings.this);
				clearApplicationData();
				finish();
			} else {
				Utilis.GeneralAlertMessage(ctx, "No Coverage");
			}

		}
	};

	/**
	 * Sent only after a send without error; shows the server's reply and closes the message panel.
	 */
	Handler uploadfeedbackHanler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Toast.makeText(ctx, Message, Toast.LENGTH_SHORT).show();

			mainLayout.setVisibility(View.GONE);

		}
	};

	/**
	 * Assigned in onCreate, like the other views.
	 */
	TextView packageName;
	/**
	 * Copies the package name and the four feature values into their text views on the main
	 * thread.
	 */
	Handler PKGHanler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			packageName.setText(pkg_name);
			businesscard.setText(BUSNSS_CRD_CNVRSN);
			ctcwithclndr.setText(INTEGRT_CNTCT_WIT_CAL);
			ctcflwup.setText(CNTCT_FLLWUP);
			ctcprfpage.setText(CNTCT_PRFLE_PAGE);
		}
	};

	/**
	 * An open message panel is closed first; otherwise the same flag chain as the back button
	 * decides where to go.
	 */
	@Override
	public void onBackPressed() {

		if (mainLayout.getVisibility() == View.VISIBLE) {
			mainLayout.setVisibility(View.GONE);
		} else if (Constant.fromCalendar.equals("fromCalendar")) {
			Intent call = new Intent(ctx, eventcontact.class);
			startActivity(call);
			overridePendingTransition(0, 0);
			finish();

		} else if (Constant.EventAddaCardPreviewImage
				.equals("EventAddaCardPreviewImage")) {

			if (Constant.evenContactList.equals("evenContactList")) {
				Intent explicitIntent = new Intent(ctx, event_contact_list.class);
				explicitIntent.putExtra("value", Constant.getEvent_ID());
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			}

			else {
				Intent explicitIntent = new Intent(ctx, eventcontact.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			}
		} else if (Constant.EventContactDetails.equals("EventContactDetails")) {
			Intent call = new Intent(ctx, EventContactDetails.class);
			call.putExtra("value", Constant.contactIdForSettings);
			startActivity(call);
			overridePendingTransition(0, 0);
			finish();

		} else if (Constant.EventContactListActivity
				.equals("EventContactListActivity")) {
			Intent call = new Intent(ctx, SelectEventContact.class);
			call.putExtra("value", Constant.contactIdForSettings);
			startActivity(call);
			overridePendingTransition(0, 0);
			finish();

		}

		else if (Constant.fromMetAtcalendar.equals("Scan_fromSuccessUpload")) {
			Intent explicitIntent = new Intent(ctx,
					scan_successfully_uploaded.class);
			explicitIntent.putExtra("cmonth", cmonth);
			explicitIntent.putExtra("cyear", cyear);
			explicitIntent.putExtra("contactid",
					Constant.contactIdForSettings);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();

		} else if (Constant.fromMetAtcalendar.equals("SucessFull_Uploaded")) {
			Intent explicitIntent = new Intent(ctx, successfully_uploaded.class);
			explicitIntent.putExtra("cmonth", cmonth);
			explicitIntent.putExtra("cyear", cyear);
			explicitIntent.putExtra("contactid", Constant.contactIdForSettings);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();

		}

		else if (Constant.fromMetAtcalendar.equals("calendar2MetAt")) {
			Intent explicitIntent = new Intent(ctx, calendarMetAt.class);
			explicitIntent.putExtra("cmonth", cmonth);
			explicitIntent.putExtra("cyear", cyear);
			explicitIntent.putExtra("contactid", Constant.contactIdForSettings);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();

		} else if (Constant.fromMetAtcalendar.equals("fromCal2MetAt")) {
			Intent explicitIntent = new Intent(ctx, calendarMetAtEmpty.class);
			explicitIntent.putExtra("cmonth", cmonth);
			explicitIntent.putExtra("cyear", cyear);
			explicitIntent.putExtra("contactid", Constant.contactIdForSettings);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();

		} else if (Constant.fromMetAtcalendar.equals("fromCal2MetAtEmpty")) {
			Intent explicitIntent = new Intent(ctx, calendarMetAtEmpty.class);
			explicitIntent.putExtra("cmonth", cmonth);
			explicitIntent.putExtra("cyear", cyear);
			explicitIntent.putExtra("contactid", Constant.contactIdForSettings);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();

		}

		else if (Constant.fromfollowcontacts.equals("fromfollowcontacts")) {

			Constant.fromfollowcontacts = "none";
			finish();

		} else {
			Intent call = new Intent(ctx, DashBoard.class);
			startActivity(call);
			overridePendingTransition(0, 0);
			finish();
		}

	}

	/**
	 * Sends the feedback message, then shows the server reply only when IsError is false.
	 */
	public class UploadFeedbackGetTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ctx, "Loading", "Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... param) {
			int status = 0;
			if (Netconnection.isOnline(Settings.this)) {
				CallUpContactAPIService();
				status = 0;
			} else {
				status = 1;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result == 0) {
				// On error nothing is shown, and the message panel and its text stay as they were.
				if (!IsError) {
					uploadfeedbackHanler.sendEmptyMessage(0);

				}
			} else {
				Toast.makeText(ctx, "No Coverage", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Loads the package details at start; on success PKGHanler shows them, and on error the
	 * server's message is toasted.
	 */
	public class GetCurrentPKG extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(ctx, "Loading", "Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... param) {
			int status = 0;
			if (Netconnection.isOnline(Settings.this)) {
				CallPKGAPIService();
				status = 0;
			} else {
				status = 1;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result == 0) {
				if (!IsError) {
					PKGHanler.sendEmptyMessage(0);

				} else {
					// message comes from the package response, or stays null if it never parsed.
					Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();

				}
			} else {
				// Status 1 means the device was offline when the task ran.
				Toast.makeText(ctx, "No Coverage", Toast.LENGTH_LONG).show();
			}
		}
	}

}
