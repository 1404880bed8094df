/*
 * Tests the My Card preview screen. OK uploads the photo for the stored user, opens MyCards and
 * finishes. The server then lists the image at a URL that decodes, and MyCard_view's gallery shows
 * exactly one item. An upload for a user unknown to the server gets No Coverage and the screen
 * stays. Retake goes back to MyCards, and a successful upload writes no exception to standard
 * error.
 */
package com.velrirex.testing.camera;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Gallery;

import com.velrirex.MyCard_view;
import com.velrirex.MyCards;
import com.velrirex.R;
import com.velrirex.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreviewImageTest {

	/** The preview as the My Card camera opens it, with the JPEG it took. */
	private static PreviewImage preview() throws Exception {
		// The screen is opened as the capture screen hands it over: a "data" bundle whose
		// pictureData is a JPEG.
		return Robolectric.buildActivity(PreviewImage.class,
				new Intent(RuntimeEnvironment.getApplication(), PreviewImage.class).putExtra("data", TestServer.jpeg()))
				.setup().get();
	}

	@Test
	public void cardPhotoIsUploadedAndShownOnMyCard() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		PreviewImage preview = preview();
		preview.findViewById(R.id.imagepreview_okbtn).performClick();
		assertEquals(MyCards.class.getName(), next(preview).getComponent().getClassName());
		assertTrue(preview.isFinishing());

		// The upload is checked at the server itself by reading the user's card images over HTTP.
		JSONObject listed = TestServer.get("getUserBusinessCardImages/JSON?UserId=" + userId)
				.getJSONArray("getUserBusinessCardImagesJSONResult").getJSONObject(0);
		assertEquals(false, listed.getBoolean("isError"));
		// ImageIO.read returns null for bytes it cannot decode, so a non-null result means the
		// listed URL serves a real image.
		assertNotNull(ImageIO.read(new URL(listed.getString("imageURL"))));

		// The card view lists it among the user's card images.
		MyCard_view card = Robolectric.buildActivity(MyCard_view.class).setup().get();
		Gallery gallery = (Gallery) card.findViewById(R.id.gallery);
		// The gallery's adapter arrives after a background load, so this polls until it holds
		// exactly one image. A different count keeps polling until the timeout.
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
	}

	/** An upload the server refuses (a user it does not know) is not taken as sent: the preview says so and stays. */
	@Test
	public void refusedUploadSaysNoCoverageAndStays() throws Exception {
		// refusedUpload stores session id "0" and opens this screen with a JPEG. It then asserts
		// No Coverage, no started screen and that the screen is not finishing.
		TestServer.refusedUpload(PreviewImage.class);
	}

	@Test
	public void retakeClosesThePreview() throws Exception {
		PreviewImage preview = preview();
		preview.findViewById(R.id.imagepreview_cancelbutton).performClick();
		assertEquals(MyCards.class.getName(), next(preview).getComponent().getClassName());
		assertTrue(preview.isFinishing());
	}

	@Test
	public void uploadReportsNoError() throws Exception {
		TestServer.newUser(RuntimeEnvironment.getApplication());
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// Standard error is captured because an exception the app prints without throwing would
		// not fail the test on its own. The finally block restores it for later tests.
		System.setErr(new PrintStream(err, true));
		try {
			PreviewImage preview = preview();
			preview.findViewById(R.id.imagepreview_okbtn).performClick();
			// This waits for MyCards to start, so the upload has finished before standard error is
			// restored.
			next(preview);
		} finally {
			System.setErr(stderr);
		}
		// The captured text is the failure message, so a failure shows the printed trace.
		assertFalse(err.toString(), err.toString().contains("Exception"));
	}
}
