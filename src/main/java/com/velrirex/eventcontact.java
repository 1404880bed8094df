/*
 * Lets the user add a contact to the current event by scanning a card, importing from the local
 * contact database, or entering it by hand. Contact screens share state through static Constant
 * fields, so onCreate and onResume blank the contact fields first and the next screen starts
 * empty. Each button sets the flags its target screen reads before launching it. Navigation checks
 * connectivity, starts the next activity with no transition animation and finishes this one; Back
 * returns to calendar with the current month and year.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lanrorix.addaCard.AddaCardCapturePicture;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.Utilis;

import java.util.Calendar;

public class eventcontact extends Activity {
	String eventid;
	Button importContacts, scanCard, backButton, eventtab, addaContact;
	Calendar c1;
	int cmonth, cyear, cday;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eventcontact);
		context = this;
		// "none" is the id used when no contact is selected. The scan path below sets it to ""
		// instead.
		Constant.upload_ContactId = "none";
		Constant.UserNameContact = "";
		Constant.ComapanyNameContact = "";

		Constant.CompanyUrl = "";
		Constant.JobTittleContact = "";
		Constant.MainPhoneNoContact = "";
		Constant.MobileNoContact = "";
		Constant.HomePhoneNoContact = "";
		Constant.WorkPhoneNoContact = "";
		Constant.Email1Contact = "";
		Constant.Email2Contact = "";
		Constant.Email3Contact = "";
		Constant.HomeFaxContact = "";
		Constant.WorkFaxContact = "";

		Constant.HomeAddressContact = "";
		Constant.hmeCityContact = "";
		Constant.hmeStateContact = "";
		Constant.hmePostalContact = "";
		Constant.hmeCountryContact = "";

		Constant.WorkAddressContact = "";
		Constant.wrkCityContact = "";
		Constant.wrkStateContact = "";
		Constant.wrkPostalContact = "";
		Constant.wrkCountryContact = "";

		Constant.DOBContact = "";

		Constant.twitterUrlText = "";
		Constant.facebookUrlText = "";
		Constant.linkedUrlText = "";
		Constant.googlePlusUrlText = "";

		importContacts = (Button) findViewById(R.id.importcontactsButton);
		addaContact = (Button) findViewById(R.id.AddaContactButton);
		scanCard = (Button) findViewById(R.id.ScanCardButton);

		c1 = Calendar.getInstance();
		cyear = c1.get(Calendar.YEAR);
		// MONTH is zero-based; adding 1 gives the 1–12 value calendar receives.
		cmonth = c1.get(Calendar.MONTH) + 1;
		cday = c1.get(Calendar.DATE);

		Constant.twitterUrlText = "";
		Constant.facebookUrlText = "";
		Constant.linkedUrlText = "";
		Constant.googlePlusUrlText = "";
		// The event id comes from Constant, not from the Intent. event_contact_list sets it with
		// Constant.setEvent_ID before starting this screen.
		eventid = Constant.getEvent_ID();

		scanCard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Netconnection.isOnline(context)) {
					// Scanning clears both contact ids and marks fromEventContact.
					// AddaCardCapturePicture receives category_type 1 and addcard "eventcontact".
					Constant.addimg_ContactId = "";
					Constant.upload_ContactId = "";
					Constant.fromEventContact = "fromEventContact";
					Intent callcamera = new Intent(context,
							AddaCardCapturePicture.class);
					callcamera.putExtra("category_type", 1);
					callcamera.putExtra("addcard", "eventcontact");
					startActivity(callcamera);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		backButton = (Button) findViewById(R.id.backbtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if (Netconnection.isOnline(context)) {
					// Resets the marker that the scan path sets before returning to calendar.
					Constant.fromEventContact = "none";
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
		importContacts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (Netconnection.isOnline(context)) {
					// The database is opened only to count contacts and is closed before
					// navigating. With a count of 0, the toast shows and the screen stays.
					DatabaseHandler db = new DatabaseHandler(eventcontact.this);
					int contCount = db.getContactsCount();
					db.close();
					if (contCount > 0) {
						Intent i = new Intent(context,
								SelectEventContact.class);
						i.putExtra("value", eventid); // passing the eventid
						startActivity(i);
						overridePendingTransition(0, 0);
						finish();
					} else {
						Toast.makeText(context,
								"No contacts are available to import..",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		addaContact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// These flags are set before the connectivity check, so they change even when
				// offline.
				Constant.setEvent_ID(eventid);
				Constant.upload_ContactId = "none";
				Constant.addimg_ContactId = "0";
				Constant.flag_ContactId = "1";
				Constant.Addacontact_from_3options_events = "true";
				if (Netconnection.isOnline(context)) {
					// Unlike the scan path, the event id goes to EventContactDetails both as the
					// "value" extra and through Constant.
					Intent i = new Intent(context, EventContactDetails.class);
					i.putExtra("value", eventid);
					Constant.setEvent_ID(eventid);
					startActivity(i);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});
	}

	/**
	 * Runs after onCreate and on each return to this screen, so the shared contact fields are
	 * blanked again before super.onResume.
	 */
	protected void onResume() {
		Constant.upload_ContactId = "none";
		Constant.UserNameContact = "";
		Constant.ComapanyNameContact = "";

		Constant.CompanyUrl = "";
		Constant.JobTittleContact = "";
		Constant.MainPhoneNoContact = "";
		Constant.MobileNoContact = "";
		Constant.HomePhoneNoContact = "";
		Constant.WorkPhoneNoContact = "";
		Constant.Email1Contact = "";
		Constant.Email2Contact = "";
		Constant.Email3Contact = "";
		Constant.HomeFaxContact = "";
		Constant.WorkFaxContact = "";

		Constant.HomeAddressContact = "";
		Constant.hmeCityContact = "";
		Constant.hmeStateContact = "";
		Constant.hmePostalContact = "";
		Constant.hmeCountryContact = "";

		Constant.WorkAddressContact = "";
		Constant.wrkCityContact = "";
		Constant.wrkStateContact = "";
		Constant.wrkPostalContact = "";
		Constant.wrkCountryContact = "";

		Constant.DOBContact = "";

		Constant.twitterUrlText = "";
		Constant.facebookUrlText = "";
		Constant.linkedUrlText = "";
		Constant.googlePlusUrlText = "";
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
		context = null;
		// Unbinding uses findViewById after super.onDestroy, and context is already null here.
		RemoveView.unbindDrawables(findViewById(R.id.event_contact_layout));
		System.gc();
	}

	@SuppressLint("NewApi")
	public void onBackPressed() {
		// When offline, only the alert shows and super.onBackPressed is not called, so the screen
		// stays.
		if (Netconnection.isOnline(context)) {
			Constant.fromEventContact = "none";
			Intent i = new Intent(context, calendar.class);
			i.putExtra("cmonth", cmonth);
			i.putExtra("cyear", cyear);
			startActivity(i);
			overridePendingTransition(0, 0);
			finish();
			super.onBackPressed();
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
	}
}
