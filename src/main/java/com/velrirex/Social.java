/*
 * Lets the user view and edit four social-profile links kept in static Constant fields, then posts
 * the whole user profile held in Constant to the UpdateUserProfilePost endpoint. onCreate fills
 * the four text views and wires every button. Each link row swaps the shared C2C_Dialog to a
 * URL-entry layout, where the value is checked with Patterns.WEB_URL. Any text change sets
 * Constant.SocialTextFlag and SocialUpdateCheckFlag to "1", and the tab, back and system-back
 * handlers read these to decide whether to ask before leaving. The Update button runs
 * UpdateuserDetails, which fills in empty values, calls GetMethodAPI off the UI thread, and on
 * success hands off to mHandler, which returns to DashBoard with the task cleared.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the TextWatcher for its own four link text views, so every edit to any of
 * them, typed or set in code, reaches afterTextChanged.
 */
@SuppressLint("HandlerLeak")
public class Social extends Activity implements TextWatcher{

	 /**
	  * Show the current link values. Calling setText on them fires afterTextChanged, so it marks
	  * the page as changed just as typing does.
	  */
	 private TextView Facebook_Txt, LinkedIn_Txt, Googleplus_Txt, 
	    Twitter_Txt;
	 Context context;
	 Button backButton;
	 RelativeLayout twitter, facebook, linkedin, googleplus;
	 /**
	  * loginresponseArray holds the result array parsed from the update response.
	  */
	 JSONArray updateresponse,loginresponseArray;
	 Button myProfile,myCards;
	 private Button ProfileUpdate;
	 /**
	  * Request body rebuilt on each GetMethodAPI call.
	  */
	 JSONObject userProfileJson;
	 private String urlText;
	 /**
	  * One dialog is used both for URL entry and for the data-loss confirmation. Each use calls
	  * setContentView first, which swaps in a fresh layout, so listeners must be attached only
	  * after that call.
	  */
	 Dialog C2C_Dialog;
	 /**
	  * IsError starts each update as true and is overwritten only by the server's isError value,
	  * so a request that never parses keeps it true.
	  */
	 private boolean IsError,Update_IsError;
	 /**
	  * Message stays null unless a response row is parsed; doInBackground turns null into result 1
	  * ("No Coverage").
	  */
	 private String Message,UserIdres;
	 private ProgressDialog progressDialog;
		/**
		 * UserID is the session id, read once in onCreate and sent as USR_ID. jsonobject first
		 * holds the whole response and then each row in turn.
		 */
		private String UserID,SocialResponse;
		private JSONObject jsonobject;
		private int length;
		private int TIMEOUT_MILLISEC;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.social);
		context = this;

		// Marks the profile screen as open. Each back path to DashBoard, and the path after a
		// successful update, resets it to "".
		Constant.myProfileFlag = "1";
		twitter = (RelativeLayout)findViewById(R.id.twitterlayid);
	    facebook = (RelativeLayout)findViewById(R.id.facebooklayid);
	    linkedin = (RelativeLayout)findViewById(R.id.linkedlayid);
	    googleplus = (RelativeLayout)findViewById(R.id.googlepluslayid);
	    UserID = SessionStore.getSessionId(context);
	    
	    // Built once and reused for every popup on this screen. It has no title, a transparent
	    // window so only the inflated layout is drawn, and can be dismissed with back or an
	    // outside touch.
	    C2C_Dialog = new Dialog(context);
		C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		C2C_Dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		C2C_Dialog.setCancelable(true);
	    
	    ProfileUpdate = (Button)findViewById(R.id.social_Updatebtn);
	    ProfileUpdate.setOnClickListener(new OnClickListener()
		 {
			@Override
			public void onClick(View v) {
				// Reset the edit and update flags before posting, so the back handlers no longer
				// count profile, social or card updates as pending. SocialTextFlag keeps its
				// current value.
				Constant.editpage="none";
				Constant.profileEdit="none";
				
				Constant.ProfileUpdateCheckFlag="0";
				Constant.SocialUpdateCheckFlag="0";
				Constant.CardUpdateCheckFlag="0";
				// The upload runs on an AsyncTask; the result is handled in onPostExecute on the
				// UI thread.
				new UpdateuserDetails().execute();
			
			}
		});
	    
	    Facebook_Txt = (TextView) this.findViewById(R.id.FacebookTxt);
		 Facebook_Txt.addTextChangedListener(Social.this);
	    Twitter_Txt = (TextView) this.findViewById(R.id.TwitterTxt);
	    Twitter_Txt.addTextChangedListener(Social.this);
	    LinkedIn_Txt = (TextView) this.findViewById(R.id.LinkedInTxt);
	    LinkedIn_Txt.addTextChangedListener(Social.this);
	    Googleplus_Txt = (TextView) this.findViewById(R.id.GoogleTxt);
	    Googleplus_Txt.addTextChangedListener(Social.this);
	    
	    // A link is shown only when it is non-null, not a single space and not empty. The single
	    // space is the same blank value that mHandler checks for.
	    if (Constant.FB != null) {
			if (!Constant.FB.equals(" ")) {
				if (!Constant.FB.equals("")) {
					Facebook_Txt.setText(Constant.FB);
				}
			}
		}
	    if (Constant.Twitter != null) {
			if (!Constant.Twitter.equals(" ")) {
				if (!Constant.Twitter.equals("")) {
					Twitter_Txt.setText(Constant.Twitter);
				}
			}
		}
	    if (Constant.LinkedIn != null) {
			if (!Constant.LinkedIn.equals(" ")) {
				if (!Constant.LinkedIn.equals("")) {
					LinkedIn_Txt.setText(Constant.LinkedIn);
				}
			}
		}
	    if (Constant.GPlus != null) {
			if (!Constant.GPlus.equals(" ")) {
				if (!Constant.GPlus.equals("")) {
					Googleplus_Txt.setText(Constant.GPlus);
				}
			}
		}
		myProfile = (Button)findViewById(R.id.myprofiletabbtn);
		myCards=(Button)findViewById(R.id.mycardsbtn);
		 backButton = (Button)findViewById(R.id.backbtn);
		 myProfile.setOnClickListener(new OnClickListener()
		 {
			@Override
			public void onClick(View v) {
				// Asks for confirmation only after a text change has set the flag. The == compares
				// with the literal "1", which is the same literal afterTextChanged stores.
				if(Constant.SocialTextFlag!=null && Constant.SocialTextFlag=="1"){
				
					// Swapping in the confirmation layout has to come before the lookups below,
					// because findViewById searches only the current content.
					C2C_Dialog.setContentView(R.layout.alert_details_loss);
					final TextView msg = (TextView) C2C_Dialog.findViewById(R.id.txtTitle1);
					msg.setText(" Do you want to go to my profile tab? You will lose the data you entered in this page. Alternatively, you can save your data by clicking update button.");
					Button submit = (Button) C2C_Dialog.findViewById(R.id.yes_details);

					submit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each value of profileEdit opens MyProfile with no transition
							// animation and finishes this activity.
							if(Constant.profileEdit!=null && Constant.profileEdit=="enabled"){
								Intent explicitIntent = new Intent(context,
										MyProfile.class);
								startActivity(explicitIntent);
								overridePendingTransition(0, 0);
								finish();
							}
								else{
								Intent explicitIntent = new Intent(context,
										MyProfile.class);
								startActivity(explicitIntent);
								overridePendingTransition(0, 0);
								finish();
								}
							// finish() only schedules the activity's end, so the dialog is still
							// dismissed here, after navigation starts.
							C2C_Dialog.dismiss();
							msg.destroyDrawingCache();
							System.gc();
							}
					});
					Button cancel = (Button) C2C_Dialog.findViewById(R.id.no_details);
					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							C2C_Dialog.dismiss();
							msg.destroyDrawingCache();
							System.gc();
							}
					});
					C2C_Dialog.show();
				}
				else{
					if(Constant.profileEdit!=null && Constant.profileEdit=="enabled"){
						Intent explicitIntent = new Intent(context,
								MyProfile.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					}
						else{
					Intent explicitIntent = new Intent(context,
							MyProfile.class);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
					}
				}
			}
		});
		 
		 myCards.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same confirmation rule as the profile tab, but the target depends on
				// Constant.editpage.
				if(Constant.SocialTextFlag!=null && Constant.SocialTextFlag=="1"){
					C2C_Dialog.setContentView(R.layout.alert_details_loss);
					final TextView msg = (TextView) C2C_Dialog.findViewById(R.id.txtTitle1);
					msg.setText(" Do you want to go to my cards tab? You will lose the data you entered in this page. Alternatively, you can save your data by clicking update button.");
					Button submit = (Button) C2C_Dialog.findViewById(R.id.yes_details);

					submit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// An editpage of "enabled" opens the MyCards editor; any other value,
							// including null, opens MyCard_view.
							if(Constant.editpage!=null && Constant.editpage=="enabled"){
								Intent explicitIntent = new Intent(context,
										MyCards.class);
								startActivity(explicitIntent);
								overridePendingTransition(0, 0);
								finish();
							}
								else{
								Intent explicitIntent = new Intent(context,
										MyCard_view.class);
								startActivity(explicitIntent);
								overridePendingTransition(0, 0);
								finish();
								}
							C2C_Dialog.dismiss();
							msg.destroyDrawingCache();
							System.gc();
							}
					});
					Button cancel = (Button) C2C_Dialog.findViewById(R.id.no_details);
					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							C2C_Dialog.dismiss();
							msg.destroyDrawingCache();
							System.gc();
							}
					});
					C2C_Dialog.show();
				}else{
					if(Constant.editpage!=null && Constant.editpage=="enabled"){
						Intent explicitIntent = new Intent(context,
								MyCards.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					}
						else{
						Intent explicitIntent = new Intent(context,
								MyCard_view.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
						}
				}
				}});
			 
		backButton.setOnClickListener(new OnClickListener()
	      {
				@SuppressLint("InlinedApi")
				public void onClick(View v) {
				// Prompts if any of the four flags is "1". For example, after one link edit
				// SocialTextFlag is "1" and the dialog shows, even once Update has set the other
				// three flags back to "0".
				if((Constant.SocialTextFlag!=null && Constant.SocialTextFlag=="1") || (Constant.ProfileUpdateCheckFlag!=null && Constant.ProfileUpdateCheckFlag=="1") ||(Constant.SocialUpdateCheckFlag!=null && Constant.SocialUpdateCheckFlag=="1") || (Constant.CardUpdateCheckFlag!=null && Constant.CardUpdateCheckFlag=="1")){
						C2C_Dialog.setContentView(R.layout.alert_details_loss);
						final TextView msg = (TextView) C2C_Dialog.findViewById(R.id.txtTitle1);
						msg.setText(" Do you want to go back? You will lose the data you entered in this page. Alternatively, you can save your data by clicking update button.");
						Button submit = (Button) C2C_Dialog.findViewById(R.id.yes_details);

						submit.setOnClickListener(new OnClickListener() {

							@SuppressLint("InlinedApi")
							@Override
							public void onClick(View v) {
								Constant.myProfileFlag="";
								
								// NEW_TASK with CLEAR_TASK makes DashBoard the only activity in
								// the task, so back from DashBoard cannot return here.
								Intent call = new Intent(context, DashBoard.class);
								call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(call);
								overridePendingTransition(0, 0);
								finish();
								C2C_Dialog.dismiss();
								msg.destroyDrawingCache();
								System.gc();
								}
						});
						Button cancel = (Button) C2C_Dialog.findViewById(R.id.no_details);
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								C2C_Dialog.dismiss();
								msg.destroyDrawingCache();
								System.gc();
								}
						});
						C2C_Dialog.show();
				
				}else{
					Constant.myProfileFlag="";
			    	
			    Intent call = new Intent(context, DashBoard.class);
			    call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(call);
				overridePendingTransition(0, 0);
				finish();
	      }
	      }
	      });
		
		twitter.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {
	            	// The URL layout must be set before alerttwitterUrl runs, since that method
	            	// looks up editText1 and yes in the dialog's current content. The other three
	            	// rows follow the same order.
	            	C2C_Dialog.setContentView(R.layout.alerturl);
	            	alerttwitterUrl();
	                
	            }
	        });
	        
	        
	        
	        facebook.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {

	            	C2C_Dialog.setContentView(R.layout.alerturl);
	            	alertfacebookUrl();
	                
	            }
	        });
	        
	        
	        
	        linkedin.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {

	            	C2C_Dialog.setContentView(R.layout.alerturl);
	            	alertlinkedUrl();
	                
	            }
	        });
	        
	        
	        
	        googleplus.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {

	            	C2C_Dialog.setContentView(R.layout.alerturl);
	            	alertgoogleplusUrl();
	                
	            }
	        });
	        // The prefill above called setText, which fired afterTextChanged and set these flags
	        // to "1". Resetting them here last means a freshly opened page does not count as
	        // changed.
	        Constant.SocialTextFlag = "0";
	        Constant.SocialUpdateCheckFlag="0";
	       
	}
	
	
	/**
	 * Drops references to the dialog, the parsed JSON, the progress dialog and the text views, and
	 * unbinds drawables under the view ids given. json is static, so clearing it affects every
	 * instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		C2C_Dialog = null;
		loginresponseArray =null;
		updateresponse = null;
		userProfileJson = null;
		json = null;
		jsonobject = null;
		progressDialog= null;
		 Facebook_Txt.destroyDrawingCache();
		    LinkedIn_Txt.destroyDrawingCache();
		    Googleplus_Txt.destroyDrawingCache();
		    Twitter_Txt.destroyDrawingCache();
		    Facebook_Txt = null;
		    LinkedIn_Txt = null;
		    Googleplus_Txt = null;
		    Twitter_Txt = null;
		RemoveView.unbindDrawables(findViewById(R.id.alert_details_loss));
		RemoveView.unbindDrawables(findViewById(R.id.alert_url));
		RemoveView.unbindDrawables(findViewById(R.id.social_layouts));
		System.gc();
		
	}
	
	 /**
	  * Pre-fills the dialog's field with Constant.Twitter and shows the dialog. On submit the text
	  * is trimmed. A non-empty value must fully match Patterns.WEB_URL, or a toast appears and the
	  * dialog stays open; for example, "my page" fails because of the space. A valid or empty
	  * value is stored, shown in Twitter_Txt, and the dialog closes. An empty value clears the
	  * link.
	  */
	 private void alerttwitterUrl(){
		  	final EditText UrlText = (EditText) C2C_Dialog
				.findViewById(R.id.editText1);
		
		UrlText.setText(Constant.Twitter);
		Button submit = (Button) C2C_Dialog.findViewById(R.id.yes);

		submit.setOnClickListener(new OnClickListener() {
		@Override      
		 public void onClick(View v) {
			// trim() turns input of only spaces into "", which takes the empty path and clears the
			// stored link.
			urlText = UrlText.getText().toString().trim();
			 if(urlText!=null){
					if(urlText.length()!= 0){
				if(!Patterns.WEB_URL.matcher(urlText).matches())
				{
					Utilis.ShowToastMessage("Please enter valid URL", context);
				}
				else{
					Constant.Twitter = urlText;
					C2C_Dialog.dismiss();
					// This setText fires afterTextChanged, so saving a link marks the page as
					// changed and leaving will now prompt.
					Twitter_Txt.setText(Constant.Twitter);
					// The field is cleared on close; the next open fills it again from
					// Constant.Twitter.
					UrlText.setText("");
					UrlText.destroyDrawingCache();	
					System.gc();
				}
			}
			else{
				Constant.Twitter = urlText;
				 C2C_Dialog.dismiss();
				Twitter_Txt.setText(Constant.Twitter);
				UrlText.setText("");
				UrlText.destroyDrawingCache();
				System.gc();
			}      
			 }else{
				 Constant.Twitter = urlText;
					C2C_Dialog.dismiss();
					Twitter_Txt.setText(Constant.Twitter);
					UrlText.setText("");
					UrlText.destroyDrawingCache();
					System.gc();
			 }
			
		}
		});
		 C2C_Dialog.show();
	}
	 
	 @Override
		public boolean onSearchRequested() {
			return super.onSearchRequested();
		
		}
	
	 /**
	  * Same flow as alerttwitterUrl, but reads and writes Constant.FB and shows the result in
	  * Facebook_Txt.
	  */
	 private void alertfacebookUrl(){
		final EditText UrlText = (EditText) C2C_Dialog
				.findViewById(R.id.editText1);
		
		UrlText.setText(Constant.FB);
		Button submit = (Button) C2C_Dialog.findViewById(R.id.yes);

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input is accepted and clears Constant.FB; non-empty input must pass the
				// WEB_URL check.
				urlText = UrlText.getText().toString().trim();
				if(urlText!=null){
					if(urlText.length()!= 0){
					if(!Patterns.WEB_URL.matcher(urlText).matches())
					{
						Utilis.ShowToastMessage("Please enter valid URL", context);
					}
					else{
						Constant.FB = urlText;
						C2C_Dialog.dismiss();
						Facebook_Txt.setText(Constant.FB);
						UrlText.setText("");
						UrlText.destroyDrawingCache();
						System.gc();
					}
					
				}
				else{
					Constant.FB = urlText;
					C2C_Dialog.dismiss();
					Facebook_Txt.setText(Constant.FB);
					UrlText.setText("");
					UrlText.destroyDrawingCache();
					System.gc();
					
				}  
				}else{
					Constant.FB = urlText;
					C2C_Dialog.dismiss();
					Facebook_Txt.setText(Constant.FB);
					UrlText.setText("");
					UrlText.destroyDrawingCache();
					System.gc();
				}
			}
		});
		 C2C_Dialog.show();
	}
	
	 /**
	  * Same flow as alerttwitterUrl, applied to Constant.LinkedIn and LinkedIn_Txt.
	  */
	 private void alertlinkedUrl(){
		 final EditText UrlText = (EditText) C2C_Dialog
				.findViewById(R.id.editText1);
		
		UrlText.setText(Constant.LinkedIn);
		Button submit = (Button) C2C_Dialog.findViewById(R.id.yes);

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				urlText = UrlText.getText().toString().trim();
				if(urlText!=null){
					if(urlText.length()!= 0){
				if(!Patterns.WEB_URL.matcher(urlText).matches())
				{
					Utilis.ShowToastMessage("Please enter valid URL", context);
				}
				else{
					Constant.LinkedIn = urlText;
					C2C_Dialog.dismiss();
					LinkedIn_Txt.setText(Constant.LinkedIn);
					UrlText.setText("");
					UrlText.destroyDrawingCache();
					System.gc();
					
				}}
				else{
					Constant.LinkedIn = urlText;
					C2C_Dialog.dismiss();
					LinkedIn_Txt.setText(Constant.LinkedIn);
					UrlText.setText("");
					UrlText.destroyDrawingCache();
					System.gc();
				}
				}else{
					Constant.LinkedIn = urlText;
					C2C_Dialog.dismiss();
					LinkedIn_Txt.setText(Constant.LinkedIn);
					UrlText.setText("");
					UrlText.destroyDrawingCache();
					System.gc();
				}
			}
		});
		 C2C_Dialog.show();
	}
	
	 /**
	  * Same flow as alerttwitterUrl, applied to Constant.GPlus and Googleplus_Txt.
	  */
	 private void alertgoogleplusUrl(){
		 final EditText UrlText = (EditText) C2C_Dialog
				.findViewById(R.id.editText1);
		
		UrlText.setText(Constant.GPlus);
		Button submit = (Button) C2C_Dialog.findViewById(R.id.yes);

		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				urlText = UrlText.getText().toString().trim();
				if(urlText!=null){
					if(urlText.length()!= 0){
				if(!Patterns.WEB_URL.matcher(urlText).matches())
				{
					Utilis.ShowToastMessage("Please enter valid URL", context);
				}
				else{
				Constant.GPlus = urlText;
				C2C_Dialog.dismiss();
				Googleplus_Txt.setText(Constant.GPlus);
				UrlText.setText("");
				UrlText.destroyDrawingCache();
				System.gc();
				}
				}else{
					Constant.GPlus = urlText;
					C2C_Dialog.dismiss();
					Googleplus_Txt.setText(Constant.GPlus);
					UrlText.setText("");
					UrlText.destroyDrawingCache();
					System.gc();
					
				}
				}else{
					Constant.GPlus = urlText;
					C2C_Dialog.dismiss();
					Googleplus_Txt.setText(Constant.GPlus);
					UrlText.setText("");
					UrlText.destroyDrawingCache();
					System.gc();
				}
			}
		});
		 C2C_Dialog.show();
	}
	 @Override
		protected void onPause() {
			super.onPause();
			
		}
	 
	 /**
	  * Posts the profile in the background. onPreExecute shows a modal progress dialog.
	  * doInBackground fills in empty fields, calls GetMethodAPI and returns 0 when a response row
	  * was parsed, or 1 otherwise. onPostExecute dismisses the dialog and then shows the server
	  * message, shows "No Coverage", or hands success to mHandler.
	  */
	 private class UpdateuserDetails extends AsyncTask<Void, Void, Integer>
		{
            @Override
            protected void onPreExecute() {
                // Shown on the UI thread before the post starts, and dismissed in onPostExecute.
                progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");             
            }
            @Override
            protected Integer doInBackground(Void... params)
            {
            	// Replace missing or empty profile values with "" before posting
            	if(Constant.UserName == null || Constant.UserName.length()<=0)
				{
					Constant.UserName = "";
				}
            	if(Constant.MainPhoneNo == null || Constant.MainPhoneNo.length()<=0)
				{
					Constant.MainPhoneNo = "";
				}
            	if(Constant.jobTittleProfile == null || Constant.jobTittleProfile.length()<=0)
				{
					Constant.jobTittleProfile = "";
				}
            	if(Constant.MobileNo == null || Constant.MobileNo.length()<=0)
				{
					Constant.MobileNo = "";
				}
            	if(Constant.WorkPhoneNo == null || Constant.WorkPhoneNo.length()<=0)
				{
					Constant.WorkPhoneNo = "";
				}
            	if(Constant.HomePhoneNo == null || Constant.HomePhoneNo.length()<=0)
				{
					Constant.HomePhoneNo = "";
				}
            	if(Constant.Fax == null || Constant.Fax.length()<=0)
				{
					Constant.Fax = "";
				}
            	if(Constant.HomeFax == null || Constant.HomeFax.length()<=0)
				{
					Constant.HomeFax = "";
				}
            	if(Constant.HomeEmail == null || Constant.HomeEmail.length()<=0)
				{
					Constant.HomeEmail = "";
				}
            	if(Constant.WorkEmail == null || Constant.WorkEmail.length()<=0)
				{
					Constant.WorkEmail = "";
				}
            	if(Constant.Email1 == null || Constant.Email1.length()<=0)
				{
					Constant.Email1 = "";
				}
            	if(Constant.Email2 == null || Constant.Email2.length()<=0)
				{
					Constant.Email2 = "";
				}
            	if(Constant.Email3 == null || Constant.Email3.length()<=0)
				{
					Constant.Email3 = "";
				}
            	if(Constant.HomeAddress == null || Constant.HomeAddress.length()<=0)
				{
					Constant.HomeAddress = "";
				}
            	
            	if(Constant.hmeCity == null || Constant.hmeCity.length()<=0)
				{
					Constant.hmeCity = "";
				}
            	if(Constant.hmeState == null || Constant.hmeState.length()<=0)
				{
					Constant.hmeState = "";
				}
            	if(Constant.hmePostal == null || Constant.hmePostal.length()<=0)
				{
					Constant.hmePostal = "";
				}
            	if(Constant.hmeCountry == null || Constant.hmeCountry.length()<=0)
				{
					Constant.hmeCountry = "";
				}
            	if(Constant.DOB == null || Constant.DOB.length()<=0)
				{
					Constant.DOB = "";
				}
            	if(Constant.ComapanyName == null || Constant.ComapanyName.length()<=0)
				{
					Constant.ComapanyName = "";
				}
            	if(Constant.Intr == null || Constant.Intr.length()<=0)
				{
					Constant.Intr = "";
				}
            	
            	if(Constant.UserUrl == null || Constant.UserUrl.length()<=0)
				{
					Constant.UserUrl = "";
				}
            	// Links the user cleared in the URL dialog are already "", so they pass through
            	// this step as "".
            	if(Constant.Twitter == null || Constant.Twitter.length()<=0)
				{
					Constant.Twitter = "";
				}
            	if(Constant.FB == null || Constant.FB.length()<=0)
				{
					Constant.FB = "";
				}
            	if(Constant.LinkedIn == null || Constant.LinkedIn.length()<=0)
				{
					Constant.LinkedIn = "";
				}
            	if(Constant.GPlus == null || Constant.GPlus.length()<=0)
				{
					Constant.GPlus = "";
				}
            	if(Constant.UserTag == null || Constant.UserTag.length()<=0)
				{
					Constant.UserTag = "";
				}
            	
            	// These defaults come before the call so that a failed post or unparsable reply
            	// leaves Message null, which gives result 1. If "message" parses but "isError"
            	// then throws, Message is set while IsError stays true, so the server text is
            	// shown as an error.
            	IsError = true;
            	Message = null;
            	GetMethodAPI();
            	// For example, a reply row with message "ok" and isError false gives Message "ok",
            	// result 0 and IsError false, and leads to mHandler.
            	return Message == null ? 1 : 0;
            }
            @Override
            protected void onPostExecute(Integer result)
            {
                super.onPostExecute(result); 
                // The progress dialog is dismissed only if it exists and is showing, since
                // onDestroy may already have set progressDialog to null.
                if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}   
                
                // Three outcomes: result 0 with IsError false sends an empty message to mHandler;
                // result 0 with IsError true shows the server's message; result 1 shows "No
                // Coverage".
                if(result==0){
                	if(!IsError)
            		{
                		mHandler.sendEmptyMessage(0);
            			
            		}              
            		else
            		{
            			Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
            		}
                }else{
                	Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT).show();	
                }
               
            }
		}
	 
	 /**
	  * Runs on the AsyncTask's worker thread and touches only fields, never views. It sends USR_ID
	  * plus every Constant profile value under fixed keys; the work-address keys and USR_EML_ID
	  * are always sent as "". doInBackground runs first so that no value is null, because org.json
	  * drops a key whose value is null.
	  */
	 public void GetMethodAPI ()
		{
		    userProfileJson = new JSONObject();
		    try {
		    	userProfileJson.put("USR_ID", UserID);
		    	userProfileJson.put("USR_NAM", Constant.UserName);
		    	userProfileJson.put("USR_MAIN_PH", Constant.MainPhoneNo);
		    	userProfileJson.put("USR_JOB_TITLE",Constant.jobTittleProfile);
		    	userProfileJson.put("USR_MOB_PH", Constant.MobileNo);
		    	userProfileJson.put("USR_WRK_PH", Constant.WorkPhoneNo);
		    	userProfileJson.put("USR_HOME_PH", Constant.HomePhoneNo);
		    	userProfileJson.put("USR_WRK_FAX", Constant.Fax);
		    	userProfileJson.put("USR_HOME_FAX", Constant.HomeFax);
		    	userProfileJson.put("USR_HOME_EML", Constant.HomeEmail);
		    	userProfileJson.put("USR_WRK_EML", Constant.WorkEmail);
		    	userProfileJson.put("USR_EML1", Constant.Email1);
		    	userProfileJson.put("USR_EML2", Constant.Email2);
		    	userProfileJson.put("USR_EML3", Constant.Email3);
		    	userProfileJson.put("USR_HOME_ADDR", Constant.HomeAddress);
		    	userProfileJson.put("USR_HOME_ADDR_CITY", Constant.hmeCity);
		    	userProfileJson.put("USR_HOME_ADDR_STATE", Constant.hmeState);
		    	userProfileJson.put("USR_HOME_ADDR_POSTAL", Constant.hmePostal);
		    	userProfileJson.put("USR_HOME_ADDR_COUNTRY", Constant.hmeCountry);
		    	userProfileJson.put("USR_WRK_ADDR", "");
		    	userProfileJson.put("USR_WRK_ADDR_CITY", "");
		    	userProfileJson.put("USR_WRK_ADDR_STATE", "");
		    	userProfileJson.put("USR_WRK_ADDR_POSTAL", "");
		    	userProfileJson.put("USR_WRK_ADDR_COUNTRY", "");
		    	userProfileJson.put("USR_DOB", Constant.DOB);
		    	userProfileJson.put("USR_CMPNY_NM", Constant.ComapanyName);
		    	userProfileJson.put("USR_INTRO", Constant.Intr);
		    	userProfileJson.put("USR_URL", Constant.UserUrl);
		    	userProfileJson.put("TWTR_FL", Constant.Twitter);
		    	userProfileJson.put("FB_FL", Constant.FB);
		    	userProfileJson.put("LNKD_FL", Constant.LinkedIn);
		    	userProfileJson.put("GPLUS_FL", Constant.GPlus);
		    	userProfileJson.put("USR_TAG_TXT", Constant.UserTag);
		       		        
		    	userProfileJson.put("USR_EML_ID", "");
		    } catch (JSONException e1) {
		        e1.printStackTrace();
		    }
		    	      
		    // The full URL is Constant.BASEURLAPI followed by "UpdateUserProfilePost/JSON".
		    String url = Constant.BASEURLAPI + "UpdateUserProfilePost/JSON";	   
		
		    // The response text is read from the static Methods.result only after PostMethod
		    // returns true.
		    if(Methods.PostMethod(url, userProfileJson))
		    {
		    	try
		    	{
		    		jsonobject = new JSONObject(Methods.result);
		    	
		    	if(jsonobject != null)
		    	{
		    		try {
		    			// A missing result array throws here, and the inner catch leaves Message
		    			// null and IsError true.
		    			loginresponseArray = jsonobject.getJSONArray("UpdateUserProfilePostJSONResult");
		    			
		    			// Each row overwrites UserIdres, Message and IsError, so when several rows
		    			// come back the last one decides the outcome.
		    			for(int i = 0; i< loginresponseArray.length(); i++)
		    			{
		    				
		    				jsonobject = loginresponseArray.getJSONObject(i);
		    				  
		    				if(jsonobject != null)
		    				{
		    					
		    					UserIdres = jsonobject.getString("UserId");
		    					Message = jsonobject.getString("message");
		    					IsError = jsonobject.getBoolean("isError");
		    					// Both values are read and then discarded. If either key is
		    					// missing, the exception ends the loop, but Message and IsError
		    					// keep the values just read.
		    					jsonobject.getString("PKGMessage");
		    					jsonobject.getBoolean("isPKGValid");
		    					
		    				}
		    			
		    			}
		    		
		    		}
		    		catch(Exception ex)
		    		{
		    			
		    		}
		    	}
		    	}
		    	catch (JSONException e)
		    	{
		    	} 
		    }   	
		}
		/**
		 * Shows a message in an AlertDialog. Its OK button closes the dialog and opens DashBoard
		 * as the only activity in the task, then finishes this activity.
		 */
		public void ResponseAlertMessage(String string)
		 {
		 	AlertDialog.Builder adb = new AlertDialog.Builder(this);
		 	adb.setMessage(string);
		 	adb.setPositiveButton("OK",
		 			new DialogInterface.OnClickListener() {
		 				@SuppressLint("InlinedApi")
						public void onClick(DialogInterface dialog, int which) {
		 					
		 					dialog.cancel();
		 					
		 					Intent calldashboard = new Intent(context, DashBoard.class);
		 					calldashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		 					startActivity(calldashboard);
		 					overridePendingTransition(0, 0);
		 					finish();
		 					
		 				}
		 			});
		 	
		 	
		 	
		 	AlertDialog alert = adb.create();
		 	alert.show();
		 	
		 }
		
		/**
		 * Runs after a successful update. It sets the static updating flag to false only when
		 * every checked profile field is a single space and DOB is ""; otherwise it sets updating
		 * to true and shows "Successfully Updated". For example, a UserName of "Ann" is enough for
		 * the toast. Either way it clears myProfileFlag and restarts DashBoard as the task's only
		 * activity.
		 */
		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler() {
	        @SuppressLint("InlinedApi")
			public void handleMessage(Message msg) {
	        // Fields blanked by doInBackground hold "" rather than " ", so they do not match this
	        // test.
	        if((Constant.UserName.equals(" ") && Constant.MainPhoneNo.equals(" ")&&Constant.jobTittleProfile.equals(" ") && Constant.MobileNo.equals(" ") && Constant.WorkPhoneNo.equals(" ") && Constant.HomePhoneNo.equals(" ")&& Constant.HomeFax.equals(" ") && Constant.HomeEmail.equals(" ") &&Constant.WorkEmail.equals(" ")&&Constant.Email1.equals(" ") && Constant.Email2.equals(" ") && Constant.Email3.equals(" ")&& Constant.HomeAddress.equals(" ") && Constant.hmeCity.equals(" ") && Constant.hmeState.equals(" ")&&Constant.hmePostal.equals(" ") && Constant.hmeCountry.equals(" ") && Constant.DOB.equals("") &&Constant.ComapanyName.equals(" ")&&Constant.Intr.equals(" ") && Constant.UserUrl.equals(" ") && Constant.Twitter.equals(" ")&&Constant.FB.equals(" ") && Constant.LinkedIn.equals(" ") && Constant.GPlus.equals(" ")&&Constant.UserTag.equals(" "))){
            	Social.updating=false;
            	 } else {
            		 Social.updating=true;
            	 }
            	 if (updating) {
     			      Toast.makeText(getBaseContext(),"Successfully Updated" , Toast.LENGTH_LONG).show();
     			}
            	
					Constant.myProfileFlag="";
					Intent calldashboard = new Intent(context, DashBoard.class);
					calldashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(calldashboard);
					overridePendingTransition(0, 0);
					finish();
	        }
	    };
	    
	    
	    /**
	     * Follows the same flag test and confirmation dialog as the on-screen back button.
	     * super.onBackPressed() is never called, so system back always leads to DashBoard, either
	     * at once or after the confirmation.
	     */
	    @Override
		public void onBackPressed() {
	    	if((Constant.SocialTextFlag!=null && Constant.SocialTextFlag=="1") || (Constant.ProfileUpdateCheckFlag!=null && Constant.ProfileUpdateCheckFlag=="1") ||(Constant.SocialUpdateCheckFlag!=null && Constant.SocialUpdateCheckFlag=="1") || (Constant.CardUpdateCheckFlag!=null && Constant.CardUpdateCheckFlag=="1")){
				C2C_Dialog.setContentView(R.layout.alert_details_loss);
	    		final TextView msg = (TextView) C2C_Dialog.findViewById(R.id.txtTitle1);
				msg.setText(" Do you want to go back? You will lose the data you entered in this page. Alternatively, you can save your data by clicking update button.");
				Button submit = (Button) C2C_Dialog.findViewById(R.id.yes_details);

				submit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Constant.myProfileFlag="";
						Intent call = new Intent(context, DashBoard.class);
						call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(call);
						overridePendingTransition(0, 0);
						finish();
						C2C_Dialog.dismiss();
						msg.destroyDrawingCache();
						System.gc();
						}
				});
				Button cancel = (Button) C2C_Dialog.findViewById(R.id.no_details);
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						C2C_Dialog.dismiss();
						msg.destroyDrawingCache();
						System.gc();
						}
				});
				C2C_Dialog.show();
		}else{
		Constant.myProfileFlag="";
		Intent call = new Intent(context, DashBoard.class);
		call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(call);
		overridePendingTransition(0, 0);
		finish();
		}
		 }
	    public static JSONObject json;
	    /**
	     * updating is static and set by mHandler just before it decides whether to show the
	     * success toast.
	     */
	    public static boolean updating = false;
	    
	    /**
	     * Required by TextWatcher; only afterTextChanged acts on changes.
	     */
	    @Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
	    }

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Any change to any of the four link views marks the page as changed, including setText
		 * calls from onCreate and the URL dialogs. That is why onCreate resets both flags at its
		 * end.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			Constant.SocialTextFlag = "1";
			Constant.SocialUpdateCheckFlag="1";
		}

}
