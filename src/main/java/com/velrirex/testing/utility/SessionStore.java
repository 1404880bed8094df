/*
 * Persists a few session values (user id, device id, a contact-list flag and an active status) as
 * strings in one private SharedPreferences file. Each save writes one key and commits
 * synchronously. Each getter reads that key back and returns null when it has never been stored.
 * ClearSession wipes the whole file, so every value saved through this class is gone afterwards.
 */
package com.velrirex.testing.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
	/**
	 * These are the key names used inside the preferences file. They are static but not final, so
	 * reassigning one at runtime would make earlier saved values unreachable under the new key.
	 */
	private static String USERID = "userid";
	private static String DEVICEID = "DeviceId";
	private static String ContactListFlag = "contactlistflag";
	/**
	 * All methods open this one file name, so every value shares a single store and is erased
	 * together by ClearSession.
	 */
	private static String PREF_NAME = "Memory";
	private static String ActiveStatus = "activestatus";
    
		  // Function to add userId to shared preferences
		  public static boolean saveSessionId(  String UserID , Context context) {
		    SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();
		    	editor.putString(USERID, UserID);
		    // commit() writes to disk on the calling thread and returns false if the write failed,
		    // and that result is passed back to the caller.
		    return editor.commit();
		  }
		  
		  // Function to get userId from shared preferences
		  public static String getSessionId(Context context) {
		    SharedPreferences savedSession = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		    // The null default means callers cannot tell "never saved" apart from a stored null.
		    return savedSession.getString(USERID,null);
		  }
		  
		// Function to add DEviceId to shared preferences
		  public static boolean saveSessionDeviceId(  String DeviceID , Context context) {
		    SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();
		    	editor.putString(DEVICEID, DeviceID);
		    return editor.commit();
		  }
		  
		  // Function to get DEviceId from shared preferences
		  public static String getSessionDeviceId(Context context) {
		    SharedPreferences savedSession = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		    return savedSession.getString(DEVICEID,null);
		  }
		  
		// Function to add IsContactList Packgave  shared preferences
		  public static boolean saveCotactListFlag(  String Flag , Context context) {
		    SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = settings.edit();
		    	editor.putString(ContactListFlag, Flag);
		    return editor.commit();
		  }
		  
		  // Function to get IsContactList Packgave from shared preferences
		  public static String getCotactListFlag(Context context) {
		    SharedPreferences savedSession = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		    return savedSession.getString(ContactListFlag,null);
		  }    
	
		  
		  public static String saveActiveId(String name,
					Context context) {
				SharedPreferences sharedPreferences = context.getSharedPreferences(
						PREF_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString(ActiveStatus, name);
				// Unlike the other save methods, this one discards the commit result.
				editor.commit();
				// Returns the argument unchanged, not the stored value, so the caller gets the
				// same string even if the write failed.
				return name;

			}
		  
		  public static void ClearSession(Context context) {
			    SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = settings.edit();
			    // Removes every key in the file, not only the user id.
			    editor.clear();
			    editor.commit();		    	
			  }

		  public static String getActiveId(Context context) {
			    SharedPreferences savedSession = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			    return savedSession.getString(ActiveStatus,null);
			  }
		  
}
