/*
 * Runs a screen where the user types a note about a contact and posts it as JSON to the SaveNote
 * service, then opens the contact's note list or offers an upgrade when the reply says the package
 * is not valid. Clicking save builds requestJson on the UI thread; SaveNotesGetTask posts it on a
 * background thread, CallSaveNotesAPIService stores the parsed reply in static fields, and
 * onPostExecute reads them back on the UI thread and hands off to notesHanler. Any edit sets the
 * global Constant.ContactAddNotesTextFlag, and from then on the back, details and met-at actions
 * first ask in packageDialog before discarding the text. Where back leads is chosen from flags in
 * Constant, checked in a fixed order.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.testing.followup.follow;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/** Used to add short description of contact */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class ContactAddNotes extends Activity implements TextWatcher {
	private static final String tag = " Screen";
	// request parameters
	String note, newtime;
	// Session id read once in onCreate and sent as USR_ID with every save.
	private String UserID;
	// Filled from the MetAtEvent reply and handed to Constant.setMetatEventID before ContactmetAt
	// is started.
	public String EVNT_ID;
	
	// response elements
	private static String NoteId, Message, PKGMessage;
	// Static, so these reply values are shared by every instance: the background request writes
	// them and onPostExecute reads them after it, on the UI thread.
	private static boolean IsError, isPKGValid;
	// requestJson is built by the save click and read by both network calls, so it must exist
	// before either task runs.
	JSONObject jsonobject, requestJson;
	JSONArray responseArray, array;

	Context context;
	Button saveNote, backButton, detailsButton, details;
	// contact_Id comes from the "contactid" extra of the launching intent and is passed on to the
	// notes list, details and met-at screens.
	String notesFlag, contact_Id;
	// One dialog field serves both AsyncTasks, so a second task started while one runs replaces
	// the reference to the first dialog.
	private ProgressDialog progressDialog;
	EditText addnote;
	Button submit, cancel;
	// One dialog is reused for every confirmation; each use calls setContentView again, so the
	// layout and buttons always belong to the current prompt.
	Dialog packageDialog;
	TextView txtTitle, txtTitle1;

	// Created during field initialisation on the main thread, so handleMessage runs on the UI
	// thread and may start activities and show dialogs.
	Handler notesHanler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			// isPKGValid comes from the last SaveNote reply; true leads to ContactListNotes for
			// the same contact, false shows the upgrade prompt with the server's PKGMessage.
			if (isPKGValid) {
				Intent explicitIntent = new Intent(context,
						ContactListNotes.class);
				explicitIntent.putExtra("contactid", contact_Id);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			} else {
				// onDestroy sets packageDialog to null, so it is rebuilt here before use.
				if (packageDialog == null) {
					packageDialog = new Dialog(context);
					packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					packageDialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(android.graphics.Color.TRANSPARENT));
					packageDialog.setCancelable(true);
				}
				packageDialog.setContentView(R.layout.alertimgdelete);
				txtTitle = (TextView) packageDialog
						.findViewById(R.id.txtTitle);
				txtTitle1 = (TextView) packageDialog
						.findViewById(R.id.txtTitle1);
				submit = (Button) packageDialog.findViewById(R.id.yes);
				cancel = (Button) packageDialog.findViewById(R.id.no);
				submit.setText("Upgrade");
				cancel.setText("Cancel");
				txtTitle.setText("We have a question");
				txtTitle1.setText(PKGMessage);
				// Upgrade leaves this screen for Settings; Cancel only closes the dialog and keeps
				// the typed note.
				submit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						packageDialog.dismiss();
						Intent explicitIntent = new Intent(context,
								Settings.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					}
				});

				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						packageDialog.dismiss();
					}
				});
				packageDialog.show();
			}
		}

	};
	
	// Opens ContactmetAt for this contact once a MetAtEvent reply has no error.
	Handler metAtEventNotesCont = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent call_metat = new Intent(context,	ContactmetAt.class);
			call_metat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			call_metat.putExtra("contactid", contact_Id);
			// Stored before startActivity so the next screen can read the event id from Constant.
			Constant.setMetatEventID(EVNT_ID);
			startActivity(call_metat);
			overridePendingTransition(0, 0);
			finish();
		}
	};
	
	// Used when the MetAtEvent reply reports an error: opens ContactmetAt_Empty for the same
	// contact.
	Handler eventemptyNotesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent explicitIntent = new Intent(context,	ContactmetAt_Empty.class);
			explicitIntent.putExtra("contactid", contact_Id);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();
		}
	};
	
	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		/** Initializing layout and the dialog used for confirmations */
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactaddofnotes);
		context = this;
		// The flag is static and outlives this screen, so it is reset here; otherwise an edit made
		// on an earlier visit would trigger the discard prompt straight away.
		Constant.ContactAddNotesTextFlag="0";
		UserID = SessionStore.getSessionId(context);
		// Built up front so the back, details and met-at handlers can set a layout on it without
		// creating it first.
		packageDialog = new Dialog(context);
		packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		packageDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		packageDialog.setCancelable(true);
		notesFlag = "1";
		// notesFlag "1" is published through Constant for other screens to read.
		Constant.notesFlag = notesFlag;
		array = new JSONArray();
		/** Initializing interface elements with respective variables */
		saveNote = (Button) findViewById(R.id.savenotebtn);
		addnote = (EditText) findViewById(R.id.addnotestext);
		// The edit box is sized to the intrinsic width and height of its background drawable.
		int textWidth = addnote.getBackground().getIntrinsicWidth();
		addnote.setWidth(textWidth);
		int textHeight = addnote.getBackground().getIntrinsicHeight();
		addnote.setHeight(textHeight);
		// The activity is its own TextWatcher; only afterTextChanged does anything, and it marks
		// the note as edited.
		addnote.addTextChangedListener(this);
		backButton = (Button) findViewById(R.id.backbtn);
		Intent intent = getIntent();
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with a "contactid" extra.
		contact_Id = intent.getExtras().getString("contactid");

		/** Handling back button behavior */
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With unsaved text ("1") the user confirms in a dialog before leaving. ==
				// compares references and matches the "1" set by afterTextChanged because
				// identical string literals share one instance.
				if(Constant.ContactAddNotesTextFlag !=null && Constant.ContactAddNotesTextFlag=="1"){
					if (packageDialog == null) {
						packageDialog = new Dialog(context);
						packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						packageDialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(android.graphics.Color.TRANSPARENT));
						packageDialog.setCancelable(true);
					}
					// The same dialog object is given a new layout each time, replacing any
					// upgrade layout set by notesHanler.
					packageDialog.setContentView(R.layout.alert_details_loss);
					TextView text = (TextView) packageDialog
							.findViewById(R.id.txtTitle1);
					text.setText(" Do you want to go to back? You will lose the data you entered in this page. Alternatively, you can save your data by clicking update button.");
					Button submit = (Button) packageDialog
							.findViewById(R.id.yes_details);
					submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clears the shared image and upload ids so the next contact screen
							// starts without this contact's ids.
							Constant.imageIs = "";
							Constant.addimg_ContactId = "0";
							Constant.upload_ContactId = "none";
							Constant.notesFlag = "";
							// Checked in order and the first match wins: follow-up list, then
							// add-from-options, then contact list, then event contact list, and
							// otherwise Contacts.
							if (Constant.isFollowupContactList()) {
								Constant.setFollowupContactList(false);
								Constant.followUplistEmpty = "followEmpty";
								Intent toactiveacct = new Intent(context,
										follow.class);
								startActivity(toactiveacct);
								overridePendingTransition(0, 0);
								finish();
							} else if (Constant.isAddacontact_from_3options()) {
								Constant.setAddacontact_from_3options(false);
								Intent toactiveacct = new Intent(context,
										ContactListActivity.class);
								toactiveacct
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(toactiveacct);
								overridePendingTransition(0, 0);
								finish();
							} else if (Constant.flagfromcontaclist != null
									&& Constant.flagfromcontaclist
											.equals("fromcontactLlist")) {
								Intent explicitIntent = new Intent(context,
										ContactListActivity.class);
								startActivity(explicitIntent);
								overridePendingTransition(0, 0);
								finish();
							} else if (Constant.flagfromeventcontaclist != null
									&& Constant.flagfromeventcontaclist
											.equals("fromeventcontactLlist")) {
								// The event route also sets flagfromeventcontaclist to "none" so a
								// later back press does not return to this event list.
								Constant.imageIs = "";
								Constant.addimg_ContactId = "0";
								Constant.upload_ContactId = "none";
								Constant.notesFlag = "";
								Constant.flagfromeventcontaclist = "none";

								Intent explicitIntent = new Intent(context,
										event_contact_list.class);
								explicitIntent
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								explicitIntent.putExtra("value", Constant
										.getEvent_contact_list_EventID());
								startActivity(explicitIntent);
								overridePendingTransition(0, 0);
								finish();
							} else {
								Intent explicitIntent = new Intent(context,
										Contacts.class);
								startActivity(explicitIntent);
								overridePendingTransition(0, 0);
								finish();
							}
							// Dismissed after finish() has been called, so the dialog is closed
							// before the activity goes away.
							packageDialog.dismiss();
						}
					});
					Button cancel = (Button) packageDialog
							.findViewById(R.id.no_details);
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							packageDialog.dismiss();
						}
					});
					packageDialog.show();
				}else {
					Constant.imageIs = "";
					Constant.addimg_ContactId = "0";
					Constant.upload_ContactId = "none";
					Constant.notesFlag = "";
					if (Constant.isFollowupContactList()) {
						Constant.followUplistEmpty = "followEmpty";
						Constant.setFollowupContactList(false);
						Intent toactiveacct = new Intent(context, follow.class);
						startActivity(toactiveacct);
						overridePendingTransition(0, 0);
						finish();
					} else if (Constant.isAddacontact_from_3options()) {
						Constant.setAddacontact_from_3options(false);
						Intent toactiveacct = new Intent(context,
								ContactListActivity.class);
						toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(toactiveacct);
						overridePendingTransition(0, 0);
						finish();
					} else if (Constant.flagfromcontaclist != null
							&& Constant.flagfromcontaclist
									.equals("fromcontactLlist")) {
						Intent explicitIntent = new Intent(context,
								ContactListActivity.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					} else if (Constant.flagfromeventcontaclist != null
							&& Constant.flagfromeventcontaclist
									.equals("fromeventcontactLlist")) {
						Constant.imageIs = "";
						Constant.addimg_ContactId = "0";
						Constant.upload_ContactId = "none";
						Constant.notesFlag = "";
						Constant.flagfromeventcontaclist = "none";

						Intent explicitIntent = new Intent(context,
								event_contact_list.class);
						explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						explicitIntent.putExtra("value",
								Constant.getEvent_contact_list_EventID());
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					} else {
						Intent explicitIntent = new Intent(context,
								Contacts.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					}
				}
			}
		});

		// Opens ContactDetails_View for contact_Id, after a discard prompt if the note was edited.
		detailsButton = (Button) findViewById(R.id.detailsbtn);
		detailsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Constant.ContactAddNotesTextFlag !=null && Constant.ContactAddNotesTextFlag=="1"){
					if (packageDialog == null) {
						packageDialog = new Dialog(context);
						packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						packageDialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(android.graphics.Color.TRANSPARENT));
						packageDialog.setCancelable(true);
					}
					packageDialog.setContentView(R.layout.alert_details_loss);
					TextView text = (TextView) packageDialog
							.findViewById(R.id.txtTitle1);
					text.setText(" Do you want to go to contact details tab? " +
							"You will lose the data you entered in this page. Alternatively, you can " +
							"save your data by clicking update button.");
					
					Button submit = (Button) packageDialog
							.findViewById(R.id.yes_details);
					submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent explicitIntent = new Intent(context,
									ContactDetails_View.class);
							explicitIntent.putExtra("contactid", contact_Id);
							startActivity(explicitIntent);
							overridePendingTransition(0, 0);
							finish();
							packageDialog.dismiss();
						}
					});
					
					Button cancel = (Button) packageDialog.findViewById(R.id.no_details);
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							packageDialog.dismiss();
						}
					});
					packageDialog.show();
				}
				else{
					Intent explicitIntent = new Intent(context,
							ContactDetails_View.class);
					explicitIntent.putExtra("contactid", contact_Id);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				}
			}
		});

		/** Handling met at button behavior */
		details = (Button) findViewById(R.id.socialbtn);
		// Opens the met-at screen, after a discard prompt if the note was edited.
		details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(Constant.ContactAddNotesTextFlag !=null && Constant.ContactAddNotesTextFlag=="1"){
					if (packageDialog == null) {
						packageDialog = new Dialog(context);
						packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						packageDialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(android.graphics.Color.TRANSPARENT));
						packageDialog.setCancelable(true);
					}
					packageDialog.setContentView(R.layout.alert_details_loss);
					TextView text = (TextView) packageDialog
							.findViewById(R.id.txtTitle1);
					text.setText(" Do you want to go to met at tab? " +
							"You will lose the data you entered in this page. Alternatively, you can " +
							"save your data by clicking update button.");
					
					Button submit = (Button) packageDialog.findViewById(R.id.yes_details);
					submit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// A non-"0" addimg_ContactId is copied into upload_ContactId. For
							// example "57" becomes the id sent to ContactmetAt, while "0" keeps
							// whatever upload_ContactId already holds.
							if (Constant.addimg_ContactId.equals("0")) {
								
							} else {
								Constant.upload_ContactId = Constant.addimg_ContactId;
							}
							// "none" means no saved contact id is known yet, so the user is told
							// to save details first and stays here.
							if (Constant.upload_ContactId.equals("none")) {
								Utilis.ShowToastMessage(
										"Please update the details first and then add events", context);

							} else {
								// Offline only shows "No Coverage"; the dialog is still dismissed
								// below.
								if (Netconnection.isOnline(context)) {
									String contactid = Constant.upload_ContactId;
									Intent call_metat = new Intent(context,
											ContactmetAt.class);
									call_metat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									call_metat.putExtra("contactid", contactid);
									Constant.setMetatEventID(EVNT_ID);
									startActivity(call_metat);
									overridePendingTransition(0, 0);
									finish();
								} else
									Toast.makeText(context, "No Coverage",
											Toast.LENGTH_SHORT).show();
							}
							packageDialog.dismiss();
						}
					});
					
					Button cancel = (Button) packageDialog.findViewById(R.id.no_details);
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							packageDialog.dismiss();
						}
					});
					packageDialog.show();
				}
				else{
					// Same flow as the dialog path, with extra null checks. A null or "0"
					// addimg_ContactId leaves upload_ContactId as it is, and a null or "none"
					// upload_ContactId shows the toast.
					if (Constant.addimg_ContactId == null) {
						
					} else if (Constant.addimg_ContactId.equals("0")) {
						
					} else {
						Constant.upload_ContactId = Constant.addimg_ContactId;
					}
					if (Constant.upload_ContactId == null) {
						Utilis.ShowToastMessage(
								"Please update the details first and then add events", context);

					} else if (Constant.upload_ContactId.equals("none")) {
						Utilis.ShowToastMessage(
								"Please update the details first and then add events", context);

					} else {
						if (Netconnection.isOnline(context)) {
							String contactid = Constant.upload_ContactId;
							Intent call_metat = new Intent(context,
									ContactmetAt.class);
							call_metat
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							call_metat.putExtra("contactid", contactid);
							Constant.setMetatEventID(EVNT_ID);
							startActivity(call_metat);
							overridePendingTransition(0, 0);
							finish();
						} else
							Toast.makeText(context, "No Coverage",
									Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		/** Save notes button click event */
		saveNote.setOnClickListener(new OnClickListener() {
			@SuppressLint("SimpleDateFormat") @Override
			public void onClick(View arg0) {
				// A 12-hour clock with the AM/PM marker joined on, so 14:05 is written as 02:05PM,
				// in the device's default time zone.
				SimpleDateFormat sdfDateTime = new SimpleDateFormat("MM/dd/yyyy hh:mmaa");
				newtime = sdfDateTime.format(new Date(System.currentTimeMillis()));

				note = addnote.getText().toString().trim();
				// Trimmed first, so a note of only spaces counts as empty and nothing is sent.
				if (note.length() == 0) {
					Utilis.ShowToastMessage("Oops! Enter Your Notes..", context);
				} else {
					try{
						requestJson = new JSONObject();
						// The contact id sent is Constant.upload_ContactId, not the contact_Id
						// from the intent.
						requestJson.put("CNTCT_ID", Constant.upload_ContactId);															
						requestJson.put("Note", note);	
						requestJson.put("LocalDateTime", newtime);
						requestJson.put("USR_ID", UserID);
					}catch(Exception e){}
					
					// Each click starts a new task, and each task sends the requestJson current
					// when it runs.
					new SaveNotesGetTask().execute();
				}
			}
		});
	}	
	
	/** Save Notes AsyncTask */
	public class SaveNotesGetTask extends
			AsyncTask<Void, Void, Integer> {
		/**
		 * Runs on the UI thread before doInBackground and shows a progress dialog.
		 */
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Result code 0 means the request was tried, and 1 means the device was offline so no
			// request was made.
			int work = 0;
			if (Netconnection.isOnline(ContactAddNotes.this)) {
				CallSaveNotesAPIService();
			} else {
				work = 1;
			}
			return work;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// onDestroy sets context to null, so a task that finishes after the screen is gone
			// stops here.
			if (context == null)
				return;
			// With code 0 the static IsError decides: false goes to notesHanler, true shows the
			// server's or the fallback Message as a toast.
			if (result == 0) {
				if (!IsError) {
					notesHanler.sendEmptyMessage(0);
				} else {
					if (Message != null)
						Toast.makeText(context, Message, Toast.LENGTH_SHORT)
								.show();
				}
			} else
				Toast.makeText(context, "No Coverage", Toast.LENGTH_SHORT)
						.show();
		}
	}

	/** Posts the note to the SaveNote service and stores the response */
	public void CallSaveNotesAPIService() {
		// Called from doInBackground, so the HTTP call runs off the UI thread; connectivity is
		// checked again here.
		if (Netconnection.isOnline(this)) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(Constant.BASEURLAPI
						+ "SaveNote/JSON");
				// The body is requestJson as JSON text, so the save click must have built it
				// first.
				StringEntity se = new StringEntity(requestJson.toString());			
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json;charset=UTF-8"));
				request.setEntity(se);

				HttpResponse httpresponse = httpclient.execute(request);
				HttpEntity resultentity = httpresponse.getEntity();
				InputStream inputstream = resultentity.getContent();
				String result = convertStreamToString(inputstream);
				// Closed before parsing; the whole body is already held in result.
				inputstream.close();

				// convertStreamToString returns an empty string rather than null, so this check
				// always passes. An empty or non-JSON body makes the JSONObject constructor throw,
				// and the catch below then marks the save as failed.
				if (result != null) {
					jsonobject = new JSONObject(result);
					JSONArray responseArray = jsonobject
							.getJSONArray("SaveNoteJSONResult");
					// Each array element overwrites the static fields, so with several elements
					// the last one wins. A missing key throws and is handled by the catch below.
					for (int i = 0; i < responseArray.length(); i++) {
						jsonobject = responseArray.getJSONObject(i);
						if (jsonobject != null) {
							NoteId = jsonobject.getString("Note_ID");
							IsError = jsonobject.getBoolean("isError");
							Message = jsonobject.getString("message");
							isPKGValid = jsonobject.getBoolean("isPKGValid");
							PKGMessage = jsonobject.getString("PKGMessage");
						}
					}
				}
			} catch (Exception ex) {
				// Any network or parse failure counts as an error with a fixed message, so
				// onPostExecute shows a toast and stays on this screen.
				IsError = true;
				Message = "Unable to save the note. Please try again.";
			} finally {
				// A new client is made for each call and its connections are released here, on
				// success or failure.
				httpclient.getConnectionManager().shutdown();
			}
		} else {
			Utilis.GeneralAlertMessage(context,
					"No Coverage");
		}
	}

	// Posts requestJson to the MetAtEvent service and, by the reply's isError, opens ContactmetAt
	// or ContactmetAt_Empty.
	@SuppressLint("NewApi")
	public class metatEventNotesContact extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@SuppressLint("NewApi") @Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// Dismissed without the isShowing check that SaveNotesGetTask uses.
			if (progressDialog != null)
				progressDialog.dismiss();
			// Code 0 routes by IsError, and code 1 (offline) shows a "No Coverage" alert.
			if (result == 0) {
				if (!IsError) {
					metAtEventNotesCont.sendEmptyMessage(0);
				} else {
					eventemptyNotesHandler.sendEmptyMessage(0);
				}
			 } else {
				Utilis.GeneralAlertMessage(context,
						"No Coverage");
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			int work = 0;
			if (Netconnection.isOnline(ContactAddNotes.this)) {
				CallmetatEventNotesContact();
			} else {
				work = 1;
			}
			return work;
		}

		/**
		 * Runs on the background thread from doInBackground and fills EVNT_ID, IsError and Message
		 * from the reply.
		 */
		public void CallmetatEventNotesContact() {
			if (Netconnection.isOnline(ContactAddNotes.this)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "MetAtEvent/JSON");

					StringEntity se = new StringEntity(requestJson.toString());
				
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json;charset=UTF-8"));
					request.setEntity(se);

					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					String result = convertStreamToString(inputstream);

					// Because the catch below is empty, a failure leaves IsError and Message with
					// whatever values they held before this call.
					if (result != null) {
						jsonobject = new JSONObject(result);
						responseArray = jsonobject
								.getJSONArray("MetAtEventsJSONResult");
						for (int i = 0; i < responseArray.length(); i++) {
							jsonobject = responseArray.getJSONObject(i);
							if (jsonobject != null) {
								// Each array element overwrites EVNT_ID, IsError and Message, so
								// the last element decides the route.
								EVNT_ID = jsonobject.getString("EVNT_ID");
								IsError = jsonobject.getBoolean("isError");
								Message = jsonobject.getString("message");
								
							}
						}
					}
				} catch (Exception ex) {
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				Utilis.GeneralAlertMessage(context,
						"No Coverage");
			}
		}
	}

	// stream to string conversion
	private String convertStreamToString(InputStream inputstream) {
		// readLine drops line breaks and the lines are joined with no separator, so a body
		// "ab\ncd" becomes "abcd". A read error returns what was read up to that point.
		StringBuilder total = new StringBuilder();
		String line;
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception ex) {
		}
		return total.toString();
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	public void onDestroy() {
		// The lifecycle methods above only call super; this one also closes any progress dialog
		// still showing and clears references.
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// Nulling context makes a late onPostExecute in SaveNotesGetTask return early.
		context = null;
		packageDialog = null;
		RemoveView.unbindDrawables(findViewById(R.id.alert_details_loss));
		RemoveView.unbindDrawables(findViewById(R.id.alert_img_delete));
		RemoveView.unbindDrawables(findViewById(R.id.contact_addnote_layout));
		System.gc();
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called. Every path either shows the discard dialog or
		// starts a route screen and calls finish(), using the same order of checks as the back
		// button.
		if(Constant.ContactAddNotesTextFlag !=null && Constant.ContactAddNotesTextFlag=="1"){
			if (packageDialog == null) {
				packageDialog = new Dialog(context);
				packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				packageDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				packageDialog.setCancelable(true);
			}
			packageDialog.setContentView(R.layout.alert_details_loss);
			TextView text = (TextView) packageDialog
					.findViewById(R.id.txtTitle1);
			text.setText(" Do you want to go to back? You will lose the data you entered in this page. Alternatively, you can save your data by clicking update button.");
			// Confirm clears the shared ids and routes exactly like the on-screen back button.
			Button submit = (Button) packageDialog
					.findViewById(R.id.yes_details);
			submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Constant.imageIs = "";
					Constant.addimg_ContactId = "0";
					Constant.upload_ContactId = "none";
					Constant.notesFlag = "";
					if (Constant.isFollowupContactList()) {
						Constant.setFollowupContactList(false);
						Constant.followUplistEmpty = "followEmpty";
						Intent toactiveacct = new Intent(context,
								follow.class);
						startActivity(toactiveacct);
						overridePendingTransition(0, 0);
						finish();
					} else if (Constant.isAddacontact_from_3options()) {
						Constant.setAddacontact_from_3options(false);
						Intent toactiveacct = new Intent(context,
								ContactListActivity.class);
						toactiveacct
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(toactiveacct);
						overridePendingTransition(0, 0);
						finish();
					} else if (Constant.flagfromcontaclist != null
							&& Constant.flagfromcontaclist
									.equals("fromcontactLlist")) {
						Intent explicitIntent = new Intent(context,
								ContactListActivity.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					} else if (Constant.flagfromeventcontaclist != null
							&& Constant.flagfromeventcontaclist
									.equals("fromeventcontactLlist")) {
						Constant.imageIs = "";
						Constant.addimg_ContactId = "0";
						Constant.upload_ContactId = "none";
						Constant.notesFlag = "";
						Constant.flagfromeventcontaclist = "none";

						Intent explicitIntent = new Intent(context,
								event_contact_list.class);
						explicitIntent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						explicitIntent.putExtra("value", Constant
								.getEvent_contact_list_EventID());
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					} else {
						Intent explicitIntent = new Intent(context,
								Contacts.class);
						startActivity(explicitIntent);
						overridePendingTransition(0, 0);
						finish();
					}
					packageDialog.dismiss();
				}
			});
			Button cancel = (Button) packageDialog
					.findViewById(R.id.no_details);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					packageDialog.dismiss();
				}
			});
			packageDialog.show();
		} 
		else {
			// With no edits it leaves at once: shared ids are cleared and the first matching
			// Constant flag picks the destination.
			Constant.imageIs = "";
			Constant.addimg_ContactId = "0";
			Constant.upload_ContactId = "none";
			Constant.notesFlag = "";
			if (Constant.isFollowupContactList()) {
				Constant.followUplistEmpty = "followEmpty";
				Constant.setFollowupContactList(false);
				Intent toactiveacct = new Intent(context, follow.class);
				startActivity(toactiveacct);
				overridePendingTransition(0, 0);
				finish();
			} else if (Constant.isAddacontact_from_3options()) {
				Constant.setAddacontact_from_3options(false);
				Intent toactiveacct = new Intent(context,
						ContactListActivity.class);
				toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(toactiveacct);
				overridePendingTransition(0, 0);
				finish();
			} else if (Constant.flagfromcontaclist != null
					&& Constant.flagfromcontaclist
							.equals("fromcontactLlist")) {
				Intent explicitIntent = new Intent(context,
						ContactListActivity.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			} else if (Constant.flagfromeventcontaclist != null
					&& Constant.flagfromeventcontaclist
							.equals("fromeventcontactLlist")) {
				Constant.imageIs = "";
				Constant.addimg_ContactId = "0";
				Constant.upload_ContactId = "none";
				Constant.notesFlag = "";
				Constant.flagfromeventcontaclist = "none";

				Intent explicitIntent = new Intent(context,
						event_contact_list.class);
				explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				explicitIntent.putExtra("value",
						Constant.getEvent_contact_list_EventID());
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			} else {
				Intent explicitIntent = new Intent(context, Contacts.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any change, including deleting text back to empty, marks the note as edited; on this
		// screen only onCreate sets the flag back to "0".
		Constant.ContactAddNotesTextFlag ="1";
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
