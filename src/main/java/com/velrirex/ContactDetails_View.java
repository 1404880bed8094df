/*
 * Shows one contact's details and profile images, fetched from the server for the id in
 * Constant.upload_ContactId, and lets the user call a number, edit the contact, add notes or
 * meet-at events, or delete it. onCreate binds the views and starts GetContactDetailGetTask, whose
 * background call writes each field into static Constant fields. getcontactContactHanler then
 * copies those fields into the views on the main thread and hides rows whose value is empty.
 * onResume clears the shared static userimageitems list and starts getuserprofileimage, which
 * fills the list and posts POST_DEAL and DISMISS to mHandler so the gallery gets a fresh adapter.
 * Delete and back, both the button and the system key, reset the Constant ids and flags before
 * opening another screen and finishing this one.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorix.download.cache.ImageLoader;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.items.ContactImageUploadItems;
import com.velrirex.testing.items.GetContactImageItems;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.view.ContactListActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HandlerLeak check is silenced for the anonymous Handler fields below, which hold a reference
 * to this activity while their messages wait in the queue.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class ContactDetails_View extends Activity{
	
	// Set to this activity in onCreate and set to null in onDestroy; dialogs, toasts and intents
	// built later read it from here.
	private Context context;
	// Passed to Constant.setMetatEventID just before the meet-at button opens ContactmetAt; that
	// is the only place this class reads it.
	public String EVNT_ID;
	// Filled from the session in onCreate and sent as USR_ID in the delete request;
	// calldeletecontact then overwrites it with the USR_ID that the server returns.
	private String UserID;
	// Seeded with today's date in onCreate, so the date picker opens on today until onDateSet
	// stores the chosen date here.
	private int mDay,mMonth,mYear;
	
	
	public ImageView mobilePh,mainPh,homePh,workPh;
	private JSONObject jsonobject;
	
	// Static, so the get-contact flags keep their last values across instances; if a later parse
	// fails before these keys are read, the old values stay.
	private static boolean IsError1;
	private static String Message1;
	private static boolean isPKGValid;
	private static String PKGMessage; 
	// Written by calldeletecontact and read on the main thread right after it returns, to decide
	// between deleting the local row and showing Message.
	private static boolean IsError;
	private static String Message;
	
	RelativeLayout CompanyUrl_layout,Job_layout;
	
	/*--------------------------------------fOR EXPAND FILED-------------------------------------------------------------*/
	int setlines;
	// Number of extra lines the work address gets when expanded, derived from its length in
	// getcontactContactHanler; setlines plays the same role for the home address.
	int setlines_work;
	public ImageView work_expand,home_expand, work_expand_up, home_expand_up;
	public TextView workaddresstitle;
	TextView contact_details;
	
	/*------------------------------------------For Delete function------------------------------------------------------*/
	Button delete;	
	// progressDialog is shared by the delete flow and GetContactDetailGetTask; dialog belongs to
	// mHandler's SHOW and DISMISS cases.
	private ProgressDialog progressDialog,dialog;
	Dialog packageDialog1;
	
	public TextView Fax;
	
	private TextView CompanyName;
	private TextView CompanyUrl;
	private TextView JobTittle;

	private TextView MainPhoneNum;
	private TextView MobilePhoneNum;
	private TextView HomePhoneNum;
	private TextView WorkPhoneNum;
	private TextView Email1;
	private TextView Email2;
	private TextView Email3;
	public TextView WorkAddress;
	public TextView Workcity;
	public TextView Workstate;
	public TextView Workpost;
	public TextView Workcountry;

	public TextView DOB;
	public RelativeLayout DOB_layout;
	
	public TextView HomeAddress;
	public TextView Homecity;
	public TextView Homestate;
	public TextView Homepost;
	public RelativeLayout Homecountry_layout;
	
	public RelativeLayout Fax_layout;

	public RelativeLayout  Homepost_layout, Homestate_layout, Homecity_layout, HomeAddress_layout;
	public RelativeLayout MainPhoneNum_layout, MobilePhoneNum_layout, HomePhoneNum_layout, WorkPhoneNum_layout, Email1_layout, Email2_layout, Email3_layout, WorkAddress_layout,Workcity_layout, Workstate_layout ,  Workpost_layout, Workcountry_layout;

	public TextView Homecountry;
	// Status text taken from the last entry of the image list in the get-contact reply; it is
	// shown as the name when the reply has no name.
	private static String CNTCT_IMG_TXT_STS = "";
	
	// Message codes handled by mHandler's switch; each case also removes any queued copies of its
	// own code.
	private static final int SHOW = 0;
	private static final int DISMISS = 1;
	private static final int NO_DEAL = 2;
	private static final int POST_DEAL = 3;
	// Stops onResume from starting a second image load while one is running; LoadUserprofileImages
	// sets it back to false when it ends.
	private boolean mResume_Flage = false;
	
	
	
	String flagContactList,msg;
	
	String msg_image;
	 // Static copies of the stored contact's fields, filled in onCreate from the Constant values
	 // that getContact2constants leaves behind.
	 public static String update_nickname, update_fullname, update_imageurl, update_companyname, update_id,update_cs;
	
	TextView UserName;
	TextView txtTitle, txtTitle1;
	Button  addNotes,backButton,followUp;
	private Button metatbtn_addacard;
	
	// The only id for which onCreateDialog returns a dialog.
	static final int DATE_DIALOG_ID = 0;
	
	JSONObject j;
	
	ImageView contactsPicture;
	
	private ImageView leftArrowImageView, rightArrowImageView;
	
	// Static and shared: onResume creates or clears it, the background image load appends to it,
	// and the adapter and arrow buttons read it on the main thread.
	public static ArrayList<GetContactImageItems> userimageitems = null;
	// Index of the gallery item currently selected; the arrow buttons keep it between 0 and
	// userimageitems.size() - 1.
	private int selectedImagePosition = 0;
	private Gallery gallery;
	
	ContactImageUploadItems addimage_contactid;
	String contact_id;
	
	public boolean IsError12;
	
	String IsImage;
	private EfficientAdapter Adapter;
	public static byte[] bytedata;
	
	String find_HomeLength;
	
	
	public ImageView Emaildeletebtn,Email2deletebtn,Email3deletebtn,Phonenumdeletebtn, mobiledelete, workdelete, homedelete, workFaxDelete, homeFaxDelete;
	public RelativeLayout workFax_layout;
	
	public ImageView ContactImageUpload;
	public TextView workFax;
	
	Button editdetails;
	
	JSONArray array,arrayupdate;
	JSONArray responseArray;
	
	 public TextView UrlText;
	 
	 TextView linkedintxt;
	 TextView twittertxt;
	 TextView facebooktxt;
	 TextView  googleplustxt;
	 
	 LinearLayout social_layout;
	 RelativeLayout twt_layout;
	 RelativeLayout fb_layout;
	 RelativeLayout link_layout;
	 RelativeLayout google_layout;
	 public boolean phonenumbtn;
	 
	 
	 // Screen size in pixels; width picks the length threshold above which an address gets an
	 // expand arrow.
	 int height, width;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixed to portrait, so the activity is not rebuilt by rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = ContactDetails_View.this;
		setContentView(R.layout.contactdetails_view);	
		// Cleared on each create and again on each resume; the image load sets it to "1" once it
		// has found an image.
		IsImage = "";
		
		// Read once here; the address line-count rules later compare width against a few exact
		// pixel widths.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		
		
		
		work_expand = (ImageView)findViewById(R.id.work_expand);
		home_expand = (ImageView)findViewById(R.id.home_expand);
		work_expand_up = (ImageView)findViewById(R.id.work_expand_up);
		home_expand_up = (ImageView)findViewById(R.id.home_expand_up);
		workaddresstitle = (TextView)findViewById(R.id.workaddresstitle);
		contact_details = (TextView)findViewById(R.id.eventnametitle);
		social_layout = (LinearLayout)findViewById(R.id.social_layout);
		
		// All four call icons start hidden; getcontactContactHanler shows each one only when its
		// number is not empty.
		mainPh = (ImageView)findViewById(R.id.mycards_maincall_button);
		mainPh.setVisibility(View.GONE);
		
		mobilePh = (ImageView)findViewById(R.id.mycards_mobilecall_button);
		mobilePh.setVisibility(View.GONE);
		
		workPh = (ImageView)findViewById(R.id.mycards_workcall_button);
		workPh.setVisibility(View.GONE);
		
		
		
		homePh = (ImageView)findViewById(R.id.mycards_homecall_button);
		homePh.setVisibility(View.GONE);
		
		editdetails = (Button)findViewById(R.id.button2);
		// Edit clears the cached contact fields but not the ids, so Constant.upload_ContactId
		// still holds the id that is handed to ContactDetails as "contactid".
		editdetails.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Constant.ContactDetailsTextFlag = "0";
				 
				 if (Netconnection.isOnline(ContactDetails_View.this)) {
					 
					 clearconstantvariables();
					 
					 Intent call = new Intent(context, ContactDetails.class);
					 call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 String contactid1 = Constant.upload_ContactId;
					 call.putExtra("contactid", contactid1);
					 startActivity(call);
					 overridePendingTransition(0, 0);
					ContactDetails_View.this.finish();
					
				 }else{
						Toast.makeText(context, "No Coverage",Toast.LENGTH_SHORT).show();
					} 
				
			}
		});
		
		// The arrays start empty here; the delete click replaces array with a one-element request
		// body.
		addimage_contactid = new ContactImageUploadItems();
		UserID = SessionStore.getSessionId(context);
		array = new JSONArray();
		arrayupdate = new JSONArray();
		
		UserName = (TextView) findViewById(R.id.mycards_name);
		CompanyName = (TextView) findViewById(R.id.mycards_company);
		
		CompanyUrl = (TextView)  findViewById(R.id.mycards_company_url);
		CompanyUrl_layout = (RelativeLayout) findViewById(R.id.mycards_company_url_layout);
		
		JobTittle = (TextView) findViewById(R.id.mycards_job_view);
		Job_layout  = (RelativeLayout) findViewById(R.id.mycards_company_job_layout);
		
		
		twt_layout = (RelativeLayout) findViewById(R.id.twitterlayid);
		fb_layout = (RelativeLayout) findViewById(R.id.facebooklayid);
		link_layout = (RelativeLayout) findViewById(R.id.linkedlayid);
		google_layout = (RelativeLayout) findViewById(R.id.googlepluslayid);
		
		

		MainPhoneNum = (TextView) findViewById(R.id.mycards_mainphonenum);
		MainPhoneNum_layout = (RelativeLayout) findViewById(R.id.mycards_mainphonenum_layout);

		MobilePhoneNum = (TextView) findViewById(R.id.mycards_mobilephonenum);
		MobilePhoneNum_layout = (RelativeLayout) findViewById(R.id.mycards_mobilephonenum_layout);

		HomePhoneNum = (TextView) findViewById(R.id.mycards_homephonenum);
		HomePhoneNum_layout = (RelativeLayout) findViewById(R.id.mycards_homephonenum_layout);

		WorkPhoneNum = (TextView) findViewById(R.id.mycards_workphonenum);
		WorkPhoneNum_layout = (RelativeLayout) findViewById(R.id.mycards_workphonenum_layout);

		Email1 = (TextView) findViewById(R.id.mycards_email1);
		Email1_layout = (RelativeLayout) findViewById(R.id.mycards_email1_layout);

		
		Email2 = (TextView) findViewById(R.id.mycards_email2);
		Email2_layout = (RelativeLayout) findViewById(R.id.mycards_email2_layout);

		
		Email3 = (TextView) findViewById(R.id.mycards_email3);
		Email3_layout = (RelativeLayout) findViewById(R.id.mycards_email3_layout);

		
		Fax = (TextView) findViewById(R.id.mycards_fax);
		Fax_layout = (RelativeLayout) findViewById(R.id.mycards_fax_layout);

		workFax = (TextView)findViewById(R.id.workfaxid);
		workFax_layout = (RelativeLayout)findViewById(R.id.workfaxid_layout);
		
		
		WorkAddress = (TextView) findViewById(R.id.mycards_address);
		WorkAddress_layout = (RelativeLayout) findViewById(R.id.mycards_address_layout);
				
		Workcity = (TextView) findViewById(R.id.City);
		Workcity_layout = (RelativeLayout) findViewById(R.id.City_layout);
		
		Workstate = (TextView) findViewById(R.id.State);
		Workstate_layout = (RelativeLayout) findViewById(R.id.State_layout);
		
		Workpost = (TextView) findViewById(R.id.Post);
		Workpost_layout=(RelativeLayout) findViewById(R.id.Post_layout);
		
		Workcountry = (TextView) findViewById(R.id.Country);
		Workcountry_layout = (RelativeLayout) findViewById(R.id.Country_layout);
		
		DOB = (TextView) findViewById(R.id.mycards_dod);
		DOB_layout = (RelativeLayout) findViewById(R.id.mycards_dod_layout);
		
		HomeAddress = (TextView) findViewById(R.id.mycards_address1);
		HomeAddress_layout = (RelativeLayout) findViewById(R.id.mycards_address1_layout);
		
		Homecity = (TextView) findViewById(R.id.City1);
		Homecity_layout = (RelativeLayout) findViewById(R.id.City1_layout);
		
		
		Homestate = (TextView) findViewById(R.id.State1);
		Homestate_layout = (RelativeLayout) findViewById(R.id.State1_layout);

		
		Homepost = (TextView) findViewById(R.id.Post1);
		Homepost_layout = (RelativeLayout) findViewById(R.id.Post1_layout);

		
		Homecountry = (TextView) findViewById(R.id.Country1);
		Homecountry_layout = (RelativeLayout) findViewById(R.id.Country1_layout);
		
		twittertxt = (TextView) findViewById(R.id.TwitterTxt);
		facebooktxt = (TextView) findViewById(R.id.FacebookTxt);
		linkedintxt = (TextView) findViewById(R.id.LinkedInTxt);
		googleplustxt = (TextView) findViewById(R.id.GoogleTxt);
		
		
		
		// Snapshot of the id at create time; the database read below uses this value even if the
		// Constant id changes later.
		contact_id = Constant.upload_ContactId;
		
		// Emptied first, so update_imageurl is "" whenever the database branch below is skipped,
		// while the other update_ fields keep whatever values they last held.
		update_imageurl ="";
		
		if (!Constant.isAddacontact_from_3options()) {
			// Load the stored contact into the constants
			
			DatabaseHandler db3 = new DatabaseHandler(this);
			// The handler is closed straight after the single read; the copy into update_ fields
			// below depends on getContact2constants having filled the Constant values.
			db3.getContact2constants(contact_id);
			db3.close();
			update_nickname=Constant.nn;
			update_fullname=Constant.fn;
			update_imageurl=Constant.im;
			update_companyname= Constant.cn;
			update_id=Constant.id;
			update_cs= Constant.cs;
		}
		
		metatbtn_addacard = (Button) findViewById(R.id.socialbtn);
		metatbtn_addacard
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// "none" marks a contact that has no id yet, so the meet-at screen cannot
						// open until the contact has been saved.
						if (Constant.upload_ContactId != null
								&& !Constant.upload_ContactId
										.equals("none")) {
							
							// A non-"0" addimg_ContactId replaces upload_ContactId, so the id
							// recorded by the image step wins; the check below runs again because
							// that id could itself be "none".
							if (Constant.addimg_ContactId != null
									&& !Constant.addimg_ContactId
											.equals("0")) {
								Constant.upload_ContactId = Constant.addimg_ContactId;
							}
							if (Constant.upload_ContactId != null
									&& !Constant.upload_ContactId
											.equals("none")) {
								
								if (Netconnection.isOnline(ContactDetails_View.this)) {
									String contactid = Constant.upload_ContactId;
									Intent call_metat = new Intent(
											context,
											ContactmetAt.class);
									call_metat
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									call_metat.putExtra(
											"contactid",
											contactid);
									// The event id is stored in Constant before the activity
									// starts, so ContactmetAt reads it from there, while the
									// contact id travels as an extra.
									Constant.setMetatEventID(EVNT_ID);
									startActivity(call_metat);
									overridePendingTransition(0, 0);
									ContactDetails_View.this.finish();
									
								}else{
									Toast.makeText(context, "No Coverage",Toast.LENGTH_SHORT).show();
								}
								
							}else{
								Utilis.ShowToastMessage("Please update the details first and then add events",
										context);
							}
							
						}else{
							Utilis.ShowToastMessage("Please update the details first and then add events",
									context);
						}

					}
				});
		
		
		// Without a saved id no fetch runs, and every field keeps the text and visibility it has
		// in the layout.
		if (Constant.upload_ContactId != null
				&& !Constant.upload_ContactId
						.equals("none"))
			new GetContactDetailGetTask().execute();
			
		
		
		// Addresses start collapsed to one line. Expanding uses setlines_work + 1: a 40-character
		// address on a 480-pixel screen gives 40 / 13 = 3, so it opens to 4 lines.
		WorkAddress.setLines(1);
		work_expand.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WorkAddress.setLines(setlines_work+1);
				work_expand.setVisibility(View.GONE);
				work_expand_up.setVisibility(View.VISIBLE);
			}
		});
		
		// Collapsing swaps the arrows back and returns the address to a single line.
		work_expand_up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WorkAddress.setLines(1);
				work_expand.setVisibility(View.VISIBLE);
				work_expand_up.setVisibility(View.GONE);
			}
		});
		
		HomeAddress.setLines(1);
		home_expand.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule for the home address: setlines is computed from its length when the
				// data arrives, and 0 before that, which opens the address to 1 line.
				HomeAddress.setLines(setlines+1);
				home_expand.setVisibility(View.GONE);
				home_expand_up.setVisibility(View.VISIBLE);
			}
		});
		
		home_expand_up.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeAddress.setLines(1);
				home_expand.setVisibility(View.VISIBLE);
				home_expand_up.setVisibility(View.GONE);
			}
		});
		
		
		delete = (Button)findViewById(R.id.button3);
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				packageDialog1 = new Dialog(context);
				packageDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
				packageDialog1.setContentView(R.layout.delete_event_window);
				// A fully transparent background, so only the layout's own drawing shows around
				// the dialog.
				packageDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
				packageDialog1.setCancelable(true);
				
				Button submit = (Button)packageDialog1.findViewById(R.id.yes_delete_event);
				((TextView)packageDialog1.findViewById(R.id.txtTitle11)).setText(" Are you sure you want to delete the contact?");
				
				
				submit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(Netconnection.isOnline(context)){
								
							try {
								// The request body is a JSON array with one object, for example
								// [{"CNTCT_ID":"42","USR_ID":"7"}]; if a put throws, the exception
								// is swallowed and the array holds what was built before it.
								j = new JSONObject();
								array = new JSONArray();
								j.put("CNTCT_ID", Constant.upload_ContactId);
								j.put("USR_ID", UserID);
								array.put(j);
							} catch (Exception e) {
							}
							// The request runs off the UI thread. The contact is deleted here only once
							// the server has deleted it; otherwise it stays and the reason is shown.
							progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
							// The network call runs on this thread; the database delete and the UI
							// updates are posted back with runOnUiThread because they touch views
							// and the toast.
							new Thread(new Runnable() {
								public void run() {
									calldeletecontact();
									runOnUiThread(new Runnable() {
										public void run() {
											progressDialog.dismiss();
											if(!IsError){
												DatabaseHandler db1 = new DatabaseHandler(ContactDetails_View.this);
												db1.deleteContact(Constant.upload_ContactId);
												db1.close();
											
												// deleteContactHanler resets the Constant ids and
												// leaves the screen; it runs only after the local
												// row is gone.
												deleteContactHanler.sendEmptyMessage(0);
											}else{
												Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							}).start();
									
						} else {
							Toast.makeText(context, "No Coverage",
									Toast.LENGTH_SHORT).show();
						}
						// The dialog closes at once, in both branches, while the request is still
						// running.
						packageDialog1.dismiss();
					}
				});
						
						Button cancel = (Button)packageDialog1.findViewById(R.id.no_delete_event);
						cancel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								packageDialog1.dismiss();
							}
						});
					
				packageDialog1.show();
			}
		});
		
		
		
		// Secondary rows start hidden; the handler shows them again when their values are not
		// empty.
		HomePhoneNum.setVisibility(View.GONE);
		WorkPhoneNum.setVisibility(View.GONE);
		Email2.setVisibility(View.GONE);
		Email3.setVisibility(View.GONE);
		
		

		// Today's date seeds mYear, mMonth and mDay for the date picker.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);	
		
		// These checks run before the background fetch has finished, so they see only the text
		// that the layout sets; the handler applies the real visibility later.
		if(MainPhoneNum.getText().toString().trim().length() == 0){
			
			mainPh.setVisibility(View.GONE);
			
		}
		else{
			mainPh.setVisibility(View.VISIBLE);
			
		}
		if(MobilePhoneNum.getText().toString().trim().length() != 0){
			
			MobilePhoneNum.setVisibility(View.VISIBLE);
		}
		if(HomePhoneNum.getText().toString().trim().length() != 0){
			
			HomePhoneNum.setVisibility(View.VISIBLE);
		}
		if(WorkPhoneNum.getText().toString().trim().length() != 0){
			
			WorkPhoneNum.setVisibility(View.VISIBLE);
		}
		if(Email2.getText().toString().trim().length() != 0){
			
			Email2.setVisibility(View.VISIBLE);
		}
		if(Email3.getText().toString().trim().length() != 0){
			
			Email3.setVisibility(View.VISIBLE);
		}
		
		if(Fax.getText().toString().trim().length() != 0){
			Fax.setVisibility(View.VISIBLE);
		}
		
		
		
		// Notes follow the same id rules as the meet-at button, but the id is passed only as the
		// "contactid" extra.
		addNotes = (Button)findViewById(R.id.notesbtn);
		addNotes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (Constant.upload_ContactId != null
						&& !Constant.upload_ContactId
								.equals("none")) {

					if (Constant.addimg_ContactId != null
							&& !Constant.addimg_ContactId
									.equals("0")) {
						Constant.upload_ContactId = Constant.addimg_ContactId;
					}

					if (Constant.upload_ContactId != null
							&& !Constant.upload_ContactId
									.equals("none")) {

						String contactid = Constant.upload_ContactId;
						if (Netconnection.isOnline(ContactDetails_View.this)) {
							Intent explicitIntent = new Intent(context,
									ContactListNotes.class);
							explicitIntent.putExtra("contactid", contactid);
							startActivity(explicitIntent);
							overridePendingTransition(0, 0);
							ContactDetails_View.this.finish();
						} else {
							Toast.makeText(context, "No Coverage",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Utilis.ShowToastMessage(
								"Please update the details first and then add notes", context);
					}
				} else {
					Utilis.ShowToastMessage(
							"Please update the details first and then add notes", context);
				}
				
			}
		});
		
		// Mirrors onBackPressed. The branches are tried in order: follow-up list, no id yet, the
		// add-contact path, the contact-list flag, the event-contact-list flag, and otherwise
		// Contacts. Every branch resets imageIs, both ids and notesFlag.
		backButton = (Button)findViewById(R.id.backbtn);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				clearconstantvariables();
				
					
					if (Constant.isFollowupContactList()) {
						Constant.imageIs = "";
						Constant.addimg_ContactId="0";
						Constant.upload_ContactId = "none";
						Constant.notesFlag = "";
						Constant.setFollowupContactList(false);
						// This branch alone starts Contacts without FLAG_ACTIVITY_NEW_TASK; it
						// also clears the follow-up flag so the next back press does not take this
						// route again.
						Intent toactiveacct = new Intent(context, Contacts.class);
						startActivity(toactiveacct);
						overridePendingTransition(0, 0);
						ContactDetails_View.this.finish();
					}
					else if ((Constant.addimg_ContactId != null && Constant.addimg_ContactId.equals("0")) ||
							 (Constant.upload_ContactId != null && Constant.upload_ContactId.equals("none")))
					{
						Constant.imageIs = "";
						Constant.addimg_ContactId="0";
						Constant.upload_ContactId = "none";
						Constant.notesFlag = "";
						Constant.setAddacontact_from_3options(false);
						
						Intent toactiveacct1 = new Intent(context, Contacts.class);
						toactiveacct1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(toactiveacct1);
						overridePendingTransition(0, 0);
						ContactDetails_View.this.finish();
					}
					else if (Constant.isAddacontact_from_3options()) {
						Constant.imageIs = "";
						Constant.addimg_ContactId="0";
						Constant.upload_ContactId = "none";
						Constant.notesFlag = "";
						Constant.setAddacontact_from_3options(false);
						Intent toactiveacct1 = new Intent(context, ContactListActivity.class);
						toactiveacct1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(toactiveacct1);
						overridePendingTransition(0, 0);
						ContactDetails_View.this.finish();
						
					}
					else if (Constant.flagfromcontaclist != null
							&& Constant.flagfromcontaclist
									.equals("fromcontactLlist")) {
						Constant.imageIs = "";
						Constant.addimg_ContactId="0";
						Constant.upload_ContactId = "none";
						Constant.notesFlag = "";
						Intent explicitIntent = new Intent(context,
								ContactListActivity.class);
						explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						ContactDetails_View.this.finish();
					} else if(Constant.flagfromeventcontaclist != null && Constant.flagfromeventcontaclist.equals("fromeventcontactLlist")) {
						Constant.imageIs = "";
						Constant.addimg_ContactId="0";
						Constant.upload_ContactId = "none";
						Constant.notesFlag = "";
						// The event-list flag is set to "none" before leaving, so a later visit
						// that did not come from the event list does not route back there.
						Constant.flagfromeventcontaclist = "none";
						Intent explicitIntent = new Intent(context, event_contact_list.class);
						explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The event list gets back the event id it was opened with, under the
						// extra key "value".
						explicitIntent.putExtra("value", Constant.getEvent_contact_list_EventID());
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						ContactDetails_View.this.finish();
					}
					else {
						Constant.imageIs = "";
						Constant.addimg_ContactId="0";
						Constant.upload_ContactId = "none";
						Constant.notesFlag = "";
						Intent explicitIntent = new Intent(context,
								Contacts.class);
						explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						ContactDetails_View.this.finish();
					}
			
			}
		});
		
		
		Constant.ContactDetailsTextFlag = "0";
		
		// Each call icon dials the number text shown in its row as a tel: URI with ACTION_CALL; on
		// Android this action needs the CALL_PHONE permission, or startActivity throws.
		mainPh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String phoneCallUri = "tel:"+ MainPhoneNum.getText().toString();
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri)); 
				startActivity(phoneCallIntent);
				overridePendingTransition(0, 0);
				
			}
		});
		mobilePh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String phoneCallUri = "tel:"+ MobilePhoneNum.getText().toString();
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri)); 
				startActivity(phoneCallIntent);
				overridePendingTransition(0, 0);
				
			}
		});
		workPh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String phoneCallUri = "tel:"+ WorkPhoneNum.getText().toString();
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri)); 
				startActivity(phoneCallIntent);
				
			}
		});
		homePh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String phoneCallUri = "tel:"+ HomePhoneNum.getText().toString();
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri)); 
				startActivity(phoneCallIntent);
				overridePendingTransition(0, 0);
				
			}
		});
		
	}

	
	// Empties every contact field that CallAPIforGetContactdetail fills, so the next screen does
	// not show this contact's data; ids and navigation flags are left alone.
	public void clearconstantvariables(){
		Constant.UserNameContact = "";
 		Constant.ComapanyNameContact = "";
 		Constant.CompanyUrl = "";
 		Constant.JobTittleContact = "";
 		Constant.DOBContact = "";
 		Constant.Email1Contact = "";
 		Constant.Email2Contact = "";
 		Constant.Email3Contact = "";
 		Constant.HomeAddressContact = "";
 		Constant.hmeCityContact = "";
 		Constant.hmeCountryContact = "";
 		Constant.hmePostalContact = "";
 		Constant.hmeStateContact = "";
 		Constant.HomeFaxContact = "";
 		Constant.WorkFaxContact = "";
 		Constant.HomePhoneNoContact = "";
 		Constant.WorkPhoneNoContact = "";
 		Constant.MainPhoneNoContact = "";
 		Constant.MobileNoContact = "";
 		Constant.WorkAddressContact = "";
 		Constant.wrkCityContact = "";
 		Constant.wrkCountryContact = "";
 		Constant.wrkPostalContact = "";
 		Constant.wrkStateContact = "";
 		Constant.facebookUrlText = "";
 		Constant.googlePlusUrlText = "";
 		Constant.linkedUrlText = "";
 		Constant.twitterUrlText = "";
	}
	
	
	// Only DATE_DIALOG_ID gets a dialog, opened on the stored mYear, mMonth and mDay; any other id
	// returns null.
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	// Stores the picked date before redrawing, so a later showing of the dialog keeps the last
	// choice.
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	
	// Writes the date as month/day/year with no zero padding; month index 0 with day 9 comes out
	// as "1/9/" followed by the year.
	private void updateDisplay() {
		DOB.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(mMonth + 1).append("/").append(mDay).append("/")
				.append(mYear));
	}
	
	
	// Runs on the background thread. Methods.GetMethod reports success and this code then reads
	// the reply body from Methods.sResponse; each element of GetContactJSONResult overwrites the
	// same Constant fields, so the last element wins.
	public void CallAPIforGetContactdetail() {
		// This local UserID hides the field of the same name, and both come from the session.
		String UserID = SessionStore.getSessionId(context);
		String GetUserContactDetail = Constant.BASEURLAPI + "GetContact/JSON?UserId=" + UserID + "&ContactId=" + Constant.upload_ContactId;
		boolean z = Methods.GetMethod(GetUserContactDetail);
		try {
			if (z) {
				JSONObject jsonobject = new JSONObject(Methods.sResponse);
				JSONArray GetContactJSONResult = jsonobject.getJSONArray("GetContactJSONResult");
				int length = GetContactJSONResult.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonobject1 = GetContactJSONResult.getJSONObject(i);
					// The value is thrown away; getString throws JSONException when the key is
					// missing, which ends the whole parse at this point.
					jsonobject1.getString("CNTCT_ID");
					
					 Constant.UserNameContact = jsonobject1.getString("USR_NAM");
					
					 if (Constant.UserNameContact != null && (!Constant.UserNameContact.equals("") || 
					   !Constant.UserNameContact.equals(" ") || Constant.UserNameContact.length()!=0)) {
					       
					       try {
					       
					        // Capitalises the first letter, so "anna" becomes "Anna". For an empty
					        // name substring(0, 1) throws and the catch leaves the name as it was.
					        Constant.UserNameContact = Constant.UserNameContact.substring(0, 1).toUpperCase()
					          + Constant.UserNameContact.substring(1);
					        
					       } catch (Exception e) {
					       }
					   }
					 
					// Only the last image entry's status survives the loop; imgUrl is read just
					// for its presence.
					JSONArray imageurl = jsonobject1.getJSONArray("CNTCT_IMG_URL");
					 CNTCT_IMG_TXT_STS = "";
					for (int j = 0; j < imageurl.length(); j++) {
					JSONObject jsonobject2 = imageurl.getJSONObject(j);
					jsonobject2.getString("imgUrl");
					 CNTCT_IMG_TXT_STS= jsonobject2.getString("CNTCT_IMG_TXT_STS");
					}
					
					 // Each getString throws if its key is missing, and the catch below then
					 // leaves the remaining Constant fields with their previous values.
					 Constant.ComapanyNameContact = jsonobject1.getString("USR_CMPNY_NM");
					 Constant.CompanyUrl = jsonobject1.getString("USR_URL");
					 Constant.JobTittleContact = jsonobject1.getString("CNTCT_JOB_TITLE");
					 Constant.DOBContact = jsonobject1.getString("USR_DOB");
					 Constant.Email1Contact = jsonobject1.getString("USR_EML_ID");
					 Constant.Email2Contact =jsonobject1.getString("USR_EML2");
					 Constant.Email3Contact = jsonobject1.getString("USR_EML3");
					 Constant.HomeAddressContact = jsonobject1.getString("USR_HOME_ADDR");
					 Constant.hmeCityContact = jsonobject1.getString("USR_HOME_ADDR_CITY");
					 Constant.hmeCountryContact = jsonobject1.getString("USR_HOME_ADDR_COUNTRY");
					 Constant.hmePostalContact= jsonobject1.getString("USR_HOME_ADDR_POSTAL");
					 Constant.hmeStateContact = jsonobject1.getString("USR_HOME_ADDR_STATE");
					 Constant.HomeFaxContact = jsonobject1.getString("USR_HOME_FAX");
					 Constant.WorkFaxContact = jsonobject1.getString("USR_WRK_FAX");
					 Constant.HomePhoneNoContact = jsonobject1.getString("USR_HOME_PH");
					 Constant.WorkPhoneNoContact = jsonobject1.getString("USR_WRK_PH");
					 Constant.MainPhoneNoContact = jsonobject1.getString("USR_MAIN_PH");
					 Constant.MobileNoContact = jsonobject1.getString("USR_MOB_PH");
					 Constant.WorkAddressContact = jsonobject1.getString("USR_WRK_ADDR");
					 Constant.wrkCityContact = jsonobject1.getString("USR_WRK_ADDR_CITY");
					 Constant.wrkCountryContact = jsonobject1.getString("USR_WRK_ADDR_COUNTRY");
					 Constant.wrkPostalContact = jsonobject1.getString("USR_WRK_ADDR_POSTAL");
					 Constant.wrkStateContact = jsonobject1.getString("USR_WRK_ADDR_STATE");
					 
					 Constant.facebookUrlText = jsonobject1.getString("FB_FL");
					 Constant.googlePlusUrlText = jsonobject1.getString("GPLUS_FL");
					 Constant.linkedUrlText = jsonobject1.getString("LNKD_FL") ;
					 Constant.twitterUrlText = jsonobject1.getString("TWTR_FL");
					
					
					
					 // These flags come last, so a reply missing any earlier key leaves IsError1
					 // unchanged and onPostExecute decides using the previous value.
					 IsError1  = jsonobject1.getBoolean("isError");
					 Message1 = jsonobject1.getString("message");
					 isPKGValid = jsonobject1.getBoolean("isPKGValid");
					 PKGMessage =jsonobject1.getString("PKGMessage");
					 	
				}
					
			}
			
		} catch (JSONException e) {

		}
		
	}
	
	
	/*----------------------------------Call delete contact API-------------------------*/
	
	public void calldeletecontact() {
		// Runs the request on the calling thread and blocks until the server answers. A failed
		// request or an unreadable reply sets IsError, so the caller keeps the contact.
		if (Netconnection.isOnline(this)) {
			// A new client is made for each call, and its connection manager is shut down in
			// finally on both success and failure.
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(Constant.BASEURLAPI + "DeleteContacts/JSON");

				// The body is the JSON text of array, sent with a UTF-8 JSON content type.
				StringEntity se = new StringEntity(array.toString());
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json;charset=UTF-8"));
				request.setEntity(se);
				HttpResponse httpresponse = httpclient.execute(request);
				HttpEntity resultentity = httpresponse.getEntity();
				InputStream inputstream = resultentity.getContent();
				String result = convertStreamToString1(inputstream);

				if (result != null) {

					jsonobject = new JSONObject(result);

					// Every element of DeleteContactsJSONResult overwrites UserID, IsError and
					// Message, so the last element decides the outcome.
					JSONArray responseArray = jsonobject
							.getJSONArray("DeleteContactsJSONResult");

					for (int i = 0; i < responseArray.length(); i++) {

						jsonobject = responseArray.getJSONObject(i);
						if (jsonobject != null) {

							UserID = jsonobject
									.getString("USR_ID");

							IsError = jsonobject.getBoolean("isError");
							Message = jsonobject.getString("message");

						}

					}

				}
			} catch (Exception e) {
				// Any failure, whether network, reading or a missing JSON key, is reported as "No
				// Coverage" with IsError set.
				IsError = true;
				Message = "No Coverage";
			} finally {
				httpclient.getConnectionManager().shutdown();
			}

		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
	}
	
	
	// Joins the lines of the stream with their line breaks removed, so "{\n\"a\":1\n}" becomes
	// "{\"a\":1}", which still parses as JSON; a read error ends the loop and returns what was
	// read so far.
	private String convertStreamToString1(InputStream inputstream) {
		StringBuilder total = new StringBuilder();
		String line;
		BufferedReader rd = new BufferedReader(new InputStreamReader(
				inputstream));

		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception e) {
		}
		return total.toString();

	}
	
	
	// Runs on getuserprofileimage's background thread; the SHOW message is handled on the main
	// thread by mHandler, which may put up the loading dialog.
	public void LoadUserprofileImages(){
		String GetContactImageURL;
		

		mHandler.sendEmptyMessage(SHOW);

		if (Netconnection.isOnline(this)) {
			 
				 // Copies the saved id into addimg_ContactId, so both ids name the same contact
				 // for the request and the database updates below.
				 if(Constant.upload_ContactId!=null && !Constant.upload_ContactId.equals("none")){
					 Constant.addimg_ContactId = Constant.upload_ContactId;
				 }
		
				 GetContactImageURL = Constant.GetContactImage+"CNTCT_ID=" + Constant.addimg_ContactId + "&USR_ID=" + UserID;
					
			boolean z1 = Methods.GetMethod(GetContactImageURL);
			try {

				if (z1) {

					// To parse JSONResponce
					jsonobject = new JSONObject(Methods.sResponse);

					JSONArray getuserimageresponse = jsonobject.getJSONArray("GetContactImageJSONResult");

					String ima = "";
					
					// Opened once for the whole loop and closed only after a successful parse; a
					// JSONException skips the close.
					DatabaseHandler db = new DatabaseHandler(this);
					
					for (int i = 0; i < getuserimageresponse.length(); i++) {

						JSONObject jsonobject = getuserimageresponse.getJSONObject(i);
						if (jsonobject != null) {
							// One item is built per reply element, before its message and error
							// flag are read.
							GetContactImageItems item = new GetContactImageItems(jsonobject);
							
							msg_image  = jsonobject.getString("message");

							// The last element's isError value stays in IsError12, and POST_DEAL
							// uses it to show or hide the gallery arrows.
							IsError12 = jsonobject.getBoolean("isError");
							msg = jsonobject.getString("message");

							if(msg.equals("There is no image for this contact")){
							
								if(msg!=null && msg.equals("") || msg!=null && msg.length()<=0){
									
									if (getuserimageresponse != null && getuserimageresponse.length() == 1) {
									
										if(item!=null && !item.equals("") ){
											
											if (!Constant.isAddacontact_from_3options()) 
											{
												db.getImgurl(Constant.upload_ContactId);
												
												if(!Constant.imageurltocheck.equals("") && !Constant.imageurltocheck.equals("none") && !Constant.imageurltocheck.equals("null") && !Constant.imageurltocheck.equals(" "))
												{
													
													if(!Constant.imageurltocheck.equals(item.thumbnail))
													{
														db.updateImg(item.thumbnail, Constant.upload_ContactId);
													}

												}else
												{
													db.updateImg(item.thumbnail,Constant.upload_ContactId);
												}
											}
											
											IsImage = "1";
										}
									}else{
										
										ima = jsonobject.getString("IMG_URL");
									
										if(!ima.equals("")){
											
											db.getImgurl(Constant.upload_ContactId);
											
											if(!Constant.imageurltocheck.equals(ima))
											{
												db.updateImg(ima, Constant.upload_ContactId);
											}
						
											 item = new GetContactImageItems(jsonobject);
											if(!item.equals("")){
												IsImage = "1";
											}
										}
										
									}
									
								}
							
							}else{
								
								// A reply with exactly one element uses that item's thumbnail. On
								// the normal path the stored URL, loaded into
								// Constant.imageurltocheck by getImgurl, is replaced when it
								// differs or when it is blank, "none", "null" or a single space.
								if (getuserimageresponse != null && getuserimageresponse.length() == 1) {
								 
									if(item!=null && !item.equals("") ){
								
										if(!Constant.isAddacontact_from_3options()) 
										{
											db.getImgurl(Constant.addimg_ContactId);
											
											if(!Constant.imageurltocheck.equals("") && !Constant.imageurltocheck.equals("none") && !Constant.imageurltocheck.equals("null") && !Constant.imageurltocheck.equals(" "))
											{
												
												if(!Constant.imageurltocheck.equals(item.thumbnail))
												{
													db.updateImg(item.thumbnail, Constant.addimg_ContactId);
												}

											}else
											{
												db.updateImg(item.thumbnail,Constant.addimg_ContactId);
											}
										}
										
										IsImage = "1";
									}
								}else{
									
									// With several elements, each element's IMG_URL is written
									// over the stored one when it differs, so the database ends up
									// holding the last non-empty URL.
									ima = jsonobject.getString("IMG_URL");
								
									if(!ima.equals("")){
										
										db.getImgurl(Constant.addimg_ContactId);
										
										if(!Constant.imageurltocheck.equals(ima))
										{
											db.updateImg(ima, Constant.addimg_ContactId);
										}
									
										 item = new GetContactImageItems(jsonobject);
										if(!item.equals("")){
											IsImage = "1";
										}
									}
								}
							}
							
							if(!item.equals("") || !item.equals(" ")){
								
								// Every parsed item is appended to the shared gallery list,
								// whatever the branches above decided.
								additemstogallery(item);
							}
								
						}  
					}
					db.close();
				} else {
					// A failed request and a parse error both queue NO_DEAL, which shows "Please
					// try again".
					mHandler.sendEmptyMessage(NO_DEAL);
				}
				
			} catch (JSONException e) {
				mHandler.sendEmptyMessage(NO_DEAL);
			}
		}else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
		// Runs on every path, so the next onResume can start a new load.
		mResume_Flage = false;
	}
	
	
	// Appends to the shared static list; any exception is printed and not rethrown, so one failed
	// add does not end the load.
	private void additemstogallery(GetContactImageItems item)
	{
		
		try {
			
			userimageitems.add(item);	
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
	
	// Gallery adapter over the list given to it. It holds that list object directly, so clearing
	// or filling userimageitems changes what it shows at the next refresh.
	public class EfficientAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		public ImageLoader imageLoader; 
		private ArrayList<GetContactImageItems> data;
		private Activity activity;
		ViewHolder holder;
		private Context Context;

		String pos;

		public EfficientAdapter(Activity a , ArrayList<GetContactImageItems> userimageitems) {
			activity = a;
			data = userimageitems;
			// The inflater comes from this screen itself, as the context field is null after
			// destroy.
			mInflater = (LayoutInflater) ContactDetails_View.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Without an activity no ImageLoader is made, and getView then fails on the first item
			// that has a thumbnail.
			if (activity != null) {
				imageLoader = new ImageLoader(activity.getApplicationContext());
			}
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are simply positions, so they change when the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			pos = Integer.toString(position);
			// Recycled views reuse the holder stored in their tag, so findViewById runs only when
			// a view is first inflated.
			if (convertView == null) {

				convertView = mInflater.inflate( R.layout.galleryitem2, null);
				
				holder = new ViewHolder();

				holder.Profile_Img = (ImageView) convertView.findViewById(R.id.galleryImage);
				holder.DeleteBtn = (ImageView) convertView.findViewById(R.id.gallerydelete);
				// The delete icon is hidden when the view is created and nothing here makes it
				// visible again, so the resource changes below alter only its drawable.
				holder.DeleteBtn.setVisibility(View.GONE);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		
			GetContactImageItems images = (GetContactImageItems) getItem(position);

			if (images != null) {
				// A blank thumbnail sets Constant.imageIs to "1" and nothing is loaded; any other
				// thumbnail is fetched into the image view by ImageLoader.
				if (images.getThumbnail().equals("")) {
					 Constant.imageIs = "1";
					holder.DeleteBtn.setImageResource(R.drawable.no_image);
					holder.DeleteBtn.setVisibility(View.GONE);
					}
					else {
				    imageLoader.DisplayImage(images.getThumbnail() , holder.Profile_Img);
				}
				
				// Only the selected position gets the delete drawable; onItemSelected calls
				// notifyDataSetChanged so this check runs again.
				if(selectedImagePosition == position)
				{
					holder.DeleteBtn.setImageResource(R.drawable.pro_img_delete);
				}
			}else{
				Constant.imageIs = "1";
				holder.DeleteBtn.setImageResource(R.drawable.no_image);
				holder.DeleteBtn.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView Profile_Img;
			ImageView DeleteBtn;

		}
	}

	
	// Built while the activity is constructed, so its messages are handled on the main thread.
	// Returning false lets the Handler's own handleMessage run afterwards as well.
	private Handler mHandler =new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
		switch(msg.what){
		case SHOW:
			
			// No loading dialog is shown while notesFlag is "1" or once the screen is closing. The
			// dialog is created once and then reused.
			if(!Constant.notesFlag.equals("1") && !isFinishing()){
			   if(dialog == null){
				   dialog = ProgressDialog.show(context, "Loading", "Please wait...", true);
			   }
			   
			   if(dialog!= null && !dialog.isShowing()){
				   dialog.isShowing();
			   }
			  }
			 mHandler.removeMessages(SHOW);
			   break;

		// Dismisses the loading dialog only if it exists and is showing, so a DISMISS with no
		// dialog is harmless.
		case DISMISS:
			
			 if(dialog != null && dialog.isShowing()){
			 dialog.dismiss();
			 }
			 mHandler.removeMessages(DISMISS);
			 
			break;

		case NO_DEAL:
			Toast.makeText(getBaseContext(), "Please try again", Toast.LENGTH_LONG).show(); 
			mHandler.removeMessages(NO_DEAL);
			break;
		// Each POST_DEAL builds a new adapter over the shared list; getuserprofileimage posts it
		// before DISMISS, so the gallery is filled before the dialog closes.
		case POST_DEAL:
			
			Adapter = new EfficientAdapter(ContactDetails_View.this, userimageitems);
			gallery.setAdapter(Adapter);
			Adapter.notifyDataSetChanged();
			
			// Arrow visibility follows the last isError flag from the image reply, not how many
			// images there are.
			if(!IsError12){
				
				rightArrowImageView.setVisibility(View.VISIBLE);	leftArrowImageView.setVisibility(View.VISIBLE);
				
			}else{
				rightArrowImageView.setVisibility(View.INVISIBLE); leftArrowImageView.setVisibility(View.INVISIBLE);
			}
			
			mHandler.removeMessages(POST_DEAL);
			
			break;
		default:
			break;
		}	
	
		return false;
	}
	});
	
	/*--------------------------Get contact details from The API-------------------------------*/
	
	public class GetContactDetailGetTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			// No dialog is shown while notesFlag is "1", and onPostExecute skips the dismiss under
			// the same condition.
			if(!Constant.notesFlag.equals("1")){
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");	
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			int connection = 0;
			if (Netconnection.isOnline(context)) {
				CallAPIforGetContactdetail();
			} else {
				connection = 1;
			}
			return connection;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(!Constant.notesFlag.equals("1")){
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			}
			if (result == 0) {
				if(!IsError1)
				{
					
					getcontactContactHanler.sendEmptyMessage(0);
					
				}else {
					
					Toast.makeText(ContactDetails_View.this, Message1,Toast.LENGTH_SHORT).show();	
				}
			} else {
				Toast.makeText(ContactDetails_View.this, "No Coverage",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// Runs on the main thread after a successful fetch and copies each Constant field into its
	// row. A non-empty value sets the text; an empty or null one hides both the text and its row
	// layout.
	Handler getcontactContactHanler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// When the name is empty, the image status text stands in for it, and "Pending for
			// conversion" is shown when that status is empty too.
			if (Constant.UserNameContact != null && !Constant.UserNameContact.equals("")) {
				UserName.setText(Constant.UserNameContact);
				UserName.setVisibility(View.VISIBLE);
				
			} else if(CNTCT_IMG_TXT_STS.equals("")){
			 UserName.setText("Pending for conversion");
			 UserName.setVisibility(View.VISIBLE);
			}
			else{
				UserName.setText(CNTCT_IMG_TXT_STS);
				UserName.setVisibility(View.VISIBLE);
			}
			
			
			if (Constant.ComapanyNameContact != null && !Constant.ComapanyNameContact.equals("")) {
				CompanyName.setText(Constant.ComapanyNameContact);
				CompanyName.setVisibility(View.VISIBLE);
				
			}else{
				
				CompanyName.setVisibility(View.GONE);
			}
			
			
			
			// A present URL keeps the visibility set in the layout; only an empty one hides the
			// row.
			if (Constant.CompanyUrl != null && !Constant.CompanyUrl.equals("")) {
				CompanyUrl.setText(Constant.CompanyUrl);
			
			}
			else{
				
				CompanyUrl_layout.setVisibility(View.GONE);
				CompanyUrl.setVisibility(View.GONE);
				
			}
			
			// A job title of a single space counts as empty here and in the heading check further
			// down.
			if (Constant.JobTittleContact != null && !Constant.JobTittleContact.equals("") && !Constant.JobTittleContact.equals(" ")) {
			
				JobTittle.setText(Constant.JobTittleContact);
			
			}
			else{
				
				Job_layout.setVisibility(View.GONE);
				JobTittle.setVisibility(View.GONE);
				
			}
			
			if (Constant.MainPhoneNoContact != null && !Constant.MainPhoneNoContact.equals("")){ 
				MainPhoneNum.setText(Constant.MainPhoneNoContact);
				mainPh.setVisibility(View.VISIBLE);
				
			}
			else{
				
				MainPhoneNum_layout.setVisibility(View.GONE);
				MainPhoneNum.setVisibility(View.GONE);
				mainPh.setVisibility(View.GONE);
				
			}
		
			
			
			if (Constant.MobileNoContact != null && !Constant. MobileNoContact.equals("")){ 
				
				MobilePhoneNum.setText(Constant.MobileNoContact);
				MobilePhoneNum.setVisibility(View.VISIBLE);
				mobilePh.setVisibility(View.VISIBLE);
			}
			else{
				
				MobilePhoneNum_layout.setVisibility(View.GONE);
				MobilePhoneNum.setVisibility(View.GONE);
				mobilePh.setVisibility(View.GONE);
				
			}
			
			
			if (Constant.HomePhoneNoContact != null && ! Constant.HomePhoneNoContact.equals("")){ 
				
				HomePhoneNum.setText(Constant.HomePhoneNoContact);
				homePh.setVisibility(View.VISIBLE);
				HomePhoneNum.setVisibility(View.VISIBLE);
			}
			else{
				
				HomePhoneNum_layout.setVisibility(View.GONE);
				HomePhoneNum.setVisibility(View.GONE);
				homePh.setVisibility(View.GONE);
				
			}
			
			if (Constant.WorkPhoneNoContact != null && ! Constant.WorkPhoneNoContact.equals("")){ 
				
				WorkPhoneNum.setText(Constant.WorkPhoneNoContact);
				WorkPhoneNum.setVisibility(View.VISIBLE);
				workPh.setVisibility(View.VISIBLE);
			}
			else{
				
				WorkPhoneNum_layout.setVisibility(View.GONE);
				WorkPhoneNum.setVisibility(View.GONE);
				workPh.setVisibility(View.GONE);
				
			}
			
			if(Constant.Email1Contact != null && !Constant.Email1Contact.equals("")) {
				Email1.setText(Constant.Email1Contact);
			}else{
				
				Email1_layout.setVisibility(View.GONE);
				Email1.setVisibility(View.GONE);
			}
			
			if(Constant.Email2Contact != null && !Constant.Email2Contact.equals("")) {
				
				Email2.setText(Constant.Email2Contact);	
				Email2.setVisibility(View.VISIBLE);
				
			}else{
				
				Email2_layout.setVisibility(View.GONE);
				Email2.setVisibility(View.GONE);
			}
			
			if(Constant.Email3Contact != null && !Constant.Email3Contact.equals("")) {
				
				Email3.setText(Constant.Email3Contact);
				Email3.setVisibility(View.VISIBLE);
			}else{
			
			Email3_layout.setVisibility(View.GONE);
			Email3.setVisibility(View.GONE);
		    }
			
            if(Constant.HomeFaxContact != null && !Constant.HomeFaxContact.equals("")) {
				
				Fax.setText(Constant.HomeFaxContact);	
				Fax.setVisibility(View.VISIBLE);
			}else{
			
			Fax_layout.setVisibility(View.GONE);
			Fax.setVisibility(View.GONE);
		  }
			
			
           if(Constant.WorkFaxContact != null && !Constant.WorkFaxContact.equals("")) {
				
        	   workFax.setText(Constant.WorkFaxContact);	
   	
			}else{
			
			workFax_layout.setVisibility(View.GONE);
			workFax.setVisibility(View.GONE);
		}
			
           /*---------------WORK ADDRESS------------------------*/
           if (Constant.WorkAddressContact != null && !Constant.WorkAddressContact.equals("")) {
        	   
        	   // Only the listed widths get an expand arrow: 480 and 320 above 16 characters, 240
        	   // above 15, 720 above 20. Any other width hides the arrow, so the address cannot be
        	   // expanded there.
        	   String find_WorkLength = Constant.WorkAddressContact;
        	   
        	   if(width==480 && find_WorkLength.length()>16 || width==320 && find_WorkLength.length()>16 || width==240 && find_WorkLength.length()>15 || width==720 && find_WorkLength.length()>20){
        		   
       		    setlines_work = (find_WorkLength.length()/13);
       		    work_expand.setVisibility(View.VISIBLE);
       	   }else
    	   {
    		   work_expand.setVisibility(View.GONE);
    	   }
        	   
        	   
        // At width 720 the line count is computed again with a divisor of 17: a 51-character
        // address gives 51 / 17 = 3 and expands to 4 lines.
        if(width==720 && find_WorkLength.length()>20 && !find_WorkLength.equals("")) {
        		
        		setlines_work = (find_WorkLength.length()/17);
        	}
        
        
				WorkAddress.setText(Constant.WorkAddressContact);
				
				HomeAddress.setLines(1);
					
			} else {
				WorkAddress_layout.setVisibility(View.GONE);
				WorkAddress.setVisibility(View.GONE);
			}
			
			if (Constant.wrkCityContact != null && !Constant.wrkCityContact.equals("")) {
				Workcity.setText(Constant.wrkCityContact);
			}else{
				Workcity_layout.setVisibility(View.GONE);
				Workcity.setVisibility(View.GONE);
			}
			
			if (Constant.wrkStateContact != null && !Constant.wrkStateContact.equals("")) {
				Workstate.setText(Constant.wrkStateContact);
			}else{
				Workstate_layout.setVisibility(View.GONE);
				Workstate.setVisibility(View.GONE);
			}
			
			if (Constant.wrkPostalContact != null && !Constant.wrkPostalContact.equals("")) {
				Workpost.setText(Constant.wrkPostalContact);
			}else{
				Workpost_layout.setVisibility(View.GONE);
				Workpost.setVisibility(View.GONE);
			}
			
			if (Constant.wrkCountryContact != null && !Constant.wrkCountryContact.equals("")) {
				Workcountry.setText(Constant.wrkCountryContact);
			}else{
				Workcountry_layout.setVisibility(View.GONE);
				Workcountry.setVisibility(View.GONE);
			}
			
			// If any work field or the work fax has a value, all six work row layouts are made
			// visible again, including ones hidden above; the TextViews hidden above stay GONE.
			if((Constant.WorkAddressContact != null && !Constant.WorkAddressContact.equals("")) ||
				(Constant.wrkCityContact != null && !Constant.wrkCityContact.equals("")) ||
				(Constant.wrkStateContact != null && !Constant.wrkStateContact.equals("")) ||
				(Constant.wrkPostalContact != null && !Constant.wrkPostalContact.equals("")) ||
				(Constant.wrkCountryContact != null && !Constant.wrkCountryContact.equals("")) ||
				(Constant.WorkFaxContact != null && !Constant.WorkFaxContact.equals("")) ){
    	   
				WorkAddress_layout.setVisibility(View.VISIBLE);
				Workcity_layout.setVisibility(View.VISIBLE);
				Workstate_layout.setVisibility(View.VISIBLE);
				Workpost_layout.setVisibility(View.VISIBLE);
				Workcountry_layout.setVisibility(View.VISIBLE);
				workFax_layout.setVisibility(View.VISIBLE);
				
       }
			
			/*----------------HOME ADDRESS------------------*/
			if (Constant.HomeAddressContact != null && !Constant.HomeAddressContact.equals("")) {
				
				find_HomeLength = Constant.HomeAddressContact;
				
                if(width==480 && find_HomeLength.length()>16 || width==320 && find_HomeLength.length()>16 || width==240 && find_HomeLength.length()>15 || width==720 && find_HomeLength.length()>20){
       		  	 	
             	    setlines = (find_HomeLength.length()/13);
             	    home_expand.setVisibility(View.VISIBLE);
             	   }else
       	           {
       		         home_expand.setVisibility(View.GONE);
       	           }
                
                if(width==720 && find_HomeLength.length()>20 && !find_HomeLength.equals("")) {
           		
            		setlines = (find_HomeLength.length()/17);
            	}
                
				HomeAddress.setText(Constant.HomeAddressContact);
				
				HomeAddress.setLines(1);
					
			}else {
				HomeAddress_layout.setVisibility(View.GONE);
				HomeAddress.setVisibility(View.GONE);
			}
			
			if (Constant.hmeCityContact != null && !Constant.hmeCityContact.equals("")) {
				Homecity.setText(Constant.hmeCityContact);
			}else{
				Homecity_layout.setVisibility(View.GONE);
				Homecity.setVisibility(View.GONE);
			}
			
			if (Constant.hmeStateContact != null && !Constant.hmeStateContact.equals("")) {
				Homestate.setText(Constant.hmeStateContact);
			}else{
				Homestate_layout.setVisibility(View.GONE);
				Homestate.setVisibility(View.GONE);
			}
			
			if (Constant.hmePostalContact != null && !Constant.hmePostalContact.equals("")) {
				Homepost.setText(Constant.hmePostalContact);
			}else{
				Homepost_layout.setVisibility(View.GONE);
				Homepost.setVisibility(View.GONE);
			}
			
			if (Constant.hmeCountryContact!= null && !Constant.hmeCountryContact.equals("")) {
				Homecountry.setText(Constant.hmeCountryContact);
			}else{
				Homecountry_layout.setVisibility(View.GONE);
				Homecountry.setVisibility(View.GONE);
			}
			
			// The same rule for the home rows, with the home fax layout included.
			if((Constant.HomeAddressContact != null && !Constant.HomeAddressContact.equals("")) || 
			   (Constant.hmeCityContact != null && !Constant.hmeCityContact.equals("")) || 
			   (Constant.hmeStateContact != null && !Constant.hmeStateContact.equals("")) || 
			   (Constant.hmePostalContact!= null && !Constant.hmePostalContact.equals("")) ||
			   (Constant.hmeCountryContact != null && !Constant.hmeCountryContact.equals("")) ||
			   (Constant.HomeFaxContact != null && !Constant.HomeFaxContact.equals(""))){
	    	   
	    		HomeAddress_layout.setVisibility(View.VISIBLE);
	    		Homecity_layout.setVisibility(View.VISIBLE);
				Homestate_layout.setVisibility(View.VISIBLE);
				Homepost_layout.setVisibility(View.VISIBLE);
				Homecountry_layout.setVisibility(View.VISIBLE);
				Fax_layout.setVisibility(View.VISIBLE);
				
	       }
			
			// The address section title shows if any home or work address or fax field has a
			// value.
			if((Constant.HomeAddressContact != null && !Constant.HomeAddressContact.equals("")) || 
				(Constant.hmeCityContact != null && !Constant.hmeCityContact.equals("")) || 
				(Constant.hmeStateContact != null && !Constant.hmeStateContact.equals("")) || 
				(Constant.hmePostalContact!= null && !Constant.hmePostalContact.equals("")) ||
				(Constant.hmeCountryContact != null && !Constant.hmeCountryContact.equals("")) ||
				(Constant.HomeFaxContact != null && !Constant.HomeFaxContact.equals("")) ||
				(Constant.WorkAddressContact != null && !Constant.WorkAddressContact.equals("")) ||
				(Constant.wrkCityContact != null && !Constant.wrkCityContact.equals("")) ||
				(Constant.wrkStateContact != null && !Constant.wrkStateContact.equals("")) ||
				(Constant.wrkPostalContact != null && !Constant.wrkPostalContact.equals("")) ||
				(Constant.wrkCountryContact != null && !Constant.wrkCountryContact.equals("")) ||
				(Constant.WorkFaxContact != null && !Constant.WorkFaxContact.equals(""))){
	    	   
				workaddresstitle.setVisibility(View.VISIBLE);
				
				
	       }else{
	       
	     workaddresstitle.setVisibility(View.GONE);
	       }
			
			if(Constant.DOBContact != null && !Constant.DOBContact.equals(""))
		      {
		       DOB.setText(Constant.DOBContact);
		      }else{
		       DOB_layout.setVisibility(View.GONE);
		       DOB.setVisibility(View.GONE);
		      }
			
			 // The details heading hides only when every listed field is non-null and empty; a
			 // single null field keeps it visible.
			 if((Constant.DOBContact != null && Constant.DOBContact.equals("")) &&
					    (Constant.hmeCountryContact != null && Constant.hmeCountryContact.equals("")) &&
					    (Constant.hmePostalContact != null && Constant.hmePostalContact.equals("")) &&
					    (Constant.hmeStateContact != null && Constant.hmeStateContact.equals("")) &&
					    (Constant.hmeCityContact != null && Constant.hmeCityContact.equals("")) &&
					    (Constant.HomeAddressContact != null && Constant.HomeAddressContact.equals("")) &&
					    (Constant.wrkCountryContact != null && Constant.wrkCountryContact.equals("")) &&
					    (Constant.wrkPostalContact != null && Constant.wrkPostalContact.equals("")) && 
					    (Constant.wrkStateContact != null && Constant.wrkStateContact.equals("")) &&
					    (Constant.wrkCityContact != null && Constant.wrkCityContact.equals("")) && 
					    (Constant.WorkAddressContact != null && Constant.WorkAddressContact.equals("")) &&
					    (Constant.WorkFaxContact != null && Constant.WorkFaxContact.equals("")) && 
					    (Constant.HomeFaxContact != null && Constant.HomeFaxContact.equals("")) &&
					    (Constant.Email3Contact != null && Constant.Email3Contact.equals("")) &&
					    (Constant.Email2Contact != null && Constant.Email2Contact.equals("")) && 
					    (Constant.Email1Contact != null && Constant.Email1Contact.equals("")) &&
					    (Constant.WorkPhoneNoContact != null && Constant.WorkPhoneNoContact.equals("")) && 
					    (Constant.HomePhoneNoContact != null && Constant.HomePhoneNoContact.equals("")) &&
					    (Constant.MobileNoContact != null && Constant. MobileNoContact.equals("")) &&
					    (Constant.MainPhoneNoContact != null && Constant.MainPhoneNoContact.equals("")) &&
					    (Constant.CompanyUrl != null && Constant.CompanyUrl.equals(""))
					    && (Constant.JobTittleContact != null && (Constant.JobTittleContact.equals("") || Constant.JobTittleContact.equals(" ")))
					    ) {
					   contact_details.setVisibility(View.GONE);
					   
					  }
			
			 
			 // A social value equal to the network's own name ("twitter", "facebook", "linkedin",
			 // "google") is treated as not set and hides that row; any other value, including "",
			 // is shown as text.
			 if(Constant.twitterUrlText!= null && Constant.twitterUrlText.equals("twitter"))
		      {
		       twt_layout.setVisibility(View.GONE);
		       twittertxt.setVisibility(View.GONE);
		      }else{
		    	  twittertxt.setText(Constant.twitterUrlText);
		      }
			 
             if(Constant.facebookUrlText != null && Constant.facebookUrlText.equals("facebook"))
		       {
		        fb_layout.setVisibility(View.GONE);
		        facebooktxt.setVisibility(View.GONE);
	 	       }else{
	 	    	   facebooktxt.setText(Constant.facebookUrlText);
	 	       }
			
             if(Constant.linkedUrlText!= null && Constant.linkedUrlText.equals("linkedin"))
		      {
		      link_layout.setVisibility(View.GONE);
		      linkedintxt.setVisibility(View.GONE);
		      }else{
		    	  linkedintxt.setText(Constant.linkedUrlText);
		      }
			 
             if(Constant.googlePlusUrlText!= null && Constant.googlePlusUrlText.equals("google"))
		       {
		        google_layout.setVisibility(View.GONE);
		        googleplustxt.setVisibility(View.GONE);
		       }else{
		    	   googleplustxt.setText(Constant.googlePlusUrlText);
		       }
			 
			 
			 // The whole social block hides only when each of the four values is its placeholder
			 // name or empty.
			 if((Constant.twitterUrlText != null && Constant.twitterUrlText.equals("twitter") || Constant.twitterUrlText != null && Constant.twitterUrlText.equals(""))
		    			 &&
		    			 (Constant.googlePlusUrlText != null && Constant.googlePlusUrlText.equals("google") || Constant.googlePlusUrlText != null && Constant.googlePlusUrlText.equals(""))
		    			 &&
		    			 (Constant.facebookUrlText != null && Constant.facebookUrlText.equals("facebook") || Constant.facebookUrlText != null && Constant.facebookUrlText.equals("")) 
		    			 && 
		    			 (Constant.linkedUrlText != null && Constant.linkedUrlText.equals("linkedin") || Constant.linkedUrlText != null && Constant.linkedUrlText.equals("")) 
		    			 ){
		    		 social_layout.setVisibility(View.GONE);
		    		 twt_layout.setVisibility(View.GONE);
		 	    	 fb_layout.setVisibility(View.GONE);
		 	    	 link_layout.setVisibility(View.GONE);
		 	    	 google_layout.setVisibility(View.GONE);
		    	    
		    	   }
			
			 Constant.ContactDetailsTextFlag = "0";
			
		}
		};
		
	
		// Runs after the local row has been removed. When online it resets the ids and flags and
		// opens the contact list; when offline it shows an alert and the screen stays.
		Handler deleteContactHanler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
			
				
				if (Netconnection.isOnline(ContactDetails_View.this)) {
					
					Constant.imageIs = "";
					Constant.addimg_ContactId="0";
					Constant.upload_ContactId = "none";
					Constant.notesFlag = "";
					
					Constant.setAddacontact_from_3options(false);
					
					Intent toactiveacct1 = new Intent(context, ContactListActivity.class);
					toactiveacct1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(toactiveacct1);
					overridePendingTransition(0, 0);
					
					ContactDetails_View.this.finish();
					
					
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		};
	
		
	
		/*--------------------------Profile image gallery -------------------*/
			
			private void setupUI()
			{
				
				// Called on every resume, so these views are looked up and their listeners set
				// again each time.
				leftArrowImageView = (ImageView) findViewById(R.id.left_arrow_imageview);
				rightArrowImageView=(ImageView)findViewById(R.id.right_arrow_imageview);	
				gallery = (Gallery)findViewById(R.id.profile_gallery);
				
				leftArrowImageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The arrows move the index by one within 0 to size - 1 and jump the
						// gallery without animation; the selection listener below then updates the
						// arrow drawables.
						if(selectedImagePosition > 0)
						{
							selectedImagePosition --;
						}					
						gallery.setSelection(selectedImagePosition, false);
					}
				});
				
				
				rightArrowImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if(selectedImagePosition <  userimageitems.size()-1)
						{
							selectedImagePosition ++;
						}						
						gallery.setSelection(selectedImagePosition, false);
					}
				});
		
		
				gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int pos, long id) {

						// For a list of 3: position 0 dims the left arrow, position 1 shows both
						// arrows normally, position 2 dims the right one. Adapter is only set in
						// POST_DEAL, so a selection made before that has no adapter to refresh.
						selectedImagePosition = pos;
						Adapter.notifyDataSetChanged();

						if (selectedImagePosition > 0 && selectedImagePosition < userimageitems.size() - 1) {

							leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_left));
							rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_right));

						} else if (selectedImagePosition == 0) {

							leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_left_non));
							if (userimageitems.size() > 1) {
								rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_right));
							}

						} else if (selectedImagePosition == userimageitems.size() - 1) {

							rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_right_non));
							leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_left));
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

			
			// onResume clears the list just before calling this, so these checks only see the
			// items the background load has added by then.
			if(userimageitems!=null && userimageitems.size()>0)
				{
					gallery.setSelection(selectedImagePosition, false);				
				}	

				// With exactly one image the right arrow gets the disabled drawable, since
				// position 0 leaves it unchanged in the selection listener.
				if (userimageitems != null && userimageitems.size() == 1) {
					
					rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));
				}
				
			}
		
		
		// Runs the image load in the background and then hands the result to mHandler in two
		// messages: POST_DEAL first, then DISMISS.
		private class getuserprofileimage extends AsyncTask<Void, Void,Integer> {
			
			@Override
			protected Integer doInBackground(Void... params) {
				 
				LoadUserprofileImages();
				 return 0;
				
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				 mHandler.sendEmptyMessage(POST_DEAL);
				 mHandler.sendEmptyMessage(DISMISS);
			
			}
			
		}
		
	
	@Override
	protected void onResume() {
		// The list is cleared in place when it already exists, so any adapter built earlier sees
		// it empty until the new load refills it.
		IsImage="";
		
		if(userimageitems == null)
		{
			userimageitems=new ArrayList<GetContactImageItems>();
		}else
		{
			userimageitems.clear();
		}
		
		if(Netconnection.isOnline(context)){
			 // The first resume starts a load and sets the flag; a resume while a load is still
			 // running only resets the flag and starts nothing.
			 if(mResume_Flage!=true){
		    	  mResume_Flage = true;
		          new getuserprofileimage().execute();
		         
		        }else
		        {
		         mResume_Flage =false;
		        }
			 
			 
		}else
		{
			Utilis.GeneralAlertMessage(context,"No Coverage");
		}
		// setupUI runs whether or not a load was started, and super.onResume is called last.
		setupUI();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The fields are set to null and drawables are unbound from four views; System.gc only
		// asks the runtime to collect.
		context = null;
		packageDialog1 = null;
		
		RemoveView.unbindDrawables(findViewById(R.id.alert_details_loss));
		RemoveView.unbindDrawables(findViewById(R.id.alert_ok));
		RemoveView.unbindDrawables(findViewById(R.id.alert_img_delete));
		RemoveView.unbindDrawables(findViewById(R.id.contact_detail_view_layout));
		System.gc();
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed is never called, so the default finish does not happen; every branch
		// below starts its target screen and finishes this one itself, using the same order as the
		// back button.
		clearconstantvariables();

		
		if (Constant.isFollowupContactList()) {
			Constant.imageIs = "";
			Constant.addimg_ContactId="0";
			Constant.upload_ContactId = "none";
			Constant.notesFlag = "";
			Constant.setFollowupContactList(false);
			Intent toactiveacct = new Intent(context, Contacts.class);
			startActivity(toactiveacct);
			overridePendingTransition(0, 0);
			ContactDetails_View.this.finish();
		}
		else if ((Constant.addimg_ContactId != null && Constant.addimg_ContactId.equals("0")) ||
				 (Constant.upload_ContactId != null && Constant.upload_ContactId.equals("none")))
		{
			Constant.imageIs = "";
			Constant.addimg_ContactId="0";
			Constant.upload_ContactId = "none";
			Constant.notesFlag = "";
			Constant.setAddacontact_from_3options(false);
			
			Intent toactiveacct1 = new Intent(context, Contacts.class);
			toactiveacct1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(toactiveacct1);
			overridePendingTransition(0, 0);
			ContactDetails_View.this.finish();
		}
		else if (Constant.isAddacontact_from_3options()) {
			Constant.imageIs = "";
			Constant.addimg_ContactId="0";
			Constant.upload_ContactId = "none";
			Constant.notesFlag = "";
			Constant.setAddacontact_from_3options(false);
			Intent toactiveacct1 = new Intent(context, ContactListActivity.class);
			toactiveacct1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(toactiveacct1);
			overridePendingTransition(0, 0);
			ContactDetails_View.this.finish();
			
		}
		else if (Constant.flagfromcontaclist != null
				&& Constant.flagfromcontaclist
						.equals("fromcontactLlist")) {
			Constant.imageIs = "";
			Constant.addimg_ContactId="0";
			Constant.upload_ContactId = "none";
			Constant.notesFlag = "";
			Intent explicitIntent = new Intent(context,
					ContactListActivity.class);
			explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			ContactDetails_View.this.finish();
		} else if(Constant.flagfromeventcontaclist != null && Constant.flagfromeventcontaclist.equals("fromeventcontactLlist")) {
			Constant.imageIs = "";
			Constant.addimg_ContactId="0";
			Constant.upload_ContactId = "none";
			Constant.notesFlag = "";
			Constant.flagfromeventcontaclist = "none";
			Intent explicitIntent = new Intent(context, event_contact_list.class);
			explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			explicitIntent.putExtra("value", Constant.getEvent_contact_list_EventID());
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			ContactDetails_View.this.finish();
		}
		else {
			Constant.imageIs = "";
			Constant.addimg_ContactId="0";
			Constant.upload_ContactId = "none";
			Constant.notesFlag = "";
			Intent explicitIntent = new Intent(context,
					Contacts.class);
			explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			ContactDetails_View.this.finish();
		}

	}

}
