/*
 * Edits the user's own card. onCreate fills the fields from the profile values kept in Constant
 * and watches them for edits, and storeCard copies them back before Save, Next, or a trip to the
 * camera or gallery. Save posts every profile value in Constant through PostProfile on a worker
 * thread; on a clean answer it resets the edit flags and opens MyCard_view. Each resume reloads
 * the user's business card images into the static userimageitems list, which backs a Gallery with
 * arrow buttons. The selected image can be deleted, which starts a reload. Tab and back buttons go
 * through leavePage, which asks before dropping edits marked in Constant.MycardTextFlag.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorix.download.cache.ImageLoader;
import com.velrirex.testing.camera.CapturePicture;
import com.velrirex.testing.items.GetUserBusinessImageItems;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The editable form of the user's card that MyCard_view shows read-only, with the business card
 * images. Save posts the whole profile held in Constant (the update Social sends) and shows the
 * card; Next keeps the typed card in Constant and goes on to MyProfile, so that Social's update
 * sends it too.
 */
@SuppressLint("HandlerLeak")
public class MyCards extends Activity implements TextWatcher {
	// Message codes of mHandler and DeletemHandler, as in MyProfile.
	private static final int SHOW = 0;
	private static final int DISMISS = 1;
	private static final int NO_DEAL = 2;
	/**
	 * SAVED is sent by UpdateuserDetails; SHOW, DISMISS and NO_DEAL are sent by
	 * GetUserBusinessImage.
	 */
	private static final int SAVED = 3;
	/**
	 * The id that showDialog passes to onCreateDialog for the birth date picker.
	 */
	static final int DATE_DIALOG_ID = 0;

