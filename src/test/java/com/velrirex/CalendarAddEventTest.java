package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static com.velrirex.TestServer.type;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.velrirex.db.Eventload;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.utility.Constant;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarAddEventTest {

	@Test
	public void addsAnEventByHand() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String user = TestServer.newUser(app);
		Constant.fromMetAtcalendar = "none";
		CalendarSync sync = Robolectric
				.buildActivity(CalendarSync.class, new Intent(app, CalendarSync.class).putExtra("check", "calendar"))
				.setup().get();
		sync.findViewById(R.id.AddanEvent).performClick();
		Intent open = next(sync);
		assertEquals(calendar_addEvent.class.getName(), open.getComponent().getClassName());

		calendar_addEvent form = Robolectric.buildActivity(calendar_addEvent.class, open).setup().get();
		type(form, R.id.eventname, "Partner lunch");
		type(form, R.id.location, "Harbour Grill");
		type(form, R.id.description, "Bring the price list");
		String start = text(form, R.id.fromtime) + " " + text(form, R.id.fromtimeonly);
		form.findViewById(R.id.button1).performClick();
		assertEquals(calendar.class.getName(), next(form).getComponent().getClassName());

		JSONArray saved = TestServer.post("GetEventsByMonth/JSON", new JSONObject().put("USR_ID", user))
				.getJSONArray("GetEventByMonthJSONResult");
		assertEquals(1, saved.length());
		JSONObject event = saved.getJSONObject(0);
		assertEquals("Partner lunch", event.getString("EVNT_NAM"));
		assertEquals("Harbour Grill", event.getString("EVNT_LCTN"));
		assertEquals("Bring the price list", event.getString("EVNT_DESC"));
		assertEquals(new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US)
				.format(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(start)), event.getString("EVNT_STRT_TM"));

		List<Eventload> local = new EventsDatabaseHandler(app).getAllEvents();
		assertEquals(1, local.size());
		assertEquals(event.getString("EVNT_ID"), local.get(0).get_eventid());
		assertEquals("Partner lunch", local.get(0).get_eventname());
	}
}
