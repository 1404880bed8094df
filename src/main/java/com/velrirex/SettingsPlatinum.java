/*
 * Offers the platinum plan through in-app billing and, once a purchase is flagged, reports it to
 * the server before returning to Settings. Tapping the buy button asks the billing service for
 * product "c2c_platinum", and a refused request shows an error dialog. On each resume, if
 * Constant.isPurchased reads "purchased", onResume fills upgradeRequest and starts
 * UploadplatinumGetTask. That task's background step posts the JSON through
 * CallUpContactAPIService, which stores the reply in the shared IsError and Message fields.
 * onPostExecute then reads those fields on the main thread and either shows the message or signals
 * uploadpattinumHanler to confirm and leave.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SimpleDateFormat", "HandlerLeak" })
public class SettingsPlatinum extends Activity {
	Context context;
	Button back, platinumBtn;
	InAppClass inApp;
	TextView validDate ;
	LinearLayout isDateShowing;
	
	// Written from the server reply by CallUpContactAPIService on the worker thread and read
	// afterwards in onPostExecute; between uploads both keep their last values.
	boolean IsError;
	String Message;
	StoreData str;
	public StoreData strdat;
	SharedPreferences prefs;
	String UserID;
	// upgradeRequest is the request body filled in onResume; jsonobject holds first the whole
	// reply and then each result element in turn.
	JSONObject jsonobject, upgradeRequest;
	private ProgressDialog progressDialog;
	String newtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platinumpackage);
		context = this;
		UserID = SessionStore.getSessionId(context);
		upgradeRequest = new JSONObject();
		back = (Button) findViewById(R.id.backbutton);
		platinumBtn = (Button) findViewById(R.id.platinumbuy);
		isDateShowing = (LinearLayout) findViewById(R.id.isdateshowing);
		validDate = (TextView) findViewById(R.id.validdate);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Writes 0 to catid0 through catid4 and to "RemoveAdd" when they are unset, before the
		// billing helper is built with str.
		strdat = new StoreData("catid", prefs, 5);
		str = new StoreData("RemoveAdd", prefs);
		inApp = new InAppClass(1, this, str);
		
		validDate.setText(Constant.validDate);
		// "3" is the same value this screen sends as PKG_VALUE, so a user already on this plan
		// sees the validity date instead of the buy button.
		if (Constant.pkg_value!=null) {
			if (Constant.pkg_value.equals("3")) {
				platinumBtn.setVisibility(View.GONE);
				isDateShowing.setVisibility(View.VISIBLE);
			}
		}
		

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the shared flag keeps a later onResume from starting another upload.
				Constant.isPurchased = "";
				Intent explicitIntent = new Intent(SettingsPlatinum.this.context, Settings.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			}
		});
		
		platinumBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A false return means the purchase request was not accepted; dialog id 2 is
				// served by onCreateDialog, which builds the same alert for any id.
				if (!inApp.mBillingService.requestPurchase("c2c_platinum","1")) {
					showDialog(2);
				}
				
			}

		});	
	}
	
	// Called from the task's worker thread: posts upgradeRequest as a UTF-8 JSON body to
	// BASEURLAPI + "UpgradeUserPlan/JSON" and copies the reply into IsError and Message.
	public void CallUpContactAPIService() {
		if (Netconnection.isOnline(this)) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				String url = Constant.BASEURLAPI + "UpgradeUserPlan/" + "JSON";
				HttpPost request = new HttpPost(url);
				JSONObject holder = upgradeRequest;
				StringEntity se = new StringEntity(holder.toString(), HTTP.UTF_8);
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json;charset=UTF-8"));
				request.setEntity(se);
				HttpResponse httpresponse = httpclient.execute(request);
				HttpEntity resultentity = httpresponse.getEntity();
				InputStream inputstream = resultentity.getContent();
				String result = convertStreamToString(inputstream);

				if (result != null) {
					jsonobject = new JSONObject(result);
					// Each element overwrites IsError and Message, so with several results the
					// last one decides; an empty array leaves both at their earlier values.
					JSONArray responseArray = jsonobject.getJSONArray("UpgradeUserPlanJSONResult");
					for (int i = 0; i < responseArray.length(); i++) {
						jsonobject = responseArray.getJSONObject(i);
						if (jsonobject != null) {
							IsError = jsonobject.getBoolean("isError");
							Message = jsonobject.getString("message");
						}
					}
				}
			} catch (Exception e) {
			} finally {
				// Runs whether the request finished or threw, releasing the client's connections
				// either way.
				httpclient.getConnectionManager().shutdown();
			}
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
	}

	// Joins lines with no separator, so a reply split over two lines reaches the JSON parser as
	// one line; that still parses because line breaks in JSON are only whitespace.
	private String convertStreamToString(InputStream inputstream) {
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(
				inputstream));
		String line;
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception e) {
		}
		return total.toString();
	}
	
	public class UploadplatinumGetTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog
					.show(SettingsPlatinum.this.context, "Loading",
							"Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... nothing) {
			// 0 only says the device was online and the call was made; whether the server accepted
			// the upgrade is read from IsError afterwards.
			Integer result = 1;
			if (Netconnection.isOnline(SettingsPlatinum.this)) {
				SettingsPlatinum.this.CallUpContactAPIService();
				result = 0;
			} else {
				return result = 1;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer paramInteger) {
			super.onPostExecute(paramInteger);
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			// Integer unboxing compares the value: 0 is the online path, 1 the offline one.
			if (paramInteger == 0) {
				if (SettingsPlatinum.this.IsError == false) {
					uploadpattinumHanler.sendEmptyMessage(0);
					
				} else {
					Toast.makeText(SettingsPlatinum.this.context,SettingsPlatinum.this.Message, Toast.LENGTH_SHORT ).show();
				}
			} else {
				Toast.makeText(SettingsPlatinum.this.context,"No Coverage", Toast.LENGTH_SHORT ).show();
			}
		}
	}
	
	// Built on the main thread with the activity, so handleMessage runs there and can show a toast
	// and start Settings.
	Handler uploadpattinumHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			Constant.isPurchased="";
			Toast.makeText(SettingsPlatinum.this.context,"You are now a Platinum User", Toast.LENGTH_SHORT ).show();
			Intent explicitIntent = new Intent(
					SettingsPlatinum.this.context, Settings.class);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();
		}
	};
	
	@Override
	protected void onResume() {
		// An upload starts only when the shared flag reads "purchased"; the flag must be non-null,
		// since equals is called on it.
		if (Constant.isPurchased.equals("purchased")) {
			SimpleDateFormat sdfDateTime = new SimpleDateFormat(
					"MM/dd/yyyy hh:mmaa");
			Date now = new Date(System.currentTimeMillis());
			String fDateTime = sdfDateTime.format(now);
			newtime = fDateTime;
			try {
				upgradeRequest.put("USR_ID", UserID);
				upgradeRequest.put("PKG_VALUE", "3");
				upgradeRequest.put("PURCHASE_DATETIME", newtime);
				// VAL1 carries the transaction id kept in Constant; VAL2 to VAL5 are sent as empty
				// strings.
				upgradeRequest.put("VAL1", Constant.transactioneId);
				upgradeRequest.put("VAL2", "");
				upgradeRequest.put("VAL3", "");
				upgradeRequest.put("VAL4", "");
				upgradeRequest.put("VAL5", "");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			new UploadplatinumGetTask().execute();
		}
		super.onResume();
	}

	// The dialog showDialog(2) asks for when requestPurchase fails.
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this).setMessage("The purchase could not be made. Please try again later.")
				.setPositiveButton("OK", null).create();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Closes the billing helper's purchase database and unbinds its service before the
		// layout's drawables are released.
		inApp.mPurchaseDatabase.close();
		inApp.mBillingService.unbind();
		super.onDestroy();
		context = null;
		RemoveView.unbindDrawables(findViewById(R.id.platinum_layout));
		System.gc();

	}
	
	@Override
	public void onBackPressed() {
		// Clears the purchase flag before leaving, as the back button does, so no upload is
		// started on a later resume.
		Constant.isPurchased ="";
		Intent call = new Intent(context, Settings.class);
		startActivity(call);
		overridePendingTransition(0, 0);
		finish();
		super.onBackPressed();
	}

}
