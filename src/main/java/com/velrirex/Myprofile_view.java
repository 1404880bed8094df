/*
 * Shows the signed-in user's profile text from Constant fields and loads the profile images into a
 * Gallery in a background task. onCreate fills the text rows, wires the buttons and arrows, then
 * starts GetUserProfileImage if a connection is up. The worker thread fills loadedItems and
 * IS_Error, and onPostExecute copies the items into userimageitems on the main thread before
 * setting the adapter. selectedImagePosition is shared by the arrow clicks and the gallery's
 * selection listener. Every way out goes through open, which finishes this activity.
 */
package com.velrirex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrorix.download.cache.ImageLoader;
import com.velrirex.testing.items.GetUserBusinessImageItems;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The read-only profile page: introduction, tagline, URL and profile images as DashBoard loaded
 * them, with tabs to the card and social pages and an Edit that opens MyProfile.
 */
public class Myprofile_view extends Activity {
	private Context context;
	private String UserID;
	Button backButton, myCards, social, edit;
	private TextView Message, Tagline, URLText;
	private Gallery gallery;
	private ImageView leftArrowImageView, rightArrowImageView;
	/**
	 * Index of the shown image. The arrows keep it within 0 to size-1, and the selection listener
	 * overwrites it when the user flings the gallery.
	 */
	private int selectedImagePosition = 0;
	/**
	 * The list the adapter reads. It is changed only in onPostExecute, on the main thread.
	 */
	private ArrayList<GetUserBusinessImageItems> userimageitems = new ArrayList<GetUserBusinessImageItems>();
	/**
	 * Written by the worker thread. It stays null until a read succeeds, and keeps the last good
	 * list after a parse failure.
	 */
	private ArrayList<GetUserBusinessImageItems> loadedItems;
	/**
	 * Holds the isError value of the last item parsed, not of any earlier one.
	 */
	private boolean IS_Error;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.my_profile_view);
		context = this;
		// Set while the profile pages are open, as social_view does; the back paths clear it.
		Constant.myProfileFlag = "1";
		UserID = SessionStore.getSessionId(context);

		Message = (TextView) findViewById(R.id.profile_message);
		Tagline = (TextView) findViewById(R.id.profile_tagline);
		URLText = (TextView) findViewById(R.id.profile_url);
		// An empty value hides its row, as on the card page.
		showRow(Message, findViewById(R.id.myprofileaboutme_layout), Constant.Intr);
		showRow(Tagline, findViewById(R.id.myprofiletaggline_layout), Constant.UserTag);
		showRow(URLText, findViewById(R.id.myprofileurl_layout), Constant.UserUrl);

		edit = (Button) findViewById(R.id.button2);
		edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same switch to editing as MyCard_view's Edit.
				if (Netconnection.isOnline(context)) {
					Constant.ProfileUpdateCheckFlag = "0";
					Constant.SocialUpdateCheckFlag = "0";
					Constant.CardUpdateCheckFlag = "0";
					Constant.editpage = "enabled";
					Constant.profileEdit = "enabled";
					open(MyProfile.class);
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});
		myCards = (Button) findViewById(R.id.mycardsbtn);
		myCards.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Netconnection.isOnline(context)) {
					// Opens the editable card page when edit mode has been switched on through
					// Constant.editpage, otherwise the view-only one.
					open(Constant.editpage == "enabled" ? MyCards.class : MyCard_view.class);
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});
		social = (Button) findViewById(R.id.socialbtn);
		social.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Netconnection.isOnline(context)) {
					open(Constant.profileEdit == "enabled" ? Social.class : social_view.class);
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});
		backButton = (Button) findViewById(R.id.backbtn);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		leftArrowImageView = (ImageView) findViewById(R.id.left_arrow_imageview);
		rightArrowImageView = (ImageView) findViewById(R.id.right_arrow_imageview);
		gallery = (Gallery) findViewById(R.id.profile_gallery);
		leftArrowImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At position 0 the index stays put and the same image is selected again.
				if (selectedImagePosition > 0) {
					selectedImagePosition--;
				}
				gallery.setSelection(selectedImagePosition, false);
			}
		});
		rightArrowImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 3 images at position 2 the index stays 2. With an empty list size()-1 is
				// -1, so it never moves.
				if (selectedImagePosition < userimageitems.size() - 1) {
					selectedImagePosition++;
				}
				gallery.setSelection(selectedImagePosition, false);
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Dims each arrow at its end. With 3 images at pos 0, the left arrow gets
				// pro_arrow_left_non and the right arrow gets pro_arrow_right; at pos 2 it is the
				// other way round.
				selectedImagePosition = pos;
				leftArrowImageView.setImageDrawable(getResources().getDrawable(
						pos > 0 ? R.drawable.pro_arrow_left : R.drawable.pro_arrow_left_non));
				rightArrowImageView.setImageDrawable(getResources().getDrawable(
						pos < userimageitems.size() - 1 ? R.drawable.pro_arrow_right : R.drawable.pro_arrow_right_non));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		if (Netconnection.isOnline(context)) {
			new GetUserProfileImage().execute();
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
	}

	/**
	 * Trims the value. A null, empty or whitespace-only value hides the whole row, label included,
	 * not just the text.
	 */
	private void showRow(TextView view, View row, String value) {
		if (value != null && !value.trim().equals("")) {
			view.setText(value.trim());
		} else {
			row.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the target with no transition animation and finishes this page, so Back from the
	 * target never returns here.
	 */
	private void open(Class<?> target) {
		Intent explicitIntent = new Intent(context, target);
		startActivity(explicitIntent);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Clears the flag set in onCreate before leaving for DashBoard.
		Constant.myProfileFlag = "";
		open(DashBoard.class);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RemoveView.unbindDrawables(findViewById(R.id.myprofile_view_layout));
		System.gc();
	}

	private class GetUserProfileImage extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			// No loading dialog while moving between the card and profile pages, as in MyProfile.
			if (!"1".equals(Constant.myCardsFlag)) {
				// When skipped, progressDialog stays null, which is why onPostExecute checks it
				// before dismissing.
				progressDialog = ProgressDialog.show(context, "Loading", "Please wait...", true);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return LoadUserprofileImages();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Any nonzero result leaves the gallery and arrows as they were.
			if (result != 0) {
				Utilis.ShowToastMessage("Please try again", context);
				return;
			}
			// The contents are swapped here on the main thread, so the gallery never sees its list
			// change from the worker thread.
			userimageitems.clear();
			userimageitems.addAll(loadedItems);
			gallery.setAdapter(new EfficientAdapter());
			// One item with isError means no image: no arrows then.
			int arrows = IS_Error ? View.INVISIBLE : View.VISIBLE;
			rightArrowImageView.setVisibility(arrows);
			leftArrowImageView.setVisibility(arrows);
		}
	}

	// Worker thread: GET getUserProfileImages into loadedItems. 0 when it was read.
	public int LoadUserprofileImages() {
		// The request is the base URL from Constant followed by "UserId=" and the session id.
		String GetUserprofileImage = Constant.GetUserProfileImage + "UserId=" + UserID;
		// GetMethod returning false means 1; on success the response text is read from the static
		// Methods.sResponse.
		if (!Methods.GetMethod(GetUserprofileImage)) {
			return 1;
		}
		try {
			JSONArray response = new JSONObject(Methods.sResponse).getJSONArray("getUserProfileImagesJSONResult");
			ArrayList<GetUserBusinessImageItems> items = new ArrayList<GetUserBusinessImageItems>();
			for (int i = 0; i < response.length(); i++) {
				items.add(new GetUserBusinessImageItems(response.getJSONObject(i)));
				// Read from a static getter after each item is built, so it ends as the last
				// item's flag.
				IS_Error = GetUserBusinessImageItems.getIsError();
			}
			// Assigned only after the whole array has parsed, so a JSONException part way leaves
			// the previous items in place.
			loadedItems = items;
			return 0;
		} catch (JSONException e) {
			return 1;
		}
	}

	// View-only cells (galleryitem2), as on the card page: no delete control.
	public class EfficientAdapter extends BaseAdapter {
		/**
		 * Built inside onPostExecute, each time a load succeeds.
		 */
		private LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private ImageLoader imageLoader = new ImageLoader(getApplicationContext());

		public int getCount() {
			return userimageitems.size();
		}

		public Object getItem(int position) {
			return userimageitems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The delete control is hidden once, when the cell is inflated; recycled cells keep it
			// hidden.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.galleryitem2, null);
				convertView.findViewById(R.id.gallerydelete).setVisibility(View.GONE);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.galleryImage);
			String url = userimageitems.get(position).getThumbnail();
			// A null or empty thumbnail shows the no_image placeholder instead of going to the
			// loader.
			if (url != null && !url.equals("")) {
				imageLoader.DisplayImage(url, image);
			} else {
				image.setImageResource(R.drawable.no_image);
			}
			return convertView;
		}
	}
}
