/*
 * Wraps the app's web-service calls. Each public call builds a request (a JSONObject sent through
 * Methods.PostMethod, a query string sent through Methods.GetMethod, or a multipart JPEG posted
 * with Apache HttpClient), reads the reply body and unpacks the named result array into static
 * fields or item lists. Callers check the returned boolean or id, then read the details from the
 * public static fields the call leaves behind, such as Login_UserId, ContactId, ImageURLArray or
 * the follow-up lists. Every field is static and shared, including the parsed jsonobject and the
 * result flags, so two calls running at once overwrite each other's values.
 */
package com.velrirex.testing.utility;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.lanrorix.addaCard.AddaCardPreviewImage;
import com.lanrorix.contactcamera.ContactGalleryView;
import com.lanrorix.contactcamera.ContactPreviewImage;
import com.lanrorix.scancard.ScanPreviewImage;
import com.velrirex.testing.items.ActivationItems;
import com.velrirex.testing.items.ContactImageUploadItems;
import com.velrirex.testing.items.GetUserBusinessImageItems;
import com.velrirex.testing.items.LoginItems;
import com.velrirex.testing.items.RegistrationItems;
import com.velrirex.testing.items.UserImageUploadItems;
import com.velrirex.testing.items.getcurentEvent;
import com.velrirex.testing.items.selectfollowup;
import com.velrirex.testing.methods.Methods;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static and is used as ClassName.member. Results pass
 * between calls and screens through these static fields.
 */
public class APICalling {
	
	/**
	 * Result lists filled by the parsing helpers below. Those that start null must be assigned a
	 * list before the helpers can add to them.
	 */
	public static ArrayList<RegistrationItems> registrationitems = null;
	/**
	 * Filled by ActivationCodeAPIcCalling. While it is still null, each parsed item is dropped.
	 */
	public static ArrayList<ActivationItems> activationitesm = null;
	/**
	 * Filled by deletefollow with one entry per element of the DeleteFollowupJSONResult array.
	 */
	public static ArrayList<deletefollow> deletefollow_2 = null;
	/**
	 * Filled by selectfollow. Entries from earlier calls stay in the list because nothing here
	 * clears it.
	 */
	public static ArrayList<selectfollowup> followitem = null;
	/**
	 * Filled by selectEvent through the getcurentEvent overload of addObjectToListDeal2.
	 */
	public static ArrayList<getcurentEvent> followitem1 = null;
	/**
	 * Created at class load, so appends to it cannot fail. It grows with every entry parsed by
	 * UserImageUpload and ImageUploadresponce, and no method here clears it.
	 */
	private static ArrayList<UserImageUploadItems> userimageupload = new ArrayList<UserImageUploadItems>();
	/**
	 * Created at class load. It collects the entries parsed by ContactImageUploadresponce across
	 * calls.
	 */
	private static ArrayList<ContactImageUploadItems> contactuserimageupload= new ArrayList<ContactImageUploadItems>();
	public static ArrayList<GetUserBusinessImageItems> getuserbusinessimage = null;
	public static ArrayList<LoginItems> loginitem = null;
	/**
	 * Root object of the last parsed reply. Every call overwrites it, so it is only meaningful
	 * right after the call that set it.
	 */
	private static JSONObject jsonobject = null;
	/**
	 * methodresult is the return value shared by login, activation, registration,
	 * delete-follow-up, select-follow-up and event calls. getuserimageresult serves only
	 * GetUserBusinessImage.
	 */
	private static boolean methodresult,getuserimageresult;
	/**
	 * Return value of UserImageUpload, ImageUploadresponce and ContactImageUploadresponce.
	 */
	private static Boolean Uploadedresult = false;
	/**
	 * Return value of the four bitmap upload methods.
	 */
	private static boolean Imageresponse = false;
	/**
	 * Raw body text of the latest image upload, with its lines joined and no separators between
	 * them.
	 */
	private static String Result = null;
	/**
	 * Lower-case contactId is set only by ImageUploadresponce and passed on to
	 * Constant.setContactId. It is a separate field from the public ContactId below.
	 */
	static String contactId = null;
	
	/**
	 * Parallel arrays built by GetUserBusinessImage: index i of ImageURLArray and ImageIdArray
	 * describes the same reply entry.
	 */
	public static String [] ImageURLArray = null;
    public static String [] ImageIdArray = null;
    private static String [] FlagArray = null;
    /**
     * Number of entries in the last result array read by GetUserBusinessImage or
     * ContactImageUploadresponce, whichever ran last.
     */
    public static int length;

