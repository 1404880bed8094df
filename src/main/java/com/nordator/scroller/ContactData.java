/*
 * Holds one contact's details as plain string fields, most of them public, plus a selection flag.
 * A single setName call fills the name, ID, main number, photo, home mail, company, four phone
 * values, two email values and job title in one step. The other public fields are set only by
 * assigning them directly. Getters return what was stored, and any String field that was never
 * assigned stays null.
 */
package com.nordator.scroller;

public class ContactData {

	public String Name;
	public String imgdata;
	public String DOB;
	public String Companyname;
	public String ID;
	public String Main;
	/**
	 * Private, so within this class setName is the only way to fill it and getPhoto the only way
	 * to read it.
	 */
	private String Photo;
	public String Url;
	public String Photourl;

	public String Work;
	public String Home;
	public String Mobile;
	public String Workemail;
	public String Homeemail;
	public String HomeMail;
	public String workstate;
	public String Homepostal;
	public String Workfax;
	public String Homefax;
	public String workcity;
	public String workcountry;
	public String workpostal;
	public String Homestate;
	public String Homecountry;
	public String Workaddress;
	public String Homeaddress;
	public String Addresscity;

	public String Email1;
	public String Email2;
	public String Email3;
	public String Email;

	public String getJobTittle() {
		return JobTittle;
	}

	public void setJobTittle(String jobTittle) {
		JobTittle = jobTittle;
	}

	public String getEmail_home() {
		return email_home;
	}

	public String getEmail_work() {
		return email_work;
	}

	public String getEmail_other() {
		return email_other;
	}

	public String getPhone_main() {
		return phone_main;
	}

	public String getName() {
		return Name;
	}

	public String getPhone_home() {
		return phone_home;
	}

	public String getPhone_work() {
		return phone_work;
	}

	public String getPhone_mobile() {
		return phone_mobile;
	}

	public String getCompanyname() {
		return Companyname;
	}

	/**
	 * All arguments are Strings, so their order matters. phoneNo goes to Main while P_main goes to
	 * phone_main, which keeps the two main-number values in separate fields. A null argument
	 * leaves its field null.
	 */
	public void setName(String name, String id, String phoneNo, String photo,
			String homeMail, String Company_name, String P_home, String P_work,
			String P_mobile, String P_main, String E_home, String E_other,
			String Job_TITTLE) {

		this.Name = name;
		this.ID = id;
		this.Main = phoneNo;
		this.Photo = photo;
		this.HomeMail = homeMail;
		this.Companyname = Company_name;

		this.phone_home = P_home;
		this.phone_work = P_work;
		this.phone_mobile = P_mobile;
		this.phone_main = P_main;

		this.email_home = E_home;
		this.email_other = E_other;

		this.JobTittle = Job_TITTLE;

	}

	/**
	 * Package-private, so classes in com.nordator.scroller can read these directly as well as
	 * through the getters.
	 */
	String phone_home;
	String phone_work;
	String phone_mobile;
	String phone_main;

	String email_home;
	String email_other;
	String email_work;
	String JobTittle;

	public boolean isIsSelected() {
		return IsSelected;
	}

	public void setIsSelected(boolean isSelected) {
		IsSelected = isSelected;
	}

	/**
	 * Starts as false. Both this public field and setIsSelected can change it, and setName leaves
	 * it as it is.
	 */
	public boolean IsSelected;

	public String getID() {
		return ID;
	}

	public String getMain() {
		return Main;
	}

	public String getPhoto() {
		return Photo;
	}

	public String getHomeMail() {
		return HomeMail;
	}

}
