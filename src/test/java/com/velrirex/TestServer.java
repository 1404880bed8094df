package com.velrirex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.SessionStore;

import stub.ApiStub;

/** Test support: the server stand-in, once per JVM, fresh users registered at it, and waits for the app. */
public final class TestServer {

	public static final String PASSWORD = "secret1";
	private static final AtomicInteger USERS = new AtomicInteger();
	private static ApiStub stub;

	private TestServer() {
	}

	/** Starts the stand-in on the address the app's server name resolves to (the hosts file), port 80. */
	public static synchronized ApiStub start() {
		if (stub == null) {
			try {
				stub = ApiStub.start(InetAddress.getByName(new URL(Constant.BASEURLAPI).getHost()), 80);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return stub;
	}

	/** A new e-mail address, unique in this JVM. */
	public static String newEmail() {
		return "user" + USERS.incrementAndGet() + "." + System.nanoTime() + "@example.com";
	}

	/** Registers and activates a fresh user at the stand-in, stores its session and returns its id. */
	public static String newUser(Context context) {
		start();
		try {
			String email = newEmail();
			JSONObject reg = post("UserRegistrationPost/JSON", new JSONObject().put("USR_EMAIL", email)
					.put("PASSWORD", PASSWORD).put("CONFIRM_PASSWORD", PASSWORD))
					.getJSONArray("UserRegistrationPostJSONResult").getJSONObject(0);
			post("UserActivationPost/JSON", new JSONObject().put("USR_EMAIL", email).put("PASSWORD", PASSWORD)
					.put("ACTCODE", reg.getString("activationCode")));
			String userId = reg.getString("userId");
			SessionStore.saveSessionId(userId, context);
			return userId;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts a JSON body to an endpoint of the stand-in, as the app does, and returns the answer. */
	public static JSONObject post(String path, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Constant.BASEURLAPI + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(read(c));
	}

	/** GETs an endpoint of the stand-in (path with its query) and returns the answer. */
	public static JSONObject get(String pathAndQuery) throws Exception {
		return new JSONObject(read((HttpURLConnection) new URL(Constant.BASEURLAPI + pathAndQuery).openConnection()));
	}

	private static String read(HttpURLConnection c) throws Exception {
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString(StandardCharsets.UTF_8);
		}
	}

	/**
	 * Stores an event for the user at the stand-in, as calendar_addEvent does, and returns its id. A null place is
	 * not sent; a null end: the event ends when it starts.
	 */
	public static String saveEvent(String userId, String name, String place, LocalDateTime start, LocalDateTime end)
			throws Exception {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.US);
		return post("SaveEvent/JSON", new JSONObject().put("EVNT_ID", "").put("USR_ID", userId).put("EVNT_NAM", name)
				.put("EVNT_LCTN", place).put("EVNT_STRT_TM", f.format(start))
				.put("EVNT_END_TM", f.format(end == null ? start : end)))
				.getJSONArray("SaveEventJSONResult").getJSONObject(0).getString("EVNT_ID");
	}

	/** What a capture screen hands its preview screen as "data": the JPEG it took. */
	public static Bundle jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", out);
		Bundle data = new Bundle();
		data.putByteArray("pictureData", out.toByteArray());
		return data;
	}

	/** Lets the main looper and the background work run until check gives a value (not null, not false). */
	public static <T> T waitFor(Callable<T> check) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = check.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The next screen the activity starts, once its background work has let it. */
	public static Intent next(Activity activity) throws Exception {
		return waitFor(() -> shadowOf(activity).getNextStartedActivity());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The message of the alert the app shows once its request is back (the progress dialog is an AlertDialog too). */
	public static String alertMessage() throws Exception {
		return waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
					? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : null;
		});
	}

	/** Taps OK on an upload screen whose upload fails: it says No Coverage, stays and starts nothing. */
	public static void uploadFailsAndStays(Activity screen) throws Exception {
		screen.findViewById(R.id.imagepreview_okbtn).performClick();
		assertEquals("No Coverage", alertMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	/** A camera preview screen with a photo, for a user the stand-in does not know, after it refused the upload. */
	public static <T extends Activity> T refusedUpload(Class<T> type) throws Exception {
		start();
		SessionStore.saveSessionId("0", RuntimeEnvironment.getApplication());
		T preview = Robolectric.buildActivity(type,
				new Intent(RuntimeEnvironment.getApplication(), type).putExtra("data", jpeg())).setup().get();
		uploadFailsAndStays(preview);
		return preview;
	}

	/** Lets the user's package run out at the stand-in: a plan bought long ago. */
	public static void expirePackage(String userId) throws Exception {
		post("UpgradeUserPlan/JSON", new JSONObject().put("USR_ID", userId).put("PKG_VALUE", "2")
				.put("PURCHASE_DATETIME", "01/01/2020 10:00AM"));
	}

	/** The app's package prompt (its layout's yes button leads to Settings), once it shows. */
	public static Dialog packagePrompt() throws Exception {
		return waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(R.id.yes) != null ? d : null;
		});
	}
}
