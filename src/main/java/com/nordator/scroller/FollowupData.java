/*
 * Holds one follow-up entry tied to a contact: name, company, note, two time strings, contact ID,
 * image URL, follow state and a selection flag. setName fills everything except the selection flag
 * in one call, and the getters return the values unchanged.
 */
package com.nordator.scroller;

public class FollowupData {

	public boolean follow_state;
	public void setFollow_state(boolean follow_state) {
		this.follow_state = follow_state;
	}

	public boolean isFollow_state() {
		return follow_state;
	}

	/**
	 * The time strings are stored as given, with no parsing or checking. f_state replaces any
	 * value set earlier through setFollow_state.
	 */
	public void setName(String name, String companynames, String notes,
			String a_times, String f_times, String contact_ids, String imageurls, boolean f_state) {

		this.Name = name;
		this.companyname = companynames;
		this.note = notes;
		this.a_time = a_times;
		this.f_time = f_times;
		this.contact_id = contact_ids;
		this.imageurl = imageurls;
		this.follow_state = f_state;
	}

	public String imageurl;
	public String Name;
	public String a_time;
	public String f_time;
	public String companyname;
	public String note;
	public String getImageurl() {
		return imageurl;
	}

	public String getName() {
		return Name;
	}

	public String getA_time() {
		return a_time;
	}

	public String getF_time() {
		return f_time;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getNote() {
		return note;
	}

	public String getContact_id() {
		return contact_id;
	}

	public boolean isIsSelected() {
		return IsSelected;
	}

	public void setIsSelected(boolean isSelected) {
		IsSelected = isSelected;
	}

	public String contact_id;

	/**
	 * Starts as false, and setName never touches it, so a selection stays in place after a later
	 * setName call.
	 */
	public boolean IsSelected;
}
