/*
 * Shows the bitmap held in the shared static Constant.image and lets the user either upload it as
 * a profile picture or go back to MyProfile. The upload button checks connectivity and then the
 * image, and starts UploadImageTask. That task shows a progress dialog, calls
 * APICalling.ImageUpload off the main thread and stores the boolean result in Imageresponse. On
 * success onPostExecute posts to ImageUploadHandler, which opens MyProfile in a fresh task and
 * tears the screen down. The cancel button does the same teardown without uploading.
 */
package com.lanrorix.profilecamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrirex.MyProfile;
import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

@SuppressLint("HandlerLeak")
public class ProfileGalleryView extends Activity{
	/**
	 * Both buttons are set to null during teardown, so no code may touch them after cancel or a
	 * successful upload.
	 */
	private Button UploadImageBtn,CancelImagebtn;
	private ImageView galleryimage;
	private Context context;
	private ProgressDialog progressDialog;
	private boolean Imageresponse;
	private String UserID;

	/**
	 * onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * Force portrait mode
		 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_preview);

		/**
		 * Session Id
		 */

		UserID = SessionStore.getSessionId(ProfileGalleryView.this);
		// Every alert and toast here uses this field, and both teardown paths set it to null.
		context = ProfileGalleryView.this;

		UploadImageBtn = (Button)findViewById(R.id.imagepreview_okbtn);
		UploadImageBtn.setOnClickListener(new OnClickListener() {

			@Override	
			public void onClick(View v) {
				// Connectivity is checked before the image, so an offline user gets the connection
				// alert even when no image is set.
				if (Netconnection.isOnline(ProfileGalleryView.this)) {

					/**
					 * Image upload
					 */
					if(Constant.image==null){
						Toast.makeText(getApplicationContext(), "Please select image", Toast.LENGTH_SHORT).show();
					}else{
						new UploadImageTask().execute();
					}
				}else{
					Utilis.GeneralAlertMessage(context, "Check Internet Connection");
				}

			}
		});

		CancelImagebtn = (Button)findViewById(R.id.imagepreview_cancelbutton);
		CancelImagebtn.setOnClickListener(new OnClickListener() {

			@Override	
			public void onClick(View v) {
				// MyProfile is started without task flags, so earlier screens stay on the back
				// stack.
				Intent intent = new Intent(ProfileGalleryView.this,MyProfile.class);
				startActivity(intent);
				finish();
				ProfileGalleryView.this.context = null;
				CancelImagebtn.destroyDrawingCache();
				CancelImagebtn= null;
				if(galleryimage!=null){
					galleryimage.destroyDrawingCache();
					galleryimage= null;
				}
				UploadImageBtn.destroyDrawingCache();
				UploadImageBtn= null;
				ProfileGalleryView.this.progressDialog=null;
				// Runs after the fields are nulled, but findViewById still resolves because the
				// layout stays attached until the activity is destroyed.
				RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
				System.gc();
			}
		});

		galleryimage = (ImageView)findViewById(R.id.captureImage);
		// When the shared image is null, the ImageView keeps whatever the layout gives it, and the
		// upload button only toasts.
		if(null != Constant.image){
			galleryimage.setImageBitmap(Constant.image);
		}
	}

	/**
	 * Handler for image upload
	 */
	Handler ImageUploadHandler = new Handler() {

		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg) {
			try{
				Imageresponse=true;
				Constant.myCardsFlag="";
				Intent callMycards = new Intent(ProfileGalleryView.this,MyProfile.class);				
				// NEW_TASK with CLEAR_TASK drops every activity in the task, so Back from
				// MyProfile cannot return to this screen.
				callMycards.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(callMycards);
				finish();
				ProfileGalleryView.this.context =null;
				CancelImagebtn.destroyDrawingCache();
				CancelImagebtn= null;
				if(galleryimage!=null){
					galleryimage.destroyDrawingCache();
					galleryimage= null;
				}
				UploadImageBtn.destroyDrawingCache();
				UploadImageBtn= null;
				ProfileGalleryView.this.progressDialog=null;
				RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
				System.gc();
			}catch(Exception e){
				// An exception thrown during teardown is shown as a toast of its message, using
				// context, which may already have been nulled.
				Utilis.ShowToastMessage(e.getMessage().toString(), context);
			}
		}
	};


	/**
	 * Image upload task
	 */
	protected class UploadImageTask extends AsyncTask<Void, Void, Integer>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before doInBackground starts; it has an empty title.
			progressDialog = ProgressDialog.show(ProfileGalleryView.this, "",
					"Sending...");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Passed unchanged as the third argument of ImageUpload.
			String Flag = "P";
			// Without an image or a session id nothing is sent and Imageresponse stays false.
			if(Constant.image != null && UserID!=null){
				Imageresponse = APICalling.ImageUpload(Constant.image, UserID,Flag);
			}
			// Always 0; onPostExecute reads Imageresponse.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if(progressDialog != null)
				progressDialog.dismiss();
			// The dialog is dismissed first, and navigation follows only once the server has taken
			// the image.
			if (Imageresponse) {
				// The Handler field is built on the main thread with the activity, so the teardown
				// runs on the main looper after onPostExecute returns.
				ImageUploadHandler.sendEmptyMessage(0);  
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	}
}
