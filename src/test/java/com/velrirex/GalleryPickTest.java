/*
 * Checks the three gallery picture flows: a contact photo, the profile photo and the business card
 * image. pickFromGallery taps Gallery in the picture dialog, checks the GET_CONTENT request and
 * answers it with a small JPEG written to a temp file. The screen then starts its preview screen,
 * which upload or failedUpload drives. A successful upload is confirmed by fetching the image the
 * server lists at the matching read. A failure is forced by pointing the upload endpoint held in
 * Constant at a path that errors, and that endpoint is restored in finally.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanrorix.contactcamera.ContactGalleryView;
import com.lanrorix.profilecamera.ProfileGalleryView;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The three picks from the phone's gallery: after the pick each screen uploads as its camera twin does. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickTest {

	/** Chooses Gallery in the screen's picture dialog and answers its pick with a small JPEG on file. */
	private static void pickFromGallery(Activity screen) throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		Intent request = next(screen);
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		// A 40 by 30 RGB image, all black as created, is enough for a JPEG that decodes; the file
		// is deleted when the JVM exits.
		File jpeg = File.createTempFile("picked", ".jpg");
		jpeg.deleteOnExit();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Constant.image = null; // the screen hands on the picked image, not an earlier one
		// receiveResult hands the file Uri back to the screen as a RESULT_OK answer to its own
		// request, after which the screen starts the preview that the callers read with next.
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
	}

	/** The gallery screen the pick led to uploads on OK, returns to the screen named and closes. */
	private static void upload(Intent galleryScreen, Class<? extends Activity> type, Class<?> back) throws Exception {
		assertEquals(type.getName(), galleryScreen.getComponent().getClassName());
		// The preview is built from the Intent the pick produced, so it receives whatever extras
		// the picking screen put there.
		Activity view = Robolectric.buildActivity(type, galleryScreen).setup().get();
		view.findViewById(R.id.imagepreview_okbtn).performClick();
		assertEquals(back.getName(), next(view).getComponent().getClassName());
		// After starting the way back, the preview must be finishing itself.
		assertTrue(view.isFinishing());
	}

	/** The gallery screen the pick led to, while the server fails uploads there: OK says so, stays and sends on nothing. */
	private static void failedUpload(Intent galleryScreen, Class<? extends Activity> type) throws Exception {
		TestServer.uploadFailsAndStays(Robolectric.buildActivity(type, galleryScreen).setup().get());
	}

	/** The form of a stored contact, once the user picked a photo for it from the gallery. */
	private static ContactDetails contactPhotoPicked(Context app, String id) throws Exception {
		// The form is opened with only the contact id, so the contact is first stored locally
		// under that same id.
		new DatabaseHandler(app).addContact(new Contactload("Ada Lovelace", "Ada Lovelace", "", "", id, "false"));
		ContactDetails form = Robolectric.buildActivity(ContactDetails.class,
				new Intent(app, ContactDetails.class).putExtra("contactid", id)).setup().get();
		form.findViewById(R.id.contact_uploadpicture).performClick();
		pickFromGallery(form);
		return form;
	}

	/** The first image the stand-in lists at that read, fetched as a picture. */
	private static String listedImage(String pathAndQuery, String result, String key) throws Exception {
		// Takes the first listed entry, requires isError to be false and downloads the URL under
		// key with ImageIO, so the test fails if the listed address does not serve a readable
		// picture.
		JSONObject image = TestServer.get(pathAndQuery).getJSONArray(result).getJSONObject(0);
		assertEquals(false, image.getBoolean("isError"));
		assertNotNull(ImageIO.read(new URL(image.getString(key))));
		return image.getString(key);
	}

	@Test
	public void contactPhotoFromGallery() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String userId = TestServer.newUser(app);
		// The contact is created at the server first; the returned id links the local row, the
		// form and the image listing.
		String id = APICalling.UpdateContactPost(userId, "0", new JSONObject().put("USR_NAM", "Ada Lovelace"));
		ContactDetails form = contactPhotoPicked(app, id);
		upload(next(form), ContactGalleryView.class, ContactDetails.class);

		String url = listedImage("GetContactImage/JSON?USR_ID=" + userId + "&CNTCT_ID=" + id,
				"GetContactImageJSONResult", "IMG_URL");
		// The local contact row must now carry the same URL that the server lists.
		assertEquals(url, new DatabaseHandler(app).getContact(id).get_imageUrl());
	}

	@Test
	public void failedContactPhotoUploadStoresNothing() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String userId = TestServer.newUser(app);
		String id = APICalling.UpdateContactPost(userId, "0", new JSONObject().put("USR_NAM", "Ada Lovelace"));
		ContactDetails form = contactPhotoPicked(app, id);
		// Saved so the finally block can put the real endpoint back; the Constant fields are
		// static and would otherwise stay broken for later tests.
		String endpoint = Constant.UpdateUserContactImage;
		Constant.UpdateUserContactImage = Constant.BASEURLAPI + "unavailable/";   // the upload gets an error
		try {
			failedUpload(next(form), ContactGalleryView.class);
		} finally {
			Constant.UpdateUserContactImage = endpoint;
		}
		// With the upload failed, the local row keeps its empty image URL.
		assertEquals("", new DatabaseHandler(app).getContact(id).get_imageUrl());
	}

	@Test
	public void profilePhotoFromGallery() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		// The dashboard is loaded through the MyProfileTest helper before the profile form is
		// built.
		MyProfileTest.dashboardLoads(null);
		MyProfile form = Robolectric.buildActivity(MyProfile.class).setup().get();
		form.findViewById(R.id.profile_imageuploadbtn).performClick();
		pickFromGallery(form);
		upload(next(form), ProfileGalleryView.class, MyProfile.class);
		listedImage("getUserProfileImages/JSON?UserId=" + userId, "getUserProfileImagesJSONResult", "imageURL");
	}

	@Test
	public void failedProfileUploadSaysSo() throws Exception {
		TestServer.newUser(RuntimeEnvironment.getApplication());
		MyProfileTest.dashboardLoads(null);
		MyProfile form = Robolectric.buildActivity(MyProfile.class).setup().get();
		form.findViewById(R.id.profile_imageuploadbtn).performClick();
		pickFromGallery(form);
		String endpoint = Constant.UpdateUserImage;
		Constant.UpdateUserImage = Constant.BASEURLAPI + "unavailable/";   // the upload gets an error
		try {
			failedUpload(next(form), ProfileGalleryView.class);
		} finally {
			Constant.UpdateUserImage = endpoint;
		}
	}

	@Test
	public void cardImageFromGallery() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		MyCards form = Robolectric.buildActivity(MyCards.class).setup().get();
		form.findViewById(R.id.mycards_uploadpicture).performClick();
		pickFromGallery(form);
		upload(next(form), GalleryPreviewImage.class, MyCards.class);
		listedImage("getUserBusinessCardImages/JSON?UserId=" + userId, "getUserBusinessCardImagesJSONResult",
				"imageURL");
	}

	@Test
	public void failedCardUploadSaysSo() throws Exception {
		TestServer.newUser(RuntimeEnvironment.getApplication());
		MyCards form = Robolectric.buildActivity(MyCards.class).setup().get();
		form.findViewById(R.id.mycards_uploadpicture).performClick();
		pickFromGallery(form);
		// Card and profile uploads are both broken through Constant.UpdateUserImage, so this test
		// changes the same field as failedProfileUploadSaysSo.
		String endpoint = Constant.UpdateUserImage;
		Constant.UpdateUserImage = Constant.BASEURLAPI + "unavailable/";   // the upload gets an error
		try {
			failedUpload(next(form), GalleryPreviewImage.class);
		} finally {
			Constant.UpdateUserImage = endpoint;
		}
	}
}