	private Context context;
	private String UserID;
	/**
	 * Reused for both the leave-page question and the image-delete question; each use sets its own
	 * content view and button listeners before showing it.
	 */
	Dialog C2C_Dialog;
	/**
	 * Built fresh for each tap on the add-image button and dropped once a choice is made.
	 */
	Dialog C2C_Dialog1;
	Button backButton, myProfile, social, saveButton, nextButton;
	private EditText UserName, CompanyName, JobTittle, MainPhoneNum, PhoneNum, WorkPhoneNum,
			HomePhoneNum, Email1, Email2, Email3, Fax, Address, city, state, post, country;
	private TextView DOB;
	private ImageView CardImageUpload, leftArrowImageView, rightArrowImageView;
	private Gallery gallery;
	private EfficientAdapter Adapter;
	/**
	 * Index into userimageitems that the arrows move, the gallery selection reports and the
	 * adapter uses to place the delete control. It is reset to 0 after a delete.
	 */
	private int selectedImagePosition = 0;
	// Static like MyCard_view's list; onResume creates it once and clears it on each online resume.
	public static ArrayList<GetUserBusinessImageItems> userimageitems = null;
	private ProgressDialog progressDialog;
	private Bitmap bitmap;
	/**
	 * IS_Error is the isError of the last image item read and decides whether the arrows show.
	 * DeleteIsError and IsError hold the last delete and save answers.
	 */
	private boolean IS_Error, DeleteIsError, IsError;
	/**
	 * Built on the worker thread and copied into userimageitems on the UI thread, so the gallery's
	 * list only changes where it is read.
	 */
	private ArrayList<GetUserBusinessImageItems> loadedItems;
	/**
	 * True while an image load started by onResume is running.
	 */
	private boolean mResume_Flage = false;
	private String DeleteID, DeleteMessage, Message;
	/**
	 * The birth date the picker opens at, with a 0-based month as Calendar and DatePickerDialog
	 * use.
	 */
	private int mYear, mMonth, mDay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Keeps the keyboard closed when the form opens, even though its first field can take
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.mycards);
		context = this;
		// The card screens mark themselves as the current view, as MyCard_view does.
		Constant.myCardsFlag = "1";
		UserID = SessionStore.getSessionId(context);

		// Without a title and with a transparent background, so only the dialog layout's own
		// content shows.
		C2C_Dialog = new Dialog(context);
		C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		C2C_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		C2C_Dialog.setCancelable(true);

		UserName = (EditText) findViewById(R.id.mycards_name);
		CompanyName = (EditText) findViewById(R.id.mycards_company);
		JobTittle = (EditText) findViewById(R.id.mycards_job_pro);
		MainPhoneNum = (EditText) findViewById(R.id.mycards_mainphonenum);
		PhoneNum = (EditText) findViewById(R.id.mycards_mobilephonenum);
		WorkPhoneNum = (EditText) findViewById(R.id.mycards_workphonenum);
		HomePhoneNum = (EditText) findViewById(R.id.mycards_homephonenum);
		Email1 = (EditText) findViewById(R.id.mycards_email1);
		Email2 = (EditText) findViewById(R.id.mycards_email2);
		Email3 = (EditText) findViewById(R.id.mycards_email3);
		Fax = (EditText) findViewById(R.id.mycards_fax);
		Address = (EditText) findViewById(R.id.mycards_address);
		city = (EditText) findViewById(R.id.City);
		state = (EditText) findViewById(R.id.State);
		post = (EditText) findViewById(R.id.Post);
		country = (EditText) findViewById(R.id.Country);
		DOB = (TextView) findViewById(R.id.mycards_dod);

		// The stored card, as DashBoard loaded it (or as this page or Next left it). " " and null
		// mean an empty field.
		showValue(UserName, Constant.UserName);
		showValue(CompanyName, Constant.ComapanyName);
		showValue(JobTittle, Constant.jobTittleProfile);
		showValue(MainPhoneNum, Constant.MainPhoneNo);
		showValue(PhoneNum, Constant.MobileNo);
		showValue(WorkPhoneNum, Constant.WorkPhoneNo);
		showValue(HomePhoneNum, Constant.HomePhoneNo);
		showValue(Email1, Constant.Email1);
		showValue(Email2, Constant.Email2);
		showValue(Email3, Constant.Email3);
		showValue(Fax, Constant.Fax);
		showValue(Address, Constant.HomeAddress);
		showValue(city, Constant.hmeCity);
		showValue(state, Constant.hmeState);
		showValue(post, Constant.hmePostal);
		showValue(country, Constant.hmeCountry);
		showValue(DOB, Constant.DOB);

		// Watched only after the stored values are shown, so only the user's typing counts as an
		// edit. MycardTextFlag stays "1" until the card is saved or given up.
		EditText[] fields = { UserName, CompanyName, JobTittle, MainPhoneNum, PhoneNum,
				WorkPhoneNum, HomePhoneNum, Email1, Email2, Email3, Fax, Address, city, state,
				post, country };
		for (EditText field : fields) {
			field.addTextChangedListener(this);
		}

		// The date picker opens at the stored birth date ("M/d/yyyy"), else at today.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		try {
			// Example: "3/7/1990" gives mMonth 2, mDay 7 and mYear 1990. A null DOB or a number
			// that does not parse throws into the empty catch, leaving the values already set.
			String[] date = Constant.DOB.trim().split("/");
			if (date.length == 3) {
				mMonth = Integer.parseInt(date[0]) - 1;
				mDay = Integer.parseInt(date[1]);
				mYear = Integer.parseInt(date[2]);
			}
		} catch (Exception e) {
		}
		DOB.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Managed dialog: the Activity creates it through onCreateDialog on first use and
				// reuses it afterwards, so it reopens at the last picked date.
				showDialog(DATE_DIALOG_ID);
			}
		});

		saveButton = (Button) findViewById(R.id.button1);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Netconnection.isOnline(context)) {
					// Copied first because PostProfile reads the card from Constant on the worker
					// thread.
					storeCard();
					new UpdateuserDetails().execute();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		nextButton = (Button) findViewById(R.id.mycards_nextbtn);
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card travels on in Constant; CardUpdateCheckFlag keeps telling the next
				// pages that it is not saved yet.
				storeCard();
				// Cleared so the next page starts without this page's unsaved mark. profileEdit
				// "enabled" makes the tab buttons open the editable screens.
				Constant.MycardTextFlag = "0";
				Constant.profileEdit = "enabled";
				Intent callprofile = new Intent(context, MyProfile.class);
				startActivity(callprofile);
				overridePendingTransition(0, 0);
				finish();
			}
		});

		myProfile = (Button) findViewById(R.id.myprofiletabbtn);
		myProfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While editing is enabled the tab opens the editable profile; otherwise it opens
				// the read-only view.
				if (Constant.profileEdit == "enabled") {
					leavePage(MyProfile.class, " Do you want to go to my profile tab? You will lose the data you entered in this page. Alternatively, you can save your data by clicking save button.");
				} else {
					leavePage(Myprofile_view.class, " Do you want to go to my profile tab? You will lose the data you entered in this page. Alternatively, you can save your data by clicking save button.");
				}
			}
		});
		social = (Button) findViewById(R.id.socialbtn);
		social.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constant.profileEdit == "enabled") {
					leavePage(Social.class, " Do you want to go to social tab? You will lose the data you entered in this page. Alternatively, you can save your data by clicking save button.");
				} else {
					leavePage(social_view.class, " Do you want to go to social tab? You will lose the data you entered in this page. Alternatively, you can save your data by clicking save button.");
				}
			}
		});
		backButton = (Button) findViewById(R.id.backbtn);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back button behaves exactly like the hardware back key.
				onBackPressed();
			}
		});
	}

	// Shows a stored value unless it is the empty marker.
	private void showValue(TextView view, String value) {
		// A null or blank value leaves the field as the layout set it. For example, " " shows
		// nothing, and "  Acme " shows "Acme".
		if (value != null && !value.trim().equals("")) {
			view.setText(value.trim());
		}
	}

	// An empty field is stored as " ", the app's empty marker (MyCard_view hides those rows; an
	// empty company name would hide the whole card there). The birth date's empty value is "".
	private String fieldValue(TextView view) {
		// Example: "  Acme " is stored as "Acme", and an empty field is stored as " ".
		String value = view.getText().toString().trim();
		return value.equals("") ? " " : value;
	}

	// Copies the typed card into the Constant fields that MyCard_view shows and the profile update
	// posts.
	private void storeCard() {
		Constant.UserName = fieldValue(UserName);
		Constant.ComapanyName = fieldValue(CompanyName);
		Constant.jobTittleProfile = fieldValue(JobTittle);
		Constant.MainPhoneNo = fieldValue(MainPhoneNum);
		Constant.MobileNo = fieldValue(PhoneNum);
		Constant.WorkPhoneNo = fieldValue(WorkPhoneNum);
		Constant.HomePhoneNo = fieldValue(HomePhoneNum);
		Constant.Email1 = fieldValue(Email1);
		Constant.Email2 = fieldValue(Email2);
		Constant.Email3 = fieldValue(Email3);
		Constant.Fax = fieldValue(Fax);
		Constant.HomeAddress = fieldValue(Address);
		Constant.hmeCity = fieldValue(city);
		Constant.hmeState = fieldValue(state);
		Constant.hmePostal = fieldValue(post);
		Constant.hmeCountry = fieldValue(country);
		// Not passed through fieldValue, so an empty birth date is stored as "" rather than " ".
		Constant.DOB = DOB.getText().toString().trim();
	}

	/**
	 * Leaves for a tab, asking first when this page has changes that are not saved. The tab
	 * screens do not keep what was typed here.
	 */
	private void leavePage(final Class<?> target, String question) {
		// Asks only while the page is marked as edited. Yes clears the mark and leaves; No closes
		// the question and keeps the page and its typing.
		if (Constant.MycardTextFlag == "1") {
			C2C_Dialog.setContentView(R.layout.alert_details_loss);
			final TextView msg = (TextView) C2C_Dialog.findViewById(R.id.txtTitle1);
			msg.setText(question);
			Button submit = (Button) C2C_Dialog.findViewById(R.id.yes_details);
			submit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					C2C_Dialog.dismiss();
					Constant.MycardTextFlag = "0";
					goTo(target);
				}
			});
			Button cancel = (Button) C2C_Dialog.findViewById(R.id.no_details);
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					C2C_Dialog.dismiss();
				}
			});
			C2C_Dialog.show();
		} else {
			goTo(target);
		}
	}

	private void goTo(Class<?> target) {
		// Back always targets DashBoard, so only that route resets the card and profile marks.
		if (target == DashBoard.class) {
			// DashBoard loads the stored profile again, which drops any unsaved card.
			Constant.myCardsFlag = "";
			Constant.myProfileFlag = "";
			Constant.MycardTextFlag = "0";
			Constant.CardUpdateCheckFlag = "0";
		}
		Intent explicitIntent = new Intent(context, target);
		startActivity(explicitIntent);
		overridePendingTransition(0, 0);
		// Finished, so this form is not kept beneath the next screen.
		finish();
	}

	@Override
	public void onBackPressed() {
		// Every back press targets DashBoard, going through the unsaved-changes question when
		// needed.
		leavePage(DashBoard.class, " Do you want to go back? You will lose the data you entered in this page. Alternatively, you can save your data by clicking save button.");
	}

	@Override
	protected void onResume() {
		// Read again on each resume, because the image calls send this user id.
		UserID = SessionStore.getSessionId(context);
		// The first resume creates the shared list. Later online resumes empty it and refresh the
		// adapter, so old images vanish until the load finishes; offline resumes keep them.
		if (userimageitems == null) {
			userimageitems = new ArrayList<GetUserBusinessImageItems>();
		} else if (Netconnection.isOnline(context)) {
			userimageitems.clear();
			if (Adapter != null) {
				Adapter.notifyDataSetChanged();
			}
		}
		if (Netconnection.isOnline(context)) {
			// At most one load at a time, as in MyProfile.
			if (!mResume_Flage) {
				mResume_Flage = true;
				new GetUserBusinessImage().execute();
			} else {
				mResume_Flage = false;
			}
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
		// Rewired on each resume; userimageitems is known to be non-null by this point.
		setupUI();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropped so the dialog, which holds this activity as its context, is not kept by it.
		C2C_Dialog = null;
		RemoveView.unbindDrawables(findViewById(R.id.alert_details_loss));
		RemoveView.unbindDrawables(findViewById(R.id.alert_img_delete));
		RemoveView.unbindDrawables(findViewById(R.id.alert_pic_img));
		RemoveView.unbindDrawables(findViewById(R.id.mycardLayout));
		System.gc();
	}

	// Wires the add-image button, the arrows and the gallery. userimageitems must exist.
	private void setupUI() {
		leftArrowImageView = (ImageView) findViewById(R.id.left_arrow_imageview);
		rightArrowImageView = (ImageView) findViewById(R.id.right_arrow_imageview);
		gallery = (Gallery) findViewById(R.id.gallery);
		CardImageUpload = (ImageView) findViewById(R.id.mycards_uploadpicture);
		CardImageUpload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera and gallery screens come back to a new MyCards, which shows the
				// card from Constant: the typed values are kept there.
				storeCard();
				alert();
			}
		});
		leftArrowImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clamped at the first image. The right arrow clamps at the last, so with three
				// images a right tap at index 2 stays at 2.
				if (selectedImagePosition > 0) {
					selectedImagePosition--;
				}
				gallery.setSelection(selectedImagePosition, false);
			}
		});
		rightArrowImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedImagePosition < userimageitems.size() - 1) {
					selectedImagePosition++;
				}
				gallery.setSelection(selectedImagePosition, false);
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// The adapter is refreshed so the delete control moves to the newly selected cell.
				selectedImagePosition = pos;
				Adapter.notifyDataSetChanged();
				// Example with three images: index 1 lights both arrows, index 0 dims the left
				// one, and index 2 dims the right one. With a single image only index 0 can be
				// reached.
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
		// Restores the remembered selection when the gallery already has images.
		if (userimageitems.size() > 0) {
			gallery.setSelection(selectedImagePosition, false);
		}
		// With one image there is nowhere to move right, so that arrow shows its disabled picture.
		if (userimageitems.size() == 1) {
			rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));
		}
	}

	// Camera or gallery for a new business card image (flag "B").
	private void alert() {
		C2C_Dialog1 = new Dialog(context);
		C2C_Dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		C2C_Dialog1.setContentView(R.layout.alertpicimg);
		C2C_Dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		C2C_Dialog1.setCancelable(true);
		Button camera = (Button) C2C_Dialog1.findViewById(R.id.camera);
		camera.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				C2C_Dialog1.dismiss();
				C2C_Dialog1 = null;
				// The capture screen leads to PreviewImage, which uploads and comes back here.
				Intent callcamera = new Intent(context, CapturePicture.class);
				callcamera.putExtra("category_type", 1);
				startActivity(callcamera);
				overridePendingTransition(0, 0);
				finish();
			}
		});
		Button pick = (Button) C2C_Dialog1.findViewById(R.id.gallery);
		pick.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				C2C_Dialog1.dismiss();
				C2C_Dialog1 = null;
				try {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Request code 0 is the only one onActivityResult handles.
					startActivityForResult(intent, 0);
					overridePendingTransition(0, 0);
				} catch (Exception ex) {
				}
			}
		});
		C2C_Dialog1.show();
	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		// Results for any other request code are ignored.
		if (requestcode != 0) {
			return;
		}
		// A cancelled pick, or a reply without a content URI, only shows a toast.
		if (resultcode != Activity.RESULT_OK || data == null || data.getData() == null) {
			Toast.makeText(context, "No image selected", Toast.LENGTH_SHORT).show();
		} else {
			new BitmapTask().execute(data.getData());
		}
	}

	// Decodes the picked image at half width and height, off the UI thread, into Constant.image
	// for GalleryPreviewImage.
	public class BitmapTask extends AsyncTask<Uri, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(context, "", "Please Wait...");
		}

		@Override
		protected Integer doInBackground(Uri... params) {
			// Constant.image is set even when decoding fails, in which case it holds null and the
			// task reports 1.
			bitmap = readBitmap(params[0]);
			Constant.image = bitmap;
			return bitmap == null ? 1 : 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// On success, GalleryPreviewImage takes the bitmap from Constant.image, and this
			// activity finishes.
			if (result == 0) {
				Intent movetoImageview = new Intent(context, GalleryPreviewImage.class);
				startActivity(movetoImageview);
				overridePendingTransition(0, 0);
				finish();
			} else {
				Toast.makeText(context, "Unable to select image", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public Bitmap readBitmap(Uri selectedImage) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half size on each side, so a 2000x1200 image becomes 1000x600 with a quarter
		// of the pixels. inTempStorage gives the decoder a 32 KB working buffer.
		options.inSampleSize = 2;
		options.inTempStorage = new byte[32 * 1024];
		AssetFileDescriptor fileDescriptor = null;
		try {
			// Any failure while opening or decoding returns null. The descriptor is always closed
			// in finally, and a failure to close is ignored.
			fileDescriptor = getContentResolver().openAssetFileDescriptor(selectedImage, "r");
			return BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (fileDescriptor != null) {
					fileDescriptor.close();
				}
			} catch (IOException e) {
			}
		}
	}

	// ---------------------------------------------------------------- saving

	/** Posts the whole profile, with the card just typed, as Social's update does. */
	private class UpdateuserDetails extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// 0 only when the server answered; whether it accepted the update is kept in IsError.
			return PostProfile() ? 0 : 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Three outcomes: saved, refused with the server's message, or no usable answer.
			if (result == 0 && !IsError) {
				mHandler.sendEmptyMessage(SAVED);
			} else if (result == 0) {
				Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// null is sent as "", as Social does (JSONObject.put drops a null value).
	private static String nz(String value) {
		return value == null ? "" : value;
	}

	/** Runs on the worker thread. True when the server answered; IsError and Message tell how. */
	public boolean PostProfile() {
		// Every value comes from Constant, so fields edited on the other profile pages are sent
		// with this card. Only JSON errors land in the catch below.
		JSONObject userProfileJson = new JSONObject();
		try {
			userProfileJson.put("USR_ID", UserID);
			userProfileJson.put("USR_NAM", nz(Constant.UserName));
			userProfileJson.put("USR_MAIN_PH", nz(Constant.MainPhoneNo));
			userProfileJson.put("USR_JOB_TITLE", nz(Constant.jobTittleProfile));
			userProfileJson.put("USR_MOB_PH", nz(Constant.MobileNo));
			userProfileJson.put("USR_WRK_PH", nz(Constant.WorkPhoneNo));
			userProfileJson.put("USR_HOME_PH", nz(Constant.HomePhoneNo));
			userProfileJson.put("USR_WRK_FAX", nz(Constant.Fax));
			userProfileJson.put("USR_HOME_FAX", nz(Constant.HomeFax));
			userProfileJson.put("USR_HOME_EML", nz(Constant.HomeEmail));
			userProfileJson.put("USR_WRK_EML", nz(Constant.WorkEmail));
			userProfileJson.put("USR_EML1", nz(Constant.Email1));
			userProfileJson.put("USR_EML2", nz(Constant.Email2));
			userProfileJson.put("USR_EML3", nz(Constant.Email3));
			userProfileJson.put("USR_HOME_ADDR", nz(Constant.HomeAddress));
			userProfileJson.put("USR_HOME_ADDR_CITY", nz(Constant.hmeCity));
			userProfileJson.put("USR_HOME_ADDR_STATE", nz(Constant.hmeState));
			userProfileJson.put("USR_HOME_ADDR_POSTAL", nz(Constant.hmePostal));
			userProfileJson.put("USR_HOME_ADDR_COUNTRY", nz(Constant.hmeCountry));
			// The work address and the account e-mail are sent as loaded, not blanked.
			userProfileJson.put("USR_WRK_ADDR", nz(Constant.WorkAddress));
			userProfileJson.put("USR_WRK_ADDR_CITY", nz(Constant.wrkCity));
			userProfileJson.put("USR_WRK_ADDR_STATE", nz(Constant.wrkState));
			userProfileJson.put("USR_WRK_ADDR_POSTAL", nz(Constant.wrkPostal));
			userProfileJson.put("USR_WRK_ADDR_COUNTRY", nz(Constant.wrkCountry));
			userProfileJson.put("USR_DOB", nz(Constant.DOB));
			userProfileJson.put("USR_CMPNY_NM", nz(Constant.ComapanyName));
			userProfileJson.put("USR_INTRO", nz(Constant.Intr));
			userProfileJson.put("USR_URL", nz(Constant.UserUrl));
			userProfileJson.put("TWTR_FL", nz(Constant.Twitter));
			userProfileJson.put("FB_FL", nz(Constant.FB));
			userProfileJson.put("LNKD_FL", nz(Constant.LinkedIn));
			userProfileJson.put("GPLUS_FL", nz(Constant.GPlus));
			userProfileJson.put("USR_TAG_TXT", nz(Constant.UserTag));
			userProfileJson.put("USR_EML_ID", nz(Constant.yourEmail));
		} catch (JSONException e1) {
			return false;
		}
		// A false return from PostMethod counts as no answer; otherwise its reply is read from
		// Methods.result.
		if (!Methods.PostMethod(Constant.BASEURLAPI + "UpdateUserProfilePost/JSON", userProfileJson)) {
			return false;
		}
		try {
			JSONArray response = new JSONObject(Methods.result).getJSONArray("UpdateUserProfilePostJSONResult");
			if (response.length() == 0) {
				return false;
			}
			// The last item decides. With two items, only the second one's isError and message are
			// kept.
			JSONObject last = response.getJSONObject(response.length() - 1);
			IsError = last.getBoolean("isError");
			Message = last.getString("message");
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- business card images

	private Handler mHandler = new Handler(new Handler.Callback() {
		// Created with the activity on the UI thread, so every message is handled there and may
		// touch views and dialogs.
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				// Guarded so a second SHOW does not stack another dialog on the first.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(context, "Loading", "Please wait...", true);
				}
				break;
			case DISMISS:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case NO_DEAL:
				Toast.makeText(context, "Please try again", Toast.LENGTH_LONG).show();
				break;
			case SAVED:
				// Saved: the editing ends and the card is shown as stored.
				Constant.editpage = "none";
				Constant.profileEdit = "none";
				Constant.ProfileUpdateCheckFlag = "0";
				Constant.SocialUpdateCheckFlag = "0";
				Constant.CardUpdateCheckFlag = "0";
				Constant.MycardTextFlag = "0";
				Toast.makeText(context, "Successfully Updated", Toast.LENGTH_LONG).show();
				Intent callcard = new Intent(context, MyCard_view.class);
				startActivity(callcard);
				overridePendingTransition(0, 0);
				finish();
				break;
			}
			return false;
		}
	});

	private class GetUserBusinessImage extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			// No loading dialog while the user moves between the profile pages.
			if (!"1".equals(Constant.myProfileFlag)) {
				mHandler.sendEmptyMessage(SHOW);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return LoadUserImages();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Cleared here as well as in onResume, so the next resume can start a new load.
			mResume_Flage = false;
			// Sent even when SHOW was skipped; the DISMISS case only closes a dialog that is
			// showing.
			mHandler.sendEmptyMessage(DISMISS);
			if (result != 0) {
				mHandler.sendEmptyMessage(NO_DEAL);
			} else {
				// Swapped on the UI thread, where the gallery reads the list.
				userimageitems.clear();
				userimageitems.addAll(loadedItems);
			}
			// A new adapter is set even after a failed load, so the gallery shows whatever the
			// list now holds, possibly an emptied list.
			Adapter = new EfficientAdapter(MyCards.this, userimageitems);
			gallery.setAdapter(Adapter);
			// The server answers one item with isError when there is no image: no arrows then.
			int arrows = IS_Error ? View.INVISIBLE : View.VISIBLE;
			rightArrowImageView.setVisibility(arrows);
			leftArrowImageView.setVisibility(arrows);
		}
	}

	// Worker thread: GET getUserBusinessCardImages into loadedItems. 0 when it was read.
	public int LoadUserImages() {
		// The query is appended directly to Constant.GetUserBusinessImage, so that base string
		// must already end where a parameter can start.
		String GetUserImage = Constant.GetUserBusinessImage + "UserId=" + UserID;
		if (!Methods.GetMethod(GetUserImage)) {
			return 1;
		}
		try {
			JSONArray response = new JSONObject(Methods.sResponse)
					.getJSONArray("getUserBusinessCardImagesJSONResult");
			ArrayList<GetUserBusinessImageItems> items = new ArrayList<GetUserBusinessImageItems>();
			for (int i = 0; i < response.length(); i++) {
				items.add(new GetUserBusinessImageItems(response.getJSONObject(i)));
				// Overwritten for each item, so the last item wins; an empty array leaves the
				// value from the previous load.
				IS_Error = GetUserBusinessImageItems.getIsError();
			}
			// Assigned only on success, so a failed parse never puts half a list in front of the
			// UI thread.
			loadedItems = items;
			return 0;
		} catch (JSONException e) {
			return 1;
		}
	}

	private class DeleteUserImage extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Both ids go in the query string. DeleteID is set by the delete dialog just before
			// this task starts.
			String Delurl = Constant.DeleteUserBusinessImage + "ImageId=" + DeleteID + "&UserId=" + UserID;
			if (!Methods.GetMethod(Delurl)) {
				return 1;
			}
			try {
				JSONArray response = new JSONObject(Methods.sResponse).getJSONArray("RemoveUserImageJSONResult");
				for (int i = 0; i < response.length(); i++) {
					JSONObject jsonobject = response.getJSONObject(i);
					DeleteIsError = jsonobject.getBoolean("isError");
					DeleteMessage = jsonobject.getString("message");
				}
				return 0;
			} catch (JSONException e) {
				return 1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != 0) {
				Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
			} else if (!DeleteIsError && "Image removed".equals(DeleteMessage)) {
				selectedImagePosition = 0;
				new GetUserBusinessImage().execute();
			} else {
				Toast.makeText(context, DeleteMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Gallery cells (galleryitem1); the selected image carries the delete control.
	public class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<GetUserBusinessImageItems> data;
		public ImageLoader imageLoader;

		public EfficientAdapter(Activity a, ArrayList<GetUserBusinessImageItems> userimageitems) {
			// Holds the very list object in userimageitems, so clear and addAll show through after
			// notifyDataSetChanged.
			data = userimageitems;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(a.getApplicationContext());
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Cells are recycled: a new cell is inflated only when none is offered, and its views
			// are kept in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.galleryitem1, null);
				holder = new ViewHolder();
				holder.Card_Img = (ImageView) convertView.findViewById(R.id.galleryImage);
				holder.DeleteBtn = (ImageView) convertView.findViewById(R.id.gallerydelete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GetUserBusinessImageItems images = (GetUserBusinessImageItems) getItem(position);
			// Items with a null or empty thumbnail, such as the server's single no-image item, get
			// the placeholder picture and no delete control.
			boolean hasImage = images != null && images.getThumbnail() != null
					&& !images.getThumbnail().equals("");
			if (hasImage) {
				imageLoader.DisplayImage(images.getThumbnail(), holder.Card_Img);
			} else {
				holder.Card_Img.setImageResource(R.drawable.no_image);
			}
			// The listener is cleared on every other cell because recycled cells keep the state of
			// the item they showed before.
			if (hasImage && selectedImagePosition == position) {
				holder.DeleteBtn.setVisibility(View.VISIBLE);
				holder.DeleteBtn.setOnClickListener(DButt);
			} else {
				holder.DeleteBtn.setVisibility(View.GONE);
				holder.DeleteBtn.setOnClickListener(null);
			}
			return convertView;
		}

		private OnClickListener DButt = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the cell at tap time and kept for the Yes tap.
				// getPositionForView returns -1 when it cannot place the cell.
				final int position = gallery.getPositionForView((View) v.getParent());
				C2C_Dialog.setContentView(R.layout.alertimgdelete);
				TextView txtTitle = (TextView) C2C_Dialog.findViewById(R.id.txtTitle);
				txtTitle.setText("We have a question");
				Button submit = (Button) C2C_Dialog.findViewById(R.id.yes);
				submit.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						C2C_Dialog.dismiss();
						// Rechecked at the Yes tap, because the list may have been cleared or
						// reloaded while the question was open.
						if (position < 0 || position >= userimageitems.size()
								|| userimageitems.get(position).getImageId().equals("")) {
							Toast.makeText(context, "No image found", Toast.LENGTH_SHORT).show();
						} else if (!Netconnection.isOnline(context)) {
							Utilis.GeneralAlertMessage(context, "No Coverage");
						} else {
							DeleteID = userimageitems.get(position).getImageId();
							new DeleteUserImage().execute();
						}
					}
				});
				Button cancel = (Button) C2C_Dialog.findViewById(R.id.no);
				cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						C2C_Dialog.dismiss();
					}
				});
				C2C_Dialog.show();
			}
		};

		class ViewHolder {
			ImageView Card_Img;
			ImageView DeleteBtn;
		}
	}

	// ---------------------------------------------------------------- birth date

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DATE_DIALOG_ID) {
			// Built once at the stored or current date; the Activity keeps the dialog for later
			// openings.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		return null;
	}

	// Shown as month/day/year, as MyCard_view's date code writes it.
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Example: monthOfYear 2, day 7, year 1990 gives "3/7/1990", the same form that
			// onCreate parses back.
			DOB.setText(new StringBuilder().append(mMonth + 1).append("/").append(mDay).append("/").append(mYear));
			// Picking a date marks the page as edited, just as typing in a field does.
			Constant.MycardTextFlag = "1";
			Constant.CardUpdateCheckFlag = "1";
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		// CardUpdateCheckFlag is not cleared by Next, only by a save or by leaving for DashBoard,
		// so the later pages still know the card is unsaved.
		Constant.MycardTextFlag = "1";
		Constant.CardUpdateCheckFlag = "1";
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