    /**
     * pkgIsValid comes from login, isPKGValid from the contact and add-a-card uploads, and
     * isPKGValidScanCard from the scan-card upload.
     */
    public static boolean pkgIsValid, isPKGValidScanCard , isPKGValid;
    /**
     * IsError is written by the contact and add-a-card uploads and by ImageUploadresponce.
     * Scan-card uploads write IsErrorScanCard instead.
     */
    private static boolean IsError , IsErrorScanCard;
    /**
     * Message and PKGMessage are shared by the contact uploads and ImageUploadresponce. pkgMessage
     * is filled by login, and the ScanCard variants by the scan upload.
     */
    public static String Message,pkgMessage,MessageScanCard,PKGMessage,PKGMessageScanCard;
    /**
     * ContactId is set by the contact, add-a-card and scan-card uploads. ImageId holds the
     * "~"-joined id string that GetUserBusinessImage builds.
     */
    public static String ContactId=null,ImageId=null;
    /**
     * Filled from the last entry of the login reply. They are valid only after LoginAPIcCalling
     * returned true.
     */
    public static String Login_UserId, Login_Message;
    public static boolean Login_IsError;
	/**
	 * Accumulators for GetUserBusinessImage. Inside the upload methods, the parameter named Flag
	 * hides this field.
	 */
	private static String Flag,ImageURL = null;
	/**
	 * Posts the email and password together with the stored device id, model and OS version.
	 * Returns true whenever the post succeeds and the body parses as JSON, even if the result
	 * array is absent. The server's own verdict lands in Login_IsError and Login_Message, and the
	 * package state in pkgIsValid and pkgMessage.
	 */
	public static boolean LoginAPIcCalling(String email, String password) {
		JSONObject j= new JSONObject();
		try{
			j.put("USR_EMAIL", email);
			j.put("PASSWORD", password);
			j.put("DEVICE_ID", SessionStore.getSessionDeviceId(Constant.context));
			j.put("DEVICE_MODEL", Constant.DeviceName);
			j.put("OS_VERSION", Constant.DeviceOsVersion); 
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url=Constant.BASEURLAPI+"UserLoginPost/JSON";	
		// After a true return, the POST reply body is read from Methods.result. The GET calls
		// below read Methods.sResponse instead.
		if (Methods.PostMethod(url,j)) {
		
			try {
				jsonobject = new JSONObject(Methods.result);
				if (jsonobject != null) {
	
					try {
						// A missing array or key throws into the silent catch below. Fields
						// already assigned keep their new values, and the rest keep those of an
						// earlier login.
						JSONArray loginresponseArray = jsonobject.getJSONArray("UserLoginPostJSONResult");
							// With several entries, each one overwrites the same fields, so the
							// last entry wins.
							for (int i = 0; i < loginresponseArray.length(); i++) {
								JSONObject loginresponsejsonobject = loginresponseArray.getJSONObject(i);
								if (loginresponsejsonobject != null) {
									Login_IsError = loginresponsejsonobject.getBoolean("isError");
									Login_Message = loginresponsejsonobject.getString("message");
									Login_UserId = loginresponsejsonobject.getString("UserId");
									pkgIsValid=loginresponsejsonobject.getBoolean("isPKGValid");
									pkgMessage=loginresponsejsonobject.getString("PKGMessage");
								}
							}
	
						} catch (Exception exception) {
						}
					}
					// Reached once the body is valid JSON, whether or not any entry was read.
					methodresult=true;
	
				} catch (JSONException e1) {
					methodresult=false;
				}
			} else {
				methodresult=false;
			}		
			return methodresult;
		
	}
	
	/** The contact fields UpdateContactPost takes: the names GetContact returns. */
	public static final String[] ContactFields = { "USR_NAM", "USR_CMPNY_NM", "USR_URL", "CNTCT_JOB_TITLE", "USR_DOB",
			"USR_EML_ID", "USR_EML2", "USR_EML3", "USR_HOME_ADDR", "USR_HOME_ADDR_CITY", "USR_HOME_ADDR_COUNTRY",
			"USR_HOME_ADDR_POSTAL", "USR_HOME_ADDR_STATE", "USR_HOME_FAX", "USR_WRK_FAX", "USR_HOME_PH", "USR_WRK_PH",
			"USR_MAIN_PH", "USR_MOB_PH", "USR_WRK_ADDR", "USR_WRK_ADDR_CITY", "USR_WRK_ADDR_COUNTRY",
			"USR_WRK_ADDR_POSTAL", "USR_WRK_ADDR_STATE", "FB_FL", "GPLUS_FL", "LNKD_FL", "TWTR_FL" };
	public static boolean UpdateContact_IsError, UpdateContact_isPKGValid;
	public static String UpdateContact_Message, UpdateContact_PKGMessage;

	/**
	 * Saves a contact's typed fields (keys of ContactFields; a missing one is sent as "") for the
	 * user. ContactId "" or "0" creates a contact, another id replaces that contact's fields.
	 * Returns the id of the saved contact, or null when the call failed or the server said isError
	 * (UpdateContact_Message says why). A saved contact can still come with UpdateContact_isPKGValid
	 * false: the user's package has run out (UpdateContact_PKGMessage). Blocking: call it off the
	 * main thread.
	 */
	public static String UpdateContactPost(String UserID, String ContactId, JSONObject fields) {
		// These defaults are set first, so a failed post or an unreadable reply returns null with
		// isError true and the "Please try again" message.
		UpdateContact_IsError = true;
		UpdateContact_isPKGValid = true;
		UpdateContact_Message = "Please try again";
		UpdateContact_PKGMessage = "";
		String savedId = null;
		JSONObject j = new JSONObject();
		try {
			j.put("USR_ID", UserID);
			j.put("CNTCT_ID", ContactId);
			// Only the keys listed in ContactFields are sent. Any other key in fields is ignored,
			// and fields must not be null, because a NullPointerException here is not caught.
			for (String key : ContactFields) {
				j.put(key, fields.has(key) ? fields.getString(key) : "");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (Methods.PostMethod(Constant.UpdateContactPost, j)) {
			try {
				// Unlike the other calls, this reply is a single object rather than an array of
				// entries.
				JSONObject result = new JSONObject(Methods.result).getJSONObject("UpdateContactPostJSONResult");
				UpdateContact_IsError = result.getBoolean("isError");
				UpdateContact_Message = result.getString("message");
				UpdateContact_isPKGValid = result.getBoolean("isPKGValid");
				UpdateContact_PKGMessage = result.getString("PKGMessage");
				// contactId is read last. If it is missing, the JSONException leaves savedId null
				// even though the flags already show success.
				if (!UpdateContact_IsError) {
					savedId = result.getString("contactId");
				}
			} catch (JSONException e) {
			}
		}
		return savedId;
	}

	/**
	 * Same flow as login, with the activation code added. Each reply entry becomes an
	 * ActivationItems in activationitesm, which must already be a list. Returns true once the post
	 * succeeds and the body is JSON.
	 */
	public static Boolean ActivationCodeAPIcCalling(String email,String password,String activeCode)   
    {
                JSONObject j= new JSONObject();
                try {
                                j.put("USR_EMAIL", email);
                                j.put("PASSWORD", password);
                                j.put("ACTCODE", activeCode);
                                j.put("DEVICE_ID", SessionStore.getSessionDeviceId(Constant.context));
                                j.put("DEVICE_MODEL", Constant.DeviceName);
                                j.put("OS_VERSION", Constant.DeviceOsVersion); 
                } catch (JSONException e1) {
                                e1.printStackTrace();
                }
                String url=Constant.BASEURLAPI+"UserActivationPost/JSON";
               
                if (Methods.PostMethod(url,j)) {

                                try {
                                    jsonobject = new JSONObject(Methods.result);
                                    if (jsonobject != null) {

                                                    try {
                                                                    JSONArray ActiveresponseArray = jsonobject.getJSONArray("UserActivationPostJSONResult");
                                                                    for (int i = 0; i < ActiveresponseArray.length(); i++) {
                                                                                    JSONObject Activeresponsejsonobject = ActiveresponseArray.getJSONObject(i);
                                                                                    if (Activeresponsejsonobject != null) {
                                                                                                    ActivationItems activeitems = new ActivationItems(Activeresponsejsonobject);
                                                                                                    addObjectToActivation(activeitems);
                                                                                    }
                                                                    }
                                                                    
                                                    } catch (Exception exception) {
                                                    }
                                    }
                                    methodresult=true;

                                } catch (JSONException e1) {
                                }
                } else {
                                methodresult=false;
                }               
                return methodresult;

    }
	/**
	 * Appends the item to activationitesm. If the list is still null, the for-each throws and the
	 * catch drops the item without any trace.
	 */
	private static void addObjectToActivation(ActivationItems activeitems) {
		try {
			for (ActivationItems listdeal : activationitesm) {
				if (ActivationItems.getIsError() != ActivationItems.getIsError()) {
					break;
				}
			}
			activationitesm.add(activeitems);
		} catch (Exception exception) {
}
	}
	/**
	 * Deletes one follow-up with a GET. Both ids go into the query unencoded, so they must already
	 * be URL-safe, such as plain numbers. Each reply entry is added to deletefollow_2.
	 */
	public static Boolean deletefollow(String followID,String userID)   
    {
                
                String url=Constant.BASEURLAPI+"DeleteFollowup/JSON?FLLWUP_ID="+followID+"&USR_ID="+userID;
               
                if (Methods.GetMethod(url)) {

                                try {
                                    jsonobject = new JSONObject(Methods.sResponse);
                                    if (jsonobject != null) {

                                                    try {
                                                                    JSONArray responseArray = jsonobject.getJSONArray("DeleteFollowupJSONResult");
                                                                    for (int i = 0; i < responseArray.length(); i++) {
                                                                                    JSONObject responsejsonobject = responseArray.getJSONObject(i);
                                                                                    if (responsejsonobject != null) {
                                                                                            deletefollow item = new  deletefollow(responsejsonobject);
                                                                                                    addObjectToListDeal2(item);
                                                                                    }
                                                                    }
                                                                    
                                                    } catch (Exception exception) {
                                                    }
                                    }
                                    methodresult=true;

                                } catch (JSONException e1) {
                                }
                } else {
                                methodresult=false;
                }               
                return methodresult;

    }
    
    /**
     * Appends to deletefollow_2. If that list is null, the exception is swallowed and the item is
     * lost.
     */
    private static void addObjectToListDeal2(deletefollow item) {
                try {
                                for (deletefollow listdeal : deletefollow_2) {
                                                if (deletefollow.getIsError() != deletefollow.getIsError()) {
                                                               break;
                                                }
                                }
                                deletefollow_2.add(item);
                } catch (Exception exception) {
                }
}
    
    /**
     * Fetches the user's follow-ups by GET and appends each reply entry to followitem. Earlier
     * entries stay in the list, so callers clear or replace it first if they want only this reply.
     */
    public static Boolean selectfollow(String userid)  
    {
                
                String url=Constant.BASEURLAPI+"SelectFollowupByUserId/JSON?USR_ID="+userid;
               
                if (Methods.GetMethod(url)) {

                                try {
                                    jsonobject = new JSONObject(Methods.sResponse);
                                    if (jsonobject != null) {

                                                    try {
                                                                    JSONArray responseArray = jsonobject.getJSONArray("SelectFollowupByUserIdJSONResult");
                                                                    for (int i = 0; i < responseArray.length(); i++) {
                                                                                    JSONObject responsejsonobject = responseArray.getJSONObject(i);
                                                                                    if (responsejsonobject != null) {
                                                                                            selectfollowup item = new  selectfollowup(responsejsonobject);
                                                                                                    addObjectToListDeal1(item);
                                                                                    }
                                                                    }
                                                                    
                                                    } catch (Exception exception) {
                                                    }
                                    }
                                    methodresult=true;

                                } catch (JSONException e1) {
                                }
                } else {
                                methodresult=false;
                }               
                return methodresult;

    }
    
    /**
     * Appends to followitem, silently dropping the item while the list is null.
     */
    private static void addObjectToListDeal1(selectfollowup item) {
                try {
                                for (selectfollowup listdeal : followitem) {
                                                if (selectfollowup.getIsError() != selectfollowup.getIsError()) {
                                                               break;
                                                }
                                }
                                followitem.add(item);
                } catch (Exception exception) {
                }
}
    
    /**
     * Fetches the user's events for a given time with a GET, and appends each reply entry to
     * followitem1.
     */
    public static Boolean selectEvent(String userid,String curTime)   
    {
               
                // Only curTime is encoded, using the platform default charset: "10:30 AM" becomes
                // "10%3A30+AM". userid is inserted as given.
                String url=Constant.BASEURLAPI+"SelectEventByTime/JSON?USR_ID="+userid+"&CurrentTime="+URLEncoder.encode(curTime);
               
                if (Methods.GetMethod(url)) {

                                try {
                                    jsonobject = new JSONObject(Methods.sResponse);
                                    if (jsonobject != null) {

                                                    try {
                                                                    JSONArray responseArray = jsonobject.getJSONArray("SelectEventByTimeJSONResult");
                                                                    for (int i = 0; i < responseArray.length(); i++) {
                                                                                    JSONObject responsejsonobject = responseArray.getJSONObject(i);
                                                                                    if (responsejsonobject != null) {
                                                                                        getcurentEvent item = new  getcurentEvent(responsejsonobject);
                                                                                                    // Java picks the getcurentEvent overload here from
                                                                                                    // the item's type, so events go to followitem1, not
                                                                                                    // deletefollow_2.
                                                                                                    addObjectToListDeal2(item);
                                                                                    }
                                                                    }
                                                                    
                                                    } catch (Exception exception) {
                                                    }
                                    }
                                    methodresult=true;

                                } catch (JSONException e1) {
                                }
                } else {
                                methodresult=false;
                }               
                return methodresult;

    }
    

    
   /**
    * Appends to followitem1. A null list makes the loop throw, and the catch discards the item.
    */
   private static void addObjectToListDeal2(getcurentEvent item) {
                try {
                                for (getcurentEvent listdeal : followitem1) {
                                                if (getcurentEvent.isIsError() != getcurentEvent.isIsError()) {
                                                               break;
                                                }
                                }
                                followitem1.add(item);
                } catch (Exception exception) {
                }
}
	
	

	/**
	 * Posts email, password and confirmation exactly as given, so any match check on the passwords
	 * is left to the server. Each reply entry becomes a RegistrationItems in registrationitems,
	 * which must already be a list.
	 */
	public static Boolean RegistrationAPICalling(String email,String password,String confirmpass)
	{			
					JSONObject j= new JSONObject();
					try {
									j.put("USR_EMAIL", email);
									j.put("PASSWORD", password);
									j.put("CONFIRM_PASSWORD", confirmpass);
									j.put("DEVICE_ID", SessionStore.getSessionDeviceId(Constant.context));
									j.put("DEVICE_MODEL", Constant.DeviceName);
									j.put("OS_VERSION", Constant.DeviceOsVersion); 
					} catch (JSONException e1) {
									e1.printStackTrace();
					}
						String url=Constant.BASEURLAPI+"UserRegistrationPost/JSON";
						if (Methods.PostMethod(url,j)) {

										try {
												jsonobject = new JSONObject(Methods.result);
												if (jsonobject != null) {

														try {
																JSONArray responseArray = jsonobject.getJSONArray("UserRegistrationPostJSONResult");
																for (int i = 0; i < responseArray.length(); i++) {
																		JSONObject responsejsonobject = responseArray.getJSONObject(i);
																		if (responsejsonobject != null) {
																				RegistrationItems item = new  RegistrationItems(responsejsonobject);
																					addObjectToListDeal(item);
																		}
														}
														
														} catch (Exception exception) {
														}
												}
												methodresult=true;

										} catch (JSONException e1) {
										}
						} else {
										methodresult=false;
						}				
						return methodresult;

	}
	/**
	 * Appends to registrationitems. While it is null, items are dropped silently.
	 */
	private static void addObjectToListDeal(RegistrationItems item) {
									try {
													for (RegistrationItems listdeal : registrationitems) {
																	if (RegistrationItems.getIsError() != RegistrationItems.getIsError()) {
																			break;
																	}
													}
													registrationitems.add(item);
									} catch (Exception exception) {
									}
}
	
	
	/**
	 * Parses a user-image upload reply passed in as text. Returns true once at least one entry is
	 * parsed; isError is not read here. For example, a reply whose array holds one entry appends
	 * one UserImageUploadItems and returns true.
	 */
	public static boolean UserImageUpload(String postResponse) {
		
		if (postResponse != null) {
			try {
				jsonobject = new JSONObject(postResponse);
				if (jsonobject != null) {

					try {
						JSONArray responseArray = jsonobject.getJSONArray("UpdateUserImageJSONResult");
							for (int i = 0; i < responseArray.length(); i++) {
								JSONObject responsejsonobject = responseArray.getJSONObject(i);
								if (responsejsonobject != null) {
									
									UserImageUploadItems item = new  UserImageUploadItems(responsejsonobject);
									ImagetoList(item);
								Uploadedresult=true;
								}
								
							}
						
						} catch (Exception exception) {
							// A missing UpdateUserImageJSONResult array or a bad entry ends here,
							// so the result is false even if earlier entries were stored.
							Uploadedresult=false;
						}
				}
						

			} catch (Exception e1) {
				Uploadedresult=false;
			}
		} else {
				Uploadedresult=false;
		}				
		return Uploadedresult;

	}
	/**
	 * Appends to userimageupload. That list exists from class load, so the add always goes
	 * through.
	 */
	private static void ImagetoList(UserImageUploadItems item) {
		try {
						for (UserImageUploadItems listdeal : userimageupload) {
										if (UserImageUploadItems.getIsError() != UserImageUploadItems.getIsError()) {
												break;
										}
						}
						userimageupload.add(item);
		} catch (Exception exception) {
		}
}


//Method For geting business card image url 
public static boolean GetUserBusinessImage(String userId)
{
				// userId is appended unencoded directly after the configured base string.
				String url = Constant.GetUserBusinessImage +"UserId="+ userId;

				if (Methods.GetMethod(url)) {
					
					try {
						jsonobject = new JSONObject(Methods.sResponse);
						if (jsonobject != null) {

							try {
								JSONArray getuserimageresponse = jsonobject.getJSONArray("getUserBusinessCardImagesJSONResult");
								// Counts the reply entries, including any null ones that the loop
								// below skips.
								length = getuserimageresponse.length();
								// The accumulators are reset, so the arrays describe only this
								// reply. An empty array leaves the arrays and Constant.Lazydata as
								// an earlier call set them, because the splits run only inside the
								// loop.
								Flag = "";
								ImageId = "";
								ImageURL = "";
									for (int i = 0; i < getuserimageresponse.length(); i++) {
										JSONObject jsonobject = getuserimageresponse.getJSONObject(i);
										if(jsonobject!=null)
										{
										// Values are collected as "~"-separated strings and split into arrays
										Flag = Flag + jsonobject.getString("flag") + "~";
										// Each value is followed by "~", so any value that itself
										// contains "~" would split into extra array elements.
										ImageId = ImageId + jsonobject.getString("imageId") + "~";
										ImageURL = ImageURL + jsonobject.getString("imageURL") + "~";
										if(ImageURL.equals("null"))
										{
											Flag = Flag.replace("null","");
											ImageId = ImageId.replace("null","");
											ImageURL = ImageURL.replace("null","");
											FlagArray = Flag.split("~");
											ImageIdArray = ImageId.split("~");
											ImageURLArray = ImageURL.split("~");
											Constant.Lazydata = ImageURLArray;
										}
										else
										{
											// The strings are re-split after every entry, so after
											// the last pass the arrays cover all entries. For
											// example, URLs "a.jpg" then "b.jpg" give ImageURL
											// "a.jpg~b.jpg~", which splits to {"a.jpg","b.jpg"}
											// because String.split drops trailing empty strings.
											FlagArray = Flag.split("~");
											ImageIdArray = ImageId.split("~");
											ImageURLArray = ImageURL.split("~");
											// Constant.Lazydata refers to the same array object as
											// ImageURLArray, not a copy.
											Constant.Lazydata = ImageURLArray;
										}
									}
								}
								
								} catch (Exception exception) {
								}
						}
						// Reached once the body is valid JSON, even if the result array was
						// missing and the arrays were left untouched.
						getuserimageresult=true;

					} catch (JSONException e1) {
						getuserimageresult=false;
					}
				} else {
				        
				        getuserimageresult=false;
				}				
				return getuserimageresult;

}
/**
 * Compresses the bitmap to JPEG and posts it as the multipart part "UpdateUserImage", with the
 * flag and user id placed unencoded in the query. ImageUploadresponce then reads the reply,
 * setting contactId, IsError and Message. Returns false on any exception, including a null bitmap.
 */
public static boolean ImageUpload(Bitmap bitmap,String UserID, String Flag)
{
	String ImageUpload = Constant.UpdateUserImage + "/NDOT/stream?filename=test1.jpg&flag="+Flag+"&userId="+UserID;
		// A new client is created on each call. The finally block shuts down its connection
		// manager, so the connection is released even when execute or parsing throws.
		HttpClient httpClient = new DefaultHttpClient();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG quality, so the payload is the largest this format
			// produces for the bitmap.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();
	         HttpPost postRequest = new HttpPost(ImageUpload);
	         ByteArrayBody bab = new ByteArrayBody(data, "test1.jpg");
	         MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	         reqEntity.addPart("UpdateUserImage", bab);
	         postRequest.setEntity(reqEntity);
	         HttpResponse response = httpClient.execute(postRequest);
	         // Reads the reply as UTF-8, line by line. The lines are concatenated with no newline,
	         // which is harmless for JSON.
	         BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
	          String sResponse;
	          StringBuilder s = new StringBuilder();
	           while ((sResponse = reader.readLine()) != null) {
	           s = s.append(sResponse);
	           }
	           Result = s.toString();
	          if (ImageUploadresponce(Result)) {
	          Imageresponse = true;  
	          }else{
	            Imageresponse = false;
	             }
	           }catch (Exception e)
	           {
	        	   Imageresponse=false;
	          
	           } finally {
	           	httpClient.getConnectionManager().shutdown();
	           }
		return Imageresponse;

		
	}

/**
 * Uploads an image for the contact in Constant.addimg_ContactId. The reply's contactId is written
 * back to Constant.addimg_ContactId and Constant.upload_ContactId, so the next upload targets that
 * same contact. The returned imgUrl is handed to ContactPreviewImage and ContactGalleryView
 * through their static fields.
 */
public static boolean ImageUploadforContact(Bitmap bitmap,String UserID, String Flag)
{
	// Cleared first, so a reply that cannot be parsed, or that lacks the array, returns false.
	Imageresponse = false;
	// Constant.addimg_ContactId is read when the call runs, so it must be set before the call.
	String ImageUpload = Constant.UpdateUserContactImage + "/NDOT/stream?USR_ID="+UserID+"&CNTCT_ID="+Constant.addimg_ContactId +"&IMG_FLG="+Flag;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();
	         HttpPost postRequest = new HttpPost(ImageUpload);
	         
	         ByteArrayBody bab = new ByteArrayBody(data, "test1.jpg");
	       
	         MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	         reqEntity.addPart("UploadContactImage", bab);
	         
	         postRequest.setEntity(reqEntity);
	         HttpResponse response = httpClient.execute(postRequest);
	         BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
	          String sResponse;
	          StringBuilder s = new StringBuilder();
	           while ((sResponse = reader.readLine()) != null) {
	           s = s.append(sResponse);
	           }
	           Result = s.toString();
	          if (Result!= null) {
	          
	          try {
  				jsonobject = new JSONObject(Result);
  				if (jsonobject != null) {

  					try {
  						// Any missing key is swallowed by the catch below. Whatever was assigned
  						// before the failing getter keeps its new value.
  						JSONArray responseArray = jsonobject.getJSONArray("UploadContactImageNDOTResult");
  						for (int i = 0; i < responseArray.length(); i++) {
  							JSONObject responsejsonobject = responseArray.getJSONObject(i);
  							if (responsejsonobject != null) {
  								ContactId = responsejsonobject.getString("contactId");
  								IsError = responsejsonobject.getBoolean("isError");
  								Message = responsejsonobject.getString("message");
  								isPKGValid = responsejsonobject.getBoolean("isPKGValid");
  								PKGMessage = responsejsonobject.getString("PKGMessage");
  								
  								
  								Constant.addimg_ContactId = ContactId;
  								Constant.upload_ContactId = ContactId;
  								ContactPreviewImage.update_imageurl = responsejsonobject.getString("imgUrl");
  								ContactGalleryView.update_imageurl = responsejsonobject.getString("imgUrl");
  								// With several entries, the last one decides the result and the
  								// published contact id and image URL.
  								Imageresponse = !IsError;
  								
							}
						}
					} catch (Exception exception) {
					}
				}
			} catch (Exception e1) {
			}
	          }else{
	            Imageresponse = false;
	             }
	           }catch (Exception e)
	           {
	        	   Imageresponse=false;
	          
	           } finally {
	           	httpClient.getConnectionManager().shutdown();
	           }
		return Imageresponse;

		
	}



/**
 * Same upload as ImageUploadforContact, but it hands the new contact id and image URL to
 * AddaCardPreviewImage instead of the contact screens. The annotation suppresses Android lint's
 * NewApi check for this method.
 */
@SuppressLint("NewApi")
public static boolean ImageUploadAddaCard(Bitmap bitmap,String UserID, String Flag)
{
	// Cleared first, so every failure path returns false.
	Imageresponse = false;
	String ImageUpload = Constant.UpdateUserContactImage + "/NDOT/stream?USR_ID="+UserID+"&CNTCT_ID="+Constant.addimg_ContactId +"&IMG_FLG="+Flag;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();
	         HttpPost postRequest = new HttpPost(ImageUpload);
	         
	         ByteArrayBody bab = new ByteArrayBody(data, "test1.jpg");
	       
	         MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	         reqEntity.addPart("UploadContactImage", bab);
	         
	         postRequest.setEntity(reqEntity);
	         HttpResponse response = httpClient.execute(postRequest);
	         BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
	          String sResponse;
	          StringBuilder s = new StringBuilder();
	           while ((sResponse = reader.readLine()) != null) {
	           s = s.append(sResponse);
	           }
	           Result = s.toString();
	          if (Result!= null) {
	          
	          try {
  				jsonobject = new JSONObject(Result);
  				if (jsonobject != null) {

  					try {
  						JSONArray responseArray = jsonobject.getJSONArray("UploadContactImageNDOTResult");
  						for (int i = 0; i < responseArray.length(); i++) {
  							JSONObject responsejsonobject = responseArray.getJSONObject(i);
  							if (responsejsonobject != null) {
  								ContactId = responsejsonobject.getString("contactId");
  								IsError = responsejsonobject.getBoolean("isError");
  								Message = responsejsonobject.getString("message");
  								isPKGValid = responsejsonobject.getBoolean("isPKGValid");
  								PKGMessage = responsejsonobject.getString("PKGMessage");
  								
  								
  								Constant.addimg_ContactId = ContactId;
  								Constant.upload_ContactId = ContactId;
  								// Published through AddaCardPreviewImage static fields, which that
  								// class reads after this returns true.
  								AddaCardPreviewImage.newcontid = ContactId;
  								AddaCardPreviewImage.newimgurl = responsejsonobject.getString("imgUrl");
  								Imageresponse = !IsError;
  								
							}
						}
					} catch (Exception exception) {
					}
				}
			} catch (Exception e1) {
			}
	          }else{
	            Imageresponse = false;
	             }
	           }catch (Exception e)
	           {
	        	   Imageresponse=false;
	          
	           } finally {
	           	httpClient.getConnectionManager().shutdown();
	           }
		return Imageresponse;

		
	}



/**
 * Posts a card photo as the multipart part "ScanCard" for the user, with no contact id or flag.
 * The reply's contact id and image URL go to ScanPreviewImage. Returns true only when the last
 * entry reports no error.
 */
public static boolean ImageUploadScanCard(Bitmap bitmap,String UserID)
{
	Imageresponse = false;
	String ImageUpload = Constant.ScanCard+"/NDOT/stream?USR_ID="+UserID;
	
		HttpClient httpClient = new DefaultHttpClient();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();
	         HttpPost postRequest = new HttpPost(ImageUpload);
	         
	         ByteArrayBody bab = new ByteArrayBody(data, "test1.jpg");
	         MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	         reqEntity.addPart("ScanCard", bab);
	         
	         postRequest.setEntity(reqEntity);
	         HttpResponse response = httpClient.execute(postRequest);
	         BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
	          String sResponse;
	          StringBuilder s = new StringBuilder();
	           while ((sResponse = reader.readLine()) != null) {
	           s = s.append(sResponse);
	           }
	           Result = s.toString();
	          if (Result!= null) {
	         
	          try {
  				jsonobject = new JSONObject(Result);
  				if (jsonobject != null) {

  					try {
  						JSONArray responseArray = jsonobject.getJSONArray("ScanCardStreamNDOTResult");
  						for (int i = 0; i < responseArray.length(); i++) {
  							JSONObject responsejsonobject = responseArray.getJSONObject(i);
  							if (responsejsonobject != null) {
  								
  								ContactId = responsejsonobject.getString("contactId");
  								
  								// These scan-specific flags keep a scan's outcome apart from the
  								// contact uploads' IsError and Message. ContactId is still shared
  								// with them.
  								IsErrorScanCard = responsejsonobject.getBoolean("isError");
  								MessageScanCard = responsejsonobject.getString("message");
  								isPKGValidScanCard = responsejsonobject.getBoolean("isPKGValid");
  								PKGMessageScanCard = responsejsonobject.getString("PKGMessage");
  								
  								
  								// Only addimg_ContactId is updated. Unlike the other two contact
  								// uploads, upload_ContactId keeps its old value.
  								Constant.addimg_ContactId = ContactId;
  								
  								ScanPreviewImage.newcontid = ContactId;
  								ScanPreviewImage.newimgurl = responsejsonobject.getString("imgUrl");
  								Imageresponse = !IsErrorScanCard;
  								
							}
						}
					} catch (Exception exception) {
					}
				}
			} catch (Exception e1) {
			}
	          
	          }else{
	            Imageresponse = false;
	             }
	           }catch (Exception e)
	           {
	        	   Imageresponse=false;
	          
	           } finally {
	           	httpClient.getConnectionManager().shutdown();
	           }
		return Imageresponse;

		
	}



