/*
 * Shows one contact's notes as a list and lets the user delete a note or open the add, update,
 * details and met-at screens. onCreate wires the buttons and calls CallSaveNotesAPIService. That
 * method fetches notes from SelectNote, appends one map per note to contactList and binds
 * LazyAdapter over that same list, or forwards to ContactAddNotes when the server reports no
 * notes. A row's delete icon stores the note id in deletenoteId and, once the user confirms, runs
 * DeleteNote, whose background step calls CallDeleteNotesAPIService. On success the list is
 * cleared and deletenotesHanler fetches again. Leaving the screen depends on static flags in
 * Constant, which the back handling resets before it picks a target screen.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.testing.followup.follow;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.view.ContactListActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a ListActivity it shows the rows through setListAdapter, which CallSaveNotesAPIService calls
 * after each fetch.
 */
@SuppressLint("HandlerLeak")
public class ContactListNotes extends ListActivity
{
	public   String  EVNT_ID;
	private String UserID;
	/**
	 * Message keeps the status of the last row read by the most recent fetch and decides whether
	 * the screen forwards to ContactAddNotes; the other fields are overwritten by each fetch or
	 * delete pass.
	 */
	String Message,noteId, noteDate, isNotesAvail,  note,updateNote,deletenoteId,noteTime,notemessage,PKGMessage,PKGMessagedelete;
	boolean IsError,deleteIsError,isPKGValid,isPKGValiddelete;
	/**
	 * These tags are both the keys read from SelectNote JSON rows and the keys of the row maps
	 * that LazyAdapter reads.
	 */
	static final String TAG_NOTE = "Note";
	static final String TAG_DATE = "NoteDate";
	static final String TAG_TIME = "NoteTime";
	static final String TAG_NOTE_ID = "Note_ID";
	static final String TAG_MESSAGE_STATUS = "message";
	LazyAdapter adapter;
	/**
	 * Backing list shared with the adapter; each fetch appends to it, and it is emptied only after
	 * a successful delete, just before the reload.
	 */
	ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
	JSONArray responseArray;
	Button metatbtn_notes,detailsButton,backButton,addnotebtn;
	JSONObject jsonobject,j;
	Dialog deleteImgDialog;
	private ProgressDialog progressDialog;
	/**
	 * Read from the launching intent and passed on to the add, update and details screens.
	 */
	private String contact_Id;
	
