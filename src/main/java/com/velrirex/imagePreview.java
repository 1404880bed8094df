package com.velrirex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Portrait preview of the image whose address arrives in the "loadimageURL" extra.
 */
public class imagePreview extends Activity {
	static String url;
	static ImageView selImg;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.image_preview);
		selImg = (ImageView) findViewById(R.id.previewImage);
		Intent intent = getIntent();
		url = intent.getExtras().getString("loadimageURL");
		
		// The fetch blocks, so it runs off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					loadBitmap(url);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Writes into the static selImg on the UI thread, so onCreate must set it first. The fetch blocks
	 * the calling thread, and a malformed URL, an address that is no URI or an I/O error leaves the
	 * image unset.
	 */
	public static void loadBitmap(String imageUrl)
			throws URISyntaxException {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			URL loadUrl = new URL(imageUrl);
			@SuppressWarnings("deprecation")
			HttpGet httpRequest = null;
			try {
				httpRequest = new HttpGet(loadUrl.toURI());
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			HttpResponse res = httpclient.execute(httpRequest);
			HttpEntity entity = res.getEntity();
			// Reads the whole body into memory before decoding starts.
			BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
			InputStream input = b_entity.getContent();

			// decodeStream returns null for data it cannot decode, which leaves the view empty.
			final Bitmap bitmap = BitmapFactory.decodeStream(input);
			selImg.post(new Runnable() {
				public void run() {
					selImg.setImageBitmap(bitmap);
				}
			});
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	/**
	 * findViewById still works after finish() because the activity is not yet destroyed.
	 */
	public void onBackPressed() {
		finish();
		RemoveView.unbindDrawables(findViewById(R.id.image_prev));
		System.gc();
	}
}
