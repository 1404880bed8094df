/*
 * Holds process-wide mutable state and fixed service endpoint addresses as public static fields,
 * which other code reads and writes directly or through the few static getters and setters. Most
 * screen-to-screen flags start as "none", "0" or an empty string, and fields with no initializer
 * start as null, so readers must handle all of these. The endpoint strings are built once, when
 * the class is first initialized, from BASEURLAPI. The values last only as long as the process and
 * are not saved anywhere.
 */
package com.velrirex.testing.utility;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrorix.download.cache.ImageLoader;

public class Constant {
	/**
	 * Two separate fields share this declaration, and both start as "none".
	 */
	public static String EVNT_NAM_noteTab = "none",BUSNSS_CRD_CNVRSN="none";
	public static String EVNT_STRT_TM_noteTab = "none";
	public static String EVNT_LCTN_noteTab = "none";
	public static String EVNT_NOTS_noteTab = "none";
	public static String Event_ID_noteTab = "none";
	/**
	 * A static reference, so whatever Context is stored here stays reachable for as long as this
	 * class is loaded.
	 */
	public static Context context ;
	public static String fromMetAtcalendar = "none";
	public static String contactID_Sync = "none";
	public static Bitmap image;
	public static String GalleryImageId;
	public static String scanSucess_uplaod = "none";
	public static String fromEdit_Event = "none";
	public static String Event3optionspageclose = "none";
	public static String TAG;
	public static String UserId;
	/**
	 * Starts as null, and testBytedata below starts at 0. The two fields are not linked by any
	 * code here.
	 */
	public static byte[] Bytedata;
	public static int testBytedata;
	public static String Base64;
	public static String UserTag;
	public static String UserUrl,MobileNoContact;
	public static String Intr, TwitterContact, LinkedInContact, ComapanyNameContact, WorkPhoneNoContact, WorkEmailContact, WorkAddressContact, HomePhoneNoContact, HomeEmailContact, HomeAddressContact, MainPhoneNoContact,JobTittleContact;
	public static String PKGmsg ;
	public static String Message;
	/**
	 * These are boxed Boolean values that stay null until assigned, so unboxing them before a
	 * response has set them throws a NullPointerException.
	 */
	public static Boolean IsError ;
	public static Boolean IsPKGvalid; 
	public static String Flag,LinkedIn,CompanyUrl;
	public static String[] Lazydata;
	/**
	 * Every endpoint below copies this prefix when the class is initialized. Changing BASEURLAPI
	 * at runtime leaves them pointing at the old base, so each one would have to be reassigned as
	 * well.
	 */
	public static String BASEURLAPI = "http://app-api.example/C2C_API.svc/";
	/**
	 * Endpoints that end in "?" expect a query string to be appended, for example UserLogin +
	 * "key=value".
	 */
	public static String UserRegistrationAPI = BASEURLAPI + "UserRegistration/JSON?";
	public static String UserActivation = BASEURLAPI + "UserActivation/JSON?";
	public static String UserLogin = BASEURLAPI + "UserLogin/JSON?";
	/**
	 * Unlike the query-style endpoints, this one and ScanCard, UpdateUserContactImage and
	 * UpdateContactPost have no trailing "?", so parameters are not meant to be appended to the
	 * URL.
	 */
	public static String UpdateUserImage = BASEURLAPI + "UpdateUserImage/JSON";
	public static String UpdateUserContactImage = BASEURLAPI + "UploadContactImage/JSON";
	public static String ScanCard = BASEURLAPI + "ScanCard/JSON";
	public static String GetUserBusinessImage = BASEURLAPI + "getUserBusinessCardImages/JSON?";
	/**
	 * Produces the same URL as DeleteUserProfileImage, so both removal calls reach one service
	 * method.
	 */
	public static String DeleteUserBusinessImage = BASEURLAPI + "removeUserImage/JSON?";
	public static String GetUserProfileImage = BASEURLAPI + "getUserProfileImages/JSON?";
	public static String GetContactImage = BASEURLAPI + "GetContactImage/JSON?";
	public static String DeleteUserProfileImage = BASEURLAPI + "removeUserImage/JSON?";
	public static String updateUserProfile = BASEURLAPI + "updateUserProfile/JSON?";
	public static String SelectUserProfile = BASEURLAPI + "SelectUserProfile/JSON?";
	public static String UpdateContactPost = BASEURLAPI + "UpdateContactPost/JSON";
	/**
	 * Stays null until some caller assigns an instance, so it must be checked before use.
	 */
	public static ImageLoader appImageLoader = null;
	/**
	 * Defaults to a single space, not an empty string, so a check for emptiness sees a value here.
	 */
	public static String UserName = " ";
	public static String sResponse,Intro_prf = "",Tagln_prf = "",Urlln_prf = "",UserNameContact = "",jobTittleProfile;
	public static String profileEdit = "none",editpage="none";
	/**
	 * These update flags hold the text "0" rather than a number, so they are compared as strings.
	 */
	public static String ProfileUpdateCheckFlag= "0";
	public static String CardUpdateCheckFlag= "0";
	public static String SocialUpdateCheckFlag= "0";
	public static String Follow_Dashboard = "none";
	public static String ContactsChanged= "none";
	public static String EventsChanged= "none";
	public static String EventAddaCardPreviewImage= "none";
	public static String fromDashboardContactList= "none";
	public static String followUplistEmpty= "none";
	public static String EventconDetailsImage= "none";
	public static String followUPList= "none";
	public static String ContactDetailsTextFlag= "0";
	public static String ContactAddNotesTextFlag = "0";
	public static String MycardTextFlag= "0";
	public static String MyprofileTextFlag= "0";
	public static String SocialTextFlag= "0";
	public static int contacts_size = 0;
	public static String sucessupload = "none";
	public static String contactIdForSettings = "none";
	public static String EventID_EcontactList = "none";
	public static String contactId,DeviceName,DeviceImei,DeviceOsVersion;
	public static String evenContactList = "none";
	public static String Event_ID, EventContactListActivity= "none", EventContactDetails= "none";
	/**
	 * Holds the text "false", separate from the boolean Addacontact_from_3options on the next
	 * line. Setting one does not change the other.
	 */
	public static String Addacontact_from_3options_events = "false";
	public static boolean Addacontact_from_3options = false;
	public static boolean followupContactList = false;
	public static String EVNT_STRT_TM_calendar = "none";
	public static String fromCalendar = "none"; 
	public static String flagfromeventcontaclist = "none";
	public static String fromMetAt = "none";
	public static String Edit_Event;
	public static String MainPhoneNo, HomePhoneNo, HomeFax, FB, Fax, Twitter, GPlus, wrkCity, wrkPostal, wrkState,
	wrkCountry, hmeCity, hmePostal, hmeState, hmeCountry,WorkFaxContact,HomeFaxContact;
	public static String MobileNo,twitterUrlText="",facebookUrlText="",linkedUrlText="";
	public static String WorkPhoneNo, WorkEmail, WorkAddress, HomeEmail, HomeAddress, DOB,Email1,Email2,Email3; 
	public static String ComapanyName,googlePlusUrlText="",selectMenu="";
	/**
	 * Every field here has an initializer, so none of them is null at startup.
	 */
	public static String transactioneId="",pkg_value="",validDate="",nn="none",fn="none",cn="none",im="none",id="none",cs="none",imageurltocheck="none";
	public static String fromEventContact,fromfollowcontacts="none";
	public static String facebookUrlText1="",linkedUrlText1="";
	public static String  googlePlusUrlText1 = "",checkDelete = "none";
	public static String  twitterUrlText1 = "",Searchflag = "none";
	public static String addimg_ContactId="0",flag_ContactId = "0",calendar_Event = "0",upload_ContactId = "none";
	public static String FBContact, GPlusContact;
	public static String Email1Contact,Email2Contact,Email3Contact;
	public static String flagfromcontaclist = "";
	public static String imageIs = "";
	public static String GalleryImageClick = "none";
	public static String wrkCityContact,wrkPostalContact,wrkStateContact,wrkCountryContact,hmeCityContact,hmePostalContact,hmeStateContact,hmeCountryContact,DOBContact;


