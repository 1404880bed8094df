/*
 * Shows a captured card image passed in as bytes, uploads it, and then routes the user according
 * to static flags in Constant. Confirming runs UploadImageTask. On success it may record a pending
 * local contact and start TimerService, then ImageUploadHandler picks one of two follow-ups.
 * Coming from an event contact screen, saveEventContact1 posts the user, event and contact IDs,
 * then either returns to the event's contact list or shows the package dialog on a server-reported
 * error. Otherwise selecteventtimeGetTask looks up the event current at the time the screen opened
 * and opens either the contact list or successfully_uploaded. Steps hand data to each other
 * through instance and static fields rather than parameters, so each must run after the one that
 * fills them.
 */
package com.lanrorix.addaCard;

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

import com.velrirex.DashBoard;
import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.Settings;
import com.velrirex.TimerService;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.event_contact_list;
import com.velrirex.eventcontact;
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

/**
 * Every Handler here is built with the no-argument constructor while the activity is constructed,
 * so its handleMessage runs on that thread's looper and may touch views and start activities.
 */
@SuppressLint("HandlerLeak")
public class AddaCardPreviewImage extends Activity {

	Button mTakePhotoButton;
	/**
	 * Shared by UploadImageTask and selecteventtimeGetTask; each dismisses whatever dialog the
	 * field holds when its onPostExecute runs.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Null when no picture bytes arrived or they could not be decoded, in which case the upload
	 * button only shows a toast.
	 */
	private Bitmap bitmap;
	private Button UploadBtn;
	private String UserID;
	/**
	 * Written by UploadImageTask on its background thread and read in its onPostExecute; starts
	 * false, so an upload that never calls the API counts as failed.
	 */
	private boolean Imageresponse;

	private Context context;
	public static Button backButton, retakeButton;

	Calendar c;
	String sResponse = null;
	/**
	 * Static, with "none" meaning no uploaded image URL; values survive across instances of this
	 * activity.
	 */
	public static String newimgurl = "none", newcontid = "none",
			PostResponse;
	public static ImageView cameraImage;
	public String PKGMessage;
	Dialog packageDialog;

	// EVENT
	public String EVNT_DESC, EVNT_DT, EVNT_END_TM, EVNT_ID, EVNT_LCTN,
			EVNT_NAM, EVNT_NOTS, EVNT_STRT_TM;

	// FOR TIME AND DATE
	String tset;

	// PACKAGE
	private static boolean IsError;
	/**
	 * Static, so IsError and Message keep the last values written by any saveEventContact1 run,
	 * including one from an earlier instance.
	 */
	private static String Message;
	String contactid1;

	/**
	 * array is the request body built in ImageUploadHandler and sent by CallsaveEventcontact;
	 * responseArray holds the parsed reply.
	 */
	JSONArray responseArray, array;

	JSONObject jsonobject, j;

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		this.context = this;
		// If no session ID is stored, the upload step skips the API call and Imageresponse stays
		// false.
		UserID = SessionStore.getSessionId(context);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The picture bytes arrive inside a nested bundle under "data", not as a top-level extra.
		Bundle extras = getIntent().getBundleExtra("data");

		Intent intent = getIntent();
		// Kept only to pass on to ContactListActivity when no current event is found.
		contactid1 = intent.getExtras().getString("contactid");

		c = Calendar.getInstance();
		// KK is the 0–11 hour, so 12:30:15 in the afternoon formats as "00:30:15 PM"; Locale.US
		// keeps the digits and AM/PM markers in English whatever the device locale.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss a", Locale.US);
		// Fixed once here, so the event lookup uses the time this screen opened, not the time of
		// the upload.
		tset = df.format(c.getTime());

