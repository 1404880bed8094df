package com.lanrorix.addaCard;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.beldara.view.ContactListActivity;
import com.velrirex.DashBoard;
import com.velrirex.R;
import com.velrirex.TestServer;
import com.velrirex.calendarMetAt;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.utility.Constant;

import java.time.LocalDateTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddaCardPreviewImageTest {

	@Test
	public void cardPhotographedAtAnEventJoinsIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String userId = TestServer.newUser(app);
		String eventId = TestServer.saveEvent(userId, "Engine fair", "Hall 2", LocalDateTime.now().minusHours(1),
				LocalDateTime.now().plusHours(1));
		DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
		dash.findViewById(R.id.addaCardImg).performClick();
		Intent camera = next(dash);
		assertEquals(AddaCardCapturePicture.class.getName(), camera.getComponent().getClassName());

		// What the camera hands over: its own extras and the JPEG it took.
		AddaCardPreviewImage preview = Robolectric.buildActivity(AddaCardPreviewImage.class,
				new Intent(camera).setClass(app, AddaCardPreviewImage.class).putExtra("data", TestServer.jpeg()))
				.setup().get();
		preview.findViewById(R.id.imagepreview_okbtn).performClick();
		Intent uploaded = next(preview);
		assertEquals(successfully_uploaded.class.getName(), uploaded.getComponent().getClassName());
		String contactId = uploaded.getStringExtra("contactid");
		assertEquals(AddaCardPreviewImage.newcontid, contactId);

		// The screen names the event running now and offers to add the new contact to it.
		successfully_uploaded shown = Robolectric.buildActivity(successfully_uploaded.class, uploaded).setup().get();
		assertEquals("Engine fair", text(shown, R.id.totime));
		assertEquals("Hall 2", text(shown, R.id.description));
		assertTrue(text(shown, R.id.fromtime), text(shown, R.id.fromtime).matches("\\d+:\\d\\d[ap]m, \\d+ [A-Z][a-z]+ \\d{4}"));
		shown.findViewById(R.id.button1).performClick();
		assertEquals(ContactListActivity.class.getName(), next(shown).getComponent().getClassName());
		assertTrue(TestServer.get("SelectEventContacts/JSON?USR_ID=" + userId + "&EVNT_ID=" + eventId).toString()
				.contains("\"CNTCT_ID\":\"" + contactId + "\""));

		// Choosing another event instead loads the user's events and opens the calendar for the contact.
		successfully_uploaded again = Robolectric.buildActivity(successfully_uploaded.class, uploaded).setup().get();
		again.findViewById(R.id.button2).performClick();
		Intent calendar = next(again);
		assertEquals(calendarMetAt.class.getName(), calendar.getComponent().getClassName());
		assertEquals(contactId, calendar.getStringExtra("contactid"));
		assertEquals(1, new EventsDatabaseHandler(app).getEventsCount());
	}

	/** A failed event load still opens the calendar, but says so. */
	@Test
	public void failedEventLoadSaysNoCoverage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestServer.newUser(app);
		successfully_uploaded shown = Robolectric.buildActivity(successfully_uploaded.class,
				new Intent().putExtra("contactid", "1")).setup().get();
		String server = Constant.BASEURLAPI;
		Constant.BASEURLAPI = server + "unavailable/";   // every call now gets a 404
		try {
			shown.findViewById(R.id.button2).performClick();
			assertEquals(calendarMetAt.class.getName(), next(shown).getComponent().getClassName());
		} finally {
			Constant.BASEURLAPI = server;
		}
		assertEquals("No Coverage", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new EventsDatabaseHandler(app).getEventsCount());
	}

	/** An upload the server refuses (a user it does not know) is not taken as sent: nothing is stored, it says so and stays. */
	@Test
	public void refusedUploadStoresNothingAndStays() throws Exception {
		AddaCardPreviewImage preview = TestServer.refusedUpload(AddaCardPreviewImage.class);
		assertEquals(0, new DatabaseHandler(preview).getContactsCount());
	}
}
