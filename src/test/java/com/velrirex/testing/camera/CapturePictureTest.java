/*
 * Drives each capture screen through a shutter tap. A shadow camera hands the callback a real
 * JPEG, and the test checks that the started intent carries those bytes under data/pictureData
 * along with the extras the screen was given. The matching preview screen is then opened on that
 * intent to check that it shows an image. capture writes the static jpeg field and the JpegCamera
 * shadow reads it, so capture must set it before the tap. One test follows the add-a-card upload
 * to the server and the local database, and another sets the camera's zoom parameters before the
 * My Card camera opens.
 */
package com.velrirex.testing.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.beldara.view.ContactListActivity;
import com.lanrorix.addaCard.AddaCardCapturePicture;
import com.lanrorix.addaCard.AddaCardPreviewImage;
import com.lanrorix.contactcamera.ContactCapturePicture;
import com.lanrorix.contactcamera.ContactPreviewImage;
import com.lanrorix.profilecamera.ProfileCapturePicture;
import com.lanrorix.profilecamera.ProfilePreviewImage;
import com.lanrorix.scancard.ScanCapturePicture;
import com.lanrorix.scancard.ScanPreviewImage;
import com.velrirex.R;
import com.velrirex.TestServer;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.utility.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** Each capture screen hands the camera's JPEG and its own extras to its preview screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CapturePictureTest.JpegCamera.class)
public class CapturePictureTest {

	/**
	 * This field is static because Robolectric creates the shadow instance, not the test. capture
	 * fills it and takePicture hands it on.
	 */
	static byte[] jpeg;

	/** Robolectric's camera hands an empty picture over; this one hands a real JPEG. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * The JPEG callback is called synchronously with a null camera, and the shutter and raw
		 * callbacks are never called. The tap therefore completes within performClick.
		 */
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpegCallback) {
			jpegCallback.onPictureTaken(jpeg, null);
		}
	}

	// Starts the capture screen, takes the picture with its button and returns what it started.
	private static Intent capture(Class<? extends Activity> screen, Intent extras) throws Exception {
		// A new 60 by 40 JPEG from TestServer.jpeg; the same array is compared with what the
		// preview intent carries.
		jpeg = TestServer.jpeg().getByteArray("pictureData");
		Context app = RuntimeEnvironment.getApplication();
		// setClass keeps the caller's extras and points the intent at the screen under test.
		Activity camera = Robolectric.buildActivity(screen, extras.setClass(app, screen)).setup().get();
		camera.findViewById(R.id.shootPhoto).performClick();
		// The capture screen is expected to finish itself as soon as it hands over the picture.
		assertTrue(camera.isFinishing());
		Intent next = shadowOf(camera).getNextStartedActivity();
		// assertArrayEquals compares contents, so the screen may pass a copy of the bytes.
		assertArrayEquals(jpeg, next.getBundleExtra("data").getByteArray("pictureData"));
		return next;
	}

	// The preview screen opens on what it was handed and shows the picture.
	private static <T extends Activity> T preview(Class<T> screen, Intent next) {
		assertEquals(screen.getName(), next.getComponent().getClassName());
		T shown = Robolectric.buildActivity(screen, next).setup().get();
		// A null drawable means the preview did not set the handed-over picture on its image view.
		assertNotNull(((ImageView) shown.findViewById(R.id.captureImage)).getDrawable());
		return shown;
	}

	@Test
	public void addCardPictureIsUploadedAsPendingContact() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		Constant.fromEventContact = "fromAddacard";
		// Constant's fields are static, so both are set here as DashBoard would set them before
		// its camera opens.
		Constant.addimg_ContactId = "";   // a new card, as DashBoard's add-a-card sets it
		Intent next = capture(AddaCardCapturePicture.class,
				new Intent().putExtra("addcard", "add").putExtra("category_type", 1));
		assertEquals("add", next.getStringExtra("addcard"));
		assertEquals(1, next.getIntExtra("category_type", 0));
		AddaCardPreviewImage shown = preview(AddaCardPreviewImage.class, next);

		// OK uploads the picture for the user that newUser stored. TestServer.next then waits for
		// the contact list the screen starts afterwards.
		shown.findViewById(R.id.imagepreview_okbtn).performClick();
		assertEquals(ContactListActivity.class.getName(), TestServer.next(shown).getComponent().getClassName());
		// newcontid is a static field that holds the id of the new contact. It is checked both in
		// the local table (one row) and in the server's contact list.
		String contactId = AddaCardPreviewImage.newcontid;
		assertEquals(1, new DatabaseHandler(shown).getFindContact(contactId));
		assertTrue(TestServer.get("GetUserContacts/JSON?UserId=" + userId).toString()
				.contains("\"CNTCT_ID\":\"" + contactId + "\""));
	}

	@Test
	public void scanPictureGoesToScanPreview() throws Exception {
		Intent next = capture(ScanCapturePicture.class,
				new Intent().putExtra("addcard", "scan").putExtra("category_type", 1));
		assertEquals("scan", next.getStringExtra("addcard"));
		preview(ScanPreviewImage.class, next);
	}

	@Test
	public void contactPictureGoesToContactPreview() throws Exception {
		Intent next = capture(ContactCapturePicture.class, new Intent().putExtra("contactid", "7"));
		assertEquals("7", next.getStringExtra("contactid"));
		preview(ContactPreviewImage.class, next);
	}

	@Test
	public void profilePictureGoesToProfilePreview() throws Exception {
		preview(ProfilePreviewImage.class,
				capture(ProfileCapturePicture.class, new Intent().putExtra("category_type", 1)));
	}

	@Test
	public void myCardPictureGoesToPreviewAfterZooming() throws Exception {
		Camera device = Camera.open();
		// The slider's zoom is later read back from this same params object, so the test relies on
		// the screen's own Camera.open seeing these parameters.
		Camera.Parameters params = device.getParameters();
		params.set("zoom-supported", "true");
		params.set("max-zoom", 10);
		device.release();
		Activity camera = Robolectric.buildActivity(CapturePicture.class).setup().get();
		// With zoom-supported set to true the zoom bar is shown, and max-zoom 10 becomes the
		// slider's maximum.
		assertEquals(View.VISIBLE, camera.findViewById(R.id.seekPhotoBar).getVisibility());
		SeekBar zoom = (SeekBar) camera.findViewById(R.id.zoomSlider);
		assertEquals(10, zoom.getMax());
		// Moving the slider to 4 is expected to set zoom 4 on the shared parameters through the
		// slider's change listener.
		zoom.setProgress(4);
		assertEquals(4, params.getZoom());
		// capture builds a second CapturePicture. The first one served only to check the zoom
		// controls.
		preview(PreviewImage.class, capture(CapturePicture.class, new Intent()));
	}
}
