/*
 * Decodes camera bytes from the launching intent into a bitmap, shows it, and uploads it for the
 * contact in Constant.upload_ContactId. UploadImageTask sends the bitmap through
 * APICalling.ImageUploadforContact and records the outcome in Imageresponse. When a URL is known,
 * the task stores it in the local database and starts TimerService, then messages
 * ImageUploadHandler. Retake, Back and the handler each open EventContactDetails or ContactDetails
 * with the "contactid" extra, finish this activity, recycle the bitmap and unbind drawables.
 */
package com.lanrorix.contactcamera;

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

import com.velrirex.ContactDetails;
import com.velrirex.EventContactDetails;
import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.TimerService;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

/**
 * Shows a camera photo passed in as bytes, uploads it for Constant.upload_ContactId, and, once it
 * is sent, returns to the matching details screen.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class ContactPreviewImage extends Activity {
	// Static view fields; each onCreate overwrites them with the newest instance's views.
	public static Button retakeButton;
	Button mTakePhotoButton;
	public static ImageView cameraImage;
	private Context context;
	private String UserID;
	public static Button backButton;
	private Button UploadBtn;
	private ProgressDialog progressDialog;
	// Set on the background thread by doInBackground and read in onPostExecute; also set true by
	// the handler.
	private boolean Imageresponse;
	String sResponse = null;
	String flagContactList="";
	// Decoded from the "pictureData" bytes. It is null when the bytes are missing or cannot be
	// decoded, in which case Upload shows a toast. Retake, Back and the handler recycle it;
	// onDestroy only drops the reference.
	private Bitmap bitmap;
	
	public static String PostResponse;
	// "none" means no URL is known, so the database and TimerService step is skipped. This class
	// never assigns it.
	public static String update_imageurl = "none";
	
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		context = this;
		// Read once here; the upload task sends whatever value this returned, null included.
		UserID = SessionStore.getSessionId(context);
		
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// keep the soft keyboard hidden
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The launching intent must carry a "data" bundle, and the byte array inside it under
		// "pictureData".
		Bundle bundle = getIntent().getBundleExtra("data");

		retakeButton = (Button) findViewById(R.id.imagepreview_cancelbutton);
		retakeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// EventContactDetails is chosen only when Constant.EventconDetailsImage holds the
				// marker string; any other value, including null, leads to ContactDetails.
				if (Constant.EventconDetailsImage!=null && Constant.EventconDetailsImage=="EventconDetailsImage") {
					Constant.addimg_ContactId="0";	
					Intent callMycards = new Intent(context,EventContactDetails.class);
					String contactid=Constant.upload_ContactId;
					callMycards.putExtra("contactid", contactid);
					startActivity(callMycards);
					// Passing 0, 0 right after startActivity suppresses the transition animation.
					overridePendingTransition(0, 0);
					finish();
					context=null;
					// Recycling frees the decoded pixels. It comes after finish(), which only
					// schedules destruction, so the activity's views are still reachable for the
					// unbinding below.
					if(bitmap!=null)
					{
					  bitmap.recycle();
					  bitmap=null;  
					} 
					RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
					System.gc();
				}
				else{
					Constant.addimg_ContactId="0";	
					Intent callMycards = new Intent(context,ContactDetails.class);
					String contactid=Constant.upload_ContactId;
					callMycards.putExtra("contactid", contactid);
					startActivity(callMycards);
					overridePendingTransition(0, 0);
					finish();
									
					context=null;
					if(bitmap!=null)
					{
					  bitmap.recycle();
					  bitmap=null;  
					} 			   
					RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
					System.gc();
				}
			}
		});

		UploadBtn = (Button) findViewById(R.id.imagepreview_okbtn);
		UploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked before the bitmap, so an offline tap always gets the
				// alert. A new upload task is started on each tap that passes both checks.
				if (Netconnection.isOnline(context)) {
					if (bitmap == null) {
						Toast.makeText(context,
								"Please select image", Toast.LENGTH_SHORT)
								.show();
					} else {
						new UploadImageTask().execute();
					}
				} else {
					Utilis.GeneralAlertMessage(context,
							"Check Internet Connection");

				}
			}
		});

		cameraImage = (ImageView) findViewById(R.id.captureImage);
		byte[] data = bundle.getByteArray("pictureData");
		// Assigned even when data is null, so any earlier bytes in Constant.Bytedata are replaced.
		Constant.Bytedata = data;

		if (data != null) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			cameraImage.setImageBitmap(bitmap);
		
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the context and bitmap references without recycling, then unbinds drawables and
		// requests garbage collection.
		context=null;		
		if (bitmap != null) {			
			bitmap = null;
		}
	
		RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
		System.gc();
	}
	
	// super.onBackPressed is not called: Back opens the details screen for
	// Constant.upload_ContactId, then finishes this activity.
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		if (Constant.EventconDetailsImage!=null && Constant.EventconDetailsImage=="EventconDetailsImage") {
			// Resets Constant.addimg_ContactId to "0" on both Back branches, as Retake does.
			Constant.addimg_ContactId="0";	
			Intent callMycards = new Intent(context,EventContactDetails.class);
		    String contactid=Constant.upload_ContactId;
		    callMycards.putExtra("contactid", contactid);
			startActivity(callMycards);
			ContactPreviewImage.this.overridePendingTransition(0,0);
			finish();
			context=null;
			if(bitmap!=null)
			{
			  bitmap.recycle();
			  bitmap=null;  
			} 
			RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
			System.gc();			
		}else{
			Constant.addimg_ContactId="0";	
			Intent callMycards = new Intent(context,ContactDetails.class);		
			String contactid=Constant.upload_ContactId;
		    callMycards.putExtra("contactid", contactid);
			startActivity(callMycards);
			overridePendingTransition(0,0);
			finish();
			context=null;
			if(bitmap!=null)
			{
			  bitmap.recycle();
			  bitmap=null;  
			} 
			RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
			System.gc();
		}
	}

	@SuppressLint({ "HandlerLeak", "NewApi" })
	Handler ImageUploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				Imageresponse=true;
				if (Constant.EventconDetailsImage!=null && Constant.EventconDetailsImage=="EventconDetailsImage") {
					
					Constant.notesFlag="";
					flagContactList="1";
					Constant.imageIs="";	
					// The context field is still set at this point, because it is cleared only
					// after finish() below.
					SessionStore.saveCotactListFlag(flagContactList, context);
					Intent callMycards = new Intent(context,EventContactDetails.class);
					String contactid=Constant.upload_ContactId;
					callMycards.putExtra("contactid", contactid);
					startActivity(callMycards);
					ContactPreviewImage.this.overridePendingTransition(0,0);
					finish();
					context=null;
					
					if(bitmap!=null)
					{
					  bitmap.recycle();
					  bitmap=null;  
					} 
			
					
					RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
					System.gc();
				}
				else{

					Constant.notesFlag="";					
					flagContactList="1";	
					Constant.imageIs="";					
					SessionStore.saveCotactListFlag(flagContactList, context);
					
					Intent callMycards = new Intent(context,ContactDetails.class);
					String contactid=Constant.upload_ContactId;
					callMycards.putExtra("contactid", contactid);
					startActivity(callMycards);
					ContactPreviewImage.this.overridePendingTransition(0,0);
					finish();
					context=null;
					
					if(bitmap!=null)
					{
					  bitmap.recycle();
					  bitmap=null;  
					} 		
					
					RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
					System.gc();
					
				}
			} catch (Exception e) {
				// Any exception during navigation or teardown is shown as a toast with its
				// message.
				Utilis.ShowToastMessage(e.getMessage().toString(), context);
			}
		}
	};
	
	@SuppressLint("NewApi")
	protected class UploadImageTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown with the context field, and stored so onPostExecute can dismiss it.
			progressDialog = ProgressDialog.show(context, "",
					"Sending...");
			
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String Flag="";
			// The click listener already requires a non-null bitmap before starting this task;
			// UserID is passed as read in onCreate.
			Imageresponse = APICalling.ImageUploadforContact(bitmap,UserID,Flag);		
			return 0;	
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A failed upload stores nothing and stays on this screen.
			if (!Imageresponse) {
				Utilis.GeneralAlertMessage(context, "No Coverage");
				return;
			}
					
			// Only a real URL with a contact id reaches the database. An existing row (count above
			// 0) gets its image updated; otherwise a Contactload row is added with status "Pending
			// for conversion".
			if(update_imageurl!=null && !update_imageurl.equals("none") && Constant.upload_ContactId!=null)
			{
			  DatabaseHandler db = new DatabaseHandler(ContactPreviewImage.this);
			  int count=db.getFindContact(Constant.upload_ContactId);
			  if(count>0)
			   {
				 db.updateImg(update_imageurl,Constant.upload_ContactId);
				}else
				{
				 db.addContact(new Contactload("","",update_imageurl,"Pending for conversion",Constant.upload_ContactId,"true"));
				 db.close();
			     Intent intentService = new Intent(context, TimerService.class);
			     ContactPreviewImage.this.startService(intentService);
				}
			  // Starts TimerService for both the update and the insert case, then copies the URL
			  // to Constant.imageurltocheck.
			  Intent intentService = new Intent(context, TimerService.class);
			  ContactPreviewImage.this.startService(intentService);
			  Constant.imageurltocheck=update_imageurl;
			 db.close();
			}
			// Navigation happens through the handler only after the database and service steps
			// above have run.
			ImageUploadHandler.sendEmptyMessage(0);
		}
	}
}
