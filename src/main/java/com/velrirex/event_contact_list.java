/*
 * Shows the contacts linked to one event. onCreate reads the event id from the "value" extra,
 * wires the navigation buttons and the list, then starts ContactListTask. The task calls
 * listthecontacts off the UI thread, which builds the items and also writes the static IsError and
 * Message and several Constant fields. onPostExecute then either posts to getContactHanler, which
 * binds the adapter, or, when the server says the event has no contacts, opens eventcontact. Each
 * navigation checks connectivity, starts the next screen and finishes this one; onDestroy cancels
 * the task and drops references.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.example.adapter.ExampleContactAdapter;
import com.beldara.example.models.ExampleContactItem;
import com.beldara.view.ExampleContactListView;
import com.beldara.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class event_contact_list extends Activity {
	String eventid;
	private String UserID;
	Button backButton, eventtab, plus_open;
	Calendar c1;
	int cmonth, cyear, cday;	
	
	private ProgressDialog progressDialog;
	/**
	 * Static and written by listthecontacts on the worker thread. onPostExecute reads it
	 * afterwards, so it holds the value from the last JSON item parsed.
	 */
	private static boolean IsError;
	private static Context context;
	/**
	 * Written per item like IsError, so only the last item's message survives the loop.
	 */
	private static String Message;
	private ExampleContactListView listview;
	JSONArray SelectEventContactsJSONResult;
	static String PKGMessage;
	boolean isPKGValid;
	JSONObject jsonobject;
	static String imageurl;

	ExampleContactAdapter adapter;
	List<ContactItemInterface> contactList;
	ContactListTask contactListTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_contact_list);
		context = this;

		c1 = Calendar.getInstance();
		cyear = c1.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March gives 2 + 1 = 3; calendar receives this 1–12
		// value as "cmonth".
		cmonth = c1.get(Calendar.MONTH) + 1;
		cday = c1.get(Calendar.DATE);
		Intent intent1 = getIntent();
		// Assumes the launching Intent carried extras. The "value" string is the event id used in
		// the request URL and passed on to the other screens.
		eventid = intent1.getExtras().getString("value"); // getting eventid
		UserID = SessionStore.getSessionId(context);

		listview = (ExampleContactListView) findViewById(R.id.listview);
		listview.setFastScrollEnabled(true);
		backButton = (Button) findViewById(R.id.backbtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if (Netconnection.isOnline(context)) {
					Intent i = new Intent(context, calendar.class);
					i.putExtra("cmonth", cmonth);
					i.putExtra("cyear", cyear);
					startActivity(i);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		eventtab = (Button) findViewById(R.id.myprofiletabbtn);
		eventtab.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if (Netconnection.isOnline(context)) {
					Intent i = new Intent(context, eventsnote.class);
					i.putExtra("value", eventid);
					startActivity(i);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		plus_open = (Button) findViewById(R.id.plus_open);
		plus_open.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if (Netconnection.isOnline(context)) {
					Constant.setEvent_ID(eventid);
					Constant.evenContactList = "evenContactList";
					Intent i = new Intent(context, eventcontact.class);
					startActivity(i);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				String flagfromcontaclist = "fromeventcontactLlist";
				Constant.flagfromeventcontaclist = flagfromcontaclist;
				// The tapped item's contact id is stored before the connectivity check, so
				// Constant.upload_ContactId changes even when offline.
				Constant.upload_ContactId = contactList.get(position)
						.getcontactID();
				if (Netconnection.isOnline(context)) {
					Constant.setEvent_ID(eventid);
					Constant.setEvent_contact_list_EventID(eventid);
					Intent call = new Intent(context,
							ContactDetails_View.class);
					call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					call.putExtra("contactid", Constant.upload_ContactId);
					startActivity(call);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		contactListTask = new ContactListTask();
		contactListTask.execute();
	}

	public class ContactListTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			// Dismissed in onPostExecute or in onDestroy, whichever runs first.
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Result 0 means the fetch was attempted, and the list may still be empty; 1 means
			// offline.
			if (Netconnection.isOnline(context)) {
				contactList = listthecontacts();
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result == 0) {
				// If the array was empty, IsError keeps its value from an earlier run, which is
				// false before any run.
				if (!IsError) {
					// The adapter is bound through the handler rather than here. Message 0 is the
					// only one sent.
					getContactHanler.sendEmptyMessage(0);
				} else {
					// Only this exact text redirects to eventcontact; any other error just shows
					// the toast. The toast also shows after the redirect, since finish() does not
					// return early.
					if (Message.equals("No contact found for this event")) {
						Constant.setEvent_ID(eventid);
						Constant.evenContactList = "evenContactList";
						Intent i = new Intent(context, eventcontact.class);
						startActivity(i);
						overridePendingTransition(0, 0);
						finish();
					}
					Toast.makeText(context,"Add contact that you met at this event..",Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (contactListTask != null) {
			contactListTask.cancel(true);
		}
		// Dropping a pending message keeps handleMessage from touching listview after it is set to
		// null below.
		getContactHanler.removeMessages(0);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		context = null;
		adapter = null;
		SelectEventContactsJSONResult = null;
		contactList = null;
		jsonobject = null;
		listview = null;
		// findViewById still finds the layout here, even though the listview field is already
		// null.
		RemoveView.unbindDrawables(findViewById(R.id.event_contact_list_layout));
		System.gc();

	}

	/**
	 * Built as a field on the main thread, so it runs handleMessage there. msg.what is ignored,
	 * and it binds whatever contactList the last task produced.
	 */
	Handler getContactHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter = new ExampleContactAdapter(context,
					R.layout.example_contact_item, contactList);
			listview.setAdapter(adapter);
		}
	};

	@SuppressLint({ "InlinedApi", "NewApi" })
	public List<ContactItemInterface> listthecontacts() {
		// This local UserID shadows the field and is read again from the session.
		String UserID = SessionStore.getSessionId(context);
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		list.clear();
		String SelectEventContactsURL = Constant.BASEURLAPI
				+ "SelectEventContacts/JSON?USR_ID=" + UserID + "&EVNT_ID="
				+ eventid;
		// On success the response body is read from Methods.sResponse, and the request carries
		// both the user id and the event id.
		boolean ispass = Methods.GetMethod(SelectEventContactsURL);
		try {
			if (ispass) {
				jsonobject = new JSONObject(Methods.sResponse);
				SelectEventContactsJSONResult = jsonobject
						.getJSONArray("SelectEventContactsJSONResult");
				// Each array element becomes one list item, and jsonobject is reused to hold the
				// current element.
				for (int i = 0; i < SelectEventContactsJSONResult.length(); i++) {
					jsonobject = SelectEventContactsJSONResult.getJSONObject(i);
					// These Constant fields act as scratch space for each item. After the loop
					// they hold the last item's values.
					Constant.upload_ContactId = jsonobject
							.getString("CNTCT_ID");
					IsError = jsonobject
							.getBoolean("isError");
					Message = jsonobject.getString("message");
					isPKGValid = jsonobject
							.getBoolean("isPKGValid");
					PKGMessage = jsonobject.getString("PKGMessage");
					Constant.UserNameContact = jsonobject.getString("USR_NAM");
					String UserCompanyname = jsonobject
							.getString("CNTCT_IMG_TXT_STS");
					imageurl = jsonobject.getString("CNTCT_IMG_URL");

					Constant.ComapanyNameContact = jsonobject.getString("USR_CMPNY_NM");
					// A JSON null read with getString becomes the text "null"; a value that is
					// exactly that text becomes empty.
					Constant.ComapanyNameContact = Constant.ComapanyNameContact
							.equals("null") ? "" : Constant.ComapanyNameContact;
					imageurl = imageurl.equals("null") ? "" : imageurl;
					boolean status;
					// The first letter is capitalized, so "anna" becomes "Anna". A name that is
					// empty or a single space goes to the else branch.
					if (!Constant.UserNameContact.equals("")
							&& !Constant.UserNameContact.equals(" ")
							&& Constant.UserNameContact.length() > 0) {
						Constant.UserNameContact = Constant.UserNameContact
								.substring(0, 1).toUpperCase()
								+ Constant.UserNameContact.substring(1);
						// When there is a name, status is true only if CNTCT_IMG_TXT_STS is
						// non-blank, and that text then replaces the company name in the item.
						if (!UserCompanyname.equals("")
								&& !UserCompanyname.equals(" ")
								&& UserCompanyname.length() > 0) {
							Constant.ComapanyNameContact = UserCompanyname;
							status = true;
						} else {
							status = false;
						}
					} else {
						// no name: show the card text status instead
						Constant.UserNameContact = "";
						Constant.ComapanyNameContact = UserCompanyname;
						status = true;
					}
					list.add(new ExampleContactItem(Constant.UserNameContact,
							Constant.UserNameContact, imageurl,
							Constant.ComapanyNameContact,
							Constant.upload_ContactId, status));
				}

			}
		} catch (JSONException e) {
		}
		// If a JSONException is thrown partway, the items built so far are returned. If ispass is
		// false, the list is empty.
		return list;
	}

	public void onBackPressed() {
		// When offline, it returns before super.onBackPressed, so Back only shows the alert.
		if (Netconnection.isOnline(context)) {
			Intent i = new Intent(context, calendar.class);
			i.putExtra("cmonth", cmonth);
			i.putExtra("cyear", cyear);
			startActivity(i);
			overridePendingTransition(0, 0);
			finish();
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
			return;
		}
		super.onBackPressed();
	}
}
