/*
 * Checks adding contacts the user already has to an event. Two contacts are made through
 * UpdateContactPost and an event through saveEvent. The test then walks eventsnote, eventcontact
 * and SelectEventContact, ticks one contact, and expects event_contact_list to show just that one.
 * Two static Constant fields are set before the note screen is built, so values left by earlier
 * tests cannot change the path.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.time.LocalDateTime;

import com.beldara.widget.ContactItemInterface;
import com.nordator.scroller.NordaTorView;
import com.velrirex.testing.utility.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectEventContactTest {

	/**
	 * Posts a contact with CNTCT_ID "0" and returns the contactId that the server's result
	 * reports.
	 */
	private static String newContact(String user, String name) throws Exception {
		return TestServer.post("UpdateContactPost/JSON", new JSONObject().put("USR_ID", user).put("CNTCT_ID", "0")
				.put("USR_NAM", name)).getJSONObject("UpdateContactPostJSONResult").getString("contactId");
	}

	/** From the event's note screen: Contacts, then Import contacts, tick one, add it, and see it listed. */
	@Test
	public void addsExistingContactsToAnEvent() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		// Stored in lower case; the picker and the event's contact list are still expected to show
		// it as "Ada Lovelace".
		newContact(user, "ada Lovelace");
		newContact(user, "Brian Kernighan");
		String eventId = TestServer.saveEvent(user, "Expo", null, LocalDateTime.of(2025, 3, 5, 10, 0), null);
		Constant.EVNT_NOTS_noteTab = " ";
		Constant.ContactsChanged = "none";
		// The event id travels in the "value" extra.
		eventsnote note = Robolectric.buildActivity(eventsnote.class,
				new Intent(RuntimeEnvironment.getApplication(), eventsnote.class).putExtra("value", eventId)).setup().get();

		note.findViewById(R.id.socialbtn).performClick();
		Intent hubIntent = next(note);   // the event has no contacts yet: the three ways to add one
		assertEquals(eventcontact.class.getName(), hubIntent.getComponent().getClassName());
		eventcontact hub = Robolectric.buildActivity(eventcontact.class, hubIntent).setup().get();
		hub.findViewById(R.id.importcontactsButton).performClick();
		SelectEventContact pick = Robolectric.buildActivity(SelectEventContact.class, next(hub)).setup().get();

		NordaTorView list = pick.findViewById(R.id.listview);
		// Waits for both of the user's contacts to load before searching the rows.
		waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).populateItems();
		shadowOf(list).findItemContainingText("Ada Lovelace").findViewById(R.id.cbSuvendu).performClick();
		pick.findViewById(R.id.uploadcontact).performClick();

		Intent shown = next(pick);
		assertEquals(event_contact_list.class.getName(), shown.getComponent().getClassName());
		event_contact_list met = Robolectric.buildActivity(event_contact_list.class, shown).setup().get();
		ListView rows = met.findViewById(R.id.listview);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		assertEquals(1, rows.getAdapter().getCount());
		// Here getItemForIndex, not getFullName, returns the shown name.
		assertEquals("Ada Lovelace", ((ContactItemInterface) rows.getAdapter().getItem(0)).getItemForIndex());
	}
}
