/*
 * Previews the bitmap held in Constant.image and uploads it for the contact in
 * Constant.upload_ContactId. The upload runs in UploadImageTask: onPreExecute shows a progress
 * dialog, doInBackground calls APICalling.ImageUploadforContact and stores the outcome in
 * Imageresponse, and onPostExecute writes update_imageurl into the local contact database before
 * posting an empty message to ImageUploadHandler. The handler and the Cancel button both open
 * EventContactDetails or ContactDetails depending on Constant.EventconDetailsImage. Each passes
 * the contact id as the "contactid" extra, then finishes this activity and drops its view
 * references.
 */
package com.lanrorix.contactcamera;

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

import com.velrirex.ContactDetails;
import com.velrirex.EventContactDetails;
import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

/**
 * Shows the shared Constant.image and uploads it for Constant.upload_ContactId, then, once it is
 * sent, opens the matching details screen with that contact id.
 */
@SuppressLint("HandlerLeak")
public class ContactGalleryView extends Activity {
	private ImageView galleryimage;
	private Button UploadImageBtn,CancelImagebtn;
	private Context context;
	private String  UserID;
	private ProgressDialog progressDialog;
	/**
	 * Written on the background thread by doInBackground and read on the UI thread in
	 * onPostExecute; stays false unless an upload call returns true.
	 */
	private boolean  Imageresponse;
	/**
	 * "none" means no URL is known, so onPostExecute skips the database step. This class never
	 * assigns it, so that step runs only when a value is written from outside.
	 */
	public static String update_imageurl="none";
	
	/**
	 * Set to "1" by the handler and saved through SessionStore.saveCotactListFlag before leaving.
	 */
	String flagContactList="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_preview);
		UserID = SessionStore.getSessionId(this);
		context = this;
		
		UploadImageBtn = (Button) findViewById(R.id.imagepreview_okbtn);
		UploadImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked before the image, so an offline tap shows an alert even
				// when no image is selected. Only when both checks pass is a new upload task
				// started.
				if (Netconnection.isOnline(ContactGalleryView.this)) {
					if (Constant.image == null) {
						Toast.makeText(getApplicationContext(),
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
		
		CancelImagebtn=(Button)findViewById(R.id.imagepreview_cancelbutton);
		CancelImagebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        // EventContactDetails is chosen only when Constant.EventconDetailsImage holds the
	        // marker string; any other value, including null, goes to ContactDetails.
	        if (Constant.EventconDetailsImage!=null && Constant.EventconDetailsImage=="EventconDetailsImage") {
	        	// Both Cancel branches reset Constant.addimg_ContactId to "0" before leaving.
	        	Constant.addimg_ContactId="0";
				Intent callMycards = new Intent(ContactGalleryView.this,EventContactDetails.class);
				String contactid=Constant.upload_ContactId;
				callMycards.putExtra("contactid", contactid);
				startActivity(callMycards);
				finish();
				// finish() only schedules destruction, so the views are still reachable here. The
				// steps below release the context, views and dialog, unbind the layout's drawables
				// and request garbage collection.
				context=null;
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
			else{
				Constant.addimg_ContactId="0";
				Intent callMycards = new Intent(ContactGalleryView.this,ContactDetails.class);
				String contactid=Constant.upload_ContactId;
				callMycards.putExtra("contactid", contactid);
				startActivity(callMycards);
				finish();
				context=null;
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
			}
		});
	
		// With Constant.image null the view keeps its layout default, and Upload shows a toast
		// instead of sending.
		galleryimage=(ImageView) findViewById(R.id.captureImage);

		if (Constant.image != null)
		{
			galleryimage.setImageBitmap(Constant.image);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler ImageUploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				Imageresponse=true;
				
				if (Constant.EventconDetailsImage!=null && Constant.EventconDetailsImage=="EventconDetailsImage") {
					
					Constant.notesFlag="";
					flagContactList="1";
					Constant.imageIs="";	
					SessionStore.saveCotactListFlag(flagContactList, ContactGalleryView.this);
					Intent callMycards = new Intent(ContactGalleryView.this,EventContactDetails.class);
					String contactid=Constant.upload_ContactId;
					callMycards.putExtra("contactid", contactid);
					startActivity(callMycards);
					finish();
					context=null;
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
				else{
					
					Constant.notesFlag="";
					flagContactList="1";
					Constant.imageIs="";
					SessionStore.saveCotactListFlag(flagContactList, ContactGalleryView.this);
					Intent callMycards = new Intent(ContactGalleryView.this,ContactDetails.class);
					String contactid=Constant.upload_ContactId;
					callMycards.putExtra("contactid", contactid);
					startActivity(callMycards);
					finish();
					context=null;
					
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
			} catch (Exception e) {
				// Any exception during navigation or teardown is reported as a toast carrying its
				// message.
				Utilis.ShowToastMessage(e.getMessage().toString(), context);
			}
		}
	};

	protected class UploadImageTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in the field so onPostExecute can dismiss it; teardown later sets the field to
			// null.
			progressDialog = ProgressDialog.show(ContactGalleryView.this, "",
					"Sending...");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			String Flag="";
			// With no image or no session id nothing is sent and Imageresponse stays false.
			if (Constant.image != null && UserID!= null) {
				Imageresponse = APICalling.ImageUploadforContact(Constant.image,UserID,Flag);
			}
			// 0 on every path; onPostExecute reads Imageresponse.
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
			// 0) gets its image updated; otherwise a new Contactload row is added with status
			// "Pending for conversion". In both cases the URL is copied to
			// Constant.imageurltocheck.
			if(update_imageurl!=null && !update_imageurl.equals("none") && Constant.upload_ContactId!=null)
			{
			  DatabaseHandler db = new DatabaseHandler(ContactGalleryView.this);
			  int count=db.getFindContact(Constant.upload_ContactId);
			  if(count>0)
			   {
				 db.updateImg(update_imageurl,Constant.upload_ContactId);
				}else
				{
				 db.addContact(new Contactload("","",update_imageurl,"Pending for conversion",Constant.upload_ContactId,"true"));
				 db.close();
				}
			  Constant.imageurltocheck=update_imageurl;
			 db.close();
		 }
			// Navigation happens through the handler message, after the database work above has
			// finished.
			ImageUploadHandler.sendEmptyMessage(0);
		}
	}
}
