package com.lanrorix.addaCard;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beldara.view.ContactListActivity;
import com.velrirex.DashBoard;
import com.velrirex.R;
import com.velrirex.TestServer;
import com.velrirex.calendarMetAt;
import com.velrirex.db.EventsDatabaseHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddaCardPreviewImageTest {

	/** Stores an event at the stand-in that runs from an hour ago to an hour from now; returns its id. */
	public static String eventNow(String userId, String name, String location) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
		long now = System.currentTimeMillis();
		return TestServer.post("SaveEvent/JSON", new JSONObject().put("USR_ID", userId).put("EVNT_NAM", name)
				.put("EVNT_LCTN", location).put("EVNT_STRT_TM", f.format(new Date(now - 3600000)))
				.put("EVNT_END_TM", f.format(new Date(now + 3600000))))
				.getJSONArray("SaveEventJSONResult").getJSONObject(0).getString("EVNT_ID");
	}

	/** What a capture screen hands over: its own extras and the JPEG it took. */
	public static Intent photo(Intent camera, Class<?> preview) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Bundle data = new Bundle();
		data.putByteArray("pictureData", jpeg.toByteArray());
		return new Intent(camera).setClass(RuntimeEnvironment.getApplication(), preview).putExtra("data", data);
	}

	@Test
	public void cardPhotographedAtAnEventJoinsIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String userId = TestServer.newUser(app);
		String eventId = eventNow(userId, "Engine fair", "Hall 2");
		DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
		dash.findViewById(R.id.addaCardImg).performClick();
		Intent camera = next(dash);
		assertEquals(AddaCardCapturePicture.class.getName(), camera.getComponent().getClassName());

		AddaCardPreviewImage preview = Robolectric.buildActivity(AddaCardPreviewImage.class,
				photo(camera, AddaCardPreviewImage.class)).setup().get();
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
}
