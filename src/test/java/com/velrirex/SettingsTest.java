/*
 * Tests Settings for a new user: the package details it shows, logout, and the contact-us form.
 * openSettings waits until currentpkgname shows the expected package, since the details arrive
 * after setup and each test acts only after that. Before logging out, the logout test makes a
 * scanned-card contact and a follow-up with a pending alarm. It then checks that logout opens
 * Login, clears the session and cancels that alarm.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velrirex.testing.followup.AlarmReceiver1;
import com.velrirex.testing.utility.SessionStore;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	// Settings once it shows the user's package, read from the stand-in.
	private static Settings openSettings(String packageName) throws Exception {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		TestServer.waitFor(() -> text(settings, R.id.currentpkgname).equals(packageName));
		return settings;
	}

	@Test
	public void showsTheUsersPackage() throws Exception {
		TestServer.newUser(RuntimeEnvironment.getApplication());
		Settings settings = openSettings("Freemium");
		// The Freemium limits as Settings shows them for a new user.
		assertEquals("10", text(settings, R.id.bcardvalue));
		assertEquals("Yes", text(settings, R.id.intctclndr));
		assertEquals("Yes", text(settings, R.id.ctcfolwup));
		assertEquals("Yes", text(settings, R.id.ctcprfpage));
	}

	@Test
	public void logoutOpensLoginClearsTheSessionAndCancelsFollowUpAlarms() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String userId = TestServer.newUser(app);
		// The follow-up below needs a contact, so one is made by posting a scanned card and
		// reading the contactId.
		String contactId = TestServer.post("ScanCard/NDOT/stream?USR_ID=" + userId, new JSONObject().put("card", "x"))
				.getJSONArray("ScanCardStreamNDOTResult").getJSONObject(0).getString("contactId");
		String followId = TestServer.post("SaveFollowup/JSON", new JSONObject().put("USR_ID", userId)
				.put("CNTCT_ID", contactId).put("FLLWUP_NOTS", "Call back").put("FLLWUP_TIME", "12/31/2030 10:00 AM"))
				.getJSONArray("SaveFollowupJSONResult").getJSONObject(0).getString("FLLWUP_ID");
		// The follow-up's reminder, set the way the follow-up screens set it.
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The request code is the follow-up id; logout can only cancel this alarm with a
		// PendingIntent equal to it, which means the same request code and an equal intent.
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000, PendingIntent.getBroadcast(app,
				Integer.parseInt(followId), new Intent(app, AlarmReceiver1.class), PendingIntent.FLAG_ONE_SHOT));
		// Confirms the alarm is in place, so the zero count after logout shows it was cancelled.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		Settings settings = openSettings("Freemium");
		// Tapped before logout; in the contact-us test this control makes LinearLayout1_settings
		// visible.
		settings.findViewById(R.id.googlepluslayid).performClick();
		settings.findViewById(R.id.logout).performClick();
		assertEquals(Login.class.getName(), next(settings).getComponent().getClassName());
		assertNull(SessionStore.getSessionId(app));
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void contactUsStoresTheMessageAtTheServer() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		Settings settings = openSettings("Freemium");
		settings.findViewById(R.id.googlepluslayid).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.LinearLayout1_settings).getVisibility());

		// A message of spaces counts as empty and is rejected with a toast.
		TestServer.type(settings, R.id.msgs, "   ");
		settings.findViewById(R.id.submit).performClick();
		assertEquals("Please enter the message", ShadowToast.getTextOfLatestToast());

		// selectmenu opens the message types and feedback picks one, which selectmenu then shows.
		settings.findViewById(R.id.selectmenu).performClick();
		settings.findViewById(R.id.feedback).performClick();
		assertEquals("Feedback", text(settings, R.id.selectmenu));
		TestServer.type(settings, R.id.msgs, "Great app");
		settings.findViewById(R.id.submit).performClick();
		// The panel hides once the message is sent.
		TestServer.waitFor(() -> settings.findViewById(R.id.LinearLayout1_settings).getVisibility() == View.GONE);
		assertEquals("Thank you, your message has been sent", ShadowToast.getTextOfLatestToast());

		// contactUsMessages holds messages from all users, so only this user's are kept; exactly
		// one shows the blank message was never stored.
		List<Map<String, Object>> stored = TestServer.start().contactUsMessages();
		stored.removeIf(m -> !userId.equals(m.get("USR_ID")));
		assertEquals(1, stored.size());
		assertEquals("Feedback", stored.get(0).get("MENU_TYP"));
		assertEquals("Great app", stored.get(0).get("MESSAGE"));
	}
}
