/*
 * Collects an event's name, location, description, start date and time, and end date and time, and
 * keeps the end in step with the start while the user picks values in four picker dialogs. The
 * date and time fields cannot take focus; touching one opens a picker through showDialog. Each
 * picker's listener rewrites the text fields and the shared fields mYear, mMonth, mDay, mhour and
 * minte. On submit, the form is packed into the JSON object j inside array, and
 * UploadDerailsGetTask posts it in the background and reads EVNT_ID, isError and message from the
 * reply. On success the event is saved locally through EventsDatabaseHandler, and
 * uploadContactHanler opens the calendar screen chosen by Constant.fromMetAtcalendar.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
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
 * Form state lives mostly in the text fields: dates as month/day/year strings and times as
 * hour:minute:00 strings. Most listeners read those strings back, reparse them and rewrite them
 * instead of keeping Date values.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class calendar_addEvent extends Activity {
	Button submit, back;
	// F_date and F_time hold the start; T_date and T_time hold the end. The submit handler reads
	// all seven fields.
	EditText E_name, F_date, T_date, F_time, T_time, location, description;
	// c, cyear, cmonth and cday are set in onCreate and again in uploadContactHanler; cmonth is
	// 1-based because it is Calendar.MONTH plus one. hr and mm keep copies of the last start hour
	// and minute.
	Calendar c;
	String getF_Time, getT_Time;
	int cyear, cmonth, cday, mhour, hr, minte, mm;
	// These values are filled by the submit handler and read again by onPostExecute for the local
	// database row. month_insert and year_insert are the month and year tokens of the start date,
	// and check is the intent extra handed back to CalendarSync.
	String UserID, S_eventname, Cur_date, S_location, strDate,
			S_begin, S_edate, S_description, S_notes, month_insert,
			year_insert, check;
	// Cur_date_chk is the start date reformatted as MM/dd/yyyy; Cur_date_chg is the computed
	// next-day end date.
	String Cur_date_chk, Cur_date_chg;
	// Set in onCreate and cleared in onDestroy; onPostExecute checks it for null before touching
	// the UI.
	private Context context;
	String Cur_time, Adv_time;
	// IsError, Message and Event_ID are written by CallUpcalendarAPIService from the reply
	// elements, so the last element wins. Any exception during the call sets IsError to true.
	private boolean IsError;
	private String Message, Event_ID;
	private ProgressDialog progressDialog;
	// Reused first for the whole response and then for each element of its result array.
	private JSONObject jsonobject;
	// The date picked last by either date picker. mMonth is 0-based as DatePicker reports it, and
	// all three stay 0 until a date is picked.
	private int mYear;
	private int mMonth;
	private int mDay;
	// array carries the single event object j and is sent as the request body.
	JSONArray array;
	JSONObject j;

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mhour = hourOfDay;
			minte = minute;
			updatetime();
		}

		private void updatetime() {

			int day;
			int mon, yr;
			F_time.setText(new StringBuilder().append(mhour).append(":")
					.append(minte).append(":").append("00"));
			T_date.setText(F_date.getText().toString().trim());

			java.util.Date fd = null;
			SimpleDateFormat f_date1 = new SimpleDateFormat("MM/dd/yyyy");
			try {
				fd = f_date1.parse(F_date.getText().toString().trim());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			Cur_date_chk = f_date1.format(fd);
			StringTokenizer stt = new StringTokenizer(Cur_date_chk, "/");
			mon = Integer.valueOf(stt.nextToken());
			day = Integer.valueOf(stt.nextToken());

			yr = Integer.valueOf(stt.nextToken());

			if (mhour == 23) {
				SimpleDateFormat f_date = new SimpleDateFormat("MM/dd/yyyy");

				if (day == 28 || day == 30 || day == 31) {
					GregorianCalendar cal1 = (GregorianCalendar) GregorianCalendar
							.getInstance();
					boolean isLeapYear = cal1.isLeapYear(cyear);
					if (isLeapYear) {
						if (day == 28 && (cmonth == 2)) { // february month
							day = 29;
						} else if (day == 29 && (cmonth == 2)) { // February
																	// part have
																	// finished
																	// going
																	// next month
							day = 1;
							mon = mon + 1;
						} else if (day == 28 && (cmonth != 2)) { // other month
																	// having
																	// 28 last
																	// date
							day = day + 1;
						}

					} else {
						if (day == 28) {
							day = day + 1;
						} else if ((day == 30 && (cmonth == 4))
								|| (day == 30 && (cmonth == 6))
								|| (day == 30 && (cmonth == 9))
								|| (day == 30 && (cmonth == 11))) {
							day = 1;
							mon = mon + 1;
						} else if ((day == 31 && (cmonth == 1))
								|| (day == 31 && (cmonth == 3))
								|| (day == 31 && (cmonth == 5))
								|| (day == 31 && (cmonth == 7))
								|| (day == 31 && (cmonth == 8))
								|| (day == 31 && (cmonth == 10))
								|| (day == 31 && (cmonth == 12))) {
							day = 1;
							mon = mon + 1;
						} else {
							day = day + 1;
						}

					}
					if (mon == 13) {
						mon = 1;
						yr = yr + 1;
					}

				} else {
					day = day + 1;
				}

				java.util.Date Cur_date1 = null;

				try {
					Cur_date1 = f_date.parse(mon + "/" + day + "/" + yr);
				} catch (ParseException e) {

					e.printStackTrace();
				}

				Cur_date_chg = f_date.format(Cur_date1);
				T_date.setText(Cur_date_chg);
				T_time.setText(new StringBuilder().append("00").append(":")
						.append(pad(minte)).append(":").append("00"));

			} else {

				T_time.setText(new StringBuilder().append(mhour + 1)
						.append(":").append(minte).append(":").append("00"));
			}
			

		}

	};

	// Start-date listener. It stores the picked date, resets the start time to one hour after the
	// current clock and the end time to two hours after it, and then writes the date into both
	// date fields.
	@SuppressLint("SimpleDateFormat")
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat f_time = new SimpleDateFormat("HH:mm:00");
			// The two adds are cumulative: when picked at 14:20, F_time becomes 15:20:00 and
			// T_time 16:20:00. The HH pattern gives 24-hour times.
			cal.add(Calendar.HOUR, 1);
			Cur_time = f_time.format(cal.getTime());
			F_time.setText(Cur_time);
			getF_Time = F_time.getText().toString();

			SimpleDateFormat t_time = new SimpleDateFormat("HH:mm:00");
			cal.add(Calendar.HOUR, 1);
			Adv_time = t_time.format(cal.getTime());
			T_time.setText(Adv_time);
			updateDisplay();
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener_to = new DatePickerDialog.OnDateSetListener() {
		// End-date picker. It places the end date and keeps the times already chosen.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Overwriting the shared date fields here means calSet in both time listeners uses
			// whichever date was picked last.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			try {
				updateDisplay2();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	// Function for update the Date text field
	private void updateDisplay() {
		// mMonth is 0-based, so one is added; parts are not padded, so March 5 2025 is written as
		// 3/5/2025.
		F_date.setText(new StringBuilder().append(mMonth + 1).append("/")
				.append(mDay).append("/").append(mYear));

		// Setting the end date to the picked start date as well resets any earlier end date.
		T_date.setText(new StringBuilder().append(mMonth + 1).append("/")
				.append(mDay).append("/").append(mYear));
		
		 // Cached start-date text, read by updateDisplay2.
		 FdateStr = F_date.getText().toString();
		 
	}

	// Function for update the Date text field
	private void updateDisplay2() throws ParseException {

		// Writes the picked end date in the same unpadded month/day/year form.
		T_date.setText(new StringBuilder().append(mMonth + 1).append("/")
				.append(mDay).append("/").append(mYear));
		
		// Captures both date strings for the comparison that follows.
		TdateStr=T_date.getText().toString();
		FdateStr = F_date.getText().toString();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/mm/yyyy");
		try {
			final Date strDate1 = sdf.parse(FdateStr);
			final Date strDate = sdf.parse(TdateStr);
		
			if (strDate.getTime() > strDate1.getTime()) {
				T_date.setText(new StringBuilder().append(mMonth + 1).append("/")
						.append(mDay).append("/").append(mYear));
				
			} else {
				T_date.setText(FdateStr);
			}

		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}

	}

	// Used to add one zero pad to the time
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	// The Time Set Listener
	TimePickerDialog.OnTimeSetListener ontimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		// Start-time picker. It sets the end to one hour after the start, or to 00 on the next day
		// when the start hour is 23; an end date picked later than that is kept.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// The current end date is saved before T_date is reset to the start date, so a later
			// end date can be restored below.
			String endDate = T_date.getText().toString().trim();
			T_date.setText(F_date.getText().toString().trim());
			mhour = hourOfDay;
			minte = minute;

			F_time.setText(new StringBuilder().append(mhour).append(":")
					.append(minte).append(":").append("00"));
			Calendar calNow = Calendar.getInstance();
			Calendar calSet = (Calendar) calNow.clone();
			calSet.set(Calendar.YEAR, mYear);
			calSet.set(Calendar.MONTH, mMonth);
			calSet.set(Calendar.DAY_OF_MONTH, mDay - 1);

			calSet.set(Calendar.HOUR_OF_DAY, mhour);
			calSet.set(Calendar.MINUTE, minte);
			calSet.set(Calendar.SECOND, 0);
			calSet.set(Calendar.MILLISECOND, 0);
			// Replaces the unpadded text written a few lines above with padded parts, so hour 9
			// and minute 5 give 09:05:00.
			F_time.setText(new StringBuilder().append(pad(mhour)).append(":")
					.append(pad(minte)).append(":").append("00"));
			// Remembers the chosen start hour and minute in hr and mm.
			hr = mhour;
			mm = minte;

			int day;
			int mon, yr;

			java.util.Date fd = null;
			// Parsing and reformatting the start date pads it, so 3/5/2025 becomes 03/05/2025 and
			// the tokenizer then yields month 3, day 5 and year 2025.
			SimpleDateFormat f_date1 = new SimpleDateFormat("MM/dd/yyyy");
			try {
				fd = f_date1.parse(F_date.getText().toString().trim());
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			Cur_date_chk = f_date1.format(fd);
			StringTokenizer stt = new StringTokenizer(Cur_date_chk, "/");
			mon = Integer.valueOf(stt.nextToken());
			day = Integer.valueOf(stt.nextToken());

			yr = Integer.valueOf(stt.nextToken());

			// When the start hour is 23, the end rolls to 00 with the same minute on the next day.
			// For example, 23:15 on 12/31/2025 gives an end of 01/01/2026 00:15:00. The
			// leap-year and 31-day checks test cyear and cmonth from onCreate; the 30-day check tests the parsed month.
			if (mhour == 23) {
				SimpleDateFormat f_date = new SimpleDateFormat("MM/dd/yyyy");

				// Only days 28, 30 and 31 go through the month-end checks; any other day just
				// gains one at the else branch below.
				if (day == 28 || day == 30 || day == 31) {
					GregorianCalendar cal1 = (GregorianCalendar) GregorianCalendar
							.getInstance();
					boolean isLeapYear = cal1.isLeapYear(cyear);
					if (isLeapYear) {
						if (day == 28 && (cmonth == 2)) { // february month
							day = 29;
						} else if (day == 29 && (cmonth == 2)) { // February
																	// part have
																	// finished
																	// going
																	// next month
							day = 1;
							mon = mon + 1;
						} else if (day == 28 && (cmonth != 2)) { // other month
																	// having
																	// 28 last
																	// date
							day = day + 1;
						} else {
							day = day + 1;
						}

					} else {
						if (day == 28) {
							day = day + 1;
						} else if ((day == 30 && (mon == 4))
								|| (day == 30 && (mon == 6))
								|| (day == 30 && (mon == 9))
								|| (day == 30 && (mon == 11))) {
							day = 1;
							mon = mon + 1;
						} else if ((day == 31 && (cmonth == 1))
								|| (day == 31 && (cmonth == 3))
								|| (day == 31 && (cmonth == 5))
								|| (day == 31 && (cmonth == 7))
								|| (day == 31 && (cmonth == 8))
								|| (day == 31 && (cmonth == 10))
								|| (day == 31 && (cmonth == 12))) {
							day = 1;
							mon = mon + 1;
						} else {
							day = day + 1;
						}

					}
					// A December rollover gives month 13, which becomes January of the following
					// year.
					if (mon == 13) {
						mon = 1;
						yr = yr + 1;
					}

				} else {
					day = day + 1;
				}

				java.util.Date Cur_date1 = null;

				try {
					// SimpleDateFormat is lenient by default, so a day past the month's end rolls
					// into the next month when parsed. Formatting the result gives a padded
					// MM/dd/yyyy string.
					Cur_date1 = f_date.parse(mon + "/" + day + "/" + yr);
				} catch (ParseException e) {

					e.printStackTrace();
				}

				Cur_date_chg = f_date.format(Cur_date1);
				T_date.setText(Cur_date_chg);
				T_time.setText(new StringBuilder().append("00").append(":")
						.append(pad(minte)).append(":").append("00"));

			} else {

				// For any other start hour, the end is one hour later on the same date: a 09:05
				// start gives an end of 10:05:00.
				T_time.setText(new StringBuilder().append(pad(mhour + 1))
						.append(":").append(pad(minte)).append(":")
						.append("00"));
			}
			// Both dates go through the Date(String) constructor, which reads the month/day/year
			// text as local midnight, so only whole days are compared.
			if (new Date(endDate).after(new Date(T_date.getText().toString()))) {
				T_date.setText(endDate);
			}
			// Cached start-time text.
			FtimeStr = F_time.getText().toString();
			
			if (calSet.compareTo(calNow) <= 0) {
				calSet.add(Calendar.DATE, 1);
			}
		}
	};
	TimePickerDialog.OnTimeSetListener ontimeSetListener_to = new TimePickerDialog.OnTimeSetListener() {

		// End-time listener. It writes the picked time and compares the full start and end as
		// dates; if the end is not after the start, the end is moved to one hour after the start.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			mhour = hourOfDay;
			minte = minute;

			T_time.setText(new StringBuilder().append(mhour).append(":")
					.append(minte).append(":").append("00"));
			Calendar calNow = Calendar.getInstance();
			Calendar calSet = (Calendar) calNow.clone();
			calSet.set(Calendar.YEAR, mYear);
			calSet.set(Calendar.MONTH, mMonth);
			calSet.set(Calendar.DAY_OF_MONTH, mDay - 1);
			calSet.set(Calendar.HOUR_OF_DAY, mhour);
			calSet.set(Calendar.MINUTE, minte);
			calSet.set(Calendar.SECOND, 0);
			calSet.set(Calendar.MILLISECOND, 0);
			// Builds strings such as "3/5/2025 14:30:00" for both ends so Date(String) can parse
			// each one into a full timestamp.
			getF_Time = F_date.getText().toString() + " "
					+ F_time.getText().toString();
			getT_Time = T_date.getText().toString() + " "
					+ T_time.getText().toString();

			// compare Begin and end date and time
			Calendar calNows = Calendar.getInstance();
			Calendar calSets = (Calendar) calNows.clone();
			calSets.setTime(new Date(getF_Time));

			Calendar calNows_TO = Calendar.getInstance();
			Calendar calSets_TO = (Calendar) calNows_TO.clone();
			calSets_TO.setTime(new Date(getT_Time));

			// Equal times also count as not after the start. With a start of 3/5/2025 14:30:00,
			// picking 13:00 gives an end of 15:30:00.
			if ((calSets.getTimeInMillis()) >= (calSets_TO.getTimeInMillis())) {

				String time = F_time.getText().toString();
				StringTokenizer tokens = new StringTokenizer(time, ":");
				String hhh = tokens.nextToken();
				String mmm = tokens.nextToken();
				int hhhconvert = Integer.parseInt(hhh);
				int mmmconvert = Integer.parseInt(mmm);
				// A 23:xx start needs the next day, so the end date becomes the day after the
				// start date: a 03/05/2025 23:15 start gives 03/06/2025.
				if (hhhconvert == 23) {
					SimpleDateFormat f_date = new SimpleDateFormat("MM/dd/yyyy");
					try {
						Calendar nextDay = Calendar.getInstance();
						nextDay.setTime(f_date.parse(F_date.getText().toString().trim()));
						nextDay.add(Calendar.DATE, 1);
						T_date.setText(f_date.format(nextDay.getTime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// The modulo wraps hour 23 to 0, so the end time reads 00:15:00 in that case.
				T_time.setText(new StringBuilder()
						.append(calendar_addEvent.pad((hhhconvert + 1) % 24))
						.append(":")
						.append(calendar_addEvent.pad(mmmconvert)).append(":")
						.append("00"));

			} else {
				// A valid end keeps the picked time, rewritten with padded parts.
				T_time.setText(new StringBuilder()
						.append(calendar_addEvent.pad(mhour)).append(":")
						.append(calendar_addEvent.pad(minte)).append(":")
						.append("00"));
			}

			if (calSet.compareTo(calNow) <= 0) {
				calSet.add(Calendar.DATE, 1);
			}
		}
	};
	// Maps the four dialog ids to their pickers, each in 24-hour mode and set to the current clock
	// rather than to the field values. The platform creates each id's dialog once and reuses it,
	// so these initial values come from the first opening. An unknown id returns null.
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:

			Calendar ca = Calendar.getInstance();

			return new DatePickerDialog(this, mDateSetListener,
					ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
					ca.get(Calendar.DAY_OF_MONTH));
		case TIME_DIALOG_ID:

			Calendar calendar = Calendar.getInstance();
			boolean is24r = true;
			return new TimePickerDialog(this, ontimeSetListener,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), is24r);

		case DATE_DIALOG_ID_TO:
			Calendar ca_to = Calendar.getInstance();

			return new DatePickerDialog(this, mDateSetListener_to,
					ca_to.get(Calendar.YEAR), ca_to.get(Calendar.MONTH),
					ca_to.get(Calendar.DAY_OF_MONTH));
		case TIME_DIALOG_ID_TO:
			Calendar calendar_to = Calendar.getInstance();
			boolean is24r_to = true;
			return new TimePickerDialog(this, ontimeSetListener_to,
					calendar_to.get(Calendar.HOUR_OF_DAY),
					calendar_to.get(Calendar.MINUTE), is24r_to);

		}
		return null;
	}

	// Dialog ids passed to showDialog by the touch listeners and matched in onCreateDialog.
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;
	static final int DATE_DIALOG_ID_TO = 2;
	static final int TIME_DIALOG_ID_TO = 3;
	// FdateStr and FtimeStr cache the start date and start time; TdateStr caches the end date.
	String FdateStr,TdateStr,FtimeStr,TtimeStr;
	String st_time;
	String et_time;
	String event_date;
	String loc_time;

	// As soon as activity loads it will start running
	public void onCreate(Bundle savedInstanceState) {
		// cyear and cmonth set here feed the 23-hour rollover checks in ontimeSetListener.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_add_event);
		context = this;
		Utilis.getDeviceDetails(this);

		c = Calendar.getInstance();
		cyear = c.get(Calendar.YEAR);
		cmonth = c.get(Calendar.MONTH) + 1;
		cday = c.get(Calendar.DAY_OF_MONTH);
		Calendar cal = Calendar.getInstance();

		// KK gives a 0 to 11 hour with an AM/PM marker in US form, so 12:30 PM is written as
		// 00:30:00 PM. This timestamp is sent as EVNT_LCL_TS and stored locally.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"MM/dd/yyyy KK:mm:ss a", Locale.US);
		strDate = sdf.format(cal.getTime());
		
		Intent intent = getIntent();
		// The launching intent must carry extras; the check value is passed back to CalendarSync
		// on back.
		check = intent.getExtras().getString("check");
		E_name = (EditText) findViewById(R.id.eventname);

		location = (EditText) findViewById(R.id.location);

		F_date = (EditText) findViewById(R.id.fromtime);
		// Making the date and time fields non-focusable keeps the keyboard closed, so they change
		// only through the pickers.
		F_date.setFocusable(false);
		F_date.setClickable(true);
		F_time = (EditText) findViewById(R.id.fromtimeonly);
		F_time.setFocusable(false);
		F_time.setClickable(true);
		T_date = (EditText) findViewById(R.id.totime);
		T_date.setFocusable(false);
		T_date.setClickable(true);
		T_time = (EditText) findViewById(R.id.totimeonly);
		T_time.setFocusable(false);
		T_time.setClickable(true);
		description = (EditText) findViewById(R.id.description);
		// Defaults: both dates are today, the start is the current time plus one hour, and the end
		// is plus two hours.
		SimpleDateFormat f_date = new SimpleDateFormat("MM/dd/yyyy");
		Cur_date = f_date.format(cal.getTime());
		F_date.setText(Cur_date);
		T_date.setText(Cur_date);
		SimpleDateFormat f_time = new SimpleDateFormat("HH:mm:00");
		cal.add(Calendar.HOUR, 1);
		Cur_time = f_time.format(cal.getTime());
		F_time.setText(Cur_time);
		getF_Time = F_time.getText().toString();
		SimpleDateFormat t_time = new SimpleDateFormat("HH:mm:00");
		cal.add(Calendar.HOUR, 1);
		Adv_time = t_time.format(cal.getTime());
		T_time.setText(Adv_time);

		back = (Button) findViewById(R.id.backbtn);
		// Does the same as onBackPressed: returns to CalendarSync with check and the shared
		// contact id.
		back.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("HandlerLeak")
			public void onClick(View v) {
				Intent explicitIntent = new Intent(context, CalendarSync.class);
				explicitIntent.putExtra("check", check);
				explicitIntent.putExtra("contactid",
						Constant.contactID_Sync);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();

			}
		});

		// from date code
		F_date.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch event to the field itself.
				showDialog(DATE_DIALOG_ID);
				return false;
			}
		});
		// from time code
		F_time.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				showDialog(TIME_DIALOG_ID);
				return false;
			}
		});
		// to date code
		T_date.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID_TO);
				return false;
			}
		});
		// to time code
		T_time.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				showDialog(TIME_DIALOG_ID_TO);
				return false;
			}
		});

		// code implemented for the submit button
		submit = (Button) findViewById(R.id.button1);
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Reads the session user and the form values, then builds the start and end
				// strings.
				UserID = SessionStore.getSessionId(context);
				S_eventname = E_name.getText().toString();
				S_location = location.getText().toString();
				String ampm_from = null;
				if (!F_time.getText().toString().equals("")) {
					StringTokenizer tokens = new StringTokenizer(F_time.getText().toString(), ":");
					String hr = tokens.nextToken();
					String mm = tokens.nextToken();
					int hr1 = Integer.parseInt(hr);
					int mm1 = Integer.parseInt(mm);

					// Hours 0 to 11 get AM and 12 to 23 get PM, while the time itself stays in
					// 24-hour form: 14:30:00 gives "... 14:30:00 PM".
					if (hr1 <= 11) {
						if (mm1 <= 59) {
							ampm_from = "AM";
						}
					} else {
						ampm_from = "PM";
					}

				}
				// The same AM/PM suffix, taken from the end time.
				String ampm_to = null;
				if (!F_time.getText().toString().equals("")) {
					StringTokenizer tokens = new StringTokenizer(T_time.getText().toString(), ":");
					String hr = tokens.nextToken();
					String mm = tokens.nextToken();
					int hr1 = Integer.parseInt(hr);
					int mm1 = Integer.parseInt(mm);

					if (hr1 <= 11) {
						if (mm1 <= 59) {
							ampm_to = "AM";
						}
					} else {
						ampm_to = "PM";
					}

				}

				// S_begin and S_edate join date, time and suffix with spaces, such as "03/05/2025
				// 14:30:00 PM".
				S_begin = F_date.getText().toString() + " "
						+ F_time.getText().toString() + " " + ampm_from;
				S_edate = T_date.getText().toString() + " "
						+ T_time.getText().toString() + " " + ampm_to;

				S_description = description.getText().toString();
				S_notes = " ";

				// An event needs a name or a location; when both are empty a toast is shown and
				// nothing is sent.
				if (S_eventname.matches("") && S_location.matches("")) {
					if (S_eventname.matches("")) {
						Toast.makeText(context, "Enter an Event Name or Location", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Marks calendar events for sync in the shared Constant before sending.
					String events_sync = "1";
					Constant.calendar_Event = events_sync;
					if(Netconnection.isOnline(calendar_addEvent.this)){
						array = new JSONArray();
						try {
							// Empty text fields are sent as a single space.
							if (S_description != null
									&& S_description.matches("")) {
								S_description = " ";
							}
							if (S_location != null && S_location.matches("")) {
								S_location = " ";
							}
							if (S_eventname != null && S_eventname.matches("")) {
								S_eventname = " ";
							}
							// The first space-separated token of S_begin is the date; its first
							// and third slash-separated tokens become month_insert and
							// year_insert, so "03/05/2025 ..." gives "03" and "2025".
							if (S_begin != null && !S_begin.equals("")) {
		
								StringTokenizer tokens = new StringTokenizer(
										S_begin, " ");
								String date = tokens.nextToken();
								tokens.nextToken();
		
								StringTokenizer token_process = new StringTokenizer(
										date, "/");
								 month_insert = token_process.nextToken();
								  token_process.nextToken();
								  year_insert = token_process
										.nextToken();
							}
							
								    // EVNT_ID is sent empty because the server assigns it. The
								    // start string is sent both as EVNT_DT and as EVNT_STRT_TM.
								    j = new JSONObject();
									j.put("EVNT_ID", "");
									j.put("USR_ID", UserID);
									j.put("EVNT_NAM", S_eventname);
									j.put("EVNT_LCTN", S_location);
									j.put("EVNT_DT", S_begin);
									j.put("EVNT_STRT_TM", S_begin);
									j.put("EVNT_END_TM", S_edate);
									j.put("EVNT_DESC", S_description);
									j.put("EVNT_NOTS", S_notes);
									j.put("EVNT_LCL_TS", strDate);
									j.put("DEVICE_ID",
											SessionStore
													.getSessionDeviceId(context));
									j.put("TMP_EVNT_ID", " ");
							
							array.put(j);
						} catch (Exception e) {
						}
		
					}
					
					// The upload starts only while online; otherwise an alert asks the user to
					// check the connection.
					if (Netconnection.isOnline(context)) {
						new UploadDerailsGetTask().execute();
					} else {
						Utilis.GeneralAlertMessage(context, "Check Your Internet  Connection");
					}
			}
		}// onclick
		});// submit btn

	}

	// onPreExecute shows a progress dialog on the UI thread. doInBackground returns 0 after
	// calling the service while online and 1 otherwise, and onPostExecute acts on that code.
	@SuppressLint({ "NewApi", "HandlerLeak" })
	public class UploadDerailsGetTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// context is null after onDestroy, so nothing touches the UI then.
			if (context == null) {
				return;
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Code 0 with no reported error stores the event under the server's EVNT_ID and then
			// asks the handler to navigate. Code 0 with an error only dismisses the progress
			// dialog.
			if (result == 0) {
				if (!IsError) {
					EventsDatabaseHandler db = new EventsDatabaseHandler(context);
					db.addEvent(Event_ID, UserID,
							SessionStore.getSessionDeviceId(context), S_eventname,
							S_location, S_begin, S_begin, S_edate,
							S_description, S_notes, strDate, month_insert,
							year_insert);
					db.close();
					uploadContactHanler.sendEmptyMessage(0);
				}

			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			int result = 0;
			if (Netconnection.isOnline(context)) {
					CallUpcalendarAPIService();
			} else {
				result = 1;
			}
			return result;
		}
		
		  
	      // Posts array as a UTF-8 JSON body to BASEURLAPI plus "SaveEvent/JSON" and reads the
	      // SaveEventJSONResult array from the reply. The connection manager is shut down in
	      // finally whether or not the call succeeded.
	      public void CallUpcalendarAPIService() {
	    	  
	  		if (Netconnection.isOnline(context)) {
	    	  DefaultHttpClient httpclient = new DefaultHttpClient();
	    	  try{
	    	    	
	    		HttpPost request = new HttpPost(Constant.BASEURLAPI + "SaveEvent/JSON");
	    		StringEntity se = new StringEntity(array.toString(),"UTF-8");
	    		se.setContentType("application/json;charset=UTF-8");
	    		se.setContentEncoding( new BasicHeader("Content-Type", "application/json;charset=UTF-8"));
	    		request.setEntity(se);
	    		HttpResponse httpresponse = httpclient.execute(request);
	    		
	    		HttpEntity resultentity = httpresponse.getEntity();
	    		InputStream inputstream = resultentity.getContent();
	    		httpresponse.getFirstHeader("Content-Encoding");
	    		String result = convertStreamToString(inputstream);
	    		inputstream.close();
	    	
	    		if (result != null) {
	    				
					jsonobject = new JSONObject(result);
					JSONArray responseArray = jsonobject.getJSONArray("SaveEventJSONResult");
	    				// Each element overwrites Event_ID, IsError and Message, so only the last
	    				// element's values remain.
	    				for (int i = 0; i < responseArray.length(); i++) {

							jsonobject = responseArray.getJSONObject(i);

							if (jsonobject != null) {
								
								Event_ID = jsonobject.getString("EVNT_ID");
								IsError = jsonobject.getBoolean("isError");
								Message = jsonobject.getString("message");

							}
						}
	    			}
	    		   		
	    	  }catch(Exception e){
	    		  IsError = true;
	    	  
	    	  }
	    	  finally{
	    		  httpclient.getConnectionManager().shutdown();
	    	  }
	    	  }else{
	    		  Utilis.GeneralAlertMessage(context, "No Coverage");
	    	  }
	      }
	    	  
	    	  // Joins the response lines without line breaks. A read error returns whatever text
	    	  // was read before it.
	    	  private String convertStreamToString(InputStream inputstream) {

	    			StringBuilder total = new StringBuilder();
	    			BufferedReader rd = new BufferedReader(new InputStreamReader(
	    					inputstream));
	    			try {
	    				String line = null;
	    				while ((line = rd.readLine()) != null) {
	    					total.append(line);
	    				}
	    			} catch (Exception e) {

	    			}
	    			return total.toString();
	    		}
	    			
	    	}
	
  
	

	// to destroy objects in the memory
	public void onDestroy() {
		// Clearing context makes a still-running upload skip its UI work in onPostExecute.
		super.onDestroy();
		context=null;
		// Destroy class view obj
		RemoveView.unbindDrawables(findViewById(R.id.calendar_addevent_layout));

		// Call GC (Garbage Collector)
		System.gc();
	}

	public void onBackPressed() {
		// Returns to CalendarSync with check and the shared contact id, with no transition
		// animation, and finishes this screen.
		Intent explicitIntent = new Intent(context, CalendarSync.class);
		explicitIntent.putExtra("check", check);
		explicitIntent.putExtra("contactid", Constant.contactID_Sync);
		startActivity(explicitIntent);
		overridePendingTransition(0, 0);
		finish();

	}
	
	// Created on the UI thread during field setup, so handleMessage runs there. It refreshes the
	// year and month to today and passes them, with the month 1-based, to the next screen.
	Handler uploadContactHanler = new Handler() {
		
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			c = Calendar.getInstance();

			cyear = c.get(Calendar.YEAR);
			cmonth = c.get(Calendar.MONTH) + 1;
			cday = c.get(Calendar.DAY_OF_MONTH);
				// "calendar2MetAt" opens calendarMetAt; "fromCal2MetAtEmpty" or "fromCal2MetAt"
				// opens calendarMetAtEmpty with CLEAR_TOP; any other value, null included, opens
				// calendar with CLEAR_TOP and no contact id.
				if (Constant.fromMetAtcalendar != null
						&& Constant.fromMetAtcalendar.equals("calendar2MetAt")) {
					Intent explicitIntent = new Intent(context,
							calendarMetAt.class);
					explicitIntent.putExtra("cmonth", cmonth);
					explicitIntent.putExtra("cyear", cyear);
					explicitIntent.putExtra("contactid", Constant.contactID_Sync);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				} else if ((Constant.fromMetAtcalendar != null && Constant.fromMetAtcalendar
						.equals("fromCal2MetAtEmpty"))
						|| (Constant.fromMetAtcalendar != null && Constant.fromMetAtcalendar
								.equals("fromCal2MetAt"))) {
					Intent explicitIntent = new Intent(context,
							calendarMetAtEmpty.class);
					explicitIntent.putExtra("cmonth", cmonth);
					explicitIntent.putExtra("cyear", cyear);
					explicitIntent.putExtra("contactid", Constant.contactID_Sync);
					explicitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Intent explicitIntent = new Intent(context, calendar.class);
					explicitIntent.putExtra("cmonth", cmonth);
					explicitIntent.putExtra("cyear", cyear);
					explicitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				}
			}
		};
}
