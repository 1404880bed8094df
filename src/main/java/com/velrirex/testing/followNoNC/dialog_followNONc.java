/*
 * Edits a follow-up's note and optional reminder date and time in a dialog-style Activity, posts
 * the result to the server as JSON, and on success records the reminder state and schedules or
 * cancels an alarm. onCreate fills the fields from intent extras. Touching the date or time field
 * opens a picker whose listener writes text back into e1 or e2. The Add button checks the fields,
 * builds the request object j and starts Updatefollowup. Its onPostExecute passes control to
 * updatefollowupHanler, or to updatefollowupHanler1 when the server reports an error. The static
 * fields filled from the reply are what those handlers read.
 */
package com.velrirex.testing.followNoNC;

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
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.velrirex.testing.followup.AlarmReceiver1;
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

@SuppressLint("HandlerLeak")
public class dialog_followNONc extends Activity {

	/**
	 * Dialog ids passed to showDialog by the touch listeners and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	static final int RQS_1 = 1;
	TimePicker myTimePicker;
	/**
	 * Hour and minute last chosen in a time picker, written by both time listeners before the
	 * field text is rebuilt from them.
	 */
	int mhour;
	int minte;
	private NotificationManager mNotificationManager;
	private ProgressDialog progressDialog;
	/**
	 * Static so the AsyncTask and the handlers can reach it for toasts and dialogs; set in
	 * onCreate and set to null in onDestroy.
	 */
	private static Context context;
	private String UserID;
	JSONArray array, responseArray;
	/**
	 * Filled by callUpdatefollowup from the server reply. If the reply array is empty, these
	 * statics keep the values from an earlier request, or their defaults.
	 */
	private static String followupid;
	private static String PKGMessage;
	private static boolean IsError;
	private static String Message;
	private static String isPKGValid;
	/**
	 * follow_time must be "date time am/pm" when present; onCreate splits it on spaces.
	 */
	String follow_id, follow_note, contact_name, follow_time, edit_note;
	EditText e0, e1, e2;
	/**
	 * date_and_time is the date text, a space and the time text. strDate is the local time when
	 * the screen opened, formatted MM/dd/yyyy HH:mm:ss, and is sent as FLLWUP_INF_LCL_TS.
	 */
	String date_and_time, strDate;
	Button add_follow_up_note;
	private static final String tag = " Screen";
	TimePickerDialog timePickerDialog;
	SharedPreferences sharedPrefs;
	SharedPreferences.Editor editor;
	DatePickerDialog dpd;
	/**
	 * Date from the date picker; mMonth is zero-based, as Calendar gives it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * j is the request body built by the Add click listener and serialized by callUpdatefollowup;
	 * jsonobject holds the parsed reply.
	 */
	JSONObject j, jsonobject;

	/**
	 * Built anew each time updatefollowupHanler1 shows the server's package message.
	 */
	@SuppressLint("NewApi")
	Dialog packageDialog;

	@SuppressLint("NewApi")
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@SuppressLint("NewApi")
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			mhour = hourOfDay;

			minte = minute;

