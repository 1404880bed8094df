package com.velrirex.testing.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.velrirex.MyCards;
import com.velrirex.R;

/**
 * Camera screen: shows the camera's preview, zooms with the slider and takes a JPEG, which it hands
 * to its preview screen as extra "data" = Bundle with byte[] "pictureData", together with the
 * extras it was started with. This one takes the business-card images of My Cards; the capture
 * screens of add-a-card, scan, profile and contact photo extend it and change only their layout,
 * their preview screen and where Back goes.
 */
@SuppressWarnings("deprecation")
public class CapturePicture extends Activity implements SurfaceHolder.Callback,
		CameraZoomChangedListener {

	private Camera camera;
	private SurfaceHolder holder;
	private boolean surfaceReady;
	private View seekPhotoBar;
	private SeekBar zoomSlider;
	private Button shootPhoto;

	/** The layout of this screen. */
	protected int getLayoutId() {
		return R.layout.camera_preview;
	}

	/** The screen that shows the picture taken. */
	protected Class<?> getPreviewClass() {
		return PreviewImage.class;
	}

	/** Back button and Back key: leaves the camera without a picture. */
	protected void goBack() {
		Intent intent = new Intent(this, MyCards.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		SurfaceView surface = new SurfaceView(this);
		((FrameLayout) findViewById(R.id.preview)).addView(surface);
		holder = surface.getHolder();
		holder.addCallback(this);

		// The frame that places a card is shown for a business card (category_type 1, eGROUP_BOOK).
		if (getIntent().getIntExtra("category_type", EGroupType.eGROUP_UNDEFINED) != EGroupType.eGROUP_BOOK)
			findViewById(R.id.bookCoverFrame).setVisibility(View.GONE);

		seekPhotoBar = findViewById(R.id.seekPhotoBar);
		zoomSlider = (SeekBar) findViewById(R.id.zoomSlider);
		zoomSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				zoomChanged(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		shootPhoto = (Button) findViewById(R.id.shootPhoto);
		shootPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (camera == null) {
					Toast.makeText(CapturePicture.this, "Camera is not available",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// One picture at a time: the camera refuses a second takePicture before the first ends.
				shootPhoto.setEnabled(false);
				camera.takePicture(null, null, jpegCallback);
			}
		});

		Button back = (Button) findViewById(R.id.camera_Back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			seekPhotoBar.setVisibility(View.GONE);
			Toast.makeText(this, "Camera is not available", Toast.LENGTH_SHORT).show();
			return;
		}
		// The screen is portrait and the camera's sensor landscape: turn the preview and the JPEG.
		camera.setDisplayOrientation(90);
		Camera.Parameters params = camera.getParameters();
		params.setRotation(90);
		camera.setParameters(params);

		int maxZoom = 0;
		try {
			CameraWrapper.checkAvailable();
			maxZoom = CameraWrapper.getMaxZoom(params);
		} catch (UnsupportedOperationException e) {
		}
		if (maxZoom > 0) {
			zoomSlider.setMax(maxZoom);
			zoomSlider.setProgress(params.getZoom());
			seekPhotoBar.setVisibility(View.VISIBLE);
		} else {
			seekPhotoBar.setVisibility(View.GONE);
		}
		shootPhoto.setEnabled(true);
		if (surfaceReady)
			startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void zoomChanged(int zoomLevel) {
		if (camera == null)
			return;
		Camera.Parameters params = camera.getParameters();
		CameraWrapper.setZoom(params, zoomLevel);
		camera.setParameters(params);
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Toast.makeText(this, "Camera is not available", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		surfaceReady = true;
		if (camera != null)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		surfaceReady = false;
		if (camera != null)
			camera.stopPreview();
	}

	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		@SuppressLint("NewApi")
		@Override
		public void onPictureTaken(byte[] data, Camera taken) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("pictureData", data);
			Intent intent = new Intent(CapturePicture.this, getPreviewClass());
			// "addcard", "contactid", "category_type": whatever this screen was started with.
			intent.putExtras(getIntent());
			intent.putExtra("data", bundle);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
	};
}
