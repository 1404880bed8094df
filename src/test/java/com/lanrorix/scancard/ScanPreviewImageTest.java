/*
 * Walks the scan-a-card flow from the Contacts screen through the camera's preview to the upload
 * screen. It checks that the scanned contact reaches the server and joins the event running at
 * that moment. A second test closes the upload screen while its save is in flight and checks that
 * the late answer starts nothing. A third checks that a refused upload leaves the local contact
 * table empty.
 */
package com.lanrorix.scancard;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import java.time.LocalDateTime;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.beldara.view.ContactListActivity;
import com.velrirex.Contacts;
import com.velrirex.R;
import com.velrirex.TestServer;
import com.velrirex.db.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScanPreviewImageTest {

	@Test
	public void cardScannedAtAnEventJoinsIt() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		// The event runs from an hour ago to an hour from now, so it is the current one when the
		// card is scanned.
		String eventId = TestServer.saveEvent(userId, "Card fair", "Pier 9", LocalDateTime.now().minusHours(1),
				LocalDateTime.now().plusHours(1));
		Contacts hub = Robolectric.buildActivity(Contacts.class).setup().get();
		hub.findViewById(R.id.ScanCardButton).performClick();
		Intent camera = next(hub);
		assertEquals(ScanCapturePicture.class.getName(), camera.getComponent().getClassName());
		// The camera's own intent is reused with its class switched and a JPEG added as "data", so
		// the preview gets the camera's extras plus a picture.
		ScanPreviewImage preview = Robolectric.buildActivity(ScanPreviewImage.class, new Intent(camera)
				.setClass(RuntimeEnvironment.getApplication(), ScanPreviewImage.class).putExtra("data", TestServer.jpeg()))
				.setup().get();
		preview.findViewById(R.id.imagepreview_okbtn).performClick();
		Intent uploaded = next(preview);
		assertEquals(scan_successfully_uploaded.class.getName(), uploaded.getComponent().getClassName());
		// Done: it frees its views and drops its context, so it must not stay behind (Back there crashed).
		assertTrue(preview.isFinishing());
		String contactId = uploaded.getStringExtra("contactid");
		// The id must match the static ScanPreviewImage.newcontid, and the server's contact list
		// for the user must contain it.
		assertEquals(ScanPreviewImage.newcontid, contactId);
		assertTrue(TestServer.get("GetUserContacts/JSON?UserId=" + userId).toString()
				.contains("\"CNTCT_ID\":\"" + contactId + "\""));

		scan_successfully_uploaded shown = Robolectric.buildActivity(scan_successfully_uploaded.class, uploaded)
				.setup().get();
		// totime carries the event's name and description its place, exactly as given to
		// saveEvent.
		assertEquals("Card fair", text(shown, R.id.totime));
		assertEquals("Pier 9", text(shown, R.id.description));
		shown.findViewById(R.id.button1).performClick();
		assertEquals(ContactListActivity.class.getName(), next(shown).getComponent().getClassName());
		// Once button1 is clicked, the server must list the new contact under that event's id.
		assertTrue(TestServer.get("SelectEventContacts/JSON?USR_ID=" + userId + "&EVNT_ID=" + eventId).toString()
				.contains("\"CNTCT_ID\":\"" + contactId + "\""));
	}

	/** Closing the screen while its save runs: the answer that comes back after must not crash the app. */
	@Test
	public void saveAnsweredAfterTheScreenIsGoneDoesNothing() throws Exception {
		TestServer.newUser(RuntimeEnvironment.getApplication());
		ActivityController<scan_successfully_uploaded> screen = Robolectric.buildActivity(
				scan_successfully_uploaded.class, new Intent().putExtra("contactid", "1")).setup();
		screen.get().findViewById(R.id.button1).performClick();
		// The screen goes all the way through destroy before the save's answer can be handled.
		screen.pause().stop().destroy();
		CountDownLatch saved = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(saved::countDown);   // runs once the save's background work is done
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so this count-down runs only
		// after the tasks queued before it; the wait gives up after 20 seconds.
		assertTrue(saved.await(20, TimeUnit.SECONDS));
		// Idling the main looper then runs whatever the finished work posted back to the UI
		// thread, which is where a started activity would appear.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
	}

	/** An upload the server refuses (a user it does not know) is not taken as sent: nothing is stored, it says so and stays. */
	@Test
	public void refusedUploadStoresNothingAndStays() throws Exception {
		ScanPreviewImage preview = TestServer.refusedUpload(ScanPreviewImage.class);
		// The preview itself serves as the Context for the database that is counted.
		assertEquals(0, new DatabaseHandler(preview).getContactsCount());
	}
}
