/*
 * Holds a contact id, a user name and a byte array, all set together by setName and read back by
 * three getters.
 */
package com.velrirex;

public class uploadcon 
{
	private String Contact_id, User_name;
	private byte Imgaeid[];
	public void setName(String contact_id, String user_name,byte [] imageid)
	{
		Contact_id=contact_id;
		User_name=user_name;
		Imgaeid=imageid;
	}
	
	public String getContact_id()
	{
		return Contact_id;
	}
	
	public String getUser_name()
	{
		return User_name;
	}
	
	public byte[] getImgaeid()
	{
		return Imgaeid;
	}

}
