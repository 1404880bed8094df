package com.lanrorix.contactcamera;

import static com.velrirex.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.velrirex.ContactDetails;
import com.velrirex.R;
import com.velrirex.TestServer;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.utility.APICalling;

import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactPreviewImageTest {

	@Test
	public void photoIsAttachedToTheContact() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String userId = TestServer.newUser(app);
		String id = APICalling.UpdateContactPost(userId, "0", new JSONObject().put("USR_NAM", "Ada Lovelace"));
		new DatabaseHandler(app).addContact(new Contactload("Ada Lovelace", "Ada Lovelace", "", "", id, "false"));

		// On the contact's form the user chooses to take a picture.
		ContactDetails form = Robolectric.buildActivity(ContactDetails.class,
				new Intent(app, ContactDetails.class).putExtra("contactid", id)).setup().get();
		form.findViewById(R.id.contact_uploadpicture).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		Intent camera = next(form);
		assertEquals(ContactCapturePicture.class.getName(), camera.getComponent().getClassName());

		// What the contact camera hands over: the JPEG it took.
		ContactPreviewImage preview = Robolectric.buildActivity(ContactPreviewImage.class,
				new Intent(app, ContactPreviewImage.class).putExtra("contactid", id).putExtra("data", TestServer.jpeg()))
				.setup().get();
		preview.findViewById(R.id.imagepreview_okbtn).performClick();
		Intent back = next(preview);
		assertEquals(ContactDetails.class.getName(), back.getComponent().getClassName());
		// Done: it frees its views and drops its context, so it must not stay behind (Back there crashed).
		assertTrue(preview.isFinishing());
		assertEquals(id, back.getStringExtra("contactid"));

		JSONObject image = TestServer.get("GetContactImage/JSON?USR_ID=" + userId + "&CNTCT_ID=" + id)
				.getJSONArray("GetContactImageJSONResult").getJSONObject(0);
		assertEquals(false, image.getBoolean("isError"));
		assertNotNull(ImageIO.read(new URL(image.getString("IMG_URL"))));
		assertEquals(image.getString("IMG_URL"), new DatabaseHandler(app).getContact(id).get_imageUrl());
	}

	/** An upload the server refuses (a user it does not know) is not taken as sent: nothing is stored, it says so and stays. */
	@Test
	public void refusedUploadStoresNothingAndStays() throws Exception {
		ContactPreviewImage preview = TestServer.refusedUpload(ContactPreviewImage.class);
		assertEquals(0, new DatabaseHandler(preview).getContactsCount());
	}
}
