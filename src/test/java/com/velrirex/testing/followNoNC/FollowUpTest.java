/*
 * Covers the follow-up screens against the test server. Before each test a fresh user gets one
 * contact. Follow-ups are created either by posting SaveFollowup directly or through the dialog
 * add form, and the tests then act on the first row of FollowUp's list. Edits go through
 * dialog_followNONc, deletes through a confirmation dialog, and the row's toggle switches the
 * reminder on. The tests check what the server stored, the alarms in AlarmManager, and the
 * notification shown when an alarm fires.
 */
package com.velrirex.testing.followNoNC;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static com.velrirex.TestServer.type;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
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
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velrirex.DashBoard;
import com.velrirex.R;
import com.velrirex.TestServer;
import com.velrirex.testing.followup.dialog;
import com.velrirex.testing.followup.follow;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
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
public class FollowUpTest {

	/**
	 * These fields are set again for each test by userWithContact.
	 */
	Context app;
	String user, contact;
	AlarmManager alarms;

	@Before
	public void userWithContact() throws Exception {
		app = RuntimeEnvironment.getApplication();
		user = TestServer.newUser(app);
		// The returned id is the contact that every follow-up in these tests belongs to.
		contact = APICalling.UpdateContactPost(user, "0",
				new JSONObject().put("USR_NAM", "Ada Lovelace").put("USR_CMPNY_NM", "Engines Ltd"));
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Constant's fields are static and can keep a value from an earlier test in this JVM, so
		// this one is reset before each test.
		Constant.followUplistEmpty = "none";
	}

	/** Saves a follow-up through the add screen, which also sets its alarm. */
	private void addFollowup(String note, String date, String time) throws Exception {
		dialog form = Robolectric.buildActivity(dialog.class, new Intent(app, dialog.class)
				.putExtra("contact_id", contact).putExtra("contact_name", "Ada Lovelace")).setup().get();
		type(form, R.id.editText1, note);
		type(form, R.id.editText2, date);
		type(form, R.id.editText3, time);
		form.findViewById(R.id.add).performClick();
		// The form finishes once its save is back. Waiting here means the server row and the alarm
		// exist before the caller goes on.
		waitFor(() -> form.isFinishing());
	}

	private JSONArray stored() throws Exception {
		// In deleteFollowup, the first entry of this array carries isError true once the user has
		// no follow-ups left.
		return TestServer.get("SelectFollowupByUserId/JSON?USR_ID=" + user).getJSONArray("SelectFollowupByUserIdJSONResult");
	}

