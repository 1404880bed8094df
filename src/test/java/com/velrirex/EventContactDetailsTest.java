package com.velrirex;

import static com.velrirex.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.beldara.widget.ContactItemInterface;
import com.velrirex.testing.utility.Constant;

@RunWith(RobolectricTestRunner.class)
public class EventContactDetailsTest {

	@Test
	public void addContactAtEvent() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String user = TestServer.newUser(app);
		String eventId = TestServer.post("SaveEvent/JSON", new JSONObject().put("EVNT_ID", "").put("USR_ID", user)
				.put("EVNT_NAM", "Expo").put("EVNT_LCTN", "Hall 2").put("EVNT_STRT_TM", "3/5/2025 10:00:00 AM")
				.put("EVNT_END_TM", "3/5/2025 11:00:00 AM")).getJSONArray("SaveEventJSONResult")
				.getJSONObject(0).getString("EVNT_ID");
		Constant.setEvent_ID(eventId);

		eventcontact hub = Robolectric.buildActivity(eventcontact.class).setup().get();
		hub.findViewById(R.id.AddaContactButton).performClick();
		Intent open = next(hub);
		assertEquals(EventContactDetails.class.getName(), open.getComponent().getClassName());
		EventContactDetails form = Robolectric.buildActivity(EventContactDetails.class, open).setup().get();
		((EditText) form.findViewById(R.id.mycards_name)).setText("Alan Turing");
		form.findViewById(R.id.savenotebtn).performClick();

		Intent list = next(form);
		assertEquals(event_contact_list.class.getName(), list.getComponent().getClassName());
		assertEquals(eventId, list.getStringExtra("value"));
		event_contact_list shown = Robolectric.buildActivity(event_contact_list.class, list).setup().get();
		ListView listview = (ListView) shown.findViewById(R.id.listview);
		for (int i = 0; i < 200 && (listview.getAdapter() == null || listview.getAdapter().getCount() == 0); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ListAdapter rows = listview.getAdapter();
		if (rows == null) {
			fail("the event's contacts were not shown");
		}
		assertEquals(1, rows.getCount());
		assertEquals("Alan Turing", ((ContactItemInterface) rows.getItem(0)).getItemForIndex());
	}
}
