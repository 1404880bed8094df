/*
 * Plugs the profile layout and ProfilePreviewImage into the shared camera screen; Back returns to
 * MyProfile.
 */
package com.lanrorix.profilecamera;

import android.content.Intent;

import com.velrirex.MyProfile;
import com.velrirex.R;
import com.velrirex.testing.camera.CapturePicture;

/**
 * Camera for a profile image (MyProfile); the picture goes to ProfilePreviewImage.
 */
public class ProfileCapturePicture extends CapturePicture {

	@Override
	protected int getLayoutId() {
		return R.layout.profilecamera_layout;
	}

	@Override
	protected Class<?> getPreviewClass() {
		return ProfilePreviewImage.class;
	}

	@Override
	protected void goBack() {
		// No Constant ids are cleared on this way back.
		Intent intent = new Intent(this, MyProfile.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