	Context  context;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlistofnotes);
		context=this;
		UserID=SessionStore.getSessionId(context);
		// Marks notes mode in shared state; both back paths set it to "" again.
		Constant.notesFlag="1";
		Intent intent=getIntent();
		// The launching intent must carry extras, since getExtras() is dereferenced directly.
		contact_Id=intent.getExtras().getString("contactid");
		
		addnotebtn = (Button) findViewById(R.id.addnotebtn);
		// Opens ContactAddNotes for the same contact and finishes this screen.
		addnotebtn.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent explicitIntent = new Intent(ContactListNotes.this.context, ContactAddNotes.class);
				explicitIntent.putExtra("contactid", contact_Id);
			    startActivity(explicitIntent);
			    overridePendingTransition(0,0);
			    finish();
				
			}
		});
		
		
		// One dialog is built here and reused by every row's delete click, which replaces its
		// content each time.
		deleteImgDialog = new Dialog(context);
		deleteImgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable of 0 is fully transparent, so only the dialog layout's own background
		// shows.
		deleteImgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		deleteImgDialog.setCancelable(true);
		
		backButton = (Button) findViewById(R.id.backbtn);
		// Clears the shared image, upload and notes values, then takes the first origin flag that
		// matches: follow-up list, add-contact entry, contact list, event contact list, otherwise
		// Contacts.
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Constant.imageIs = "";
				Constant.addimg_ContactId = "0";
				Constant.upload_ContactId = "none";
				Constant.notesFlag = "";
				
				if (Constant.isFollowupContactList()) {
					Constant.setFollowupContactList(false);
					// Unlike onBackPressed, this path also sets followUplistEmpty before opening
					// the follow screen.
					Constant.followUplistEmpty = "followEmpty";
					Intent toactiveacct = new Intent(context,follow.class);
					startActivity(toactiveacct);
					overridePendingTransition(0, 0);
					finish();	                	
				} else if (Constant.isAddacontact_from_3options()) {
					Constant.setAddacontact_from_3options(false);
					Intent toactiveacct = new Intent(context, ContactListActivity.class);
					toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(toactiveacct);
					overridePendingTransition(0, 0);
					finish();
				}else if(Constant.flagfromcontaclist.equals("fromcontactLlist"))
				{
					Intent explicitIntent = new Intent(context, ContactListActivity.class);
					startActivity(explicitIntent);	
				    overridePendingTransition(0,0);
				    finish();
				}
				else if(Constant.flagfromeventcontaclist.equals("fromeventcontactLlist"))
				{
					Constant.imageIs = "";
					Constant.addimg_ContactId = "0";
					Constant.upload_ContactId = "none";
					Constant.notesFlag = "";
					// Clearing the event flag here keeps later back presses from routing to the
					// event list again.
					Constant.flagfromeventcontaclist = "none";
					Intent explicitIntent = new Intent(context, event_contact_list.class);
					explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The event list gets its id from getEvent_contact_list_EventID.
					explicitIntent.putExtra("value", Constant.getEvent_contact_list_EventID());
				    startActivity(explicitIntent);
				    overridePendingTransition(0,0);
				    finish();
				}
				else
				{
					Intent explicitIntent = new Intent(context, Contacts.class);
				    startActivity(explicitIntent);
				    overridePendingTransition(0,0);
				    finish();
				}
				finish();
			}
		});
		
		metatbtn_notes = (Button) findViewById(R.id.socialbtn);
		metatbtn_notes.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Example: with addimg_ContactId "42" the upload id becomes "42" and passes the
				// next check; with the defaults "0" and "none" the toast is shown.
				if(!(Constant.addimg_ContactId.equals("0"))) {
            		Constant.upload_ContactId = Constant.addimg_ContactId;
            	}
            	if(!Constant.upload_ContactId.equals("none"))
				{
            		if(Netconnection.isOnline(context))
            		{
	            		String contactid=Constant.upload_ContactId;
	            		
	            		Intent call_metat = new Intent(context, ContactmetAt.class);
	            		call_metat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            		call_metat.putExtra("contactid", contactid);
	            		// Stores EVNT_ID in Constant for the met-at screen before it is started.
	            		Constant.setMetatEventID(EVNT_ID);
	            		
	            		startActivity(call_metat);
	            		overridePendingTransition(0,0);
	            		finish();
            		}
            		else
            		{
            			Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT).show();
            			
            		}
				}
				else
				{
					Utilis.ShowToastMessage("Please update the details first and then add events", context);
				}
           		
			}
		});
		
		detailsButton = (Button) findViewById(R.id.detailsbtn);
		detailsButton.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				// Opens the contact's details with the same contact id and finishes this screen.
				Intent explicitIntent = new Intent(ContactListNotes.this.context, ContactDetails_View.class);
				explicitIntent.putExtra("contactid", contact_Id);
			    startActivity(explicitIntent);
			    overridePendingTransition(0,0);
			    finish();
			}
		});
		
		 // First load of the notes; later loads come from deletenotesHanler.
		 CallSaveNotesAPIService();	
			 
		
	}
	
	// Reloads the note list after a successful delete
	Handler deletenotesHanler=new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			// The list was cleared after the delete succeeded, so this first shows it empty. The
			// refetch then refills it.
			adapter.notifyDataSetChanged();
			CallSaveNotesAPIService();
			
		}
	};
	/**
	 * Fetches notes and appends them to contactList, then either redirects or binds a new adapter
	 * over the list. It keeps earlier rows, so the caller must clear contactList first if a fresh
	 * list is wanted.
	 */
	@SuppressLint("NewApi")
	public void CallSaveNotesAPIService()
	{
		if (Netconnection.isOnline(context))
		{

			try
			{
				// The query uses Constant.upload_ContactId, not the contact_Id extra.
				String SelectNote = Constant.BASEURLAPI + "SelectNote/JSON?contactId=" + Constant.upload_ContactId + "&USR_ID=" + UserID;
				// GetMethod's boolean result gates parsing; the response text is then read from
				// Methods.sResponse.
				if (Methods.GetMethod(SelectNote))
				{
					try
					{
						JSONArray SelectNoteJSONResult = new JSONObject(Methods.sResponse).getJSONArray("SelectNoteJSONResult");
						
						// Each JSON row becomes one map holding note, date, time, status message
						// and note id; the isError and PKG values are only kept in fields.
						for (int i = 0; i < SelectNoteJSONResult.length(); i++)
						{
							JSONObject jsonobject1 = SelectNoteJSONResult.getJSONObject(i);
							note = jsonobject1.getString(TAG_NOTE);
							noteDate = jsonobject1.getString(TAG_DATE);
							noteTime = jsonobject1.getString(TAG_TIME);
							Message = jsonobject1.getString(TAG_MESSAGE_STATUS);
							noteId=jsonobject1.getString(TAG_NOTE_ID);
							IsError = jsonobject1.getBoolean("isError");
							isPKGValid = jsonobject1.getBoolean("isPKGValid");
							PKGMessage = jsonobject1.getString("PKGMessage");

							HashMap<String, String> map = new HashMap<String, String>();
							map.put(TAG_NOTE, note);
							map.put(TAG_DATE, noteDate);
							map.put(TAG_TIME, noteTime);
							map.put(TAG_MESSAGE_STATUS, Message);
							map.put(TAG_NOTE_ID, noteId);
							contactList.add(map);

						}

					} 
					catch (JSONException e)
					{
					}
				}
			}
			catch (Exception e)
			{
				
			}
		}
		else 
		{
			// When offline no rows are added, and the check below uses whatever Message holds from
			// an earlier fetch.
			Utilis.GeneralAlertMessage(context,"No Coverage");
			
		}
		
		// Example: a response with one row whose message is the no-notes text sets Message to that
		// text, so the screen opens ContactAddNotes and finishes without binding an adapter.
		if(Message != null && Message.equals("There is no notes for this contact"))
		{
			Intent explicitIntent = new Intent(context, ContactAddNotes.class);
			explicitIntent.putExtra("contactid", contact_Id);
		    startActivity(explicitIntent);
		    overridePendingTransition(0,0);
		    finish();
		}
		else
		{
			// A new adapter is made on each fetch, but it wraps the same contactList object.
			adapter=new LazyAdapter(this,contactList);
        	setListAdapter(adapter);
		}
		
		
	}
		
		
		
	
	/**
	 * Deletes the note whose id is in deletenoteId and leaves the outcome in deleteIsError and
	 * notemessage for DeleteNote.onPostExecute to read.
	 */
	public void CallDeleteNotesAPIService()
	{
	 if(Netconnection.isOnline(context))
     {
	 String DeleteNoteURL = Constant.BASEURLAPI + "DeleteNote/JSON?NoteID=" + deletenoteId + "&USR_ID=" + UserID;
    
	 	// A failed request is reported as an error with a fixed message, and parsing is skipped.
	 	if (!Methods.GetMethod(DeleteNoteURL)){
	 		deleteIsError = true;
	 		notemessage = "Unable to delete the note";
	 		return ;
	 	}
	 	
	 try{
	 	JSONObject jsonobject = new JSONObject(Methods.sResponse);
	 	JSONArray DeleteNoteJSONResult = jsonobject.getJSONArray("DeleteNoteJSONResult");
	 	// If several rows come back, the last one's values win; deletenoteId is overwritten with
	 	// the returned Note_ID.
	 	for(int i=0; i<DeleteNoteJSONResult.length(); i++){
	 		JSONObject jsonobject1 = DeleteNoteJSONResult.getJSONObject(i);
	 		notemessage = jsonobject1.getString("message");
	 		deletenoteId  = jsonobject1.getString("Note_ID");
	 		deleteIsError = jsonobject1.getBoolean("isError");
	 		isPKGValiddelete = jsonobject1.getBoolean("isPKGValid");
			PKGMessagedelete = jsonobject1.getString("PKGMessage");
	 		
	 	}
	 	
		}
		catch (JSONException e)
		{
			// A malformed response counts as a failed delete, so the list is not cleared.
			deleteIsError = true;
			notemessage = "Unable to delete the note";
		}
	 
	 
	 }
	else 
	 {
		 Utilis.GeneralAlertMessage(context,"No Coverage");
		
	}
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
	public void onDestroy()
	{
		super.onDestroy();
		
		// Drops the references to the context, adapter, JSON array and dialog; a later handler
		// message would find adapter null.
		context = null; adapter = null; responseArray = null; deleteImgDialog = null;
        
         View v = null;
         v  =  findViewById(R.id.contact_note_list_layout );
         // Unbinds drawables under the notes root layout.
         RemoveView.unbindDrawables(v);
         
         System.gc();
		
	}
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Follows the same order of checks as the back button, but it does not set
		// followUplistEmpty and passes Constant.getEvent_ID() to the event list.
		Constant.imageIs = "";
		Constant.addimg_ContactId = "0";
		Constant.upload_ContactId = "none";
		Constant.notesFlag = "";
		
		if (Constant.isFollowupContactList()) {
			Constant.setFollowupContactList(false);
			Intent toactiveacct = new Intent(context,
					follow.class);
			startActivity(toactiveacct);
			overridePendingTransition(0, 0);
			finish();
		
		} else  if (Constant.isAddacontact_from_3options()) {
			Constant.setAddacontact_from_3options(false);
			Intent toactiveacct = new Intent(context, ContactListActivity.class);
			toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(toactiveacct);
			overridePendingTransition(0, 0);
			finish();
		}
		else if(Constant.flagfromcontaclist.equals("fromcontactLlist"))
		{
			Intent explicitIntent = new Intent(context, ContactListActivity.class);
			startActivity(explicitIntent);	
		    overridePendingTransition(0,0);
		    finish();
		}
		else if(Constant.flagfromeventcontaclist.equals("fromeventcontactLlist"))
		{
			Constant.imageIs ="";
			Constant.addimg_ContactId = "0";
			Constant.upload_ContactId = "none";
			Constant.notesFlag = "";
			Constant.flagfromeventcontaclist = "none";
			Intent explicitIntent = new Intent(context, event_contact_list.class);
			explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			explicitIntent.putExtra("value", Constant.getEvent_ID());
		    startActivity(explicitIntent);
		    overridePendingTransition(0,0);
		    finish();
		}
		else
		{
			Intent explicitIntent = new Intent(context, Contacts.class);
		    startActivity(explicitIntent);
		    overridePendingTransition(0,0);
		    finish();
		}
	
		
	}

	 /**
	  * Runs a delete with a progress dialog: onPreExecute shows it, doInBackground calls
	  * CallDeleteNotesAPIService, and onPostExecute dismisses it and acts on the result.
	  */
	 @SuppressLint("NewApi")
	 public class DeleteNote extends AsyncTask<Void, Void, Integer> {

	  @Override
	  protected void onPreExecute() 
	  {
		  progressDialog = ProgressDialog.show(context, "Loading","Please Wait");
	  }

	  @Override
	  protected Integer doInBackground(Void... arg0)
	  {	
		  // 0 means the delete request was attempted and 1 means there was no connection.
		  int form_response_status = 0;
		  if(Netconnection.isOnline(context)) {
			  CallDeleteNotesAPIService();
		  }		  
		  else
		  {
			  form_response_status = 1;
		  }
	   return form_response_status;
	  }

	  @Override
	  protected void onPostExecute(Integer result) 
	  {
	   super.onPostExecute(result);
	   
	   // The dialog is checked before dismissal because the task may finish after it has already
	   // closed.
	   if(progressDialog != null && progressDialog.isShowing())
		   progressDialog.dismiss();

	   // Example: result 0 with deleteIsError false clears the rows and triggers a reload; result
	   // 0 with deleteIsError true shows notemessage; result 1 shows "No Coverage".
	   if(result == 0)
	   {
		   if(!deleteIsError)
		   {
			   // The shared list is cleared only once the delete succeeds so the reload does not
			   // duplicate rows.
			   contactList.clear();
			   deletenotesHanler.sendEmptyMessage(0);
		   }
		   else
		   {
			   Utilis.GeneralAlertMessage(context, notemessage);
		   }
		   
	   }
	   else
	   {
		  Utilis.GeneralAlertMessage(context,"No Coverage");
	   }

	  }


	 }

