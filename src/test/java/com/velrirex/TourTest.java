/*
 * Checks the Tour screen's headline and button text. It then checks that tapping Get Started opens
 * DashBoard and finishes the tour.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TourTest {

	@Test
	public void getStartedOpensTheDashBoard() throws Exception {
		Tour tour = Robolectric.buildActivity(Tour.class).setup().get();
		assertEquals("Turn business cards into contacts", text(tour, R.id.textView13));
		assertEquals("Get Started", text(tour, R.id.getStartedbtn));

		tour.findViewById(R.id.getStartedbtn).performClick();
		// next polls through TestServer.waitFor, so a start posted after the click is still
		// caught.
		assertEquals(DashBoard.class.getName(), next(tour).getComponent().getClassName());
		assertTrue(tour.isFinishing());
	}
}
