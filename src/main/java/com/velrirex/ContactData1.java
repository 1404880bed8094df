/*
 * Stores one ID string; setName is the setter that writes it.
 */
package com.velrirex;

public class ContactData1 {
	 private String  ID ;
	public void setName(String id){
		this.ID=id;
	}
	public String getID(){
		return ID;
	}

}
