package com.velrirex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import android.content.Context;

import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.SessionStore;

import stub.ApiStub;

/** Test support: the server stand-in, once per JVM, and fresh users registered at it. */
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
}
