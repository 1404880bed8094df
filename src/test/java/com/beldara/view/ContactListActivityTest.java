/*
 * Drives the contact list screen in Robolectric, seeding contacts either through the server API or
 * through the app's own add-contact form. It then checks the rows the list shows, its search
 * filter, swipe-then-tap deletion and the letter index bar. The helpers build on one another: rows
 * waits until the list holds an expected number of laid-out rows and reads their names, touch
 * feeds raw motion events, and swipeRight and tap pair those events with the item click the list
 * delivers. Each deletion is checked on screen, in the local database and on the server.
 */
package com.beldara.view;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.type;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrirex.ContactDetails;
import com.velrirex.Contacts;
import com.velrirex.DashBoard;
import com.velrirex.R;
import com.velrirex.TestServer;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.utility.APICalling;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

	/** The names the list's rows show, once its loading has let it show the given number. */
	private static List<String> rows(ListView list, int count) throws Exception {
		// Both the adapter count and the laid-out child count must reach count, because the names
		// are then read through getChildAt and every row up to count has to exist as a view.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
				&& list.getChildCount() == count);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.nickNameView)).getText().toString());
		}
		return names;
	}

	/** The list as the user opens it: the dashboard's contacts button. */
	private static ContactListActivity openList() throws Exception {
		DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
		dash.findViewById(R.id.contacts).performClick();
		// The list is built from the intent that next reports the dashboard's click started, so it
		// opens exactly as that click asked.
		return Robolectric.buildActivity(ContactListActivity.class, next(dash)).setup().get();
	}

	private static void touch(View view, int action, float x) {
		// Every event has down time 0, event time now, y fixed at 20 px and no meta state; only
		// the action and x vary between callers.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 20, 0));
	}

	/** A left-to-right swipe over the list followed by the click the list then delivers on row i. */
	private static void swipeRight(ListView list, View row, int i) {
		// Down at x 10 and up at x 120 make a 110 px rightward drag with no vertical movement.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 120);
		touch(list, MotionEvent.ACTION_UP, 120);
		// Position and id are both i, so the item listener sees the click as row i.
		list.performItemClick(row, i, i);
	}

	/** A plain tap on row i. */
	private static void tap(ListView list, View row, int i) {
		// Down and up fall at the same x, 60, so there is no horizontal travel between them.
		touch(list, MotionEvent.ACTION_DOWN, 60);
		touch(list, MotionEvent.ACTION_UP, 60);
		list.performItemClick(row, i, i);
	}

	@Test
	public void listsSearchesAndDeletesContacts() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String userId = TestServer.newUser(app);
		for (String name : new String[] { "Ada Lovelace", "Charles Babbage", "Grace Hopper" }) {
			// Each post uses contact id "0", and the id it returns is ignored here.
			APICalling.UpdateContactPost(userId, "0", new JSONObject().put("USR_NAM", name));
		}
		ContactListActivity screen = openList();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(List.of("Ada Lovelace", "Charles Babbage", "Grace Hopper"), rows(list, 3));

		// The lowercase "ada" still matches "Ada Lovelace", so the filter ignores case.
		type(screen, R.id.input_search_query, "ada");
		assertEquals(List.of("Ada Lovelace"), rows(list, 1));
		type(screen, R.id.input_search_query, "");
		// The result is discarded; the call only waits until all three rows are back before
		// Grace's row is taken by position.
		rows(list, 3);

		// A left-to-right swipe marks Grace's row; a tap on it asks, and Yes deletes her.
		View grace = list.getChildAt(2);
		swipeRight(list, grace, 2);
		// The swipe alone shows the row's delete marker, and no dialog opens until the later tap
		// on the same row.
		assertEquals(View.VISIBLE, grace.findViewById(R.id.deleteContact).getVisibility());
		tap(list, grace, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_delete_event).performClick();

		assertEquals(List.of("Ada Lovelace", "Charles Babbage"), rows(list, 2));
		assertEquals(2, new DatabaseHandler(app).getContactsCount());
		assertFalse(TestServer.get("GetUserContacts/JSON?UserId=" + userId).toString().contains("Grace"));
	}

	@Test
	public void deletingASearchedContactClearsTheSearchSoATapOpensTheTappedRow() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String userId = TestServer.newUser(app);
		// Ada's id is kept so the final tap can be checked against the contactid extra of the
		// screen it opens.
		String ada = APICalling.UpdateContactPost(userId, "0", new JSONObject().put("USR_NAM", "Ada Lovelace"));
		APICalling.UpdateContactPost(userId, "0", new JSONObject().put("USR_NAM", "Grace Hopper"));
		ContactListActivity screen = openList();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		rows(list, 2);
		// After filtering to "grace" only one row is left, so Grace sits at position 0 when she is
		// deleted.
		type(screen, R.id.input_search_query, "grace");
		rows(list, 1);

		View grace = list.getChildAt(0);
		swipeRight(list, grace, 0);
		tap(list, grace, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_delete_event).performClick();
		// rows alone would accept any single row, so the equality keeps the wait going until that
		// row is Ada, who shows only once the search is cleared.
		waitFor(() -> List.of("Ada Lovelace").equals(rows(list, 1)));

		assertEquals("", ((TextView) screen.findViewById(R.id.input_search_query)).getText().toString());
		tap(list, list.getChildAt(0), 0);
		assertEquals(ada, next(screen).getStringExtra("contactid"));
	}

	@Test
	public void typedInContactsAreListedInNameOrder() throws Exception {
		TestServer.newUser(RuntimeEnvironment.getApplication());
		for (String name : new String[] { "Yara", "anika" }) {
			Contacts hub = Robolectric.buildActivity(Contacts.class).setup().get();
			hub.findViewById(R.id.AddaContactButton).performClick();
			ContactDetails form = Robolectric.buildActivity(ContactDetails.class, next(hub)).setup().get();
			type(form, R.id.mycards_name, name);
			form.findViewById(R.id.savenotebtn).performClick();
			next(form);
		}
		ListView list = (ListView) openList().findViewById(R.id.listview);
		// "anika" comes first even though plain character order would put "Yara" ahead ('a' is 97,
		// 'Y' is 89), so the list sorts by name without case.
		assertEquals(List.of("anika", "Yara"), rows(list, 2));
	}

	/** A tap on the letter's label of the index bar: 20dp wide, 5dp in from the edges, 27 labels ("#", A to Z). */
	private static void tapIndex(ListView list, char letter) {
		float dp = list.getResources().getDisplayMetrics().density;
		// The list's height less 20dp, split into 27 equal labels; for example, a 560 px list at
		// density 1 gives (560 − 20) / 27 = 20 px per label.
		float label = (list.getHeight() - 20 * dp) / 27;
		// Aims at the middle of the letter's label, counted from 10dp below the top. In that
		// example 'M' is at index 13, so y = 10 + 20 × 13.5 = 280 px.
		float y = 10 * dp + label * ("#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter) + 0.5f);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// x is 15dp in from the right edge, the middle of a bar 20dp wide set 5dp in.
			list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, list.getWidth() - 15 * dp, y, 0));
		}
	}

	private static String topRow(ListView list) {
		return ((TextView) list.getChildAt(0).findViewById(R.id.nickNameView)).getText().toString();
	}

	@Test
	public void indexBarJumpsToTheLettersFirstContact() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		for (char c = 'A'; c <= 'Z'; c++) {
			if (c != 'Q') {
				APICalling.UpdateContactPost(userId, "0", new JSONObject().put("USR_NAM", c + "ara"));
			}
		}
		ContactListActivity screen = openList();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// There are 25 contacts, A to Z without Q, and only the top row is read, so some laid-out
		// children are enough.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 25 && list.getChildCount() > 0);
		assertEquals("Aara", topRow(list));

		tapIndex(list, 'M');
		// This is checked through waitFor rather than at once, so the top row may change after the
		// tap returns.
		waitFor(() -> topRow(list).equals("Mara"));
		// No contact under Q: the bar goes to the nearest letter before it that has one.
		tapIndex(list, 'Q');
		waitFor(() -> topRow(list).equals("Para"));
	}
}
