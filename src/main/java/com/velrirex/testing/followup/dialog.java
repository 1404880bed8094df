/*
 * Activity, shown as a transparent, titleless portrait dialog, where the user enters a follow-up
 * note plus an optional date and time for a contact. Touching the date or time field opens a
 * picker, and the picker listeners write the chosen values back as text. The Add button validates
 * the input, builds followUpJson and runs savefollownote, which POSTs it to the SaveFollowup
 * endpoint and copies the reply into static fields. onPostExecute then picks a handler. On
 * success, uploadContactHanler schedules an AlarmReceiver1 broadcast at the chosen time and
 * finishes. If the server flags an error, uploadContactHanler1 shows a package dialog. The static
 * context is reset in onCreate and onResume and cleared in onDestroy.
 */
package com.velrirex.testing.followup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.Settings;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class dialog extends Activity {
	Button add_follow_up_note;
	String date_and_time;
	TextView getname;
	String contact_id;
	String contact_name;

	EditText noteInput;
	EditText dateInput;
	EditText timeInput;

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;

	/**
	 * Set only by the date picker listener; they stay 0 until a date is chosen.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private String UserID;
	DatePickerDialog dpd;

	TimePickerDialog timePickerDialog;
	int mhour;
	int minte;
	TimePicker myTimePicker;
	/**
	 * Captured once in onCreate and sent as FLLWUP_INF_LCL_TS, so it records when the dialog
	 * opened, not when Add was tapped.
	 */
	String strDate;
	String edit_note;
	JSONArray array;
	JSONObject jsonobject;
	TextView textAlarmPrompt;
	/**
	 * Static so the AsyncTask and handlers can show dialogs and toasts; onCreate and onResume
	 * point it at this activity and onDestroy clears it.
	 */
	private static Context context;
	static final int RQS_1 = 1;
	private ProgressDialog progressDialog;
	Dialog packageDialog;
	/**
	 * callgetfollow writes these from the server reply, and onPostExecute and the two handlers
	 * read them afterwards.
	 */
	private static String followupid;
	private static String Message;
	private static String PKGMessage;
	private static String isPKGValid;
	private static boolean IsError;
	private NotificationManager mNotificationManager;
	JSONObject followUpJson;

	@Override
	protected Dialog onCreateDialog(int id) {

		// showDialog calls this only for the first showing of each id, so the pickers start at the
		// current date and time once; later showings reuse the same dialog with its last
		// selection.
		switch (id) {
		case DATE_DIALOG_ID:
			Calendar ca = Calendar.getInstance();
			return new DatePickerDialog(this, mDateSetListener, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
					ca.get(Calendar.DAY_OF_MONTH));

		case TIME_DIALOG_ID:
			Calendar calendar = Calendar.getInstance();
			boolean is24r = true;
			return new TimePickerDialog(this, ontimeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), is24r);
		}
		// Any other id yields no dialog.
		return null;
	}

	// the callback received when the user "sets" the Date in the
	// DatePickerDialog

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	// the callback received when the user "sets" the Time in the
	// TimePickerDialog

	TimePickerDialog.OnTimeSetListener ontimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			mhour = hourOfDay;
			minte = minute;

			timeInput.setText(new StringBuilder().append(mhour).append(":").append(minte).append(":").append("00"));

			Calendar calNow = Calendar.getInstance();
			Calendar calSet = (Calendar) calNow.clone();

			// set date, hour, minute
			calSet.set(Calendar.YEAR, mYear);
			calSet.set(Calendar.MONTH, mMonth);
			calSet.set(Calendar.DAY_OF_MONTH, mDay - 1);
			calSet.set(Calendar.HOUR_OF_DAY, mhour);
			calSet.set(Calendar.MINUTE, minte);
			calSet.set(Calendar.SECOND, 0);
			calSet.set(Calendar.MILLISECOND, 0);

			// pad gives two-digit fields, e.g. hour 9 and minute 5 become "09:05:00"; this text is
			// later parsed together with the date text.
			timeInput.setText(new StringBuilder().append(pad(mhour)).append(":").append(pad(minte)).append(":")
					.append("00"));

			// Check if the set time is in past, then add it by 1 day
			if (calSet.compareTo(calNow) <= 0) {
				// increase 1 day
				calSet.add(Calendar.DATE, 1);
			}

		}
	};

	// updates the date in the TextView
	private void updateDisplay() {
		// The picker's month is zero-based, so monthOfYear 2 is shown as 3; the result is unpadded
		// month/day/year text.
		dateInput.setText(new StringBuilder().append(mMonth + 1).append("/").append(mDay).append("/").append(mYear));
	}

	/**
	 * Prefixes one zero below 10, e.g. 7 gives "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.dialogeditnote_new);
		context =dialog.this;
		UserID = SessionStore.getSessionId(context);
		noteInput = (EditText) findViewById(R.id.editText1);
		noteInput.setText("");
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		dateInput = (EditText) findViewById(R.id.editText2);
		dateInput.setText("");

		timeInput = (EditText) findViewById(R.id.editText3);
		timeInput.setText("");

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		strDate = sdf.format(cal.getTime());
		getname = (TextView) findViewById(R.id.fromtime);
		final Intent intent = getIntent();
		// The caller must pass contact_id, which is sent as CNTCT_ID, and contact_name, which
		// later becomes the reminder notification's title.
		contact_id = intent.getExtras().getString("contact_id");
		contact_name = intent.getExtras().getString("contact_name");
		edit_note = noteInput.getText().toString();
		textAlarmPrompt = (TextView) findViewById(R.id.fromtime);
		add_follow_up_note = (Button) findViewById(R.id.add);
		add_follow_up_note.setOnClickListener(new View.OnClickListener() {
			@SuppressLint({ "SimpleDateFormat", "CutPasteId" })
			@Override
			public void onClick(View v) {
				edit_note = noteInput.getText().toString();
				String editdate = dateInput.getText().toString();
				String edittime = timeInput.getText().toString();

				// The checks run in order: an empty note blocks saving first, then a date without
				// a time, then a time without a date.
				if (edit_note != null && edit_note.equals("")) {
					Toast.makeText(context, "Please add a note",
							Toast.LENGTH_LONG).show();
				} else if (editdate != null && !editdate.matches("") && edittime != null && edittime.matches("")) {
					Toast.makeText(context, "Please select a time",
							Toast.LENGTH_LONG).show();
				} else if (editdate != null && editdate.matches("") && edittime != null && !edittime.matches("")) {
					Toast.makeText(context, "Please select a date",
							Toast.LENGTH_LONG).show();
				}

				else if (editdate != null && editdate.matches("") && edittime != null && edittime.matches("")) {

					date_and_time = dateInput.getText().toString() + " " + timeInput.getText().toString();
					array = new JSONArray();
					try {

						// Keys of the JSON body that callgetfollow posts to the server.
						followUpJson = new JSONObject();
						followUpJson.put("USR_ID",UserID);
						followUpJson.put("CNTCT_ID", contact_id);
						followUpJson.put("FLLWUP_NOTS", edit_note);
						followUpJson.put("FLLWUP_TIME", date_and_time);
						followUpJson.put("FLLWUP_INF_LCL_TS", strDate);
						followUpJson.put("IS_FOLLOWUP_ON", true);
					} catch (Exception E) {

					}
					// Connectivity is checked here before starting the task, and doInBackground
					// checks it again.
					if(Netconnection.isOnline(context)) {
						new savefollownote().execute();
					} else {
						Utilis.GeneralAlertMessage(context,"No Coverage");
					}
				}

				else {

					// Both date and time are set, so date_and_time is the date text, a space and
					// the time text, which is the form uploadContactHanler parses.
					date_and_time = dateInput.getText().toString() + " " + timeInput.getText().toString();
					array = new JSONArray();
					try {
						followUpJson = new JSONObject();
						followUpJson.put("USR_ID",UserID);
						followUpJson.put("CNTCT_ID", contact_id);
						followUpJson.put("FLLWUP_NOTS", edit_note);
						followUpJson.put("FLLWUP_TIME", date_and_time);
						followUpJson.put("FLLWUP_INF_LCL_TS", strDate);
						followUpJson.put("IS_FOLLOWUP_ON", true);
					} catch (Exception E) {

					}
					if(Netconnection.isOnline(context)) {
						new savefollownote().execute();
					} else {
						Utilis.GeneralAlertMessage(context,"No Coverage");
					}

				}

			}
		});

		timeInput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(TIME_DIALOG_ID);
				// Returning false lets the EditText's own touch handling run as well.
				return false;
			}
		});
		dateInput.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the static reference keeps the destroyed activity from being held by the class.
		context = null;
		packageDialog = null;
		RemoveView.unbindDrawables(findViewById(R.id.package_alert));
		RemoveView.unbindDrawables(findViewById(R.id.follow_dialog));
		System.gc();
		}
	
	@Override
	protected void onResume() {
		context=dialog.this;
		super.onResume();
	}

	@SuppressLint("NewApi")
	public class savefollownote extends AsyncTask<Void, Void, Integer> {
		/**
		 * Stays false unless a reply was parsed with at least one element; doInBackground maps it
		 * to result 0 or 2.
		 */
		private boolean saved;
	

		@Override
		protected void onPreExecute() {
			
			// Runs on the UI thread before doInBackground, so the spinner covers the whole
			// request.
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");

		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			if(progressDialog != null)
			progressDialog.dismiss();
			// Result codes: 0 means saved, and IsError then selects the handler; 2 means the
			// request or parsing failed; any other value (1) means offline.
			if (result.intValue() == 0) {
				if (!IsError) {
					uploadContactHanler.sendEmptyMessage(0);
				} else {
					uploadContactHanler1.sendEmptyMessage(0);
				}
			} else if (result.intValue() == 2) {
				Utilis.GeneralAlertMessage(context,"Unable to save the note. Please try again.");
			} else {
				Utilis.GeneralAlertMessage(context,"No Coverage");
			}

		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Any exception inside callgetfollow is caught there and leaves saved false, so it
			// surfaces as result 2.
			if(Netconnection.isOnline(context)==true){

				callgetfollow();
				return saved ? 0 : 2;
			} else {
			return 1;
			}
		}

		public void callgetfollow() {
			if(Netconnection.isOnline(context)==true){
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(Constant.BASEURLAPI + "SaveFollowup/JSON");

				// The body is the UTF-8 JSON text of followUpJson, labelled as application/json.
				StringEntity se = new StringEntity(followUpJson.toString(), HTTP.UTF_8);

				// Making Content_Type JSON for sending data
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));
				request.setEntity(se);
				HttpResponse httpresponse = httpclient.execute(request);
				/*
				 * attempt to retrieve the response from the server request
				 */
			HttpEntity resultentity = httpresponse.getEntity();
				// Extracts response
				InputStream inputstream = resultentity.getContent();
				// The whole response body is read as one string before parsing.
				String result = convertStreamToString(inputstream);
				if (result != null) {
					jsonobject = new JSONObject(result);
					// The reply is expected to hold an array under "SaveFollowupJSONResult"; each
					// element overwrites the static fields, so with several elements the last one
					// wins.
					JSONArray responseArray = jsonobject.getJSONArray("SaveFollowupJSONResult");
					for (int i = 0; i < responseArray.length(); i++) {
						JSONObject jsonObject = responseArray.getJSONObject(i);
						if (jsonObject != null) {
							followupid = jsonObject.getString("FLLWUP_ID");				
							PKGMessage = jsonObject.getString("PKGMessage");
							isPKGValid = jsonObject.getString("isPKGValid");
							IsError = jsonObject.getBoolean("isError");
							Message = jsonObject.getString("message");
						}
					}
					saved = responseArray.length() > 0;

				}
			} catch (Exception E) {
		
			} finally {
				// Runs after both success and exceptions, so the client's connections are always
				// released.
				httpclient.getConnectionManager().shutdown();
			}
			} else {
				Utilis.GeneralAlertMessage(context,"No Coverage");
			}

		}

		/**
		 * Joins the lines without separators; if reading fails, whatever was read so far is
		 * returned, and the reader is closed in either case.
		 */
		private String convertStreamToString(InputStream inputstream) {
			StringBuilder total = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));
			String line;
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} catch (Exception E) {
			} finally {
				try {
					rd.close();
				} catch (Exception E) {
				}
			}
			return total.toString();
		}

	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views and finish the
	 * activity.
	 */
	Handler uploadContactHanler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		// Hanler for Updating UI
		public void handleMessage(Message msg) {
			Constant.followUPList="followUPList";
			Constant.followUplistEmpty="followNonEmpty";
			// date_and_time is " " when no date or time was chosen, and in that case no alarm is
			// set.
			if(!date_and_time.matches(" ")){
			Calendar calNow = Calendar.getInstance();
			Calendar calSet = (Calendar) calNow.clone();
			// The deprecated Date(String) constructor parses the "M/d/yyyy HH:mm:ss" text built by
			// the pickers.
			calSet.setTime(new Date(date_and_time));
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			Intent intent = new Intent(dialog.this.getBaseContext(), AlarmReceiver1.class);
			// The server's follow-up id serves as the PendingIntent request code and the
			// notification id, so each follow-up gets its own alarm and notification.
			int id = Integer.parseInt(followupid);
			intent.putExtra("notes", noteInput.getText().toString());
			intent.putExtra("contact_name", contact_name);
			intent.putExtra("id", id);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_ONE_SHOT);
			// RTC_WAKEUP fires at that wall-clock time even if the device is asleep; FLAG_ONE_SHOT
			// lets the PendingIntent be used only once.
			alarmManager.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), pendingIntent);
			}
			// The activity finishes whether or not an alarm was set.
			finish();
		}
	};
	/**
	 * Shown when the server reports isError: the dialog shows PKGMessage, Yes opens Settings with
	 * the fromfollowcontacts marker set, and No only dismisses; the activity itself stays open.
	 */
	Handler uploadContactHanler1 = new Handler() {
		@SuppressLint("NewApi")
		@Override
		// Hanler for Updating UI
		public void handleMessage(Message msg) {
			
	
			packageDialog = new Dialog(context);
			packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			packageDialog.setContentView(R.layout.package_alert);
			packageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			packageDialog.setCancelable(true);
			TextView text = (TextView) packageDialog.findViewById(R.id.txtTitle1);
			if (PKGMessage != null) {
				text.setText(PKGMessage);
			} else {
				text.setText("");
			}
			Button submit = (Button) packageDialog.findViewById(R.id.yes);

			submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Constant.fromfollowcontacts = "fromfollowcontacts";
					Intent intent = new Intent(context, Settings.class);
					startActivity(intent);
					packageDialog.dismiss();

				}
			});

			Button cancel = (Button) packageDialog.findViewById(R.id.no);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					packageDialog.dismiss();

				}
			});
			packageDialog.show();
		}
	};

}
