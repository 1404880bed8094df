package com.velrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceRecieverTest {

	@Test
	public void callOpensTheContactForm() {
		Application app = RuntimeEnvironment.getApplication();
		new ServiceReciever().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101");
		ShadowLooper.idleMainLooper();

		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("5550101"));
		Intent form = shadowOf(app).getNextStartedActivity();
		assertEquals(ContactDetails.class.getName(), form.getComponent().getClassName());
		assertTrue((form.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