/**
 * mContactList is the activity's contactList by reference, so clearing either empties both.
 */
public class LazyAdapter extends BaseAdapter
{

	private LayoutInflater inflater=null;
	ArrayList<HashMap<String,String>> mContactList=new ArrayList<HashMap<String,String>>();
	Activity ctxt;
	String message,noteId;
	String TAG_NOTE_ID = "Note_ID";
	String TAG_MESSAGE_STATUS = "message";
	boolean IsError;
	int l=0;
	


	/**
	 * Keeps the caller's list itself, so rows added or cleared through contactList show up after
	 * notifyDataSetChanged.
	 */
	public LazyAdapter(Activity advertisementStatus,ArrayList<HashMap<String, String>> contactList)
	{
	ctxt=advertisementStatus;
	this.mContactList = contactList;

	inflater = (LayoutInflater)advertisementStatus.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public int getCount()
	{
	return mContactList.size();
	}

	public HashMap<String,String> getItem(int position)
	{
	return mContactList.get(position);
	}

	public long getItemId(int position)
	{
	// The row position serves as the id, because rows carry no numeric id.
	return position;
	}

	/**
	 * Inflates a fresh row on each call and does not use convertView, then binds text and click
	 * handlers for the map at position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View vi = inflater.inflate(R.layout.listitemnotes, null);
		ViewHolder holder = new ViewHolder();
		holder.note = (TextView) vi.findViewById(R.id.noteTextId);
		holder.note.setSoundEffectsEnabled(false);
		holder.date = (TextView) vi.findViewById(R.id.dateid);
		holder.date.setSoundEffectsEnabled(false);
		holder.time = (TextView) vi.findViewById(R.id.timeid);
		holder.time.setSoundEffectsEnabled(false);
		holder.deleteBtn=(ImageView)vi.findViewById(R.id.deletenoteid);
		holder.updateNoteId=(ImageView)vi.findViewById(R.id.updatenoteid);
		holder.datetimelayOut =(RelativeLayout) vi.findViewById(R.id.datetimelayout);
		vi.setTag(holder);
		
		// The holder is read back from the tag straight after being set, so holder1 and holder are
		// the same object.
		ViewHolder holder1 = (ViewHolder) vi.getTag();
		
		// Rows built by CallSaveNotesAPIService always carry the message key; the no-notes status
		// turns the row into a placeholder that hides date, time and the update icon but keeps the
		// delete icon.
		if(mContactList.get(position).get("message").equals("There is no notes for this contact"))
		{
			holder1.note.setText("No Notes Found");
			holder1.datetimelayOut.setVisibility(RelativeLayout.GONE);
			holder1.updateNoteId.setVisibility(ImageView.GONE);
		}
		else
		{
			holder1.note.setText(mContactList.get(position).get(TAG_NOTE));
			holder1.date.setText(mContactList.get(position).get(TAG_DATE));
			holder1.time.setText(mContactList.get(position).get(TAG_TIME));
		}
	
		// Copies the row's note id and text into the activity fields and passes them, with the
		// contact id, to ContactupdateNotes, then finishes this screen.
		holder1.updateNoteId.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View view)
			{
				updateNote=mContactList.get(position).get(TAG_NOTE_ID);
				note = mContactList.get(position).get(TAG_NOTE);
				
				Intent explicitIntent = new Intent(context, ContactupdateNotes.class);
				explicitIntent.putExtra("contactid", contact_Id);
				explicitIntent.putExtra("noteid", updateNote);
				explicitIntent.putExtra("note", note);
			    startActivity(explicitIntent);
			    overridePendingTransition(0,0);
			    finish();
			}
		});
		
		
		// Reuses the shared dialog, setting its content and both button handlers again on every
		// click.
		holder1.deleteBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				deleteImgDialog.setContentView(R.layout.alertimgdelete);
				final TextView txtTitle = (TextView) deleteImgDialog.findViewById(R.id.txtTitle);
				final TextView txtTitle1 = (TextView) deleteImgDialog.findViewById(R.id.txtTitle1); 
				txtTitle.setText("We have a question");
	        	txtTitle1.setText("Do you want to delete this note?");
	        	// The id is written to the activity field before the dialog opens, because
	        	// DeleteNote reads it through CallDeleteNotesAPIService.
	        	deletenoteId=mContactList.get(position).get(TAG_NOTE_ID);
				
				
				Button submit = (Button) deleteImgDialog.findViewById(R.id.yes);
				submit.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						deleteImgDialog.dismiss();
						
		  				txtTitle.destroyDrawingCache();
		  				txtTitle1.destroyDrawingCache();
						System.gc();
				        		// An empty note id shows a toast instead of starting DeleteNote.
				        		if(deletenoteId.equals("")){
				        			Toast.makeText(ctxt, "No notes found", Toast.LENGTH_SHORT).show();
				        		}
				        		else
				        		{
			  						new DeleteNote().execute();
			  						
				        		}
						}
				});
				Button cancel = (Button) deleteImgDialog.findViewById(R.id.no);
				// Cancel only closes the dialog and leaves deletenoteId as set.
				cancel.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						deleteImgDialog.dismiss();
		  				txtTitle.destroyDrawingCache();
		  				txtTitle1.destroyDrawingCache();
			  			System.gc();
					}
				});
				deleteImgDialog.show();			
				
			}
		});
		
	return vi;
	}

	/**
	 * Holds the row's looked-up views; getView stores it as the row's tag and reads it straight
	 * back.
	 */
	public class ViewHolder
	{
		public TextView message;
		public TextView noteId;
		public TextView note;
		public TextView date;
		public TextView time;
		ImageView deleteBtn;
		RelativeLayout datetimelayOut;
		ImageView updateNoteId;
		
	}


}

		
}
