/*
 * Turns a JSON reply carrying an error flag, message, user id and package status into values held
 * in static fields. The constructor writes them through the instance setters, and callers then
 * read the static getters without keeping the instance. Since every field is static, each parse
 * overwrites the last one, and a null object leaves the earlier values in place.
 */
package com.velrirex.testing.items;

import org.json.JSONObject;

public class ActivationItems {

	private static boolean IsError;
	private static String Message;
	private static String UserId;
	private static String PKGMessage;
	private static boolean isPKGValid;

	// Constructors
	public ActivationItems() {
	}

	public ActivationItems(JSONObject jsonObject) {
		if (jsonObject != null) {

			// The first missing or mistyped key stops parsing; later fields stay cleared and the
			// result is marked as an error. This key is "UserId", capitalized.
			setIsError(true);
			setMessage(null);
			setUserId(null);
			setPKGMessage(null);
			setIsPKGvalid(false);
			try {
				setIsError(jsonObject.getBoolean("isError"));
				setMessage(jsonObject.getString("message"));
				setUserId(jsonObject.getString("UserId"));
				// If this key is missing, isError, message and UserId already hold the reply's
				// values and PKGMessage stays null. The catch then sets isError to true and
				// isPKGValid to false.
				setPKGMessage(jsonObject.getString("PKGMessage"));
				setIsPKGvalid(jsonObject.getBoolean("isPKGValid"));
			} catch (Exception e) {
				setIsError(true);
				setIsPKGvalid(false);
			}
		}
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

	public static  String getUserId() {
		return UserId;
	}

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}
}
