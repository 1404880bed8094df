/*
 * Drives adding a contact at an event end to end. A fresh user and a saved event are created at
 * the test server, and the event hub screen opens the contact form. The form is filled and saved,
 * and the test follows each started Intent into the next screen, ending on the event's contact
 * list. That list must hold exactly the one new contact.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.LocalDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.beldara.widget.ContactItemInterface;
import com.velrirex.testing.utility.Constant;

@RunWith(RobolectricTestRunner.class)
public class EventContactDetailsTest {

	@Test
	public void addContactAtEvent() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String user = TestServer.newUser(app);
		String eventId = TestServer.saveEvent(user, "Expo", "Hall 2", LocalDateTime.of(2025, 3, 5, 10, 0),
				LocalDateTime.of(2025, 3, 5, 11, 0));
		// The hub is built with no extras, so the event it works on comes from this shared value,
		// which must be set before the hub is built.
		Constant.setEvent_ID(eventId);

		eventcontact hub = Robolectric.buildActivity(eventcontact.class).setup().get();
		hub.findViewById(R.id.AddaContactButton).performClick();
		Intent open = next(hub);
		assertEquals(EventContactDetails.class.getName(), open.getComponent().getClassName());
		EventContactDetails form = Robolectric.buildActivity(EventContactDetails.class, open).setup().get();
		((EditText) form.findViewById(R.id.mycards_name)).setText("Alan Turing");
		form.findViewById(R.id.savenotebtn).performClick();

		Intent list = next(form);
		assertEquals(event_contact_list.class.getName(), list.getComponent().getClassName());
		assertEquals(eventId, list.getStringExtra("value"));
		event_contact_list shown = Robolectric.buildActivity(event_contact_list.class, list).setup().get();
		ListView listview = (ListView) shown.findViewById(R.id.listview);
		// The list fills only after its load finishes, so its adapter starts null or empty;
		// waiting on the count keeps the size checks from running too early.
		waitFor(() -> listview.getAdapter() != null && listview.getAdapter().getCount() > 0);
		ListAdapter rows = listview.getAdapter();
		assertEquals(1, rows.getCount());
		assertEquals("Alan Turing", ((ContactItemInterface) rows.getItem(0)).getItemForIndex());
	}
}