	/** The list's first row, once the list has loaded. */
	private static View firstRow(FollowUp screen) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// The list is filled after a background load, so this polls until the adapter has at least
		// one row.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// With a null convertView the adapter builds a fresh row for item 0. That row is detached
		// from the list, but its children can still be read and clicked.
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void listShowsFollowups() throws Exception {
		// The time is stored in 24-hour form. The row is expected to show it as "3/7/31 at
		// 9.05PM": the year in two digits, the hour in 12-hour form and a dot before the minutes.
		TestServer.post("SaveFollowup/JSON", new JSONObject().put("USR_ID", user).put("CNTCT_ID", contact)
				.put("FLLWUP_NOTS", "Send the engine plans").put("FLLWUP_TIME", "3/7/2031 21:05:00")
				.put("FLLWUP_INF_LCL_TS", "12/01/2030 10:00:00").put("IS_FOLLOWUP_ON", true));
		DashBoard dash = Robolectric.buildActivity(DashBoard.class).setup().get();
		// ImageView01 is the dashboard control that leads to the follow-up list.
		dash.findViewById(R.id.ImageView01).performClick();
		Intent shown = next(dash);
		assertEquals(FollowUp.class.getName(), shown.getComponent().getClassName());

		View row = firstRow(Robolectric.buildActivity(FollowUp.class, shown).setup().get());
		assertEquals("Ada Lovelace", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Engines Ltd", ((TextView) row.findViewById(R.id.artist)).getText().toString());
		// The row's text is the note, a blank line and then the alert time.
		assertEquals("Send the engine plans\n\nAlert at 3/7/31 at 9.05PM",
				((TextView) row.findViewById(R.id.textView1)).getText().toString());
		// IS_FOLLOWUP_ON true is expected to show as a checked toggle.
		assertTrue(((ToggleButton) row.findViewById(R.id.toggle)).isChecked());
	}

	@Test
	public void editFollowup() throws Exception {
		addFollowup("Send the engine plans", "3/7/2031", "09:05:00");
		FollowUp screen = Robolectric.buildActivity(FollowUp.class).setup().get();
		// imageView1 is the row's edit control; imageView2, used in deleteFollowup, is its delete
		// control.
		firstRow(screen).findViewById(R.id.imageView1).performClick();
		dialog_followNONc form = Robolectric.buildActivity(dialog_followNONc.class, next(screen)).setup().get();
		assertEquals("Send the engine plans", text(form, R.id.editText1));
		assertEquals("3/7/2031", text(form, R.id.editText2));

		type(form, R.id.editText1, "Send the revised plans");
		long t = SystemClock.uptimeMillis();
		// A raw ACTION_DOWN is sent to the time field rather than a click. The latest dialog
		// afterwards is expected to be the time picker.
		form.findViewById(R.id.editText3).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 16:45 is picked here; the server is expected to store it as "4:45:00 PM" on the
		// unchanged date.
		time.updateTime(16, 45);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the picker's callback, so the chosen time is in the form before Add is
		// tapped.
		ShadowLooper.idleMainLooper();
		form.findViewById(R.id.add).performClick();
		assertEquals(FollowUp.class.getName(), next(form).getComponent().getClassName());

		JSONObject saved = stored().getJSONObject(0);
		assertEquals("Send the revised plans", saved.getString("FLLWUP_NOTS"));
		assertEquals("3/7/2031 4:45:00 PM", saved.getString("FLLWUP_TIME"));
		// Exactly one alarm: the edit is expected to replace the alarm set by addFollowup rather
		// than add a second one.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// GregorianCalendar uses the JVM's default time zone. The alarm must therefore fire at
		// local 16:45 on the form's date, with zero seconds.
		assertEquals(new GregorianCalendar(2031, Calendar.MARCH, 7, 16, 45).getTimeInMillis(), alarm.getTriggerAtMs());
		// The reminder tells the note as it now reads.
		shadowOf(alarms).fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the follow-up's FLLWUP_ID, so each follow-up has its
		// own notification id.
		assertEquals("Send the revised plans", shadowOf(nm).getNotification(saved.getInt("FLLWUP_ID"))
				.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void emptiedFollowupCancelsItsAlarm() throws Exception {
		addFollowup("Send the engine plans", "3/7/2031", "09:05:00");
		FollowUp screen = Robolectric.buildActivity(FollowUp.class).setup().get();
		firstRow(screen).findViewById(R.id.imageView1).performClick();
		dialog_followNONc form = Robolectric.buildActivity(dialog_followNONc.class, next(screen)).setup().get();
		// Both the date and the time are cleared. Saving such a follow-up must leave no alarm
		// scheduled, not even the one set when it was added.
		type(form, R.id.editText2, "");
		type(form, R.id.editText3, "");
		form.findViewById(R.id.add).performClick();
		// The wait for the started screen ensures the save has finished before the alarms are
		// counted.
		next(form);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void deleteFollowupCancelsItsAlarm() throws Exception {
		addFollowup("Send the engine plans", "3/7/2031", "09:05:00");
		// addFollowup scheduled one alarm, so the zero below shows that the delete removed it.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		FollowUp screen = Robolectric.buildActivity(FollowUp.class).setup().get();
		firstRow(screen).findViewById(R.id.imageView2).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The title's leading space is part of the expected text.
		assertEquals(" Would you like to remove the followup?", ((TextView) ask.findViewById(R.id.txtTitle1)).getText().toString());
		ask.findViewById(R.id.yes).performClick();

		// With none left, the screen goes on to choosing a contact for a new one.
		assertEquals(follow.class.getName(), next(screen).getComponent().getClassName());
		// Once the follow-up is deleted, the server answers with a single entry marked isError.
		assertTrue(stored().getJSONObject(0).getBoolean("isError"));
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void reminderSwitchedOnNamesTheContact() throws Exception {
		// The reminder starts switched off, so the alarm peeked below can only come from the
		// toggle tap.
		String id = TestServer.post("SaveFollowup/JSON", new JSONObject().put("USR_ID", user).put("CNTCT_ID", contact)
				.put("FLLWUP_NOTS", "Send the engine plans").put("FLLWUP_TIME", "3/7/2031 21:05:00")
				.put("FLLWUP_INF_LCL_TS", "12/01/2030 10:00:00").put("IS_FOLLOWUP_ON", false))
				.getJSONArray("SaveFollowupJSONResult").getJSONObject(0).getString("FLLWUP_ID");
		FollowUp screen = Robolectric.buildActivity(FollowUp.class).setup().get();
		firstRow(screen).findViewById(R.id.toggle).performClick();

		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		shadowOf(alarms).fireAlarm(alarm);
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// FLLWUP_ID arrives as a string and is parsed to give the notification id.
		Notification shown = shadowOf(nm).getNotification(Integer.parseInt(id));
		assertEquals("Follow up with Ada Lovelace", shown.extras.getString(Notification.EXTRA_TITLE));
		// The switch is also sent to the server in the background, so this polls until the stored
		// follow-up reads IS_FOLLOWUP_ON true.
		waitFor(() -> stored().getJSONObject(0).getBoolean("IS_FOLLOWUP_ON"));
	}
}
