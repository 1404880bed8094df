/*
 * Activity that shows the signed-in user's card, read from static Constant fields, and a gallery
 * of the user's business-card images. onCreate fills each row, hides rows whose value counts as
 * absent, and wires the call icons and navigation buttons. Each onResume clears the static
 * userimageitems list, starts GetUserBusinessImage and then runs UISetUp, so the list exists
 * before setupUI reads it. The task parses the response into loadedimageitems off the UI thread,
 * copies it into userimageitems on the UI thread, and posts POST_DEAL so mHandler binds a new
 * EfficientAdapter to the gallery. The progress dialog is shared by mHandler and BitmapTask
 * through the dialog field.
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
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrorix.download.cache.ImageLoader;
import com.velrirex.testing.items.GetUserBusinessImageItems;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Class for MyCards view page which shows the user added or updated details for cards.
@SuppressLint("HandlerLeak")
public class MyCard_view extends Activity {
	/**
	 * Each RelativeLayout wraps one labelled row, so setting it GONE removes the label and the
	 * value together.
	 */
	public RelativeLayout HomePhoneNum_layout, MainPhoneNum_layout,Address_layout,WorkPhoneNum_layout,PhoneNum_layout,Email1_layout,Email2_layout,Email3_layout,DOB_layout,Fax_layout,city_layout,state_layout, 
	post_layout,country_layout,JobTittle_layout;
	/**
	 * Toggle pair for the address row: each click listener hides itself and shows the other.
	 */
	ImageView address_expand,address_expand_up;
	public Gallery gallery;
	/**
	 * Message codes for mHandler: SHOW opens the progress dialog, DISMISS closes it, NO_DEAL only
	 * drops queued copies of itself, and POST_DEAL binds the gallery adapter.
	 */
	private static final int SHOW = 0;
	private static final int  POST_DEAL = 3;
	private static final int  DISMISS = 1;
	
	private static final int  NO_DEAL = 2;
	
	private Context context;
	
	Button social,edit,backButton,myProfile;
	
	/**
	 * Shared by BitmapTask and the SHOW and DISMISS cases of mHandler.
	 */
	private ProgressDialog dialog;
	private Bitmap bitmap;
	String myCardsFlag;
	public static byte[]bytedata;
	public TextView CompanyName,UserName, Fax, DOB, JobTittle, city, state, post, country, Address;
	private TextView PhoneNum, Email1, Email2, Email3, HomePhoneNum, WorkPhoneNum, MainPhoneNum;

	private ImageView leftArrowImageView,rightArrowImageView;
	ImageView mainPh,mobilePh,workPh,homePh;
	TextView txtTitle ,txtTitle1, workaddresstitle;
	
	/**
	 * setlines_work holds the extra line count for the expanded address; height and width are
	 * screen pixels taken in onCreate.
	 */
	int setlines_work ,height, width;
	/**
	 * Copied from GetUserBusinessImageItems.getIsError() after each parsed item, so the last item
	 * decides whether the gallery arrows are shown.
	 */
	private boolean IS_ERROR;
	public boolean phonenumbtn;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.my_card_view);
		context = this;
		// Published in shared static state as well as kept in this field.
		myCardsFlag="1";
		Constant.myCardsFlag=myCardsFlag;
		
		workaddresstitle = (TextView) findViewById(R.id.workaddresstitle);
		
		// Call icons start hidden and are shown further down only when their number is present.
		mainPh =(ImageView) findViewById(R.id.mycards_maincall_button);
		mainPh.setVisibility(View.GONE);
		mobilePh =(ImageView) findViewById(R.id.mycards_mobilecall_button);
		mobilePh.setVisibility(View.GONE);
		workPh =(ImageView) findViewById(R.id.mycards_workcall_button);
		workPh.setVisibility(View.GONE);
		homePh =(ImageView) findViewById(R.id.mycards_homecall_button);
		homePh.setVisibility(View.GONE);
		
		// To get the screen's devices height and width.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// width chooses the character threshold at which the address gets an expand control.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		// Session id that LoadUserImages appends to the image request URL.
		UserID = SessionStore.getSessionId(context);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		
		address_expand = (ImageView)findViewById(R.id.work_expand);
		address_expand_up = (ImageView)findViewById(R.id.work_expand_up);
		
		PhoneNum = (TextView) findViewById(R.id.mycards_mobilephonenum);
		PhoneNum_layout = (RelativeLayout) findViewById(R.id.mycards_mobilephonenum_layout);
		
		HomePhoneNum = (TextView) findViewById(R.id.mycards_homephonenum);
		HomePhoneNum_layout = (RelativeLayout) findViewById(R.id.mycards_homephonenum_layout);
		
		WorkPhoneNum = (TextView) findViewById(R.id.mycards_workphonenum);
		WorkPhoneNum_layout = (RelativeLayout) findViewById(R.id.mycards_workphonenum_layout);
		
		Email1 = (TextView) findViewById(R.id.mycards_email1);
		Email1_layout = (RelativeLayout) findViewById(R.id.mycards_email1_layout);
		
		// Used for date picker.
				Calendar c = Calendar.getInstance();
				// Today's date seeds the DatePickerDialog built in onCreateDialog.
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
		
		Fax = (TextView) findViewById(R.id.mycards_fax);
		Fax_layout = (RelativeLayout) findViewById(R.id.mycards_fax_layout);
		
		JobTittle = (TextView) findViewById(R.id.mycards_job_pro_view);
		JobTittle_layout = (RelativeLayout) findViewById(R.id.mycards_job_pro_layout);
		
		Address = (TextView) findViewById(R.id.mycards_address);
		Address_layout = (RelativeLayout) findViewById(R.id.mycards_address_layout);
		
		city = (TextView) findViewById(R.id.City);
		city_layout = (RelativeLayout) findViewById(R.id.City_layout);
		
		state = (TextView) findViewById(R.id.State);
		state_layout = (RelativeLayout) findViewById(R.id.State_layout);
		
		post = (TextView) findViewById(R.id.Post);
		post_layout = (RelativeLayout) findViewById(R.id.Post_layout);
		
		country = (TextView) findViewById(R.id.Country);
		country_layout = (RelativeLayout) findViewById(R.id.Country_layout);
		// The address starts collapsed to one line whatever its length.
		Address.setLines(1);
		address_expand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
					// Expanded height is setlines_work + 1; a 40-character address on a 480-pixel
					// screen gives 40/13 = 3, so 4 lines.
					Address.setLines(setlines_work + 1);
					address_expand.setVisibility(View.GONE);
					address_expand_up.setVisibility(View.VISIBLE);
					
			}
			
		});
		address_expand_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
					Address.setLines(1);
					address_expand.setVisibility(View.VISIBLE);
					address_expand_up.setVisibility(View.GONE);
					
			}
			
		});
		
		
		//Layout for Button- Edit.
		edit = (Button) findViewById(R.id.button2);
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Offline taps only show an alert and stay on this screen.
				if (Netconnection.isOnline(context)) {
					// Flags are reset before opening the edit page.
					
					Constant.ProfileUpdateCheckFlag="0";
					Constant.SocialUpdateCheckFlag="0";
					Constant.CardUpdateCheckFlag="0";
					Constant.editpage="enabled";
					Constant.profileEdit = "enabled";
					Intent explicitIntent1 = new Intent(context, MyCards.class);
					startActivity(explicitIntent1);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		// Text fields Textview.
	
		DOB = (TextView) findViewById(R.id.mycards_dod);
		DOB_layout = (RelativeLayout) findViewById(R.id.mycards_dod_layout);
		
		UserName = (TextView) findViewById(R.id.mycards_name);
		CompanyName = (TextView) findViewById(R.id.mycards_company);
		MainPhoneNum = (TextView) findViewById(R.id.mycards_mainphonenum);
		MainPhoneNum_layout = (RelativeLayout) findViewById(R.id.mycards_mainphonenum_layout);
		Email1.setText(Constant.yourEmail);
	    
		Email2 = (TextView) findViewById(R.id.mycards_email2);
		Email2_layout = (RelativeLayout) findViewById(R.id.mycards_email2_layout);
		
		Email3 = (TextView) findViewById(R.id.mycards_email3);
		Email3_layout = (RelativeLayout) findViewById(R.id.mycards_email3_layout);
		
		// Any NullPointerException in this block is swallowed, leaving the rows as far as they
		// were set.
		try {

			// A value counts as absent when null or a single space; an empty string passes this
			// check and is shown.
			if ((Constant.HomeAddress != null)&&(!Constant.HomeAddress.equals(" "))) {
				Address.setText(Constant.HomeAddress);
				String find_WorkLength = Constant.HomeAddress;
				// Thresholds per screen width: more than 16 characters at 480 or 320, more than 15
				// at 240, more than 20 at 720; any other width never shows the expand icon.
				if((width==480 && find_WorkLength.length()>16)||(width==320 && find_WorkLength.length()>16)||(width==240 && find_WorkLength.length()>15)||(width==720 && find_WorkLength.length()>20)) 
				{
					if(!find_WorkLength.equals("")){
					// Integer division by 13 characters per line: a 30-character address gives 2,
					// shown as 3 lines when expanded.
					setlines_work = find_WorkLength.length()/13;
					}
					address_expand.setVisibility(View.VISIBLE);
				}
				else{
					
					address_expand.setVisibility(View.GONE);
				}
				
				// At 720 pixels the count is recomputed at 17 characters per line, overriding the
				// division by 13: 40 characters gives 40/17 = 2 instead of 3.
				if(width==720 && find_WorkLength.length()>20)
				{
					
					if(!find_WorkLength.equals("")){
					setlines_work = find_WorkLength.length()/17;
					}
					
				}
				Address.setLines(1);
			} else {
				Address_layout.setVisibility(View.GONE);
			}
			
			if ((Constant.hmeCity != null)&&(!Constant.hmeCity.equals(" "))) {
				city.setText(Constant.hmeCity);
			} else {
				city_layout.setVisibility(View.GONE);
			}
			if ((Constant.hmeState != null)&&(!Constant.hmeState.equals(" "))) {
				state.setText(Constant.hmeState);
			} else {
				state_layout.setVisibility(View.GONE);
			}
			if ((Constant.hmePostal != null)&&(!Constant.hmePostal.equals(" "))) {
				post.setText(Constant.hmePostal);
				
			} else {
				post_layout.setVisibility(View.GONE);
			}
			if ((Constant.hmeCountry != null)&&(!Constant.hmeCountry.equals(" "))) {
				country.setText(Constant.hmeCountry);
			} else {
				country_layout.setVisibility(View.GONE);
			}
			if ((Constant.Fax != null)&&(!Constant.Fax.equals(" "))) {
				Fax.setText(Constant.Fax);
			} else {
				Fax_layout.setVisibility(View.GONE);
			}
			// If any address-group value or the fax is present, all six rows and the title are
			// made visible again, so rows hidden above reappear without text from Constant.
			if ( ((Constant.HomeAddress != null)&&(!Constant.HomeAddress.equals(" "))) || ((Constant.hmeCity != null)&&(!Constant.hmeCity.equals(" "))) ||
					((Constant.hmeState != null)&&(!Constant.hmeState.equals(" "))) || ((Constant.hmePostal != null)&&(!Constant.hmePostal.equals(" "))) ||
					((Constant.hmeCountry != null)&&(!Constant.hmeCountry.equals(" "))) || ((Constant.Fax != null)&&(!Constant.Fax.equals(" ")))) {
				Address_layout.setVisibility(View.VISIBLE);
				city_layout.setVisibility(View.VISIBLE);
				state_layout.setVisibility(View.VISIBLE);
				post_layout.setVisibility(View.VISIBLE);
				country_layout.setVisibility(View.VISIBLE);
				Fax_layout.setVisibility(View.VISIBLE);
				workaddresstitle.setVisibility(View.VISIBLE);
				
			} else {
				workaddresstitle.setVisibility(View.GONE);
			}
			
			// Unlike most fields, DOB treats the empty string as absent, not a single space.
			if ((Constant.DOB != null) && (!Constant.DOB.equals(""))) {
				DOB.setText(Constant.DOB);
				DOB.setVisibility(View.VISIBLE);
			} else {
				DOB_layout.setVisibility(View.GONE);
			}
			if ((Constant.UserName != null)&&(!Constant.UserName.equals(" "))) {
				UserName.setText(Constant.UserName);
			} else {
				
				UserName.setVisibility(View.GONE);
			}
			if ((Constant.ComapanyName != null)&&(!Constant.ComapanyName.equals(" "))) {
				CompanyName.setText(Constant.ComapanyName);
			} else {
				
				CompanyName.setVisibility(View.GONE);
			}
			if ((Constant.MainPhoneNo != null)&&(!Constant.MainPhoneNo.equals(" "))) {
				
				MainPhoneNum.setText(Constant.MainPhoneNo);
				mainPh.setVisibility(View.VISIBLE);
				MainPhoneNum.setVisibility(View.VISIBLE);
			} else {
				MainPhoneNum_layout.setVisibility(View.GONE);
			}
			if ((Constant.Email1 != null)&&(!Constant.Email1.equals(" "))) {
				Email1.setText(Constant.Email1);
				Email1_layout.setVisibility(View.VISIBLE);
			} else {
				Email1_layout.setVisibility(View.GONE);
			}

			if ((Constant.MobileNo != null)&&(!Constant.MobileNo.equals(" "))) {
				PhoneNum.setText(Constant.MobileNo);
				mobilePh.setVisibility(View.VISIBLE);
				PhoneNum.setVisibility(View.VISIBLE);
			} else {
				PhoneNum_layout.setVisibility(View.GONE);
			}
			if ((Constant.HomePhoneNo != null)&&(!Constant.HomePhoneNo.equals(" "))) {
				HomePhoneNum.setText(Constant.HomePhoneNo);
				homePh.setVisibility(View.VISIBLE);
				HomePhoneNum.setVisibility(View.VISIBLE);
			} else {
				HomePhoneNum_layout.setVisibility(View.GONE);
			}
			if ((Constant.WorkPhoneNo != null)&&(!Constant.WorkPhoneNo.equals(" "))) {
				WorkPhoneNum.setText(Constant.WorkPhoneNo);
				workPh.setVisibility(View.VISIBLE);
				WorkPhoneNum.setVisibility(View.VISIBLE);
			} else {
				WorkPhoneNum_layout.setVisibility(View.GONE);
			}
			if ((Constant.Email2 != null)&&(!Constant.Email2.equals(" "))) {
				Email2.setText(Constant.Email2);
			} else {
				Email2_layout.setVisibility(View.GONE);
			}
			// Job title treats both "" and " " as absent.
			if ((Constant.jobTittleProfile != null)&&(!Constant.jobTittleProfile.equals(""))&&(!Constant.jobTittleProfile.equals(" "))) {
				JobTittle.setText(Constant.jobTittleProfile);
			} else {
				JobTittle_layout.setVisibility(View.GONE);
			}
			if ((Constant.Email3 != null)&&(!Constant.Email3.equals(" "))) {
				Email3.setText(Constant.Email3);
			} else {
				Email3_layout.setVisibility(View.GONE);
			}
			// An empty company name runs last and hides every row but Email1, overriding the
			// visibility set above.
			if ((Constant.ComapanyName != null)&&(Constant.ComapanyName.equals(""))) {
				Email3_layout.setVisibility(View.GONE);
				Email2_layout.setVisibility(View.GONE);
				WorkPhoneNum_layout.setVisibility(View.GONE);
				Address_layout.setVisibility(View.GONE);
				city_layout.setVisibility(View.GONE);
				state_layout.setVisibility(View.GONE);
				post_layout.setVisibility(View.GONE);
				country_layout.setVisibility(View.GONE);
				Fax_layout.setVisibility(View.GONE);
				DOB_layout.setVisibility(View.GONE);
				UserName.setVisibility(View.GONE);
				CompanyName.setVisibility(View.GONE);
				MainPhoneNum_layout.setVisibility(View.GONE);
				PhoneNum_layout.setVisibility(View.GONE);
				HomePhoneNum_layout.setVisibility(View.GONE);
				workaddresstitle.setVisibility(View.GONE);
				JobTittle_layout.setVisibility(View.GONE);
			}
		} catch (NullPointerException e) {
		}
		
		// These listeners are replaced on every onResume, because UISetUp looks up the same
		// buttons and sets new ones.
		myProfile=(Button)findViewById(R.id.myprofiletabbtn);
		social=(Button)findViewById(R.id.socialbtn);
		backButton=(Button)findViewById(R.id.backbtn);
		
		myProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if (Netconnection.isOnline(context)) {
					// Chooses the edit screen or the read-only screen from the flag the Edit
					// button sets.
					if(Constant.profileEdit=="enabled")
					{
						Intent explicitIntent2 = new Intent(context, MyProfile.class);
						startActivity(explicitIntent2);
						overridePendingTransition(0, 0);
						finish();
					}else{
						
						Intent explicitIntent2 = new Intent(context, Myprofile_view.class);
						startActivity(explicitIntent2);
						overridePendingTransition(0, 0);
						finish();
					}
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});
		
		social.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				if (Netconnection.isOnline(context)) {
					// Same choice as the profile button, between Social and social_view.
					if(Constant.profileEdit == "enabled")
					{
						Intent explicitIntent3 = new Intent(context, Social.class);
						startActivity(explicitIntent3);
						overridePendingTransition(0, 0);
						finish();
					}else{
						
						Intent explicitIntent3 = new Intent(context, social_view.class);
						startActivity(explicitIntent3);
						overridePendingTransition(0, 0);
						finish();
					}
					
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing myProfileFlag lets the SHOW case of mHandler open its dialog again.
				Constant.myProfileFlag="";
				Intent explicitIntent = new Intent(context, DashBoard.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
				
			}
		});
		
		mainPh.setOnClickListener(new OnClickListener()
		{
			@Override
            public void onClick(View v) {
				// Dials the text currently shown in the row; ACTION_CALL starts the call directly
				// rather than opening the dialer.
				String phoneCallUri = "tel:" +  MainPhoneNum.getText().toString();
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri));
				startActivity(phoneCallIntent);
				overridePendingTransition(0, 0);
			
            }
		});
		
		mobilePh.setOnClickListener(new OnClickListener()
		{
			@Override
            public void onClick(View v) {
				String phoneCallUri = "tel:" +  PhoneNum.getText().toString();
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri));
				startActivity(phoneCallIntent);
				overridePendingTransition(0, 0);
            }
		});
		
		workPh.setOnClickListener(new OnClickListener()
		{
			@Override
            public void onClick(View v) {
				String phoneCallUri = "tel:" +  WorkPhoneNum.getText().toString();
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri));
				startActivity(phoneCallIntent);
				overridePendingTransition(0, 0);
            }
		});
		
		homePh.setOnClickListener(new OnClickListener()
		{
			@Override
            public void onClick(View v) {
				String phoneCallUri = "tel:" +  HomePhoneNum.getText().toString();
				Intent phoneCallIntent = new Intent(Intent.ACTION_CALL);
				phoneCallIntent.setData(Uri.parse(phoneCallUri));
				startActivity(phoneCallIntent);
				overridePendingTransition(0, 0);
            }
		});
	}

	// For memory management.
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hands each of these views to RemoveView.unbindDrawables before requesting a garbage
		// collection.
		RemoveView.unbindDrawables(findViewById(R.id.alert_details_loss));
		RemoveView.unbindDrawables(findViewById(R.id.alert_img_delete));
		RemoveView.unbindDrawables(findViewById(R.id.alert_pic_img));

		RemoveView.unbindDrawables(findViewById(R.id.alert_ok));
		RemoveView.unbindDrawables(findViewById(R.id.alert_url));
		RemoveView.unbindDrawables(findViewById(R.id.my_card_view_layout));
		System.gc();
	}

	/**
	 * Runs on every onResume after userimageitems has been made non-null, which setupUI needs. It
	 * re-seeds the date, wires the gallery and arrows, rebinds the three navigation buttons, and
	 * resets MycardTextFlag and CardUpdateCheckFlag to "0".
	 */
	private void UISetUp() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		

		setupUI();
		myProfile = (Button) findViewById(R.id.myprofiletabbtn);
		social = (Button) findViewById(R.id.socialbtn);
		backButton = (Button) findViewById(R.id.backbtn);

		
		myProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (Netconnection.isOnline(context)) {
					if ( Constant.profileEdit == "enabled") {
						Intent explicitIntent2 = new Intent(context,
								MyProfile.class);
						startActivity(explicitIntent2);
						overridePendingTransition(0, 0);
						finish();
					} else {

						Intent explicitIntent2 = new Intent(context,
								Myprofile_view.class);
						startActivity(explicitIntent2);
						overridePendingTransition(0, 0);
						finish();
					}
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		social.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (Netconnection.isOnline(context)) {
					if ( Constant.profileEdit == "enabled") {
						Intent explicitIntent3 = new Intent(context,
								Social.class);
						startActivity(explicitIntent3);
						overridePendingTransition(0, 0);
						finish();
					} else {

						Intent explicitIntent3 = new Intent(context,
								social_view.class);
						startActivity(explicitIntent3);
						overridePendingTransition(0, 0);
						finish();
					}

				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Because UISetUp runs after onCreate, this listener replaces the earlier one, and
				// it does not clear Constant.myProfileFlag.
				Intent explicitIntent = new Intent(context, DashBoard.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();

			}
		});
		Constant.MycardTextFlag = "0";
		Constant.CardUpdateCheckFlag = "0";
	}

	//For display date picker dialogue.
	static final int DATE_DIALOG_ID = 0;
	private int mYear;
	private int mMonth;
	private int mDay;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog5 = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog5 = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
		}
		return dialog5;
	}

	
	//Update the date picker details.
	private void updateDisplay() {
		// The month is zero-based, hence the + 1: mMonth 2 with mDay 9 is shown as 3/9/ followed
		// by the year.
		DOB.setText(new StringBuilder().append(mMonth + 1).append("/")
				.append(mDay).append("/").append(mYear));
	}

	// Set listener for the date picker.
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();

		}
	};


	/**
	 * Opens GalleryPreviewImage once BitmapTask has decoded the image into Constant.image; any
	 * failure to start it is swallowed.
	 */
	Handler mBitmapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Intent movetoImageview = new Intent(context,GalleryPreviewImage.class);
				startActivity(movetoImageview);
				overridePendingTransition(0, 0);
			} catch (Exception e) {
			}
		}
	};

	static ArrayList<Bitmap> imgBitmap = new ArrayList<Bitmap>();

	/**
	 * Shows a progress dialog, decodes the first Uri on a background thread through getBItmap,
	 * then dismisses the dialog and signals mBitmapHandler. Decode errors are swallowed, so the
	 * preview screen opens even when decoding fails.
	 */
	public class BitmapTask extends AsyncTask<Uri, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = ProgressDialog
					.show(context, "", "Please Wait...");
		}

		@Override
		protected Integer doInBackground(Uri... params) {
			try {
				getBItmap(params[0]);
			} catch (Exception e) {

			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dialog.dismiss();
			mBitmapHandler.sendEmptyMessage(0);
		}
	}
	/**
	 * Decodes at half width and height (inSampleSize 2), so a 2000x1500 image becomes 1000x750, a
	 * quarter of the pixels, using a 32 KB temporary decode buffer.
	 */
	public Bitmap readBitmap(Uri selectedImage) {
		Bitmap bm = null;
		AssetFileDescriptor fileDescriptor = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[32 * 1024];
		try {
			fileDescriptor = getContentResolver().openAssetFileDescriptor(
					selectedImage, "r");
		} catch (FileNotFoundException e) { 
		} finally {
			// Decoding sits in the finally block, so it runs after the open attempt whether or not
			// that attempt threw.
			try {
				bm = BitmapFactory.decodeFileDescriptor(
						fileDescriptor.getFileDescriptor(), null, options);
				fileDescriptor.close();
			} catch (IOException e) {
			}
		}
		return bm;
	}

	/**
	 * Stores the decoded bitmap both in this activity's field and in the static Constant.image;
	 * the decode itself uses readBitmap's options.
	 */
	public void getBItmap(Uri name) {
		System.gc();
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 4;
			bitmap = readBitmap(name);
			Constant.image = bitmap;
		}catch (Exception e) {
		}
	}

	

	private String UserID;
	private JSONObject jsonobject;
	/**
	 * Stops onResume from starting a second image load; LoadUserImages resets it to false when it
	 * finishes.
	 */
	private boolean mResume_Flage = false;

	/**
	 * Static list that the gallery adapter reads; onResume creates it once and afterwards clears
	 * it in place.
	 */
	public static  ArrayList<GetUserBusinessImageItems> userimageitems = null;
	// Filled off the UI thread by LoadUserImages, then copied into userimageitems in onPostExecute.
	private ArrayList<GetUserBusinessImageItems> loadedimageitems = new ArrayList<GetUserBusinessImageItems>();
	/**
	 * Current gallery index; the arrow clicks keep it between 0 and size - 1.
	 */
	private int selectedImagePosition = 0;
	private EfficientAdapter Adapter;

	
	/**
	 * Gallery adapter that holds the list reference it is given and loads each thumbnail through
	 * ImageLoader into the item's image view.
	 */
	public class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Activity activity;
		private ArrayList<GetUserBusinessImageItems> data;
		public ImageLoader imageLoader; 

		public EfficientAdapter(Activity a, ArrayList<GetUserBusinessImageItems> userimageitems) {
			activity = a;
			data=userimageitems;
			mInflater = (LayoutInflater)MyCard_view.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader=new ImageLoader(activity.getApplicationContext());
		}

		class ViewHolder {
			ImageView Profile_Img,DeleteBtn;
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * Shared per adapter and overwritten on every getView call, so they only hold the last row
		 * built.
		 */
		ViewHolder holder;
		String pos;

		public View getView(int position, View convertView, ViewGroup parent) {

			
			pos=Integer.toString(position);
			// A new row is inflated only when there is no recycled view; the delete icon is hidden
			// at inflation and the holder is kept in the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.galleryitem2, null);

				holder = new ViewHolder();
				holder.Profile_Img = (ImageView) convertView.findViewById(R.id.galleryImage);
				holder.DeleteBtn = (ImageView) convertView.findViewById(R.id.gallerydelete);
				holder.DeleteBtn.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GetUserBusinessImageItems images = (GetUserBusinessImageItems) getItem(position);


			if (images != null) {

				// An empty thumbnail URL skips loading; only the hidden delete icon is set to the
				// no_image drawable.
				if(images.getThumbnail().equals("")){
					holder.DeleteBtn.setImageResource(R.drawable.no_image);
					holder.DeleteBtn.setVisibility(View.GONE);
				}else{
					
					imageLoader.DisplayImage(images.getThumbnail(), holder.Profile_Img);
				}
				
				// The selected position's delete icon gets a different drawable; its visibility is
				// left as it is.
				if(selectedImagePosition == position){
					holder.DeleteBtn.setImageResource(R.drawable.pro_img_delete);
				}
			}
			else{
				holder.DeleteBtn.setImageResource(R.drawable.no_image);
				holder.DeleteBtn.setVisibility(View.GONE);
			}
			return convertView;

		}
	}

	@SuppressLint("NewApi")
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				// No dialog is shown while myProfileFlag is "1"; once dialog has been created,
				// later SHOW messages never create a new one.
				if(!Constant.myProfileFlag.equals("1"))
				{
				if (dialog == null) {
					dialog = ProgressDialog
							.show(context, "Loading", "Please wait...",true);
				}
				if (dialog != null && !dialog.isShowing()) {
					dialog.isShowing();
				}
				}			
				// Drops any further SHOW messages still queued.
				mHandler.removeMessages(SHOW);
				break;
			case DISMISS:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				mHandler.removeMessages(DISMISS);
				break;
				
			case NO_DEAL:
				mHandler.removeMessages(NO_DEAL);
				break;
				case POST_DEAL:
					// Each POST_DEAL builds a fresh adapter over the current userimageitems.
					Adapter = new EfficientAdapter(MyCard_view.this,userimageitems);
					gallery.setAdapter(Adapter);
					Adapter.notifyDataSetChanged();
					mHandler.removeMessages(POST_DEAL);
				break;
			}
			return false;
		}
	});
	/**
	 * Wires the arrows and the gallery. Arrow clicks move selectedImagePosition within range, and
	 * the selection listener swaps the arrow drawables: active on both sides in the middle, left
	 * greyed at index 0, right greyed at the last index.
	 */
	private void setupUI() {

		leftArrowImageView = (ImageView) findViewById(R.id.left_arrow_imageview);
		rightArrowImageView = (ImageView) findViewById(R.id.right_arrow_imageview);
		gallery = (Gallery) findViewById(R.id.gallery);

		leftArrowImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (selectedImagePosition  > 0) {
					selectedImagePosition--;
				}
				gallery.setSelection(selectedImagePosition, false);
			}
		});
		rightArrowImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With 3 items the highest index is 2, so a right click at index 2 leaves the
				// selection where it is.
				if (selectedImagePosition < userimageitems.size()-1) {
					selectedImagePosition++;
				}
				gallery.setSelection(selectedImagePosition, false);
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				selectedImagePosition = pos;
				// Relies on Adapter already having been created by a POST_DEAL message.
				Adapter.notifyDataSetChanged();
				if((selectedImagePosition>0)&&(selectedImagePosition<userimageitems.size() - 1))
				{
				leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_left));
				rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_right));
				}
				else if(selectedImagePosition == 0)
				{
					leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_left_non));
					if(userimageitems.size() > 1)
					{
						rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_right));
					}
				}
				else if(selectedImagePosition == userimageitems.size() - 1)
				{
					rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_right_non));
					leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.pro_arrow_left));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Reads the list as it stands when setupUI runs; selection is only set when it has at
		// least one item.
		if (userimageitems.size() > 0) {
			gallery.setSelection(selectedImagePosition, false);
		}
		// A single image gets the disabled right-arrow drawable.
		if(userimageitems.size() == 1){
			rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));
		}
	}
	

	/**
	 * Loads the images on a background thread, then on the UI thread publishes them and queues
	 * POST_DEAL before DISMISS, so the adapter is bound before the dialog closes.
	 */
	private class GetUserBusinessImage extends AsyncTask<Void,Void,Integer>{
		@Override
		protected Integer doInBackground(Void... params) {
			LoadUserImages();
			return 0 ;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Copied here, on the UI thread, since the gallery adapter reads userimageitems.
			userimageitems.clear();
			userimageitems.addAll(loadedimageitems);
			// Emptied so the next load starts from nothing even before LoadUserImages clears it.
			loadedimageitems.clear();
			mHandler.sendEmptyMessage(POST_DEAL);
			mHandler.sendEmptyMessage(DISMISS);
			// IS_ERROR keeps the value from the last parsed item, or from an earlier load if no
			// item was parsed this time.
			if(!IS_ERROR){
				rightArrowImageView.setVisibility(View.VISIBLE);
				leftArrowImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				rightArrowImageView.setVisibility(View.INVISIBLE);
				leftArrowImageView.setVisibility(View.INVISIBLE);
			}
			super.onPostExecute(result);
		}	 
	}

