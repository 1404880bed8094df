/*
 * Shows one calendar event with its single note, and lets the user add, edit or delete that note
 * and open the contacts met at the event. A note is saved by posting a JSON body to the
 * UpdateEventNotes service in a background task. Only after the server reports success is the note
 * written to the local events database, after which a handler repaints the screen. Deleting a note
 * saves a single space, the value that `Constant.EVNT_NOTS_noteTab` uses throughout to mean "no
 * note". The background tasks report back through the static `IsError` and `Message` fields, which
 * `onPostExecute` reads on the UI thread. `onDestroy` nulls `context`, and every task checks for
 * that before touching the UI.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.example.models.ExampleContactItem;
import com.beldara.view.ContactListActivity;
import com.beldara.widget.ContactItemInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each Handler below is an anonymous inner subclass that keeps a reference to this activity, which
 * is what the suppressed lint check reports.
 */
@SuppressLint("HandlerLeak") 
public class eventsnote extends Activity{
	/**
	 * Set to true by the note and event requests before they start, so an exception or an empty
	 * response array leaves a request counted as failed. The contact loaders overwrite it only per
	 * returned item.
	 */
	private static boolean IsError;
	/**
	 * `Message` is the text shown in the error alert when `IsError` is set. `ContactListloadTask`
	 * also compares it with "No contact found".
	 */
	private static String Message,NoteId;
	static String PKGMessage,imageurl;
	/**
	 * Copies of the fields of the last note request. After the server confirms, `onPostExecute`
	 * writes them to the local database.
	 */
	static String event_note,loct_note,not_note,usr_note;
	Button backButton,event_contact,addnoteb,saveNote;
	TextView event_name,current_date,current_time,description,event_time,event_locaton,at;
	EditText event_notes,addnote;
	Context context;
	ImageView edit,delete_note;
	JSONObject jsonobject;
	JSONArray responseArray,array;
	String eventid;
	/**
	 * Month is one-based, because `Calendar.MONTH` counts from zero (March is 2, stored as 3). It
	 * is passed with `cyear` to the calendar screen.
	 */
	int cmonth;
	int cyear;
	int cday;
	String UserID;
	Calendar c,c1;
	String strDate;
	SimpleDateFormat df;
	String formattedDate;
	String addnoteStr;
	String ss;
	String newtime;
	String note;
	String message;
	/**
	 * `contactList` receives the event's contacts from `ContactListTask`. `list1` is only reset by
	 * the contact button.
	 */
	List<ContactItemInterface> contactList,list1;
	/**
	 * Filled from the `GetEvent` response by `callgetevent`. `EVNT_STRT_TM` is parsed by
	 * `uploadContactHanler`.
	 */
	String EVNT_NAM,EVNT_LCTN,EVNT_DT,EVNT_STRT_TM,EVNT_END_TM,EVNT_DESC,EVNT_NOTS;
	boolean isPKGValid;
	String CNTCT_NAM;
	/**
	 * Note editor panel. VISIBLE means the editor is open. INVISIBLE or GONE leaves the saved note
	 * showing in `event_notes`.
	 */
	RelativeLayout mainLayout;
    String contact_Id;
    Dialog deleteImgDialog;
    private ProgressDialog progressDialog;
    SimpleDateFormat dft;
    String formattedtime,monthly_events;
    /**
     * Request body of the last note save or delete. `getevent` posts this same object, and
     * `onDestroy` nulls it.
     */
    JSONObject j;
    String  top,middle,bottom;
    
