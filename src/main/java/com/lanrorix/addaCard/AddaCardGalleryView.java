/*
 * Shows the bitmap held in the shared Constant.image as a preview and, on confirmation, uploads it
 * for the session user in the background. The upload button checks connectivity and that an image
 * exists, then runs UploadImageTask. Its onPostExecute dismisses the progress dialog and posts to
 * ImageUploadHandler, which reads the Imageresponse flag set by doInBackground. On success, or
 * when cancel is pressed, the activity opens successfully_uploaded, finishes, and releases its
 * view references and drawables.
 */
package com.lanrorix.addaCard;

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

import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

@SuppressLint("HandlerLeak")
public class AddaCardGalleryView extends Activity {

	private Button UploadImageBtn,CancelImagebtn;
	private ImageView galleryimage;
	private String UserID;
	private ProgressDialog progressDialog;
	private Context context;
	/**
	 * Result of the upload call; stays false if doInBackground skipped the call because the image
	 * or user ID was null, which the handler then reports as a failed upload.
	 */
	private boolean Imageresponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_preview);
		// Read once here; a null session ID makes the upload task skip the network call.
		UserID = SessionStore.getSessionId(AddaCardGalleryView.this); 
		context=this;

		UploadImageBtn = (Button)findViewById(R.id.imagepreview_okbtn);
		UploadImageBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Netconnection.isOnline(AddaCardGalleryView.this)){
					if(Constant.image==null){
						Toast.makeText(getApplicationContext(), "Please select image", Toast.LENGTH_SHORT).show();                                     
					}
					else{
						new UploadImageTask().execute();
					}
				}
				else{
					Utilis.GeneralAlertMessage(context, "Check Internet Connection");
				}

			}
		});

		CancelImagebtn = (Button)findViewById(R.id.imagepreview_cancelbutton);
		CancelImagebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddaCardGalleryView.this,successfully_uploaded.class);
				startActivity(intent);
				finish();
				// The widgets are cleared only after finish(), and each one is used for
				// destroyDrawingCache before it is set to null, so these steps must keep this
				// order.
				context = null;  
				CancelImagebtn.destroyDrawingCache();
				CancelImagebtn=null;
				if(galleryimage!=null)
				{
					galleryimage.destroyDrawingCache();
					galleryimage=null;
				}
				UploadImageBtn.destroyDrawingCache();
				UploadImageBtn=null;
				progressDialog=null;
				RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
				System.gc();
			}
		});
		galleryimage = (ImageView)findViewById(R.id.captureImage);
		if(Constant.image!=null)
		{
			galleryimage.setImageBitmap(Constant.image);
		}
	}

	@SuppressLint("NewApi")
	protected class UploadImageTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(AddaCardGalleryView.this, "", "Sending...");
		}

		@Override
		protected Integer doInBackground(Void... urls) {
			String Flag="";

			if((Constant.image!=null)&&(UserID!=null))
			{
				Imageresponse = APICalling.ImageUploadforContact(Constant.image, UserID , Flag);
			}
			// The returned count carries nothing; the outcome reaches the handler through the
			// Imageresponse field instead.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer pageCount) {
			super.onPostExecute(pageCount);
			if(progressDialog!=null)
			{                                      
				progressDialog.dismiss();                             
			}
			// The dialog is dismissed first, then the result handling is queued as a message for
			// the handler.
			ImageUploadHandler.sendEmptyMessage(0);

		}
	}

	@SuppressLint("InlinedApi")
	Handler ImageUploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {     
			try
			{
				// This runs after doInBackground has finished, so it sees the value the upload
				// call wrote.
				if(Imageresponse)
				{		            	 
					Intent callMycards = new Intent(AddaCardGalleryView.this,successfully_uploaded.class);
					// These flags clear the existing task, so the confirmation screen starts a
					// fresh back stack.
					callMycards.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(callMycards);
					finish();
					context = null;  
					CancelImagebtn.destroyDrawingCache();
					CancelImagebtn=null;
					if(galleryimage!=null)
					{
						galleryimage.destroyDrawingCache();
						galleryimage=null;
					}
					UploadImageBtn.destroyDrawingCache();
					UploadImageBtn=null;
					progressDialog=null;
					RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
					System.gc();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Image Upload is Failed", Toast.LENGTH_SHORT).show();
				}
			}
			catch(Exception ex)
			{
				// Any exception in result handling is shown as a toast with its message rather
				// than propagating.
				Utilis.ShowToastMessage(ex.getMessage().toString(), context);
			}
		}
	};
}
