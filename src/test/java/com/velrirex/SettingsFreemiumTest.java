/*
 * Opens Settings for a new user and waits for the package name Freemium. It then taps the free
 * plan row and checks that SettingsFreemium marks that plan as the current one. Last, it checks
 * that the back button returns to Settings.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsFreemiumTest {

	@Test
	public void showsTheFreePlanAndGoesBack() throws Exception {
		TestServer.newUser(RuntimeEnvironment.getApplication());
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Settings reads the user's package first.
		waitFor(() -> text(settings, R.id.currentpkgname).equals("Freemium"));
		// The costfree row opens the free plan screen.
		settings.findViewById(R.id.costfree).performClick();
		Intent next = next(settings);
		assertEquals(SettingsFreemium.class.getName(), next.getComponent().getClassName());

		SettingsFreemium plan = Robolectric.buildActivity(SettingsFreemium.class, next).setup().get();
		// The current-package notice is RelativeLayout02 being visible with TextView04 reading the
		// text below.
		assertEquals(View.VISIBLE, plan.findViewById(R.id.RelativeLayout02).getVisibility());
		assertEquals("This is your current package.", text(plan, R.id.TextView04));

		plan.findViewById(R.id.backbutton).performClick();
		assertEquals(Settings.class.getName(), next(plan).getComponent().getClassName());
	}
}
