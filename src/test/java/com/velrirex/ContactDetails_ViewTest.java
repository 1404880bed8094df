/*
 * Runs a contact's detail view and the screens it leads to under Robolectric: the notes list and
 * forms, the where-met list and its event picker, and contact deletion. Each test first calls
 * contact(), which makes a fresh user and one contact stored at the server and locally, and points
 * the static Constant fields at it. That lets ContactDetails_View be built with no intent. Notes,
 * events and links are seeded through the server's JSON calls, and outcomes are read back from the
 * server, the list rows, dialogs and toasts. Some tests hold AsyncTask work in a
 * PausedExecutorService to finish loads after the screen is destroyed. Others point
 * Constant.BASEURLAPI at a missing path inside try/finally to make loads fail.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.saveEvent;
import static com.velrirex.TestServer.text;
import static com.velrirex.TestServer.type;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

import com.beldara.view.ContactListActivity;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;

/** The jobs of a contact's detail view: its notes, where the contact was met, and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetails_ViewTest {

	/**
	 * Set by contact(). note, notesAtServer and the tests' saveEvent calls all read it, so
	 * contact() must run first in every test.
	 */
	private String user;

	/** A fresh user with one typed-in contact, stored at the stand-in and locally, shown as the current one. */
	private String contact(String name) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		user = TestServer.newUser(app);
		String id = APICalling.UpdateContactPost(user, "0", new JSONObject().put("USR_NAM", name));
		// The local copy uses the server's id, so local lookups and server calls refer to the same
		// contact.
		new DatabaseHandler(app).addContact(new Contactload(name, name, "", "", id, "false"));
		Constant.setAddacontact_from_3options(false);
		Constant.upload_ContactId = id;
		// addimg_ContactId is set to "0".
		Constant.addimg_ContactId = "0";
		return id;
	}

	private void note(String contactId, String text) throws Exception {
		// Every note gets the same fixed timestamp. Only its text is compared.
		TestServer.post("SaveNote/JSON", new JSONObject().put("CNTCT_ID", contactId).put("Note", text)
				.put("LocalDateTime", "01/02/2024 10:00AM").put("USR_ID", user));
	}

	private JSONArray notesAtServer(String contactId) throws Exception {
		// The ids go into the query string unencoded.
		return TestServer.get("SelectNote/JSON?contactId=" + contactId + "&USR_ID=" + user)
				.getJSONArray("SelectNoteJSONResult");
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		// Checking the intent's target first makes a wrong navigation fail here with both class
		// names, not later with a missing view.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent notesOf(String contactId) {
		return new Intent(RuntimeEnvironment.getApplication(), ContactListNotes.class).putExtra("contactid", contactId);
	}

	/** The rows of the notes list, as laid out for the user. */
	private static ListView rows(ContactListNotes list) {
		ListView view = list.getListView();
		// populateItems lays out the adapter's rows as children. Without it, getChildAt returns no
		// rows.
		shadowOf(view).populateItems();
		return view;
	}

	private static String noteText(ListView rows, int i) {
		return ((TextView) rows.getChildAt(i).findViewById(R.id.noteTextId)).getText().toString();
	}

	private ContactDetails_View details(String name) throws Exception {
		ContactDetails_View view = Robolectric.buildActivity(ContactDetails_View.class).setup().get();
		// The detail view loads asynchronously. The shown name confirms the load is back.
		waitFor(() -> name.equals(text(view, R.id.mycards_name)));
		return view;
	}

	/** Where the contact was met, opened from its detail view, with the list's rows laid out once its load is back. */
	private ContactmetAt metAt(String name) throws Exception {
		ContactDetails_View view = details(name);
		view.findViewById(R.id.socialbtn).performClick();
		ContactmetAt metAt = open(ContactmetAt.class, next(view));
		ListView list = metAt.findViewById(R.id.listView1);
		// ContactmetAt can finish without ever setting an adapter, when it hands over to the empty
		// screen. Waiting on either condition covers both outcomes.
		waitFor(() -> list.getAdapter() != null || metAt.isFinishing());
		shadowOf(list).populateItems();
		return metAt;
	}

	@Test
	public void writeNote() throws Exception {
		String id = contact("Ada Lovelace");
		ContactDetails_View view = details("Ada Lovelace");
		view.findViewById(R.id.notesbtn).performClick();
		// No notes yet: the list hands over to the note form at once.
		ContactListNotes empty = open(ContactListNotes.class, next(view));
		ContactAddNotes form = open(ContactAddNotes.class, next(empty));
		type(form, R.id.addnotestext, "Met at the engine fair");
		form.findViewById(R.id.savenotebtn).performClick();

		// Saving returns to the notes list, which should hold just the new note.
		ListView rows = rows(open(ContactListNotes.class, next(form)));
		assertEquals(1, rows.getCount());
		assertEquals("Met at the engine fair", noteText(rows, 0));
		assertEquals("Met at the engine fair", notesAtServer(id).getJSONObject(0).getString("Note"));
	}

	@Test
	public void deleteNote() throws Exception {
		String id = contact("Grace Hopper");
		note(id, "Keep");
		note(id, "Drop");
		ContactListNotes list = Robolectric.buildActivity(ContactListNotes.class, notesOf(id)).setup().get();
		ListView rows = rows(list);
		assertEquals(2, rows.getCount());
		// The order of the two notes in the list is not fixed here, so the row showing "Drop" is
		// located first.
		int drop = noteText(rows, 0).equals("Drop") ? 0 : 1;
		// Offline, Yes says so and keeps both notes listed.
		ConnectivityManager net = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the offline attempt.
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		rows.getChildAt(drop).findViewById(R.id.deletenoteid).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		assertEquals("No Coverage", TestServer.alertMessage());
		// Re-laying out the rows still gives two, so the offline "Yes" removed nothing.
		assertEquals(2, rows(list).getCount());
		shadowOf(net).setActiveNetworkInfo(online);
		rows.getChildAt(drop).findViewById(R.id.deletenoteid).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The confirmation text is checked on the online attempt only.
		assertEquals("Do you want to delete this note?", ((TextView) ask.findViewById(R.id.txtTitle1)).getText().toString());
		ask.findViewById(R.id.yes).performClick();

		// Waits for the list to reload after the delete. Exactly one note must remain, both here
		// and at the server.
		waitFor(() -> list.getListAdapter().getCount() == 1);
		assertEquals("Keep", noteText(rows(list), 0));
		JSONArray left = notesAtServer(id);
		assertEquals(1, left.length());
		assertEquals("Keep", left.getJSONObject(0).getString("Note"));
	}

	@Test
	public void editNote() throws Exception {
		String id = contact("Alan Turing");
		note(id, "Likes chess");
		ContactListNotes list = Robolectric.buildActivity(ContactListNotes.class, notesOf(id)).setup().get();
		// updatenoteid on the single row opens the edit form, prefilled with the note's text.
		rows(list).getChildAt(0).findViewById(R.id.updatenoteid).performClick();
		ContactupdateNotes form = open(ContactupdateNotes.class, next(list));
		assertEquals("Likes chess", text(form, R.id.addnotestext));
		type(form, R.id.addnotestext, "Likes chess and running");
		form.findViewById(R.id.savenotebtn).performClick();

		ListView rows = rows(open(ContactListNotes.class, next(form)));
		assertEquals(1, rows.getCount());
		assertEquals("Likes chess and running", noteText(rows, 0));
		assertEquals("Likes chess and running", notesAtServer(id).getJSONObject(0).getString("Note"));
	}

	private ContactAddNotes noteForm(String contactId, String text) {
		ContactAddNotes form = Robolectric.buildActivity(ContactAddNotes.class,
				new Intent(RuntimeEnvironment.getApplication(), ContactAddNotes.class).putExtra("contactid", contactId)).setup().get();
		type(form, R.id.addnotestext, text);
		return form;
	}

	/** Back on a note with text asks first; answering "No" must leave the contact in place for the save. */
	@Test
	public void stayingAfterBackStillSavesTheNote() throws Exception {
		String id = contact("Marie Curie");
		ContactAddNotes form = noteForm(id, "Radium talk");
		// Back on a form with text opens a dialog rather than leaving.
		form.onBackPressed();
		// "no_details" answers no and keeps the user on the form. The save that follows must still
		// reach the notes list.
		ShadowDialog.getLatestDialog().findViewById(R.id.no_details).performClick();
		form.findViewById(R.id.savenotebtn).performClick();

		ListView rows = rows(open(ContactListNotes.class, next(form)));
		assertEquals("Radium talk", noteText(rows, 0));
	}

	@Test
	public void expiredPackageAsksToUpgrade() throws Exception {
		String id = contact("Nikola Tesla");
		// The package is expired after the contact exists, so only the note save meets the expiry
		// check.
		TestServer.expirePackage(user);
		ContactAddNotes form = noteForm(id, "Coil demo");
		form.findViewById(R.id.savenotebtn).performClick();

		Dialog ask = TestServer.packagePrompt();
		assertTrue(((TextView) ask.findViewById(R.id.txtTitle1)).getText().toString().contains("expired"));
		ask.findViewById(R.id.yes).performClick();
		assertEquals(Settings.class.getName(), next(form).getComponent().getClassName());
	}

	@Test
	public void seeWhereContactWasMet() throws Exception {
		String id = contact("Linus Pauling");
		String fair = saveEvent(user, "Science fair", null, LocalDateTime.of(2014, 3, 21, 14, 5), null);
		saveEvent(user, "Board meeting", null, LocalDateTime.of(2014, 4, 2, 9, 0), null);
		// Only the first event is linked, so the where-met list holds one row and the second event
		// is left out.
		TestServer.post("SaveEventContact/JSON", new JSONObject().put("USR_ID", user).put("EVENT_ID", fair).put("CNTCT_ID", id));
		ContactmetAt metAt = metAt("Linus Pauling");
		assertEquals("How you and Linus Pauling met", text(metAt, R.id.textView1));
		assertEquals(1, ((ListView) metAt.findViewById(R.id.listView1)).getCount());
		assertEquals("Science fair", text(metAt, R.id.description));
		// The location field holds the event's date, with an ordinal day, the month name and the
		// year.
		assertEquals("21st March 2014", text(metAt, R.id.location));
	}

	/** With no events stored locally yet (a fresh install), the edit arrow loads them and replaces its own event. */
	@Test
	public void replaceWhereContactWasMet() throws Exception {
		String id = contact("Linus Pauling");
		// The 3rd and six days later the 9th both fall in the current month, which is the month
		// the picker shows.
		LocalDateTime third = LocalDate.now().withDayOfMonth(3).atTime(9, 30);
		String fair = saveEvent(user, "Science fair", null, third, null);
		String board = saveEvent(user, "Board meeting", null, third.plusDays(6), null);
		TestServer.post("SaveEventContact/JSON", new JSONObject().put("USR_ID", user).put("EVENT_ID", fair).put("CNTCT_ID", id));
		ContactmetAt metAt = metAt("Linus Pauling");
		((ListView) metAt.findViewById(R.id.listView1)).getChildAt(0).findViewById(R.id.imageView2).performClick();

		calendarMetAtEmpty pick = open(calendarMetAtEmpty.class, next(metAt));
		ListView events = pick.findViewById(R.id.listView1);
		waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2);
		// Index 1 is the later event, the board meeting, because the picker lists events by date.
		events.performItemClick(events.getAdapter().getView(1, null, events), 1, 1);
		next(pick);
		JSONArray met = TestServer.post("MetAtEvent/JSON", new JSONObject().put("USR_ID", user).put("CNTCT_ID", id))
				.getJSONArray("MetAtEventsJSONResult");
		// Exactly one link remains and it is the board meeting, so the fair's link was replaced.
		assertEquals(1, met.length());
		assertEquals(board, met.getJSONObject(0).getString("EVNT_ID"));
	}

	@Test
	public void noEventsYetLeadsToTheCalendar() throws Exception {
		String id = contact("Rosalind Franklin");
		// The event exists but is not linked, so ContactmetAt has nothing to list and hands over
		// to ContactmetAt_Empty.
		saveEvent(user, "Lab visit", null, LocalDateTime.of(2014, 5, 3, 11, 0), null);
		ContactmetAt metAt = metAt("Rosalind Franklin");

		ContactmetAt_Empty empty = open(ContactmetAt_Empty.class, next(metAt));
		assertTrue(text(empty, R.id.textView1).startsWith("How you"));
		// The empty screen's button1 opens the event picker for this same contact.
		empty.findViewById(R.id.button1).performClick();
		Intent calendar = next(empty);
		assertEquals(calendarMetAtEmpty.class.getName(), calendar.getComponent().getClassName());
		assertEquals(id, calendar.getStringExtra("contactid"));
	}

	/** A load that fails says so; a message left by an earlier contact's load does not send the user to the empty screen. */
	@Test
	public void failedLoadOfWhereContactWasMetSaysNoCoverage() throws Exception {
		String id = contact("Dorothy Hodgkin");
		// This first load, for a contact with no links, leads to the empty screen and may leave
		// its message behind for the next load.
		assertEquals(ContactmetAt_Empty.class.getName(), next(metAt("Dorothy Hodgkin")).getComponent().getClassName());
		String server = Constant.BASEURLAPI;
		Constant.BASEURLAPI = server + "unavailable/";   // every call now gets a 404
		ContactmetAt metAt;
		try {
			metAt = Robolectric.buildActivity(ContactmetAt.class,
					new Intent(RuntimeEnvironment.getApplication(), ContactmetAt.class).putExtra("contactid", id)).setup().get();
			// The failed load shows a "No Coverage" alert.
			assertEquals("No Coverage", TestServer.alertMessage());
		} finally {
			// Restored in finally so that later calls and tests reach the server again even if an
			// assertion fails.
			Constant.BASEURLAPI = server;
		}
		// Despite the earlier load's message, the failed load starts no screen.
		assertNull(shadowOf(metAt).getNextStartedActivity());
	}

	/** With no events stored locally, a failed load of them says so. */
	@Test
	public void failedLoadOfEventsSaysNoCoverage() throws Exception {
		String id = contact("Linus Pauling");
		String fair = saveEvent(user, "Science fair", null, LocalDateTime.of(2014, 3, 21, 14, 5), null);
		TestServer.post("SaveEventContact/JSON", new JSONObject().put("USR_ID", user).put("EVENT_ID", fair).put("CNTCT_ID", id));
		ContactmetAt metAt = metAt("Linus Pauling");
		String server = Constant.BASEURLAPI;
		Constant.BASEURLAPI = server + "unavailable/";
		try {
			// button2 starts the load of events. It fails against the unavailable path.
			metAt.findViewById(R.id.button2).performClick();
			// The failure is reported in a toast, which appears once the load has finished.
			assertEquals("No Coverage", waitFor(() -> ShadowToast.getTextOfLatestToast()));
		} finally {
			Constant.BASEURLAPI = server;
		}
	}

	/** Leaving while the events load opens nothing once they are back, and the events are still stored. */
	@Test
	public void leavingWhileEventsLoad() throws Exception {
		String id = contact("Lise Meitner");
		String day = saveEvent(user, "Physics day", null, LocalDateTime.of(2014, 3, 21, 14, 5), null);
		TestServer.post("SaveEventContact/JSON", new JSONObject().put("USR_ID", user).put("EVENT_ID", day).put("CNTCT_ID", id));
		PausedExecutorService loads = new PausedExecutorService();
		// AsyncTask work is queued in this executor and only runs when the test calls runNext or
		// runAll.
		ShadowPausedAsyncTask.overrideExecutor(loads);
		ActivityController<ContactmetAt> screen = Robolectric.buildActivity(ContactmetAt.class,
				new Intent(RuntimeEnvironment.getApplication(), ContactmetAt.class).putExtra("contactid", id)).setup();
		ListView list = screen.get().findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		// The events load is queued but does not run yet.
		screen.get().findViewById(R.id.button2).performClick();
		// The screen is destroyed while the load is still pending.
		screen.pause().stop().destroy();
		// The load now runs. Idling the main looper then delivers its result to the destroyed
		// screen.
		loads.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(shadowOf(screen.get()).getNextStartedActivity());
		// The events returned by the load are still saved locally even though the screen is gone.
		assertEquals(1, new EventsDatabaseHandler(RuntimeEnvironment.getApplication()).getEventsCount());
	}

	@Test
	public void deleteContact() throws Exception {
		String id = contact("Charles Babbage");
		ContactDetails_View view = details("Charles Babbage");
		// button3 asks to delete the contact. "yes_delete_event" confirms it.
		view.findViewById(R.id.button3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_delete_event).performClick();

		assertEquals(ContactListActivity.class.getName(), next(view).getComponent().getClassName());
		DatabaseHandler db = new DatabaseHandler(view);
		// After the delete, the contact is missing locally and the server reports isError for it.
		assertEquals(0, db.getFindContact(id));
		db.close();
		assertTrue(TestServer.get("GetContact/JSON?UserId=" + user + "&ContactId=" + id)
				.getJSONArray("GetContactJSONResult").getJSONObject(0).getBoolean("isError"));
	}

	/** A delete the server refuses (the contact is already gone there) keeps the contact here and says why. */
	@Test
	public void refusedDeleteKeepsTheContact() throws Exception {
		String id = contact("Ada Byron");
		ContactDetails_View view = details("Ada Byron");
		// The contact is deleted at the server first, so the screen's own delete is refused.
		TestServer.post("DeleteContacts/JSON", new JSONObject().put("CNTCT_ID", id).put("USR_ID", user));
		view.findViewById(R.id.button3).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_delete_event).performClick();

		assertEquals("Contact not found", waitFor(() -> ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(view).getNextStartedActivity());
		DatabaseHandler db = new DatabaseHandler(view);
		// The refused delete leaves the local contact in place and starts no screen.
		assertEquals(1, db.getFindContact(id));
		db.close();
	}

	/**
	 * Back from the notes there is no loading dialog, so the user can leave while the detail request runs; the
	 * image load queued behind it then finishes after the screen is gone.
	 */
	@Test
	public void leavingWhileLoading() throws Exception {
		contact("Emmy Noether");
		// notesFlag "1" opens the detail view as if returning from the notes. Cleared in finally
		// so it cannot carry over.
		Constant.notesFlag = "1";
		try {
			PausedExecutorService loads = new PausedExecutorService();
			ShadowPausedAsyncTask.overrideExecutor(loads);
			ActivityController<ContactDetails_View> screen = Robolectric.buildActivity(ContactDetails_View.class).setup();
			Gallery gallery = screen.get().findViewById(R.id.profile_gallery);
			// runNext runs only the first queued task, the detail request. The image load stays
			// queued behind it.
			loads.runNext();
			screen.get().onBackPressed();
			screen.pause().stop().destroy();
			// The remaining image load runs after the screen has been destroyed.
			loads.runAll();

			// Passes once the image load has set the gallery's adapter.
			waitFor(() -> gallery.getAdapter() != null);
		} finally {
			Constant.notesFlag = "";
		}
	}
}
