/*
 * Decodes the picture bytes passed in the launch intent into a bitmap, shows it, and lets the user
 * upload it or go back to MyProfile. The bytes are also kept in Constant.Bytedata. Upload goes
 * through UploadImageTask, which sends the decoded bitmap with the session id and flag "P" and
 * keeps the boolean reply in Imageresponse. On success the task hands over to ImageUploadHandler.
 * Retake, Back and a successful upload all start MyProfile with no animation, finish this
 * activity, recycle the bitmap, unbind drawables and request a GC.
 */
package com.lanrorix.profilecamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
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
public class ProfilePreviewImage extends Activity {
	/**
	 * Static, so they keep the views from the most recently created instance and are reachable
	 * without one; backButton is never assigned here.
	 */
	public static Button retakeButton,backButton;
	public static ImageView cameraImage;
	private Bitmap bitmap;
	private Button UploadBtn;
	Button mTakePhotoButton;
	private Context context;
	String sResponse = null;
	private String UserID;
	private boolean Imageresponse;
	public static String PostResponse;
	private ProgressDialog progressDialog;
	
	/**
	 * onCreate()
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		
		// Nulled in every exit path; UploadImageTask and the alerts read it.
		context=this;
		/**
		 * Session Id
		 */
		UserID=SessionStore.getSessionId(context);
		
		/**
		 * Force portrait mode
		 */
		ProfilePreviewImage.this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		/**
		 * onscreen key board disable when actvity start
		 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		/**
		 * Get intent
		 */
		Bundle b=getIntent().getBundleExtra("data");

		/**
		 * Retake upload
		 */
		retakeButton=(Button)findViewById(R.id.imagepreview_cancelbutton);
		// Retake does not reopen a camera here; it only returns to MyProfile.
		retakeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				/**
				 * Go back to profile screen
				 */
				Intent intent = new Intent(context,MyProfile.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
				context =null;
				// Checked for null because the bitmap is absent when no bytes arrived or decoding
				// failed.
				if(bitmap!=null){
					bitmap.recycle();
					bitmap=null;
				}
				RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
				System.gc();
			}
		});

		/**
		 * Image upload
		 */
		UploadBtn=(Button)findViewById(R.id.imagepreview_okbtn);

		// Uploads the bitmap decoded in onCreate, not Constant.Bytedata.
		UploadBtn.setOnClickListener(new OnClickListener() {

			@Override	
			public void onClick(View v) {
				if (Netconnection.isOnline(context)) {

					/**
					 * Image upload
					 */
					if(bitmap==null){
						Toast.makeText(context, "Please select image", Toast.LENGTH_SHORT).show();
					}else{
						new UploadImageTask().execute();
					}
				}else{
					Utilis.GeneralAlertMessage(context, "Check Internet Connection");
				}
			}
		});

		/**
		 * captured image
		 */
		cameraImage = (ImageView) findViewById(R.id.captureImage);
		// The launching intent must carry a "data" bundle, because b is read without a check.
		byte[] pictureData = b.getByteArray("pictureData");
		
		// Assigned even when null, which replaces any bytes stored earlier.
		Constant.Bytedata = pictureData;
		if(pictureData!=null){
			// Decodes the whole array, from offset 0 to its length, at full size.
			bitmap = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length);
			cameraImage.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Also runs after each exit path, because finish() leads here; by then bitmap may already be
	 * recycled and nulled.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context =null;
		bitmap = null;
		RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
		System.gc();
	}

	/**
	 * backpressed intent send
	 */
	@Override
	public void onBackPressed() {
		// MyProfile is started explicitly before finish(), so Back always lands there regardless
		// of the back stack.
		Intent call = new Intent(context,MyProfile.class);
		startActivity(call);
		overridePendingTransition(0, 0);
		finish();
		// Runs after finish() has already been requested, so it adds no further navigation.
		super.onBackPressed();
		context =null;
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;
		}
		RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
		System.gc();
	}

	/**
	 * Handler for image upload
	 */
	Handler ImageUploadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try{
				Imageresponse=true;
				Constant.myCardsFlag="";
				// No task flags are set, so MyProfile is pushed onto the existing back stack.
				Intent callMycards = new Intent(ProfilePreviewImage.this,MyProfile.class);				
				startActivity(callMycards);
				overridePendingTransition(0, 0);
				finish();
				context =null;
				if(bitmap!=null){
					bitmap.recycle();
					bitmap=null;
				}
				RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
				System.gc();
			}catch(Exception e){
				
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
			// context is still set here, because the upload button can only be pressed while the
			// activity is live.
			progressDialog = ProgressDialog.show(context, "",
					"Sending...");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String Flag = "P";
			// Only the session id is checked, because the click handler has already rejected a
			// null bitmap.
			if( UserID!=null){
				Imageresponse = APICalling.ImageUpload(bitmap, UserID,Flag);
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if(progressDialog != null)
				progressDialog.dismiss();
			
			// Back to MyProfile only once the server has taken the image.
			if (Imageresponse) {
				// Posting to the main-thread Handler runs the teardown only after this callback
				// finishes.
				ImageUploadHandler.sendEmptyMessage(0);  
			} else {
				// A false reply, or a skipped upload when there is no session id, ends here and
				// the user stays on the preview.
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	}
}
