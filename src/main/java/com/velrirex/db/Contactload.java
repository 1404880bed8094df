/*
 * Plain holder for one contact row: six strings set by the six-argument constructor or by setters,
 * plus an int id. DatabaseHandler writes these strings to its contacts table and reads them back
 * in the same order: nickname, full name, image URL, company, contact id, cs.
 */
package com.velrirex.db;

public class Contactload {

	/**
	 * Neither constructor sets this, and DatabaseHandler never stores or reads it, so objects it
	 * builds keep the default 0.
	 */
	int _id;
	String _nickname;
	String _fullname;
	String _imageUrl;
	String _compname;
	String _contid;
	String _cs;
	// Empty constructor
	public Contactload(){

	}
	// constructor
	public Contactload(String nname,String fname,String img,String comp,String contid,String cs){
		this._nickname = nname;
		this._fullname = fname;
		this._imageUrl=img;
		this._compname=comp;
		this._contid=contid;
		this._cs=cs;
	}

	// getting ID


	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String get_nickname() {
		return _nickname;
	}
	public void set_nickname(String _nickname) {
		this._nickname = _nickname;
	}
	public String get_fullname() {
		return _fullname;
	}
	public void set_fullname(String _fullname) {
		this._fullname = _fullname;
	}
	public String get_imageUrl() {
		return _imageUrl;
	}
	public void set_imageUrl(String _imageUrl) {
		this._imageUrl = _imageUrl;
	}
	public String get_compname() {
		return _compname;
	}
	public void set_compname(String _compname) {
		this._compname = _compname;
	}
	public String get_contid() {
		return _contid;
	}
	public void set_contid(String _contid) {
		this._contid = _contid;
	}
	public String get_cs() {
		return _cs;
	}
	public void set_cs(String _cs) {
		this._cs = _cs;
	}

	
}
