/*
 * The form's views are indexed the same way as the draft values and the server's field names, so
 * one loop moves values between them. onCreate fills the form from the draft held in static
 * Constant fields, and it loads the contact from the server only when it edits one and the draft
 * is empty. Leaving for the camera, the gallery or Settings stores the draft first, and coming
 * back shows it again. SaveContactTask posts the form, adopts the returned id, rewrites the local
 * table in sorted order and then either shows the contact or reports why it stopped. afterSave,
 * showSaved and openSettings are protected so that subclasses can change what follows a save.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrorix.contactcamera.ContactCapturePicture;
import com.lanrorix.contactcamera.ContactGalleryView;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The add/edit-contact form. With a contact id (extra "contactid", else Constant.upload_ContactId)
 * it edits that contact, loading it with GetContact; with none ("none", "", "0") it adds one.
 * Values typed before a trip to the photo screens are kept in the Constant.*Contact fields and
 * shown again on return. Save posts the fields (APICalling.UpdateContactPost), stores the contact
 * in the local table and shows it in ContactDetails_View.
 */
@SuppressLint("NewApi")
public class ContactDetails extends Activity {

	// The form's fields, in the order of APICalling.ContactFields (GetContact's names).
	private static final int[] FieldIds = { R.id.mycards_name, R.id.mycards_company, R.id.mycards_company_url,
			R.id.mycards_job, R.id.mycards_dod, R.id.mycards_email1, R.id.mycards_email2, R.id.mycards_email3,
			R.id.mycards_address1, R.id.City1, R.id.Country1, R.id.Post1, R.id.State1, R.id.mycards_fax,
			R.id.workfaxid, R.id.mycards_homephonenum, R.id.mycards_workphonenum, R.id.mycards_mainphonenum,
			R.id.mycards_mobilephonenum, R.id.mycards_address, R.id.City, R.id.Country, R.id.Post, R.id.State,
			R.id.FacebookTxt, R.id.GoogleTxt, R.id.LinkedInTxt, R.id.TwitterTxt };

