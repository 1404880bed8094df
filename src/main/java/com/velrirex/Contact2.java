/*
 * Holds one contact's username, an optional contact id and a selected flag, with getters and
 * setters for the id and the flag.
 */
package com.velrirex;

public class Contact2 {
	String username, conID= null;
	boolean selected=false;
 
 /**
  * Leaves conID null and selected false.
  */
 public Contact2(String usernam) {
 super();
 this.username=usernam; 
 }
 
 public Contact2(String username,String contactid, boolean selected){
	 this.username=username;
	 this.conID=contactid;
	 this.selected=selected;
 }
 public String getConID(){
	 return conID;
 }
 public void setConID(String ConID){
	 this.conID=ConID;
 }
 public boolean isSelected() {
 return selected;
 }
 
 public void setSelected(boolean selected) {
 this.selected = selected;
 }
 
 public String getUsername() {
 return username;
 }

}
