/*
 * Tests the social links screen. link taps a row, types a URL into the row's dialog and confirms
 * it. The first test saves two links, checks the stored TWTR_FL, then checks the links in the
 * card's Social tab. The second test checks that a Facebook entry rejected as not a URL stays out
 * of the save. dashboardLoads runs before each Social screen is built.
 */
package com.velrirex;

import static com.velrirex.MyProfileTest.dashboardLoads;
import static com.velrirex.MyProfileTest.storedProfile;
import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/** Taps a link row, types the link into its dialog and confirms; returns the dialog. */
	private static Dialog link(Activity social, int row, String url) {
		social.findViewById(row).performClick();
		// editText1 is the dialog's input and yes its confirm button; the dialog is returned so a
		// caller can cancel it when the entry is rejected.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText(url);
		dialog.findViewById(R.id.yes).performClick();
		return dialog;
	}

	@Test
	public void editedLinksAreSavedAndShown() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		dashboardLoads(null);
		Social social = Robolectric.buildActivity(Social.class).setup().get();
		link(social, R.id.twitterlayid, "http://twitter.example.com/ada");
		link(social, R.id.linkedlayid, "http://linked.example.com/ada");
		// A confirmed link shows on its row at once, before any save.
		assertEquals("http://twitter.example.com/ada", text(social, R.id.TwitterTxt));
		social.findViewById(R.id.social_Updatebtn).performClick();
		Intent dash = next(social);
		assertEquals(DashBoard.class.getName(), dash.getComponent().getClassName());
		// The Twitter link is stored in the profile's TWTR_FL column.
		assertEquals("http://twitter.example.com/ada", storedProfile(userId).getString("TWTR_FL"));

		// The card's Social tab shows them.
		dashboardLoads(dash);
		MyCard_view card = Robolectric.buildActivity(MyCard_view.class).setup().get();
		card.findViewById(R.id.socialbtn).performClick();
		Intent links = next(card);
		assertEquals(social_view.class.getName(), links.getComponent().getClassName());
		social_view shown = Robolectric.buildActivity(social_view.class, links).setup().get();
		assertEquals("http://twitter.example.com/ada", text(shown, R.id.TwitterTxt));
		assertEquals("http://linked.example.com/ada", text(shown, R.id.LinkedInTxt));
	}

	@Test
	public void rejectedFacebookLinkIsNotSaved() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		dashboardLoads(null);
		Social social = Robolectric.buildActivity(Social.class).setup().get();
		Dialog dialog = link(social, R.id.facebooklayid, "not a link");
		// The confirm button rejects the entry with this toast rather than taking it.
		assertEquals("Please enter valid URL", ShadowToast.getTextOfLatestToast());
		// The user closes the dialog and saves the rest: the rejected link must not go with it.
		dialog.cancel();
		social.findViewById(R.id.social_Updatebtn).performClick();
		next(social);
		// isBlank treats an empty or all-whitespace FB_FL alike, so any stored blank value passes.
		assertTrue(storedProfile(userId).getString("FB_FL").isBlank());
	}
}
