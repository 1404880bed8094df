/*
 * Stores contacts in one SQLite table through SQLiteOpenHelper, mapping each Contactload's six
 * strings to six TEXT columns. Writes go through addContact, updateContact, updateImg and the
 * delete methods. Reads either return Contactload objects, lists and counts, or copy a row
 * straight into static fields of Constant for other screens to pick up. Rows are looked up by the
 * contactid column, and a row whose nname is the empty string counts as pending. Some methods
 * close the database after use and others leave it open.
 */
package com.velrirex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velrirex.testing.utility.Constant;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "contactsManager";

	// Contacts table name
	private static final String TABLE_CONTACTS = "contacts";

	// Contacts Table Columns names
	private static final String KEY_NNAME = "nname"; 
	private static final String KEY_FNAME = "fname";
	private static final String KEY_IMGURL = "imageurl";
	private static final String KEY_CMPNAME = "companyname";
	private static final String KEY_CNTCTID = "contactid";
	private static final String KEY_CS = "cs";
	/**
	 * Passes version 1 to the helper, so onCreate runs when the database file does not exist yet,
	 * and onUpgrade runs only after this number is raised.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) { 
		// There is no primary key or unique constraint, so the same contactid can be inserted more
		// than once; the column order here fixes the indices 0 to 5 that the SELECT * readers use.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
				+ KEY_NNAME + " TEXT," + KEY_FNAME + " TEXT,"
				+ KEY_IMGURL + " TEXT,"+ KEY_CMPNAME + " TEXT,"+ KEY_CNTCTID + " TEXT,"+ KEY_CS + " TEXT"+")";
		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);

		// Create tables again
		onCreate(db);
	}

	/**
	 * All CRUD(Create, Read, Update, Delete) Operations
	 */

	// Adding new contact
	public void addContact(Contactload contact) {
		// Inserts a new row on every call, even if the contactid already exists, and closes the
		// database afterwards.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NNAME, contact.get_nickname()); // Contact Name
		values.put(KEY_FNAME, contact.get_fullname()); // Full Name
		values.put(KEY_IMGURL, contact.get_imageUrl());
		values.put(KEY_CMPNAME, contact.get_compname());
		values.put(KEY_CNTCTID, contact.get_contid());
		values.put(KEY_CS, contact.get_cs());
		// Inserting Row
		db.insert(TABLE_CONTACTS, null, values);
		db.close(); // Closing database connection
	}

	// Getting single contact
	public Contactload getContact(String id) {
		// Expects at least one row with this contactid; when several exist, moveToFirst picks the
		// first one SQLite returns.
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_NNAME,
				KEY_FNAME, KEY_IMGURL,KEY_CMPNAME,KEY_CNTCTID,KEY_CS }, KEY_CNTCTID + "=?",
				new String[] { id }, null, null, null, null);

		if (cursor != null) 
		{cursor.moveToFirst(); }

		Contactload contact = new Contactload(
			cursor.getString(0), cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
		contact.set_nickname(cursor.getString(0));
		contact.set_fullname(cursor.getString(1));
		contact.set_imageUrl(cursor.getString(2));
		contact.set_compname(cursor.getString(3));
		contact.set_contid(cursor.getString(4));
		contact.set_cs(cursor.getString(5));
		cursor.close();
		// return contact
		return contact;
	}
	
	//adding the contact details to global variables
	public void getContact2constants(String id) {
        // Copies the first row matching id into Constant fields instead of returning it; with no
        // match, Constant keeps its earlier values.
        SQLiteDatabase db = this.getReadableDatabase();
     
        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_NNAME,
                KEY_FNAME, KEY_IMGURL,KEY_CMPNAME,KEY_CNTCTID,KEY_CS }, KEY_CNTCTID + " = ?",
                new String[] { id }, null, null, null, null);
        if (cursor.moveToFirst()) {
       
        // getString gives null for a NULL column, and String.valueOf turns it into the four-letter
        // text "null" rather than leaving the field null.
        Constant.nn =String.valueOf(cursor.getString(0));
        Constant.fn =String.valueOf(cursor.getString(1));
        Constant.im =String.valueOf(cursor.getString(2));
        Constant.cn =String.valueOf(cursor.getString(3));
        Constant.id =String.valueOf(cursor.getString(4));
        Constant.cs =String.valueOf(cursor.getString(5));
        }
        cursor.close();
        
    }

	// Getting All Contacts
	public List<Contactload> getAllContacts() {
		// Returns an empty list when the table has no rows; each Contactload comes back with id 0
		// because no id column is read.
		List<Contactload> contactList = new ArrayList<Contactload>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;

		SQLiteDatabase db = this.getWritableDatabase();
		// SELECT * yields columns in the onCreate order, which is why indices 0 to 5 map to
		// nickname through cs.
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Contactload contact = new Contactload();
				contact.set_nickname(cursor.getString(0));
				contact.set_fullname(cursor.getString(1));
				contact.set_imageUrl(cursor.getString(2));
				contact.set_compname(cursor.getString(3));
				contact.set_contid(cursor.getString(4));
				contact.set_cs(cursor.getString(5));
				
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// return contact list
		return contactList;
	}

	// Updating single contact
	public int updateContact(Contactload contact) {
		// Overwrites all six columns, including contactid with its own value, on every row whose
		// contactid matches; the return is the number of rows changed, or 0 when none match.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NNAME, contact.get_nickname());
		values.put(KEY_FNAME, contact.get_fullname());
		values.put(KEY_IMGURL, contact.get_imageUrl());
		values.put(KEY_CMPNAME, contact.get_compname());
		values.put(KEY_CNTCTID, contact.get_contid());
		values.put(KEY_CS, contact.get_cs());
		
		// updating row
		return db.update(TABLE_CONTACTS, values, KEY_CNTCTID + " = ?",
				new String[] { String.valueOf(contact.get_contid()) });
	}
	
	// updating single contact image
	public void updateImg(String url, String contid) {
		// Changes only the imageurl column of matching rows and leaves the other five as they
		// were.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_IMGURL, url);

		// updating row
		db.update(TABLE_CONTACTS, values, KEY_CNTCTID + " = ?",
				new String[] { String.valueOf(contid) });
		db.close(); // Closing database connection
	}
	//Getting the Image Url
	public void getImgurl(String contid) {
        // Publishes the image URL of the first matching row in Constant.imageurltocheck; when
        // nothing matches, the field keeps its previous value.
        SQLiteDatabase db = this.getReadableDatabase();
     
        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_IMGURL }, 
                KEY_CNTCTID + " = ?",new String[] { contid }, null, null, null, null);
        if (cursor.moveToFirst())
        {
            Constant.imageurltocheck =cursor.getString(0);
        }
        cursor.close();
        
    }
	
	// Getting pending contacts
		public List<String> getpendingContacts() {
			// Collects the contactid of each row whose nname is exactly the empty string; a NULL
			// nname does not satisfy = '' in SQL, so such rows are not counted as pending here.
			List<String> pendingList = new ArrayList<String>();
			// Select All Query
			String selectQuery = "SELECT contactid FROM " + TABLE_CONTACTS+" WHERE "
					+ KEY_NNAME + " =\'\'";
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					String pendingcontact=cursor.getString(0);
					// Adding contact to list
					pendingList.add(pendingcontact);
				} while (cursor.moveToNext());
			}
			cursor.close();
			
			return pendingList;
		}
		
		// Deleting all contacts
		public void deleteAllContact() {
			// Removes every row but keeps the table, unlike onUpgrade, which drops the table and
			// recreates it.
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete(TABLE_CONTACTS,null, null);
			db.close();
		}
			
	// Deleting single contact
	public void deleteContact(String contactid) {
		// Deletes every row carrying this contactid, so duplicates inserted by addContact are
		// removed together.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_CONTACTS, KEY_CNTCTID + " = ?",
				new String[] { String.valueOf(contactid) });
		db.close();
	}

	// Counting rows with the given contact id
	public int getFindContact(String contid) {
		// Counts rows with this contactid: for example, after addContact runs twice with id "7",
		// this returns 2, and it returns 0 for an unused id.
		String countQuery = "SELECT  * FROM " + TABLE_CONTACTS+ " WHERE " + KEY_CNTCTID + " =?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(contid) });
		int cntcts= cursor.getCount();
		cursor.close();
		// return count
		return cntcts;
	}
	// Getting contacts count
	public int getContactsCount() {
		String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cntcts= cursor.getCount();
		cursor.close();
		// return count
		return cntcts;
	}

	// Getting pending contacts count
	public int getPendingContactsCount() {
		// Uses the same empty-nname condition as getpendingContacts, so the result equals the size
		// of that list.
		String countQuery = "SELECT contactid FROM " + TABLE_CONTACTS+" WHERE "
				+ KEY_NNAME + " =\'\'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int pendingcontacts = cursor.getCount();
		cursor.close();
		// return count
		return pendingcontacts;
	}

}
