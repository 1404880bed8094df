/*
 * Parses a JSON response about a deleted follow-up entry. IsError, isPKGValid, Message and
 * PKGMessage are static, so each construction overwrites the values seen through every instance
 * and through the static getters. FollowID and UserId belong to each instance.
 */
package com.velrirex.testing.utility;

import org.json.JSONObject;

public class deletefollow {
		
		static String Message = null;
		static String PKGMessage = null;
		public static  boolean IsError = false;
		public static boolean isPKGValid = false;
		String FollowID = null;
		String UserId = null;
		
		public deletefollow()
		{
			
		}
		
			
		/**
		 * A null object leaves every field unchanged.
		 */
		public deletefollow(JSONObject object) 
		{
				try {
					// The keys are read in order, and a missing key throws inside the try. For
					// example, if "FLLWUP_ID" is absent, IsError, isPKGValid and Message are
					// updated, FollowID stays null, and PKGMessage keeps its value from an earlier
					// parse.
					if (object != null) {

					
						IsError = object.getBoolean("isError"); 
						isPKGValid = object.getBoolean("isPKGValid");
						Message = object.getString("message"); 
						FollowID=object.getString("FLLWUP_ID"); 
						PKGMessage=object.getString("PKGMessage");
						
						
						
						
					}
				} catch (Exception e) {
					
				}

		}
		
		
		
		public String getFollowID() {
			return FollowID;
		}
		public void setFollowID(String followID) {
			FollowID = followID;
		}
		
		
		public static  boolean getIsError() {
			return IsError;
		}
		
		public static String getPKGMessage() {
			return PKGMessage;
		}


		public static void setPKGMessage(String pKGMessage) {
			PKGMessage = pKGMessage;
		}
		
		public static boolean isPKGValid() {
			return isPKGValid;
		}


		public static void setPKGValid(boolean isPKGValid) {
			deletefollow.isPKGValid = isPKGValid;
		}

		/**
		 * An instance method, but it writes the static flag, so it affects every instance.
		 */
		public void setIsError(boolean isError) {
			IsError = isError;
		}
		public static String getMessage() {
			return Message;
		}
		public void setMessage(String message) {
			Message = message;
		}
		public String getUserId() {
			return UserId;
		}
		public void setUserId(String userId) {
			UserId = userId;
		}			
	
	}
