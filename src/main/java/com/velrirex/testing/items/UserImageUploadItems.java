/*
 * Parses a JSON reply carrying an image id, error flag, message and package status into static
 * fields, written through the instance setters. Callers read the results through the static
 * getters after construction. Each parse overwrites the last, and a null object changes nothing.
 */
package com.velrirex.testing.items;

import org.json.JSONObject;

public class UserImageUploadItems {

	private static boolean IsError;
	private static String Message;
	private static String PKGMessage;
	public static boolean isPKGValid;
	private static String ImageId;

	// Constructors
	public UserImageUploadItems() {
	}

	public UserImageUploadItems(JSONObject jsonObject) {
		if (jsonObject != null) {

			// Parsing stops at the first missing or mistyped key, and the result is then marked
			// as an error with no image id.
			try {
				setImageId(jsonObject.getString("imageId"));
				setIsError(jsonObject.getBoolean("isError"));
				setMessage(jsonObject.getString("message"));
				setPKGMessage(jsonObject.getString("PKGMessage"));
				setPKGvalid(jsonObject.getBoolean("isPKGValid"));
			} catch (Exception e) {
				// Message and PKGMessage are not reset here. After a failure they hold either this
				// reply's values read before the failing key or those from an earlier parse.
				setImageId(null);
				setIsError(true);
				setPKGvalid(false);

			}
		}
	}

	public static boolean getIsError() {
		return IsError;
	}

	public void setIsError(boolean isError) {
		this.IsError = isError;
	}
	
	public static boolean getPKGvalid() {
		return isPKGValid;
	}

	public void setPKGvalid(boolean isPKGValid) {
		this.isPKGValid = isPKGValid;
	}

	public static String getMessage() {
		return Message;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	public static String getPKGMessage() {
		return PKGMessage;
	}

	public void setPKGMessage(String PKGMessage) {
		this.PKGMessage = PKGMessage;
	}

	public static  String getImageId() {
		return ImageId;
	}

	public void setImageId(String ImageId) {
		this.ImageId = ImageId;
	}
}