	public static String isPurchased = "";
	public static String check_purchaseeStr = "";
	public static boolean check_purchasee = false;
	/**
	 * Starts with the text "No Active" rather than null or empty.
	 */
	public static String ActiveCode = "No Active";
	public static String myProfileFlag = "";
	public static String myCardsFlag = "";
	public static String notesFlag = "";
	public static Context contextfortimer;
	public static String TimerCounter = "none";
	public static String LoginEmail = "", LoginPasswrd = "";
	public static String yourEmail="";
	
	public static String contactListis = "0";
	
	
	/**
	 * Returns null until setEdit_Event has been called, because Edit_Event has no initializer.
	 */
	public static String getEdit_Event() {
		return Edit_Event;
	}

	public static void setEdit_Event(String edit_Event) {
		Edit_Event = edit_Event;
	}

	/**
	 * Reads a field declared further down. Static fields are initialized before any static method
	 * can run, so the declaration order does not matter.
	 */
	public static String getEvent_contact_list_EventID() {
		return Event_contact_list_EventID;
	}

	public static void setEvent_contact_list_EventID(
			String event_contact_list_EventID) {
		Event_contact_list_EventID = event_contact_list_EventID;
	}

	public static String getEvent_to_contactDetails() {
		return Event_to_contactDetails;
	}

	public static void setEvent_to_contactDetails(String event_to_contactDetails) {
		Event_to_contactDetails = event_to_contactDetails;
	}

	public static String getContactId() {
		return contactId;
	}

	public static void setContactId(String contactId) {
		Constant.contactId = contactId;
	}

	/**
	 * Both fields are only reached through the getter and setter pairs above and start as null.
	 */
	public static String Event_contact_list_EventID;
	public static String Event_to_contactDetails;

	public static String getEvent_ID() {
		return Event_ID;
	}

	public static void setEvent_ID(String event_ID) {
		Event_ID = event_ID;
	}

	/**
	 * Same value as reading the public field directly. The accessor and the field can be used
	 * interchangeably.
	 */
	public static boolean isAddacontact_from_3options() {
		return Addacontact_from_3options;
	}

	public static void setAddacontact_from_3options(
			boolean addacontact_from_3options) {
		Addacontact_from_3options = addacontact_from_3options;
	}

	/**
	 * MetatEventID is declared after this accessor and is null until it is set.
	 */
	public static String getMetatEventID() {
		return MetatEventID;
	}

	public static void setMetatEventID(String metatEventID) {
		MetatEventID = metatEventID;
	}

	public static String MetatEventID;

	public static boolean isFollowupContactList() {
		return followupContactList;
	}

	public static void setFollowupContactList(boolean followupContactList) {
		Constant.followupContactList = followupContactList;
	}
	

}
