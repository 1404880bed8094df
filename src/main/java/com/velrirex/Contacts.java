/*
 * Shows the contacts hub screen with four buttons. On create and again on every resume, it blanks
 * the shared Constant fields that hold the add-contact form, so each visit starts with an empty
 * form. Scan, import and add each require Netconnection.isOnline, set the shared Constant flags
 * for the next screen, start that screen with transitions off and finish this one. Back, from the
 * button or the system key, picks a destination from Constant.followupContactList and
 * Constant.flagfromcontaclist and clears the flag it acted on.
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

import com.lanrorix.scancard.ScanCapturePicture;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.Utilis;
import com.nordator.scroller.ContactData;
import com.beldara.view.ContactListActivity;

import java.util.ArrayList;

public class Contacts extends Activity{
	Button backButton,addaContact,scanCard,importContacts;
	Context context;
	 

	public static ArrayList<ContactData>  conData = new ArrayList<ContactData>(); 
	
	private ArrayList<String> list;	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts);
		context = this;

		  backButton = (Button) findViewById(R.id.backbutton);
		  
		  importContacts=(Button) findViewById(R.id.importcontactsButton);
		
		  addaContact= (Button) findViewById(R.id.AddaContactButton);
		  
		  scanCard =(Button) findViewById(R.id.ScanCardButton);
		 
		  // Reset to "none" on each creation. The add button sets it to "none" again, while the
		  // scan button sets it to an empty string, so the next screen sees different values
		  // depending on the path taken.
		  Constant.upload_ContactId="none";

		  //Add a contact details page
		  Constant.UserNameContact = ""; 
		  Constant.ComapanyNameContact="";
		  Constant.JobTittleContact="";
		  Constant.CompanyUrl = ""; 
		  Constant.MainPhoneNoContact = "";
		  Constant.MobileNoContact = "";
		  Constant.HomePhoneNoContact = "";
		  Constant.WorkPhoneNoContact = "";		
		  Constant.Email1Contact = "";
		  Constant.Email2Contact = "";
		  Constant.Email3Contact = "";
		  Constant.HomeFaxContact = "";
		  Constant.WorkFaxContact = "";
		  Constant.HomeAddressContact= "";
		  Constant.hmeCityContact = "";
		  Constant.hmeStateContact="";
		  Constant.hmePostalContact = "";
		  Constant.hmeCountryContact = "";
		  Constant.WorkAddressContact = "";
		  Constant.wrkCityContact = "";
		  Constant.wrkStateContact = "";
		  Constant.wrkPostalContact = "";
		  Constant.wrkCountryContact = "";
		  Constant.DOBContact = "";
		  Constant.twitterUrlText= "";
		  Constant.facebookUrlText= "";
		  Constant.linkedUrlText= "";
		  Constant.googlePlusUrlText= "";
		  
		  // Clears myCardsFlag, addimg_ContactId and upload_ContactId to empty strings and marks
		  // fromEventContact before startActivity, so the globals are in place when the capture
		  // screen starts. The intent carries addcard="scan" and category_type=1.
		  scanCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Netconnection.isOnline(context)){	
						Constant.myCardsFlag="";
						Constant.addimg_ContactId="";
						Constant.upload_ContactId="";
						Constant.fromEventContact="fromScanacard";
						System.gc();
						Intent callcamera = new Intent(context, ScanCapturePicture.class);
						 String fromAddCard="scan";
						 callcamera.putExtra("addcard",fromAddCard);
						 callcamera.putExtra("category_type", 1);
						 // The call after startActivity is the one that suppresses the switch
						 // animation. The platform applies overridePendingTransition to the
						 // transition started immediately before it.
						 Contacts.this.overridePendingTransition(0, 0);
						 startActivity(callcamera);
						 Contacts.this.overridePendingTransition(0, 0);
				 		 finish(); 
			 		
					} else{
						Utilis.GeneralAlertMessage(context, "No Coverage");
					}
				}
			});	

		 // Unlike the system back key, this button is gated on connectivity; offline it shows an
		 // alert and stays. Branch order matters: if followupContactList is true and
		 // flagfromcontaclist also matches, it goes to DashBoard, clears only followupContactList
		 // and leaves flagfromcontaclist as it was.
		 backButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) {		
					
					if(Netconnection.isOnline(context)){					
					if(Constant.followupContactList){
						Constant.setFollowupContactList(false);
						 Intent explicitIntent = new Intent(context, DashBoard.class);
						 startActivity(explicitIntent);
						 Contacts.this.overridePendingTransition(0, 0);
				 		 finish();
					 } else if(Constant.flagfromcontaclist=="fromcontaclist"){
						 Constant.flagfromcontaclist="none";
						 Constant.myCardsFlag="";
						 Intent explicitIntent1 = new Intent(context, ContactListActivity.class);
						 startActivity(explicitIntent1);
						 Contacts.this.overridePendingTransition(0, 0);
				 		 finish();
			        } else{
			        	Intent explicitIntent = new Intent(context, DashBoard.class);
						 startActivity(explicitIntent);
						 Contacts.this.overridePendingTransition(0, 0);
				 		 finish();
			        }
			      } else{
						Utilis.GeneralAlertMessage(context, "No Coverage");
					}
				}				 
			});
		 
		 importContacts.setOnClickListener(new View.OnClickListener()
			{		
				public void onClick(View v) {			
					if(Netconnection.isOnline(context)){
					 // Warns before NordaTorViewActivity opens, since the contact sync runs
					 // there.
					 Toast.makeText(context, "Will take a few seconds to sync all your contacts. Please hold on", Toast.LENGTH_LONG).show();
					
					 // finish() follows startActivity, so this hub leaves the back stack and the
					 // long toast stays visible over the next screen.
					 Intent explicitIntent = new Intent(context, NordaTorViewActivity.class);
					 startActivity(explicitIntent);
					 Contacts.this.overridePendingTransition(0, 0);
			 		 finish();				
					} else{
						Utilis.GeneralAlertMessage(context, "No Coverage");
					}
				}
			});	
		 
		 // Marks the add path with setAddacontact_from_3options(true), addimg_ContactId "0" and
		 // upload_ContactId "none", all set before startActivity runs.
		 addaContact.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) {
					
					if(Netconnection.isOnline(context)){	
						Constant.EventconDetailsImage="none";
						Constant.setAddacontact_from_3options(true);
						 Intent explicitIntent = new Intent(context, ContactDetails.class);
						 Constant.upload_ContactId="none";
						 Constant.addimg_ContactId="0";
						 startActivity(explicitIntent);
						 Contacts.this.overridePendingTransition(0, 0);
				 		 finish(); 
							
					} else{
						Utilis.GeneralAlertMessage(context, "No Coverage");
					}
					
				}
			});	
		
	}

	/**
	 * Repeats the 28 blank assignments from onCreate, because an activity that returns to the
	 * foreground without being recreated skips onCreate. Without this, fields typed on a later
	 * screen would still be set here.
	 */
	@Override
	protected void onResume() {
		Constant.UserNameContact = ""; 
		Constant.ComapanyNameContact="";
		Constant.JobTittleContact="";
		Constant.CompanyUrl = ""; 
		Constant.MainPhoneNoContact = "";
		Constant.MobileNoContact = "";
		Constant.HomePhoneNoContact = "";
		Constant.WorkPhoneNoContact = "";		
		Constant.Email1Contact = "";
		Constant.Email2Contact = "";
		Constant.Email3Contact = "";
		Constant.HomeFaxContact = "";
		Constant.WorkFaxContact = "";
		Constant.HomeAddressContact= "";
		Constant.hmeCityContact = "";
		Constant.hmeStateContact="";
		Constant.hmePostalContact = "";
		Constant.hmeCountryContact = "";
		Constant.WorkAddressContact = "";
		Constant.wrkCityContact = "";
		Constant.wrkStateContact = "";
		Constant.wrkPostalContact = "";
		Constant.wrkCountryContact = "";
		Constant.DOBContact = "";
		Constant.twitterUrlText= "";
		Constant.facebookUrlText= "";
		Constant.linkedUrlText= "";
		Constant.googlePlusUrlText= "";
		
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	/**
	 * Drops the context reference and unbinds drawables from the root layout once the activity is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {		
		super.onDestroy();		
		context=null;
		RemoveView.unbindDrawables(findViewById(R.id.contactlayout));
		System.gc();
	}

	/**
	 * Same three-way routing as the back button, but with no connectivity check. Each branch calls
	 * finish() before super.onBackPressed, which also finishes the activity.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		
		if(Constant.followupContactList){
			Constant.setFollowupContactList(false);
			 Intent explicitIntent = new Intent(context, DashBoard.class);
			 startActivity(explicitIntent);
			 Contacts.this.overridePendingTransition(0, 0);
	 		 finish();
		 } else if(Constant.flagfromcontaclist=="fromcontaclist"){
			 Constant.flagfromcontaclist="none";
			 Constant.myCardsFlag="";
			 Intent explicitIntent1 = new Intent(context, ContactListActivity.class);
			 startActivity(explicitIntent1);
			 Contacts.this.overridePendingTransition(0, 0);
	 		 finish();
        } else{
        	Intent explicitIntent = new Intent(context, DashBoard.class);
			 startActivity(explicitIntent);
			 Contacts.this.overridePendingTransition(0, 0);
	 		 finish();
        }

		super.onBackPressed();
	}
	
	
	
}
