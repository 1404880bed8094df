/*
 * Shows a card photo passed in the launching intent and, when the user confirms, uploads it and
 * links the resulting contact to a calendar event. Work runs on the main thread except each
 * AsyncTask's doInBackground. UploadImageTask uploads the bitmap. ImageUploadHandler then picks a
 * branch from Constant.fromEventContact: either saveEventContact1 posts the event link, or
 * selecteventtimeGetTask looks up the event running at tset. Each branch that succeeds opens
 * another screen and finishes this one. The request body j, the EVNT_* fields and progressDialog
 * are shared across these steps, so j must be built before a task that sends it starts.
 */
package com.lanrorix.scancard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.Contacts;
import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.Settings;
import com.velrirex.TimerService;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.eventcontact;
import com.velrirex.testing.followup.follow;
import com.velrirex.testing.items.getcurentEvent;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.view.ContactListActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class ScanPreviewImage extends Activity {
	
	Calendar c;
	// Formatted once in onCreate from c, so the event lookup uses the time this screen opened, not
	// the time of upload.
	String tset;
	
	// Static so other classes can reach the preview; onDestroy clears it with retakeButton and
	// backButton so the statics stop holding this activity's views.
	public static ImageView cameraImage;

	// Used to check the response
	private boolean Imageresponse;

	// Used to store context
	private Context context;

	// Used to show progress when server connected
	private ProgressDialog progressDialog;

	// Used to store bitmap
	private Bitmap bitmap;

	public static String PostResponse;

	public static Button retakeButton;
	private Button UploadBtn;

	private String UserID;

	// Used to store image URL
	public static String newimgurl = "none";
	// Stored with newimgurl in the local contact record; while newimgurl is null or "none",
	// onPostExecute writes no record at all.
	public static String newcontid = "none";

	// Response holders reused by each request; j is the request body, built in ImageUploadHandler
	// and posted by CallsaveEventcontact and CallgetEventbymonthAPIService.
	JSONArray responseArray;

	JSONObject jsonobject, j;

	// Contact id from the launching intent; it is forwarded only to ContactListActivity when no
	// current event is found.
	String contactid1;

	// Event details, copied from getcurentEvent by seleventHanler and read by uploadContactHanler
	// for the success screen's name, date and location.
	public String EVNT_DESC;

	public String EVNT_DT;

	public String EVNT_END_TM;

	public String EVNT_ID;

	public String EVNT_LCTN;

	public String EVNT_NAM;

	public String EVNT_NOTS;

	public String EVNT_STRT_TM;

	// Static, so a value parsed by one request stays visible to later instances until another
	// response overwrites it.
	private static String Message;
	private static boolean IsError;
	private static boolean isPKGValid;
	private static String PKGMessage;
	Button mTakePhotoButton;
	// Built by uploadContactHanler1 and dismissed by its own buttons.
	Dialog packageDialog;
	public static Button backButton;
	TextView txtTitle, txtTitle1;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		context = this;

		// Also sent as USR_ID in every request body built below.
		UserID = SessionStore.getSessionId(context);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Precondition: the intent must carry a "data" bundle and a "contactid" extra, since both
		// bundle and getExtras() are dereferenced without null checks.
		Bundle bundle = getIntent().getBundleExtra("data");

		Intent intent = getIntent();
		contactid1 = intent.getExtras().getString("contactid");

		c = Calendar.getInstance();

		// KK is the 0 to 11 hour, so 12:30 PM formats as "00:30:00 PM". The AM/PM text is always
		// English. This string is sent as the current time for the event lookup.
		SimpleDateFormat timeZoned = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss a", Locale.US);

		tset = timeZoned.format(c.getTime());

		// Initialize layout objects
		retakeButton = (Button) findViewById(R.id.imagepreview_cancelbutton);
		// Retake drops the pending contact ids and the follow-up flag kept in Constant, then
		// returns to Contacts; onBackPressed does the same.
		retakeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Constant.addimg_ContactId = "";

				Constant.upload_ContactId = "";

				Constant.setFollowupContactList(false);

				Intent intent = new Intent(context, Contacts.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();

			}
		});

		UploadBtn = (Button) findViewById(R.id.imagepreview_okbtn);
		UploadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Connectivity is checked before the bitmap. bitmap is null when no bytes arrived
				// or BitmapFactory could not decode them, and then the user is asked to pick an
				// image.
				if (Netconnection.isOnline(context)) {

					if (bitmap == null) {
						Toast.makeText(context, "Please select image", Toast.LENGTH_SHORT).show();
					} else {
						new UploadImageTask().execute();
					}

				} else {
					Utilis.GeneralAlertMessage(context, "Check Internet Connection");
				}
			}
		});

		cameraImage = (ImageView) findViewById(R.id.captureImage);

		byte[] pictureData = bundle.getByteArray("pictureData");
		// The raw bytes are kept in Constant even when null, for use outside this activity.
		Constant.Bytedata = pictureData;

		if (pictureData != null) {
			bitmap = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length);

			cameraImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping context, the bitmap and the static view references, and unbinding drawables,
		// lets this instance be collected even though the static fields outlive it.
		context = null;
		bitmap = null;
		RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
		cameraImage = null;
		retakeButton = null;
		backButton = null;
		System.gc();
	}

	// This class helps to upload image in asynchronous mode
	protected class UploadImageTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// progressDialog is shared with the later tasks; onPostExecute here dismisses it
			// before the next task opens its own.
			progressDialog = ProgressDialog.show(context, "", "Sending...");
		}

		@Override
		protected Integer doInBackground(Void... arg) {

			// A null UserID skips the upload and Imageresponse stays false.
			if (UserID != null) {
				// Runs on the background thread; the returned boolean is the only success signal
				// used afterwards.
				Imageresponse = APICalling.ImageUploadScanCard(bitmap, UserID);
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A failed upload stores nothing and stays on this screen.
			if (!Imageresponse) {
				Utilis.GeneralAlertMessage(context, "No Coverage");
				return;
			}

			// The "none" default marks that no image URL is known; only a real URL creates a local
			// contact with status "Pending for conversion" and starts TimerService.
			if ((newimgurl != null) && (!newimgurl.equals("none"))) {

				DatabaseHandler db = new DatabaseHandler(ScanPreviewImage.this);

				db.addContact(new Contactload("", "", newimgurl, "Pending for conversion", newcontid, "true"));
				db.close();

				Intent timerIntent = new Intent(context, TimerService.class);
				startService(timerIntent);

			}

			// Sent once the upload has gone through, so the event step follows every sent scan.
			ImageUploadHandler.sendEmptyMessage(0);
		}
	}

	// Created on the main thread with the default constructor, so handleMessage runs on the main
	// looper and may start AsyncTasks and show alerts. It builds j before starting the task that
	// posts it; the other order would send the previous body.
	Handler ImageUploadHandler = new Handler() {

		public void handleMessage(Message msg) {

			try {
				Imageresponse = true;

				// Only the exact value "fromEventContact" links the contact to the event in
				// Constant.getEvent_ID(); any other value, including null, takes the time-based
				// lookup.
				if (Constant.fromEventContact != null && Constant.fromEventContact.equals("fromEventContact")) {

					String conStr = Constant.addimg_ContactId;
					String eventid = Constant.getEvent_ID();

					try {
						j = new JSONObject();
						// USR_ID, EVENT_ID and CNTCT_ID form the SaveEventContact body read later
						// by CallsaveEventcontact.
						j.put("USR_ID", UserID);
						j.put("EVENT_ID", eventid);
						j.put("CNTCT_ID", conStr);

					} catch (Exception e) {
					}

					if (Netconnection.isOnline(context)) {
						new saveEventContact1().execute();
					} else {
						Utilis.GeneralAlertMessage(context, "No Coverage");
					}

				} else {

					try {
						j = new JSONObject();
						j.put("USR_ID", UserID);
						// CurrentTime carries tset, the string formatted when the screen opened.
						j.put("CurrentTime", tset);

					} catch (Exception e) {
					}

					if (Netconnection.isOnline(context)) {
						// This task calls APICalling.selectEvent with UserID and tset directly,
						// not with j.
						new selecteventtimeGetTask().execute();
					} else {
						Utilis.GeneralAlertMessage(context, "No Coverage");
					}
				}

			} catch (Exception e) {
			}
		}
	};

	@SuppressLint("NewApi")
	public class selecteventtimeGetTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if ((progressDialog != null) && (progressDialog.isShowing())) {
				progressDialog.dismiss();
			}
			// Sent whatever doInBackground returned, so an offline lookup also reaches the event
			// check and, finding no event, leaves this screen.
			seleventHanler.sendEmptyMessage(0);
		}

		protected Integer doInBackground(Void... arg0) {
			int gotValue = 0;
			if (Netconnection.isOnline(context)) {
				// The return value is ignored; the outcome is read afterwards through
				// getcurentEvent's static getters in seleventHanler.
				APICalling.selectEvent(UserID, tset);
			} else {
				gotValue = 1;
			}
			return gotValue;
		}


		@SuppressLint("NewApi")
		public void CallgetEventbymonthAPIService() {
			if (Netconnection.isOnline(ScanPreviewImage.this)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost request = new HttpPost(Constant.BASEURLAPI + "GetEventsByMonth/JSON");
					StringEntity se = new StringEntity(j.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));
					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					String result = convertStreamToString(inputstream);

					if (result != null) {
						jsonobject = new JSONObject(result);
						responseArray = jsonobject.getJSONArray("GetEventByMonthJSONResult");

						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject innerObj = responseArray.getJSONObject(i);

							if (innerObj != null) {

								EVNT_DESC = innerObj.getString("EVNT_DESC");
								EVNT_DT = innerObj.getString("EVNT_DT");
								EVNT_END_TM = innerObj.getString("EVNT_END_TM");
								EVNT_ID = innerObj.getString("EVNT_ID");
								EVNT_LCTN = innerObj.getString("EVNT_LCTN");
								EVNT_NAM = innerObj.getString("EVNT_NAM");
								EVNT_NOTS = innerObj.getString("EVNT_NOTS");
								EVNT_STRT_TM = innerObj.getString("EVNT_STRT_TM");
								IsError = innerObj.getBoolean("isError");
								Message = innerObj.getString("message");
								Constant.setEvent_ID(EVNT_ID);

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
		 * Joins lines without separators, which leaves JSON intact; a read error returns whatever
		 * was read before it.
		 */
		private String convertStreamToString(
				java.io.InputStream is) {
			StringBuilder total = new StringBuilder();

			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;

			try {

				while ((line = rd.readLine()) != null) {
					total.append(line);
				}

			} catch (Exception e) {
			}

			return total.toString();
		}

		Handler seleventHanler = new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				System.gc();

				// An event counts only when getcurentEvent reports no error and has both an id and
				// a start time.
				if (!getcurentEvent.isIsError()
						&& (getcurentEvent.getEVNT_ID() != null)
						&& (getcurentEvent.getEVNT_STRT_TM() != null)) {

					EVNT_DESC = getcurentEvent.getEVNT_DESC();
					EVNT_DT = getcurentEvent.getEVNT_DT();
					EVNT_END_TM = getcurentEvent.getEVNT_END_TM();
					EVNT_ID = getcurentEvent.getEVNT_ID();
					EVNT_LCTN = getcurentEvent.getEVNT_LCTN();
					EVNT_NAM = getcurentEvent.getEVNT_NAM();
					EVNT_NOTS = getcurentEvent.getEVNT_NOTS();
					EVNT_STRT_TM = getcurentEvent.getEVNT_STRT_TM();
					Constant.setEvent_ID(EVNT_ID);
					uploadContactHanler.sendEmptyMessage(0);

				} else {

					// Without an event, a follow-up flow goes to the follow screen marked
					// "followEmpty"; otherwise the user is told and sent to ContactListActivity
					// with the original contact id.
					if (Constant.isFollowupContactList()) {

						Constant.followUplistEmpty = "followEmpty";

            			Intent toactiveacct = new Intent(context, follow.class);
                        startActivity(toactiveacct);
                        overridePendingTransition(0, 0);
                        finish();

					} else {
						Toast	.makeText(
								context,
								"Seems your calendar doesn’t have any event at this time to integrate with this contact!",
								Toast.LENGTH_LONG).show();

					
						Intent explicitIntent = new Intent(context, com.beldara.view.ContactListActivity.class);
						explicitIntent.putExtra("contactid", contactid1);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish(); 

					}
				}

			}
		};
	}

	// Formats the event start time ("MM/dd/yyyy hh:mm:ss AM") for display and opens the success screen
	Handler uploadContactHanler = new Handler() {

		public void handleMessage(Message msg) {

			String evt_dt = EVNT_STRT_TM;

			String d = null;

			if ((evt_dt != null) && (!evt_dt.equals(""))) {

				// The start time needs at least three space-separated tokens, and its date part
				// three slash-separated parts, or nextToken throws; the seconds token is read and
				// discarded.
				StringTokenizer t = new StringTokenizer(evt_dt, " ");
				String dt = t.nextToken();
				String tm = t.nextToken();
				String ft = t.nextToken();

				StringTokenizer ti = new StringTokenizer(tm, ":");
				String hr = ti.nextToken();
				String mm = ti.nextToken();
				ti.nextToken();

				StringTokenizer date = new StringTokenizer(dt, "/");
				String mon = date.nextToken();
				String dd = date.nextToken();
				String yy = date.nextToken();

				// parseInt accepts leading zeros, so "03" selects March; numbers outside 1 to 12
				// print "Invalid month".
				int m = Integer.parseInt(mon);
				String AMPM = null;

				// Only the exact uppercase markers are lowered.
				if (ft.equals("AM")) {
					AMPM = "am";
				} else if (ft.equals("PM")) {
					AMPM = "pm";
				}

				String month;
				switch (m) {
				case 1:
					month = "January";
					break;
				case 2:
					month = "February";
					break;
				case 3:
					month = "March";
					break;
				case 4:
					month = "April";
					break;
				case 5:
					month = "May";
					break;
				case 6:
					month = "June";
					break;
				case 7:
					month = "July";
					break;
				case 8:
					month = "August";
					break;
				case 9:
					month = "September";
					break;
				case 10:
					month = "October";
					break;
				case 11:
					month = "November";
					break;
				case 12:
					month = "December";
					break;
				default:
					month = "Invalid month";
					break;
				}

				// For a start time of 03/07/yy 09:05:00 AM this gives "09:05am, 07 March yy".
				d = hr + ":" + mm + AMPM + ", " + dd + " " + month + " " + yy;
			}

			// Passed through static fields of scan_successfully_uploaded, so they must be set
			// before startActivity; an empty or null start time leaves the date null.
			scan_successfully_uploaded.evt_name1 = EVNT_NAM;
			scan_successfully_uploaded.evt_date1 = d;
			scan_successfully_uploaded.evt_location1 = EVNT_LCTN;

			Intent callMycards = new Intent(context, scan_successfully_uploaded.class);
			// Taken from Constant.addimg_ContactId, not from contactid1 read in onCreate.
			String contactid = Constant.addimg_ContactId;

			callMycards.putExtra("contactid", contactid);
			startActivity(callMycards);
			overridePendingTransition(0, 0);
			finish();

			// Runs after finish(); context is null from here, so nothing later in this handler may
			// use it.
			context = null;
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}

			RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
			System.gc();

		}
	};

	@Override
	public void onBackPressed() {

		Constant.addimg_ContactId = "";

		Constant.upload_ContactId = "";

		Constant.setFollowupContactList(false);

		Intent intent = new Intent(context, Contacts.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
		super.onBackPressed();
	}

	// Posts j to SaveEventContact/JSON in the background and routes by IsError: success opens
	// eventcontact, failure shows the package dialog. Offline at start, doInBackground returns 1
	// and only an alert is shown.
	public class saveEventContact1 extends
			AsyncTask<Void, Void, Integer> {

		protected void onPreExecute() {

		}

		public void CallsaveEventcontact() {
			if (Netconnection.isOnline(ScanPreviewImage.this)) {

				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "SaveEventContact/JSON");

					// j must already hold USR_ID, EVENT_ID and CNTCT_ID from ImageUploadHandler.
					StringEntity se = new StringEntity(j.toString());

					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json;charset=UTF-8"));

					request.setEntity(se);

					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();

					String result = convertStreamToString(inputstream);

					if (result != null) {
						jsonobject = new JSONObject(result);
						responseArray = jsonobject
								.getJSONArray("SaveEventContactJSONResult");

						// Each entry overwrites the static fields; an empty array leaves IsError,
						// isPKGValid and PKGMessage at their earlier values, since nothing resets
						// them here.
						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject innerObj = responseArray.getJSONObject(i);

							if (innerObj != null) {
								EVNT_ID = innerObj.getString("EVNT_ID");
								IsError = innerObj.getBoolean("isError");
								Message = innerObj.getString("message");
								isPKGValid = innerObj.getBoolean("isPKGValid");
								PKGMessage = innerObj.getString("PKGMessage");
							}

						}

					}
				} catch (Exception e) {
					IsError = true;
				} finally {
					httpclient.getConnectionManager().shutdown();
				}

			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		private String convertStreamToString(
				java.io.InputStream is) {
			StringBuilder total = new StringBuilder();

			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;

			try {

				while ((line = rd.readLine()) != null) {
					total.append(line);
				}

			} catch (Exception e) {
			} finally {
				try {
					// Closing the reader also closes the response stream it wraps.
					rd.close();
				} catch (Exception e) {
				}
			}

			return total.toString();
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (result == 0) {
				// IsError comes from the last parsed entry of the save response, or is set when the
				// request fails. When it is set,
				// the package message dialog is shown instead of going to the event contacts.
				if (!IsError) {
					saveEventCont.sendEmptyMessage(0);
				} else {
					uploadContactHanler1.sendEmptyMessage(0);
				}

			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			int gotValue = 0;
			if (Netconnection.isOnline(ScanPreviewImage.this)) {
				CallsaveEventcontact();
			} else {
				gotValue = 1;
			}
			return gotValue;

		}
	}

	Handler saveEventCont = new Handler() {

		public void handleMessage(Message msg) {

			// Clearing the marker sends the next upload through the time-based event lookup
			// instead of this branch.
			Constant.fromEventContact = "";

			Intent intent = new Intent(context, eventcontact.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();

		}
	};

	@SuppressLint("NewApi")
	Handler uploadContactHanler1 = new Handler() {

		public void handleMessage(Message msg) {

			// Shows PKGMessage, or empty text when none was parsed; Yes opens Settings, No opens
			// eventcontact, and back only dismisses the dialog because it is cancelable.
			packageDialog = new Dialog(context);
			packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			packageDialog.setContentView(R.layout.package_alert);
			packageDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			packageDialog.setCancelable(true);

			TextView text = (TextView) packageDialog.findViewById(R.id.txtTitle1);
			if (PKGMessage != null) {
				text.setText(PKGMessage);
			} else {
				text.setText("");
			}

			Button submit = (Button) packageDialog.findViewById(R.id.yes);
			submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					Intent intent = new Intent(context, Settings.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();

					packageDialog.dismiss();
				}
			});

			Button cancel = (Button) packageDialog.findViewById(R.id.no);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					Intent intent = new Intent(context, eventcontact.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();

					packageDialog.dismiss();
				}
			});

			packageDialog.show();

		}
	};
}
