/*
 * Feeds ServiceReciever the three phone-state broadcasts of one answered call. Together they must
 * give exactly one toast, ending with the caller's number, and exactly one started activity. That
 * activity is a ContactDetails form carrying FLAG_ACTIVITY_NEW_TASK that reports itself new.
 */
package com.velrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.velrirex.testing.utility.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceRecieverTest {

	@Test
	public void oneIncomingCallOpensOneEmptyContactForm() {
		Application app = RuntimeEnvironment.getApplication();
		// A non-empty id, so the final check shows the form opens new even after a contact was
		// viewed.
		Constant.upload_ContactId = "42";   // the contact the user viewed last
		// The broadcasts of one call: it rings, is answered, hangs up.
		for (String state : new String[] { TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK,
				TelephonyManager.EXTRA_STATE_IDLE }) {
			// A fresh receiver per broadcast, so nothing kept in the receiver's own fields carries
			// from one state to the next.
			new ServiceReciever().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
					.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550101"));
			// Runs what the receiver posted to the main looper before the next state arrives.
			ShadowLooper.idleMainLooper();
		}

		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("5550101"));
		Intent form = shadowOf(app).getNextStartedActivity();
		// A second started activity would mean one call opened more than one form.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(ContactDetails.class.getName(), form.getComponent().getClassName());
		// The activity is started from the application context, and Android requires this flag
		// when starting an activity from outside an activity.
		assertTrue((form.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(Robolectric.buildActivity(ContactDetails.class, form).setup().get().isNew());
	}
}
