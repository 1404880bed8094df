/*
 * Exercises EventsDatabaseHandler on Robolectric's SQLite. Events stored with addEvent1 are read
 * back by month and year, with zero-padded dates and in start order. Notes are updated by event id
 * and user id.
 */
package com.velrirex.db;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventsDatabaseHandlerTest {

	private static Eventload event(String id, String start, String month) {
		// The twelfth argument is the month and the year is fixed at 2013; getEventsByMonth below
		// is expected to filter on these two.
		return new Eventload(id, "7", "dev", "Fair " + id, "Hall", start, start, start, "", "", start, month, "2013");
	}

	@Test
	public void storedEventIsFoundByItsMonthWithPaddedDatesInStartOrder() {
		EventsDatabaseHandler db = new EventsDatabaseHandler(RuntimeEnvironment.getApplication());
		// The events are inserted out of order (event 2 on the 9th before event 1 on the 7th), so
		// the expected order 1, 2 must come from sorting by start.
		db.addEvent1(event("2", "3/9/2013 9:05 PM", "3"));
		db.addEvent1(event("1", "3/7/2013 10:00 AM", "3"));
		db.addEvent1(event("3", "4/1/2013 10:00 AM", "4"));

		List<Eventload> march = db.getEventsByMonth(3, 2013);
		assertEquals(2, march.size());
		assertEquals("1", march.get(0).get_eventid());
		assertEquals("03/07/2013 10:00 AM", march.get(0).get_starttime());
		// "3/9/2013" comes back as "03/09/2013", while the hour "9:05" keeps a single digit.
		assertEquals("03/09/2013 9:05 PM", march.get(1).get_date());
		assertEquals(0, db.getEventsByMonth(3, 2014).size());
	}

	@Test
	public void blankDateIsStoredEmptyAndNotesUpdateByEventAndUser() {
		EventsDatabaseHandler db = new EventsDatabaseHandler(RuntimeEnvironment.getApplication());
		// The sixth argument is a single space, and reading the event back is expected to give a
		// null date.
		db.addEvent1(new Eventload("9", "7", "dev", "Talk", "Room", " ", "", "", "", "", "", "5", "2013"));
		db.updateNotes("9", "7", "met Ann", "5/2/2013 1:00 PM");
		Eventload stored = db.getEvent("9", "7");
		assertEquals(null, stored.get_date());
		assertEquals("met Ann", stored.get_notes());
	}
}
