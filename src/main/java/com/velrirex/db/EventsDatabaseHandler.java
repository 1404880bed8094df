/*
 * Keeps calendar events in one SQLite table on the device through Android's SQLiteOpenHelper,
 * which creates the table on first open and drops and recreates it when the version rises. The two
 * insert methods take timestamps written as "M/D/YYYY time AM/PM" and pad month and day to two
 * digits through monthchanged and daychanged. They store the result as text, alongside a padded
 * month column and a year column. Readers rebuild Eventload objects by column position, so the
 * column order in onCreate and the indexes 0 to 12 in every reader must stay in step. Every method
 * opens its own database handle, and the methods that write close it before returning.
 */
package com.velrirex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/*
 * This holds the database of Events Manager
 */
public class EventsDatabaseHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "eventsManager";
 
    // Events table name
    private static final String TABLE_EVENTS = "events";
 
    // Events table column names
    private static final String EVENT_ID = "eventid";
    /**
     * Together with EVENT_ID this column is what deleteEvent, getEvent and updateNotes match on.
     * The table declares no key, so nothing stops two rows from sharing both values.
     */
    private static final String USER_ID = "userid";
    private static final String DEVICE_ID = "deviceid";
    private static final String KEY_ENAME = "eventname";
    private static final String KEY_LCTN = "location";
    /**
     * The date, start, end and local time columns are declared datetime but receive text such as
     * "03/07/2024 9:05 PM". SQLite gives datetime NUMERIC affinity, and such text is not a number,
     * so it stays text and is compared and sorted as a string.
     */
    private static final String KEY_DT = "date";
    private static final String KEY_STRT_TM = "starttime";
    private static final String KEY_END_TM = "endtime";
    private static final String KEY_DESC = "description";
    private static final String KEY_NOTS = "notes";
    private static final String KEY_LCL_TS = "localtime";
    /**
     * Month is stored as two digits, "01" to "12", so that getEventsByMonth, which pads its int
     * argument the same way, can match it by plain string equality. Year is stored exactly as
     * given.
     */
    private static final String KEY_MONTH= "month";
    private static final String KEY_YEAR = "year";
    
 
    /**
     * Passing a null cursor factory uses the default cursor. The name and version decide which
     * file is opened and whether onUpgrade runs, and raising DATABASE_VERSION drops every stored
     * event.
     */
    public EventsDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// The thirteen columns are in this exact order, and readers fetch them by index, so
    	// position 0 is eventid and 12 is year. No primary key or unique constraint is declared.
    	String CREATE_EVENTS_TABLE = "CREATE TABLE " + TABLE_EVENTS + " ("
                + EVENT_ID + " TEXT,"
                + USER_ID + " TEXT,"
                + DEVICE_ID + " TEXT,"
                + KEY_ENAME + " TEXT,"
                + KEY_LCTN + " TEXT,"
                + KEY_DT + " datetime,"
                + KEY_STRT_TM + " datetime,"
                + KEY_END_TM + " datetime,"
                + KEY_DESC + " TEXT,"
                + KEY_NOTS + " TEXT,"
                + KEY_LCL_TS + " datetime,"
                + KEY_MONTH + " TEXT,"
                + KEY_YEAR + " TEXT"
                + ")";
        db.execSQL(CREATE_EVENTS_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        // Create tables again
        onCreate(db);
    }
    
	/**
	 * Pads a month string "1" to "9" with a leading zero, so "3" becomes "03". "10" to "12" and
	 * any other text, such as "03" or "13", come back unchanged. A null argument throws
	 * NullPointerException from equals.
	 */
	public String monthchanged(String mond1)
    {
		if(mond1.equals("1"))
			mond1="01";
		else if(mond1.equals("2"))
			mond1="02";
		else if(mond1.equals("3"))
			mond1="03";
		else if(mond1.equals("4"))
			mond1="04";
		else if(mond1.equals("5"))
			mond1="05";
		else if(mond1.equals("6"))
			mond1="06";
		else if(mond1.equals("7"))
			mond1="07";
		else if(mond1.equals("8"))
			mond1="08";
		else if(mond1.equals("9"))
			mond1="09";
		else if(mond1.equals("10"))
			mond1="10";
		else if(mond1.equals("11"))
			mond1="11";
		else if(mond1.equals("12"))
			mond1="12";
		
		return mond1;
	}
    
   	/**
   	 * Does the same padding for a day of the month: "7" becomes "07", while "10" through "31" and
   	 * anything else pass through untouched. A null argument throws NullPointerException.
   	 */
   	public String daychanged(String dy1)
       {
   		if(dy1.equals("1"))
   				dy1="01";
   			else if(dy1.equals("2"))
   				dy1="02";
   			else if(dy1.equals("3"))
   				dy1="03";
   			else if(dy1.equals("4"))
   				dy1="04";
   			else if(dy1.equals("5"))
   				dy1="05";
   			else if(dy1.equals("6"))
   				dy1="06";
   			else if(dy1.equals("7"))
   				dy1="07";
   			else if(dy1.equals("8"))
   				dy1="08";
   			else if(dy1.equals("9"))
   				dy1="09";
   			
   		return dy1;
   	
       }
 
    /* This is all the CRUD operations of the database */
    
    // Adding new event
    public void addEvent1(Eventload event) {
        // Inserts one row built from an Eventload. Each of the four timestamps goes through the
        // same parse and padding, and the handle opened here is closed once the insert is done.
        SQLiteDatabase db = this.getWritableDatabase();
        
        // A timestamp left null here is stored as SQL NULL, which happens when its source string
        // is empty or a single space.
        String cur_date=null;
        String strt_date=null;
        String end_date=null;
        String lct_date=null;
        
       
        
        // get_date() must not return null, since equals is called on its result directly.
        String strDate=event.get_date();
        
        // Only "" and " " count as empty. Any other blank, such as two spaces, reaches the
        // tokenizer, which then finds no token and throws NoSuchElementException.
        if(!((strDate.equals(""))||(strDate.equals(" "))))
        {
	        // The text must hold at least three space-separated parts: date, time and AM/PM
	        // marker. Fewer throws NoSuchElementException, and any parts after the third are
	        // dropped.
	        StringTokenizer tokens=new StringTokenizer(strDate," ");
	        String date1= tokens.nextToken();
	        String time1= tokens.nextToken();
	        String ampm1=tokens.nextToken();
	        
	        // The date part is split on "/" and read as month, day, year, in that order; fewer
	        // than three pieces throws NoSuchElementException.
	        StringTokenizer date_token=new StringTokenizer(date1,"/");
	        String mond1=date_token.nextToken();
	        String dy1=date_token.nextToken();
	        String yr1=date_token.nextToken();
	        
	        mond1=monthchanged(mond1);
	        dy1=daychanged(dy1);
	        
	        // For "3/7/2024 9:05 PM" this yields "03/07/2024 9:05 PM". The time part is copied as
	        // written, with no padding of the hour.
	        cur_date=mond1+"/"+dy1+"/"+yr1+" "+time1+" "+ampm1;
        }
        
        
        // The start time goes through the identical parse, and it is the column that getAllEvents
        // and getEventsByMonth sort on.
        strDate=event.get_starttime();
        
        if(!((strDate.equals(""))||(strDate.equals(" "))))
        {
	        StringTokenizer tokens=new StringTokenizer(strDate," ");
	        String date1= tokens.nextToken();
	        String time1= tokens.nextToken();
	        String ampm1=tokens.nextToken();
	        
	        StringTokenizer date_token=new StringTokenizer(date1,"/");
	        String mond1=date_token.nextToken();
	        String dy1=date_token.nextToken();
	        String yr1=date_token.nextToken();
	        
	        mond1=monthchanged(mond1);
	        dy1=daychanged(dy1);
	        
	        strt_date=mond1+"/"+dy1+"/"+yr1+" "+time1+" "+ampm1;
        }
        
        // The end time uses the same parse; an empty or single-space value leaves end_date null.
        strDate=event.get_endtime();
        
        if(!((strDate.equals(""))||(strDate.equals(" "))))
        {
	        StringTokenizer tokens=new StringTokenizer(strDate," ");
	        String date1= tokens.nextToken();
	        String time1= tokens.nextToken();
	        String ampm1=tokens.nextToken();
	        
	        StringTokenizer date_token=new StringTokenizer(date1,"/");
	        String mond1=date_token.nextToken();
	        String dy1=date_token.nextToken();
	        String yr1=date_token.nextToken();
	        
	        mond1=monthchanged(mond1);
	        dy1=daychanged(dy1);
	        
	        end_date=mond1+"/"+dy1+"/"+yr1+" "+time1+" "+ampm1;
        }
        
        // The local time uses the same parse. updateNotes later overwrites this column without
        // reformatting.
        strDate=event.get_localtime();
    
        if(!((strDate.equals(""))||(strDate.equals(" "))))
        {
	        StringTokenizer tokens=new StringTokenizer(strDate," ");
	        String date1= tokens.nextToken();
	        String time1= tokens.nextToken();
	        String ampm1=tokens.nextToken();
	        
	        StringTokenizer date_token=new StringTokenizer(date1,"/");
	        String mond1=date_token.nextToken();
	        String dy1=date_token.nextToken();
	        String yr1=date_token.nextToken();
	        
	        mond1=monthchanged(mond1);
	        dy1=daychanged(dy1);
	        
	        lct_date=mond1+"/"+dy1+"/"+yr1+" "+time1+" "+ampm1;
        }
        
        // ContentValues is keyed by column name, so the order of these puts does not affect where
        // the values land.
        ContentValues values = new ContentValues();
        values.put(EVENT_ID, event.get_eventid());
        values.put(USER_ID, event.get_userid());
        values.put(DEVICE_ID, event.get_deviceid());
        values.put(KEY_ENAME, event.get_eventname());
        values.put(KEY_LCTN, event.get_location());
        values.put(KEY_DT, cur_date);
        values.put(KEY_STRT_TM, strt_date);
        values.put(KEY_END_TM, end_date);
        values.put(KEY_DESC, event.get_description());
        values.put(KEY_NOTS,event.get_notes());
        values.put(KEY_LCL_TS, lct_date);
        
       
        // The month column is padded inline with the same mapping as monthchanged, for example "9"
        // to "09". get_month() must be non-null.
        String mon1=event.get_month();
		
        if(mon1.equals("1"))
			mon1="01";
		else if(mon1.equals("2"))
			mon1="02";
		else if(mon1.equals("3"))
			mon1="03";
		else if(mon1.equals("4"))
			mon1="04";
		else if(mon1.equals("5"))
			mon1="05";
		else if(mon1.equals("6"))
			mon1="06";
		else if(mon1.equals("7"))
			mon1="07";
		else if(mon1.equals("8"))
			mon1="08";
		else if(mon1.equals("9"))
			mon1="09";
		else if(mon1.equals("10"))
			mon1="10";
		else if(mon1.equals("11"))
			mon1="11";
		else if(mon1.equals("12"))
			mon1="12";
		
		
		
		values.put(KEY_MONTH, mon1);
		// Year is stored unpadded, so getEventsByMonth finds the row only when this text equals
		// the decimal form of its int year, for example "2024".
		values.put(KEY_YEAR, event.get_year());		
        
        // Inserting Row
        db.insert(TABLE_EVENTS, null, values);
        db.close(); // Closing database connection
    }
    
    // Adding new event
    public void addEvent(String eventid,String userid,String deviceid,String eventname,String location,String date,String starttime,String endtime,String description,String notes,String localtime,String month,String year) {
        // Performs the same insert as addEvent1 but is fed from thirteen separate strings in
        // column order instead of an Eventload. date, starttime, endtime, localtime and month must
        // be non-null, because equals is called on each.
        SQLiteDatabase db = this.getWritableDatabase();
        
        String cur_date=null;
        String strt_date=null;
        String end_date=null;
        String lct_date=null;
        
       
        
        String strDate=date;
        
        // For example, date "12/25/2023 10:30 AM" is stored as "12/25/2023 10:30 AM" unchanged,
        // since both parts already have two digits.
        if(!((strDate.equals(""))||(strDate.equals(" "))))
        {
	        StringTokenizer tokens=new StringTokenizer(strDate," ");
	        String date1= tokens.nextToken();
	        String time1= tokens.nextToken();
	        String ampm1=tokens.nextToken();
	        
	        StringTokenizer date_token=new StringTokenizer(date1,"/");
	        String mond1=date_token.nextToken();
	        String dy1=date_token.nextToken();
	        String yr1=date_token.nextToken();
	        
	        mond1=monthchanged(mond1);
	        dy1=daychanged(dy1);
	        
	        cur_date=mond1+"/"+dy1+"/"+yr1+" "+time1+" "+ampm1;
        }
        
        
        strDate=starttime;
        
        if(!((strDate.equals(""))||(strDate.equals(" "))))
        {
	        StringTokenizer tokens=new StringTokenizer(strDate," ");
	        String date1= tokens.nextToken();
	        String time1= tokens.nextToken();
	        String ampm1=tokens.nextToken();
	        
	        StringTokenizer date_token=new StringTokenizer(date1,"/");
	        String mond1=date_token.nextToken();
	        String dy1=date_token.nextToken();
	        String yr1=date_token.nextToken();
	        
	        mond1=monthchanged(mond1);
	        dy1=daychanged(dy1);
	        
	        strt_date=mond1+"/"+dy1+"/"+yr1+" "+time1+" "+ampm1;
        }
        
        strDate=endtime;
        
        if(!((strDate.equals(""))||(strDate.equals(" "))))
        {
	        StringTokenizer tokens=new StringTokenizer(strDate," ");
	        String date1= tokens.nextToken();
	        String time1= tokens.nextToken();
	        String ampm1=tokens.nextToken();
	        
	        StringTokenizer date_token=new StringTokenizer(date1,"/");
	        String mond1=date_token.nextToken();
	        String dy1=date_token.nextToken();
	        String yr1=date_token.nextToken();
	        
	        mond1=monthchanged(mond1);
	        dy1=daychanged(dy1);
	        
	        end_date=mond1+"/"+dy1+"/"+yr1+" "+time1+" "+ampm1;
        }
        
        strDate=localtime;
    
        if(!((strDate.equals(""))||(strDate.equals(" "))))
        {
	        StringTokenizer tokens=new StringTokenizer(strDate," ");
	        String date1= tokens.nextToken();
	        String time1= tokens.nextToken();
	        String ampm1=tokens.nextToken();
	        
	        StringTokenizer date_token=new StringTokenizer(date1,"/");
	        String mond1=date_token.nextToken();
	        String dy1=date_token.nextToken();
	        String yr1=date_token.nextToken();
	        
	        mond1=monthchanged(mond1);
	        dy1=daychanged(dy1);
	        
	        lct_date=mond1+"/"+dy1+"/"+yr1+" "+time1+" "+ampm1;
        }
        
        ContentValues values = new ContentValues();
        values.put(EVENT_ID, eventid);
        values.put(USER_ID, userid);
        values.put(DEVICE_ID, deviceid);
        values.put(KEY_ENAME, eventname);
        values.put(KEY_LCTN, location);
        values.put(KEY_DT, cur_date);
        values.put(KEY_STRT_TM, strt_date);
        values.put(KEY_END_TM, end_date);
        values.put(KEY_DESC, description);
        values.put(KEY_NOTS,notes);
        values.put(KEY_LCL_TS, lct_date);
        
       
        // month gets the same inline padding as in addEvent1, so "1" is stored as "01".
        String mon1=month;
		
        if(mon1.equals("1"))
			mon1="01";
		else if(mon1.equals("2"))
			mon1="02";
		else if(mon1.equals("3"))
			mon1="03";
		else if(mon1.equals("4"))
			mon1="04";
		else if(mon1.equals("5"))
			mon1="05";
		else if(mon1.equals("6"))
			mon1="06";
		else if(mon1.equals("7"))
			mon1="07";
		else if(mon1.equals("8"))
			mon1="08";
		else if(mon1.equals("9"))
			mon1="09";
		else if(mon1.equals("10"))
			mon1="10";
		else if(mon1.equals("11"))
			mon1="11";
		else if(mon1.equals("12"))
			mon1="12";
		
		
		
		values.put(KEY_MONTH, mon1);
		values.put(KEY_YEAR, year);		
        
        // Inserting Row
        db.insert(TABLE_EVENTS, null, values);
        db.close(); // Closing database connection
    }
    
    // Deleting all events
    public void deleteAllEvents(){
    	// Removes every row by passing a null where clause. The table and its schema stay in
    	// place.
    	SQLiteDatabase db = this.getWritableDatabase();
    	 
        // Deleting Row
        db.delete(TABLE_EVENTS, null, null);
        db.close(); // Closing database connection
    }
    
    // Deleting single event
    public void deleteEvent(String eventid, String userid) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Both ids must match. Because no key is declared, every row sharing the pair is removed
        // in one call.
        db.delete(TABLE_EVENTS, EVENT_ID + " = ? AND "+USER_ID+" =?",
                new String[] { eventid,userid });
        db.close();
    }
    
    // Getting all events in table sorted by start time
    public List<Eventload> getAllEvents() {
        // Returns every row ordered by the start time text, ascending. Since that text begins with
        // the padded month, the order runs by month, then day, then year, then the time as
        // written. Rows with a null start time sort first.
        List<Eventload> eventList = new ArrayList<Eventload>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_EVENTS+" ORDER BY "+KEY_STRT_TM+" ASC";
 
        SQLiteDatabase db = this.getWritableDatabase();
        // On an empty table moveToFirst returns false, so the loop is skipped and an empty list is
        // returned.
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) 
        {
            do {
                // The column indexes follow the CREATE TABLE order exactly.
                Eventload event = new Eventload();
                event.set_eventid(cursor.getString(0));
                event.set_userid(cursor.getString(1));
                event.set_deviceid(cursor.getString(2));
                event.set_eventname(cursor.getString(3));
                event.set_location(cursor.getString(4));
                event.set_date(cursor.getString(5));
                event.set_starttime(cursor.getString(6));
                event.set_endtime(cursor.getString(7));
                event.set_description(cursor.getString(8));
                event.set_notes(cursor.getString(9));
                event.set_localtime(cursor.getString(10));
                event.set_month(cursor.getString(11));
                event.set_year(cursor.getString(12));
                
                // Adding event to list
                eventList.add(event);
            } while (cursor.moveToNext());
        }
 
        // return event list
        cursor.close();
        return eventList;
    }
    
    // Getting single event
    public Eventload getEvent(String eventid, String userid) {
 
        // Finds the row for one event and user pair through bound parameters. If several rows
        // match, only the first one read is used.
        String selectQuery = "SELECT * FROM " + TABLE_EVENTS + " WHERE "+
                EVENT_ID + "=? AND "
                +USER_ID +"=?";		//gets the row with specified event id and user id
		SQLiteDatabase data = this.getReadableDatabase();
		// String.valueOf turns a null id into the text "null", so the query then looks for that
		// literal text.
		Cursor cursor = data.rawQuery(selectQuery, new String[] { String.valueOf(eventid), String.valueOf(userid) });
		if (cursor != null) {
			// If no row matches, moveToFirst returns false, and the getString calls below throw
			// CursorIndexOutOfBoundsException rather than returning null.
			cursor.moveToFirst();
		}
		
		Eventload event = new Eventload(cursor.getString(0),cursor.getString(1),cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),cursor.getString(11),cursor.getString(12));
		// The setters assign the same cursor values that were also passed to the constructor, so
		// the object ends with these fields whatever the constructor does with them.
		event.set_eventid(cursor.getString(0));
		event.set_userid(cursor.getString(1));
		event.set_deviceid(cursor.getString(2));
		event.set_eventname(cursor.getString(3));
		event.set_location(cursor.getString(4));
		event.set_date(cursor.getString(5));
		event.set_starttime(cursor.getString(6));		//sets all the values of event
		event.set_endtime(cursor.getString(7));
		event.set_description(cursor.getString(8));
		event.set_notes(cursor.getString(9));
		event.set_localtime(cursor.getString(10));
		event.set_month(cursor.getString(11));
		event.set_year(cursor.getString(12));

		cursor.close();
		return event;
    }
    
    
    // Getting All events by month and year
    public List<Eventload> getEventsByMonth(int month,int year)
    {
        // Turns the int month into the two-digit text the inserts store, so 3 becomes "03". A
        // month outside 1 to 12 keeps the starting value "01", so 13, for example, queries
        // January.
        String month1="01";
    	if(month==1)
    		month1="01";
    	else if(month==2)
    		month1="02";
    	else if(month==3)
    		month1="03";
    	else if(month==4)
    		month1="04";
    	else if(month==5)
    		month1="05";
    	else if(month==6)
    		month1="06";
    	else if(month==7)
    		month1="07";
    	else if(month==8)
    		month1="08";
    	else if(month==9)
    		month1="09";
    	else if(month==10)
    		month1="10";
    	else if(month==11)
    		month1="11";
    	else if(month==12)
    		month1="12";
    	
    	
        // The month and year are written straight into the SQL text rather than bound. Both come
        // from ints, so only digits and a minus sign can reach the query. Year compares as text,
        // so 2024 matches a stored "2024" but not " 2024".
        List<Eventload> eventList = new ArrayList<Eventload>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_EVENTS + " WHERE "+
        KEY_MONTH + "='" + month1 +"' AND "
        +KEY_YEAR +"='"+year+"'"+" ORDER BY "+KEY_STRT_TM+" ASC";
 
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows come back in start time text order, as in getAllEvents, and a month with no events
        // yields an empty list.
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) 
        {
            do {
                Eventload event = new Eventload();
                event.set_eventid(cursor.getString(0));
                event.set_userid(cursor.getString(1));
                event.set_deviceid(cursor.getString(2));
                event.set_eventname(cursor.getString(3));
                event.set_location(cursor.getString(4));
                event.set_date(cursor.getString(5));
                event.set_starttime(cursor.getString(6));
                event.set_endtime(cursor.getString(7));
                event.set_description(cursor.getString(8));
                event.set_notes(cursor.getString(9));
                event.set_localtime(cursor.getString(10));
                event.set_month(cursor.getString(11));
                event.set_year(cursor.getString(12));
                
                
                // Adding event to list
                eventList.add(event);
            } while (cursor.moveToNext());
        }
 
        // return event list
        cursor.close();
        return eventList;
    }
    
    // Update notes
    public void updateNotes(String eventid,String userid, String notes,String loctime) {
    	// Changes only the notes and local time of the rows matching both ids; other columns keep
    	// their values. The local time is stored exactly as given, without the month and day
    	// padding the inserts apply.
    	SQLiteDatabase db = this.getWritableDatabase();
    	 
        ContentValues values = new ContentValues();
        values.put(KEY_NOTS, notes);
        values.put(KEY_LCL_TS, loctime);
 
        // updating row
        db.update(TABLE_EVENTS, values, EVENT_ID + " = ? AND "+USER_ID + " = ?",
                new String[] { eventid,userid });
        db.close();
    }
    
    // Getting count of events
    public int getEventsCount() {
    	// Counts rows by running a full select and reading the cursor's row count, so an empty
    	// table gives 0.
    	String countQuery = "SELECT  * FROM " + TABLE_EVENTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count=cursor.getCount();
        cursor.close();
        return count;
    }
 
}
