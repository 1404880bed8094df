/*
 * Checks that profile fields written straight to the server reach Myprofile_view through the app's
 * own path. DashBoard loads them, its profile picture opens the card view, and the card's profile
 * tab opens Myprofile_view, whose message, tagline and URL must match what was posted.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.velrirex.testing.utility.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Myprofile_viewTest {

	@Test
	public void showsTheStoredProfile() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		// The user id makes the text unique, so the wait below cannot match an intro left in
		// Constant.Intr by an earlier load.
		String intro = "Engineer of engines " + userId;
		TestServer.post("UpdateUserProfilePost/JSON", new JSONObject().put("USR_ID", userId)
				.put("USR_INTRO", intro).put("USR_TAG_TXT", "Notes on engines").put("USR_URL", "http://ada.example.com"));

		// DashBoard loads the profile; its picture opens the card, whose tab opens the profile.
		DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
		// The later screens are opened only after DashBoard has put this user's intro into
		// Constant.Intr.
		waitFor(() -> intro.equals(Constant.Intr));
		dash.findViewById(R.id.urprofileimg).performClick();
		MyCard_view card = Robolectric.buildActivity(MyCard_view.class, next(dash)).setup().get();
		card.findViewById(R.id.myprofiletabbtn).performClick();
		Intent next = next(card);
		assertEquals(Myprofile_view.class.getName(), next.getComponent().getClassName());

		Myprofile_view profile = Robolectric.buildActivity(Myprofile_view.class, next).setup().get();
		assertEquals(intro, text(profile, R.id.profile_message));
		assertEquals("Notes on engines", text(profile, R.id.profile_tagline));
		assertEquals("http://ada.example.com", text(profile, R.id.profile_url));
	}
}
