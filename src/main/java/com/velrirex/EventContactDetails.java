/*
 * Turns the inherited contact form into one for a contact met at an event, and keeps the event id
 * both in eventid and in Constant. After the base form saves a contact, afterSave posts the user,
 * event and contact ids to SaveEventContact and reports whether the server linked them. showSaved
 * then opens the event's contact list. Settings and back navigation are steered through marker
 * strings in Constant that the other screens read.
 */
package com.velrirex;

import android.content.Intent;
import android.os.Bundle;

import com.velrirex.testing.utility.Constant;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The contact form for a contact met at an event (extra "value" = event id, else
 * Constant.getEvent_ID()). After the save it links the contact to the event (SaveEventContact) and
 * shows the event's contacts; the photo screens and Settings come back here.
 */
public class EventContactDetails extends ContactDetails {
	/**
	 * Set once in onCreate, before the base form runs. It is then sent with the link request,
	 * passed to the contact list and handed to Settings.
	 */
	String eventid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		eventid = getIntent().getStringExtra("value");
		if (eventid == null) {
			eventid = Constant.getEvent_ID();
		}
		// Written back even when it came from the extra, so the photo screens and Settings, which
		// reopen this screen without the extra, fall back to this same event.
		Constant.setEvent_ID(eventid);
		// Back from Settings: its way back here is used up.
		Constant.EventContactDetails = "none";
		// Called only after eventid is set, so any overridden method the base setup reaches
		// already sees the event.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void prepareImage() {
		super.prepareImage();
		Constant.EventconDetailsImage = "EventconDetailsImage";
	}

	@Override
	protected boolean afterSave(String id) {
		// Reset on each call so a failure never reports a previous call's answer. Any exception
		// below leaves linked false.
		Message = "Please try again";
		PKGMessage = null;
		boolean linked = false;
		try {
			JSONObject j = new JSONObject();
			j.put("USR_ID", UserID);
			j.put("EVENT_ID", eventid);
			j.put("CNTCT_ID", id);
			// The endpoint reads an array, here holding a single object.
			JSONArray array = new JSONArray();
			array.put(j);
			DefaultHttpClient httpclient = new DefaultHttpClient();
			StringBuilder s = new StringBuilder();
			try {
				HttpPost request = new HttpPost(Constant.BASEURLAPI + "SaveEventContact/JSON");
				StringEntity se = new StringEntity(array.toString(), "UTF-8");
				se.setContentType("application/json;charset=UTF-8");
				request.setEntity(se);
				HttpResponse response = httpclient.execute(request);
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						s.append(line);
					}
				} finally {
					reader.close();
				}
			} finally {
				// Runs in finally so the connection is released whether or not reading succeeded;
				// the inner finally has already closed the reader.
				httpclient.getConnectionManager().shutdown();
			}
			JSONArray result = new JSONObject(s.toString()).getJSONArray("SaveEventContactJSONResult");
			// With several result items, the last one decides linked, Message and PKGMessage. An
			// empty array leaves linked false and the default message.
			for (int i = 0; i < result.length(); i++) {
				JSONObject item = result.getJSONObject(i);
				linked = !item.getBoolean("isError");
				Message = item.getString("message");
				PKGMessage = linked ? null : item.getString("PKGMessage");
			}
		} catch (Exception e) {
		}
		return linked;
	}

	@Override
	protected void showSaved(String id) {
		Intent intent = new Intent(context, event_contact_list.class);
		intent.putExtra("value", eventid);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	// Settings' back returns here with extra "value" = Constant.contactIdForSettings.
	@Override
	protected void openSettings() {
		Constant.EventContactDetails = "EventContactDetails";
		Constant.contactIdForSettings = eventid;
		Constant.EventContactListActivity = "none";
		Constant.EventAddaCardPreviewImage = "none";
		Constant.fromCalendar = "none";
		super.openSettings();
	}

	@Override
	public void onBackPressed() {
		Intent back;
		// Back returns to the event's contact list when that screen has marked itself in Constant,
		// and otherwise to eventcontact with no event id.
		if (Constant.evenContactList.equals("evenContactList")) {
			back = new Intent(context, event_contact_list.class);
			back.putExtra("value", eventid);
		} else {
			back = new Intent(context, eventcontact.class);
		}
		startActivity(back);
		overridePendingTransition(0, 0);
		finish();
	}
}
