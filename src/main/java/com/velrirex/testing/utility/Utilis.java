package com.velrirex.testing.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import java.util.UUID;

public class Utilis {

	/**
	 * Shows msg with an OK button. Callers include worker threads and the service, so the alert is
	 * always shown on the main thread; a context that is not a live Activity cannot hold a dialog,
	 * and there the message is shown as a Toast instead.
	 */
	public static void GeneralAlertMessage(final Context context, final String msg) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				if (context instanceof Activity && !((Activity) context).isFinishing()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setMessage(msg);
					alert.setPositiveButton("OK", null);
					alert.show();
				} else {
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	public static void ShowToastMessage(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets what login, registration, activation and the stored events send or keep: the context
	 * APICalling reads the session with, the OS version and the device id.
	 */
	public static void getDeviceDetails(Context context) {
		Constant.context = context.getApplicationContext();
		Constant.DeviceOsVersion = Build.VERSION.RELEASE;

		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (deviceId == null) {
			// No platform id (some emulators and hosts): keep the id stored earlier, else make
			// one for this install.
			deviceId = SessionStore.getSessionDeviceId(context);
			if (deviceId == null) {
				deviceId = UUID.randomUUID().toString();
			}
		}
		SessionStore.saveSessionDeviceId(deviceId, context);
	}

	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		}
		return capitalize(manufacturer) + " " + model;
	}

	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
}
