/*
 * Tests profile editing and profile image deletion against the test server. Other test classes
 * share two static helpers here. dashboardLoads lets DashBoard fill the Constant fields the
 * profile screens use, and storedProfile fetches the saved profile record. A save goes from
 * MyProfile to Social, whose Update stores the profile and returns to DashBoard. The image test
 * makes deletes fail by changing Constant.DeleteUserBusinessImage and then the shadow network
 * state, restoring each, so the last delete can go through.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.type;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Gallery;

import com.lanrorix.profilecamera.ProfilePreviewImage;
import com.velrirex.testing.utility.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

	/**
	 * DashBoard reads the stored profile into the values the profile screens show. The last one it
	 * reads is emptied first, to see the reading end.
	 */
	public static void dashboardLoads(Intent intent) throws Exception {
		// Without clearing it, a value left by an earlier load would end the wait at once, before
		// this load has read anything.
		Constant.WorkPhoneNo = null;
		Robolectric.buildActivity(DashBoard.class, intent).setup();
		// The load counts as finished only once WorkPhoneNo is set again, so callers can go on to
		// build screens that use the loaded values.
		waitFor(() -> Constant.WorkPhoneNo != null);
	}

	static JSONObject storedProfile(String userId) throws Exception {
		// Takes the first object of the result array; getJSONObject(0) throws a JSONException if
		// the array is empty.
		return TestServer.get("SelectUserProfile/JSON?UserId=" + userId)
				.getJSONArray("SelectUserProfileJSONResult").getJSONObject(0);
	}

	@Test
	public void editedProfileIsSavedAndShown() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		dashboardLoads(null);
		Myprofile_view view = Robolectric.buildActivity(Myprofile_view.class).setup().get();
		view.findViewById(R.id.button2).performClick();
		// The view's button2 is its edit control; the form is built from the intent it started.
		MyProfile form = Robolectric.buildActivity(MyProfile.class, next(view)).setup().get();
		type(form, R.id.profile_message, "I build engines");
		type(form, R.id.profile_tagline, "Engines first");
		type(form, R.id.profile_url, "http://engines.example.com");
		form.findViewById(R.id.profile_Nextbtn).performClick();

		// Next leads to the social links, whose Update saves the whole profile.
		Social social = Robolectric.buildActivity(Social.class, next(form)).setup().get();
		social.findViewById(R.id.social_Updatebtn).performClick();
		assertEquals(DashBoard.class.getName(), next(social).getComponent().getClassName());
		JSONObject stored = storedProfile(userId);
		assertEquals("I build engines", stored.getString("USR_INTR"));
		assertEquals("Engines first", stored.getString("USR_TAG_TXT"));
		assertEquals("http://engines.example.com", stored.getString("USR_URL"));
	}

	/** Taps the delete control of the shown image and answers yes. */
	private static void deleteShownImage(Gallery gallery) {
		// Resetting makes getTextOfLatestToast report only what this delete produces, not a toast
		// from an earlier step.
		ShadowToast.reset();
		gallery.getSelectedView().findViewById(R.id.gallerydelete).performClick();
		// The yes button of the latest dialog confirms the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
	}

	@Test
	public void failedImageDeleteSaysNoCoverageAndKeepsTheImage() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String userId = TestServer.newUser(app);
		dashboardLoads(null);
		// The preview gets a JPEG as its "data" extra, and its OK button passes the image on to
		// the MyProfile form, so the gallery holds one image to delete.
		ProfilePreviewImage preview = Robolectric.buildActivity(ProfilePreviewImage.class,
				new Intent(app, ProfilePreviewImage.class).putExtra("data", TestServer.jpeg())).setup().get();
		preview.findViewById(R.id.imagepreview_okbtn).performClick();
		MyProfile form = Robolectric.buildActivity(MyProfile.class, next(preview)).setup().get();
		Gallery gallery = (Gallery) form.findViewById(R.id.profile_gallery);
		// The gallery fills after setup returns; calling deleteShownImage before a view is
		// selected would fail on getSelectedView.
		waitFor(() -> gallery.getAdapter() != null && gallery.getSelectedView() != null);

		// Saved so the finally block can put the real address back; Constant fields are static, so
		// later steps and tests would otherwise keep the failing one.
		String delete = Constant.DeleteUserBusinessImage;
		Constant.DeleteUserBusinessImage = Constant.BASEURLAPI + "unavailable/removeUserImage/JSON?";   // a 404
		try {
			deleteShownImage(gallery);
			assertEquals("No Coverage", waitFor(() -> ShadowToast.getTextOfLatestToast()));
		} finally {
			Constant.DeleteUserBusinessImage = delete;
		}
		// The failed delete left the single image in the gallery.
		assertEquals(1, gallery.getAdapter().getCount());

		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so connectivity can be restored for the last delete.
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network, the second delete must also end in the No Coverage toast with
		// the image kept.
		shadowOf(net).setActiveNetworkInfo(null);
		deleteShownImage(gallery);
		assertEquals("No Coverage", waitFor(() -> ShadowToast.getTextOfLatestToast()));
		assertEquals(1, gallery.getAdapter().getCount());

		// Back online, the same image is deleted.
		shadowOf(net).setActiveNetworkInfo(online);
		deleteShownImage(gallery);
		// Polls the server until its image list for the user carries isError true, which the test
		// takes as the image having been removed.
		waitFor(() -> TestServer.get("getUserProfileImages/JSON?UserId=" + userId)
				.getJSONArray("getUserProfileImagesJSONResult").getJSONObject(0).getBoolean("isError"));
	}
}
