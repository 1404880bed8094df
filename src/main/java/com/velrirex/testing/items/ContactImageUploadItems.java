/*
 * Parses a JSON reply carrying an image id, error flag, message and contact id into static fields,
 * written through the instance setters and read back through the static getters. A successful
 * parse also copies the contact id into Constant.addimg_ContactId, a shared static field that code
 * outside this class can read.
 */
package com.velrirex.testing.items;

import com.velrirex.testing.utility.Constant;

import org.json.JSONObject;

public class ContactImageUploadItems {

	private static boolean IsError;
	private static String Message;
	private static String ImageId;
	private static String addImage_ContactId;

	// Constructors
	public ContactImageUploadItems() {
	}

	public ContactImageUploadItems(JSONObject jsonObject) {
		if (jsonObject != null) {

			// "imageId" is read first; if any key is missing the fields are cleared and an error is set.
			try {
				setImageId(jsonObject.getString("imageId"));
				setIsError(jsonObject.getBoolean("isError"));
				setMessage(jsonObject.getString("message"));
				setaddImage_ContactId(jsonObject.getString("contactId"));
				// This line is reached only when every key above was read. A failed parse
				// therefore leaves this shared value at whatever the previous successful parse
				// stored.
				Constant.addimg_ContactId=jsonObject.getString("contactId");
			} catch (Exception e) {
				setImageId(null);
				setaddImage_ContactId(null);
				setIsError(true);
				setMessage(e.getMessage());
			}
		}
	}

	public static boolean getIsError() {
		return IsError;
	}

	public void setIsError(boolean isError) {
		this.IsError = isError;
	}

	public static String getaddImage_ContactId() {
		return addImage_ContactId;
	}

	public void setaddImage_ContactId(String addImage_ContactId) {
		this.addImage_ContactId = addImage_ContactId;
	}

	public static String getMessage() {
		return Message;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	public static  String getImageId() {
		return ImageId;
	}

	public void setImageId(String ImageId) {
		this.ImageId = ImageId;
	}
}
