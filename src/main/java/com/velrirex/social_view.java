/*
 * Portrait screen that shows the user's four social handles held in static Constant fields and
 * lets the user move to the profile, cards or dashboard screens. onCreate binds the views, fills
 * each text only when its value is non-blank, sets the click listeners and resets two social
 * flags. Constant.myProfileFlag is "1" while this screen is open, and every path to the dashboard
 * clears it: the back button, the system back key and mHandler. Each navigation starts the next
 * activity without an animation and finishes this one.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.SessionStore;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class social_view extends Activity{
	Button backButton, edit,myProfile,myCards;
	Context context;
	public static JSONObject json=null;
	RelativeLayout twitter,facebook,linkedin,googleplus;
	private String UserID;
	private TextView Facebook_Txt,Twitter_Txt,LinkedIn_Txt,Googleplus_Txt;
	public EditText UrlText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.social_view);
		context=this;
		Constant.myProfileFlag="1";
		twitter=(RelativeLayout) findViewById(R.id.twitterlayid);
		facebook=(RelativeLayout) findViewById(R.id.facebooklayid);
		linkedin=(RelativeLayout) findViewById(R.id.linkedlayid);
		googleplus=(RelativeLayout) findViewById(R.id.googlepluslayid);
		UserID=SessionStore.getSessionId(context);
		Facebook_Txt = (TextView) findViewById(R.id.FacebookTxt);
		Twitter_Txt = (TextView) findViewById(R.id.TwitterTxt);
		LinkedIn_Txt = (TextView) findViewById(R.id.LinkedInTxt);
		Googleplus_Txt = (TextView) findViewById(R.id.GoogleTxt);
		
		myProfile=(Button) findViewById(R.id.myprofiletabbtn);
		myCards=(Button) findViewById(R.id.mycardsbtn);
		backButton=(Button) findViewById(R.id.backbtn);

		/*
		 * To initialise the social text fields of this page
		 */
		try{
		// A value is shown only if it is not null, not empty and not a single space; otherwise the
		// layout's default text stays.
		if(Constant.FB!=null && !Constant.FB.equals(" ") && !Constant.FB.equals(""))
		{
			Facebook_Txt.setText(Constant.FB);
		}
		if(Constant.Twitter!=null && !Constant.Twitter.equals(" ") && !Constant.Twitter.equals(""))
		{
			Twitter_Txt.setText(Constant.Twitter);
		}
		if(Constant.LinkedIn!=null && !Constant.LinkedIn.equals(" ") && !Constant.LinkedIn.equals(""))
		{
			LinkedIn_Txt.setText(Constant.LinkedIn);
		}
		if(Constant.GPlus!=null && !Constant.GPlus.equals(" ") && !Constant.GPlus.equals(""))
		{
			Googleplus_Txt.setText(Constant.GPlus);
		}
		}
		catch(NullPointerException e)
		{
		}

		/*
		 * To Initialise My Profile Button to load the Profile View Page once the button is clicked
		 */

		myProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The test uses == against the literal, so the branch depends on profileEdit
				// referring to the same String instance as "enabled"; otherwise the read-only
				// Myprofile_view opens.
				if(Constant.profileEdit=="enabled"){
					Intent explicitIntent = new Intent(context, MyProfile.class);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				}else {
					Intent explicitIntent = new Intent(context, Myprofile_view.class);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();

				}
			}
		});

		/*
		 * To Initialise MyCards Button to load the MyCards  page once the button is clicked
		 */
		myCards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same reference test on Constant.editpage chooses between the editable
				// MyCards screen and the read-only MyCard_view.
				if(Constant.editpage=="enabled"){
					Intent explicitIntent = new Intent(context, MyCards.class);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				}else{
					Intent explicitIntent = new Intent(context, MyCard_view.class);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				}
			}
		});

		/*
		 * To Initialise Back Button to load the Dash Board page once the button is clicked
		 */
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("InlinedApi")
			public void onClick(View v) {
				Constant.myProfileFlag="";
				Intent call = new Intent(context, DashBoard.class);
				// NEW_TASK with CLEAR_TASK empties the current task, so DashBoard starts as its
				// only activity and pressing back from there does not return here.
				call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(call);
				overridePendingTransition(0, 0);
				finish();
			}
		});
		Constant.SocialTextFlag="0";
		Constant.SocialUpdateCheckFlag="0";
	}

	/*
	 * To load the Dash Board page and finish this Activity
	 */
	Handler mHandler = new Handler() {
		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg) {
			Constant.myProfileFlag="";
			Intent calldashboard = new Intent(context,DashBoard.class);
			calldashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(calldashboard);
			overridePendingTransition(0, 0);
			finish();
		}
	};
	/*
	 * To Delete the Resources of this activity
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Detaches drawables from both view trees as the activity is destroyed, then requests a
		// garbage collection.
		RemoveView.unbindDrawables(findViewById(R.id.alert_details_loss));
		RemoveView.unbindDrawables(findViewById(R.id.social_view_layout));
		System.gc();
	}

	/*
	 * To Initialise On Back Press
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {
		// Overrides the default back behaviour so the system key clears the task and opens
		// DashBoard, matching the on-screen back button.
		Constant.myProfileFlag="";
		Intent call = new Intent(context, DashBoard.class);
		call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(call);
		overridePendingTransition(0, 0);
		finish();
	}
}