/**
 * Parses the body returned by ImageUpload and records contactId, IsError and Message from each
 * entry; with several entries the last one wins, and the result is true only if it is no error.
 */
public static boolean ImageUploadresponce(String postResponse)
	{
		
		if (postResponse != null) {
			try {
				jsonobject = new JSONObject(postResponse);
				if (jsonobject != null) {

					try 
					{
						JSONArray responseArray = jsonobject.getJSONArray("UpdateUserImageJSONResult");
						for (int i = 0; i < responseArray.length(); i++) 
						{
							JSONObject responsejsonobject = responseArray.getJSONObject(i);
							if (responsejsonobject != null) {
								// getString throws if a key is missing. The catch then sets false,
								// while earlier entries stay in the list.
								contactId = responsejsonobject.getString("contactId");
								IsError = responsejsonobject.getBoolean("isError");
								
								Message = responsejsonobject.getString("message");
								
								// Hands the new contact id to Constant right after it is read,
								// before the entry is stored.
								Constant.setContactId(contactId);
								UserImageUploadItems item = new  UserImageUploadItems(responsejsonobject);
								// Appends directly, because userimageupload is created at class
								// load.
								addImagetoList(item);
								Uploadedresult=!IsError;
							}
						}
					} catch (Exception exception) {
						Uploadedresult=false;
					}
				}
			} catch (Exception e1) {
					Uploadedresult=false;
			}
		} else
		{
			Uploadedresult=false;
		}
		return Uploadedresult;
	}



