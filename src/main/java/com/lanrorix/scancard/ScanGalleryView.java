/*
 * Shows the bitmap held in Constant.image in a portrait preview screen with two buttons: cancel
 * returns to MyProfile, and upload runs UploadImageTask when the device is online and an image
 * exists. The task posts the bitmap with the session user ID on a background thread and stores the
 * outcome in Imageresponse, which onPostExecute then reads on the main thread. On success it
 * messages ImageUploadHandler, which opens MyProfile in a cleared task, finishes this screen and
 * drops its view references.
 */
package com.lanrorix.scancard;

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

/**
 * The suppression covers ImageUploadHandler, an anonymous Handler subclass that keeps a reference
 * to this activity.
 */
@SuppressLint("HandlerLeak")
public class ScanGalleryView extends Activity{
	private Context context;
	private ImageView galleryimage;
	private Button CancelImagebtn, UploadImageBtn;
	private ProgressDialog progressDialog;
	private String UserID;
	/**
	 * Written by doInBackground from the upload result and read in onPostExecute. It starts false,
	 * so a skipped upload is reported as a failure.
	 */
	private boolean Imageresponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_preview);
		// Read once here, so a null session ID makes every upload from this screen end in the "No
		// Coverage" alert.
		UserID   = SessionStore.getSessionId(ScanGalleryView.this);
		context = ScanGalleryView.this;

		UploadImageBtn = (Button) findViewById(R.id.imagepreview_okbtn);
		UploadImageBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked before the image, so an offline user sees the connection
				// alert even when no image has been chosen.
				if(Netconnection.isOnline(ScanGalleryView.this)){
					if(Constant.image == null){
						Toast.makeText(getApplicationContext(),"Please select image", Toast.LENGTH_SHORT).show();
						return;
					}
					new UploadImageTask().execute();
				}else{
					Utilis.GeneralAlertMessage(context,"Check Internet Connection");
				}
			}
		});

		CancelImagebtn = (Button) findViewById(R.id.imagepreview_cancelbutton);
		CancelImagebtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				// Starts MyProfile without flags, so earlier screens stay on the back stack,
				// unlike the upload path.
				Intent intent = new Intent(ScanGalleryView.this,MyProfile.class);
				ScanGalleryView.this.startActivity(intent);
				ScanGalleryView.this.finish();

				// free memory 
				context = null;
				CancelImagebtn.destroyDrawingCache();
				CancelImagebtn = null;
				if(galleryimage != null){
					galleryimage.destroyDrawingCache();
					galleryimage =  null;
				}

				UploadImageBtn.destroyDrawingCache();
				UploadImageBtn = null;
				progressDialog = null;
				// findViewById still works here because finish only schedules destruction, so the
				// layout has not been torn down yet.
				RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
				System.gc();


			}
		});



		galleryimage = (ImageView) findViewById(R.id.captureImage);
		// With no image chosen, the view keeps whatever the layout gives it.
		if(Constant.image != null)
			galleryimage.setImageBitmap(Constant.image);
	}

	/**
	 * Shows a "Sending..." dialog, uploads the shared Constant.image for the session user on a
	 * background thread, then hands off to ImageUploadHandler once the server has taken it. The
	 * result is always 0; onPostExecute reads Imageresponse.
	 */
	protected class UploadImageTask extends AsyncTask<Void, Void, Integer>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ScanGalleryView.this,"","Sending...");
		}
		@Override
		protected Integer doInBackground(Void... params) {
			String Flag = "P";
			// With no image or no session ID nothing is sent and Imageresponse stays false.
			if(Constant.image != null && UserID != null){
				Imageresponse = APICalling.ImageUpload(Constant.image, UserID,Flag);
			}
			return 0;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(progressDialog != null)
				progressDialog.dismiss();
			if (Imageresponse) {
				// Reached only after a successful upload. The handler ignores the message code and
				// runs on the main thread.
				ImageUploadHandler.sendEmptyMessage(0);
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}

	}



	Handler ImageUploadHandler = new Handler(){
		@SuppressLint("InlinedApi")
		public void handleMessage(Message msg) {
			try {
				Imageresponse = true;
				Intent callMycards = new Intent(ScanGalleryView.this,MyProfile.class);
				// CLEAR_TASK together with NEW_TASK empties the back stack, so pressing back from
				// MyProfile cannot return to this preview.
				callMycards.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(callMycards); 
				finish();
				
				
				// release memory when everything is done
				context = null;
				CancelImagebtn.destroyDrawingCache();
				CancelImagebtn = null;
				if(galleryimage != null){
					galleryimage.destroyDrawingCache();
					galleryimage =  null;
				}
				
				UploadImageBtn.destroyDrawingCache();
				UploadImageBtn = null;
				progressDialog = null;

				RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
				System.gc();

				
			} catch (Exception e) {
				Utilis.ShowToastMessage(e.getMessage().toString(), context);
			}
		};
	};

}
