/*
 * Parses a JSON reply carrying a flag list, image ids, image URLs, an error flag and package
 * status. The constructor reads every key through the setters and then splits each "~"-separated
 * list. The id and URL arrays are static and are returned by the static getters, while the flag
 * array and the raw strings belong to the instance. The three lists are split independently, so an
 * entry at one index matches the same index in another list only if the reply orders them alike.
 */
package com.velrirex.testing.items;

import org.json.JSONObject;

public class GetUserBusinessImageItems {

	private static boolean IsError;
	private static String Message;
	public String thumbnail;
	public String ImageId;
	public String Flag;
	public String[] FlagArray;

	public static String[] ImageIdArray;
	public static String[] ImageURLArray;
	private static boolean isPKGValid;
	public static String PKGMessage;

	// Constructors
	public GetUserBusinessImageItems() {
	}

	public GetUserBusinessImageItems(JSONObject jsonObject) {
		if (jsonObject != null) {

			try {
				setFlag(jsonObject.getString("flag"));
				setIsError(jsonObject.getBoolean("isError"));
				setMessage(jsonObject.getString("message"));
				setImageId(jsonObject.getString("imageId"));
				setThumbnail(jsonObject.getString("imageURL"));
				setIsPKGvalid(jsonObject.getBoolean("isPKGValid"));
				setPKGMessage(jsonObject.getString("PKGMessage"));

				// If any of the three values is the text "null", the else branch removes every
				// "null" substring from all three before splitting. A value of "null" then becomes
				// "" and yields a one-element array holding "".
				if (!thumbnail.equals("null") && !Flag.equals("null")
						&& !ImageId.equals("null")) {

					FlagArray = Flag.split("~");
					ImageIdArray = ImageId.split("~");
					ImageURLArray = thumbnail.split("~");

				} else {
					Flag = Flag.replace("null", "");
					ImageId = ImageId.replace("null", "");
					thumbnail = thumbnail.replace("null", "");

					FlagArray = Flag.split("~");
					ImageIdArray = ImageId.split("~");
					ImageURLArray = thumbnail.split("~");
				}

			} catch (Exception e) {
				// On a missing or mistyped key both static arrays become length 0, unlike the
				// length 1 that an empty value yields. FlagArray and any fields read before the
				// failure keep their values.
				IsError = true;
				ImageIdArray = new String[0];
				ImageURLArray = new String[0];

			}
		}
	}

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		this.Flag = flag;
	}

	public static boolean getIsError() {
		return IsError;
	}

	public void setIsError(boolean isError) {
		this.IsError = isError;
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

	public static String getMessage() {
		return Message;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	public String getImageId() {
		return ImageId;
	}

	public void setImageId(String ImageId) {
		this.ImageId = ImageId;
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
