package com.lanrorix.profilecamera;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Gallery;

import com.velrirex.MyProfile;
import com.velrirex.MyProfileTest;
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
public class ProfilePreviewImageTest {

	@Test
	public void takenPhotoBecomesAProfileImage() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		// The profile screens open on the profile DashBoard read.
		MyProfileTest.dashboardLoads(null);

		// What the profile camera hands over: the JPEG it took.
		ProfilePreviewImage preview = Robolectric.buildActivity(ProfilePreviewImage.class,
				new Intent(RuntimeEnvironment.getApplication(), ProfilePreviewImage.class).putExtra("data", TestServer.jpeg()))
				.setup().get();
		preview.findViewById(R.id.imagepreview_okbtn).performClick();
		Intent back = next(preview);
		assertEquals(MyProfile.class.getName(), back.getComponent().getClassName());
		// Done: it frees its views and drops its context, so it must not stay behind (Back there crashed).
		assertTrue(preview.isFinishing());

		JSONObject listed = TestServer.get("getUserProfileImages/JSON?UserId=" + userId)
				.getJSONArray("getUserProfileImagesJSONResult").getJSONObject(0);
		assertEquals(false, listed.getBoolean("isError"));
		assertNotNull(ImageIO.read(new URL(listed.getString("imageURL"))));

		MyProfile profile = Robolectric.buildActivity(MyProfile.class, back).setup().get();
		Gallery gallery = (Gallery) profile.findViewById(R.id.profile_gallery);
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
	}

	/** An upload the server refuses (a user it does not know) is not taken as sent: the preview says so and stays. */
	@Test
	public void refusedUploadSaysNoCoverageAndStays() throws Exception {
		TestServer.refusedUpload(ProfilePreviewImage.class);
	}
}
