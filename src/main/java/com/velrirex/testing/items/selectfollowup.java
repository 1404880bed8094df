/*
 * Parses a JSON reply carrying isError, message and userId keys. The error flag and message are
 * held statically and the user id by the instance, and any failure marks an error.
 */
package com.velrirex.testing.items;

import org.json.JSONObject;

public class selectfollowup {

	String ActivationCode = null;
	public static boolean IsError;
	static String Message = null;
	String UserId = null;

	// Constructors
	public selectfollowup() {
	}

	public selectfollowup(JSONObject jsonObject) {
		if (jsonObject != null) {

			try {

				// Clearing the message first means a reply without "isError" leaves Message null
				// rather than an earlier parse's text.
				setMessage(null);
				setIsError(jsonObject.getBoolean("isError"));
				setMessage(jsonObject.getString("message"));
				setUserId(jsonObject.getString("userId"));

			} catch (Exception e) {
				setIsError(true);
			}
		}
	}

	public String getActivationcode() {
		return ActivationCode;
	}

	public void setActivationcode(String ActivationCode) {
		this.ActivationCode = ActivationCode;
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

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}

}
