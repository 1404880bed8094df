/*
 * Runs the profile-editing screen: three text fields (introduction, tagline, URL) and a gallery of
 * the user's profile images fetched from the server, with delete, add-picture and navigation
 * actions. Each onResume clears the static image list and starts getuserprofileimage, which fills
 * the list on a background thread; mHandler then binds a new EfficientAdapter to the gallery. A
 * delete goes from the adapter's DButt dialog to DeleteUserImage, and DeletemHandler reloads the
 * list on success. A new picture goes from alert() to the system picker, then onActivityResult,
 * BitmapTask and mBitmapHandler, which opens ProfileGalleryView. State shared with other screens
 * lives in Constant's static fields: stored texts, drafts, the edited flag and the decoded image.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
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
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorix.download.cache.ImageLoader;
import com.lanrorix.profilecamera.ProfileCapturePicture;
import com.lanrorix.profilecamera.ProfileGalleryView;
import com.velrirex.testing.items.GetUserBusinessImageItems;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the TextWatcher of all three fields, so every change to any of them, typed or set
 * in code, passes through afterTextChanged.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class MyProfile extends Activity implements TextWatcher {
	// Message codes used by both mHandler and DeletemHandler; each handler gives them its own
	// meaning.
	private static final int SHOW = 0;
	private static final int DISMISS = 1;
	private static final int NO_DEAL = 2;
	private static final int POST_DEAL = 3;
	// The activity itself, set in onCreate and used for dialogs, intents, toasts and the network
	// check.
	private Context context;
	private String UserID;
	// Shared confirmation dialog whose content view is swapped between the data-loss and
	// image-delete layouts on each use. Places that null it are followed by code that rebuilds it
	// when it is null.
	Dialog C2C_Dialog;
	// Picture-source chooser, built fresh on every call to alert().
	Dialog C2C_Dialog1;
	Button backButton;
	Button myCards;
	Button social;
	private EditText Message;
	private EditText Tagline;
	private EditText URLEdt;
	private Button ProfileNextBtn;
	// Result of the last decode in getBItmap; the same object is also placed in Constant.image.
	private Bitmap bitmap;
	private ProgressDialog progressDialog;
	private ImageView ProfileImageUpload;
	private Gallery gallery;
	private EfficientAdapter Adapter;
	private ImageView leftArrowImageView;
	private ImageView rightArrowImageView;
	// Index of the gallery item currently selected. The arrows and onItemSelected keep it current,
	// and getView uses it to choose which item shows the delete icon.
	private int selectedImagePosition = 0;
	// Static, so it outlives this activity. onResume creates it once and clears it afterwards, and
	// each adapter keeps this same list object, so refilling it shows up after
	// notifyDataSetChanged.
	public static ArrayList<GetUserBusinessImageItems> userimageitems = null;
	// Outcome of the last delete request, written in DeleteUserImage.doInBackground and read by
	// DeletemHandler's POST_DEAL case.
	private String DeleteID, DeleteMessage,PKGMessage;
	// IS_Error is the isError value left by the last parsed image item and decides whether the
	// arrows are shown.
	private boolean DeleteIsError, IS_Error,isPKGValid;
	JSONArray getuserimageresponse;
	private Window window;
	String myProfileFlag = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locked to portrait, so rotation never recreates the activity.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this;
		setContentView(R.layout.myprofile);

		// Marks the profile screen as active in Constant; the paths back to DashBoard reset it to
		// "".
		myProfileFlag = "1";
		Constant.myProfileFlag = myProfileFlag;

		// The session id goes into both server requests as the UserId parameter.
		UserID = SessionStore.getSessionId(context);

		C2C_Dialog = new Dialog(context);
		C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		C2C_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		C2C_Dialog.setCancelable(true);

		Message = (EditText) findViewById(R.id.profile_message);
		Message.addTextChangedListener(this);
		
		// Sizes the message box to the full display width and height in pixels.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		Message.setWidth(width);
		Message.setHeight(height);
		
		Tagline = (EditText) findViewById(R.id.profile_tagline);
		Tagline.addTextChangedListener(this);
		URLEdt = (EditText) findViewById(R.id.profile_url);
		URLEdt.addTextChangedListener(this);

		//show the stored introduction text, if any.
		if (!Constant.Intr.equals(" "))
		{
			Message.setText(Constant.Intr);
		}
		
		//show the stored tagline text, if any.
		if (!Constant.UserTag.equals(" "))
		{
			Tagline.setText(Constant.UserTag);
		}
		
		//show the stored user URL, if any.
		if (!Constant.UserUrl.equals(" "))
		{
			URLEdt.setText(Constant.UserUrl);
		}
		
		// setText above fires afterTextChanged, which sets both flags to "1"; resetting them here
		// keeps the stored values from counting as user edits.
		Constant.MyprofileTextFlag="0";
		Constant.ProfileUpdateCheckFlag="0";
		
		// InitSetup runs after the reset, so restoring a draft fires afterTextChanged again and
		// the page stays marked as edited.
		InitSetup();
		
	}
	// Restores draft text that the upload button saved in Constant's *_prf fields before leaving
	// for the camera or picker. Because it runs after the stored-value block in onCreate, a
	// non-empty draft replaces the stored text for that field.
	private void InitSetup (){
		if (!Constant.Intro_prf.equals(""))
		{
			Message = (EditText) findViewById(R.id.profile_message);
			Message.setText(Constant.Intro_prf);
		}			
		if (!Constant.Tagln_prf.equals(""))
		{
			Tagline = (EditText) findViewById(R.id.profile_tagline);
			Tagline.setText(Constant.Tagln_prf);
		}
		if (!Constant.Urlln_prf.equals(""))
		{
			URLEdt = (EditText) findViewById(R.id.profile_url);
			URLEdt.setText(Constant.Urlln_prf);
		}
		
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		C2C_Dialog = null;
		

		RemoveView.unbindDrawables(findViewById(R.id.alert_details_loss));
		RemoveView.unbindDrawables(findViewById(R.id.alert_img_delete));
		RemoveView.unbindDrawables(findViewById(R.id.alert_pic_img));
		RemoveView.unbindDrawables(findViewById(R.id.alert_ok));
		RemoveView.unbindDrawables(findViewById(R.id.myprofile_layout));

		System.gc();

		
	}

	// Built with the activity on the main thread, so every case runs on the UI thread even when
	// LoadUserprofileImages sends from its background thread. Each case removes any further queued
	// messages of its own type, so a burst of the same code is handled once.
	@SuppressLint("NewApi")
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				
				// When Constant.myCardsFlag is "1", no progress dialog is shown for the load.
				if (Constant.myCardsFlag.equals("1")){
					//dont show loading....
				}else{
					if (progressDialog == null) {
					progressDialog = ProgressDialog.show(context, "Loading",
							"Please wait...", true);
					}
					if (progressDialog != null)
					{
						if (!progressDialog.isShowing())
						{
							progressDialog.isShowing();
						}
					}
					mHandler.removeMessages(SHOW);
				
				}
				
				break;
			case DISMISS:
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				mHandler.removeMessages(DISMISS);
				break;
			case NO_DEAL:
				Toast.makeText(getBaseContext(), "Please try again",
						Toast.LENGTH_LONG).show();
				mHandler.removeMessages(NO_DEAL);
				break;
			case POST_DEAL:
				// Builds a new adapter over the shared static list on each load, so the gallery
				// always reflects the list's current contents.
				Adapter = new EfficientAdapter(MyProfile.this, userimageitems);
				gallery.setAdapter(Adapter);
				Adapter.notifyDataSetChanged();
				mHandler.removeMessages(POST_DEAL);
				break;
			}
			return false;
		}
	});

	// Runs on getuserprofileimage's worker thread. It requests Constant.GetUserProfileImage
	// followed by "UserId=<id>" (for id 42 the query ends "UserId=42"). Methods.GetMethod reports
	// success and leaves the body in Methods.sResponse, from which each entry of
	// "getUserProfileImagesJSONResult" becomes one list item. The list must already exist, which
	// onResume ensures.
	public void LoadUserprofileImages() {
		mHandler.sendEmptyMessage(SHOW);
		if (Netconnection.isOnline(context)) {
			String GetUserprofileImage = "";
			String Query = null;
			Query = "UserId=" + UserID;
			GetUserprofileImage = Constant.GetUserProfileImage + Query;
			// Emptied before the request so a reload, such as after a delete, does not append
			// duplicates.
			userimageitems.clear();
			boolean flag = Methods.GetMethod(GetUserprofileImage);
			if (flag) {
				try {

					JSONObject object = new JSONObject(Methods.sResponse);
					getuserimageresponse = object
							.getJSONArray("getUserProfileImagesJSONResult");

					for (int i = 0; i < getuserimageresponse.length(); i++) {

						JSONObject jsonobject = getuserimageresponse
								.getJSONObject(i);

						if (jsonobject != null) {
							GetUserBusinessImageItems js = new GetUserBusinessImageItems(
									jsonobject);
							additemstogallery(js);

							// Read through the class, not the item, so after the loop IS_Error
							// holds whatever the last constructed item left; an empty array leaves
							// it unchanged.
							IS_Error = GetUserBusinessImageItems
									.getIsError();

						}
					}
				} catch (JSONException e) {

					mHandler.sendEmptyMessage(NO_DEAL);
				}
			} else {
				mHandler.sendEmptyMessage(NO_DEAL);
			}
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}

		// Lets the next onResume start a fresh load.
		mResume_Flage = false;

	
	}
	// Load guard for onResume: when it is false, onResume sets it and starts a load; when it is
	// true, onResume skips the load and clears it. LoadUserprofileImages clears it when it
	// finishes.
	private boolean mResume_Flage = false;

	// Appends one parsed item; if adding throws, the stack trace is printed and that item is
	// dropped.
	private void additemstogallery(GetUserBusinessImageItems js) {
		try {
			userimageitems.add(js);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Called from every onResume. It wires the upload button, the arrows and gallery selection.
	// The arrows only move selectedImagePosition within 0 to size-1 and call setSelection, which
	// fires onItemSelected to update the arrow images.
	private void setupUI() {

		leftArrowImageView = (ImageView) findViewById(R.id.left_arrow_imageview);
		rightArrowImageView = (ImageView) findViewById(R.id.right_arrow_imageview);
		ProfileImageUpload = (ImageView) findViewById(R.id.profile_imageuploadbtn);
		// Before leaving for the camera or picker, saves the typed text into Constant so InitSetup
		// can put it back when the profile screen is built again.
		ProfileImageUpload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//upload btn clicked, mark the page as edited
				Constant.MyprofileTextFlag = "1";

				//save entered text to an object.
				Constant.Intro_prf = Message.getText().toString().trim();
				Constant.Tagln_prf = Tagline.getText().toString().trim();
				Constant.Urlln_prf = URLEdt.getText().toString().trim();
				alert();
			}
		});
		
		
		gallery = (Gallery) findViewById(R.id.profile_gallery);
		leftArrowImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three items at position 0 the left arrow leaves the index at 0; at 2 it
				// moves to 1.
				if (selectedImagePosition > 0) {
					selectedImagePosition = selectedImagePosition - 1;
				}
				gallery.setSelection(selectedImagePosition, false);
			}
		});
		rightArrowImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty list, size-1 is -1, so the index never moves past 0.
				if (selectedImagePosition < userimageitems.size() - 1) {
					selectedImagePosition = selectedImagePosition + 1;
				}
				gallery.setSelection(selectedImagePosition, false);
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				selectedImagePosition = pos;
				// Redraws the items so the delete icon and its listener go to the newly selected
				// position.
				Adapter.notifyDataSetChanged();
				// Middle positions enable both arrows. At an end, the arrow on that side is switched
				// to its non-active image and the other one to its active image.
				if (selectedImagePosition > 0
						&& selectedImagePosition < userimageitems.size() - 1) {
					leftArrowImageView.setImageDrawable(getResources()
							.getDrawable(R.drawable.pro_arrow_left));
					rightArrowImageView.setImageDrawable(getResources()
							.getDrawable(R.drawable.pro_arrow_right));
				} else {
					if (selectedImagePosition == 0) {
						leftArrowImageView.setImageDrawable(getResources()
								.getDrawable(R.drawable.pro_arrow_left_non));
						// With a single item the right arrow is not changed here; the check at the
						// end of setupUI gives it the disabled image.
						if (userimageitems.size() > 1) {
							rightArrowImageView.setImageDrawable(getResources()
									.getDrawable(R.drawable.pro_arrow_right));
						}
					} else if (selectedImagePosition == userimageitems.size() - 1) {
						rightArrowImageView.setImageDrawable(getResources()
								.getDrawable(R.drawable.pro_arrow_right_non));
						leftArrowImageView.setImageDrawable(getResources()
								.getDrawable(R.drawable.pro_arrow_left));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {


			}
		});
		// onResume clears the list just before calling setupUI, so these checks find items only if
		// the background load has already added some.
		if (userimageitems.size() > 0) {
			gallery.setSelection(selectedImagePosition, false);
		} 
		if (userimageitems.size() == 1){
		rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));
		}
	}
		

	private void alert() {
		C2C_Dialog1 = new Dialog(context);
		C2C_Dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		C2C_Dialog1.setContentView(R.layout.alertpicimg);
		C2C_Dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		C2C_Dialog1.setCancelable(true);
		Button submit = (Button) C2C_Dialog1.findViewById(R.id.camera);
		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				C2C_Dialog1.dismiss();
				C2C_Dialog1 = null;
				if (C2C_Dialog != null)
					C2C_Dialog = null;
				System.gc();
				Intent callcamera = new Intent(context, ProfileCapturePicture.class);
				callcamera.putExtra("category_type", 1);
				startActivity(callcamera);
				overridePendingTransition(0, 0);
				finish();

			}
		});

		Button cancel = (Button) C2C_Dialog1.findViewById(R.id.gallery);
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				C2C_Dialog1.dismiss();
				C2C_Dialog1 = null;
				if (C2C_Dialog != null)
					C2C_Dialog = null;
				System.gc();
				try {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// If no app can handle the picker intent, the exception is caught below and
					// nothing happens.
					startActivityForResult(intent, 0);
					overridePendingTransition(0, 0);
				}

				catch (Exception ex) {

				}

			}
		});
		C2C_Dialog1.show();

	}

	// A result other than RESULT_OK clears the image list, shows a toast and opens a new MyProfile
	// screen. For request code 0 with RESULT_OK, the picked Uri is decoded on BitmapTask's worker
	// thread. Any exception thrown here shows its message in a toast and finishes the activity.
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		try {
			if (resultcode != Activity.RESULT_OK) {
				userimageitems.clear();

				Toast.makeText(context, "No image selected", Toast.LENGTH_SHORT)
						.show();
				Intent call = new Intent(context, MyProfile.class);
				startActivity(call);
				overridePendingTransition(0, 0);
			} else {

				System.gc();

				switch (requestcode) {
				case 0:

						try {
							new BitmapTask().execute(data.getData());
						} catch (Exception e) {

						}

					break;
				}

			}
		} catch (Exception ex)
		{
			Toast.makeText(context, "Unable to select image" + ex.getMessage(), Toast.LENGTH_SHORT).show();
			finish();
		}

	}
	 // Opens the Uri read-only through the content resolver and decodes it at inSampleSize 2,
	 // which halves each side. For example, a 4000x3000 photo becomes 2000x1500, a quarter of the
	 // pixels. The 32 KB array is the decoder's scratch buffer, and BitmapFactory returns null for
	 // data it cannot decode.
	 public  Bitmap readBitmap(Uri selectedImage)
	  {     Bitmap bm = null;     BitmapFactory.Options options = new BitmapFactory.Options();     options.inSampleSize = 2;
	  options.inDither = false;             
	  options.inPurgeable = true;      
	  options.inInputShareable = true;     
	  options.inTempStorage=new byte[32 * 1024];  
	  AssetFileDescriptor fileDescriptor = null;     
	  try
	  {        
	  fileDescriptor =this.getContentResolver().openAssetFileDescriptor(selectedImage,"r");     
	  }
	  catch (FileNotFoundException e)
	  {     
	  } 
	  finally
	  {        
	  try           
	  {            
	  bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);                      
	  fileDescriptor.close();             
	  }
	  catch (IOException e)
	  {
	  }       
	  }      
	  return bm;      
	  }
	// Runs on BitmapTask's worker thread. The decoded bitmap, or null, is stored in the field and
	// in the static Constant.image slot.
	public void getBItmap(Uri name) {

			System.gc();
			try {
				Uri selectedImage = name;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 4;
					bitmap = readBitmap(selectedImage);
				Constant.image=bitmap;

			} catch (Exception e) {
			}
	}

	// Same flow as the back button wired in onResume; change both together. When the page is
	// marked as edited, a confirmation appears first, and only Yes clears the flags and drafts and
	// goes to DashBoard.
	@Override
	public void onBackPressed() {
		if (Constant.MyprofileTextFlag=="1"){

			if (C2C_Dialog != null) {
				C2C_Dialog.setContentView(R.layout.alert_details_loss);
			} else {
				C2C_Dialog = new Dialog(context);
				C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				C2C_Dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(0));
				C2C_Dialog.setCancelable(true);
				C2C_Dialog.setContentView(R.layout.alert_details_loss);

			}
			final  TextView msg  = (TextView) C2C_Dialog.findViewById(R.id.txtTitle1);
			msg.setText(" Do you want to go to back? You will lose the data you entered in this page. Alternatively, you can save your data by clicking update button.");
			Button submit = (Button) C2C_Dialog.findViewById(R.id.yes_details);
			
			submit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Clearing the drafts keeps InitSetup from restoring them the next time this
					// screen opens.
					Constant.myCardsFlag = "";
					Constant.myProfileFlag = "";
					Constant.Intro_prf = "";
					Constant.Tagln_prf = "";
					Constant.Urlln_prf = "";
					
					Intent call = new Intent(context, DashBoard.class);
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
				public void onClick(View v) {
					C2C_Dialog.dismiss();
					msg.destroyDrawingCache();
					System.gc();
				}
			});
			C2C_Dialog.show();
		} else{
			Constant.myCardsFlag = "";
			Constant.myProfileFlag = "";
			Constant.Intro_prf = "";
			Constant.Tagln_prf = "";
			Constant.Urlln_prf = "";
			
			Intent call = new Intent(context, DashBoard.class);
			startActivity(call);
			overridePendingTransition(0, 0);
			finish();
		}
	}

	// Runs on every return to the screen. It resets the image list, starts a load when allowed,
	// and re-wires every button; super.onResume is called last.
	@Override
	protected void onResume() {

		// The static list can survive from an earlier instance, so it is cleared instead of
		// replaced, and any adapter still holding it sees the change.
		if (userimageitems == null) {

			userimageitems = new ArrayList<GetUserBusinessImageItems>();
		} else {
			userimageitems.clear();
		}
		if (Netconnection.isOnline(context)) {
			if (!mResume_Flage) {
				mResume_Flage = true;
				new getuserprofileimage().execute();
			} else {
				mResume_Flage = false;
			}
		} else {

			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
		setupUI();
		ProfileNextBtn = (Button) findViewById(R.id.profile_Nextbtn);
		ProfileNextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the drafts, then stores the fields in Constant. When all three are empty,
				// or all three are the literal text "null", empty strings are stored; any other
				// mix is stored as typed. For example, "null", "" and "" are stored as they are.
				Constant.profileEdit = "enabled";

				Constant.Intro_prf = "";
				Constant.Tagln_prf = "";
				Constant.Urlln_prf = "";
				if ((Message.getText().toString().trim().equals("") &&  Tagline.getText().toString().trim().equals("") && URLEdt.getText().toString().trim().equals("")) 
						|| (Message.getText().toString().trim().equals("null") &&  Tagline.getText().toString().trim().equals("null") && URLEdt.getText().toString().trim().equals("null"))){
					
							Constant.Intr = "";
							Constant.UserTag = "";
							Constant.UserUrl = "";

							

				}else{
					Constant.Intr = Message.getText().toString().trim();
					Constant.UserTag = Tagline.getText().toString().trim();
					Constant.UserUrl = URLEdt.getText().toString().trim();
				}
				
				// An empty URL skips validation. A non-empty one must fully match
				// Patterns.WEB_URL: "example.com" passes, while "not a url" fails on its spaces.
				// On failure the page stays open, but the Constant fields above are already
				// overwritten.
				if (!Constant.UserUrl.equals("")){
				if (Patterns.WEB_URL.matcher(Constant.UserUrl).matches()) {

					Intent callsocial = new Intent(context, Social.class);
					startActivity(callsocial);
					overridePendingTransition(0, 0);
					finish();
				} else {
					Toast.makeText(getBaseContext(), "URL is invalid!",  Toast.LENGTH_LONG).show();
				}
				} else {
				Intent callsocial = new Intent(context, Social.class);
				startActivity(callsocial);
				overridePendingTransition(0, 0);
				finish();
				}
			}
		});
		myCards = (Button) findViewById(R.id.mycardsbtn);
		myCards.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the edited check, so it changes even if the user then cancels the
				// dialog.
				Constant.CompanyUrl = " ";
				if (Constant.MyprofileTextFlag=="1"){

					if (C2C_Dialog != null) {
						C2C_Dialog.setContentView(R.layout.alert_details_loss);
					} else {
						C2C_Dialog = new Dialog(context);
						C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						C2C_Dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(0));
						C2C_Dialog.setCancelable(true);
						C2C_Dialog.setContentView(R.layout.alert_details_loss);

					}
					final  TextView msg  = (TextView) C2C_Dialog.findViewById(R.id.txtTitle1);
					msg.setText(" Do you want to go to my card tab? You will lose the data you entered in this page. Alternatively, you can save your data by clicking update button.");
					Button submit = (Button) C2C_Dialog.findViewById(R.id.yes_details);
					
					submit.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Constant.Intro_prf = "";
							Constant.Tagln_prf = "";
							Constant.Urlln_prf = "";
							// Constant.editpage "enabled" picks the editable MyCards screen;
							// otherwise MyCard_view opens.
							if (Constant.editpage == "enabled"){
							Intent explicitIntent = new Intent(context,
									MyCards.class);

							startActivity(explicitIntent);
							overridePendingTransition(0, 0);
							finish();

							}
							else {

								Intent explicitIntent = new Intent(context,MyCard_view.class);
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
						public void onClick(View v) {
							C2C_Dialog.dismiss();
							msg.destroyDrawingCache();
							System.gc();
						}
					});
					C2C_Dialog.show();
				} else {
					if (Constant.editpage == "enabled") {

						Intent explicitIntent = new Intent(context,
								MyCards.class);

						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();

					} else {

						Intent explicitIntent = new Intent(context,MyCard_view.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					}
				}
			}
		});
		// social
		social = (Button) findViewById(R.id.socialbtn);
		social.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same confirmation flow as My Cards, choosing between Social and social_view
				// instead.
				if (Constant.MyprofileTextFlag=="1"){

					if (C2C_Dialog != null) {
						C2C_Dialog.setContentView(R.layout.alert_details_loss);
					} else {
						C2C_Dialog = new Dialog(context);
						C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						C2C_Dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(0));
						C2C_Dialog.setCancelable(true);
						C2C_Dialog.setContentView(R.layout.alert_details_loss);

					}
					final  TextView msg  = (TextView) C2C_Dialog.findViewById(R.id.txtTitle1);
					msg.setText(" Do you want to go to social tab? You will lose the data you entered in this page. Alternatively, you can save your data by clicking update button.");
					Button submit = (Button) C2C_Dialog.findViewById(R.id.yes_details);
					
					submit.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Constant.Intro_prf = "";
							Constant.Tagln_prf = "";
							Constant.Urlln_prf = "";
							if (Constant.editpage == "enabled"){
							Intent explicitIntent = new Intent(context,
									Social.class);

							startActivity(explicitIntent);
							overridePendingTransition(0, 0);
							finish();

							}
							else {

								Intent explicitIntent = new Intent(context,social_view.class);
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
						public void onClick(View v) {
							C2C_Dialog.dismiss();
							msg.destroyDrawingCache();
							System.gc();
						}
					});
					C2C_Dialog.show();
				} else {
					if (Constant.editpage == "enabled") {

						Intent explicitIntent = new Intent(context,
								Social.class);

						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();

					} else {

						Intent explicitIntent = new Intent(context,social_view.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					}
				}
			}
		});
		// backbutton
		backButton = (Button) findViewById(R.id.backbtn);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors onBackPressed: when the page is edited, Yes clears the profile flags and
				// drafts before going to DashBoard.
				if (Constant.MyprofileTextFlag=="1"){

					if (C2C_Dialog != null) {
						C2C_Dialog.setContentView(R.layout.alert_details_loss);
					} else {
						C2C_Dialog = new Dialog(context);
						C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						C2C_Dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(0));
						C2C_Dialog.setCancelable(true);
						C2C_Dialog.setContentView(R.layout.alert_details_loss);

					}
					final  TextView msg  = (TextView) C2C_Dialog.findViewById(R.id.txtTitle1);
					msg.setText(" Do you want to go to back? You will lose the data you entered in this page. Alternatively, you can save your data by clicking update button.");
					Button submit = (Button) C2C_Dialog.findViewById(R.id.yes_details);
					
					submit.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Constant.myCardsFlag = "";
							Constant.myProfileFlag = "";
							Constant.Intro_prf = "";
							Constant.Tagln_prf = "";
							Constant.Urlln_prf = "";
							Intent call = new Intent(context, DashBoard.class);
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
						public void onClick(View v) {
							C2C_Dialog.dismiss();
							msg.destroyDrawingCache();
							System.gc();
						}
					});
					C2C_Dialog.show();
				} else{
					Constant.myCardsFlag = "";
					Constant.myProfileFlag = "";
					Constant.Intro_prf = "";
					Constant.Tagln_prf = "";
					Constant.Urlln_prf = "";
					Intent call = new Intent(context, DashBoard.class);
					startActivity(call);
					overridePendingTransition(0, 0);
					finish();
				}
			}
		});
		super.onResume();
	}

	// The worker thread fills userimageitems; onPostExecute runs on the UI thread and queues
	// POST_DEAL then DISMISS on mHandler. Because those are queued, the adapter is bound only
	// after this method returns, and arrow visibility is set first.
	private class getuserprofileimage extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... agrs) {

			LoadUserprofileImages();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer existingflag)
		{

			super.onPostExecute(existingflag);

			mHandler.sendEmptyMessage(POST_DEAL);
			mHandler.sendEmptyMessage(DISMISS);
			// The arrows stay visible unless the last parsed item reported an error.
			if (IS_Error == false) {

				rightArrowImageView.setVisibility(android.view.View.VISIBLE);
				leftArrowImageView.setVisibility(android.view.View.VISIBLE);
			} else {

				rightArrowImageView.setVisibility(android.view.View.INVISIBLE);

				leftArrowImageView.setVisibility(android.view.View.INVISIBLE);

			}

		}
	}

	// Sends the delete request for DeleteID off the UI thread and hands the outcome to
	// DeletemHandler. onPreExecute already sets progressDialog, so the SHOW sent from
	// doInBackground finds it non-null and does not create another.
	private class DeleteUserImage extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			DeletemHandler.sendEmptyMessage(SHOW);
			// Failed until a reply says otherwise, so POST_DEAL shows this and keeps the image.
			DeleteIsError = true;
			DeleteMessage = "No Coverage";
			if (Netconnection.isOnline(context)) {
				String Delurl;

				// For image 7 and user 42 the query is "ImageId=7&UserId=42".
				Delurl = Constant.DeleteUserBusinessImage + "ImageId="
						+ DeleteID + "&UserId=" + UserID;
				if (Methods.GetMethod(Delurl)) {
					try {
						JSONObject object = new JSONObject(Methods.sResponse);
						// A missing key stops the loop and keeps whatever values an earlier entry
						// or the failure above left. The last entry parsed wins.
						try {
							JSONArray getuserimageresponse = object
									.getJSONArray("RemoveUserImageJSONResult");
							for (int i = 0; i < getuserimageresponse.length(); i++) {

								JSONObject jsonobject = getuserimageresponse
										.getJSONObject(i);
								DeleteIsError = jsonobject.getBoolean("isError");
								DeleteMessage = jsonobject.getString("message");
								isPKGValid = jsonobject.getBoolean("isPKGValid");
								PKGMessage =jsonobject.getString("PKGMessage");
							}

						} catch (Exception ex) {
						}
					} catch (JSONException e) {
						// A body that is not JSON leaves the defaults set above, so POST_DEAL
						// shows "No Coverage".
						DeletemHandler.sendEmptyMessage(NO_DEAL);
					}
				} else {
					DeletemHandler.sendEmptyMessage(NO_DEAL);
				}

			}
			return 0;
		}

		/**
		 * Dismisses the dialog directly, then queues POST_DEAL, which acts on the parsed result,
		 * and DISMISS.
		 */
		@Override
		protected void onPostExecute(Integer integer) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			DeletemHandler.sendEmptyMessage(POST_DEAL);
			DeletemHandler.sendEmptyMessage(DISMISS);
			super.onPostExecute(integer);

		}

	}

	// Main-thread handler for delete results. In POST_DEAL, success needs isError false and the
	// message to be exactly "Image removed"; then the list is cleared and a fresh load starts. Any
	// other message is shown as a toast, and NO_DEAL only drains its own queue.
	private Handler DeletemHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(context, "Loading",
							"Please wait...", true);
				}
				if (progressDialog != null) {
					if (!progressDialog.isShowing()) {
						progressDialog.isShowing();
					}
				}
				DeletemHandler.removeMessages(SHOW);
				break;
			case DISMISS:
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				DeletemHandler.removeMessages(DISMISS);
				break;
			case NO_DEAL:
				DeletemHandler.removeMessages(NO_DEAL);
				break;
			case POST_DEAL:
				if (DeleteIsError == false) {

					if (DeleteMessage.equals("Image removed")) {

						userimageitems.clear();
						new getuserprofileimage().execute();

					} else {
						Toast.makeText(context, DeleteMessage.toString(),
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(context, DeleteMessage,
							Toast.LENGTH_SHORT).show();
				}
				DeletemHandler.removeMessages(POST_DEAL);
				break;
			}
			return false;
		}
	});

	// Feeds the gallery from the list object passed in, which is the shared static list, so
	// clearing or filling that list changes what getCount and getItem return.
	public class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context Context;
		public ImageLoader imageLoader;
		ViewHolder holder;
		private Activity activity;
		private ArrayList<GetUserBusinessImageItems> data;
		String pos;

		public EfficientAdapter(Activity a,
				ArrayList<GetUserBusinessImageItems> userimageitems) {
			activity = a;
			data = userimageitems;
			// Inflater and image loader come from the outer activity's context field and the given
			// activity's application context.
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			imageLoader = new ImageLoader(activity.getApplicationContext());
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * Item ids are just positions, so an id is only valid while the list is unchanged.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each item view is inflated once from galleryitem and then reused through its ViewHolder
		 * tag. An empty thumbnail hides the delete icon; otherwise ImageLoader shows the
		 * thumbnail. Only the item at selectedImagePosition gets the delete icon and the DButt
		 * listener.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			pos = Integer.toString(position);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.galleryitem, null);
				holder = new ViewHolder();
				holder.Profile_Img = (ImageView) convertView
						.findViewById(R.id.galleryImage);
				holder.DeleteBtn = (ImageView) convertView
						.findViewById(R.id.gallerydelete);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			GetUserBusinessImageItems images = (GetUserBusinessImageItems) getItem(position);
			if (images != null) {

				if (images.getThumbnail().equals("")) {

					holder.DeleteBtn.setImageResource(R.drawable.no_image);
					holder.DeleteBtn.setVisibility(View.GONE);
				} else {
					imageLoader.DisplayImage(images.getThumbnail(),
							holder.Profile_Img);
				}
				
				if (selectedImagePosition == position) {
					holder.DeleteBtn
							.setImageResource(R.drawable.pro_img_delete);
					holder.DeleteBtn.setOnClickListener(DButt);
				}

			} else {
				holder.DeleteBtn.setImageResource(R.drawable.no_image);
				holder.DeleteBtn.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * One listener shared by every item's delete icon. It fills the shared dialog with the
		 * delete layout, centred and wrapping its content, and asks for confirmation.
		 */
		private OnClickListener DButt = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (C2C_Dialog != null) {
					C2C_Dialog.setContentView(R.layout.alertimgdelete);
				} else {
					C2C_Dialog = new Dialog(context);
					C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					C2C_Dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(0));
					C2C_Dialog.setCancelable(true);
					C2C_Dialog.setContentView(R.layout.alertimgdelete);

				}

				window = C2C_Dialog.getWindow();
				window.setFlags(0x00000400, 0x00000400);
				window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
				window.setBackgroundDrawableResource(R.drawable.empty);
				final TextView txtTitle = (TextView) C2C_Dialog
						.findViewById(R.id.txtTitle);
				txtTitle.setText("We have a question");

				// The icon's parent is the item view, so its gallery position is found when the
				// dialog opens and kept for the Yes button.
				final int position = gallery.getPositionForView((View) v.getParent());
				Button submit = (Button) C2C_Dialog.findViewById(R.id.yes);
				submit.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						C2C_Dialog.dismiss();
						txtTitle.destroyDrawingCache();
						System.gc();

						// The list is cleared only once the delete succeeded; the reload then fills
						// it again.
						DeleteID = userimageitems.get(position).getImageId();
						// An item with an empty image id gets a toast, and no request is sent.
						if (DeleteID.equals("")) {
							Toast.makeText(context, "No image found",
									Toast.LENGTH_SHORT).show();
						} else {
							new DeleteUserImage().execute();
						}
					}
				});
				Button cancel = (Button) C2C_Dialog.findViewById(R.id.no);
				cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						C2C_Dialog.dismiss();
						txtTitle.destroyDrawingCache();
						System.gc();
					}
				});
				C2C_Dialog.show();
			}
		};

		/**
		 * Caches the two image views of one item view so getView does not look them up again.
		 */
		class ViewHolder {
			ImageView Profile_Img;
			ImageView DeleteBtn;

		}
	}

	// Shows a progress dialog, decodes the picked Uri on a worker thread through getBItmap, then
	// dismisses the dialog and signals mBitmapHandler. The signal is sent whether or not decoding
	// produced a bitmap.
	public class BitmapTask extends AsyncTask<Uri, Void, Integer>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context,
					"", "Please Wait...");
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
			if(progressDialog!=null)
				progressDialog.dismiss();
			mBitmapHandler.sendEmptyMessage(0);
		}

	}

	// Constructed with the activity on the main thread, so the screen change runs on the UI
	// thread. Any message opens ProfileGalleryView without finishing this activity.
	Handler mBitmapHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				Intent movetoImageview = new Intent(context, ProfileGalleryView.class);
				startActivity(movetoImageview);
				overridePendingTransition(0, 0);
			} catch (Exception ex) {
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
	//when entered new text update page flag
		Constant.MyprofileTextFlag = "1";
		// Both flags are set by every change in any of the three fields; MyprofileTextFlag is what
		// the navigation handlers check before showing the data-loss dialog.
		Constant.ProfileUpdateCheckFlag= "1";

		
	}

	// Required by TextWatcher; only afterTextChanged acts on edits.
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
