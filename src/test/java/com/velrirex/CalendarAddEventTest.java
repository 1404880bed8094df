/*
 * Drives calendar_addEvent, opened either from CalendarSync or directly, by filling its fields and
 * pickers and saving. It then reads the user's events back from the server and, in the first test,
 * from the local events table. pick opens a field's picker with a touch, sets it and confirms it.
 * This lets a test change dates and times in any order, as the second test does when it alters the
 * start time after choosing the end date.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static com.velrirex.TestServer.type;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import com.velrirex.db.Eventload;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.utility.Constant;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CalendarAddEventTest {

	/** Touches a date or time field and sets the picker it opens: year, month from 0, day; or hour, minute. */
	private static void pick(calendar_addEvent form, int field, int... v) {
		// A single ACTION_DOWN at (1, 1) opens the picker, which is then taken as the latest
		// dialog shown.
		form.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		if (d instanceof DatePickerDialog) {
			((DatePickerDialog) d).updateDate(v[0], v[1], v[2]);
		} else {
			((TimePickerDialog) d).updateTime(v[0], v[1]);
		}
		// Confirming through the positive button and then idling the main looper lets the field's
		// text update before the next step reads it.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void addsAnEventByHand() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String user = TestServer.newUser(app);
		// This is a static field shared by every test in the process, and each test class here
		// sets it before building CalendarSync.
		Constant.fromMetAtcalendar = "none";
		CalendarSync sync = Robolectric
				.buildActivity(CalendarSync.class, new Intent(app, CalendarSync.class).putExtra("check", "calendar"))
				.setup().get();
		sync.findViewById(R.id.AddanEvent).performClick();
		Intent open = next(sync);
		assertEquals(calendar_addEvent.class.getName(), open.getComponent().getClassName());

		calendar_addEvent form = Robolectric.buildActivity(calendar_addEvent.class, open).setup().get();
		type(form, R.id.eventname, "Partner lunch");
		type(form, R.id.location, "Harbour Grill");
		type(form, R.id.description, "Bring the price list");
		// The start comes from the form's own defaults, since this test picks no date or time.
		String start = text(form, R.id.fromtime) + " " + text(form, R.id.fromtimeonly);
		form.findViewById(R.id.button1).performClick();
		assertEquals(calendar.class.getName(), next(form).getComponent().getClassName());

		JSONArray saved = TestServer.post("GetEventsByMonth/JSON", new JSONObject().put("USR_ID", user))
				.getJSONArray("GetEventByMonthJSONResult");
		assertEquals(1, saved.length());
		JSONObject event = saved.getJSONObject(0);
		assertEquals("Partner lunch", event.getString("EVNT_NAM"));
		assertEquals("Harbour Grill", event.getString("EVNT_LCTN"));
		assertEquals("Bring the price list", event.getString("EVNT_DESC"));
		// Converts the form's "MM/dd/yyyy HH:mm:ss" into the server's form; for example,
		// "03/05/2025 14:30:00" becomes "3/5/2025 2:30:00 PM".
		assertEquals(new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US)
				.format(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(start)), event.getString("EVNT_STRT_TM"));

		List<Eventload> local = new EventsDatabaseHandler(app).getAllEvents();
		assertEquals(1, local.size());
		// The local copy must carry the id the server gave the event.
		assertEquals(event.getString("EVNT_ID"), local.get(0).get_eventid());
		assertEquals("Partner lunch", local.get(0).get_eventname());
	}

	@Test
	public void twoDayEventKeepsItsPickedTimes() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String user = TestServer.newUser(app);
		calendar_addEvent form = Robolectric.buildActivity(calendar_addEvent.class,
				new Intent(app, calendar_addEvent.class).putExtra("check", "calendar")).setup().get();
		type(form, R.id.eventname, "Trade fair");
		LocalDate day = LocalDate.now().plusMonths(1);
		// DatePicker months count from 0 and LocalDate's from 1, so one is subtracted.
		pick(form, R.id.fromtime, day.getYear(), day.getMonthValue() - 1, 14);
		pick(form, R.id.fromtimeonly, 8, 0);
		pick(form, R.id.totime, day.getYear(), day.getMonthValue() - 1, 15);
		// Before the change, the start time shows as zero-padded 24-hour text.
		assertEquals("08:00:00", text(form, R.id.fromtimeonly));
		pick(form, R.id.fromtimeonly, 9, 0);   // a start time changed after the end date was picked
		pick(form, R.id.totimeonly, 16, 0);
		form.findViewById(R.id.button1).performClick();
		next(form);

		JSONObject event = TestServer.post("GetEventsByMonth/JSON", new JSONObject().put("USR_ID", user))
				.getJSONArray("GetEventByMonthJSONResult").getJSONObject(0);
		// Only the day differs between the two ends, so one pattern serves both. For month 5 it is
		// "5/%d/" plus the year, giving day 14 at 9:00:00 AM and day 15 at 4:00:00 PM.
		String date = day.getMonthValue() + "/%d/" + day.getYear();
		// The end date was picked while the start was 8:00, yet 9:00 must be saved, so the later
		// start-time pick has to win.
		assertEquals(String.format(date, 14) + " 9:00:00 AM", event.getString("EVNT_STRT_TM"));
		assertEquals(String.format(date, 15) + " 4:00:00 PM", event.getString("EVNT_END_TM"));
	}
}
