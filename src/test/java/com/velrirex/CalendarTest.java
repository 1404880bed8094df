/*
 * Runs the calendar screens end to end under Robolectric against TestServer. Each test creates a
 * fresh user with TestServer.newUser and stores events, contacts and links through the server's
 * JSON calls. It then opens the calendar from the dashboard, which fills the local events table
 * before any picker screen is built. Because loads finish asynchronously, the helpers wait until a
 * list's adapter holds the expected number of rows before reading any of them. The picker tests
 * set the static fields in Constant the way the contact screens leave them, and only then build
 * calendarMetAt or calendarMetAtEmpty. Results are checked on screen, in the local events table,
 * and by reading back from the server.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.saveEvent;
import static com.velrirex.TestServer.text;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.beldara.view.ContactListActivity;
import com.velrirex.db.Eventload;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.utility.Constant;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/** The row the list shows at position i, once the list holds n rows. */
	private static View row(ListView list, int n, int i) throws Exception {
		// Waiting for the exact count n also waits out a reload after a delete or a month change.
		// Without it, the old rows could still be read.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getAdapter().getCount() == n);
		// A null convertView makes the adapter build row i fresh. This works even when the list
		// has not laid the row out as a child.
		return list.getAdapter().getView(i, null, list);
	}

	/** A day of this month (0) or a later one, at the given time. */
	private static LocalDateTime day(int monthsAhead, int day, int hour, int minute) {
		// Moving to the 1st before adding months keeps plusMonths from clamping the day. From the
		// 31st, plusMonths(1) alone would land on the last day of a shorter month. Example: day(1,
		// 12, 10, 0) is the 12th of next month at 10:00. withDayOfMonth throws if the month lacks
		// that day; the tests only use days up to 12.
		return LocalDate.now().withDayOfMonth(1).plusMonths(monthsAhead).withDayOfMonth(day).atTime(hour, minute);
	}

	/**
	 * Opens the calendar the way the user does: the dashboard's calendar icon, which first fills the local events
	 * table from the stand-in. The picker tests use it for that filling, as the contact screens find the table filled.
	 */
	private static calendar openCalendar() throws Exception {
		// setup() runs the activity through create, start and resume, so the dashboard is fully
		// shown before its icon is clicked.
		DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
		dash.findViewById(R.id.ImageView06).performClick();
		// next takes the intent the click started. The calendar is then built from that same
		// intent, so any extras the dashboard added reach it.
		Intent open = next(dash);
		assertEquals(calendar.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(calendar.class, open).setup().get();
	}

	/** A contact stored at the stand-in, as the add-a-card screens upload it; returns its id. */
	private static String saveContact(String user, String name) throws Exception {
		// An empty CNTCT_ID is sent for a new contact. The id comes back under
		// UpdateContactPostJSONResult.contactId.
		return TestServer.post("UpdateContactPost/JSON", new JSONObject().put("USR_ID", user).put("CNTCT_ID", "")
				.put("USR_NAM", name)).getJSONObject("UpdateContactPostJSONResult").getString("contactId");
	}

	/** The ids of the events the stand-in links the contact to, read as ContactmetAt reads them. */
	private static String metAt(String user, String contact) throws Exception {
		JSONArray rows = TestServer.post("MetAtEvent/JSON", new JSONObject().put("USR_ID", user).put("CNTCT_ID", contact))
				.getJSONArray("MetAtEventsJSONResult");
		// The ids are joined with commas in the server's order. Two rows give "a,b" and none give
		// "", so callers can compare with a single id or with board + "," + expo.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			ids.append(ids.length() == 0 ? "" : ",").append(rows.getJSONObject(i).getString("EVNT_ID"));
		}
		return ids.toString();
	}

	/** The intent the contact screens start the event pickers with, this month shown. */
	private static Intent picker(Class<?> screen, String contact) {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so one is added to get the 1-based month the screens take
		// in "cmonth". March gives 2 + 1 = 3.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("contactid", contact)
				.putExtra("cmonth", now.get(Calendar.MONTH) + 1).putExtra("cyear", now.get(Calendar.YEAR));
	}

	/**
	 * Reads the title text of a rendered event row.
	 */
	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
	}

	/** A left-to-right swipe over the list followed by the click the list then delivers on row i, as on a phone. */
	private static View swipeRight(ListView list, int i) throws Exception {
		// Waits until the list has laid out a child at position i, so its top edge can be used for
		// the touch coordinates.
		View row = waitFor(() -> list.getChildAt(i));
		// MotionEvent.obtain takes downTime, eventTime, action, x, y and meta state. The press
		// lands at x = 10, five pixels below the row's top, so it falls on row i.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
		// Ten milliseconds later the finger is at x = 120 on the same row: a 110-pixel drag to the
		// right.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, row.getTop() + 5, 0));
		// A ListView does not turn dispatched touches into item clicks here, so the click that
		// follows the swipe is delivered directly.
		list.performItemClick(row, i, list.getItemIdAtPosition(i));
		return row;
	}

	@Test
	public void openMonthAndMoveToNext() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String user = TestServer.newUser(app);
		// The events are saved out of date order, the 9th before the 3rd. The rows being Board
		// then Expo therefore shows the list sorts by date, not by insert order.
		saveEvent(user, "Expo", "Hall 2", day(0, 9, 15, 5), null);
		saveEvent(user, "Board", "Room 1", day(0, 3, 9, 30), null);
		// Fair is next month, so it must stay out of the first list. That is why the list waits
		// for exactly two rows.
		saveEvent(user, "Fair", "Pier 7", day(1, 12, 10, 0), null);

		calendar cal = openCalendar();
		Calendar now = Calendar.getInstance();
		// The header shows the full month name and the year in US English.
		assertEquals(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US).format(LocalDate.now()), text(cal, R.id.eventname));
		ListView list = (ListView) cal.findViewById(R.id.listView1);
		View first = row(list, 2, 0);
		assertEquals("Board", title(first));
		assertEquals("Room 1", ((TextView) first.findViewById(R.id.txtevent)).getText().toString());
		// The date column is a two-digit month, a slash and a two-digit day. The month is again
		// shifted from Calendar's 0-based value.
		assertEquals(String.format("%02d/03", now.get(Calendar.MONTH) + 1), ((TextView) first.findViewById(R.id.contDisplay2)).getText().toString());
		// 09:30 is shown as hour without a leading zero, a dot, the minutes and a lowercase am/pm,
		// giving "9.30am".
		assertEquals("9.30am", ((TextView) first.findViewById(R.id.contDisplay1)).getText().toString());
		assertEquals("Expo", title(row(list, 2, 1)));

		// After the arrow, waiting for one row only succeeds once the list holds next month's
		// single event.
		cal.findViewById(R.id.nextMonth).performClick();
		assertEquals(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US).format(day(1, 1, 0, 0)), text(cal, R.id.eventname));
		assertEquals("Fair", title(row(list, 1, 0)));
	}

	@Test
	public void tapEventOpensItsNotes() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		String id = saveEvent(user, "Expo", "Hall 2", day(0, 9, 15, 5), null);
		calendar cal = openCalendar();
		ListView list = (ListView) cal.findViewById(R.id.listView1);
		// The click carries the rendered row, position 0 and id 0, the way a tap on the first row
		// would.
		list.performItemClick(row(list, 1, 0), 0, 0);

		Intent open = next(cal);
		assertEquals(eventsnote.class.getName(), open.getComponent().getClassName());
		// The notes screen gets the tapped event's server id in the "value" extra.
		assertEquals(id, open.getStringExtra("value"));
		eventsnote note = Robolectric.buildActivity(eventsnote.class, open).setup().get();
		assertEquals("Expo", text(note, R.id.textView1));
		// 15:05 becomes "3.05pm", followed by the two-digit day and then the month name and year.
		assertEquals("3.05pm, 09 " + DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US).format(day(0, 9, 0, 0)),
				text(note, R.id.eventname));
		assertEquals("Hall 2", text(note, R.id.dec));
	}

	@Test
	public void swipeAndDeleteEvent() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String user = TestServer.newUser(app);
		String board = saveEvent(user, "Board", "Room 1", day(0, 3, 9, 30), null);
		saveEvent(user, "Expo", "Hall 2", day(0, 9, 15, 5), null);
		calendar cal = openCalendar();
		ListView list = (ListView) cal.findViewById(R.id.listView1);
		// The list must hold both rows before the swipe, otherwise getChildAt could find nothing
		// or stale rows.
		row(list, 2, 0);

		View marked = swipeRight(list, 0);
		// The rightward swipe reveals the row's delete area, and its delete button is clicked
		// next.
		assertEquals(View.VISIBLE, marked.findViewById(R.id.delDisplay).getVisibility());
		marked.findViewById(R.id.delete).performClick();
		// The delete only goes ahead after "yes" in the confirmation dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_delete_event).performClick();

		assertEquals("Expo", title(row(list, 1, 0)));
		// GetEvent reports isError for the removed id, which shows the server no longer holds the
		// event.
		assertEquals(true, TestServer.post("GetEvent/JSON", new JSONObject().put("EVNT_ID", board).put("USR_ID", user))
				.getJSONArray("GetEventJSONResult").getJSONObject(0).getBoolean("isError"));
		EventsDatabaseHandler db = new EventsDatabaseHandler(app);
		Calendar now = Calendar.getInstance();
		// getEventsByMonth takes a 1-based month, like the screens' own extras. Only Expo should
		// remain locally.
		List<Eventload> left = db.getEventsByMonth(now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
		db.close();
		assertEquals(1, left.size());
		assertEquals("Expo", left.get(0).get_eventname());
	}

	@Test
	public void linkUploadedContactToEvent() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		saveEvent(user, "Board", "Room 1", day(0, 3, 9, 30), null);
		String expo = saveEvent(user, "Expo", "Hall 2", day(0, 9, 15, 5), null);
		String ada = saveContact(user, "Ada Lovelace");
		// The calendar is opened only so that the local events table is filled before the picker
		// reads it.
		openCalendar();
		// These values are what the add-a-card flow leaves after an upload. With them set, the
		// pick is followed by ContactListActivity.
		Constant.sucessupload = "SuccessFully_upload";
		Constant.followupContactList = false;

		calendarMetAt met = Robolectric.buildActivity(calendarMetAt.class, picker(calendarMetAt.class, ada)).setup().get();
		ListView list = (ListView) met.findViewById(R.id.listView1);
		// The rows are in date order, so row 1 is Expo on the 9th and Board on the 3rd is row 0.
		list.performItemClick(row(list, 2, 1), 1, 1);

		assertEquals(ContactListActivity.class.getName(), next(met).getComponent().getClassName());
		// Only Expo is linked to the contact afterwards, so Board was not touched.
		assertEquals(expo, metAt(user, ada));
	}

	@Test
	public void pickEventOfExistingContact() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		String expo = saveEvent(user, "Expo", "Hall 2", day(0, 9, 15, 5), null);
		String ada = saveContact(user, "Ada Lovelace");
		openCalendar();
		Constant.fromEdit_Event = "none";
		// fromEdit_Event "none" means no edit arrow was tapped, so the pick adds a link and does
		// not replace one.
		Constant.fromMetAtcalendar = "fromCal2MetAtEmpty";

		calendarMetAtEmpty pick = Robolectric.buildActivity(calendarMetAtEmpty.class,
				picker(calendarMetAtEmpty.class, ada).putExtra("check", "empty")).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.listView1);
		list.performItemClick(row(list, 1, 0), 0, 0);

		// After the pick, the picker returns to ContactmetAt with the same contact id.
		Intent back = next(pick);
		assertEquals(ContactmetAt.class.getName(), back.getComponent().getClassName());
		assertEquals(ada, back.getStringExtra("contactid"));
		assertEquals(expo, metAt(user, ada));
	}

	@Test
	public void replaceEventOfExistingContact() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		String board = saveEvent(user, "Board", "Room 1", day(0, 3, 9, 30), null);
		String expo = saveEvent(user, "Expo", "Hall 2", day(0, 9, 15, 5), null);
		String ada = saveContact(user, "Ada Lovelace");
		// Board is linked first so that the edit has an existing link to replace.
		TestServer.post("SaveEventContact/JSON", new JSONObject().put("USR_ID", user).put("EVENT_ID", board).put("CNTCT_ID", ada));
		openCalendar();
		// What ContactmetAt's edit arrow on the contact's "Board" row sets before it opens the picker.
		Constant.setEdit_Event(board);
		Constant.fromEdit_Event = "Edit_Event";
		Constant.fromMetAtcalendar = "fromCal2MetAt";

		calendarMetAtEmpty pick = Robolectric.buildActivity(calendarMetAtEmpty.class, picker(calendarMetAtEmpty.class, ada))
				.setup().get();
		ListView list = (ListView) pick.findViewById(R.id.listView1);
		// Row 1 is Expo, the event chosen to replace Board.
		list.performItemClick(row(list, 2, 1), 1, 1);

		assertEquals(ContactmetAt.class.getName(), next(pick).getComponent().getClassName());
		// Only Expo remains linked, which shows Board's link was replaced rather than kept
		// alongside it.
		assertEquals(expo, metAt(user, ada));
		// After a replace, the picker sets the flag back to "none", so a later pick through the
		// same picker adds.
		assertEquals("none", Constant.fromEdit_Event);
	}

	@Test
	public void tapDayListsItsEventsAndMarksIt() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		saveEvent(user, "Board", "Room 1", day(0, 3, 9, 30), null);
		saveEvent(user, "Expo", "Hall 2", day(0, 9, 15, 5), null);
		calendar cal = openCalendar();
		ListView list = (ListView) cal.findViewById(R.id.listView1);
		// Waiting for the two rows also lets the month load finish before the grid's cells are
		// searched.
		row(list, 2, 0);
		GridView grid = (GridView) cal.findViewById(R.id.calendar);
		// Each day cell's tag is the year, the month name and a two-digit day, so the 9th is the
		// cell whose tag ends in " 09". waitFor returns it once the grid has drawn it.
		Button ninth = waitFor(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				Button cell = (Button) grid.getChildAt(i).findViewById(R.id.calendar_day_gridcell);
				if (((String) cell.getTag()).endsWith(" 09")) {
					return cell;
				}
			}
			return null;
		});
		ninth.performClick();

		assertEquals("Expo", title(row(list, 1, 0)));
		// The tapped day is marked by turning its text white.
		assertEquals(cal.getResources().getColor(R.color.white), ninth.getCurrentTextColor());
	}

	@Test
	public void gridShowsEventCountsOnTheirDays() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		saveEvent(user, "Board", "Room 1", day(0, 3, 9, 30), null);
		saveEvent(user, "Expo", "Hall 2", day(0, 9, 15, 5), null);
		saveEvent(user, "Fair", "Pier 7", day(0, 9, 17, 0), null);
		GridView grid = (GridView) openCalendar().findViewById(R.id.calendar);
		// The trailing space matters: a tag is this prefix plus a two-digit day, for example
		// prefix + "09".
		String month = DateTimeFormatter.ofPattern("yyyy MMMM ", Locale.US).format(LocalDate.now());
		String shown = "";
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView n = (TextView) grid.getChildAt(i).findViewById(R.id.num_events_per_day);
			// Only cells with a visible, non-empty counter are collected. Days without events are
			// left out.
			if (n.getVisibility() == View.VISIBLE && n.length() > 0) {
				shown += grid.getChildAt(i).findViewById(R.id.calendar_day_gridcell).getTag() + "=" + n.getText() + ";";
			}
		}
		// The 9th holds two events, so it shows 2. Entries follow the grid's child order, so the
		// 3rd comes first.
		assertEquals(month + "03=1;" + month + "09=2;", shown);
	}

	@Test
	public void monthArrowsStillWorkAfterLastEventDeleted() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		saveEvent(user, "Expo", "Hall 2", day(0, 9, 15, 5), null);
		calendar cal = openCalendar();
		ListView list = (ListView) cal.findViewById(R.id.listView1);
		row(list, 1, 0);
		swipeRight(list, 0).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_delete_event).performClick();
		// Waits until the reload after the delete has emptied the list.
		waitFor(() -> list.getAdapter().getCount() == 0);

		View nextMonth = cal.findViewById(R.id.nextMonth);
		nextMonth.performClick();
		// Runs any work still posted to the main thread, so the header and the arrow's enabled
		// state are final before they are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US).format(day(1, 1, 0, 0)), text(cal, R.id.eventname));
		assertTrue("a disabled arrow ignores the next tap", nextMonth.isEnabled());
	}

	@Test
	public void deleteInPickerWithNoEventBeingReplaced() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		String board = saveEvent(user, "Board", "Room 1", day(0, 3, 9, 30), null);
		saveEvent(user, "Expo", "Hall 2", day(0, 9, 15, 5), null);
		String ada = saveContact(user, "Ada Lovelace");
		openCalendar();
		// This is reset here because only ContactmetAt's edit arrow sets it.
		Constant.setEdit_Event(null);   // as in a fresh process: only ContactmetAt's edit arrow sets it
		Constant.fromEdit_Event = "none";
		Constant.fromMetAtcalendar = "fromCal2MetAtEmpty";

		calendarMetAtEmpty pick = Robolectric.buildActivity(calendarMetAtEmpty.class, picker(calendarMetAtEmpty.class, ada))
				.setup().get();
		ListView list = (ListView) pick.findViewById(R.id.listView1);
		row(list, 2, 0);
		// Row 0 is Board, the earlier event, so the swipe and delete remove Board.
		swipeRight(list, 0).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_delete_event).performClick();

		// The picker's list reloads with only Expo, and the server no longer has Board.
		assertEquals("Expo", title(row(list, 1, 0)));
		assertEquals(true, TestServer.post("GetEvent/JSON", new JSONObject().put("EVNT_ID", board).put("USR_ID", user))
				.getJSONArray("GetEventJSONResult").getJSONObject(0).getBoolean("isError"));
	}

	@Test
	public void backFromReplaceLeavesNextPickAnAdd() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		String board = saveEvent(user, "Board", "Room 1", day(0, 3, 9, 30), null);
		String expo = saveEvent(user, "Expo", "Hall 2", day(0, 9, 15, 5), null);
		String ada = saveContact(user, "Ada Lovelace");
		TestServer.post("SaveEventContact/JSON", new JSONObject().put("USR_ID", user).put("EVENT_ID", board).put("CNTCT_ID", ada));
		openCalendar();
		Constant.setEdit_Event(board);
		Constant.fromEdit_Event = "Edit_Event";
		Constant.fromMetAtcalendar = "fromCal2MetAt";
		calendarMetAtEmpty edit = Robolectric.buildActivity(calendarMetAtEmpty.class, picker(calendarMetAtEmpty.class, ada))
				.setup().get();
		// button1 leaves the edit picker without picking, returning to ContactmetAt as the next
		// assertion checks.
		edit.findViewById(R.id.button1).performClick();
		assertEquals(ContactmetAt.class.getName(), next(edit).getComponent().getClassName());

		// ContactmetAt's "add event" opens the same picker, with no edit arrow tapped.
		calendarMetAtEmpty add = Robolectric.buildActivity(calendarMetAtEmpty.class, picker(calendarMetAtEmpty.class, ada))
				.setup().get();
		ListView list = (ListView) add.findViewById(R.id.listView1);
		list.performItemClick(row(list, 2, 1), 1, 1);
		next(add);
		// Both ids are linked in server order, Board then Expo. Board's link survived, so the
		// second pick added instead of replacing.
		assertEquals(board + "," + expo, metAt(user, ada));
	}
}
