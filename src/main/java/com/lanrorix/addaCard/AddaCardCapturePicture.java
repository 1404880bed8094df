package com.lanrorix.addaCard;

import android.content.Intent;

import com.velrirex.DashBoard;
import com.velrirex.R;
import com.velrirex.eventcontact;
import com.velrirex.testing.camera.CapturePicture;
import com.velrirex.testing.utility.Constant;

/**
 * Camera for a new card ("Add a card" on DashBoard, "Scan card" at an event); the picture goes to
 * AddaCardPreviewImage.
 */
public class AddaCardCapturePicture extends CapturePicture {

	@Override
	protected int getLayoutId() {
		return R.layout.addcardcamera_layout;
	}

	@Override
	protected Class<?> getPreviewClass() {
		return AddaCardPreviewImage.class;
	}

	// As AddaCardPreviewImage's Back: to eventcontact when started from an event, else DashBoard.
	@Override
	protected void goBack() {
		Constant.addimg_ContactId = "";
		Constant.upload_ContactId = "";
		Intent intent;
		if ("fromEventContact".equals(Constant.fromEventContact))
			intent = new Intent(this, eventcontact.class);
		else
			intent = new Intent(this, DashBoard.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