    /**
     * Runs on the UI thread after a save succeeds. It closes the editor, shows the saved note
     * unless it is the blank marker, and then refetches the event.
     */
    Handler notesHanler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			
			mainLayout.setVisibility(View.GONE);
			if(!Constant.EVNT_NOTS_noteTab.equalsIgnoreCase(" "))
			{
				event_notes.setText(Constant.EVNT_NOTS_noteTab);
			}
			// The refetch posts `j` as its body, so `GetEvent` receives the same fields that were
			// just saved.
			new getevent().execute();
		}
		
	};
	
	/**
	 * Runs after a note is deleted. The note tab goes back to the single-space "no note" marker,
	 * the deleted note leaves the note view, and the editor is shown empty.
	 */
	Handler notesHanler1 = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			
			mainLayout.setVisibility(View.GONE);
			// The marker is set first, so the branch below always opens an empty editor after a
			// delete.
			Constant.EVNT_NOTS_noteTab = " ";
			if(Constant.EVNT_NOTS_noteTab.equalsIgnoreCase(" "))
			{
				mainLayout.setVisibility(View.VISIBLE);
				addnote.setText("");
				event_notes.setText("");
			}
			else
			{
				mainLayout.setVisibility(View.INVISIBLE);
				addnote.setText(Constant.EVNT_NOTS_noteTab);
				event_notes.setText(Constant.EVNT_NOTS_noteTab);
				ss = Constant.EVNT_NOTS_noteTab;
			}
			
		}
		
	};
    /**
     * Runs after `getevent` succeeds and paints the event fields, including the parsed start time,
     * onto the screen.
     */
    Handler uploadContactHanler = new Handler()
   	{

   		@Override
   		public void handleMessage(Message msg) {
   			
   			event_name.setText(EVNT_NAM);
   			top = EVNT_NAM;
   			
   			// Start time is split into "month/day/year", "hour:minute..." and the am/pm marker
   			if(!EVNT_STRT_TM.equals("")){
			// Needs at least three space-separated parts, a date with three "/" parts and a time
			// with two ":" parts. Otherwise `nextToken` throws. For "3/7/Y 10:30:00 AM" the hour
			// is "10", the minute is "30" and the marker becomes "am". The seconds are dropped.
			StringTokenizer tokens = new StringTokenizer(EVNT_STRT_TM ," ");
			String date = tokens.nextToken();
			String time1 = tokens.nextToken(); 
			String ampm = tokens.nextToken(); 
			ampm = ampm.toLowerCase();

			
			StringTokenizer tokens1 = new StringTokenizer(date, "/");
			String month = tokens1.nextToken();
			String day = tokens1.nextToken(); 
			String year = tokens1.nextToken(); 
			
			StringTokenizer tokens2 = new StringTokenizer(time1,":");
			String hour = tokens2.nextToken();
			String minute = tokens2.nextToken();
			
			// A month outside 1 to 12 matches no branch, so the numeric text is shown as-is.
			int intmonth = Integer.parseInt(month);
			
			if(intmonth == 1){
				month = "January";
			}else if(intmonth == 2){
				month = "February";
			}else if(intmonth == 3){
				month = "March";
			}else if(intmonth == 4){
				month = "April";
			}else if(intmonth == 5){
				month = "May";
			}else if(intmonth == 6){
				month = "June";
			}else if(intmonth == 7){
				month = "July";
			}else if(intmonth == 8){
				month = "August";
			}else if(intmonth == 9){
				month = "September";
			}else if(intmonth == 10){
				month = "October";
			}else if(intmonth == 11){
				month = "November";
			}else if(intmonth == 12){
				month = "December";
			}
			// The example gives "10.30am, 7 March " followed by the year.
			event_time.setText(hour+"."+minute+ampm+", "+day+" "+month+" "+year);
			middle = (hour+"."+minute+ampm+", "+day+" "+month+" "+year);
   			}
   			event_locaton.setText(EVNT_LCTN);
   			bottom = EVNT_LCTN;
   			current_date.setText(formattedDate);
   			current_time.setText(formattedtime);
   			
   			// The single space means no note, so the editor opens. Any other value closes the
   			// editor and loads the note into both text fields.
   			if(Constant.EVNT_NOTS_noteTab.equalsIgnoreCase(" "))
			{
				mainLayout.setVisibility(View.VISIBLE);
				
			}
			else
			{
				mainLayout.setVisibility(View.INVISIBLE);
				addnote.setText(Constant.EVNT_NOTS_noteTab);
				event_notes.setText(Constant.EVNT_NOTS_noteTab);
				ss = Constant.EVNT_NOTS_noteTab;
			}
   			
		
   			
   		}
   		
   	};
   	
   	/**
   	 * Used when contacts could not be loaded or none exist. It prompts the user and replaces this
   	 * screen with the add-contact screen.
   	 */
   	Handler uploadContactHanler1 = new Handler()
   	{
  		@Override
		public void handleMessage(Message msg) {
			
			Toast.makeText(context, "Add contact that you met at this event..", Toast.LENGTH_LONG).show();
			
			Intent explicitIntent = new Intent(context, eventcontact.class);
			startActivity(explicitIntent);
			overridePendingTransition(0,0);
			finish();
		}
  		
  	};
  	
  /**
   * Opens the event's contact list for `eventid` and finishes this screen.
   */
  Handler uploadcontactevents = new Handler(){
	  
	    @Override
	    public void handleMessage(Message msg) {
		Intent explicitIntent = new Intent(context, event_contact_list.class);
		explicitIntent.putExtra("value",eventid);
		startActivity(explicitIntent);
		overridePendingTransition(0,0);
		finish();
	    }
	    
  };
  
  /**
   * Same as `uploadContactHanler1`, but it passes the event id and resets
   * `Constant.evenContactList` to "none" first.
   */
  Handler uploadcontactevents1 = new Handler(){
	  
	    @Override
	    public void handleMessage(Message msg) {
		
	    Toast.makeText(context, "Add contact that you met at this event..", Toast.LENGTH_LONG).show();
	    Intent explicitIntent = new Intent(context, eventcontact.class);
		explicitIntent.putExtra("value",eventid);
		Constant.evenContactList = "none";
		startActivity(explicitIntent);
		overridePendingTransition(0,0);
		finish();
	    }
	    
};
  
	 /**
	  * Reads the event id from the launching intent, wires every button, and paints the values
	  * already held in `Constant`. No request runs until the user acts.
	  */
	 protected void onCreate(Bundle savedInstanceState) {
		 
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.eventnote);
		 
		    context = eventsnote.this;
		    mainLayout = (RelativeLayout)findViewById(R.id.relative1);
		    c = Calendar.getInstance(); 
		    //date
		    c1 = Calendar.getInstance();
	        // `c1` supplies the month and year handed back to the calendar screen. `c` supplies
	        // the date and time labels.
	        cyear = c1.get(Calendar.YEAR);
	        cmonth = c1.get(Calendar.MONTH)+1;
	        cday = c1.get(Calendar.DAY_OF_MONTH);
		    df = new SimpleDateFormat("dd/MM/yy"); 
		    formattedDate = df.format(c.getTime()); 
		    //Time
		    dft = new SimpleDateFormat("hh:mm aa"); 
		    // 12-hour clock with a marker: 21:05 is shown as "09:05 PM". The line above formats
		    // day 7 of month 3 as "07/03/" plus a two-digit year.
		    formattedtime = dft.format(c.getTime());
		    
		  	UserID = SessionStore.getSessionId(context);
	        Calendar cal = Calendar.getInstance(); 
			// `KK` counts hours from 0 to 11, so noon is written as "00:…:… PM". `strDate` is
			// taken once here, so every note request from this screen carries the time the screen
			// opened.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss a");
			strDate = sdf.format(cal.getTime());
		   
			Intent intent1 = getIntent();
			// The launching intent must carry extras with "value". `getExtras()` returns null
			// without them, and this line then throws.
			eventid = intent1.getExtras().getString("value");
			Constant.setEvent_ID(eventid);
		   
		    event_name = (TextView) findViewById(R.id.textView1);
			current_date =  (TextView) findViewById(R.id.totime);
			current_time = (TextView) findViewById(R.id.textView8);
			description = (TextView) findViewById(R.id.loc);
			at = (TextView) findViewById(R.id.textView7);
			edit = (ImageView) findViewById(R.id.imageView2);
			event_time = (TextView) findViewById(R.id.eventname);
			event_locaton = (TextView) findViewById(R.id.dec);
			event_notes = (EditText)findViewById(R.id.fromtime);
			
		    backButton = (Button) findViewById(R.id.backbtn);
		    // Hides the keyboard, then returns to the calendar at the current month only when
		    // online. Offline, it shows an alert and stays.
		    backButton.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View arg0) {
					InputMethodManager inputManager = (InputMethodManager)
		    	            getSystemService(Context.INPUT_METHOD_SERVICE); 
					    if (getCurrentFocus() != null)
					    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					    InputMethodManager.HIDE_NOT_ALWAYS);
						if (Netconnection.isOnline(context)) {
							    Intent explicitIntent = new Intent(context, calendar.class);
							    explicitIntent.putExtra("cmonth",cmonth);
							    explicitIntent.putExtra("cyear",cyear);
								startActivity(explicitIntent);
								overridePendingTransition(0,0);
								finish();
							} 
							else {
								Utilis.GeneralAlertMessage(context, "No Coverage");
							}
				}
			});
		    event_contact = (Button)findViewById(R.id.socialbtn);
		    // When `ContactsChanged` is "none" and the local contacts table has rows, the list
		    // opens directly. Otherwise the contacts are reloaded from the server first. Offline,
		    // nothing is loaded.
		    event_contact.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View v) { 
					if (Netconnection.isOnline(context)) {
						 list1 = new ArrayList<ContactItemInterface>();
						 if (Constant.ContactsChanged.equals("none")) {
							 DatabaseHandler db1 = new DatabaseHandler(eventsnote.this);             
			                 int count = db1.getContactsCount();
			                 db1.close(); 
			                 if (count > 0) {
			                	 Intent explicitIntent = new Intent(context, event_contact_list.class);
							     explicitIntent.putExtra("value",eventid);
							     startActivity(explicitIntent);
							     overridePendingTransition(0,0);
							     finish();
								} 
			                 else {
			                	 new ContactListloadTask().execute();
							}							 
						} 
						else {
							new ContactListloadTask().execute();
						}
						
					} 
					else {
						Utilis.GeneralAlertMessage(context, "No Coverage");
					}
				}
			});
		    
		    array = new JSONArray();
		    saveNote = (Button)findViewById(R.id.button2);
		    addnoteb = (Button)findViewById(R.id.savenotebtn);
		    addnote = (EditText)findViewById(R.id.addnotestext);
		    addnote.setMovementMethod(new ScrollingMovementMethod());
		    int textWidth = addnote.getBackground().getIntrinsicWidth();
		  	addnote.setWidth(textWidth);
		  	int textHeight = addnote.getBackground().getIntrinsicHeight();
		  	addnote.setHeight(textHeight);
		  	addnote.setSelection(addnote.getText().length());
			// Captured before the stored note is loaded at the end of `onCreate`. The click check
			// therefore tests the layout's initial text, and clears the field only if that was a
			// single space.
			final String addanote = addnote.getText().toString(); 
			addnote.setOnClickListener(new View.OnClickListener() {
		         public void onClick(View v) {
		           if(addanote.matches(" ")){
		        	   
		        	   addnote.setText("");
		           }
		         }
		       });
			
			
			delete_note = (ImageView)findViewById(R.id.imageView1);
			// Opens a confirmation dialog. "Yes" deletes by saving the single-space marker through
			// the same update service, while "No" only dismisses.
			delete_note.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { 
					
					 deleteImgDialog = new Dialog(context);
		             deleteImgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		             deleteImgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		             deleteImgDialog.setCancelable(true);
		             deleteImgDialog.setContentView(R.layout.delete_note_dialog);
		            
		             Button submit = (Button) deleteImgDialog
			  						.findViewById(R.id.yes);
			  				submit.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View arg0) {
									
									addnoteStr =" ";
					      		      // The note tab is cleared before the server answers, so a
					      		      // failed delete still leaves the marker in `Constant`.
					      		      Constant.EVNT_NOTS_noteTab = addnoteStr;
					      		      addnote.setText("");
					      		      
					      		    try {    	 
				       	    		       
				       	    		          j = new JSONObject();
				       	    		          j.put("EVNT_ID",eventid);
				       	    		          j.put("EVNT_LCL_TS",strDate);
				       	    		          j.put("EVNT_NOTS",addnoteStr);
				       	    		          j.put("USR_ID",UserID);
				       	    		          
				       	    		          // Kept for the local database write that
				       	    		          // `SaveNotesGetTask1` makes after a successful
				       	    		          // response.
				       	    		          event_note = eventid;
				       	    		          loct_note = strDate;
				       	    		          not_note = " ";
				       	    		          usr_note = UserID;
				       	    		          
				       	    		        } catch (Exception e) {
				       	    		        	
				       	    		        }
				       	    			if (Netconnection.isOnline(context)) {
				       	    				new SaveNotesGetTask1().execute();
				       	    			}
				       	    			else {
				       	    				Utilis.GeneralAlertMessage(context, "No Coverage");
				       	    			}
				      		      
					      	    // Dismissed whether the delete task started or the offline alert
					      	    // was shown.
					      	    deleteImgDialog.dismiss();
					      		      
								}
							});
			  				
			  				Button cancel = (Button) deleteImgDialog.findViewById(R.id.no);
			  				cancel.setOnClickListener(new View.OnClickListener() {
								
								public void onClick(View arg0) {
									
									deleteImgDialog.dismiss();
									
								}
							});
		             deleteImgDialog.show();
				}
			});
			
		    // Both the edit icon and this button only reveal the editor. Saving happens through
		    // `addnoteb`.
		    edit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mainLayout.setVisibility(View.VISIBLE);
				}
			});
		    
		    saveNote.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mainLayout.setVisibility(View.VISIBLE);
				}
			});
		    
		    // A long press copies the shown note into the editor with the cursor at the end.
		    // Returning true consumes the press so no click follows.
		    event_notes.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					mainLayout.setVisibility(View.VISIBLE);
					addnote.setText(event_notes.getText().toString());
					addnote.setSelection(addnote.getText().length());
					return true;
				}
			});
		    
		    // Saves the editor text. The keyboard is hidden first, then the text is trimmed,
		    // checked, put in a request body and posted while online.
		    addnoteb.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				public void onClick(View arg0) { 
					      
				    	InputMethodManager inputManager = (InputMethodManager)
	                     getSystemService(Context.INPUT_METHOD_SERVICE);
		                     if (inputManager != null && getCurrentFocus() != null) {
		                         inputManager.hideSoftInputFromWindow(getCurrentFocus()
		                                 .getWindowToken(),
		                                 InputMethodManager.HIDE_NOT_ALWAYS);
		                     }
				    	 SimpleDateFormat sdfDateTime = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss a");
	                     newtime = sdfDateTime.format(new Date(System.currentTimeMillis()));
						 // Whitespace-only input such as "   " trims to an empty string, which
						 // triggers the toast and sends nothing.
						 note = addnote.getText().toString().trim();
						 if (note.length() == 0) {
							Utilis.ShowToastMessage("Oops! Enter Your Notes..", context);
						} else {
							// Set before the request, so the tab holds the new text even if the
							// save then fails.
							Constant.EVNT_NOTS_noteTab = note;
							 
							   try {    	 
		        	    		       j = new JSONObject();
		        	    		       j.put("EVNT_ID",eventid);
		        	    		       j.put("EVNT_LCL_TS",strDate);
		        	    		       j.put("EVNT_NOTS",note);
		        	    		       j.put("USR_ID",UserID);
		        	    		       
		        	    		       event_note = eventid;
		        	    		       usr_note = UserID;
		        	    		       not_note = note;
		        	    		       loct_note =strDate ;
		        	    		       
		        	    		        } catch (Exception e) {
		        	    		        	
		        	    		        }
		        	    			if (Netconnection.isOnline(context)) {
		        	    				new SaveNotesGetTask().execute();
		        	    			}
		        	    			else {
		        	    				Utilis.GeneralAlertMessage(context, "No Coverage");
		        	    			}
						}
					
				}
			});
		    
		   
		    // Initial paint from the note-tab values in `Constant`. The start time appears
		    // unformatted until a save triggers a refetch.
		    event_name.setText(Constant.EVNT_NAM_noteTab);
		    event_time.setText(Constant.EVNT_STRT_TM_noteTab);
		    event_locaton.setText(Constant.EVNT_LCTN_noteTab);
		    current_date.setText(formattedDate);
   			current_time.setText(formattedtime);
   			
   			if(Constant.EVNT_NOTS_noteTab.equalsIgnoreCase(" "))
			{
				mainLayout.setVisibility(View.VISIBLE);
				
			}
			else
			{
				mainLayout.setVisibility(View.INVISIBLE);
				addnote.setText(Constant.EVNT_NOTS_noteTab);
				addnote.setSelection(addnote.getText().length());
				event_notes.setText(Constant.EVNT_NOTS_noteTab);
				ss = Constant.EVNT_NOTS_noteTab;
			}
   			
   			
   		    
	 }
	 //Save Notes of events,
	 
	 @SuppressLint("NewApi")
	 public class SaveNotesGetTask extends AsyncTask<Void, Void, Integer> {

			// The request body as the tap built it; onDestroy nulls j.
			private final JSONObject body = j;

			/**
			 * Saves the note in `j`, captured as `body` when the task was created. A server
			 * success is then stored locally and passed to `notesHanler`.
			 */
			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(context, "Loading",
			   			"Please Wait");
			}
			@Override
			protected Integer doInBackground(Void... arg0) {
				// 0 means the request was attempted while online, whatever the server said. The
				// server outcome travels through `IsError` instead.
				int result = 1;
				if (Netconnection.isOnline(eventsnote.this)) {
					CallSaveNotesAPIService();
					result = 0;
				} else {
					result = 1;
				}
				return result;
			}
			@SuppressLint("NewApi")
			public void CallSaveNotesAPIService() {
			 if (Netconnection.isOnline(eventsnote.this)) {
			  try {
			   // Preset to failure with the save message, so a thrown exception or an empty result
			   // array reports an error.
			   IsError = true;
			   Message = "Unable to save the note. Please try again.";
			   DefaultHttpClient httpclient = new DefaultHttpClient();
			   // Posts to `BASEURLAPI` followed by "UpdateEventNotes/JSON".
			   HttpPost request = new HttpPost(Constant.BASEURLAPI + "UpdateEventNotes"+ "" + "/JSON");
			   StringEntity se = new StringEntity((body.toString()));
			   se.setContentType("application/json;charset=UTF-8");
			   se.setContentEncoding(new BasicHeader(
			     HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));
			   request.setEntity(se);
			   HttpResponse httpresponse = httpclient.execute(request);
			   HttpEntity resultentity = httpresponse.getEntity();
			   InputStream inputstream = resultentity.getContent();
			   String result = convertStreamToString(inputstream);
			   inputstream.close();
			   // Releases the client's connections once the body has been read into a string.
			   httpclient.getConnectionManager().shutdown();
			   if (result != null) {
				   
				   jsonobject = new JSONObject(result);
			    // Expects `{"UpdateEventNotesJSONResult":[…]}`. Each element overwrites the shared
			    // fields, so the last element decides the outcome.
			    JSONArray responseArray = jsonobject.getJSONArray("UpdateEventNotesJSONResult");
			
			    for (int i = 0; i < responseArray.length(); i++) {
			     JSONObject jsonObject = responseArray.getJSONObject(i);
			     if (jsonObject != null) {
			    	 NoteId = jsonObject.getString("EVNT_ID");
			    	 IsError = jsonObject.getBoolean("isError");
			    	 Message = jsonObject.getString("message");
			     }
			    }
			   }
			  } catch (Exception e) {
				  
			  }
			 } else {
			  Utilis.GeneralAlertMessage(context,"No Coverage");
			 }
			}
			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				// onDestroy has run and nulled context: the screen is gone. A note the server
				// saved is still stored locally, and nothing is shown.
				if (context == null) {
					if (result == 0 && !IsError) {
						EventsDatabaseHandler db = new EventsDatabaseHandler(eventsnote.this);
						db.updateNotes(event_note, usr_note, not_note, loct_note);
						db.close();
					}
					return;
				}
				// The dialog field is shared by all tasks, so it holds whichever dialog was shown
				// last.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (result == 0) {
					// IsError and Message are static and shared with the other tasks. A failed
					// request sets IsError and an error message.
					if (!IsError) {
						
						
						// The local copy changes only after the server confirms, so the database
						// never holds a note the server rejected.
						EventsDatabaseHandler db = new EventsDatabaseHandler(context); 
			               	 db.updateNotes(event_note, usr_note, not_note, loct_note);
					   			db.close();  
						notesHanler.sendEmptyMessage(0);
					} 
					else {
				    	Utilis.GeneralAlertMessage(context, Message);
					}
				} 
				else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}

			}
		}
	 
	 
	 /**
	  * Deletes the note by posting the single-space body built by the delete dialog. On success it
	  * stores the marker locally and runs `notesHanler1` instead of refetching the event.
	  */
	 @SuppressLint("NewApi")
	 public class SaveNotesGetTask1 extends AsyncTask<Void, Void, Integer> {

			// The request body as the tap built it; onDestroy nulls j.
			private final JSONObject body = j;

			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(context, "Loading",
			   			"Please Wait");
			}
			@Override
			protected Integer doInBackground(Void... arg0) {
				int result = 1;
				if (Netconnection.isOnline(eventsnote.this)) {
					CallSaveNotesAPIService1();
					result = 0;
				} else {
					result = 1;
				}
				return result;
			}
			@SuppressLint("NewApi")
			public void CallSaveNotesAPIService1() {
			 if (Netconnection.isOnline(eventsnote.this)) {
			  try {
			   // The delete-specific default message is what the alert shows when the request
			   // throws or returns nothing.
			   IsError = true;
			   Message = "Unable to delete the note. Please try again.";
			   DefaultHttpClient httpclient = new DefaultHttpClient();
			   HttpPost request = new HttpPost(Constant.BASEURLAPI + "UpdateEventNotes"+ "" + "/JSON");
			   StringEntity se = new StringEntity((body.toString()));
			   se.setContentType("application/json;charset=UTF-8");
			   se.setContentEncoding(new BasicHeader(
			     HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));
			   request.setEntity(se);
			   HttpResponse httpresponse = httpclient.execute(request);
			   HttpEntity resultentity = httpresponse.getEntity();
			   InputStream inputstream = resultentity.getContent();
			   String result = convertStreamToString(inputstream);
			   inputstream.close();
			   httpclient.getConnectionManager().shutdown();
			   if (result != null) {
				   
				   jsonobject = new JSONObject(result);
			    // Unlike the save task, this writes the activity's `responseArray` field rather
			    // than a local variable.
			    responseArray = jsonobject.getJSONArray("UpdateEventNotesJSONResult");
			
			    for (int i = 0; i < responseArray.length(); i++) {
			     JSONObject jsonObject = responseArray.getJSONObject(i);
			     if (jsonObject != null) {
			    	 NoteId = jsonObject.getString("EVNT_ID");
			    	 IsError = jsonObject.getBoolean("isError");
			    	 Message = jsonObject.getString("message");
			     }
			    }
			   }
			  } catch (Exception e) {
				  
			  }
			 } else {
			  Utilis.GeneralAlertMessage(context,"No Coverage");
			 }
			}
			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				// onDestroy has run and nulled context: the screen is gone. A note the server
				// saved is still stored locally, and nothing is shown.
				if (context == null) {
					if (result == 0 && !IsError) {
						EventsDatabaseHandler db = new EventsDatabaseHandler(eventsnote.this);
						db.updateNotes(event_note, usr_note, not_note, loct_note);
						db.close();
					}
					return;
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (result == 0) {
					if (!IsError) {
						
						
						EventsDatabaseHandler db = new EventsDatabaseHandler(context); 
			               	 db.updateNotes(event_note, usr_note, not_note, loct_note);
					   			db.close();  
						notesHanler1.sendEmptyMessage(0);
					} 
					else {
				    	Utilis.GeneralAlertMessage(context, Message);
					}
				} 
				else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}

			}
		}
	 
	 
	 
	/**
	 * Fetches the contacts linked to this event in the background. The `IsError` value from the
	 * last returned contact then picks the next screen. With no contacts returned, `IsError` keeps
	 * whatever the previous task left.
	 */
	public class ContactListTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
		   			"Please Wait");
		}
		@Override
		protected Integer doInBackground(Void... arg0) {
			int result = 1;
			if (Netconnection.isOnline(eventsnote.this)) {
				contactList = listthecontacts();
				result = 0;
			} else {
				result = 1;
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// onDestroy has run and nulled context: the screen is gone.
			if (context == null)
				return;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Any error flag sends the user to add a contact instead of showing the list.
			if (result == 0) {
				if (!IsError) {
					uploadcontactevents.sendEmptyMessage(0);
				} 
				else {
					uploadcontactevents1.sendEmptyMessage(0);
				}
			} 
			else {
				Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	
	/**
	 * Clears the local contacts table, reloads every contact of the user from the server into it
	 * and into `ContactListActivity.contactList`, then chains `ContactListTask` for the event's
	 * own contacts.
	 */
	public class ContactListloadTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading Contacts...",
		   			"Please Wait");
		}
		@Override
		protected Integer doInBackground(Void... arg0) {
			int result = 1;
			if (Netconnection.isOnline(eventsnote.this)) {
				 
				DatabaseHandler db2 = new DatabaseHandler(eventsnote.this);   
				db2.deleteAllContact();
				db2.close();
				ContactListActivity.contactList = listthecontactsload();
				result = 0;
			} else {
				result = 1;
			}
			return result;
		}
	
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// onDestroy has run and nulled context: the screen is gone.
			if (context == null)
				return;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result == 0) {
				if (!IsError) {
					// Written with the literal first, so a null `Message` is treated as not
					// matching.
					if("No contact found".equals(Message)){
						uploadContactHanler1.sendEmptyMessage(0);
					}else{
					new ContactListTask().execute();
					}
				} 
				else {
			    	uploadContactHanler1.sendEmptyMessage(0);
				}
			} 
			else {
				Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/**
	 * Builds display items from `SelectEventContacts` for this user and event. It returns an empty
	 * list when the GET fails or the JSON cannot be parsed, and keeps the items added before a
	 * parse error.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public List<ContactItemInterface> listthecontacts() {
		String UserID = SessionStore.getSessionId(eventsnote.this);
		 List<ContactItemInterface> contactList = new ArrayList<ContactItemInterface>();
		 contactList.clear();
		boolean status = Methods.GetMethod(Constant.BASEURLAPI
				+ "SelectEventContacts" + "" + "/JSON"
				+ "?USR_ID=" + UserID+ "&EVNT_ID=" + eventid);

		try {

			if (status) {
				jsonobject = new JSONObject(Methods.sResponse);
				JSONArray SelectEventContactsJSONResult = null;
				SelectEventContactsJSONResult = jsonobject
						.getJSONArray("SelectEventContactsJSONResult");

				for (int i = 0; i < SelectEventContactsJSONResult.length(); i++) {
					jsonobject = SelectEventContactsJSONResult.getJSONObject(i);

					String ContactId = jsonobject.getString("CNTCT_ID");
					IsError = jsonobject.getBoolean("isError");
					Message = jsonobject.getString("message");
					isPKGValid = jsonobject.getBoolean("isPKGValid");
					PKGMessage = jsonobject.getString("PKGMessage");
					String UserNameContact = jsonobject.getString("USR_NAM");
					String ComapanyNameContact = jsonobject.getString("CNTCT_IMG_TXT_STS");
					imageurl = jsonobject.getString("CNTCT_IMG_URL");
					String Companyname = jsonobject.getString("USR_CMPNY_NM");
					// Removes every occurrence of the text "null", so a JSON null becomes an empty
					// string.
					Companyname = Companyname.replace("null", "");
					imageurl = imageurl.replace("null", "");
					boolean state;
		// A non-blank name gets an upper-case first letter, e.g. "delta" becomes "Delta". When
		// `CNTCT_IMG_TXT_STS` is non-blank it replaces the company and sets `state` to true.
		// Otherwise `state` is false.
		if(!UserNameContact.equals("") && !UserNameContact.equals(" ") && UserNameContact.length() > 0){
		String firstAlpabet = UserNameContact.substring(0, 1);
		firstAlpabet = firstAlpabet.toUpperCase();
		String UserNameToendCharacter = UserNameContact.substring(1);
		UserNameContact = firstAlpabet+UserNameToendCharacter;
		if (!ComapanyNameContact.equals("") && !ComapanyNameContact.equals(" ") && ComapanyNameContact.length() > 0) {
			Companyname = ComapanyNameContact;
			state = true;
		} else {
			state = false;
		}
		}else{
			// A blank name is shown empty, with `CNTCT_IMG_TXT_STS` as the company and `state`
			// true.
			UserNameContact = "";
			Companyname = ComapanyNameContact;
			state = true;
		}

					ExampleContactItem eci = new ExampleContactItem(UserNameContact, UserNameContact, imageurl, Companyname, ContactId,state);
					contactList.add(eci);
				}
			}
		}

		catch (JSONException e) {

		}

		return contactList;

	}
	
	
	/**
	 * Same parsing as `listthecontacts`, but for all of the user's contacts from
	 * `GetUserContacts`. It uses the `Constant` name and company fields as scratch space for each
	 * item and also stores each contact in the local database.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public List<ContactItemInterface> listthecontactsload() {
		
		String UserID = SessionStore.getSessionId(eventsnote.this);
		List<ContactItemInterface> contactList = new ArrayList<ContactItemInterface>();
		boolean status = Methods.GetMethod(Constant.BASEURLAPI
				+ "GetUserContacts"+ "" + "/JSON" + "?UserId="
				+ UserID);

		try {

			if (status) {
				jsonobject = new JSONObject(Methods.sResponse);
				JSONArray GetUserContactsJSONResult = null;
				GetUserContactsJSONResult = jsonobject
						.getJSONArray("GetUserContactsJSONResult");
				// The table is cleared again here, so only the contacts from this response remain.
				DatabaseHandler db = new DatabaseHandler(this);
				db.deleteAllContact();

				for (int i = 0; i < GetUserContactsJSONResult.length(); i++) {
					jsonobject = GetUserContactsJSONResult.getJSONObject(i);

					String ContactId = jsonobject.getString("CNTCT_ID");
					IsError = jsonobject.getBoolean("isError");
					Message = jsonobject.getString("message");
					isPKGValid = jsonobject.getBoolean("isPKGValid");
					PKGMessage = jsonobject.getString("PKGMessage");
					Constant.UserNameContact = jsonobject.getString("USR_NAM");
					String ComapanyNameContact = jsonobject.getString("CNTCT_IMG_TXT_STS");
					imageurl = jsonobject.getString("CNTCT_IMG_URL");
					Constant.ComapanyNameContact = jsonobject.getString("USR_CMPNY_NM");
					
					Constant.ComapanyNameContact = Constant.ComapanyNameContact.replace("null", "");
					imageurl = imageurl.replace("null", "");
					boolean state;
		if(!Constant.UserNameContact.equals("") && !Constant.UserNameContact.equals(" ") && Constant.UserNameContact.length() > 0){
		String firstAlpabet = Constant.UserNameContact.substring(0, 1);
		firstAlpabet = firstAlpabet.toUpperCase();
		String UserNameToendCharacter = Constant.UserNameContact.substring(1);
		Constant.UserNameContact = firstAlpabet+UserNameToendCharacter;
		if (!ComapanyNameContact.equals("") && !ComapanyNameContact.equals(" ") && ComapanyNameContact.length() > 0) {
			Constant.ComapanyNameContact = ComapanyNameContact;
			state = true;
		} else {
			state = false;
			
		}
		}
		else{
			Constant.UserNameContact = "";
			Constant.ComapanyNameContact = ComapanyNameContact;
			state = true;
			
		}			
					// Items carrying the "No contact found" message are returned in the list but
					// not stored. `state` is stored as the text "true" or "false".
					if(!Message.equals("No contact found")){
					db.addContact(new Contactload(Constant.UserNameContact, Constant.UserNameContact, imageurl, Constant.ComapanyNameContact, ContactId,String.valueOf(state)));
					}
					ExampleContactItem eci = new ExampleContactItem(
							Constant.UserNameContact, Constant.UserNameContact, imageurl,
							Constant.ComapanyNameContact, ContactId,state);

					contactList.add(eci);
				}
			}
		}

		catch (JSONException e) {

		}

		return contactList;

	}
	
	/**
	 * Joins the lines without separators, so "a" and "b" on two lines become "ab". A read error
	 * returns whatever was read before it.
	 */
	private String convertStreamToString(InputStream inputstream) {
		String line = "";
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception e) {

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
	/**
	 * Nulling `context` tells pending tasks that the screen is gone. Nulling `j` affects only
	 * tasks created afterwards, since the save tasks copied it at creation.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context = null;
		responseArray = null;
		array = null;
		deleteImgDialog = null;
		j = null;
		RemoveView.unbindDrawables(findViewById(R.id.event_note_layout));
		System.gc();
	}

	/**
	 * With the editor open and no note, back goes to the calendar. With a note, it only closes the
	 * editor. With the editor closed, it goes to the calendar.
	 */
	@SuppressLint("NewApi")
	public void onBackPressed() {
		if(mainLayout.getVisibility()==View.VISIBLE){
			if(Constant.EVNT_NOTS_noteTab.equalsIgnoreCase(" ")){
			 Intent explicitIntent = new Intent(context, calendar.class);
		        explicitIntent.putExtra("cmonth",cmonth);
		        explicitIntent.putExtra("cyear",cyear);
			 startActivity(explicitIntent);
			 overridePendingTransition(0,0);
			 finish();
			}else{
			mainLayout.setVisibility(View.INVISIBLE);
			}
			
		}else{
		
		Intent explicitIntent = new Intent(context, calendar.class);
        explicitIntent.putExtra("cmonth",cmonth);
        explicitIntent.putExtra("cyear",cyear);
        startActivity(explicitIntent);
        overridePendingTransition(0,0);
        finish();
	   }
	}

	
	/**
	 * Re-reads the event from the server after a save, using `j` as the request body. When the
	 * server reports no error, it passes the fields to `uploadContactHanler` for display.
	 */
	@SuppressLint("NewApi")
	public class getevent extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {   
			
		}
		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// onDestroy has run and nulled context: the screen is gone.
			if (context == null)
				return;
			// When the request ran but `IsError` stayed true, nothing is shown and the screen
			// keeps its current values.
			if (result == 0) {
				
				if (!IsError) {
					uploadContactHanler.sendEmptyMessage(0);
				}
			} else {

				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}
		@Override
		protected Integer doInBackground(Void... arg0) {
			int result = 1;
			if (Netconnection.isOnline(eventsnote.this)) {
				callgetevent();
				result = 0;
			} else {
				result = 1;
			}
			return result;
		}
		public void callgetevent() {
			 if (Netconnection.isOnline(eventsnote.this)) {
			  try {
			   // Preset to failure. A null `j` or a failed request throws inside the try, so the
			   // flag stays true.
			   IsError = true;
			   DefaultHttpClient httpclient = new DefaultHttpClient();
			   HttpPost request = new HttpPost(Constant.BASEURLAPI + "GetEvent"+ "" + "/JSON");
			   StringEntity se = new StringEntity(j.toString());
			   se.setContentType("application/json;charset=UTF-8");
			   se.setContentEncoding(new BasicHeader(
			     HTTP.CONTENT_TYPE, "application/json;charset=UTF-8"));
			   request.setEntity(se);
			   HttpResponse httpresponse = httpclient.execute(request);
			   HttpEntity resultentity = httpresponse.getEntity();
			   InputStream inputstream = resultentity.getContent();
			   String result = convertStreamToString(inputstream);
			   inputstream.close();
			   httpclient.getConnectionManager().shutdown();
			   if (result != null) {
			    
				   jsonobject = new JSONObject(result);
			    // Each element of `GetEventJSONResult` overwrites the event fields, so the last
			    // element is the one displayed.
			    JSONArray responseArray = jsonobject.getJSONArray("GetEventJSONResult");
			
			    for (int i = 0; i < responseArray.length(); i++) {
			     JSONObject jsonObject = responseArray.getJSONObject(i);
			     if (jsonObject != null) {
			    	 EVNT_NAM = jsonObject.getString("EVNT_NAM");
			    	 EVNT_LCTN = jsonObject.getString("EVNT_LCTN");
			    	 EVNT_DT = jsonObject.getString("EVNT_DT");
			    	 EVNT_STRT_TM = jsonObject.getString("EVNT_STRT_TM");
			    	 EVNT_END_TM = jsonObject.getString("EVNT_END_TM");
			    	 EVNT_DESC = jsonObject.getString("EVNT_DESC");
			    	 EVNT_NOTS = jsonObject.getString("EVNT_NOTS");
			    	 IsError = jsonObject.getBoolean("isError");
			     }
			    }
			   }
			  } catch (Exception e) {
			  
			  }
			 } else {
			  Utilis.GeneralAlertMessage(context,"No Coverage");
			 }
			}
		/**
		 * Same line-joining read as the outer helper, with newlines dropped.
		 */
		private String convertStreamToString(InputStream inputstream) {
			   String line = "";
			   StringBuilder total = new StringBuilder();
			   BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));
			   try {
			    while ((line = rd.readLine()) != null) {
			     total.append(line);
			    }
			   } catch (Exception e) {
			   }
			   return total.toString();
			}
	}
}
