package com.lanrorix.scancard;

import android.content.Intent;

import com.velrirex.Contacts;
import com.velrirex.R;
import com.velrirex.testing.camera.CapturePicture;
import com.velrirex.testing.utility.Constant;

/**
 * Camera for a card to be scanned ("Scan a card" on Contacts); the picture goes to
 * ScanPreviewImage.
 */
public class ScanCapturePicture extends CapturePicture {

	@Override
	protected int getLayoutId() {
		return R.layout.scancamera_layout;
	}

	@Override
	protected Class<?> getPreviewClass() {
		return ScanPreviewImage.class;
	}

	// As ScanPreviewImage's Back: clears the scan's state and returns to Contacts.
	@Override
	protected void goBack() {
		Constant.addimg_ContactId = "";
		Constant.upload_ContactId = "";
		Constant.setFollowupContactList(false);
		Intent intent = new Intent(this, Contacts.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
