/*
 * Shows a full-screen portrait splash, records device details, and after a delay opens the
 * dashboard or the login screen. onCreate checks connectivity once; when online it sets k to 1 and
 * posts a STOP message delayed by START. When that message arrives, the handler routes on whether
 * SessionStore holds a session id. When offline no message is queued and only an alert is shown.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

@SuppressLint("HandlerLeak")
public class SplashScreen extends Activity {

	/**
	 * Milliseconds passed to sendMessageDelayed, so the splash stays up for about four seconds.
	 */
	private static final int START = 4000;
	/**
	 * Message code the handler switches on; the same code is removed in onDestroy and
	 * onBackPressed.
	 */
	private static final int STOP = 0;
	public static Context context;

	private static final String tag = "Splash Screen";
	/**
	 * Set to 1 only in the online branch of onCreate; the handler opens nothing unless k is 1.
	 */
	public int k;
	public String state;

	private Handler mhandler = new Handler() {
		@Override
		@SuppressLint("InlinedApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SplashScreen.STOP:
				if (SplashScreen.this.k == 1) {
					if (SessionStore.getSessionId(SplashScreen.this) != null) {
						Intent callDashboard = new Intent(
								SplashScreen.this,
								DashBoard.class);
						// NEW_TASK with CLEAR_TASK starts the target in a fresh task, so back from
						// the dashboard does not return to this splash.
						callDashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(callDashboard);
						overridePendingTransition(0, 0);
						finish();

					} else {
						Intent calllogin = new Intent(SplashScreen.context,
								Login.class);
						// Same flags as the dashboard route, so the login screen starts in a task
						// without the splash.
						calllogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(calllogin);
						overridePendingTransition(0, 0);
						finish();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splashscreen);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;
		Utilis.getDeviceDetails(this);

		if (Netconnection.isOnline(this)) {
			k = 1;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Message msg = new Message();
			msg.what = SplashScreen.STOP;
			Utilis.getDeviceName();
			Constant.DeviceName = Utilis.getDeviceName().toString();
			mhandler.sendMessageDelayed(msg, SplashScreen.START);
		}

		else if (!Netconnection.isOnline(this)) {
			
			Utilis.GeneralAlertMessage(context, "No Internet Connection Available");

		}

	}

	@Override
	public void onDestroy() {
		// Dropping the pending STOP keeps a destroyed splash from starting the next screen later.
		mhandler.removeMessages(SplashScreen.STOP);
		super.onDestroy();
		RemoveView.unbindDrawables(findViewById(R.id.splashlayout));
		context = null;
		System.gc();

	}

	@Override
	public void onBackPressed() {
		// The user has left: the delayed start of the next screen is dropped.
		mhandler.removeMessages(SplashScreen.STOP);
		finish();
		super.onBackPressed();
	}

}
