/*
 * Parses an event reply into static fields: the error and package flags, the package message and
 * nine event text fields. The constructor reads each key leniently through optBoolean and optText,
 * so a partial reply still fills every key it carries. The static getters then return the latest
 * values to any caller.
 */
package com.velrirex.testing.items;

import org.json.JSONObject;

public class getcurentEvent {

	public static boolean isPKGValid;
	static String PKGMessage;
	static String Message;
	static String UserId;
	static String EVNT_DESC;
	static String EVNT_DT;
	static String EVNT_END_TM;
	static String EVNT_ID;
	static String EVNT_LCL_TS;
	static String EVNT_LCTN;
	static String EVNT_NAM;
	static String EVNT_NOTS;
	static String EVNT_STRT_TM;
	public static boolean IsError;

	public getcurentEvent() {
	}

	public getcurentEvent(JSONObject jsonObject) {
		if (jsonObject != null) {

			// A missing or null key leaves its field null (or false), and the other fields are
			// still read. "message" is never read, so Message and UserId change only through their
			// setters.
			try {
				// optBoolean yields false for a missing key, so a reply without "isError" reads as
				// no error.
				setIsError(jsonObject.optBoolean("isError"));
				setPKGValid(jsonObject.optBoolean("isPKGValid"));
				setEVNT_DESC(optText(jsonObject, "EVNT_DESC"));
				setEVNT_DT(optText(jsonObject, "EVNT_DT"));
				setEVNT_END_TM(optText(jsonObject, "EVNT_END_TM"));
				setEVNT_ID(optText(jsonObject, "EVNT_ID"));
				setEVNT_LCL_TS(optText(jsonObject, "EVNT_LCL_TS"));
				setEVNT_LCTN(optText(jsonObject, "EVNT_LCTN"));
				setEVNT_NAM(optText(jsonObject, "EVNT_NAM"));
				setEVNT_NOTS(optText(jsonObject, "EVNT_NOTS"));
				setEVNT_STRT_TM(optText(jsonObject, "EVNT_STRT_TM"));
				setPKGMessage(optText(jsonObject, "PKGMessage"));
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns null when the key is missing or holds JSON null, and otherwise returns the value as
	 * text, so a numeric EVNT_ID of 42 becomes "42". optString alone would give an empty string
	 * for a missing key instead of null.
	 */
	private static String optText(JSONObject jsonObject, String key) {
		return jsonObject.isNull(key) ? null : jsonObject.optString(key);
	}

	public static String getEVNT_DESC() {
		return EVNT_DESC;
	}

	/**
	 * Every setter assigns a static field, so calling one on any instance changes what all the
	 * static getters return.
	 */
	public void setEVNT_DESC(String eVNT_DESC) {
		EVNT_DESC = eVNT_DESC;
	}

	public static String getEVNT_DT() {
		return EVNT_DT;
	}

	public void setEVNT_DT(String eVNT_DT) {
		EVNT_DT = eVNT_DT;
	}

	public static String getEVNT_END_TM() {
		return EVNT_END_TM;
	}

	public void setEVNT_END_TM(String eVNT_END_TM) {
		EVNT_END_TM = eVNT_END_TM;
	}

	public static String getEVNT_ID() {
		return EVNT_ID;
	}

	public void setEVNT_ID(String eVNT_ID) {
		EVNT_ID = eVNT_ID;
	}

	public static String getEVNT_LCL_TS() {
		return EVNT_LCL_TS;
	}

	public void setEVNT_LCL_TS(String eVNT_LCL_TS) {
		EVNT_LCL_TS = eVNT_LCL_TS;
	}

	public static String getEVNT_LCTN() {
		return EVNT_LCTN;
	}

	public void setEVNT_LCTN(String eVNT_LCTN) {
		EVNT_LCTN = eVNT_LCTN;
	}

	public static String getEVNT_NAM() {
		return EVNT_NAM;
	}

	public void setEVNT_NAM(String eVNT_NAM) {
		EVNT_NAM = eVNT_NAM;
	}

	public static String getEVNT_NOTS() {
		return EVNT_NOTS;
	}

	public void setEVNT_NOTS(String eVNT_NOTS) {
		EVNT_NOTS = eVNT_NOTS;
	}

	public static String getEVNT_STRT_TM() {
		return EVNT_STRT_TM;
	}

	public void setEVNT_STRT_TM(String eVNT_STRT_TM) {
		EVNT_STRT_TM = eVNT_STRT_TM;
	}

	public static String getPKGMessage() {
		return PKGMessage;
	}

	public void setPKGMessage(String pKGMessage) {
		PKGMessage = pKGMessage;
	}

	/**
	 * The boolean getters here use an is prefix (isIsError, isPKGValid) rather than the getIsError
	 * naming used elsewhere. The method isPKGValid shares its name with the field.
	 */
	public static boolean isIsError() {
		return IsError;
	}

	public void setIsError(boolean isError) {
		IsError = isError;
	}

	public static boolean isPKGValid() {
		return isPKGValid;
	}

	public void setPKGValid(boolean isPKGValid) {
		this.isPKGValid = isPKGValid;
	}

	public static  String getMessage() {
		return Message;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}

	public static String getUserId() {
		return UserId;
	}

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}
}
