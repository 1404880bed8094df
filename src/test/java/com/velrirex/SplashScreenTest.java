/*
 * Checks where the splash screen leads: with no stored session it opens Login, with a session
 * stored by TestServer.newUser it opens DashBoard, and after back is pressed during its delay it
 * opens nothing. Each test builds the activity and advances the paused main looper by five seconds
 * of simulated time, so a delayed start runs. It then reads the next started activity from the
 * shadow.
 */
package com.velrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	private static String screenAfterSplash() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// If nothing was started, getNextStartedActivity returns null and this chain throws a
		// NullPointerException instead of failing an assertion.
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void freshInstallOpensLogin() {
		assertEquals(Login.class.getName(), screenAfterSplash());
	}

	@Test
	public void storedSessionOpensDashBoard() throws Exception {
		TestServer.start();
		// newUser stores the new user's session id, which is what sends the splash to DashBoard.
		TestServer.newUser(RuntimeEnvironment.getApplication());
		assertEquals(DashBoard.class.getName(), screenAfterSplash());
	}

	@Test
	public void backDuringTheSplashOpensNothingLater() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Back is pressed before the looper advances, so any start the splash has posted is still
		// pending.
		splash.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
