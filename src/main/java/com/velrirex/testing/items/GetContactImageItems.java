/*
 * Parses a JSON reply carrying an error flag, message, image URL text and package status. The
 * constructor splits the "~"-separated URL text into ImageURLArray, and splits the empty ImageId
 * and Flag into arrays as well. Status, package fields and both static arrays are shared by all
 * instances, so the static getters return the last parse.
 */
package com.velrirex.testing.items;

import org.json.JSONObject;

public class GetContactImageItems {

	private static boolean IsError;
	private static String Message;
	public String thumbnail;
	// The contact image reply carries no image id or flag, so both stay empty.
	public String ImageId = "";
	public String Flag = "";
	public String[] FlagArray;

	public static String[] ImageIdArray;
	public static String[] ImageURLArray;
	private static boolean isPKGValid;
	private static String PKGMessage;

	// Constructors
	public GetContactImageItems() {
	}

	public GetContactImageItems(JSONObject jsonObject) {
		if (jsonObject != null) {

			// A missing key skips the rest with no error flag set, and both static arrays keep the
			// values from the previous parse.
			try {
				setIsError(jsonObject.getBoolean("isError"));
				setMessage(jsonObject.getString("message"));
				setThumbnail(jsonObject.getString("IMG_URL"));
				setIsPKGvalid(jsonObject.getBoolean("isPKGValid"));
				setPKGMessage(jsonObject.getString("PKGMessage"));

				// While ImageId and Flag are still empty, this test depends only on the URL text.
				// For example, "u1~u2" gives ImageURLArray {"u1","u2"}, while the text "null" goes
				// to the else branch and becomes an empty string.
				if (!thumbnail.equals("null") && !Flag.equals("null")
						&& !ImageId.equals("null")) {

					FlagArray = Flag.split("~");
					ImageIdArray = ImageId.split("~");
					ImageURLArray = thumbnail.split("~");

				} else {
					Flag = Flag.replace("null", "");
					ImageId = ImageId.replace("null", "");
					thumbnail = thumbnail.replace("null", "");

					// Splitting an empty string yields a one-element array holding "", not an
					// empty array, so callers see length 1 here.
					FlagArray = Flag.split("~");
					ImageIdArray = ImageId.split("~");
					ImageURLArray = thumbnail.split("~");
				}

			} catch (Exception e) {

			}
		}
	}

	public static boolean getIsError() {
		return IsError;
	}

	public void setIsError(boolean isError) {
		this.IsError = isError;
	}

	public static String getMessage() {
		return Message;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	public static boolean getIsPKGvalid() {
		return isPKGValid;
	}

	public void setIsPKGvalid(boolean isPKGvalid) {
		this.isPKGValid = isPKGvalid;
	}

	public static String getPKGMessage() {
		return PKGMessage;
	}

	public void setPKGMessage(String PKGMessage) {
		this.PKGMessage = PKGMessage;
	}

	public static String[] getImageID() {
		return ImageIdArray;
	}

	public static String[] getImageURL() {
		return ImageURLArray;
	}

	public void setThumbnail(String thumb) {
		this.thumbnail = thumb;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
