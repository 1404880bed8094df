/*
 * Shows a captured business card photo and uploads it to the server. onCreate takes the picture
 * bytes from the launching intent, copies them into Constant.Bytedata and decodes them into the
 * bitmap field, which the preview shows. The upload button checks the network and the bitmap, then
 * runs UploadImageTask, which sends the bitmap on a worker thread and keeps the outcome in
 * Imageresponse. On success onPostExecute messages ImageUploadHandler to open MyCards. Retake,
 * back and a successful upload each recycle the bitmap, unbind the layout's drawables and request
 * garbage collection.
 */
package com.velrirex.testing.camera;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrirex.MyCards;
import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.testing.items.GetUserBusinessImageItems;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import java.util.ArrayList;

/**
 * The suppression covers ImageUploadHandler, an anonymous Handler that holds a reference to this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class PreviewImage extends Activity {

	/*
	 *  Item: To send the captured business card image to the server
	 * 
	 *  1. UploadImageTask
	 * 
	 */
	public static String PostResponse;
			
	public static  ArrayList<GetUserBusinessImageItems> userimageitems;
	
	private ProgressDialog progressDialog;
	public static Button backButton,retakeButton;
	Button mTakePhotoButton;
	public static ImageView cameraImage;
	private Bitmap bitmap;
	private Button UploadBtn;
	private String UserID;
	/**
	 * Written by doInBackground on a worker thread and read by onPostExecute on the main thread;
	 * AsyncTask runs the two in that order.
	 */
	private boolean Imageresponse;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_preview);
		// Set the screen orientation to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The session id is sent with the upload as the user id.
		UserID=SessionStore.getSessionId(PreviewImage.this);// Getting UserId  from Session
		// The launching intent must carry a "data" bundle; getBundleExtra returns null without
		// one, and the getByteArray call below then throws.
		Bundle bundle=getIntent().getBundleExtra("data");
		retakeButton=(Button) findViewById(R.id.imagepreview_cancelbutton);
		
		retakeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				Intent Cam = new Intent(PreviewImage.this, MyCards.class);
				startActivity(Cam);
				// Passing 0 and 0 turns off the transition animation.
				overridePendingTransition(0, 0);
				finish();
				//recycle the bitmap
				context=null;
				if(bitmap!=null){
					bitmap.recycle();
					bitmap = null;
				}
				RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
				System.gc(); 
			}
		});
			
		UploadBtn=(Button)findViewById(R.id.imagepreview_okbtn);
		UploadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Network Connection Availability
				if(Netconnection.isOnline(PreviewImage.this))
				{
				// The bitmap is null when no picture bytes came in or they could not be decoded.
				if(bitmap==null){
					 Toast.makeText(getApplicationContext(),"Please select image", Toast.LENGTH_SHORT).show();}
				else{
			     // A fresh task is built for each tap, since one AsyncTask instance can execute
			     // only once.
			     new UploadImageTask().execute();}
			   }	 
				else
				{
					// Displays the error message if network is not available
					Utilis.GeneralAlertMessage(PreviewImage.this,"Check Internet Connection");
					
				}
			}
		});//UploadBtn click end
		
		cameraImage = (ImageView) findViewById(R.id.captureImage);
		
		byte[] data = bundle.getByteArray("pictureData");
		
		// The raw bytes are stored before decoding, so Constant.Bytedata can be null too.
		Constant.Bytedata =data;
		

		if(data != null ){
		
		// decodeByteArray returns null for bytes it cannot decode, which leaves the preview empty
		// and makes a later upload tap show the toast.
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);	
		cameraImage.setImageBitmap(bitmap);
		
		}
	}
	@SuppressLint("InlinedApi")
	public void onBackPressed() {
		
		// Like retake and upload, this path finishes the activity.
		Intent goMyCards = new Intent(PreviewImage.this, MyCards.class);
		// Unlike the retake path, these flags clear the task's back stack so MyCards starts as its
		// root.
		goMyCards.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(goMyCards);
		overridePendingTransition(0, 0);
		finish();
		
		//recycle the bitmap
		context=null;
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
		
		RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
		System.gc(); 
		super.onBackPressed();
	}
	
	protected class UploadImageTask extends AsyncTask<Void, Void, Integer>{
	protected void onPreExecute(){
		super.onPreExecute();
		 // Shown on the main thread before doInBackground starts, and dismissed in onPostExecute.
		 progressDialog = ProgressDialog.show(PreviewImage.this, "", "Sending...");
		 }
	@Override
	protected Integer doInBackground(Void... params) {
		String Flag="B";
		// Runs off the main thread and reads the bitmap field.
		Imageresponse = APICalling.ImageUpload(bitmap,UserID,Flag);// calling ImageUpload method
		// Always 0; onPostExecute leaves for MyCards only when Imageresponse says the server took it.
		return 0;
	

	}
	protected void onPostExecute(Integer result){
		super.onPostExecute(result);
			
			if (progressDialog!=null)	
			{
				progressDialog.dismiss();
				
			}
			// Leaving for MyCards and freeing the bitmap happen only after the dialog is
			// dismissed, and only once the image is sent.
			if (Imageresponse) {
				// Queues handleMessage on the main thread's looper; the message code 0 is not read
				// there.
				ImageUploadHandler.sendEmptyMessage(0);
			} else {
				Utilis.GeneralAlertMessage(PreviewImage.this, "No Coverage");
			}
			
		 }
	}
	
	Handler ImageUploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				Imageresponse=true;
				// Clears the shared profile flag before MyCards opens.
				Constant.myProfileFlag="";
				Intent goMyCards = new Intent(PreviewImage.this, MyCards.class);
				startActivity(goMyCards);
				overridePendingTransition(0, 0);
				finish();
				//recycle the bitmap
				context=null;
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
				System.gc();		
			} catch (Exception e) {
				Utilis.ShowToastMessage(e.getMessage().toString(), context);
				
			}
		}
	};
}
