package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.widget.ListView;

import com.beldara.view.ContactListActivity;
import com.beldara.widget.ContactItemInterface;
import com.nordator.scroller.NordaTorView;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NordaTorViewActivityTest {

	/** The phone's contacts provider, as far as the import reads it: the data rows put in, with their contact's name. */
	public static class PhoneBook extends ContentProvider {
		private final List<ContentValues> rows = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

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
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		putContact("1", "Ada Lovelace", "555-0101");
		putContact("2", "Brian Kernighan", "555-0102");

		Contacts hub = Robolectric.buildActivity(Contacts.class).setup().get();
		hub.findViewById(R.id.importcontactsButton).performClick();
		NordaTorViewActivity screen = Robolectric
				.buildActivity(NordaTorViewActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		final NordaTorView list = screen.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).populateItems();
		shadowOf(list).findItemContainingText("Ada Lovelace").findViewById(R.id.cbSuvendu).performClick();
		screen.findViewById(R.id.uploadcontact).performClick();

		Intent next = next(screen);
		assertEquals(ContactListActivity.class.getName(), next.getComponent().getClassName());
		ContactListActivity contactList = Robolectric.buildActivity(ContactListActivity.class, next).setup().get();
		final ListView shown = contactList.findViewById(R.id.listview);
		waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0);
		assertEquals(1, shown.getAdapter().getCount());
		assertEquals("Ada Lovelace", ((ContactItemInterface) shown.getAdapter().getItem(0)).getFullName());

		String contactId = ((ContactItemInterface) shown.getAdapter().getItem(0)).getcontactID();
		assertTrue(Methods.GetMethod(Constant.BASEURLAPI + "GetContact/JSON?UserId=" + userId + "&ContactId=" + contactId));
		JSONObject saved = new JSONObject(Methods.sResponse).getJSONArray("GetContactJSONResult").getJSONObject(0);
		assertEquals("555-0101", saved.getString("USR_MOB_PH"));
	}
}
