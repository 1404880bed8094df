/*
 * Shows the events recorded for one contact as a list, and sends the user on to the calendar,
 * details, notes or earlier screens. onCreate reads the contact id and session user id and wires
 * the buttons. It then starts a worker thread that runs CallmetatEventContact, which posts to the
 * MetAtEvent service, fills imageArry and, back on the UI thread, shows the list, opens the empty
 * screen or says No Coverage. Opening the calendar needs the local events table; when that table
 * is empty, a click sets the request object j and runs LoadEventstoDB, whose
 * CallgetEventbymonthAPIService refills the table before onPostExecute navigates. The loadFailed
 * flag, the static Message and edit_arrow_click, and the shared Constant fields carry state
 * between these steps.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.db.Eventload;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.followup.follow;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.beldara.view.ContactListActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every screen change below starts the next activity, cancels the transition animation with
 * overridePendingTransition(0, 0) and finishes this one, so this screen does not stay on the back
 * stack behind it.
 */
public class ContactmetAt extends Activity {
	
	Button Edit_details,addevent,addevent_2,back,details,notes;
	ListView dataList;
	/**
	 * Request body shared by several paths: CallmetatEventContact fills it with USR_ID and
	 * CNTCT_ID, and each click that runs LoadEventstoDB rebuilds it with USR_ID, because
	 * CallgetEventbymonthAPIService posts whatever j holds.
	 */
	JSONObject j;
	int cyear,cmonth,cday;
	Context context;
	/**
	 * IsError, Message, edit_arrow_click, Edit_Event and isPKGValid are static, so their values
	 * outlive this activity and are seen by the next instance.
	 */
	private static boolean IsError;
	TextView contactname;
	public String EVNT_ID;
	/**
	 * Scratch fields that each parse loop overwrites per JSON entry, so after a loop they hold the
	 * last entry's values; dt through mon are reused by getView for every row.
	 */
	String contact_id,EVNT_NAM,EVNT_LCTN,EVNT_DT,EVNT_END_TM,EVNT_STRT_TM,EVNT_DESC,EVNT_NOTS,EVNT_LCL_TS,dt,tm,dd,mm,yy,hr,ss,ft,mon;
	JSONObject jsonobject;
	private static String Message;
	JSONArray responseArray;
	/**
	 * Holds "none" or "yes": LoadEventstoDB.onPostExecute opens the calendar to add an event on
	 * "none" and to edit Edit_Event on "yes", resetting it to "none" on that path.
	 */
	private static String edit_arrow_click="none";
	private static String Edit_Event;
	RelativeLayout mainLayout;
	String d=null,tf=null;
	CalendarListAdapter adapter2;
	JSONArray array;
	/**
	 * Filled by the worker thread in CallmetatEventContact and handed, as the same list, to
	 * CalendarListAdapter on the UI thread; onDestroy clears it.
	 */
	ArrayList<CalenderGetSet> imageArry=new ArrayList<CalenderGetSet>();
	private static boolean isPKGValid;
	private ProgressDialog progressDialog;
	Calendar c;
	 /**
	  * Read from SessionStore in onCreate and sent as USR_ID in every request body built here.
	  */
	 private String UserID;
	// Set when a load fails, so the screen says No Coverage instead of showing its result.
	private boolean loadFailed;
	
		 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contact_met_at);
		
		context=this;
		
		 mainLayout = (RelativeLayout)findViewById(R.id.relative_met);
		 mainLayout.setVisibility(View.VISIBLE);
		 
		 dataList=(ListView)findViewById(R.id.listView1);
	     dataList.invalidateViews();
	     dataList.setVisibility(View.VISIBLE);
	     dataList.setCacheColorHint(0);
	     dataList.requestFocus(0);
	     dataList.setTextFilterEnabled(true);
	 
		Intent intent_contact = getIntent();
		UserID = SessionStore.getSessionId(context);
		Bundle bundle = intent_contact.getExtras();
		// The launching intent must carry extras with a "contactid" string; with no extras, bundle
		// is null and this call throws.
		contact_id = bundle.getString("contactid");
		
		contactname=(TextView)findViewById(R.id.textView1);
		// Constant.UserNameContact must not be null; an empty string gives the generic heading.
		if(!Constant.UserNameContact.equals("")){
			contactname.setText("How you and "+Constant.UserNameContact+" met");
		}
		else{
			contactname.setText("How you met");
		}
		
		c=Calendar.getInstance();
		 cyear=c.get(Calendar.YEAR);
		 // Calendar.MONTH counts from 0, so one is added; cmonth runs 1 to 12 and is passed with
		 // cyear to the calendar screen.
		 cmonth= c.get(Calendar.MONTH)+1;
		cday=c.get(Calendar.DAY_OF_MONTH);
	 
		back=(Button)findViewById(R.id.backbtn); 
		// The first flag that holds decides the destination and is reset before leaving, so the
		// next exit falls through to the later checks; with none set, the contact list opens.
		back.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				if(Constant.isFollowupContactList()){
					Constant.setFollowupContactList(false);
					Constant.followUplistEmpty="followEmpty";
					Intent toactiveacct = new Intent(context,follow.class);
					startActivity(toactiveacct);
					overridePendingTransition(0, 0);
					finish();
				}
				else if(Constant.isAddacontact_from_3options()){
					Constant.setAddacontact_from_3options(false);
					Intent toactiveacct = new Intent(context,ContactListActivity.class);
					toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(toactiveacct);
					overridePendingTransition(0, 0);
					finish();
				}
				else if(Constant.flagfromeventcontaclist.equals("fromeventcontactLlist")){
					// Clears the shared image, upload, notes and source values before returning to
					// event_contact_list, which gets the saved event id under "value".
					Constant.imageIs="";
					Constant.addimg_ContactId="0";
					Constant.upload_ContactId="none";
					Constant.notesFlag="";
					Constant.flagfromeventcontaclist="none";
					Intent create = new Intent(context,event_contact_list.class);
					create.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					create.putExtra("value", Constant.getEvent_contact_list_EventID());
					startActivity(create);
					overridePendingTransition(0, 0);
					finish();
				}
				else{
					Intent intent = new Intent(context,ContactListActivity.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}
				
			}
		});  
		
		details=(Button)findViewById(R.id.detailsbtn); 
		details.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The details screen gets the same contact id this screen was opened with.
				Intent k = new Intent(context,ContactDetails_View.class);
				k.putExtra("contactid",contact_id);
				startActivity(k);
				overridePendingTransition(0, 0);
				finish();
			}
		});  
		
		notes=(Button)findViewById(R.id.myprofiletabbtn); 
		notes.setOnClickListener(new View.OnClickListener() { 
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Notes open only once Constant.upload_ContactId is something other than "none";
				// the calendar paths in this class set it to this contact's id.
				if(!Constant.upload_ContactId.equals("none")){
					if (Netconnection.isOnline(context))
						 {
							 Intent myprofile = new Intent(context,ContactListNotes.class);
							 myprofile.putExtra("contactid", contact_id);
							 startActivity(myprofile); 
							 overridePendingTransition(0, 0);
							 finish();
						 }
						 else{
							Toast.makeText(context,"No Coverage", Toast.LENGTH_SHORT).show();
						}
				}
				else{
					Utilis.ShowToastMessage("Please update the details first and then add notes", context);
				}
			}
		});  
		
		Edit_details=(Button)findViewById(R.id.button2); 
		Edit_details.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// When offline, or when Constant.EventsChanged is anything other than "none", a
				// tap does nothing.
				if(Netconnection.isOnline(context))
				{
					 if(Constant.EventsChanged.equals("none")){
						 EventsDatabaseHandler db = new EventsDatabaseHandler(context);
						 // A non-empty local events table lets the calendar open at once;
						 // otherwise LoadEventstoDB fetches the events first.
						 int count=db.getEventsCount();
						 db.close();
						 if(count>0)
						 {
								Constant.getEvent_ID();
								Constant.fromMetAtcalendar="fromCal2MetAt";
								Constant.upload_ContactId=contact_id;
								Intent metAt = new Intent(context,calendarMetAtEmpty.class);
								metAt.putExtra("contactid", contact_id);
								metAt.putExtra("cmonth", cmonth);
								metAt.putExtra("cyear", cyear);	
								startActivity(metAt); 
								overridePendingTransition(0, 0);
								finish();
							
						 }
						 else
						 {
							 // No events cached yet: load them first, then open the calendar
							 try {
									// j must hold USR_ID before LoadEventstoDB runs;
									// edit_arrow_click is left as it is, normally "none", so
									// onPostExecute takes the add path.
									j = new JSONObject();
									
									j.put("USR_ID", UserID);

									} catch (Exception ex) {

									}
							 
							LoadEventstoDB loadDB=new LoadEventstoDB();
							loadDB.execute();
						 }
						
					 }
				}
			}
		});
		 // This runs off the UI thread. It then fills the list, finishes into the empty screen or
		 // says No Coverage.
		 new Thread(new Runnable() {
			public void run() {
				CallmetatEventContact();
			}
		 }).start();
	}
	 @Override
	 public void onDestroy() {    
		super.onDestroy();      
		
		// The UI-thread callbacks in CallmetatEventContact and LoadEventstoDB test for a null
		// context to stop once the screen is gone.
		context=null;
		adapter2=null;
		imageArry.clear();
		responseArray=null;
		array=null;
		RemoveView.unbindDrawables(findViewById(R.id.contact_met_layout));
		System.gc();
	}

	/**
	 * Posts the user and contact ids to MetAtEvent and fills imageArry with the name, start time
	 * and id of each event. It then shows the list, moves to ContactmetAt_Empty or, when the load
	 * failed, says No Coverage, on the UI thread.
	 */
	public void CallmetatEventContact() 
	{
		// When offline, no request is made and loadFailed is set, so the UI step says No Coverage.
		if (Netconnection.isOnline(this)) 
		 {
		try {
			j = new JSONObject();
			
			j.put("USR_ID", UserID);
			// The body becomes a single JSON object with USR_ID and CNTCT_ID when j.toString() is
			// called below.
			j.put("CNTCT_ID",contact_id);
	
			} catch (Exception ex) {

			}
		// Cleared so a message left by an earlier load cannot decide this one.
		Message=null;
		       
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
	          HttpPost postRequest = new HttpPost(Constant.BASEURLAPI+"MetAtEvent/JSON"); 
	          
	          StringEntity input = new StringEntity(j.toString()); 
	          input.setContentType("application/json;charset=UTF-8");
	          input.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json;charset=UTF-8"));
	          
	          postRequest.setEntity(input); 

	          // execute blocks until the response arrives, which is why this method runs on the
	          // worker thread started in onCreate.
	          HttpResponse response = httpClient.execute(postRequest); 

	          HttpEntity resultEntity = response.getEntity();
	          
	          InputStream inputstream = resultEntity.getContent();
				String result = convertStreamToString(inputstream);
				
				if(result!=null){
					

					jsonobject = new JSONObject(result);
					
					// A body that is not JSON, or that lacks MetAtEventsJSONResult, throws here
					// and lands in the catch as a failed load. An empty array adds no rows and
					// leaves Message null, so an empty list is shown.
					responseArray = jsonobject.getJSONArray("MetAtEventsJSONResult");
							
					for(int i=0; i<responseArray.length(); i++)
					{
						jsonobject = responseArray.getJSONObject(i);
						
						if(jsonobject!=null)
						{
							 
							// getString and getBoolean throw when a key is missing, so one
							// incomplete entry fails the whole load; entries added before it stay
							// in imageArry.
							EVNT_ID =jsonobject.getString("EVNT_ID");
							IsError=jsonobject.getBoolean("isError");
							Message= jsonobject.getString("message");
							EVNT_NAM=jsonobject.getString("EVNT_NAM");
							EVNT_LCTN =jsonobject.getString("EVNT_LCTN");
							 EVNT_DT=jsonobject.getString("EVNT_DT");
							 EVNT_STRT_TM =jsonobject.getString("EVNT_STRT_TM");
							 EVNT_END_TM =jsonobject.getString("EVNT_END_TM");
							 
							// Each row keeps only the name, start time and event id; getView
							// formats the start time and the edit icons use the id.
							imageArry.add(new CalenderGetSet(EVNT_NAM,EVNT_STRT_TM,EVNT_ID));
						}
						
					}
					
				}
	      
			}catch (Exception e) {
				loadFailed = true;
	 
		} finally {
			// Runs on success and failure alike, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		 }
			
			else
			{
				loadFailed = true;
			}
		runOnUiThread(new Runnable() {
			public void run() {
		// onDestroy nulls context, so a response that arrives after the screen has closed changes
		// nothing.
		if (context == null)
			return;
		// A failure is checked before Message, so a partly parsed list is not shown.
		if(loadFailed)
		{
			Utilis.GeneralAlertMessage(context,"No Coverage");
		}
		// Message holds what the last parsed entry of this load set, so the server's "No events
		// found" entry sends the user to the empty screen instead of the list.
		else if(Message!=null && Message.equals("No events found"))
		{
			 Intent metAt = new Intent(context,ContactmetAt_Empty.class);
			 metAt.putExtra("contactid", contact_id);
			 startActivity(metAt); 
			 overridePendingTransition(0, 0);  
			 finish();

		}
		else
		{
				// Reached when entries were parsed and the last message was not "No events found",
				// or when the array was empty.
				dataList.setVisibility(View.VISIBLE);
	             
	            adapter2 = new CalendarListAdapter(context,R.layout.calendermet_inflater,imageArry);
	            adapter2.notifyDataSetChanged();
	            dataList.setAdapter(adapter2);
		}
			}
		});
	
	}
	
	/**
	 * Joins the body's lines with no separators; a read error returns what was read so far, so the
	 * result is never null, at worst empty, which then fails JSON parsing.
	 */
	private String convertStreamToString(InputStream inputstream) {
		StringBuilder total = new StringBuilder();
		BufferedReader rd	= new BufferedReader(new InputStreamReader(inputstream));
		String line;
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} catch (Exception e) {
			}
		 return total.toString();
		}
	/**
	 * Refills the local events table from GetEventsByMonth, using the body already in j, and sets
	 * loadFailed on any exception; LoadEventstoDB.doInBackground clears loadFailed before calling
	 * this and reads it afterwards.
	 */
	public void CallgetEventbymonthAPIService() {
		if (Netconnection.isOnline(this))
		 {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			EventsDatabaseHandler database = null;
			try {
				HttpPost postRequest = new HttpPost(Constant.BASEURLAPI+"GetEventsByMonth/JSON"); 
				StringEntity input = new StringEntity(j.toString()); 
				input.setContentType("application/json;charset=UTF-8");
				input.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json;charset=UTF-8"));
				
				postRequest.setEntity(input); 

				HttpResponse response = httpClient.execute(postRequest); 

				HttpEntity resultEntity = response.getEntity();
				
				InputStream inputstream = resultEntity.getContent();
				String result = convertStreamToString1(inputstream);
				// The database opens only after the response is read, so a network failure leaves
				// the table untouched.
				database = new EventsDatabaseHandler(this);
				
				// The table is emptied before parsing, so rows from an earlier fetch never mix
				// with these; a parse failure partway keeps only the entries added before it.
				database.deleteAllEvents();
				// Declared outside the loop, so an entry with a blank start time is stored with
				// the month and year of the entry before it, or with null for the first entry.
				String month_event = null,year_event = null;
				if(result!=null){
					
					jsonobject = new JSONObject(result);
					
					responseArray = jsonobject.getJSONArray("GetEventByMonthJSONResult");
							
					for(int i=0; i<responseArray.length(); i++)
					{
						jsonobject = responseArray.getJSONObject(i);
						
						if(jsonobject!=null)
						{
							
							EVNT_DESC =jsonobject.getString("EVNT_DESC");
							 EVNT_DT=jsonobject.getString("EVNT_DT");
							 EVNT_END_TM =jsonobject.getString("EVNT_END_TM");
							EVNT_ID =jsonobject.getString("EVNT_ID");
							EVNT_LCTN =jsonobject.getString("EVNT_LCTN");
							EVNT_NAM=jsonobject.getString("EVNT_NAM");
							EVNT_NOTS =jsonobject.getString("EVNT_NOTS");
							 EVNT_STRT_TM =jsonobject.getString("EVNT_STRT_TM");
							 EVNT_LCL_TS =jsonobject.getString("EVNT_LCL_TS");
							 
							IsError=jsonobject.getBoolean("isError");
							Message= jsonobject.getString("message");
							isPKGValid=jsonobject.getBoolean("isPKGValid");
							
							
							// Start time is "M/d/yyyy h:mm:ss AM"; take month and year from the date part
							if(!EVNT_STRT_TM.equals("") && !EVNT_STRT_TM.equals(" ")){
								StringTokenizer st= new StringTokenizer(EVNT_STRT_TM, " ");
								 String dtdd=st.nextToken();
				   				 StringTokenizer st2= new StringTokenizer(dtdd, "/");
				 	   			 // For a date token such as 3/15/Y, month_event becomes "3", the
				 	   			 // day token 15 is skipped and year_event becomes "Y".
				 	   			 month_event=st2.nextToken();
				 	   			st2.nextToken();
				 	   			year_event=st2.nextToken();
							}
							// Each row also stores the user id and the session device id alongside
							// the event fields.
							database.addEvent1(new Eventload(EVNT_ID,UserID,SessionStore.getSessionDeviceId(this),EVNT_NAM,EVNT_LCTN,EVNT_DT,EVNT_STRT_TM,EVNT_END_TM,EVNT_DESC,EVNT_NOTS,EVNT_LCL_TS,month_event,year_event));
							
							Constant.EVNT_STRT_TM_calendar="none";
							// After the loop, this holds the start time of the last entry; with no
							// entries, the value is left unchanged.
							Constant.EVNT_STRT_TM_calendar=EVNT_STRT_TM;
						   }
						}
					
					}
		     
				}catch (Exception e) {
					// doInBackground turns this into result 1, which makes onPostExecute show No
					// Coverage.
					loadFailed = true;
			} finally {
				// Closed on every path once opened; it is still null when the failure happened
				// before the response was read.
				if (database != null)
					database.close();
				httpClient.getConnectionManager().shutdown();
			}
			}
			else
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");
			}
		
		
	}
	
	/**
	 * Same reading as convertStreamToString: lines joined without separators, never null.
	 */
	private String convertStreamToString1(InputStream inputstream) {
		StringBuilder total = new StringBuilder();
		BufferedReader rd	= new BufferedReader(new InputStreamReader(inputstream));
		String line;
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} catch (Exception e) {
			}
		 return total.toString();
		}

	@Override
	@SuppressLint("NewApi")
	public void onBackPressed()
	{
        // Same routing and flag resets as the back button wired in onCreate, so both ways out land
        // on the same screen.
        if(Constant.isFollowupContactList()){
			Constant.setFollowupContactList(false);
			Constant.followUplistEmpty="followEmpty";
			Intent toactiveacct = new Intent(context,follow.class);
			startActivity(toactiveacct);
			overridePendingTransition(0, 0);
			finish();
		}
        else if(Constant.isAddacontact_from_3options()){
        	Constant.setAddacontact_from_3options(false);
			Intent toactiveacct = new Intent(context,ContactListActivity.class);
			toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(toactiveacct);
			overridePendingTransition(0, 0);
			finish();
		}
        else if(Constant.flagfromeventcontaclist.equals("fromeventcontactLlist")){
			Constant.imageIs="";
			Constant.addimg_ContactId="0";
			Constant.upload_ContactId="none";
			Constant.notesFlag="";
			Constant.flagfromeventcontaclist="none";
			Intent create = new Intent(context,event_contact_list.class);
			create.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			create.putExtra("value", Constant.getEvent_contact_list_EventID());
			startActivity(create);
			overridePendingTransition(0, 0);
			finish();
		}
		else{
			Intent intent = new Intent(context,ContactListActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
	
	}
	
	/**
	 * Binds each CalenderGetSet to a row showing the event name, a formatted date and two edit
	 * icons. As an inner class, its click handlers read and set this activity's fields and launch
	 * its LoadEventstoDB.
	 */
	public class CalendarListAdapter extends ArrayAdapter<CalenderGetSet>
    {
       Context context;
       int layoutResourceId;   
       ArrayList<CalenderGetSet> data=new ArrayList<CalenderGetSet>();
       Typeface font2;
  	   Typeface font3;
       public CalendarListAdapter(Context context, int layoutResourceId,
    		   ArrayList<CalenderGetSet> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            // data is the list the activity passed in, imageArry, so the adapter works on the same
            // entries the worker thread added.
            this.data = data;
        }
    	
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ImageHolder holder = null;
            // Both typefaces are created from the app's assets on each call, whether the row is
            // new or recycled.
            font3=Typeface.createFromAsset(getAssets(),"helvetica.ttf");
            font2 = Typeface.createFromAsset(getAssets(),"helveticaneue_medium.ttf");  
            // A new row is inflated once and its views are cached in an ImageHolder tag; a
            // recycled row reuses that holder, so findViewById runs only for new rows.
            if(row == null)
            {
            	LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ImageHolder();
                holder.eventname = (TextView)row.findViewById(R.id.description);
                holder.eventname.setTypeface(font3);
                holder.eventtime = (TextView)row.findViewById(R.id.location);
                holder.eventtime.setTypeface(font3);
                holder.edit1 = (ImageView)row.findViewById(R.id.imageView1);
                holder.edit2 = (ImageView)row.findViewById(R.id.imageView2);
                row.setTag(holder);
            }
            else
            {
                holder = (ImageHolder)row.getTag();
            }
            final CalenderGetSet myImage = data.get(position);
			holder.eventname.setText(myImage.eventname);
			
			// Both edit icons run the same logic for this row's event; nothing happens unless
			// Constant.EventsChanged is "none".
			holder.edit2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					 if(Constant.EventsChanged.equals("none")){
						 EventsDatabaseHandler db = new EventsDatabaseHandler(context);
						 int count=db.getEventsCount();
						 db.close();
						 if(count>0)
						 {
							  
								 // With events already cached, the edit target goes straight into
								 // Constant and the calendar opens in edit mode.
								 Edit_Event=myImage.eventID;
								 Constant.setEdit_Event(Edit_Event);
								 Constant.fromEdit_Event="Edit_Event";
								 Constant.fromMetAtcalendar="fromCal2MetAt";
								 Constant.upload_ContactId=contact_id;
							   Intent metAt = new Intent(context,calendarMetAtEmpty.class);
							   metAt.putExtra("contactid", contact_id);
							   metAt.putExtra("cmonth", cmonth);
							   metAt.putExtra("cyear", cyear);	
								startActivity(metAt); 
								overridePendingTransition(0, 0);
								finish();
							
						 }
						 else
						 {
							 try {
									j = new JSONObject();
									
									j.put("USR_ID", UserID);

									} catch (Exception ex) {

									}
							 // Edit_Event and edit_arrow_click "yes" are kept so that
							 // LoadEventstoDB.onPostExecute can open the calendar in edit mode
							 // once the table is filled.
							 Edit_Event=myImage.eventID;
							 edit_arrow_click="yes";
								
							 LoadEventstoDB loadDB=new LoadEventstoDB();
							loadDB.execute();
						 }
					}
					}
			});
			
			// Same handler as the edit2 icon above, for the same event.
			holder.edit1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					 if(Constant.EventsChanged.equals("none")){
						 EventsDatabaseHandler db = new EventsDatabaseHandler(context);
						 int count=db.getEventsCount();
						 db.close();
						 if(count>0)
						 {
								 Edit_Event=myImage.eventID;
								 Constant.setEdit_Event(Edit_Event);
								 Constant.fromEdit_Event="Edit_Event";
								 Constant.fromMetAtcalendar="fromCal2MetAt";
								 Constant.upload_ContactId=contact_id;
							   Intent metAt = new Intent(context,calendarMetAtEmpty.class);
							   metAt.putExtra("contactid", contact_id);
							   metAt.putExtra("cmonth", cmonth);
							   metAt.putExtra("cyear", cyear);	
								startActivity(metAt); 
								overridePendingTransition(0, 0);
								finish();
							
						 }
						 else
						 {
							 try {
									j = new JSONObject();
									
									j.put("USR_ID", UserID);

									} catch (Exception ex) {

									}
							 Edit_Event=myImage.eventID;
							 edit_arrow_click="yes";
								
							 LoadEventstoDB loadDB=new LoadEventstoDB();
							loadDB.execute();
						 }
					}
					}
			});
			
			
			if(!myImage.eventtime.equals(""))
			{
		 		 
		 		 // The start time must have three space-separated tokens: date, time and an AM/PM
		 		 // marker; fewer makes nextToken throw NoSuchElementException. The time then
		 		 // splits on ":" into hour, minute and second, and the date splits on "/" into
		 		 // month, day and year.
		 		 StringTokenizer st= new StringTokenizer(myImage.eventtime, " ");
		 		 dt=st.nextToken();
		 		 tm=st.nextToken();
		 		 ft=st.nextToken();
		 		 
		 		 StringTokenizer st1= new StringTokenizer(tm, ":");
		 		 hr=st1.nextToken();
		 		 mm=st1.nextToken();
		 		 ss=st1.nextToken();
		 		 
		 		 StringTokenizer st2= new StringTokenizer(dt, "/");
	 			 mon=st2.nextToken();
	 			 dd=st2.nextToken();
	 			 yy=st2.nextToken();
	 			 
	 			// tf gets "am" or "pm" from the marker and keeps its previous value for any other
	 			// marker.
	 			if(ft.equals("AM"))
				{
					tf="am";
				}
				else if(ft.equals("PM"))
				{
					tf="pm";
				}
	 			 String mon1 = mon;
	 			// parseInt throws NumberFormatException for a non-numeric month token; a number
	 			// outside 1 to 12 maps to "Invalid month".
	 			long  monC=Integer.parseInt(mon);
	 			 
	 			 switch ((int)monC) {
	 			 case 1: 
	 				 mon1 = "January";
	 			 break;
	 			 case 2: 
	 				 mon1 = "February";
	 			 break; 
	 			 case 3: 
	 				 mon1 = "March";
	 			     break; 
	 			 case 4: 
	 				 mon1 = "April";
	 			     break; 
	 			 case 5: 
	 				 mon1 = "May";
	 			     break; 
	 			 case 6: 
	 				 
	 				 mon1 = "June";
	 			     break; 
	 			 case 7: 
	 				 mon1 = "July";
	 			     break; 
	 			 case 8: 
	 				 mon1 = "August";
	 			     break; 
	 			 case 9:  
	 				 mon1 = "September";
	 			     break; 
	 			 case 10: 
	 				 
	 				 mon1 = "October";
	 			     break; 
	 			 case 11:
	 				 mon1 = "November";
	 			    break; 
	 			 case 12: 
	 				 mon1 = "December";
	 			 break; 
	 			
	 			 default: 
	 				 mon1 = "Invalid month";
	 			     break; 
	 			 }
		 			 
	 			 // 11, 12 and 13 are checked first because they end in 1, 2 and 3 yet take "th".
	 			 // For example, "11" gives "11th", "21" gives "21st", "22" gives "22nd" and "03"
	 			 // gives "03rd"; with month 5 the text continues " May " followed by the year
	 			 // token.
	 			 if(dd.equals("11"))
	 			 {
	 				   d=dd+"th "+mon1+" "+yy;
	 			 }
	 			 else if(dd.equals("12"))
	 			 {
	 				  d=dd+"th "+mon1+" "+yy;
	 			 }
	 			 else if(dd.equals("13"))
	 			 {
	 				  d=dd+"th "+mon1+" "+yy;
	 			 }
	 			 else if(dd.endsWith("1"))
	 			 {
	 				  d=dd+"st "+mon1+" "+yy;
	 			 }
	 			 else if(dd.endsWith("2"))
	 			 {
	 				  d=dd+"nd "+mon1+" "+yy;
	 			 }
	 			 else if(dd.endsWith("3"))
	 			 {
	 				  d=dd+"rd "+mon1+" "+yy;
	 			 }
	 			 	else{
	 					  d=dd+"th "+mon1+" "+yy;
	 			 }
	 			
			}
			 holder.eventtime.setText(d);
            return row;
        }
       
        /**
         * Caches a row's two text views and two edit icons so that recycled rows skip the view
         * lookups.
         */
        class ImageHolder
        {
             TextView eventtime,eventname;
             ImageView edit1,edit2;
        }		
    }
	/**
	 * Fetches the user's events into the local table behind a progress dialog, then opens the
	 * calendar screen in add or edit mode; the caller must set j first.
	 */
	@SuppressLint("NewApi")
	public class LoadEventstoDB extends AsyncTask<Void, Void, Integer> {
   		
   		  @Override
   		  protected void onPreExecute() {
   			  // Shown on the UI thread before doInBackground starts, and dismissed in
   			  // onPostExecute.
   			  progressDialog = ProgressDialog.show(context,"Loading Events...","Please Wait");
   			  
   		  }
   		
   		  @SuppressLint("NewApi")
   		@Override
   		  protected void onPostExecute(Integer result) {
   		   super.onPostExecute(result);
   		   // onDestroy has run and nulled context: the screen is gone.
   		   if (context == null)
   			   return;
   		   if (progressDialog != null) {progressDialog.dismiss();}
   		   
   		   // "none" is the state the Edit_details path leaves, so the calendar opens to add an
   		   // event for this contact.
   		   if(edit_arrow_click.equals("none")){
 				   Constant.getEvent_ID();
 				   Constant.fromMetAtcalendar="fromCal2MetAt";
 					Constant.upload_ContactId=contact_id;
 				  Intent metAt = new Intent(context,calendarMetAtEmpty.class);
 				  metAt.putExtra("contactid", contact_id);
 				  metAt.putExtra("cmonth", cmonth);
 				  metAt.putExtra("cyear", cyear);	
 					startActivity(metAt); 
 					overridePendingTransition(0, 0);
 					finish();
   			   }
   			else if(edit_arrow_click.equals("yes")){
				 // Reset first so that a later load started from Edit_details takes the add path;
				 // the field is static and would otherwise carry into the next instance.
				 edit_arrow_click="none";
				 Constant.setEdit_Event(Edit_Event);
 			     Constant.fromEdit_Event="Edit_Event";
 			     Constant.fromMetAtcalendar="fromCal2MetAt";
 				 Constant.upload_ContactId=contact_id;
   			   Intent metAt = new Intent(context,calendarMetAtEmpty.class);
   			   metAt.putExtra("contactid", contact_id);
   			   metAt.putExtra("cmonth", cmonth);
   			   metAt.putExtra("cyear", cyear);	
   				startActivity(metAt); 
   				overridePendingTransition(0, 0);
   				finish();
   			}
   		  // doInBackground returns 1 when it finds no connection or the load failed.
   		  if(result!=0)
   		  {
   			  Utilis.GeneralAlertMessage(context, "No Coverage");
   		  }
   		  }
   		
   		  @Override
   		protected Integer doInBackground(Void... arg0) 
   		  { 
   		// 0 means the fetch ran, 1 means offline or the fetch failed.
   		int error=0; 
   			  if (Netconnection.isOnline(ContactmetAt.this))
   				 {
   				  // Cleared before the call because loadFailed may still be set by an earlier load
   				  // or by CallmetatEventContact, and only this call's outcome should count.
   				  loadFailed = false;
   				  // Runs on the AsyncTask's worker thread, so the blocking HTTP call stays off the
   				  // UI thread.
   				  CallgetEventbymonthAPIService();
   				  if (loadFailed)
   					  error=1;
   				 }
   				 else
   				 {
   				error=1;
   				 }
   		   return error;
   		  }
   }


}
