/*
 * Edits one existing note. It reads contactid, noteid and note from the launching intent, prefills
 * the text box, and on save builds JSON with the note id, trimmed text, a local timestamp and the
 * session user id. SaveNotesGetTask posts that body off the main thread through
 * CallSaveNotesAPIService, which writes the reply into static fields; onPostExecute then reads
 * those fields on the main thread. The order is fixed: build j, run the task, then read IsError
 * and Message. On success a Handler opens the note list for the same contact, and back routes by
 * Constant.flagfromcontaclist.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.view.ContactListActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ContactupdateNotes extends Activity{
	
	private String UserID;
	EditText addnote;
	Button saveNote,backButton,detailsButton;
	String note,newtime;
	JSONArray array;
	private ProgressDialog progressDialog;
    Context context;
    
    JSONObject j;
	
	JSONObject jsonobject;
	/**
	 * Static, so these keep the last reply's values across instances until the next reply
	 * overwrites them.
	 */
	private static String NoteId,Message,PKGMessage;
	private static boolean IsError,isPKGValid;
	
	String contact_Id,note_Id,updatenote;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactaddofnotes);
		context=this;
		UserID=SessionStore.getSessionId(context);
		   array = new JSONArray();
		
         saveNote=(Button) findViewById(R.id.savenotebtn);	
		 addnote=(EditText) findViewById(R.id.addnotestext);
		 // Sizes the EditText to its background drawable's intrinsic size. Drawables with no
		 // intrinsic size report -1 from these getters.
		 int  textWidth = addnote.getBackground().getIntrinsicWidth();
		 addnote.setWidth(textWidth);
	       
	     int  textHeight = addnote.getBackground().getIntrinsicHeight();
	     addnote.setHeight(textHeight);

         backButton=(Button) findViewById(R.id.backbtn);
         
         Intent intent = getIntent();
			// getExtras() must be non-null, so the launcher has to pass extras. A missing key
			// yields null, and setText(null) shows an empty box.
			contact_Id = intent.getExtras().getString("contactid");
			note_Id = intent.getExtras().getString("noteid");
			updatenote = intent.getExtras().getString("note");
			
			addnote.setText(updatenote);
         		
	     backButton.setOnClickListener(new View.OnClickListener()
		 	{

					@Override
					public void onClick(View v) {

						Constant.imageIs="";
						Constant.addimg_ContactId="0";
					    Constant.upload_ContactId="none";
					    
					    // Clears imageIs, addimg_ContactId and upload_ContactId before leaving.
					    // The flag is compared with equals, so it must be non-null here.
					    if(Constant.flagfromcontaclist.equals("fromcontactLlist")){
							Intent explicitIntent = new Intent(context, ContactListActivity.class);
							startActivity(explicitIntent);
							ContactupdateNotes.this.overridePendingTransition(0, 0);
					 		 finish();
						}
						else{
							Intent explicitIntent = new Intent(context, Contacts.class);
							startActivity(explicitIntent);
							ContactupdateNotes.this.overridePendingTransition(0, 0);
					 		finish();
						}
					}
		 		});
	     detailsButton=(Button) findViewById(R.id.detailsbtn);
	     detailsButton.setOnClickListener(new View.OnClickListener()
		 	{

					@Override
					public void onClick(View v) {
						Intent explicitIntent = new Intent(context, ContactDetails_View.class);
						startActivity(explicitIntent);
						ContactupdateNotes.this.overridePendingTransition(0, 0);
				 		 finish();
						
					}
		 		});
		  
			 saveNote.setOnClickListener(new View.OnClickListener() {
	                @SuppressLint("SimpleDateFormat")
					@Override
	                public void onClick(View arg0) {
	                 
	                	// Uses a 12-hour clock with the AM/PM marker directly after the minutes,
	                	// in the default locale; for example, 2:05 in the afternoon gives the time
	                	// part "02:05PM".
	                	SimpleDateFormat sdfDateTime = new SimpleDateFormat(
	    					"MM/dd/yyyy hh:mmaa");
	    					newtime = sdfDateTime.format(new Date(System.currentTimeMillis()));
	    					
	                    note =addnote.getText().toString().trim();
	                    	
	                    	// Trimming first means a whitespace-only note is rejected with a
	                    	// toast, and no request is sent.
	                    	if(note.length()==0){
	        					Utilis.ShowToastMessage("Oops! Enter Your Notes..", context);
	        				}else{
	                    
	                    try {
	                        j = new JSONObject();
	                        // If note_Id is null, JSONObject.put removes the key, so the body is
	                        // sent without Note_ID rather than with a null value.
	                        j.put("Note_ID", note_Id);
	                        j.put("Note", note);
	                        j.put("LocalDateTime", newtime);
	                        j.put("USR_ID", UserID);

	                    } catch (Exception e) {
	                    }
	        				 
	                    // An AsyncTask instance can execute only once, so each click needs a fresh
	                    // task.
	                    new SaveNotesGetTask().execute();
	                    
	                }
	                }
	            });
	  
	}
	
	public class SaveNotesGetTask extends AsyncTask<Void, Void, Integer> {
		 
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			// 0 means online and 1 means offline. Whether the save itself succeeded is not in this
			// code; it travels through the static IsError and Message.
			int responseCode = 0;
			if (Netconnection.isOnline(context)) {
					CallSaveNotesAPIService();
				} else {
					responseCode = 1;
				}
			return responseCode;
			}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}

			// A result of 0 with IsError false navigates through the Handler. With IsError true,
			// the server's or the catch block's Message is shown as a toast.
			if (result == 0) {
			    
				if((!ContactupdateNotes.IsError)){
					notesHanler.sendEmptyMessage(0);
				}else{
					Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
				}
			
			} else {
				Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT).show();
			}
		}
	}
	

	
	public void CallSaveNotesAPIService() {
		
		if (Netconnection.isOnline(context)) {
		// A new client is created for each call, and the finally block shuts its connection
		// manager whether the request succeeded or threw.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			//Post the updated note
			HttpPost request = new HttpPost(Constant.BASEURLAPI+"UpdateNote/JSON");
			StringEntity se = new StringEntity(j.toString());
			se.setContentType("application/json;charset=UTF-8");
			se.setContentEncoding(new BasicHeader("Content-Type", "application/json;charset=UTF-8"));
 			request.setEntity(se);
			HttpResponse httpresponse = httpclient.execute(request);
			HttpEntity resultentity = httpresponse.getEntity();
			InputStream inputstream = resultentity.getContent();
			String result = convertStreamToString(inputstream);
			
			if(result!=null){
			jsonobject = new JSONObject(result);
		    // Each array element overwrites the statics, so the last element wins. With two
		    // elements, only the second one's isError and message reach onPostExecute.
		    JSONArray responseArray = jsonobject.getJSONArray("UpdateNoteJSONResult");
		    for(int i=0;i<responseArray.length();i++){
		    	
		    	jsonobject = responseArray.getJSONObject(i);
		    	if(jsonobject!=null){
		    		
		    		NoteId = jsonobject.getString("Note_ID");
		    		IsError = jsonobject.getBoolean("isError");
			    	Message = jsonobject.getString("message");
		    		isPKGValid = jsonobject.getBoolean("isPKGValid");
				    PKGMessage = jsonobject.getString("PKGMessage");
				    
		    	}
		    }
		  }
			
		} catch (Exception e) {
			// Any exception, whether network, non-JSON body or a missing key, lands here.
			// onPostExecute then shows "Unable to save note".
			IsError = true;
			Message = "Unable to save note";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		} else{
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
	}
	
	//InputStream To String Conversion
	private String convertStreamToString(InputStream inputstream) {
		
		BufferedReader rd;
		StringBuilder total = new StringBuilder();
		rd = new BufferedReader(new InputStreamReader(inputstream));
		String line;
		try{
			// readLine strips line terminators, so a body spread over several lines is joined with
			// no separators. JSON still parses, because newlines there are only whitespace. A read
			// error returns whatever text was collected before it.
			while ((line = rd.readLine()) != null) {
			total.append(line);
		} 
		}catch (Exception e) {
		} finally {
			try { rd.close(); } catch (Exception e) {}
		}
		return total.toString();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();		
		context=null;
		RemoveView.unbindDrawables(findViewById(R.id.contact_addnote_layout));
		System.gc();
	}
	
	
	/**
	 * Created with the instance on the main thread, so handleMessage runs there. It passes
	 * contact_Id on so the note list shows the same contact.
	 */
	Handler notesHanler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			Intent explicitIntent = new Intent(context, ContactListNotes.class);
			explicitIntent.putExtra("contactid", contact_Id);	
			startActivity(explicitIntent);
			ContactupdateNotes.this.overridePendingTransition(0, 0);
	 		 finish();
				
					
	}};
	
	
	
	@Override
	public void onBackPressed() {
		
		// Same cleanup and routing as the back button, followed by super.onBackPressed.
		Constant.imageIs="";
		Constant.addimg_ContactId="0";
	    Constant.upload_ContactId="none";
	    
	    if(Constant.flagfromcontaclist.equals("fromcontactLlist")){
			Intent explicitIntent = new Intent(context, ContactListActivity.class);
			startActivity(explicitIntent);
			ContactupdateNotes.this.overridePendingTransition(0, 0);
	 		 finish();
		}
		else{
			Intent explicitIntent = new Intent(context, Contacts.class);
			startActivity(explicitIntent);
			ContactupdateNotes.this.overridePendingTransition(0, 0);
	 		finish();
		}
	  
		super.onBackPressed();
	}
	
}