		retakeButton = (Button) findViewById(R.id.imagepreview_cancelbutton);
		retakeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only this button checks evenContactList; the back key goes straight to the two
				// remaining branches.
				if (Constant.evenContactList != null
						&& Constant.evenContactList
								.equals("evenContactList")) {
					Intent intent = new Intent(context,
							event_contact_list.class);
					intent.putExtra("value", Constant.getEvent_ID());
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				} else if (Constant.fromEventContact != null
						&& Constant.fromEventContact
								.equals("fromEventContact")) {
					// Clears the pending contact IDs before leaving, which the event-contact-list
					// branch above does not do.
					Constant.addimg_ContactId = "";
					Constant.upload_ContactId = "";
					Intent callmycards = new Intent(context,
							eventcontact.class);
					// NEW_TASK with CLEAR_TASK empties the back stack, so backing out of the
					// target screen cannot return here.
					callmycards.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(callmycards);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Constant.addimg_ContactId = "";
					Constant.upload_ContactId = "";
					Intent intent = new Intent(context, DashBoard.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}

			}
		});
		UploadBtn = (Button) findViewById(R.id.imagepreview_okbtn);
		UploadBtn.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(View v) {
				// Connectivity is checked before the bitmap, so offline users see the connection
				// alert even with no image.
				if (Netconnection.isOnline(context)) {
					if (bitmap == null) {
						Toast.makeText(context, "Please select image",
								Toast.LENGTH_SHORT).show();
					}
					// UploadImageTask
					else {
						// A fresh task per tap, since an AsyncTask instance can execute only once;
						// repeated taps start repeated uploads.
						new UploadImageTask().execute();
					}
				} else {
					Utilis.GeneralAlertMessage(context,
							"Check Internet Connection");
				}
			}
		});

		cameraImage = (ImageView) findViewById(R.id.captureImage);

		byte[] byteArray = extras.getByteArray("pictureData");
		// The raw bytes are published in Constant.Bytedata even when they are null.
		Constant.Bytedata = byteArray;
		if (byteArray != null) {
			// decodeByteArray yields null for bytes that are not a decodable image, leaving bitmap
			// null.
			bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);
			cameraImage.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the context, dialog and bitmap references and unbinds drawables from both layouts
		// so their memory can be reclaimed.
		context = null;
		packageDialog = null;
		bitmap = null;
		RemoveView.unbindDrawables(findViewById(R.id.package_alert));
		RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
		System.gc();
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		if (Constant.fromEventContact != null
				&& Constant.fromEventContact.equals("fromEventContact")) {
			Constant.addimg_ContactId = "";
			Constant.upload_ContactId = "";
			Intent callmycards = new Intent(context, eventcontact.class);
			callmycards.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(callmycards);
			overridePendingTransition(0, 0);
			finish();
		} else {
			Constant.addimg_ContactId = "";
			Constant.upload_ContactId = "";
			Intent intent = new Intent(context, DashBoard.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
		// The branches above already call finish(); the default back handling then runs as well.
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	protected class UploadImageTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context, "", "Sending...");

		}

		@Override
		protected Integer doInBackground(Void... params) {
			// The upload is always sent with an empty flag string.
			String Flag = "";
			if (bitmap != null) {
				if (UserID != null)
					Imageresponse = APICalling.ImageUploadAddaCard(bitmap, UserID, Flag);
			}
			// The return value carries nothing; success or failure travels back through
			// Imageresponse.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			try {
				// Any exception from dismissing the dialog is ignored so the result handling below
				// still runs.
				if (progressDialog != null)
					progressDialog.dismiss();
			} catch (Exception e) {
			}
			// A failed upload stores nothing and stays on this screen.
			if (!Imageresponse) {
				Utilis.GeneralAlertMessage(context, "No Coverage");
				return;
			}

			// newimgurl is static; only a value other than null or "none" creates the local row.
			if (newimgurl != null && !newimgurl.equals("none")) {
				DatabaseHandler db = new DatabaseHandler(
						AddaCardPreviewImage.this);
				// The row stores the image URL and newcontid with a "Pending for conversion"
				// status; the first two fields are empty.
				db.addContact(new Contactload("", "", newimgurl,
						"Pending for conversion", newcontid, "true"));
				db.close();
				// TimerCounter is reset to "none" before TimerService is started.
				Constant.TimerCounter = "none";
				Intent in = new Intent(context, TimerService.class);
				startService(in);

			}

			
			// Once the upload has gone through, the follow-up step runs whether or not it produced a
			// URL.
			ImageUploadHandler.sendEmptyMessage(0);

		}

	}

	@SuppressLint("HandlerLeak")
	Handler ImageUploadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {

				// Marks the upload as successful again before the follow-up request is chosen.
				Imageresponse = true;

				if (Constant.fromEventContact != null
						&& Constant.fromEventContact
								.equals("fromEventContact")) {

					// The request body is a one-element array holding the user, event and contact
					// IDs.
					array = new JSONArray();

					// Both IDs come from static state in Constant, not from this activity's
					// intent.
					String conStr = Constant.addimg_ContactId;

					String eventid = Constant.getEvent_ID();

					// A JSON error here is swallowed; if it happens before array.put, the posted
					// body is an empty array.
					try {
						j = new JSONObject();
						j.put("USR_ID", UserID);
						j.put("EVENT_ID", eventid);
						j.put("CNTCT_ID", conStr);
						array.put(j);
					} catch (Exception e) {
					}

					// Checked again because time has passed since the upload began.
					if (Netconnection.isOnline(context)) {
						new saveEventContact1().execute();
					} else {
						Utilis.GeneralAlertMessage(context, "No Coverage");
					}

				} else {

					// ////////////////GETTING CURRENT EVNTS//////////////////////

					try {
						j = new JSONObject();
						j.put("USR_ID", UserID);
						j.put("CurrentTime", tset);
					} catch (Exception e) {
					}

					if (Netconnection.isOnline(context)) {
						new selecteventtimeGetTask().execute();
					} else {
						Utilis.GeneralAlertMessage(context, "No Coverage");
					}

				}

			} catch (Exception e) {

			}
		}

	};

	///////////////////////////////////// SAVE EVENT CONTACT

	public class saveEventContact1 extends AsyncTask<Void, Void, Integer> {
		/**
		 * Set when the request or response parsing throws; it makes doInBackground report 1.
		 */
		private boolean saveFailed;

		@Override
		protected void onPreExecute() {

		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			// 0 means the request completed; the server's isError then chooses between returning
			// to the list and showing the package dialog.
			if (result == 0) {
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
			if (Netconnection.isOnline(context)) {
				CallsaveEventcontact();
				if (saveFailed)
					return 1;
			} else {
				return 1;
			}
			return 0;
		}

		public void CallsaveEventcontact() {
			if (Netconnection.isOnline(AddaCardPreviewImage.this)) {

				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					// POSTs the JSON array text to the SaveEventContact endpoint under
					// Constant.BASEURLAPI.
					HttpPost request = new HttpPost(Constant.BASEURLAPI+"SaveEventContact/JSON");

					StringEntity se = new StringEntity(array.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json;charset=UTF-8"));
					request.setEntity(se);

					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					httpresponse.getFirstHeader("Content-Encoding");
					String result = convertStreamToString(inputstream);

					// convertStreamToString always returns a string, possibly empty; an empty or
					// non-JSON body makes the JSONObject constructor throw and marks the save
					// failed.
					if (result != null) {

						jsonobject = new JSONObject(result);
						responseArray = jsonobject
								.getJSONArray("SaveEventContactJSONResult");

						// Each element overwrites EVNT_ID, IsError, Message and PKGMessage, so the
						// last element wins; an empty array leaves the previous values in place.
						for (int i = 0; i < responseArray.length(); i++) {

							JSONObject jObj = responseArray.getJSONObject(i);
							if (jObj != null) {
								EVNT_ID = jObj.getString("EVNT_ID");

								// PACKAGE

								IsError = jObj.getBoolean("isError");
								Message = jObj.getString("message");
								PKGMessage = jObj.getString("PKGMessage");
							}
						}

					}
				} catch (Exception e) {
					saveFailed = true;
				} finally {
					// Runs on success and failure alike, releasing the client's connections.
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}

////////////////////////////////// CONVERT STREAM TO STRING ///////////////////////////////////		
		
		private String convertStreamToString(InputStream inputstream) {

			// Lines are joined with no separator, so "{\"a\":" and "1}" become "{\"a\":1}"; the
			// reader uses the platform default charset.
			StringBuilder total = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					inputstream));
			String line;
			try {
				// A read error stops the loop and returns whatever text was read before it.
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
	}

	Handler saveEventCont = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Clearing the flag sends later runs of ImageUploadHandler down the current-event
			// path.
			if (Constant.fromEventContact != null)
				Constant.fromEventContact = "";
			Intent intent = new Intent(context, event_contact_list.class);
			intent.putExtra("value", Constant.getEvent_ID());
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}

	};

	@SuppressLint({ "NewApi", "HandlerLeak" })
	public class selecteventtimeGetTask extends
			AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			// Overwrites the shared progressDialog field with this task's dialog.
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}
			// The handler is posted whatever doInBackground returned, including 1 for offline, and
			// then reads whatever getcurentEvent holds.
			seleventHanler.sendEmptyMessage(0);
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			if (Netconnection.isOnline(context)) {
				try {
					// The return value is ignored and exceptions are swallowed; the outcome is
					// read later from getcurentEvent's static getters.
					APICalling.selectEvent(UserID, tset);
				} catch (Exception e) {
				}
			} else {
				return 1;
			}
			return 0;
		}

		Handler seleventHanler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				System.gc();

				// An error flag, a missing event ID or a missing start time each count as no
				// current event.
				if (getcurentEvent.isIsError()
						|| getcurentEvent.getEVNT_ID() == null
						|| getcurentEvent.getEVNT_STRT_TM() == null){// no current event
					
					Toast.makeText(context,
							"Your Calendar doesn’t have an event to integrate with this Contact",
							Toast.LENGTH_LONG).show();
					
					Intent intent = new Intent(context,
							 ContactListActivity.class);
					intent.putExtra("contactid", contactid1);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}
				else {// EVENT PROCESS

				EVNT_DESC = getcurentEvent.getEVNT_DESC();
				EVNT_DT = getcurentEvent.getEVNT_DT();
				EVNT_END_TM = getcurentEvent.getEVNT_END_TM();
				EVNT_ID = getcurentEvent.getEVNT_ID();
				EVNT_LCTN = getcurentEvent.getEVNT_LCTN();
				EVNT_NAM = getcurentEvent.getEVNT_NAM();
				EVNT_NOTS = getcurentEvent.getEVNT_NOTS();
				EVNT_STRT_TM = getcurentEvent.getEVNT_STRT_TM();

				// The event ID is published to Constant, and the EVNT_* fields are filled, before
				// uploadContactHanler reads them.
				Constant.setEvent_ID(EVNT_ID);
				uploadContactHanler.sendEmptyMessage(0);
					}
			}
		};

	}

	///////////////////////// /////////////////////// PACKAGE HANDLER/////////////////////////

		Handler uploadContactHanler1 = new Handler() {
			
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {

			// A new dialog is built each time this handler runs; the field keeps only the latest
			// one.
			packageDialog = new Dialog(context);
			packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			packageDialog.setContentView(R.layout.package_alert);

			packageDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));

			packageDialog.setCancelable(true);

			TextView text = (TextView) packageDialog.findViewById(R.id.txtTitle1);

			// A null PKGMessage shows an empty title instead of the previous text.
			if (PKGMessage != null)
				text.setText(PKGMessage);
			else
				text.setText("");

			Button submit = (Button) packageDialog.findViewById(R.id.yes);

			submit.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public void onClick(View v) {

					// Each flag is replaced only if it already holds a value; null flags stay
					// null.
					if (Constant.EventContactDetails != null)
						Constant.EventContactDetails = "none";

					if (Constant.EventContactListActivity != null)
						Constant.EventContactListActivity = "none";

					if (Constant.EventAddaCardPreviewImage != null)
						Constant.EventAddaCardPreviewImage = "EventAddaCardPreviewImage";

					// Opens Settings and finishes this activity, then dismisses the dialog.
					Intent intent = new Intent(context, Settings.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();

					if (packageDialog != null) {
						packageDialog.dismiss();
					}

				}
			});

			// Cancelling only closes the dialog; the user stays on this screen.
			Button cancel = (Button) packageDialog.findViewById(R.id.no);
			cancel.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public void onClick(View v) {
					if (packageDialog != null) {
						packageDialog.dismiss();
					}
				}
			});

			packageDialog.show();

			}
		};
	
	
	///////////////////////// /////////////////////// UPLOAD CONTACT HANDLER/////////////////////////

	Handler uploadContactHanler = new Handler() {

		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			String d = null;
			String tf = null;
			// EVNT_STRT_TM must hold three space-separated tokens, "month/day/year",
			// "hour:minute:second" and "AM" or "PM", or the tokenizers run out of tokens.
			if (!(EVNT_STRT_TM == null || EVNT_STRT_TM.equals(""))) {
				StringTokenizer stt = new StringTokenizer(EVNT_STRT_TM, " ");
				String dt = stt.nextToken();
				String tm = stt.nextToken();
				String ft = stt.nextToken();
				StringTokenizer time = new StringTokenizer(tm, ":");
				String hr = time.nextToken();
				String mm = time.nextToken();
				// The seconds token is read only to be discarded.
				time.nextToken();
				StringTokenizer datee = new StringTokenizer(dt, "/");
				String mon = datee.nextToken();
				String dd = datee.nextToken();
				String yy = datee.nextToken();
				if (ft.equals("AM")) {
					tf = "am";
				} else if (ft.equals("PM")) {
					tf = "pm";
				}
				String monthString;
				// Month numbers outside 1–12 produce the text "Invalid month" rather than failing.
				switch (Integer.parseInt(mon)) {

				case 1:
					monthString = "January";
					break;
				case 2:
					monthString = "February";
					break;
				case 3:
					monthString = "March";
					break;
				case 4:
					monthString = "April";
					break;
				case 5:
					monthString = "May";
					break;
				case 6:
					monthString = "June";
					break;
				case 7:
					monthString = "July";
					break;
				case 8:
					monthString = "August";
					break;
				case 9:
					monthString = "September";
					break;
				case 10:
					monthString = "October";
					break;
				case 11:
					monthString = "November";
					break;
				case 12:
					monthString = "December";
					break;
				default:
					monthString = "Invalid month";
					break;
				}
				// For time token "09:05:00" with "PM", month 11 and day 3, d becomes "09:05pm, 3
				// November " followed by the year token.
				d = hr + ":" + mm + tf + ", " + dd + " " + monthString + " "
						+ yy;
			}
			// The event details go to static fields of successfully_uploaded before it starts,
			// since they are not sent as extras.
			successfully_uploaded.evt_name = EVNT_NAM;
			successfully_uploaded.evt_date = d;
			successfully_uploaded.evt_location = EVNT_LCTN;
			// This activity is not finished here, so it stays on the back stack beneath
			// successfully_uploaded.
			Intent callMycards = new Intent(context, successfully_uploaded.class);
			String contactid = Constant.addimg_ContactId;
			callMycards.putExtra("contactid", contactid);
			startActivity(callMycards);
			overridePendingTransition(0, 0);

		}

	};
}
