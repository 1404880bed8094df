package com.velrirex;

import static com.velrirex.MyProfileTest.dashboardLoads;
import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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

	@Test
	public void reloadOnResumeChangesTheGalleryListOnlyOnTheMainThread() throws Exception {
		TestServer.newUser(RuntimeEnvironment.getApplication());
		dashboardLoads(null);
		ActivityController<MyCard_view> card = Robolectric.buildActivity(MyCard_view.class).setup();
		Gallery gallery = (Gallery) card.get().findViewById(R.id.gallery);
		// A new user has no card image: the server answers one "No image found" item.
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);

		// Back on the screen, the images load again. Once the worker is done, and before the main
		// thread has run, the list the gallery reads is still as onResume left it.
		List<Runnable> load = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(load::add);
		card.pause().resume();
		Thread worker = new Thread(load.get(0));
		worker.start();
		worker.join();
		assertEquals(0, MyCard_view.userimageitems.size());
		waitFor(() -> gallery.getAdapter().getCount() == 1);
	}
}