/**
 * Parses a contact-image upload reply passed in as text. Returns true once at least one entry is
 * parsed; isError is not read, so callers check the stored ContactImageUploadItems. length is set
 * to the array size.
 */
public static boolean ContactImageUploadresponce(String postResponse)
{
				
				if (postResponse != null) {
								try {
												jsonobject = new JSONObject(postResponse);
												if (jsonobject != null) {

																try {
																				JSONArray responseArray = jsonobject.getJSONArray("UploadContactImageJSONResult");
																				length = responseArray.length();
																					for (int i = 0; i < responseArray.length(); i++) {
																						JSONObject responsejsonobject = responseArray.getJSONObject(i);
																						if (responsejsonobject != null) {
																								
																								ContactImageUploadItems item = new  ContactImageUploadItems(responsejsonobject);
																								contactaddImagetoList(item);
																					        Uploadedresult=true;
																					       
																						}
																						
																					}
																				
																				} catch (Exception exception) {
																					// A missing array or a bad entry returns false,
																					// though entries parsed before it stay in
																					// contactuserimageupload.
																					Uploadedresult=false;
																				}
																		}
																				

												} catch (Exception e1) {
													Uploadedresult=false;
												}
								} else {
												Uploadedresult=false;
								}				
								return Uploadedresult;

}
/**
 * Plain append to userimageupload with no checks. Any exception is only printed.
 */
private static void addImagetoList(UserImageUploadItems item) {
        try {
        	        userimageupload.add(item);                  
        } catch (Exception exception) 
        {
        	exception.printStackTrace();
        }
	
	
}
/**
 * Plain append to contactuserimageupload, the list ContactImageUploadresponce fills. Any exception
 * is only printed.
 */
private static void contactaddImagetoList( ContactImageUploadItems item) 
{
	try {
		contactuserimageupload.add(item);                  
} catch (Exception exception) 
{
	exception.printStackTrace();
}


}

}
