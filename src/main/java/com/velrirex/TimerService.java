/*
 * Runs a ten-minute countdown in a background service and, when it ends, syncs contacts that the
 * local database marks as pending with a web API, then decides whether to count down again or stop
 * itself. The path runs from MyCounter.onFinish to GetPendingContactsStatus, which fetches each
 * pending contact and writes it back. It then goes to GetCurrentPKG, which reads package details,
 * and last to PKGHanler, which chooses restart or stop. The static Constant.TimerCounter steers
 * the timer and the first task: "none" lets polling continue, and other values stop the service
 * and reset it to "none". Results pass between threads through fields such as pending, IsError1
 * and BUSNSS_CRD_CNVRSN.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerService extends Service {
	
	DatabaseHandler db1; 
	/**
	 * Contact IDs loaded in onFinish just before GetPendingContactsStatus starts; that task's
	 * background loop reads this list, so it has to be assigned first.
	 */
	List<String> pending;
	/**
	 * Conversion value from the last entry of the package response, reset to null at the start of
	 * each package call; PKGHanler reads it to choose between restarting and stopping.
	 */
	static  String BUSNSS_CRD_CNVRSN;
	static String Message1,PKGMessage;
	/**
	 * Written by both the contact parsing and the package parsing; GetCurrentPKG posts to
	 * PKGHanler only while it is false. If the package response has no entries, the value left by
	 * the last contact response decides.
	 */
	boolean IsError1;
	boolean isPKGValid;
	List<ContactItemInterface> list1;
	/**
	 * Last countdown built with a positive duration, kept so onDestroy can cancel the timer that
	 * is actually running.
	 */
	MyCounter runningTimer;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// GetCurrentPKG and CallPKGAPIService check connectivity through this shared context.
		Constant.context = this;
		// 600000 ms is ten minutes; ticks come each second, but onTick is empty, so only onFinish
		// matters.
		MyCounter timer = new MyCounter(600000, 1000);
		timer.start();
	}

	/**
	 * Runs only when code calls startService on this service object itself, not when the system
	 * starts the service. With TimerCounter at "none" it adds another ten-minute countdown;
	 * otherwise it stops the service and resets the flag before delegating.
	 */
	@Override
	public ComponentName startService(Intent service) {
		if(Constant.TimerCounter.equals("none")){
		MyCounter timer = new MyCounter(600000, 1000);
		timer.start();
		}
		else{
			MyCounter timer = new MyCounter(0, 0);
			timer.cancel();
			Intent timerIntent = new Intent(getApplicationContext(),TimerService.class);
			stopService(timerIntent);
			Constant.TimerCounter="none";
		}
		return super.startService(service);
	}

	/**
	 * Calls onFinish directly on a zero-length counter, so the whole sync decision runs at once
	 * instead of after ten minutes; onFinish works on service fields and shared Constant values,
	 * not on that counter's state.
	 */
	public void stopServiceTimer() {
		MyCounter timer = new MyCounter(0, 0);
		timer.onFinish();
	}

	public class MyCounter extends CountDownTimer {

		public MyCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Zero-length counters, built only for cancel and onFinish calls, leave runningTimer
			// pointing at the real countdown.
			if (millisInFuture > 0) {
				runningTimer = this;
			}
		}

		/**
		 * Decides what follows a finished countdown. Sync goes ahead only when TimerCounter and
		 * ContactsChanged are both "none" and the database holds at least one contact and at least
		 * one pending contact. With zero pending contacts the service stops; with changed contacts
		 * or an empty table a new ten-minute countdown starts.
		 */
		@Override
		public void onFinish() {
			if(Constant.TimerCounter.equals("none")){
				list1 = new ArrayList<ContactItemInterface>();
				if(Constant.ContactsChanged.equals("none")){
					int contactcount=0;
					// Opened with the shared Constant.contextfortimer rather than this service;
					// each handle is closed right after its count is read.
					db1 = new DatabaseHandler(Constant.contextfortimer);
					if (db1 != null) {
						contactcount = db1.getContactsCount();
						db1.close();
					}
					if (contactcount > 0) {
						DatabaseHandler dbpending = new DatabaseHandler(Constant.contextfortimer);
						if (dbpending != null) {
							int pendingcount=dbpending.getPendingContactsCount();
							if(pendingcount>0){
							// The ID list is loaded and the handle closed before the task starts,
							// because its background loop reads pending.
							pending =dbpending.getpendingContacts();
							dbpending.close();
							new GetPendingContactsStatus().execute();
							}
							else{
								dbpending.close();
								MyCounter timer = new MyCounter(0, 0);
								timer.cancel();
								Intent timerIntent = new Intent(Constant.contextfortimer,TimerService.class);
								stopService(timerIntent);
								Constant.TimerCounter="none";		
							}
						}
						else{
							if(Constant.TimerCounter.equals("none")){
								MyCounter timer = new MyCounter(600000, 1000);
								timer.start();
								}
								else{
									MyCounter timer = new MyCounter(0, 0);
									timer.cancel();
									Intent timerIntent = new Intent(Constant.contextfortimer,TimerService.class);
									stopService(timerIntent);
									Constant.TimerCounter="none";		
								}
						}
					}
					else{
						if(Constant.TimerCounter.equals("none")){
							MyCounter timer = new MyCounter(600000, 1000);
							timer.start();
							}
							else{
								MyCounter timer = new MyCounter(0, 0);
								timer.cancel();
								Intent timerIntent = new Intent(Constant.contextfortimer,TimerService.class);
								stopService(timerIntent);
								Constant.TimerCounter="none";		
							}
					}
				}
				else{
					if(Constant.TimerCounter.equals("none")){
					MyCounter timer = new MyCounter(600000, 1000);
					timer.start();
					}
					else{
						MyCounter timer = new MyCounter(0, 0);
						timer.cancel();
						Intent timerIntent = new Intent(Constant.contextfortimer,TimerService.class);
						stopService(timerIntent);
						Constant.TimerCounter="none";		
					}
				}
			}
			else{
				// Any TimerCounter value other than "none", "stop" included, ends polling the same
				// way: stop the service and reset the flag to "none".
				if(Constant.TimerCounter.equals("stop")){
					MyCounter timer = new MyCounter(0, 0);
					timer.cancel();
					Intent timerIntent = new Intent(Constant.contextfortimer,TimerService.class);
					stopService(timerIntent);
					Constant.TimerCounter="none";
				}
				else{
					MyCounter timer = new MyCounter(0, 0);
					timer.cancel();
					Intent timerIntent = new Intent(Constant.contextfortimer,TimerService.class);
					stopService(timerIntent);
					Constant.TimerCounter="none";		
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	/**
	 * Fetches each pending contact from the API off the main thread, then on the main thread
	 * checks whether any remain pending before asking for package details.
	 */
	@SuppressLint("NewApi")
	public class GetPendingContactsStatus extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Returns 1 after updating each ID in list order, or 0 when offline; onPostExecute
			// does not read the value, so both cases reach the same database checks.
			if (Netconnection.isOnline(TimerService.this)) {
				String conid;
				for(int i = 0;i<pending.size();i++)
				{	
					conid = pending.get(i);
					updatependingcontacts(conid);
				}
				return 1;
				
			} else {
				return 0;
			}	

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			int pendingcount;
			// Counts are read again because the updates above may have changed them. With an empty
			// contact table no branch runs, so polling neither restarts nor stops here.
			db1 = new DatabaseHandler(Constant.contextfortimer);
			int contactcount1 = db1.getContactsCount();
			db1.close();
			if (contactcount1 > 0) {
				DatabaseHandler dbpending = new DatabaseHandler(Constant.contextfortimer);
				pendingcount=dbpending.getPendingContactsCount();
				dbpending.close();
				if(pendingcount>0){
					if(Constant.TimerCounter.equals("none")){
						new GetCurrentPKG().execute();
						}
						else{
							MyCounter timer = new MyCounter(0, 0);
							timer.cancel();
							Intent timerIntent = new Intent(Constant.contextfortimer,TimerService.class);
							stopService(timerIntent);
							Constant.TimerCounter="none";		
						}
				}
				else{
					MyCounter timer = new MyCounter(0, 0);
					timer.cancel();
					Intent timerIntent = new Intent(Constant.contextfortimer,TimerService.class);
					stopService(timerIntent);
					Constant.TimerCounter="none";		
				}
			}
		}

		/**
		 * Calls GetContact for one ID; Methods.GetMethod reports success and leaves the body in
		 * Methods.sResponse. Each result entry is written back with updateContact: an empty name
		 * is stored blank with flag "true", "#" is stored as is with "true", and any other name is
		 * capitalised, for example "alpha" to "Alpha", and stored with "false".
		 */
		public void updatependingcontacts(String conid) {
			String user_name,payment,lable,pkgStatus = "",imgurl = "";
			boolean contactFound = false;
			String UserID,GetContactURL;
			UserID = SessionStore.getSessionId(TimerService.this);
			GetContactURL = Constant.BASEURLAPI + "GetContact/JSON?UserId="
		 			+ UserID + "&ContactId="+conid;
			contactFound = Methods.GetMethod(GetContactURL);
		 // A missing key or malformed body throws JSONException, which is swallowed below; parsing
		 // of this contact stops, while entries already written stay written.
		 try{
				if (contactFound) {
					JSONObject JResult = null;
					JResult = new JSONObject(Methods.sResponse);
		 		 JSONArray GetContactJSONResult = JResult.getJSONArray("GetContactJSONResult");

		 			for (int i = 0; i < GetContactJSONResult.length(); i++) {
		 				JSONObject jsonobject = GetContactJSONResult.getJSONObject(i);
		 				String contact_id = jsonobject.getString("CNTCT_ID");
			 			String user_name1 = jsonobject.getString("USR_NAM");
			 			String payment1 = jsonobject.getString("USR_CMPNY_NM");
			 			// A single space counts as an empty company name.
			 			if(payment1.equals("") || payment1.equals(" ")||payment1.length() <= 0){
			 				payment1 = "";
			 			}
			 		// With several images the last one's URL and status win; when this array is
			 		// empty, both values carry over from earlier entries.
			 		JSONArray imageurl= jsonobject.getJSONArray("CNTCT_IMG_URL");
			 			for (int j = 0; j < imageurl.length(); j++) {
			 				JSONObject jsonobject1 = imageurl.getJSONObject(j);
			 				imgurl = jsonobject1.getString("imgUrl");
			 				lable = jsonobject1.getString("CNTCT_IMG_TXT_STS");
			 				pkgStatus = lable;
			 			}
			 			IsError1 = jsonobject.getBoolean("isError");
			 			Message1 = jsonobject.getString("message");			
						isPKGValid = jsonobject.getBoolean("isPKGValid");			
						PKGMessage = jsonobject.getString("PKGMessage");		
			 			// A blank name stores the image status in place of the company name.
			 			if(user_name1.equals("") || user_name1.equals(" ")||user_name1.length() <= 0){
			 				user_name = "";
			 				payment = pkgStatus;
			 			}
			 			else{
			 				user_name = user_name1;
			 				payment = payment1;
			 				try{
			 					user_name = user_name1.substring(0, 1).toUpperCase() + user_name1.substring(1);
			 					// a non-empty image text status replaces the company name
			 					if(!pkgStatus.equals("") && !pkgStatus.equals(" ") && pkgStatus.length() > 0){
			 						payment = pkgStatus;
			 					}
			 				}
			 				catch(Exception e){
			 					
			 				}
			 			}
			 			if(user_name.equals("") || user_name.equals(" ")||user_name.length() <= 0){

			 				DatabaseHandler db = new DatabaseHandler(Constant.contextfortimer);
		 					db.updateContact(new Contactload("", "", imgurl, payment, contact_id,"true"));
		 					db.close();
			 			}
			 			else{
			 				if(user_name.equals("#")){
			 					DatabaseHandler db = new DatabaseHandler(Constant.contextfortimer);
			 					db.updateContact(new Contactload(user_name, user_name, imgurl, payment, contact_id,"true"));
			 					db.close();
			 				}
			 				else{
			 					DatabaseHandler db = new DatabaseHandler(Constant.contextfortimer);
			 					db.updateContact(new Contactload(user_name, user_name, imgurl, payment, contact_id,"false"));
			 					db.close();
			 				}
			 			}
		 			}
				}
				} 
		 catch (JSONException e) {
		 }
		}	
		/**
		 * Bound to the looper of the thread that constructs the task. BUSNSS_CRD_CNVRSN "0", or
		 * none at all (the package call failed), stops polling, as DashBoard does not start it then.
		 */
		Handler PKGHanler = new Handler() {
			// Runs after a successful package call. With a nonzero conversion value it restarts
			// the ten-minute countdown only while pending contacts remain, and stops the service
			// otherwise.
			@Override
			public void handleMessage(Message msg) {

				if (BUSNSS_CRD_CNVRSN == null || BUSNSS_CRD_CNVRSN.equals("0")) {
					MyCounter timer = new MyCounter(0, 0);
					timer.cancel();
					Intent timerIntent = new Intent(Constant.contextfortimer,TimerService.class);
					stopService(timerIntent);
					Constant.TimerCounter="none";		
				} else {
					
					db1 = new DatabaseHandler(Constant.contextfortimer);
					int contactcount1 = db1.getContactsCount();
					db1.close();
					if (contactcount1 > 0) {
						DatabaseHandler dbpending = new DatabaseHandler(Constant.contextfortimer);
						int pendingcount=dbpending.getPendingContactsCount();
						dbpending.close();
						if(pendingcount>0){
							MyCounter timer = new MyCounter(600000, 1000);
							timer.start();
						}
						else{
							MyCounter timer = new MyCounter(0, 0);
							timer.cancel();
							Intent timerIntent = new Intent(Constant.contextfortimer,TimerService.class);
							stopService(timerIntent);
							Constant.TimerCounter="none";		
						}
					} else {
						MyCounter timer = new MyCounter(0, 0);
						timer.cancel();
						Intent timerIntent = new Intent(Constant.contextfortimer,TimerService.class);
						stopService(timerIntent);
						Constant.TimerCounter="none";		
					}
					
				}
			}

		};
		/**
		 * Return codes are reversed compared with GetPendingContactsStatus: 0 means the package
		 * call ran, 1 means offline.
		 */
		public class GetCurrentPKG extends AsyncTask<Void, Void, Integer> {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Void... arg0) {
				if (Netconnection.isOnline(Constant.context)) {
					CallPKGAPIService();
				} else {
					return 1;
				}
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				// Offline runs or a set error flag post nothing, so from here no countdown
				// restarts and the service is not stopped.
				if (result == 0) {
					if(IsError1 == false){
						PKGHanler.sendEmptyMessage(0);
					}
				}
			}
		}
		public void CallPKGAPIService() {
			if (Netconnection.isOnline(Constant.context)) {
				String UserID, SelectUserPackageDetailsURL;
				boolean validPKG;
				// Cleared first so that a failed request or an empty result array leaves null,
				// which PKGHanler treats as a stop.
				BUSNSS_CRD_CNVRSN = null;
				UserID = SessionStore.getSessionId(TimerService.this);
		 		SelectUserPackageDetailsURL = Constant.BASEURLAPI+ "SelectUserPackageDetails/JSON?USR_ID=" + UserID;
		 		validPKG = Methods.GetMethod(SelectUserPackageDetailsURL);
		 		String validdate,pkgvalue;
		 		
		 		try{
					if (validPKG) {
						JSONObject JResult = null;
						JResult = new JSONObject(Methods.sResponse);
			 		JSONArray SelectPackageDetailsJSONResult = JResult.getJSONArray("SelectPackageDetailsJSONResult");
			 			// Each entry overwrites the values, so the last entry decides; pkg_value
			 			// and validDate land in shared Constant fields.
			 			for (int i = 0; i < SelectPackageDetailsJSONResult.length(); i++) {
			 				JSONObject jsonobject = SelectPackageDetailsJSONResult.getJSONObject(i);
			 				validdate = jsonobject.getString("VALID_TO");
				 			pkgvalue = jsonobject.getString("PKG_VAL");
				 			// The message is discarded, but reading it still throws if the key is
				 			// absent, which skips isError and the conversion value.
				 			jsonobject.getString("message");
				 			IsError1 = jsonobject.getBoolean("isError");
				 			BUSNSS_CRD_CNVRSN = jsonobject.getString("BUSNSS_CRD_CNVRSN");
				 			Constant.pkg_value=pkgvalue;
				 			Constant.validDate=validdate;
				 		}
					}
				} catch (JSONException e) {
		 		}
			 }
			 else
				 Utilis.GeneralAlertMessage(Constant.context,"No Coverage");
			}
	}

	
	
	/**
	 * Cancelling the stored countdown keeps onFinish from firing after the service has stopped.
	 */
	@Override
	public void onDestroy() {
		 if (runningTimer != null) {
			 runningTimer.cancel();
		 }
		 super.onDestroy();
	  }

	/**
	 * Returning null makes this a start-only service; no client can bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
