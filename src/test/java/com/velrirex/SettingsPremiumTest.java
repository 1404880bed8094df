package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velrirex.testing.utility.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests buying Premium from Settings. openPremium returns the plan screen's controller, so a test
 * can pause and resume it as if the billing screen had opened and closed.
 * InAppClass.approveNextPurchase sets the outcome. Without it the purchase fails and the server's
 * PKG_VAL stays "1". With it, PKG_VAL becomes "2" and a reopened Settings shows Premium.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPremiumTest {

	/**
	 * Returns the first entry of the user's package details; in these tests PKG_VAL is "1" for
	 * Freemium and "2" for Premium.
	 */
	private static JSONObject packageAtServer(String userId) throws Exception {
		return TestServer.get("SelectUserPackageDetails/JSON?USR_ID=" + userId)
				.getJSONArray("SelectPackageDetailsJSONResult").getJSONObject(0);
	}

	// Settings, once it shows the user's package, and its Premium row tapped.
	private static ActivityController<SettingsPremium> openPremium(Intent toSettings, String packageName) throws Exception {
		// A null toSettings gives Settings a default intent; the second test passes the intent the
		// plan screen started, so Settings opens as it does after an upgrade.
		Settings settings = Robolectric.buildActivity(Settings.class, toSettings).setup().get();
		// The Premium row is tapped only after the package details have arrived and show the
		// expected name.
		TestServer.waitFor(() -> text(settings, R.id.currentpkgname).equals(packageName));
		settings.findViewById(R.id.costpremimum).performClick();
		Intent next = next(settings);
		assertEquals(SettingsPremium.class.getName(), next.getComponent().getClassName());
		// Returns the controller rather than the activity, so callers can drive the lifecycle.
		return Robolectric.buildActivity(SettingsPremium.class, next).setup();
	}

	@Test
	public void unpaidPurchaseSaysSoAndChangesNothing() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		ActivityController<SettingsPremium> controller = openPremium(null, "Freemium");
		SettingsPremium premium = controller.get();
		// No purchase was approved, so the tap ends in the failure dialog.
		premium.findViewById(R.id.premiumbuy).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The purchase could not be made. Please try again later.",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		// Back from the billing screen: nothing was bought, so nothing is sent.
		controller.pause().resume();
		// The sleep lets work started on resume finish, and idle then runs what it posted to the
		// main thread, so the checks below see its outcome.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", Constant.isPurchased);
		assertNull(shadowOf(premium).getNextStartedActivity());
		assertEquals(View.VISIBLE, premium.findViewById(R.id.premiumbuy).getVisibility());
		// The server still holds the Freemium value.
		assertEquals("1", packageAtServer(userId).getString("PKG_VAL"));
	}

	@Test
	public void approvedPurchaseUpgradesThePlanAndSettingsShowsPremium() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		ActivityController<SettingsPremium> controller = openPremium(null, "Freemium");
		// Must come before the tap, so the approval applies to this purchase.
		InAppClass.approveNextPurchase("GPA.0001");
		controller.get().findViewById(R.id.premiumbuy).performClick();
		// The billing screen closes and the plan screen resumes.
		controller.pause().resume();

		Intent back = next(controller.get());
		assertEquals(Settings.class.getName(), back.getComponent().getClassName());
		assertEquals("You are now a Premium User", ShadowToast.getTextOfLatestToast());
		JSONObject stored = packageAtServer(userId);
		assertEquals("2", stored.getString("PKG_VAL"));
		// isPurchased is empty again once the upgrade is handled, just as in the failed case.
		assertEquals("", Constant.isPurchased);

		// The intent back to Settings is reused, and Settings must now report Premium.
		SettingsPremium again = openPremium(back, "Premium").get();
		assertEquals(View.GONE, again.findViewById(R.id.premiumbuy).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.isdateshowing).getVisibility());
		// validdate shows the VALID_TO the server stored for the upgrade.
		assertEquals(stored.getString("VALID_TO"), text(again, R.id.validdate));
	}
}
