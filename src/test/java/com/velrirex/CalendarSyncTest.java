/*
 * Puts events on the phone's calendar through a content provider registered for CalendarContract,
 * runs the sync from CalendarSync's dashboard entry, and checks what the server and the local
 * events table hold afterwards. putEvent writes one hour-long event per call. sync opens the
 * screen, clicks sync, expects the calendar screen and returns the server's event list for the
 * user. The tests cover a normal sync, a refusal by the server and a phone set to German.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.velrirex.db.Eventload;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.SessionStore;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

	/** Puts an hour-long event on the phone's calendar, starting at the given local time. */
	private static void putEvent(long id, String title, String place, int year, int month, int day, int hour) {
		Calendar start = Calendar.getInstance();
		// clear() resets every field first, so seconds and milliseconds are 0, and the minute is
		// always 30.
		start.clear();
		// Calendar months count from 0, so Calendar.MARCH with day 5 and hour 14 gives 5 March
		// 2025 at 14:30.
		start.set(year, month, day, hour, 30);
		ContentValues v = new ContentValues();
		v.put(Events._ID, id);
		v.put(Events.CALENDAR_ID, 1);
		v.put(Events.TITLE, title);
		v.put(Events.EVENT_LOCATION, place);
		v.put(Events.DTSTART, start.getTimeInMillis());
		// 3,600,000 ms is one hour, so that event ends at 15:30.
		v.put(Events.DTEND, start.getTimeInMillis() + 3600000L);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Events.CONTENT_URI, v);
	}

	/** Syncs the phone's calendar from the dashboard's way in and returns the user's events at the stand-in. */
	private static JSONArray sync(String user) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// This is static shared state, so it is set again before each CalendarSync is built.
		Constant.fromMetAtcalendar = "none";
		CalendarSync screen = Robolectric
				.buildActivity(CalendarSync.class, new Intent(app, CalendarSync.class).putExtra("check", "dashboard"))
				.setup().get();
		screen.findViewById(R.id.SyncCalendar).performClick();
		// The sync must end by starting the calendar screen before the server is read.
		assertEquals(calendar.class.getName(), next(screen).getComponent().getClassName());
		return TestServer.post("GetEventsByMonth/JSON", new JSONObject().put("USR_ID", user))
				.getJSONArray("GetEventByMonthJSONResult");
	}

	@Test
	public void syncsThePhoneCalendarToTheApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String user = TestServer.newUser(app);
		// Registers PhoneProvider under the calendar authority, so putEvent's inserts and the
		// app's reads of Events.CONTENT_URI both go to it.
		Robolectric.setupContentProvider(PhoneProvider.class, CalendarContract.AUTHORITY);
		putEvent(7, "Trade fair", "Hall 4", 2025, Calendar.MARCH, 5, 14);
		// The null location checks that an event without a place still syncs.
		putEvent(8, "Board meeting", null, 2025, Calendar.APRIL, 2, 9);

		JSONArray saved = sync(user);
		assertEquals(2, saved.length());
		assertEquals("Trade fair", saved.getJSONObject(0).getString("EVNT_NAM"));
		assertEquals("Hall 4", saved.getJSONObject(0).getString("EVNT_LCTN"));
		// The server gives times as M/d/yyyy on a 12-hour clock with AM/PM, unpadded.
		assertEquals("3/5/2025 2:30:00 PM", saved.getJSONObject(0).getString("EVNT_STRT_TM"));
		assertEquals("Board meeting", saved.getJSONObject(1).getString("EVNT_NAM"));
		assertEquals("4/2/2025 9:30:00 AM", saved.getJSONObject(1).getString("EVNT_STRT_TM"));

		List<Eventload> local = new EventsDatabaseHandler(app).getAllEvents();
		assertEquals(2, local.size());
		assertEquals(saved.getJSONObject(0).getString("EVNT_ID"), local.get(0).get_eventid());
		assertEquals("Trade fair", local.get(0).get_eventname());
		// Unlike the server, the local table pads month and day to two digits, and it keeps the
		// month apart as text, "04" for the April event.
		assertEquals("03/05/2025 2:30:00 PM", local.get(0).get_starttime());
		assertEquals("04", local.get(1).get_month());
	}

	/** When the server refuses the upload (here it knows no such user), the sync ends with its message. */
	@Test
	public void syncRefusedByTheServerShowsItsMessage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The server starts without a new user, and the session id names a user it does not know.
		TestServer.start();
		SessionStore.saveSessionId("no-such-user", app);
		Robolectric.setupContentProvider(PhoneProvider.class, CalendarContract.AUTHORITY);
		putEvent(10, "Trade fair", "Hall 4", 2025, Calendar.MARCH, 5, 14);

		Constant.fromMetAtcalendar = "none";
		CalendarSync screen = Robolectric
				.buildActivity(CalendarSync.class, new Intent(app, CalendarSync.class).putExtra("check", "dashboard"))
				.setup().get();
		screen.findViewById(R.id.SyncCalendar).performClick();
		assertEquals("User not found", TestServer.alertMessage());
		// deleteImgDialog is a field of the screen; after the refusal it must be closed and no
		// further screen may have started.
		assertFalse(screen.deleteImgDialog.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** The phone's month names depend on its language; the sync must still send the right dates. */
	@Test
	@Config(qualifiers = "de-rDE")
	public void syncKeepsTheDatesOnAPhoneInGerman() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		Robolectric.setupContentProvider(PhoneProvider.class, CalendarContract.AUTHORITY);
		putEvent(9, "Messe", "Halle 1", 2025, Calendar.MARCH, 11, 10);

		JSONArray saved = sync(user);
		assertEquals(1, saved.length());
		// The expected strings keep the US form with AM, so the German locale must not reach what
		// is sent; the end is the start plus one hour.
		assertEquals("3/11/2025 10:30:00 AM", saved.getJSONObject(0).getString("EVNT_STRT_TM"));
		assertEquals("3/11/2025 11:30:00 AM", saved.getJSONObject(0).getString("EVNT_END_TM"));
	}
}
