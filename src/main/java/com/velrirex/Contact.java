package com.velrirex;

/**
 * One event row of the calendar lists. name holds "event name$start time"; the row shows the
 * location and the image, and a tap goes by the event id.
 */
public class Contact {
	int image;
	String name;
	String eventid;
	String location;
	String starttime;

	public Contact(int image, String name, String eventid, String location, String starttime) {
		this.image = image;
		this.name = name;
		this.eventid = eventid;
		this.location = location;
		this.starttime = starttime;
	}

	public String getEventid() {
		return eventid;
	}
}
