/*
 * Parses a JSON reply into an activation code, user id and package message held by the instance.
 * Its error flag, message and package flag go into static fields shared by every instance. The
 * user id key here is "userId", in lower camel case.
 */
package com.velrirex.testing.items;

import org.json.JSONObject;

public class RegistrationItems {

	String ActivationCode = null;
	public static boolean IsError;
	static String Message = null;
	String UserId = null;
	String PackageMsg = null;
	public static boolean IspkgValid;

	// Constructors
	public RegistrationItems() {
	}

	public RegistrationItems(JSONObject jsonObject) {
		if (jsonObject != null) {

			// A missing or mistyped key stops reading with no error recorded. For example, without
			// "userId" the activation code, error flag and message are set, UserId and PackageMsg
			// stay null, and IspkgValid keeps the value from the previous parse.
			try {
				setActivationcode(jsonObject.getString("activationCode"));
				setIsError(jsonObject.getBoolean("isError"));
				setMessage(jsonObject.getString("message"));
				setUserId(jsonObject.getString("userId"));
				setPackageMessage(jsonObject.getString("PKGMessage"));
				setIsPKGvalid(jsonObject.getBoolean("isPKGValid"));
			} catch (Exception e) {

			}
		}
	}

	public String getActivationcode() {
		return ActivationCode;
	}

	public void setActivationcode(String ActivationCode) {
		this.ActivationCode = ActivationCode;
	}

	public String getPackageMessage() {
		return PackageMsg;
	}

	public void setPackageMessage(String PackageMsg) {
		this.PackageMsg = PackageMsg;
	}

	public static boolean getIsError() {
		return IsError;
	}

	public void setIsError(boolean isError) {
		this.IsError = isError;
	}

	public static boolean getIsPKGvalid() {
		return IspkgValid;
	}

	public void setIsPKGvalid(boolean ispkgvalid) {
		this.IspkgValid = ispkgvalid;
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