	protected Context context;
	/**
	 * contact_Id is replaced by the server's id after a save, so a later save or Back refers to
	 * the stored contact.
	 */
	protected String UserID, contact_Id, savedContactId;
	/**
	 * Message is the toast text for a failure; a non-null PKGMessage makes onPostExecute show the
	 * package dialog instead.
	 */
	protected String Message, PKGMessage;
	/**
	 * fields[i] holds the view of FieldIds[i]; draftValues, APICalling.ContactFields and
	 * GetContact's values use the same index, so all four lists must stay in step.
	 */
	EditText[] fields = new EditText[FieldIds.length];
	Button backButton, saveButton, photoButton;
	private ProgressDialog progressDialog;
	Dialog packageDialog, pictureDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactdetails);
		context = this;
		UserID = SessionStore.getSessionId(context);

		// The photo screens return with this extra; the Constant id is the fallback, and
		// contact_Id is null when both are missing.
		contact_Id = getIntent().getStringExtra("contactid");
		if (contact_Id == null) {
			contact_Id = Constant.upload_ContactId;
		}

		String[] draft = draftValues();
		// Stays true only when every draft value is null or "", so a single typed value keeps the
		// server copy from overwriting the draft.
		boolean empty = true;
		for (int i = 0; i < FieldIds.length; i++) {
			fields[i] = (EditText) findViewById(FieldIds[i]);
			if (draft[i] != null && !draft[i].equals("")) {
				fields[i].setText(draft[i]);
				empty = false;
			}
		}

		backButton = (Button) findViewById(R.id.backbtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		saveButton = (Button) findViewById(R.id.savenotebtn);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the name is required, and a name made only of spaces counts as empty.
				if (fields[0].getText().toString().trim().equals("")) {
					Utilis.ShowToastMessage("Please enter a name", context);
				} else if (Netconnection.isOnline(context)) {
					new SaveContactTask().execute();
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		photoButton = (Button) findViewById(R.id.contact_uploadpicture);
		photoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pictureAlert();
			}
		});

		// A contact to edit is loaded from the server unless the form already holds its draft.
		if (!isNew() && empty) {
			new GetContactTask().execute();
		}
	}

	protected boolean isNew() {
		// null is tested first because the equals calls would throw on it.
		return contact_Id == null || contact_Id.equals("none") || contact_Id.equals("") || contact_Id.equals("0");
	}

	// The Constant.*Contact fields, in the order of FieldIds.
	private static String[] draftValues() {
		return new String[] { Constant.UserNameContact, Constant.ComapanyNameContact, Constant.CompanyUrl,
				Constant.JobTittleContact, Constant.DOBContact, Constant.Email1Contact, Constant.Email2Contact,
				Constant.Email3Contact, Constant.HomeAddressContact, Constant.hmeCityContact,
				Constant.hmeCountryContact, Constant.hmePostalContact, Constant.hmeStateContact,
				Constant.HomeFaxContact, Constant.WorkFaxContact, Constant.HomePhoneNoContact,
				Constant.WorkPhoneNoContact, Constant.MainPhoneNoContact, Constant.MobileNoContact,
				Constant.WorkAddressContact, Constant.wrkCityContact, Constant.wrkCountryContact,
				Constant.wrkPostalContact, Constant.wrkStateContact, Constant.facebookUrlText,
				Constant.googlePlusUrlText, Constant.linkedUrlText, Constant.twitterUrlText };
	}

	// Keeps the typed values in the Constant.*Contact fields while another screen is open.
	protected void storeDraft() {
		String[] v = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			// Values are trimmed as in SaveContactTask; a blank field becomes "", which onCreate
			// skips on the way back.
			v[i] = fields[i].getText().toString().trim();
		}
		// The indices follow FieldIds, the same order draftValues reads them back in.
		Constant.UserNameContact = v[0];
		Constant.ComapanyNameContact = v[1];
		Constant.CompanyUrl = v[2];
		Constant.JobTittleContact = v[3];
		Constant.DOBContact = v[4];
		Constant.Email1Contact = v[5];
		Constant.Email2Contact = v[6];
		Constant.Email3Contact = v[7];
		Constant.HomeAddressContact = v[8];
		Constant.hmeCityContact = v[9];
		Constant.hmeCountryContact = v[10];
		Constant.hmePostalContact = v[11];
		Constant.hmeStateContact = v[12];
		Constant.HomeFaxContact = v[13];
		Constant.WorkFaxContact = v[14];
		Constant.HomePhoneNoContact = v[15];
		Constant.WorkPhoneNoContact = v[16];
		Constant.MainPhoneNoContact = v[17];
		Constant.MobileNoContact = v[18];
		Constant.WorkAddressContact = v[19];
		Constant.wrkCityContact = v[20];
		Constant.wrkCountryContact = v[21];
		Constant.wrkPostalContact = v[22];
		Constant.wrkStateContact = v[23];
		Constant.facebookUrlText = v[24];
		Constant.googlePlusUrlText = v[25];
		Constant.linkedUrlText = v[26];
		Constant.twitterUrlText = v[27];
	}

	// Camera or gallery; both screens come back here with extra "contactid" = Constant.upload_ContactId.
	private void pictureAlert() {
		pictureDialog = new Dialog(context);
		pictureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pictureDialog.setContentView(R.layout.alertpicimg);
		pictureDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		pictureDialog.setCancelable(true);
		Button camera = (Button) pictureDialog.findViewById(R.id.camera);
		camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pictureDialog.dismiss();
				prepareImage();
				Intent callcamera = new Intent(context, ContactCapturePicture.class);
				callcamera.putExtra("category_type", 1);
				callcamera.putExtra("contactid", Constant.upload_ContactId);
				startActivity(callcamera);
				overridePendingTransition(0, 0);
				// The form closes here and the camera starts a new one, so the typed values
				// survive only through storeDraft in prepareImage.
				finish();
			}
		});
		Button gallery = (Button) pictureDialog.findViewById(R.id.gallery);
		gallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pictureDialog.dismiss();
				prepareImage();
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The form stays open for the pick; onActivityResult accepts only request code 0.
				startActivityForResult(intent, 0);
			}
		});
		pictureDialog.show();
	}

	// The photo screens upload for Constant.addimg_ContactId and return to the screen that
	// Constant.EventconDetailsImage names.
	protected void prepareImage() {
		storeDraft();
		Constant.EventconDetailsImage = "none";
		// A new contact has no id: "none" makes isNew true again when the form is reopened, and
		// "0" is the id the upload uses.
		Constant.upload_ContactId = isNew() ? "none" : contact_Id;
		Constant.addimg_ContactId = isNew() ? "0" : contact_Id;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, a missing result or another request leaves the form as it is.
		if (requestCode != 0 || resultCode != RESULT_OK || data == null) {
			return;
		}
		// Cleared first so that a failed decode is not mistaken for an image left from before.
		Constant.image = null;
		try {
			// Half width and height, as the other gallery picks of the app.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A 4000x3000 photo decodes as 2000x1500, a quarter of the pixels.
			options.inSampleSize = 2;
			InputStream in = getContentResolver().openInputStream(data.getData());
			// Any failure to open or decode is caught below and ends as a null image with a toast.
			Constant.image = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Exception e) {
		}
		if (Constant.image == null) {
			Utilis.ShowToastMessage("Unable to select image", context);
		} else {
			// The decoded image is left in Constant.image, and this form closes.
			startActivity(new Intent(context, ContactGalleryView.class));
			overridePendingTransition(0, 0);
			finish();
		}
	}

	/** Loads the contact being edited (GetContact) into the form. */
	protected class GetContactTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Message is set before each step, so a null result toasts the step that failed: "No
			// Coverage" when offline, and the later text for any failure after the check.
			Message = "No Coverage";
			if (!Netconnection.isOnline(context)) {
				return null;
			}
			Message = "Please try again";
			String url = Constant.BASEURLAPI + "GetContact/JSON?UserId=" + UserID + "&ContactId=" + contact_Id;
			String[] values = null;
			// When GetMethod returns false, values stays null and "Please try again" is shown.
			if (Methods.GetMethod(url)) {
				try {
					JSONArray result = new JSONObject(Methods.sResponse).getJSONArray("GetContactJSONResult");
					// Each entry overwrites values, so the last entry decides; an error entry sets
					// its own message and a null result.
					for (int i = 0; i < result.length(); i++) {
						JSONObject item = result.getJSONObject(i);
						if (item.getBoolean("isError")) {
							Message = item.getString("message");
							values = null;
						} else {
							values = new String[APICalling.ContactFields.length];
							for (int k = 0; k < values.length; k++) {
								values[k] = item.getString(APICalling.ContactFields[k]);
							}
						}
					}
				} catch (JSONException e) {
				}
			}
			return values;
		}

		@Override
		protected void onPostExecute(String[] values) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (values == null) {
				Utilis.ShowToastMessage(Message, context);
				return;
			}
			for (int i = 0; i < fields.length; i++) {
				// Runs on the main thread; value i goes into field i through the shared order.
				fields[i].setText(values[i]);
			}
		}
	}

	/**
	 * Saves the form: 0 saved, 1 offline, 2 not saved (Message), 3 saved but the package has run
	 * out or afterSave refused (PKGMessage, else Message).
	 */
	protected class SaveContactTask extends AsyncTask<Void, Void, Integer> {
		/**
		 * Built in onPreExecute on the main thread, where the EditTexts can be read;
		 * doInBackground only sends it.
		 */
		JSONObject j = new JSONObject();

		@Override
		protected void onPreExecute() {
			try {
				for (int i = 0; i < fields.length; i++) {
					j.put(APICalling.ContactFields[i], fields[i].getText().toString().trim());
				}
			} catch (JSONException e) {
			}
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (!Netconnection.isOnline(context)) {
				return 1;
			}
			// "0" asks the server to create the contact.
			savedContactId = APICalling.UpdateContactPost(UserID, isNew() ? "0" : contact_Id, j);
			if (savedContactId == null) {
				Message = APICalling.UpdateContact_Message;
				PKGMessage = null;
				return 2;
			}
			// A second save from this form updates the contact made by the first.
			contact_Id = savedContactId;
			Constant.upload_ContactId = savedContactId;
			// Stored before the package check, so result 3 still leaves the contact saved both on
			// the server and locally.
			storeContact(savedContactId, j.optString("USR_NAM"), j.optString("USR_CMPNY_NM"));
			if (!APICalling.UpdateContact_isPKGValid) {
				PKGMessage = APICalling.UpdateContact_PKGMessage;
				return 3;
			}
			// The default afterSave returns true, so a valid package gives 0.
			return afterSave(savedContactId) ? 0 : 3;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result == 0) {
				showSaved(savedContactId);
			} else if (result == 1) {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			} else if (PKGMessage == null) {
				Utilis.ShowToastMessage(Message, context);
			} else {
				packageAlert(PKGMessage);
			}
		}
	}

	// The local row the contact lists and ContactDetails_View read; an existing one keeps its image.
	// The lists show the table in row order, so it is kept in the server's order: by name, ignoring case.
	private void storeContact(String id, String name, String company) {
		DatabaseHandler db = new DatabaseHandler(context);
		// A count above zero means the row exists; its stored image URL is kept and only the name
		// and company change.
		if (db.getFindContact(id) > 0) {
			String img = db.getContact(id).get_imageUrl();
			db.updateContact(new Contactload(name, name, img, company, id, "false"));
		} else {
			db.addContact(new Contactload(name, name, "", company, id, "false"));
		}
		// "bob", "Alice", "carl" sort as Alice, bob, carl; the table is then emptied and refilled
		// in that order.
		List<Contactload> rows = db.getAllContacts();
		Collections.sort(rows, new Comparator<Contactload>() {
			public int compare(Contactload a, Contactload b) {
				return String.CASE_INSENSITIVE_ORDER.compare(a.get_fullname(), b.get_fullname());
			}
		});
		db.deleteAllContact();
		for (Contactload row : rows) {
			db.addContact(row);
		}
		db.close();
	}

	/** Runs in the background after the contact is saved; false (with PKGMessage set) stops. */
	protected boolean afterSave(String id) {
		// Runs on the background thread, so it may block; the default lets every save through to
		// showSaved.
		return true;
	}

	protected void showSaved(String id) {
		Intent call = new Intent(context, ContactDetails_View.class);
		call.putExtra("contactid", id);
		startActivity(call);
		overridePendingTransition(0, 0);
		finish();
	}

	// The package does not allow this: "Upgrade" leads to Settings.
	private void packageAlert(String message) {
		packageDialog = new Dialog(context);
		packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		packageDialog.setContentView(R.layout.package_alert);
		packageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		packageDialog.setCancelable(true);
		((TextView) packageDialog.findViewById(R.id.txtTitle1)).setText(message);
		((Button) packageDialog.findViewById(R.id.yes)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				packageDialog.dismiss();
				// The typed values are kept, so the form refills when it is opened again after the
				// upgrade.
				storeDraft();
				openSettings();
			}
		});
		((Button) packageDialog.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				packageDialog.dismiss();
			}
		});
		packageDialog.show();
	}

	protected void openSettings() {
		startActivity(new Intent(context, Settings.class));
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent back;
		// A new contact returns to the list; an existing one goes to its view, with its id also
		// put in Constant.upload_ContactId.
		if (isNew()) {
			back = new Intent(context, Contacts.class);
		} else {
			Constant.upload_ContactId = contact_Id;
			back = new Intent(context, ContactDetails_View.class);
			back.putExtra("contactid", contact_Id);
		}
		startActivity(back);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Releases the drawables of the form's view tree as the screen goes away.
		RemoveView.unbindDrawables(findViewById(R.id.contact_detail_layout));
	}
}