			updatetime();

		}

		private void updatetime() {

			// Writes hour and minute without padding, so 9 and 5 give "9:5:00".
			e2.setText(new StringBuilder().append(mhour).append(":").append(minte).append(":").append("00"));
		}

	};


	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();

		}
	};
	TextView textAlarmPrompt;
	TextView getname;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each picker opens at the current date or time, and the time picker uses 24-hour mode. An
		// unknown id yields null.
		switch (id) {
		case DATE_DIALOG_ID:
			Calendar ca = Calendar.getInstance();
			DatePickerDialog datepicker = new DatePickerDialog(this, mDateSetListener, ca.get(Calendar.YEAR), ca
					.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));

			return datepicker;
		case TIME_DIALOG_ID:

			Calendar calendar = Calendar.getInstance();
			return new TimePickerDialog(this, ontimeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar
					.get(Calendar.MINUTE), true);
		}
		return null;
	}

	TimePickerDialog.OnTimeSetListener ontimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			mhour = hourOfDay;

			minte = minute;

			e2.setText(new StringBuilder().append(mhour).append(":").append(minte).append(":").append("00"));

			Calendar calNow = Calendar.getInstance();
			Calendar calSet = (Calendar) calNow.clone();

			calSet.set(Calendar.YEAR, mYear);
			calSet.set(Calendar.MONTH, mMonth);
			calSet.set(Calendar.DATE, mDay - 1);
			calSet.set(Calendar.HOUR_OF_DAY, mhour);
			calSet.set(Calendar.MINUTE, minte);
			calSet.set(Calendar.SECOND, 0);
			calSet.set(Calendar.MILLISECOND, 0);

			// Replaces the text set above with zero-padded parts, so hour 9 and minute 5 give
			// "09:05:00".
			e2.setText(new StringBuilder().append(pad(mhour)).append(":").append(pad(minte)).append(":").append("00"));

			if (calSet.compareTo(calNow) <= 0) {
				calSet.add(Calendar.DATE, 1);
			}

		}
	};

	/**
	 * Writes M/D/Y without padding: month index 0, day 7 gives "1/7/" followed by the year.
	 */
	private void updateDisplay() {
		e1.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mMonth + 1).append("/").append(mDay).append("/").append(mYear));
	}

	/**
	 * Pads only single digits: 7 becomes "07" and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	@SuppressLint( { "SimpleDateFormat", "CutPasteId" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.dialogeditnote_new);

		context = this;
		sharedPrefs = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
		// The session id is sent as USR_ID in every request this screen makes.
		UserID = SessionStore.getSessionId(context);
		e0 = (EditText) findViewById(R.id.editText1);
		e0.setText("");
		mNotificationManager = (NotificationManager) getSystemService(dialog_followNONc.NOTIFICATION_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		e1 = (EditText) findViewById(R.id.editText2);
		e1.setText("");
		e2 = (EditText) findViewById(R.id.editText3);
		e2.setText("");
		Calendar cal = Calendar.getInstance();

		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

		strDate = sdf.format(cal.getTime());

		getname = (TextView) findViewById(R.id.fromtime);

		Intent intent = getIntent();
		// getExtras() is null when the launching intent has no extras, so callers must supply
		// them.
		follow_id = intent.getExtras().getString("follow_id");

		contact_name = intent.getExtras().getString("contact_name");

		follow_time = intent.getExtras().getString("follow_time");

		follow_note = intent.getExtras().getString("follow_note");

		if (follow_note != null) {
			e0.setText(follow_note);
		} else {
			e0.setText("");
		}

		// Needs three space-separated tokens: the first goes to e1, and the other two, joined by a
		// space, go to e2. Fewer tokens make nextToken throw NoSuchElementException.
		if (follow_time != null && !follow_time.matches("")) {

			// follow_time is "date time am/pm"
			StringTokenizer tokens = new StringTokenizer(follow_time, " ");
			String date = tokens.nextToken();
			String time = tokens.nextToken();
			String ampm = tokens.nextToken();
			e1.setText(date);
			e2.setText(time + " " + ampm);
		} else {
			e1.setText("");
			e2.setText("");
		}

		sharedPrefs = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
		editor = sharedPrefs.edit();

		edit_note = e0.getText().toString();

		textAlarmPrompt = (TextView) findViewById(R.id.fromtime);

		add_follow_up_note = (Button) findViewById(R.id.add);

		add_follow_up_note.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Fields are read at click time, so text edited by hand or set by the pickers both
				// count.
				edit_note = e0.getText().toString();
				String editdate = e1.getText().toString();
				String edittime = e2.getText().toString();

				// An empty note is rejected first. A date without a time, or a time without a
				// date, is rejected next. Both empty saves the note with the reminder off, and
				// both filled saves it with the reminder on.
				if (edit_note != null && edit_note.equals("")) {
					Toast.makeText(context, "Please add a note", Toast.LENGTH_LONG).show();
				} else if ((editdate != null) && !(editdate.matches("")) && (edittime != null) && (edittime.matches(""))) {
					Toast.makeText(context, "Please select a time", Toast.LENGTH_LONG).show();
				} else if ((editdate != null) && (editdate.matches("")) && (edittime != null) && !(edittime.matches(""))) {
					Toast.makeText(context, "Please select a date", Toast.LENGTH_LONG).show();
				} else if ((editdate != null) && (editdate.matches("")) && (edittime != null) && (edittime.matches(""))) {
					// Both fields are empty here, so date_and_time is exactly " ", which the
					// handler treats as "no reminder".
					date_and_time = e1.getText().toString() + " " + e2.getText().toString();
					array = new JSONArray();
					try {
						j = new JSONObject();
						// Value Pairs
						j.put("USR_ID", UserID);
						j.put("FLLWUP_ID", follow_id);
						j.put("FLLWUP_NOTS", edit_note);
						j.put("FLLWUP_TIME", date_and_time);
						j.put("FLLWUP_INF_LCL_TS", strDate);
						// false tells the server the follow-up has no reminder in this branch; the
						// other branch sends true.
						j.put("IS_FOLLOWUP_ON", false);
					} catch (Exception e) {
					}

					// The task checks connectivity again in the background, so going offline after
					// this point yields "No Coverage" as well.
					if (Netconnection.isOnline(context)) {
						new Updatefollowup().execute();
					} else {

						Utilis.GeneralAlertMessage(context, "No Coverage");
					}

				} else {

					// Both date and time are present, so date_and_time is a parseable "date time"
					// string for the alarm.
					date_and_time = e1.getText().toString() + " " + e2.getText().toString();
					array = new JSONArray();
					try {
						j = new JSONObject();
						// Value Pairs
						j.put("USR_ID", UserID);
						j.put("FLLWUP_ID", follow_id);
						j.put("FLLWUP_NOTS", edit_note);
						j.put("FLLWUP_TIME", date_and_time);
						j.put("FLLWUP_INF_LCL_TS", strDate);
						j.put("IS_FOLLOWUP_ON", true);
					} catch (Exception e) {
					}

					if (Netconnection.isOnline(context)) {
						new Updatefollowup().execute();
					} else {

						Utilis.GeneralAlertMessage(context, "No Coverage");
					}
				}

			}

		});
		// Returning false lets the EditText still handle the touch. showDialog reuses the dialog
		// that onCreateDialog built on first use, so later openings keep the picker's earlier
		// state.
		e2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				showDialog(TIME_DIALOG_ID);
				return false;
			}
		});

		e1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});

	}

	// Stores whether the follow-up has a reminder, schedules the alarm if so, then returns to the follow-up list
	@SuppressLint("HandlerLeak")
	Handler updatefollowupHanler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			// date_and_time is the date text, a space and the time text, so it is exactly " " only
			// when both fields were left empty. That case clears the reminder flag and cancels the
			// follow-up's alarm, as FollowUp's toggle does when switched off.
			if (date_and_time.matches(" ")) {
				// followupid comes from the server reply, and a non-numeric value throws
				// NumberFormatException. The id is both the preference key suffix (42 gives
				// "CheckValue42") and the PendingIntent request code.
				int id = Integer.parseInt(followupid);
				editor.putBoolean("CheckValue" + id, false);
				editor.commit();

				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// PendingIntent matching ignores extras, so this plain intent with the same
				// request code and receiver matches the alarm set with extras below.
				alarmManager.cancel(PendingIntent.getBroadcast(context, id,
						new Intent(getBaseContext(), AlarmReceiver1.class), PendingIntent.FLAG_ONE_SHOT));
			} else {

				int id = Integer.parseInt(followupid);

				editor.putBoolean("CheckValue" + id, true);
				editor.commit();

				Calendar calNow = Calendar.getInstance();
				Calendar calSet = (Calendar) calNow.clone();

				// Uses the deprecated Date(String) parser on the field text; text it cannot parse
				// throws IllegalArgumentException.
				calSet.setTime(new Date(date_and_time));

				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(getBaseContext(), AlarmReceiver1.class);
				intent.putExtra("notes", e0.getText().toString());
				intent.putExtra("contact_name", contact_name);
				intent.putExtra("id", id);

				// FLAG_UPDATE_CURRENT replaces the extras of an existing intent with this id, so
				// saving again updates the note the reminder carries. FLAG_ONE_SHOT lets it be
				// used once.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				// RTC_WAKEUP fires at wall-clock time and wakes the device; a time already past
				// fires at once.
				alarmManager.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), pendingIntent);

			}
			
			SessionStore.saveActiveId("Pending", context);
			
			Intent toactiveacct = new Intent(context, FollowUp.class);
			// CLEAR_TOP closes any activities above an existing FollowUp in the task and brings it
			// forward instead of stacking a new one.
			toactiveacct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(toactiveacct);
			dialog_followNONc.this.finish();

		}
	};

	@SuppressLint("NewApi")
	public class Updatefollowup extends AsyncTask<Void, Void, Integer> {

		/**
		 * Set by callUpdatefollowup when the request, reading or JSON parsing throws.
		 */
		private boolean failed;

		protected void onPreExecute() {

			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");

		}

		@SuppressLint("NewApi")
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// 0 means the device was online when sending and the reply was read. A failed request
			// or unparsable reply yields 1.
			if (result == 0) {
				// IsError comes from the reply's isError field. When true, the server's PKGMessage
				// is shown instead of saving the reminder.
				if (!IsError) {
					updatefollowupHanler.sendEmptyMessage(0);
				} else {
					updatefollowupHanler1.sendEmptyMessage(0);
				}

			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			int result = 0;
			if (Netconnection.isOnline(context)) {
				callUpdatefollowup();
				if (failed) {
					result = 1;
				}

			} else {
				result = 1;
			}

			return result;
		}

		public void callUpdatefollowup() {
			if (Netconnection.isOnline(dialog_followNONc.this)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {


					// The request body is j serialized as text and labeled application/json.
					HttpPost request = new HttpPost(Constant.BASEURLAPI + "UpdateFollowup/JSON");

					StringEntity se = new StringEntity(j.toString());

					// Set HTTP parameters

					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));
					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();

					InputStream inputstream = resultentity.getContent();

					String result = convertStreamToString(inputstream);

					if (result != null) {
						// An empty or non-JSON body throws JSONException, which sets failed.
						jsonobject = new JSONObject(result);
						responseArray = jsonobject.getJSONArray("UpdateFollowupJSONResult");
						// Each element overwrites the statics, so the last element of
						// UpdateFollowupJSONResult wins. A missing key throws and sets failed.
						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject arr = responseArray.getJSONObject(i);
							if (arr != null) {
								followupid = arr.getString("FLLWUP_ID");
								PKGMessage = arr.getString("PKGMessage");
								isPKGValid = arr.getString("isPKGValid");
								IsError = arr.getBoolean("isError");
								Message = arr.getString("message");
							}

						}

					}
				} catch (Exception e) {
					failed = true;
				} finally {
					// Shutting down in finally releases the connection whether the request
					// succeeded or threw.
					httpclient.getConnectionManager().shutdown();
				}

			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}

		/**
		 * Joins lines with no separator, so a body split across lines is rejoined into one string.
		 * A read error returns whatever was read before it.
		 */
		private String convertStreamToString(InputStream inputstream) {
			BufferedReader rd;
			StringBuilder total = new StringBuilder();
			rd = new BufferedReader(new InputStreamReader(inputstream));
			String line;
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} catch (Exception e) {
			}
			return total.toString();
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		context = null;

		array = null;
		responseArray = null;
		packageDialog = null;
		RemoveView.unbindDrawables(findViewById(R.id.package_alert));
		RemoveView.unbindDrawables(findViewById(R.id.follow_dialog));
		System.gc();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	Handler updatefollowupHanler1 = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			packageDialog = new Dialog(context);
			packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			packageDialog.setContentView(R.layout.package_alert);
			packageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			packageDialog.setCancelable(true);

			TextView text = (TextView) packageDialog.findViewById(R.id.txtTitle1);
			if (PKGMessage != null) {
				text.setText(PKGMessage);
			} else {
				text.setText("");
			}

			Button submit = (Button) packageDialog.findViewById(R.id.yes);
			submit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Settings starts before the dialog is dismissed, and the edit screen stays
					// beneath it in the back stack.
					Intent intent = new Intent(context, Settings.class);
					dialog_followNONc.this.startActivity(intent);
					packageDialog.dismiss();
				}

			});

			Button cancel = (Button) packageDialog.findViewById(R.id.no);
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					packageDialog.dismiss();
				}

			});

			packageDialog.show();

		}
	};

}
