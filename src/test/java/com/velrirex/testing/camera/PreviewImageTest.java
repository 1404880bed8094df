package com.velrirex.testing.camera;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Gallery;

import com.velrirex.MyCard_view;
import com.velrirex.MyCards;
import com.velrirex.R;
import com.velrirex.TestServer;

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

	@Test
	public void cardPhotoIsUploadedAndShownOnMyCard() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		// What the My Card camera hands over: the JPEG it took.
		PreviewImage preview = Robolectric.buildActivity(PreviewImage.class,
				new Intent(RuntimeEnvironment.getApplication(), PreviewImage.class).putExtra("data", TestServer.jpeg()))
				.setup().get();
		preview.findViewById(R.id.imagepreview_okbtn).performClick();
		assertEquals(MyCards.class.getName(), next(preview).getComponent().getClassName());

		JSONObject listed = TestServer.get("getUserBusinessCardImages/JSON?UserId=" + userId)
				.getJSONArray("getUserBusinessCardImagesJSONResult").getJSONObject(0);
		assertEquals(false, listed.getBoolean("isError"));
		assertNotNull(ImageIO.read(new URL(listed.getString("imageURL"))));

		// The card view lists it among the user's card images.
		MyCard_view card = Robolectric.buildActivity(MyCard_view.class).setup().get();
		Gallery gallery = (Gallery) card.findViewById(R.id.gallery);
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
	}
}
