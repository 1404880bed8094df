package com.velrirex;

/**
 * One event of a contact's "met at" list: its name, start time and id.
 */
public class CalenderGetSet {
	String eventname;
	String eventtime;
	String eventID;

	public CalenderGetSet(String eventname, String eventtime, String eventID) {
		this.eventname = eventname;
		this.eventtime = eventtime;
		this.eventID = eventID;
	}
}
