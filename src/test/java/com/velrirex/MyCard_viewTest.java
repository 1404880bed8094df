package com.velrirex;

import static com.velrirex.MyProfileTest.dashboardLoads;
import static com.velrirex.TestServer.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCard_viewTest {

	@Test
	public void callsTheCardsMobileNumber() throws Exception {
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		TestServer.post("UpdateUserProfilePost/JSON", new JSONObject().put("USR_ID", userId)
				.put("USR_NAM", "Ada Lovelace").put("USR_MOB_PH", "5550199"));
		dashboardLoads(null);
		MyCard_view card = Robolectric.buildActivity(MyCard_view.class).setup().get();
		assertEquals(View.GONE, card.findViewById(R.id.mycards_homecall_button).getVisibility());
		View call = card.findViewById(R.id.mycards_mobilecall_button);
		assertEquals(View.VISIBLE, call.getVisibility());
		call.performClick();
		Intent dial = next(card);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5550199", dial.getDataString());
	}
}
