/*
 * Exercises the event note screen against the test server. open seeds a fresh user, an event and
 * its note at the server, copies the event's name, time, location and note into the Constant
 * fields the screen reads, and builds the screen with the event id as the "value" extra. The tests
 * write, edit and delete the note through the screen's buttons and check both the text shown and
 * the note the server stores, read back by storedNote. The last test holds the save's background
 * work so the screen can be destroyed before the save runs.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.LocalDateTime;

import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.utility.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EventsnoteTest {

	/**
	 * Set by open and read by storedNote, so storedNote only works after open has run in the same
	 * test.
	 */
	private String user, eventId;
	/**
	 * Kept so a test can drive the screen's lifecycle itself, as the last test does to destroy the
	 * screen in the middle of a save.
	 */
	private ActivityController<eventsnote> controller;

	/** An event of a fresh user at the stand-in, opened on its note screen as the calendar opens it. */
	private eventsnote open(String note) throws Exception {
		user = TestServer.newUser(RuntimeEnvironment.getApplication());
		eventId = TestServer.saveEvent(user, "Expo", "Hall 2", LocalDateTime.of(2025, 3, 5, 10, 0),
				LocalDateTime.of(2025, 3, 5, 11, 0));
		TestServer.post("UpdateEventNotes/JSON", new JSONObject().put("EVNT_ID", eventId).put("USR_ID", user)
				.put("EVNT_NOTS", note));
		Constant.EVNT_NAM_noteTab = "Expo";
		Constant.EVNT_STRT_TM_noteTab = "10.00am, 5 March 2025";
		Constant.EVNT_LCTN_noteTab = "Hall 2";
		Constant.EVNT_NOTS_noteTab = note;
		controller = Robolectric.buildActivity(eventsnote.class,
				new Intent(RuntimeEnvironment.getApplication(), eventsnote.class).putExtra("value", eventId)).setup();
		return controller.get();
	}

	/**
	 * Reads the note back from the server's GetEvent answer, taking EVNT_NOTS from the first row.
	 */
	private String storedNote() throws Exception {
		return TestServer.post("GetEvent/JSON", new JSONObject().put("EVNT_ID", eventId).put("USR_ID", user))
				.getJSONArray("GetEventJSONResult").getJSONObject(0).getString("EVNT_NOTS");
	}

	private static void save(eventsnote screen, String note) throws Exception {
		EditText input = screen.findViewById(R.id.addnotestext);
		shadowOf(screen).setCurrentFocus(input);   // the user taps into the field
		input.setText(note);
		saveAsShown(screen);
	}

	/**
	 * Clicks Save and waits for the editor panel relative1 to turn INVISIBLE, the sign used here
	 * that the save has finished and the note view is back.
	 */
	private static void saveAsShown(eventsnote screen) throws Exception {
		screen.findViewById(R.id.savenotebtn).performClick();
		View editor = screen.findViewById(R.id.relative1);
		waitFor(() -> editor.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void writesAndEditsTheEventsNote() throws Exception {
		// A note of a single space counts as no note, so the editor panel starts VISIBLE; in
		// deletesTheEventsNote a real note makes it start INVISIBLE.
		eventsnote screen = open(" ");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relative1).getVisibility());
		assertEquals("Expo", text(screen, R.id.textView1));

		save(screen, "Met the buyers at stand 12");
		assertEquals("Met the buyers at stand 12", text(screen, R.id.fromtime));
		assertEquals("10.00am, 5 March 2025", text(screen, R.id.eventname));
		assertEquals("Met the buyers at stand 12", storedNote());

		// imageView2 reopens the editor, prefilled with the current note, so the edit below starts
		// from the saved text.
		screen.findViewById(R.id.imageView2).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relative1).getVisibility());
		assertEquals("Met the buyers at stand 12", text(screen, R.id.addnotestext));
		save(screen, "Met the buyers at stand 12, call them on Friday");
		assertEquals("Met the buyers at stand 12, call them on Friday", text(screen, R.id.fromtime));
		assertEquals("Met the buyers at stand 12, call them on Friday", storedNote());
	}

	@Test
	public void deletesTheEventsNote() throws Exception {
		eventsnote screen = open("Bring samples");
		assertEquals("Bring samples", text(screen, R.id.fromtime));
		View editor = screen.findViewById(R.id.relative1);
		assertEquals(View.INVISIBLE, editor.getVisibility());

		// imageView1 asks for confirmation in a dialog; its yes button deletes the note, after
		// which the editor shows again, empty.
		screen.findViewById(R.id.imageView1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		waitFor(() -> editor.getVisibility() == View.VISIBLE);
		assertEquals("", text(screen, R.id.fromtime));
		assertEquals("", text(screen, R.id.addnotestext));
		// Compared trimmed, so a blank stored note, such as the single space open writes, also
		// passes.
		assertEquals("", storedNote().trim());
	}

	/** On a touch screen no field has the focus until the user taps one: Save and Back must work without. */
	@Test
	public void savesAndGoesBackWithNoFieldFocused() throws Exception {
		eventsnote screen = open("Call Anna");
		screen.findViewById(R.id.imageView2).performClick();
		saveAsShown(screen);
		assertEquals("Call Anna", text(screen, R.id.fromtime));

		screen.findViewById(R.id.backbtn).performClick();
		assertEquals(calendar.class.getName(), next(screen).getComponent().getClassName());
	}

	/** A note saved just before the screen goes is still sent and stored here, and nothing shows once it is back. */
	@Test
	public void noteSavedAsTheScreenGoesIsStillSentAndStored() throws Exception {
		eventsnote screen = open(" ");
		EventsDatabaseHandler events = new EventsDatabaseHandler(screen);
		// The event is also put in the local events table, so the test can check that the late
		// save updates the local copy as well as the server.
		events.addEvent(eventId, user, "", "Expo", "Hall 2", "", "", "", "", " ", "", "3", "2025");
		// The save's AsyncTask work is queued here instead of running, so the screen can be
		// paused, stopped and destroyed before the note is sent.
		PausedExecutorService saves = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(saves);
		((EditText) screen.findViewById(R.id.addnotestext)).setText("Ask for the price list");
		screen.findViewById(R.id.savenotebtn).performClick();
		controller.pause().stop().destroy();
		// The held save runs only now, after destroy; idling the main looper then lets any step it
		// posts back to the main thread run too.
		saves.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Ask for the price list", storedNote());
		assertEquals("Ask for the price list", events.getEvent(eventId, user).get_notes());
		// No screen may be started from the destroyed activity once the late save completes.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
