package com.velrirex.testing.followup;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static com.velrirex.TestServer.type;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velrirex.ContactDetails;
import com.velrirex.ContactDetails_View;
import com.velrirex.Contacts;
import com.velrirex.DashBoard;
import com.velrirex.R;
import com.velrirex.TestServer;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	Context app;
	String user;

	@Before
	public void freshUser() {
		app = RuntimeEnvironment.getApplication();
		user = TestServer.newUser(app);
		Constant.followUplistEmpty = "none";
		Constant.followUPList = "none";
		Constant.Follow_Dashboard = "none";
		Constant.ContactsChanged = "none";
	}

	/** Touches a field, as a finger does, so that its picker opens. */
	static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void contactTypedInFromTheFollowupPromptIsOfferedNext() throws Exception {
		DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
		dash.findViewById(R.id.ImageView01).performClick();
		Contacts hub = Robolectric.buildActivity(Contacts.class, next(dash)).setup().get();
		hub.findViewById(R.id.AddaContactButton).performClick();
		ContactDetails form = Robolectric.buildActivity(ContactDetails.class, next(hub)).setup().get();
		type(form, R.id.mycards_name, "Zoe Adams");
		form.findViewById(R.id.savenotebtn).performClick();
		ContactDetails_View view = Robolectric.buildActivity(ContactDetails_View.class, next(form)).setup().get();
		view.onBackPressed();
		hub = Robolectric.buildActivity(Contacts.class, next(view)).setup().get();
		hub.onBackPressed();
		dash = Robolectric.buildActivity(DashBoard.class, next(hub)).setup().get();
		dash.findViewById(R.id.ImageView01).performClick();
		Intent shown = next(dash);
		assertEquals(follow.class.getName(), shown.getComponent().getClassName());
		ListView list = (ListView) Robolectric.buildActivity(follow.class, shown).setup().get().findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	@Test
	public void addFollowupFromDashboard() throws Exception {
		APICalling.UpdateContactPost(user, "0",
				new JSONObject().put("USR_NAM", "Ada Lovelace").put("USR_CMPNY_NM", "Engines Ltd"));
		DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
		dash.findViewById(R.id.ImageView01).performClick();
		Intent shown = next(dash);
		assertEquals(follow.class.getName(), shown.getComponent().getClassName());

		follow picker = Robolectric.buildActivity(follow.class, shown).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		dialog form = Robolectric.buildActivity(dialog.class, next(picker)).setup().get();

		type(form, R.id.editText1, "Send the engine plans");
		touch(form.findViewById(R.id.editText2));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2031, Calendar.MARCH, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		touch(form.findViewById(R.id.editText3));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("3/7/2031", text(form, R.id.editText2));
		assertEquals("09:05:00", text(form, R.id.editText3));
		form.findViewById(R.id.add).performClick();
		waitFor(() -> form.isFinishing());

		JSONObject saved = TestServer.get("SelectFollowupByUserId/JSON?USR_ID=" + user)
				.getJSONArray("SelectFollowupByUserIdJSONResult").getJSONObject(0);
		assertEquals("Send the engine plans", saved.getString("FLLWUP_NOTS"));
		assertEquals("3/7/2031 9:05:00 AM", saved.getString("FLLWUP_TIME"));
		assertEquals("Ada Lovelace", saved.getString("CNTCT_NAM"));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(new GregorianCalendar(2031, Calendar.MARCH, 7, 9, 5).getTimeInMillis(), alarm.getTriggerAtMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("Ada Lovelace", fired.getStringExtra("contact_name"));
		assertEquals(Integer.parseInt(saved.getString("FLLWUP_ID")), fired.getIntExtra("id", 0));

		// When it is due, the reminder shows the note and the contact's name.
		shadowOf(alarms).fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(nm).getNotification(fired.getIntExtra("id", 0));
		assertEquals("Follow up with Ada Lovelace", reminder.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Send the engine plans", reminder.extras.getString(Notification.EXTRA_TEXT));
		// Tapping it opens the follow-ups and takes it away.
		assertTrue((reminder.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}
}
