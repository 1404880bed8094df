package com.velrirex.testing.methods;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Blocking HTTP calls shared by the screens. The body of the last call is left in a static field,
 * so callers read it right after the call returns true. Any failure (bad URL, no connection, a
 * status other than 2xx) returns false.
 */
public class Methods {

	/** Body of the last successful GetMethod. */
	public static String sResponse;
	/** Body of the last successful PostMethod. */
	public static String result;

	public static boolean GetMethod(String url) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(url);
			String body = readBody(httpclient.execute(request));
			if (body == null) {
				return false;
			}
			sResponse = body;
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	public static boolean PostMethod(String url, JSONObject json) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			StringEntity se = new StringEntity(json.toString(), "UTF-8");
			se.setContentType("application/json;charset=UTF-8");
			request.setEntity(se);
			String body = readBody(httpclient.execute(request));
			if (body == null) {
				return false;
			}
			result = body;
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	// The body with its lines joined, as the other readers in the app do; null unless 2xx.
	private static String readBody(HttpResponse response) throws Exception {
		int status = response.getStatusLine().getStatusCode();
		if (status < 200 || status > 299 || response.getEntity() == null) {
			return null;
		}
		InputStream inputstream = response.getEntity().getContent();
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
		StringBuilder total = new StringBuilder();
		String line;
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} finally {
			rd.close();
		}
		return total.toString();
	}
}
