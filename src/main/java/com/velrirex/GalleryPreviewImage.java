/*
 * Previews the shared Constant.image bitmap and uploads it. OK requires connectivity and a
 * non-null image, then UploadImageTask sends the image with the session user id in the background
 * and stores the boolean result in Imageresponse. onPostExecute reads that result on the main
 * thread. Both the success path and Cancel start MyCards, call finish(), then null the view fields
 * and unbind drawables.
 */
package com.velrirex;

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

import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

/**
 * Shows Constant.image for confirmation. OK uploads it with flag "B" and opens MyCards once it is
 * sent; Cancel opens MyCards without uploading.
 */
@SuppressLint("HandlerLeak")
public class GalleryPreviewImage extends Activity{
	
	private Button UploadImageBtn,CancelImagebtn;
	private ImageView galleryimage;
	private Context context;
	private boolean Imageresponse;
	private String UserID;
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Locking portrait before setContentView means rotating the device does not recreate the
    	// activity during an upload.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	setContentView(R.layout.activity_preview);
    	context=this;
    	UserID=SessionStore.getSessionId(this);
    	
    	UploadImageBtn = (Button)findViewById(R.id.imagepreview_okbtn);
    	UploadImageBtn.setOnClickListener(new View.OnClickListener()
		 	{
 				public void onClick(View v) {
 			 					
					if(Netconnection.isOnline(GalleryPreviewImage.this)){
			        	// A null image only shows a toast, and no task starts.
			        	if(Constant.image==null){
				          Toast.makeText(getApplicationContext(), "Please select image", Toast.LENGTH_SHORT).show();
				        }
			        	else{
				 			new UploadImageTask().execute();
				 		}
 				    } else{
	 			  	  Utilis.GeneralAlertMessage(context, "Check Internet Connection");
		 			}
 				}	
	 		});  
    	
    	CancelImagebtn = (Button)findViewById(R.id.imagepreview_cancelbutton);
    	CancelImagebtn.setOnClickListener(new View.OnClickListener()
		 	{
 				@Override
				public void onClick(View v) {
 				  
			    	
			    		Intent intent = new Intent(GalleryPreviewImage.this, MyCards.class);
			    		startActivity(intent);
			    		overridePendingTransition(0, 0);
				  		finish(); 
				  		
				  		// This runs after finish() has only been requested, so findViewById below
				  		// still finds the layout to unbind.
				  		context=null;
					    CancelImagebtn.destroyDrawingCache();
					    CancelImagebtn=null;
						
					    galleryimage.destroyDrawingCache();
					    galleryimage=null;
					    
					    UploadImageBtn.destroyDrawingCache();
 					    UploadImageBtn=null;
 					    
					    progressDialog=null;
 					    
 					    RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
 					    
 					    System.gc();
				  		
 				}	
	 		});  
    	
    	galleryimage = (ImageView) findViewById(R.id.captureImage);
		
		// With no image, the ImageView keeps whatever the layout gives it.
		if(Constant.image!=null){
		galleryimage.setImageBitmap(Constant.image);
		}
    	
	}
	
	/**
     * Uploads the selected image in the background.
     */
    protected class UploadImageTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(GalleryPreviewImage.this, "", "Sending...");	
		}

		@Override
		protected Integer doInBackground(Void... params) {

			//Uploading the image to apiservice
	     String Flag="B";
			 // Written on the background thread and read in onPostExecute. AsyncTask makes results
			 // from doInBackground visible to onPostExecute.
			 Imageresponse = APICalling.ImageUpload(Constant.image,UserID,Flag);
			
			// Always 0; onPostExecute opens MyCards only when Imageresponse says the server took the image.
			return 0;
		}

		@Override
		protected void onPostExecute(final Integer responseCode) {
			super.onPostExecute(responseCode);
			// Dismissed without an isShowing check, unlike the note screen.
			if (progressDialog != null) {	
				progressDialog.dismiss();
			}			
			// A false result shows "No Coverage" whatever the actual cause of the failure.
			if (Imageresponse) {
				ImageUploadHandler.sendEmptyMessage(0);
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	}	
	
	/**
	 * Like Cancel, this path finishes the screen once it has started MyCards.
	 */
	Handler ImageUploadHandler=new Handler(){
	     	@Override
	     	public void handleMessage(Message msg) {
	     		
	     		// An exception thrown during teardown is caught and shown as a toast with its
	     		// message.
	     		try{
				Imageresponse=true;
				
				Constant.myProfileFlag="";
				Intent callMycards = new Intent(GalleryPreviewImage.this,MyCards.class);	
					
				     startActivity(callMycards);
				     overridePendingTransition(0, 0);
				     finish();
				     
				     context=null;
		 		     CancelImagebtn.destroyDrawingCache();
		 		     CancelImagebtn=null;
		 		     
		 		     galleryimage.destroyDrawingCache();
		 		     galleryimage=null;
		 		     
		 		     UploadImageBtn.destroyDrawingCache();
		 		     UploadImageBtn=null;
		 		     
		 		    progressDialog=null;
			 		     
			 		 RemoveView.unbindDrawables(findViewById(R.id.scan_preview_layout));
			 		     
			 		 System.gc();
	     		}	
	     		catch(Exception e){
	     			Utilis.ShowToastMessage(e.getMessage().toString(), context);
	     		}
		}};
	
}
