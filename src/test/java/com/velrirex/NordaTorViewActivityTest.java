/*
 * Checks importing a phone contact. Two contacts are written to PhoneProvider, registered under
 * the contacts authority. The Contacts hub's import button then opens NordaTorViewActivity, where
 * one contact is ticked and uploaded, and ContactListActivity must list just that contact. Last,
 * the contact is fetched from the server by the id the list shows, to confirm its mobile number
 * was sent as well.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.widget.ListView;

import com.beldara.view.ContactListActivity;
import com.beldara.widget.ContactItemInterface;
import com.nordator.scroller.NordaTorView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NordaTorViewActivityTest {

	/**
	 * Writes one contact as two data rows that share CONTACT_ID and DISPLAY_NAME. In the name row
	 * DATA1 is the name; in the phone row DATA1 is the mobile number. DATA2 is TYPE_MOBILE on
	 * both. For ("1", "Ada Lovelace", "555-0101") this inserts two rows.
	 */
	private static void putContact(String id, String name, String mobile) {
		for (String mime : new String[] { StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE }) {
			ContentValues v = new ContentValues();
			v.put(Data.CONTACT_ID, id);
			v.put(Data.DISPLAY_NAME, name);
			v.put(Data.MIMETYPE, mime);
			v.put(Data.DATA1, mime.equals(Phone.CONTENT_ITEM_TYPE) ? mobile : name);
			v.put(Data.DATA2, Phone.TYPE_MOBILE);
			RuntimeEnvironment.getApplication().getContentResolver().insert(Data.CONTENT_URI, v);
		}
	}

	@Test
	public void importsTheChosenPhoneContact() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		// Must come before putContact and before any activity queries, so both the inserts and the
		// reads reach PhoneProvider.
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		putContact("1", "Ada Lovelace", "555-0101");
		putContact("2", "Brian Kernighan", "555-0102");

		Contacts hub = Robolectric.buildActivity(Contacts.class).setup().get();
		hub.findViewById(R.id.importcontactsButton).performClick();
		NordaTorViewActivity screen = Robolectric
				.buildActivity(NordaTorViewActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		final NordaTorView list = screen.findViewById(R.id.listview);
		// Four rows go in, but the list must reach two entries, one per contact id; waiting for
		// that count also waits for the load to finish.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Creates the row views so that findItemContainingText can search them; the row's
		// cbSuvendu view is then clicked to tick it.
		shadowOf(list).populateItems();
		shadowOf(list).findItemContainingText("Ada Lovelace").findViewById(R.id.cbSuvendu).performClick();
		screen.findViewById(R.id.uploadcontact).performClick();

		Intent next = next(screen);
		assertEquals(ContactListActivity.class.getName(), next.getComponent().getClassName());
		ContactListActivity contactList = Robolectric.buildActivity(ContactListActivity.class, next).setup().get();
		final ListView shown = contactList.findViewById(R.id.listview);
		waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0);
		// Only the ticked contact may appear, not Brian Kernighan.
		assertEquals(1, shown.getAdapter().getCount());
		assertEquals("Ada Lovelace", ((ContactItemInterface) shown.getAdapter().getItem(0)).getFullName());

		// The list's contact id is used as the key to fetch the record the upload stored at the
		// server.
		String contactId = ((ContactItemInterface) shown.getAdapter().getItem(0)).getcontactID();
		JSONObject saved = TestServer.get("GetContact/JSON?UserId=" + userId + "&ContactId=" + contactId)
				.getJSONArray("GetContactJSONResult").getJSONObject(0);
		assertEquals("555-0101", saved.getString("USR_MOB_PH"));
	}
}
