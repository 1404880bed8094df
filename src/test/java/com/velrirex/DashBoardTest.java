package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.beldara.view.ContactListActivity;
import com.lanrorix.addaCard.AddaCardCapturePicture;
import com.velrirex.testing.utility.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashBoardTest {

	// A fresh dashboard (each tile finishes it), its tile tapped: the screen it opens.
	private static String tile(int id) throws Exception {
		DashBoard dashboard = Robolectric.buildActivity(DashBoard.class).setup().get();
		dashboard.findViewById(id).performClick();
		return next(dashboard).getComponent().getClassName();
	}

	@Test
	public void loadsTheProfileAndEachTileOpensItsScreen() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		TestServer.post("UpdateUserProfilePost/JSON", new JSONObject().put("USR_ID", userId)
				.put("USR_NAM", "Grace Hopper").put("USR_CMPNY_NM", "Navy"));
		// A follow-up list cached by an earlier session in this JVM would skip the server.
		Constant.followUplistEmpty = "none";

		DashBoard dashboard = Robolectric.buildActivity(DashBoard.class).setup().get();
		TestServer.waitFor(() -> "Grace Hopper".equals(Constant.UserName));
		assertEquals("Navy", Constant.ComapanyName);
		dashboard.findViewById(R.id.urprofileimg).performClick();
		Intent card = next(dashboard);
		assertEquals(MyCard_view.class.getName(), card.getComponent().getClassName());
		MyCard_view shown = Robolectric.buildActivity(MyCard_view.class, card).setup().get();
		TestServer.waitFor(() -> text(shown, R.id.mycards_name).equals("Grace Hopper"));

		// A new user: no follow-ups and no contacts yet, so the follow-up tile asks for contacts.
		assertEquals(Contacts.class.getName(), tile(R.id.ImageView01));
		assertEquals(Settings.class.getName(), tile(R.id.imageView1));
		assertEquals(ContactListActivity.class.getName(), tile(R.id.contacts));
		// No events at the server: the calendar tile offers to sync the phone's calendar.
		assertEquals(CalendarSync.class.getName(), tile(R.id.ImageView06));
		assertEquals(AddaCardCapturePicture.class.getName(), tile(R.id.addaCardImg));
		assertEquals(Tour.class.getName(), tile(R.id.tourid));
	}
}