//	Requests the user's business card images and parses the JSON response into the gallery list.
	
	public void LoadUserImages() {
		// Runs on the background thread, so the dialog is requested through mHandler rather than
		// opened here.
		mHandler.sendEmptyMessage(SHOW);
		if (Netconnection.isOnline(context)) { 
			// Request URL is Constant.GetUserBusinessImage followed by "UserId=" and the session
			// id.
			String GetUserImage = Constant.GetUserBusinessImage + "UserId=" + UserID ;

			// GetMethod reports success as a boolean and the body is then read from the static
			// Methods.sResponse.
			if (Methods.GetMethod(GetUserImage)) {
				try {
					jsonobject = new JSONObject(Methods.sResponse);
					try {
						// Any error inside the array loop is swallowed, keeping the items parsed
						// before it.
						JSONArray getuserimageresponse = jsonobject.getJSONArray("getUserBusinessCardImagesJSONResult");
						loadedimageitems.clear();
						for (int i = 0; i < getuserimageresponse.length(); i++) {
							JSONObject jsonobject = getuserimageresponse.getJSONObject(i);
							if (jsonobject != null) {
								GetUserBusinessImageItems item = new GetUserBusinessImageItems(jsonobject);
								additemstogallery(item);
								IS_ERROR = GetUserBusinessImageItems.getIsError();
							}
						}
					} catch (Exception e) {
					}
				} catch (JSONException e) {
					// NO_DEAL only clears its own queued messages; the dialog is still closed by
					// the task's DISMISS.
					mHandler.sendEmptyMessage(NO_DEAL);
				}

			} else {
				mHandler.sendEmptyMessage(NO_DEAL);
			}
		} else {
			// When offline no request is made, so the gallery list ends up empty.
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
		// Reset at the end of every run so the next onResume starts a new load.
		mResume_Flage = false;
	}
	/**
	 * Called once per parsed item from the background thread. It fills loadedimageitems, which
	 * onPostExecute copies into the gallery's list.
	 */
	private void additemstogallery(GetUserBusinessImageItems items) {
		try{
			loadedimageitems.add(items);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume(){
		// Re-read on each resume so the request uses the current session id.
		UserID = SessionStore.getSessionId(context);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Cleared in place rather than replaced, so an adapter already bound to this list sees it
		// empty.
		if (userimageitems == null) {
			userimageitems = new ArrayList<GetUserBusinessImageItems>();
		} else {
			userimageitems.clear();
		}
		/*
		 * If condition will prevent execution of code while onresume is called after getting back from some activity.
		 */
		if (!mResume_Flage) {
			mResume_Flage = true;
			new GetUserBusinessImage().execute();
		} else {
			mResume_Flage = false;
		}
		// Must follow the list setup above, since setupUI reads userimageitems.size().
		UISetUp();
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		// Same as the back button in onCreate: clears myProfileFlag, opens DashBoard and finishes.
		Constant.myProfileFlag="";
		Intent explicitIntent = new Intent(context, DashBoard.class);
		startActivity(explicitIntent);
		overridePendingTransition(0, 0);
		finish();
	}

}
