/*
 * Plain data holder: values are only stored and returned, with no checks, parsing or defaults. An
 * unset field therefore reads as null, and the date, times, month and year stay strings in
 * whatever format the caller supplied. An object built with the empty constructor and the setters
 * is the same as one built with the full constructor. The full constructor takes its arguments in
 * the same order as the fields, so swapping two of them still compiles and goes unnoticed.
 */
package com.velrirex.db;

/**
 * One row of the events table. The thirteen String fields map, in order, to EventsDatabaseHandler's
 * columns.
 */
public class Eventload {

	/**
	 * The fields are package-private, so other code in com.velrirex.db can read or write them
	 * directly, without the accessors.
	 */
	String _eventid;
	String _userid;
	String _deviceid;
	String _eventname;
	String _location;
	String _date;
	String _starttime;
	String _endtime;
	String _description;
	String _notes;
	String _localtime;
	/**
	 * Month and year are kept separately from _date, and nothing here keeps the three consistent.
	 */
	String _month;
	String _year;
	// Empty constructor
	public Eventload(){

	}
	// constructor
	public Eventload(String eventid,String userid,String deviceid,String eventname,String location,String date,String starttime,String endtime,String description,String notes,String localtime,String month,String year){
		// Each argument is stored as given, null included.
		this._eventid = eventid;
		this._userid = userid;
		this._deviceid = deviceid;
		this._eventname = eventname;
		this._location = location;
		this._date = date;
		this._starttime = starttime;
		this._endtime = endtime;
		this._description = description;
		this._notes = notes;
		this._localtime = localtime;
		this._month = month;
		this._year = year;
	}

	public String get_eventid() {
		return _eventid;
	}
	public void set_eventid(String _eventid) {
		this._eventid = _eventid;
	}
	public String get_userid() {
		return _userid;
	}
	public void set_userid(String _userid) {
		this._userid = _userid;
	}
	public String get_deviceid() {
		return _deviceid;
	}
	public void set_deviceid(String _deviceid) {
		this._deviceid = _deviceid;
	}
	public String get_eventname() {
		return _eventname;
	}
	public void set_eventname(String _eventname) {
		this._eventname = _eventname;
	}
	public String get_location() {
		return _location;
	}
	public void set_location(String _location) {
		this._location = _location;
	}
	public String get_date() {
		return _date;
	}
	public void set_date(String _date) {
		this._date = _date;
	}
	public String get_starttime() {
		return _starttime;
	}
	public void set_starttime(String _starttime) {
		this._starttime = _starttime;
	}
	public String get_endtime() {
		return _endtime;
	}
	public void set_endtime(String _endtime) {
		this._endtime = _endtime;
	}
	public String get_description() {
		return _description;
	}
	public void set_description(String _description) {
		this._description = _description;
	}
	public String get_notes() {
		return _notes;
	}
	public void set_notes(String _notes) {
		this._notes = _notes;
	}
	public String get_localtime() {
		return _localtime;
	}
	public void set_localtime(String _localtime) {
		this._localtime = _localtime;
	}
	public String get_month() {
		return _month;
	}
	public void set_month(String _month) {
		this._month = _month;
	}
	public String get_year() {
		return _year;
	}
	public void set_year(String _year) {
		this._year = _year;
	}
}
