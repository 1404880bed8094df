package com.lanrorix.contactcamera;

import android.content.Intent;

import com.velrirex.ContactDetails;
import com.velrirex.EventContactDetails;
import com.velrirex.R;
import com.velrirex.testing.camera.CapturePicture;
import com.velrirex.testing.utility.Constant;

/**
 * Camera for a contact's photo (ContactDetails, EventContactDetails, which set
 * Constant.addimg_ContactId and upload_ContactId first); the picture goes to ContactPreviewImage.
 */
public class ContactCapturePicture extends CapturePicture {

	@Override
	protected int getLayoutId() {
		return R.layout.contactcamera_layout;
	}

	@Override
	protected Class<?> getPreviewClass() {
		return ContactPreviewImage.class;
	}

	// As ContactPreviewImage's Back: to the details screen it came from, with the contact's id.
	@Override
	protected void goBack() {
		Intent intent;
		if ("EventconDetailsImage".equals(Constant.EventconDetailsImage))
			intent = new Intent(this, EventContactDetails.class);
		else
			intent = new Intent(this, ContactDetails.class);
		intent.putExtra("contactid", Constant.upload_ContactId);
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}
}
