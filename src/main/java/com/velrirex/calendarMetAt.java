/*
 * Shows a month calendar grid for the contact id passed in the intent and lists events below it.
 * The month's events come from the local events table when Constant.EventsChanged is "none" and
 * the table has rows, or otherwise from the GetEventsByMonth service, which is posted the shared
 * request object j. Tapping a day cell reloads the list filtered to that date. Tapping a row posts
 * SaveEventContact to link the event with the contact, and swiping a row left to right enters a
 * delete mode from which the delete dialog posts DeleteEvent. Background tasks read j or array as
 * callers last built them and report back through static fields and Handlers that rebuild the
 * list.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrorix.addaCard.successfully_uploaded;
import com.lanrorix.scancard.scan_successfully_uploaded;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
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
 * The activity is itself the OnClickListener for the previous and next month arrows only; day
 * cells use GridCellAdapter's listener and list rows use the item-click and touch listeners set in
 * onCreate.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class calendarMetAt extends Activity implements OnClickListener{

	private static final String taged = " Screen";

	private Button back;
	private Button currentMonth;
	private GridView calendarView;
	private GridCellAdapter adapter;
	TextView t1;
	// Backing list for the event rows. ContactImageAdapter21 keeps this same list object, so
	// clearing it or removing pos changes what the list shows on its next redraw.
	ArrayList<Contact> imageArry = new ArrayList<Contact>();
	ContactImageAdapter21 adapter2;
	ListView dataList;
	ArrayAdapter<String> adapter1;
	Button plus_btn;
	// Last parsed response body. The parse loops declare a local of the same name for each array
	// element, which hides this field inside them.
	private JSONObject jsonobject;
	// Values of the most recently parsed event, overwritten for each element; rows are built from
	// them inside the loop, so afterwards only the last element's values remain.
	public String EVNT_DESC;
	public String EVNT_DT;
	public String EVNT_END_TM;
	public String EVNT_ID;
	public String EVNT_LCTN;
	public String EVNT_NAM;
	public String EVNT_NOTS;
	public String EVNT_STRT_TM,EVNT_LCL_TS;
	// IsError, Message, isPKGValid and PKGMessage are static and shared by all requests. Each
	// parse overwrites them with the values of the last element of the response. In the month
	// loads an empty array or a caught failure leaves the previous call's values for onPostExecute
	// to read.
	private static boolean IsError,isPKGValid;
	private static String Message,PKGMessage;
	// swipelf and swipert work as a toggle. 0/1 means no row is in delete mode and a left-to-right
	// swipe may start one; removeListItem's delayed step turns them into 1/0, which blocks another
	// LR swipe and lets a right-to-left swipe end it. Every cancel path writes 0/1 back.
	private static int swipelf = 0;
	private static int swipert = 1;
	// These row views are captured when a row enters delete mode and reused by every path that
	// restores that row; they stay null until the first left-to-right swipe.
	ImageView selected;
	ImageView undoIcon;
	ImageView imgIcon,line_sep;
	private ImageView prevMonth; 
	private ImageView nextMonth;
	public static String deleteAction="none";
	public ImageView deleteIcon;
	String eventlocation;
	Context context;
	// month is 1-based (1 = January), as the title lookup, the request object and GridCellAdapter
	// all expect; an absent intent extra gives 0, which is outside that range.
	private int month, year;
	Calendar c;
	// Set true by the date-filtered loads when at least one event matches the tapped date and put
	// back to false by uploadContactHanler3 after it shows the rows, so false there means nothing
	// matched.
	public static boolean cal_day_event_empty=false;
	Typeface font1;
	TextView t2;
	JSONArray array,responseArray;
	JSONObject j;
	private String UserID;
	TextView cont1,cont2,cont3,cont4,deldisp;
	// "none" is the sentinel for no pending delete; deleteevent's onPostExecute deletes the local
	// row only when both ids differ from it.
	static String deleteeventid = "none",deleteuserid = "none",geteventid = "none";
	// Becomes "yes" once Eventsloadfromdb adds at least one row; its onPostExecute reads it and
	// puts it back to "no".
	String loadedfromdb="no";
	private ProgressDialog progressDialog;
	Dialog C2C_Dialog;
	String datecheckfilter,contactidcal;
	// "ok" while a swiped row shows its delete controls, "none" otherwise. A plain tap saves the
	// event only in the "none" state, and removeListItem's delayed step completes the toggle only
	// while it is still "ok".
	private String checkdelete="none";
	int cday;
	// Position of the row last swiped left to right; the delete dialog reads the event at this
	// position and deleteEventHanler removes it from imageArry.
	private int pos;
	Cursor cursor;
	ContentResolver cr;
	String monthly_events,yearly_events;
	Dialog noevents;

	@SuppressLint("InlinedApi")
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_calendar_view);
		context = calendarMetAt.this;
		Intent intent = getIntent();
		// getExtras() is used directly, so the intent must carry extras; contactidcal is sent on
		// to every screen this activity opens and into the save request.
		contactidcal=intent.getExtras().getString("contactid");
		deleteIcon = (ImageView)findViewById(R.id.delete);

		month = intent.getIntExtra("cmonth", 0);
		year = intent.getIntExtra("cyear", 0);
		t1 = (TextView)findViewById(R.id.textView1);

		t2= (TextView)findViewById(R.id.eventname);

		font1= Typeface.createFromAsset(getAssets(), "helvetica.ttf");
		t2.setTypeface(font1,Typeface.BOLD);

		dataList = (ListView) findViewById(R.id.listView1);

		back=(Button)findViewById(R.id.button1);
		back.setOnClickListener(new OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// Resets the swipe toggle before leaving. Constant.sucessupload selects which
				// upload screen to return to, and with NEW_TASK plus CLEAR_TASK the existing task
				// is replaced, so this activity is gone either way.
				swipelf = 0;
				swipert = 1;
				if (null != Constant.sucessupload &&  Constant.sucessupload.equals("Scan_sucessUpload")) {
					Intent explicitIntent = new Intent(context,scan_successfully_uploaded.class);
					explicitIntent.putExtra("contactid", contactidcal);
					explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(explicitIntent);
					// Replaces the default Activity transition with a custom Activity
					// transition
					overridePendingTransition(0, 0);
					// Removes Activity A from the Task Stack
					finish();
				} else {
					Intent explicitIntent = new Intent(context,successfully_uploaded.class);
					explicitIntent.putExtra("contactid", contactidcal);
					explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(explicitIntent);
					// Replaces the default Activity transition with a custom Activity
					// transition
					overridePendingTransition(0, 0);
					// Removes Activity A from the Task Stack
					finish();
				}
			}
		});

		plus_btn=(Button) findViewById(R.id.imageView1);
		plus_btn.setOnClickListener(new OnClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				// Resets the swipe toggle, sets Constant.fromMetAtcalendar, and opens CalendarSync
				// in a fresh task with the contact id and a check extra of "calendar".
				swipelf = 0;
				swipert = 1;
				Constant.fromMetAtcalendar ="calendar2MetAt";
				Intent intent=new Intent(context,CalendarSync.class);

				intent.putExtra("contactid",contactidcal);
				String calendar="calendar";
				intent.putExtra("check",calendar);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);

				overridePendingTransition(0, 0);
				finish();
			}
		});

		// One Dialog instance is shared by the delete confirmation and the package alert; each use
		// calls setContentView again, and both handlers recreate it if onDestroy has nulled it.
		C2C_Dialog = new Dialog(context);
		C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		C2C_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		C2C_Dialog.setCancelable(true);
		// Maps month 1..12 to its English name for the title; any other value leaves
		// monthly_events unchanged, which on this first load is still null. The same chain is
		// repeated in onClick for both arrows.
		if (month==1) 
		{
			monthly_events="January";
		}
		else if (month==2)
		{
			monthly_events="February";
		} 
		else if (month==3)
		{
			monthly_events="March";
		}
		else if (month==4)
		{
			monthly_events="April";
		} 
		else if (month==5)
		{
			monthly_events="May";
		} 
		else if (month==6) 
		{
			monthly_events="June";
		} 
		else if (month==7) 
		{
			monthly_events="July";
		} 
		else if (month==8) 
		{
			monthly_events="August";
		} 
		else if (month==9) 
		{
			monthly_events="September";
		} 
		else if (month==10) 
		{
			monthly_events="October";
		}
		else if (month==11) 
		{
			monthly_events="November";
		} 
		else if (month==12)
		{
			monthly_events="December";
		}
		t2.setText(monthly_events+" "+year);

		prevMonth = (ImageView) this.findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);

		currentMonth = (Button) this.findViewById(R.id.currentMonth);

		// Accumulates save requests. The item-tap handler appends to it and saveEventContact posts
		// the whole array; only the delete confirmation replaces it with an empty one.
		array = new JSONArray();

		UserID=SessionStore.getSessionId(context); 
		try
		{
			// j carries MNTH, USR_ID and YEAR for GetEventsByMonth. It must be built before either
			// month task starts, because both serialise whatever j holds when they reach the
			// network.
			j = new JSONObject();
			j.put("MNTH",month );
			j.put("USR_ID",UserID);
			j.put("YEAR",year);
		} 
		catch (Exception e1) 
		{
		}  

		// Source selection repeated by every reload: with Constant.EventsChanged equal to "none"
		// the local table is used, and only if it has rows; any other value, null included,
		// fetches from the server. With an empty table nothing is started and the list keeps its
		// state. Offline only an alert is shown.
		if (Netconnection.isOnline(this))
		{
			if(null!=Constant.EventsChanged && Constant.EventsChanged.equals("none"))
			{
				EventsDatabaseHandler db = new EventsDatabaseHandler(this);
				int count=db.getEventsCount();		

				db.close();
				if(count >0)
				{
					imageArry.clear();

					new Eventsloadfromdb().execute();
				}
			}
			else
			{
				new UploadDerailsGetTask().execute();
			}
		} 

		else
		{
			Utilis.GeneralAlertMessage(context,"No Coverage");
		}

		// Current month button
		currentMonth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Reloads the month already on screen; month and year are not moved back to
				// today's month.
				imageArry.clear();


				try
				{
					j = new JSONObject();
					j.put("MNTH",month );
					j.put("USR_ID",UserID);
					j.put("YEAR",year);
				} catch (Exception e1) {

				} 

				if (Netconnection.isOnline(calendarMetAt.this)) 
				{
					if(null!=Constant.EventsChanged && Constant.EventsChanged.equals("none"))
					{
						EventsDatabaseHandler db = new EventsDatabaseHandler(calendarMetAt.this);
						int count=db.getEventsCount();		

						db.close();
						if(count >0)
						{
							imageArry.clear();

							new Eventsloadfromdb().execute();
						}
					}
					else
					{
						new UploadDerailsGetTask().execute();
					}
				} 
				else 
				{
					Utilis.GeneralAlertMessage(context,"No Coverage");

				}


			}
		});



		this.nextMonth = (ImageView) this.findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);

		this.calendarView = (GridView) this.findViewById(R.id.calendar);
		calendarView.setVerticalScrollBarEnabled(false);

		// Initialised
		adapter = new GridCellAdapter(context, R.id.calendar_day_gridcell, month, year);
		// The adapter just built has already laid out this month's cells and counted its events
		// from the local table, which is why a new adapter is made whenever the month changes.
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);

		dataList = (ListView) findViewById(R.id.listView1);

		dataList.invalidateViews();
		dataList.setVisibility(View.VISIBLE);

		dataList.setCacheColorHint(0);
		dataList.requestFocus(0);
		dataList.setTextFilterEnabled(true);

		// One detector serves the whole list: its touch listener records the gesture and
		// onItemClick reads the result afterwards, since the detector returns false on ACTION_UP
		// and leaves the release to the list.
		final SwipeDetector swipeDetector = new SwipeDetector();
		dataList.setOnTouchListener(swipeDetector);

		dataList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Month arrows are disabled while the list is moving and re-enabled when it comes
				// to rest, so month changes happen only with the list still.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					prevMonth.setEnabled(true);
					nextMonth.setEnabled(true);
				} else {
					prevMonth.setEnabled(false);
					nextMonth.setEnabled(false);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		dataList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@SuppressLint({ "NewApi" })
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A detected swipe toggles delete mode instead of opening the event: LR enters it
				// only when swipelf is 0, RL leaves it only when swipert is 0, and vertical
				// gestures only clear the detector.
				if (swipeDetector.swipeDetected()){
					if(swipeDetector.getAction() == Action.LR){

						if(swipelf == 0){


							// Delete mode for this row: icon and texts hidden, delete icon, undo
							// icon, separator and delete caption shown. The views are kept in
							// fields so the cancel, vertical-swipe and post-delete paths can
							// restore this same row.
							checkdelete = "ok";
							pos=position;
							removeListItem(view);
							imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
							imgIcon.setVisibility(View.INVISIBLE);
							selected = (ImageView) view.findViewById(R.id.delete);
							selected.setVisibility(View.VISIBLE);
							undoIcon = (ImageView) view.findViewById(R.id.undo_btn);
							undoIcon.setVisibility(View.VISIBLE);
							line_sep = (ImageView) view.findViewById(R.id.line_cntrl);
							line_sep.setVisibility(View.VISIBLE);
							cont1 = (TextView) view.findViewById(R.id.contDisplay1);
							cont2 = (TextView) view.findViewById(R.id.contDisplay2);
							cont3 = (TextView) view.findViewById(R.id.txtTitle);
							cont4 = (TextView) view.findViewById(R.id.txtevent);
							deldisp = (TextView) view.findViewById(R.id.delDisplay);
							cont1.setVisibility(View.INVISIBLE);
							cont2.setVisibility(View.INVISIBLE);
							cont3.setVisibility(View.INVISIBLE);
							cont4.setVisibility(View.INVISIBLE);
							deldisp.setVisibility(View.VISIBLE);

							dataList.getItemAtPosition(position);
							swipeDetector.mSwipeDetected = Action.None;
						}
					}
					else if(swipeDetector.getAction() == Action.RL) 
					{

						// swipert reaches 0 only in removeListItem's delayed step, so a
						// right-to-left swipe within the first second of delete mode is ignored;
						// e.g. LR at 0 ms, RL at 500 ms does nothing, RL at 1200 ms ends delete
						// mode.
						if(swipert == 0){
							checkdelete = "none";
							pos=position;
							removeListItem1(view);
							imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
							imgIcon.setVisibility(View.VISIBLE);
							selected = (ImageView) view.findViewById(R.id.delete);
							selected.setVisibility(View.INVISIBLE);

							undoIcon = (ImageView) view.findViewById(R.id.undo_btn);
							undoIcon.setVisibility(View.GONE);
							line_sep = (ImageView) view.findViewById(R.id.line_cntrl);
							line_sep.setVisibility(View.GONE);
							cont1 = (TextView) view.findViewById(R.id.contDisplay1);
							cont2 = (TextView) view.findViewById(R.id.contDisplay2);
							cont3 = (TextView) view.findViewById(R.id.txtTitle);
							cont4 = (TextView) view.findViewById(R.id.txtevent);
							deldisp = (TextView) view.findViewById(R.id.delDisplay);
							cont1.setVisibility(View.VISIBLE);
							cont2.setVisibility(View.VISIBLE);
							cont3.setVisibility(View.VISIBLE);
							cont4.setVisibility(View.VISIBLE);
							deldisp.setVisibility(View.INVISIBLE);

							swipeDetector.mSwipeDetected = Action.None;
							dataList.getItemAtPosition(position);
						}  

					}
					else if(!swipeDetector.swipeDetected()) {

						swipeDetector.mSwipeDetected = Action.None;
					} 
				}else
				{ 

					// A plain tap saves the event to the contact, but only when no row is in
					// delete mode; the note-tab values in Constant are reset first.
					if (checkdelete.equals("none"))
					{
						swipeDetector.mSwipeDetected = Action.None;
						Constant.setEvent_ID(""); 
						Constant.EVNT_NAM_noteTab="none";
						Constant.EVNT_STRT_TM_noteTab="none";
						Constant.EVNT_LCTN_noteTab="none";
						Constant.EVNT_NOTS_noteTab="none";

						// The row's Contact supplies the event id. The request object is appended
						// to array rather than replacing its contents, so the post carries every
						// object added since array was last created.
						Contact con =(Contact) dataList.getItemAtPosition(position); 
						String value =con.getEventid();

						try
						{
							j = new JSONObject();
							j.put("USR_ID",UserID);
							j.put("EVENT_ID",value);
							j.put("CNTCT_ID",contactidcal);
							array.put(j);

						} 
						catch (Exception e1) 
						{

						}

						if (Netconnection.isOnline(context)) 
						{
							new saveEventContact().execute();
						} 
						else 
						{
							Utilis.GeneralAlertMessage(context,"No Coverage");

						}
					}
				}

			}

		});
	}

	// Plays the slide-in animation and one second later cancels it; if checkdelete is still "ok"
	// then, the toggle moves to delete-mode state (swipelf 0 to 1, swipert 1 to 0). A cancel
	// inside that second leaves the toggle at 0/1.
	private void removeListItem(final View v){
		final Animation an = AnimationUtils.loadAnimation(context, R.anim.in_from_left);
		v.startAnimation(an);
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			public void run() {
				an.cancel();
				if (!checkdelete.equals("ok")) {
					return;
				}
				swipelf = swipelf + 1 ;
				swipert = swipert - 1 ; 
				SwipeDetector swipeDetector = new SwipeDetector();
				swipeDetector.mSwipeDetected = Action.None;

			}
		}, 1000);
	}

	// Plays the reverse slide and one second later moves the toggle back, swipelf down by 1 and
	// swipert up by 1, e.g. 1/0 to 0/1; unlike removeListItem this step does not look at
	// checkdelete.
	private void removeListItem1(final View v){
		final Animation an = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
		v.startAnimation(an);
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			public void run() {
				an.cancel();
				swipelf = swipelf - 1 ;
				swipert = swipert + 1 ;
				SwipeDetector swipeDetector = new SwipeDetector();
				swipeDetector.mSwipeDetected = Action.None;

			}
		}, 1000);
	}

	// Full month name and 24-hour clock, e.g. "<year> March 05, 14:07:09"; shared by both
	// getDateTimeStr overloads.
	final String DATE_TIME_FORMAT = "yyyy MMMM dd, HH:mm:ss";
	// Formats the current local time, shifted by p_delay_min minutes when non-zero.
	// Date.setMinutes normalises overflow, so 23:50 plus 15 gives 00:05 of the next day, and a
	// negative value shifts backwards.
	public String getDateTimeStr(int p_delay_min) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		String s;
		if (p_delay_min == 0) {
			s = sdf.format (cal.getTime());
		} else {
			Date l_time = cal.getTime();
			l_time.setMinutes(l_time.getMinutes() + p_delay_min);
			s = sdf.format (l_time);
		}

		return s;
	}

	// p_time_in_millis must be a decimal count of milliseconds since the epoch; Long.parseLong
	// throws NumberFormatException for anything else.
	public String getDateTimeStr(String p_time_in_millis) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		Date l_time = new Date(Long.parseLong(p_time_in_millis));
		String s = sdf.format (l_time);
		return s;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {

		// Steps back one month, then rebuilds title, request object, event load and grid in the
		// same order onCreate uses.
		if (v == prevMonth) 
		{
			// month <= 1 also catches 0; e.g. month 1 of year Y becomes month 12 of year Y-1.
			if (month <= 1) 
			{
				month = 12;
				year--;
			} 

			else 
			{
				month--;
			}

			// Rows of the old month are dropped before the new load fills the list.
			imageArry.clear();

			if (month==1) 
			{
				monthly_events="January";
			}
			else if (month==2)
			{
				monthly_events="February";
			} 
			else if (month==3)
			{
				monthly_events="March";
			}
			else if (month==4)
			{
				monthly_events="April";
			} 
			else if (month==5)
			{
				monthly_events="May";
			} 
			else if (month==6) 
			{
				monthly_events="June";
			} 
			else if (month==7) 
			{
				monthly_events="July";
			} 
			else if (month==8) 
			{
				monthly_events="August";
			} 
			else if (month==9) 
			{
				monthly_events="September";
			} 
			else if (month==10) 
			{
				monthly_events="October";
			}
			else if (month==11) 
			{
				monthly_events="November";
			} 
			else if (month==12)
			{
				monthly_events="December";

			}
			t2.setText(monthly_events+" "+year);

			try
			{
				j = new JSONObject();

				j.put("MNTH",month );
				j.put("USR_ID",UserID);
				j.put("YEAR",year);
			} 
			catch (Exception e1)
			{
			} 

			if (Netconnection.isOnline(this))
			{
				if(null!=Constant.EventsChanged && Constant.EventsChanged.equals("none"))
				{
					EventsDatabaseHandler db = new EventsDatabaseHandler(this);
					int count=db.getEventsCount();		

					db.close();
					if(count >0)
					{
						imageArry.clear();

						new Eventsloadfromdb().execute();
					}
				}
				else
				{
					new UploadDerailsGetTask().execute();
				}
			} 
			else
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");
			}

			// A fresh GridCellAdapter is required because its month, year, cell list and event
			// counts are final, fixed when it is built.
			calendarView = (GridView) this.findViewById(R.id.calendar);
			calendarView.setVerticalScrollBarEnabled(false);

			// Display the new Month
			adapter = new GridCellAdapter(context, R.id.calendar_day_gridcell, month, year);
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);

		}
		if (v == nextMonth) 
		{
			// month > 11 means December; e.g. month 12 of year Y becomes month 1 of year Y+1.
			if (month > 11) 
			{
				month = 1;
				year++;
			} 
			else 
			{
				month++;
			}

			imageArry.clear();

			if (month==1) 
			{
				monthly_events="January";
			}
			else if (month==2)
			{
				monthly_events="February";
			} 
			else if (month==3)
			{
				monthly_events="March";
			}
			else if (month==4)
			{
				monthly_events="April";
			} 
			else if (month==5)
			{
				monthly_events="May";
			} 
			else if (month==6) 
			{
				monthly_events="June";
			} 
			else if (month==7) 
			{
				monthly_events="July";
			} 
			else if (month==8) 
			{
				monthly_events="August";
			} 
			else if (month==9) 
			{
				monthly_events="September";
			} 
			else if (month==10) 
			{
				monthly_events="October";
			}
			else if (month==11) 
			{
				monthly_events="November";
			} 
			else if (month==12)
			{
				monthly_events="December";

			}
			t2.setText(monthly_events+" "+year);


			try
			{
				j = new JSONObject();					
				j.put("MNTH",month );
				j.put("USR_ID",UserID);
				j.put("YEAR",year);
			} 
			catch (Exception e1)
			{

			} 

			if (Netconnection.isOnline(this))
			{
				if(null!=Constant.EventsChanged && Constant.EventsChanged.equals("none"))
				{
					EventsDatabaseHandler db = new EventsDatabaseHandler(this);
					int count=db.getEventsCount();		

					db.close();
					if(count >0)
					{
						imageArry.clear();

						new Eventsloadfromdb().execute();
					}
				}
				else
				{
					new UploadDerailsGetTask().execute();
				}
			} 
			else
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");
			}

			calendarView = (GridView) this.findViewById(R.id.calendar);
			calendarView.setVerticalScrollBarEnabled(false);

			// Display the new Month
			adapter = new GridCellAdapter(context, R.id.calendar_day_gridcell, month, year);
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);

		}

	}

	// Drops the references the activity holds, passes three layout roots to
	// RemoveView.unbindDrawables and requests a collection. imageArry is cleared, not nulled.
	@Override
	public void onDestroy() {
		super.onDestroy();
		context = null;
		C2C_Dialog=null;
		responseArray=null;
		array=null;
		adapter2=null;
		adapter=null;
		adapter1=null;
		imageArry.clear();
		RemoveView.unbindDrawables(findViewById(R.id.delete_event));
		RemoveView.unbindDrawables(findViewById(R.id.package_alert));        
		RemoveView.unbindDrawables(findViewById(R.id.calendar2layout));
		System.gc();
	}

	// Lays out one month as a flat list of day strings, one per grid cell, and makes each cell a
	// button whose tag records its date; tapping a cell loads that date's events. Its month and
	// year fields hide the activity's fields of the same names.
	public class GridCellAdapter extends BaseAdapter implements OnClickListener 
	{
		private static final String tag = "GridCellAdapter";
		private final Context _context;

		private final List<String> list;
		private final String[] weekdays = new String[] { "Sun", "Mon", "Tue","Wed", "Thu", "Fri", "Sat" };
		private final String[] months = { "January", "February", "March","April", "May", "June", "July", "August", "September","October", "November", "December" };
		/**
		 * Indexed 0..11; February's 28 is raised to 29 inside printMonth in leap years.
		 */
		private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30,31, 30, 31 };
		/**
		 * Unpadded day string to event count for this month, read from the local table once in the
		 * constructor.
		 */
		private final HashMap eventsPerMonthMap;


		Typeface font;
		private Button gridcell;
		private int currentDayOfMonth,currentWeekDay;
		private TextView num_events_per_day;
		private final int month, year;
		private int daysInMonth;
		private static final int DAY_OFFSET = 1;

		public GridCellAdapter(Context context, int textViewResourceId,int month, int year) {

			this._context = context;

			this.list = new ArrayList<String>();
			this.month = month;
			this.year = year;

			final Calendar calendar = Calendar.getInstance();

			// Today's day of month must be set before printMonth, which compares each day number
			// against it; only the number is compared, so that day is BLUE in whichever month is
			// shown.
			setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
			setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

			// printMonth fills list, which getCount and getItem read, so it runs before anything
			// else can use the adapter.
			printMonth(month, year);

			eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);

		}

		/**
		 * i is 0-based (0 = January); a value outside 0..11 throws ArrayIndexOutOfBoundsException.
		 * getNumberOfDaysOfMonth has the same range.
		 */
		private String getMonthAsString(int i) {
			return months[i];
		}

		private String getWeekDayAsString(int i) {
			return weekdays[i];
		}

		private int getNumberOfDaysOfMonth(int i) {
			return daysOfMonth[i];
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();

		}

		/**
		 * Builds cells as "day-COLOUR-MonthName-year": grey days of the previous month fill the
		 * first week, each day of mm follows as WHITE or BLUE, and grey days of the next month
		 * complete the last week. mm is 1-based.
		 */
		private void printMonth(int mm, int yy)
		{

			int trailingSpaces = 0;
			int daysInPrevMonth = 0;
			int prevMonth = 0;
			int prevYear = 0;
			int nextMonth = 0;
			int nextYear = 0;
			// Converts to the 0-based index the arrays and GregorianCalendar use.
			final int currentMonth = mm - 1;
			getMonthAsString(currentMonth);
			daysInMonth = getNumberOfDaysOfMonth(currentMonth);

			// Gregorian Calendar : MINUS 1, set to FIRST OF MONTH
			GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);

			// Picks neighbouring months and years: December's next month is January of yy+1, and
			// January's previous is December of yy-1. Only the middle branch adds a leap day, when
			// the previous month is February.
			if (currentMonth == 11) 
			{
				prevMonth = currentMonth - 1;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				nextMonth = 0;
				prevYear = yy;
				nextYear = yy + 1;

			} 

			else if (currentMonth == 0) 
			{
				prevMonth = 11;
				prevYear = yy - 1;
				nextYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				nextMonth = 1;
			} 

			else 
			{
				prevMonth = currentMonth - 1;
				nextMonth = currentMonth + 1;
				nextYear = yy;
				prevYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				if (prevMonth == 1 && cal.isLeapYear(prevYear)) {
					++daysInPrevMonth;
				}

			}

			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives how many cells of the
			// first row precede the 1st, in the same Sunday-first order as weekdays; a month
			// starting on Wednesday gets 3.
			int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
			trailingSpaces = currentWeekDay;

			// February has one more day in a leap year
			if (cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 2) {
				++daysInMonth;
			}

			// Trailing Month days
			for (int i = 0; i < trailingSpaces; i++) 
			{
				// Counts up to the previous month's last day: with 30 days and 3 cells, 30 - 3 + 1
				// + i gives 28, 29 and 30.
				list.add(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i)
						+ "-GREY" + "-" + getMonthAsString(prevMonth) + "-" + prevYear);
			}

			// Current Month Days
			for (int i = 1; i <= daysInMonth; i++) 
			{
				if (i == getCurrentDayOfMonth())
				{
					list.add(String.valueOf(i) + "-BLUE" + "-"+ getMonthAsString(currentMonth) + "-" + yy);
				} else 
				{
					list.add(String.valueOf(i) + "-WHITE" + "-"+ getMonthAsString(currentMonth) + "-" + yy);
				}
			}

			// Leading Month days
			for (int i = 0; i < list.size() % 7; i++) {
				// The bound list.size() % 7 is re-read after each add, so the loop runs until the
				// size reaches a multiple of 7, completing the last row: 34 cells (remainder 6)
				// get one grey day, 29 cells get six, and 35 cells get none.
				list.add(String.valueOf(i + 1) + "-GREY" + "-"+ getMonthAsString(nextMonth) + "-" + nextYear);

			}

		} 

		/**
		 * Counts the month's events in the local events table per day, keyed by the day as
		 * getView looks it up ("9", not "09").
		 */
		private HashMap findNumberOfEventsPerMonth(int year, int month) 
		{
			final HashMap map = new HashMap();
			EventsDatabaseHandler db = new EventsDatabaseHandler(_context);
			for (Eventload et : db.getEventsByMonth(month, year)) {
				// starttime is stored as "MM/dd/yyyy time AMPM".
				String day = String.valueOf(Integer.parseInt(et.get_starttime().split("/")[1]));
				// e.g. two events starting "03/07/..." both give "7", stored as 1 then 2. Each
				// starttime needs a numeric day between its first two slashes, otherwise parseInt
				// or the index throws while the adapter is being built.
				map.put(day, map.containsKey(day) ? (Integer) map.get(day) + 1 : 1);
			}
			db.close();
			return  map;

		}

		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,final ViewGroup parent) 
		{
		// Rows are recycled, so every property shown is written again on each call; a reused cell
		// still carries the values of the day it showed before.
		View row = convertView;
			{
				if (row == null) 
				{
					LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.calendar_day_gridcell, parent,false);

				}

				// Get a reference to the Day gridcell
				 gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);

				 font= Typeface.createFromAsset(getAssets(), "helvetica.ttf");
				gridcell.setTypeface(font,Typeface.BOLD);
				gridcell.setOnClickListener(this);	

				// Splits "day-COLOUR-Month-year" into its four parts; the month names and colour
				// words written by printMonth contain no '-'.
				final String[] day_color = list.get(position).split("-");
				String theday = day_color[0];
				final String themonth = day_color[2];
				final String theyear = day_color[3];

				// The map is looked up with the unpadded day, before it is zero-padded below,
				// because the keys are unpadded.
				if ((!eventsPerMonthMap.isEmpty()) && (eventsPerMonthMap != null)) {
					num_events_per_day = (TextView) row.findViewById(R.id.num_events_per_day);
					// Grey days belong to the neighbour months, whose events are not counted.
					if (eventsPerMonthMap.containsKey(theday) && !day_color[1].equals("GREY")) {
						final Integer numEvents = (Integer) eventsPerMonthMap.get(theday);
						num_events_per_day.setText(numEvents.toString());
						num_events_per_day.setVisibility(View.VISIBLE);
					}else
					{
						num_events_per_day.setVisibility(View.INVISIBLE);
					}
				}

				// Set the Day GridCell
				if(theday.length()==1){
					theday = "0"+theday;
				}
				gridcell.setText(theday);
				// The tag "year Month dd", e.g. "Y March 05", is what onClick splits on spaces to
				// rebuild the date.
				gridcell.setTag(theyear +" "+themonth+" "+theday);
				// GREY marks neighbour-month days, WHITE ordinary days of the month and BLUE the
				// cell whose number matches today's day.
				if (day_color[1].equals("GREY")) 
				{
					gridcell.setTextColor(getResources().getColor(R.color.grey_light));
				}
				if (day_color[1].equals("WHITE")) 
				{
					gridcell.setTextColor(getResources().getColor(R.color.green));
				}
				if (day_color[1].equals("BLUE")) 
				{
					gridcell.setTextColor(getResources().getColor(R.color.static_text_color));
				}

				gridcell.getTag().toString();
			}
			return row;

		}
		public int getCurrentDayOfMonth() 
		{
			return currentDayOfMonth;
		}

		private void setCurrentDayOfMonth(int currentDayOfMonth) 
		{
			this.currentDayOfMonth = currentDayOfMonth;
		}
		public void setCurrentWeekDay(int currentWeekDay) 
		{
			this.currentWeekDay = currentWeekDay;
		}
		public int getCurrentWeekDay() 
		{
			return currentWeekDay;
		}

		@Override
		public void onClick(View view) 
		{	
			// Turns the tapped cell's tag back into a month/day/year string for the filter loads,
			// then reloads the shown month's events and keeps those on that date.
			String tag = (String) view.getTag();
			String date_month_year = (String) view.getTag();

			String mval = null;

			StringTokenizer stt1 = new StringTokenizer(date_month_year," ");
			String y1 =stt1.nextToken();
			String m1 =stt1.nextToken();
			String d1 =stt1.nextToken();

			// valueOf needs the exact month name printMonth copied from the months array into the
			// tag.
			calendar.Month month1 = calendar.Month.valueOf(m1);

			switch (month1) 
			{    
			case January:
				mval = "1";
				break;

			case February:
				mval = "2";
				break;

			case March:
				mval = "3";
				break;

			case April:
				mval = "4";
				break;

			case May:
				mval = "5";
				break;

			case June:
				mval = "6";

				break;
			case July:
				mval = "7";

				break;
			case August:
				mval = "8";
				break;

			case September:
				mval = "9";

				break;

			case October:
				mval = "10";

				break;

			case November:
				mval = "11";

				break;

			case December:
				mval = "12";

				break;

			default:
				break;
			}

			// e.g. tag "Y March 05" gives "3/05/Y"; parsing with "MM/dd/yyyy" accepts the
			// one-digit month, so it equals an event dated "03/05/Y".
			datecheckfilter=mval+"/"+d1+"/"+y1;

			((Button) view).setTextColor(getResources().getColor(R.color.white));
			imageArry.clear();

			try
			{
				// month and year here are the adapter's fields, the month on screen, even when a
				// grey neighbour day was tapped; datecheckfilter then names a date outside the
				// month being fetched.
				j = new JSONObject();
				j.put("MNTH", month);
				j.put("USR_ID",UserID);
				j.put("YEAR",year);
			} 
			catch (Exception e)
			{

			} 

			if (Netconnection.isOnline(calendarMetAt.this))
			{
				if(null!=Constant.EventsChanged && Constant.EventsChanged.equals("none"))
				{
					EventsDatabaseHandler db = new EventsDatabaseHandler(calendarMetAt.this);
					int count=db.getEventsCount();		

					db.close();
					if(count >0)
					{
						imageArry.clear();

						new EventsloadFilterfromdb().execute();
					}
				}
				else
				{
					new UploadDerailsFilterGetTask().execute();
				}
			} 
			else
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");
			}
		}	
	}

	// Classifies a touch sequence on the list by distance moved since ACTION_DOWN: more than 40 px
	// horizontally gives LR or RL, otherwise more than 80 px vertically gives TB or BT. The result
	// stays in mSwipeDetected until the next ACTION_DOWN or until a caller clears it.
	public class SwipeDetector implements View.OnTouchListener {

		private static final String logTag = "SwipeDetector";
		private static final float HORIZONTAL_MIN_DISTANCE = 40;
		private static final float VERTICAL_MIN_DISTANCE = 80;

		private float downX, downY,stopX, stopY, upX, upY;

		public Action mSwipeDetected = Action.None;

		public boolean swipeDetected() 
		{
			return mSwipeDetected != Action.None;
		}

		public Action getAction() 
		{
			return mSwipeDetected;
		}

		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN: 
			{
				downX = event.getX();
				downY = event.getY();
				// Each new gesture starts undecided, so a previous swipe is not reported for it.
				mSwipeDetected = Action.None;
				return false; // allow other events like Click to be processed
			}

			case MotionEvent.ACTION_UP:
			{
				// Returning false leaves the release to the list, from which the item click that
				// reads mSwipeDetected may follow.
				stopX = event.getX();
				stopY = event.getY();
				return false;
			}

			case MotionEvent.ACTION_MOVE:
			{
				upX = event.getX();
				upY = event.getY();

				// Start minus current, so a finger moving right gives a negative value: down at
				// x=100 and now at x=150 gives -50, past 40, so LR. The horizontal test runs first
				// and wins when both distances exceed their thresholds.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE) 
				{
					// left or right
					if (deltaX < 0) 
					{   
						mSwipeDetected = Action.LR;
						// Returning true consumes the move, so the list does not scroll during a
						// horizontal swipe.
						return true;
					}
					if (deltaX > 0) 
					{
						mSwipeDetected = Action.RL;
						return true;
					}
				} 
				else if (Math.abs(deltaY) > VERTICAL_MIN_DISTANCE) 
				{
					// top or down
					if (deltaY < 0) 
					{ 
						// A vertical move cancels pending delete mode and restores the swiped row,
						// the same reset the dialog's cancel button does.
						if (checkdelete.equals("ok") ) 
						{
							swipelf = 0;
							swipert = 1;

							checkdelete = "none";
							deleteeventid = "none";
							deleteuserid = "none";


							selected.setVisibility(View.INVISIBLE);
							undoIcon.setVisibility(View.GONE);
							line_sep.setVisibility(View.GONE);
							imgIcon.setVisibility(View.VISIBLE);
							cont1.setVisibility(View.VISIBLE);
							cont2.setVisibility(View.VISIBLE);
							cont3.setVisibility(View.VISIBLE);
							cont4.setVisibility(View.VISIBLE);
							deldisp.setVisibility(View.INVISIBLE);

						}

						mSwipeDetected = Action.TB;
						// false hands the move to the list, so vertical scrolling still works.
						return false;
					}
					if (deltaY > 0) 
					{
						if (checkdelete.equals("ok") ) 
						{

							swipelf = 0;
							swipert = 1;

							checkdelete = "none";
							deleteeventid = "none";
							deleteuserid = "none";


							selected.setVisibility(View.INVISIBLE);
							undoIcon.setVisibility(View.GONE);
							line_sep.setVisibility(View.GONE);
							imgIcon.setVisibility(View.VISIBLE);
							cont1.setVisibility(View.VISIBLE);
							cont2.setVisibility(View.VISIBLE);
							cont3.setVisibility(View.VISIBLE);
							cont4.setVisibility(View.VISIBLE);
							deldisp.setVisibility(View.INVISIBLE);

						}

						mSwipeDetected = Action.BT;

						return false;
					}
				}
				// Moves under both thresholds also return true, so the list does not receive them.
				return true;
			}
			}
			return false;
		}
	}

	public enum Action 
	{
		LR, // Left to Right
		RL, // Right to Left
		TB, // Top to bottom
		BT, // Bottom to Top
		None // when no action was detected
	}

	// Renders each Contact as an event row and wires its delete icon to the confirmation dialog;
	// looked-up views are kept in an ImageHolder stored as the row's tag.
	public class ContactImageAdapter21 extends ArrayAdapter<Contact> 
	{

		Context context;
		int layoutResourceId;
		/**
		 * Holds the list passed to the constructor, imageArry, so rows follow later changes to it
		 * on redraw.
		 */
		ArrayList<Contact> data=new ArrayList<Contact>();

		public ContactImageAdapter21(Context context,int layoutResourceId,ArrayList<Contact> data) 
		{
			super(context,layoutResourceId,data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@Override
		public View getView(int position,View convertView,ViewGroup parent) 
		{
			View row = convertView;
			ImageHolder holder=null;
			font3= Typeface.createFromAsset(getAssets(), "helvetica.ttf");
			font2= Typeface.createFromAsset(getAssets(), "helveticaneue_medium.ttf");
			if(row==null)
			{
				LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId,parent,false);   
				holder = new ImageHolder();

				holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);

				holder.date = (TextView) row.findViewById(R.id.contDisplay2);
				holder.txtevent= (TextView) row.findViewById(R.id.txtevent);

				holder.time = (TextView) row.findViewById(R.id.contDisplay1);

				holder.imgIcon = (ImageView)row.findViewById(R.id.imgIcon);
				holder.delete = (ImageView)row.findViewById(R.id.delete);	

				holder.txtTitle.setTypeface(font2,Typeface.BOLD);
				holder.txtevent.setTypeface(font2);
				holder.time.setTypeface(font3,Typeface.BOLD);

				row.setTag(holder);  
			}
			else
			{
				holder = (ImageHolder) row.getTag();
			}

			Contact myImage = data.get(position);

			// Location may be null; an empty string is shown then.
			if ((myImage!=null ) && (myImage.location != null))
			{
				holder.txtevent.setText(myImage.location);
			} 
			else 
			{
				holder.txtevent.setText("");
			}

			
			if ((myImage != null) && (myImage.name != null)) 
			{
				// name is "<event name>$<date> <time> <am/pm>"
				nameDate = myImage.name;

				// e.g. "Lunch$03/05/Y 12:30 PM" gives title "Lunch", date "03/05" and time
				// "12.30pm". Every token must be present or nextToken throws
				// NoSuchElementException, and the event name must contain no $, since every $
				// splits.
				StringTokenizer tokens = new StringTokenizer(nameDate, "$");
				name = tokens.nextToken();
				date = tokens.nextToken();
			

				StringTokenizer tokens1 = new StringTokenizer(date, " ");
				date = tokens1.nextToken();
				time = tokens1.nextToken();
				ampm = tokens1.nextToken();
				ampm=ampm.toLowerCase();

				StringTokenizer tokens2 = new StringTokenizer(date, "/");
				mon = tokens2.nextToken();
				day = tokens2.nextToken();

				StringTokenizer tokens3 = new StringTokenizer(time, ":");
				hour = tokens3.nextToken();
				minute = tokens3.nextToken();

				holder.txtTitle.setText(name);
				holder.date.setText(mon+"/"+day);
				holder.time.setText(hour+"." +minute+ampm);
				
			}

			int outImage = myImage.image;

			holder.imgIcon.setImageResource(outImage);

			// The confirmation deletes the event at pos, the row last swiped left to right, not
			// the position this getView call drew.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Dialog button click

					if(C2C_Dialog == null)
					{
						C2C_Dialog = new Dialog(context);
						C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						C2C_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
						C2C_Dialog.setCancelable(true);
					}

					C2C_Dialog.setContentView(R.layout.delete_event_window);
					Button submit=(Button)C2C_Dialog.findViewById(R.id.yes_delete_event);

					submit.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Records the ids for the local delete, builds j for DeleteEvent and
							// replaces array with an empty one, so the next save posts only
							// objects added after this.
							checkdelete = "none";
							Constant.setEvent_ID(""); 
							Constant.EVNT_NAM_noteTab="none";
							Constant.EVNT_STRT_TM_noteTab="none";
							Constant.EVNT_LCTN_noteTab="none";
							Constant.EVNT_NOTS_noteTab="none";

							Contact con =(Contact) dataList.getItemAtPosition(pos); 
							String value =con.getEventid();

							array = new JSONArray();
							try
							{
								deleteeventid=value;
								deleteuserid=UserID;
								j = new JSONObject();
								j.put("EVNT_ID",value);
								j.put("USR_ID",UserID);
							} 
							catch (Exception e1) 
							{

							}

							if (Netconnection.isOnline(context)) 
							{
								// The dialog is closed only when online; offline it is left open
								// and an alert is shown.
								C2C_Dialog.dismiss();
								new deleteevent().execute();

							} 
							else 
							{
								Utilis.GeneralAlertMessage(context,"No Coverage");
							}
						}
					});

					Button cancel=(Button)C2C_Dialog.findViewById(R.id.no_delete_event);
					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Leaves delete mode: toggle back to 0/1, ids back to "none", and the
							// row captured at the swipe shown normally again.
							swipelf = 0;
							swipert = 1;

							checkdelete = "none";
							deleteeventid = "none";
							deleteuserid = "none";


							selected.setVisibility(View.INVISIBLE);
							undoIcon.setVisibility(View.GONE);
							line_sep.setVisibility(View.GONE);
							imgIcon.setVisibility(View.VISIBLE);
							cont1.setVisibility(View.VISIBLE);
							cont2.setVisibility(View.VISIBLE);
							cont3.setVisibility(View.VISIBLE);
							cont4.setVisibility(View.VISIBLE);
							deldisp.setVisibility(View.INVISIBLE);

							C2C_Dialog.dismiss();
						}
					});

					C2C_Dialog.show();
				}
			});
			return row;

		}

		class ImageHolder
		{
			TextView txtTitle,txtevent;
			TextView date;
			ImageView imgIcon,delete;
			TextView time;
		}

		String mon,day,name,date,hour,minute,ampm,nameDate,time;
		Typeface font3, font2;

	}


	// Runs on UploadDerailsFilterGetTask's background thread: posts j to GetEventsByMonth and adds
	// to imageArry only events whose start date equals datecheckfilter, setting
	// cal_day_event_empty when one does. A failed request or unreadable body returns before
	// parsing and leaves imageArry as the caller left it.
	public void CallgetEventbymonthAPIService1()
	{
		if (Netconnection.isOnline(this)) 
		{	
			// Create a new HttpClient and Post Header
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try
			{
				HttpPost request = new HttpPost(Constant.BASEURLAPI+"GetEventsByMonth/JSON");
				// The body is j as last built; the grid cell's onClick builds it just before
				// starting the task.
				StringEntity se = new StringEntity(j.toString());

				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json;charset=UTF-8"));
				request.setEntity(se);

				HttpResponse httpresponse = httpclient.execute(request);
				InputStream inputstream = httpresponse.getEntity().getContent();
				httpresponse.getFirstHeader("Content-Encoding");

				String result= convertStreamToString1(inputstream);

				if(result!=null)
				{
					jsonobject = new JSONObject(result);					   					
				}	
				else
				{
					return;
				}

			}	

			catch (Exception e)
			{		
				return;				} 
			finally
			{
				httpclient.getConnectionManager().shutdown();
			}

			try 
			{
				// An exception here stops the loop; rows added before it stay in imageArry.
				responseArray = jsonobject.getJSONArray("GetEventByMonthJSONResult");
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				java.util.Date startDate=null, startDate1=null;

				for (int i = 0; i < responseArray.length(); i++)
				{	
					JSONObject jsonobject = responseArray.getJSONObject(i);	 

					if (jsonobject !=null)
					{
						EVNT_DESC=jsonobject.getString("EVNT_DESC");
						EVNT_DT =jsonobject.getString("EVNT_DT");
						EVNT_END_TM=jsonobject.getString("EVNT_END_TM");
						EVNT_ID=jsonobject.getString("EVNT_ID");
						EVNT_LCTN=jsonobject.getString("EVNT_LCTN");
						EVNT_NAM=jsonobject.getString("EVNT_NAM");
						EVNT_NOTS=jsonobject.getString("EVNT_NOTS");
						EVNT_STRT_TM=jsonobject.getString("EVNT_STRT_TM");
						EVNT_LCL_TS=jsonobject.getString("EVNT_LCL_TS");
						IsError = jsonobject.getBoolean("isError");
						Message=jsonobject.getString("message");
						jsonobject.getBoolean("isPKGValid");
						
						// Only the first space-separated token, the MM/dd/yyyy date, is compared,
						// so the time of day does not matter.
						String dt= new StringTokenizer (EVNT_STRT_TM, " ").nextToken();  // now compare between 2 dates 

						try
						{
							// If parsing fails, startDate keeps the previous element's value (null
							// on the first), and a null makes equals throw into the outer catch.
							startDate = df.parse(dt);
						} 
						catch (ParseException e)
						{
							e.printStackTrace();
						}

						try
						{
							startDate1 = df.parse(datecheckfilter);

						}
						catch (ParseException e) 
						{
							e.printStackTrace();
						}
						if ((startDate.equals(startDate1)))
						{
							imageArry.add(new Contact(R.drawable.dot_200,EVNT_NAM+'$'+EVNT_STRT_TM,EVNT_ID,EVNT_LCTN,EVNT_STRT_TM));
							cal_day_event_empty=true;
						}
					}
				}	
			} 
			catch (Exception e) 
			{

			}
		}
		else
		{
			Utilis.GeneralAlertMessage(context,"No Coverage");
		}
	}

	// Concatenates the body's lines with their line breaks removed; a read error ends reading and
	// returns what was read. The result is never null, so an empty body reaches the JSONObject
	// constructor, which throws and sends the caller to its catch.
	private String convertStreamToString1(InputStream inputstream) {

		StringBuilder total = new StringBuilder();  
		BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));  
		String line;  

		try 
		{  
			while ((line = rd.readLine()) != null
					) 
			{  
				total.append(line); 
			}
		}
		catch (Exception e) 
		{	  
		} 

		return total.toString();  
	}


	// Local-table version of the date filter: reads the shown month's events and keeps those on
	// datecheckfilter's date, then uploadContactHanler3 chooses between rows and a toast.
	@SuppressLint("NewApi")

	public class EventsloadFilterfromdb extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected void onPreExecute() 
		{
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
			// The list is emptied while the task runs and gets a new adapter only when a row
			// matched.
			dataList.setAdapter(null);

		}

		@Override
		protected Integer doInBackground(Void... arg0)
		{
			// The local table is read only when online; offline it returns 1 without touching
			// imageArry.
			if (Netconnection.isOnline(calendarMetAt.this)) 
			{
				EventsDatabaseHandler db = new EventsDatabaseHandler(calendarMetAt.this);
				// Reading all events of the month
				List<Eventload> events = db.getEventsByMonth(month,year);

				imageArry.clear();

				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				java.util.Date startDate=null, startDate1=null;
				for (Eventload et : events) 
				{
					String eve_st_tm= et.get_starttime();
					String dt= new StringTokenizer (eve_st_tm, " ").nextToken();  // now compare between 2 dates 

					try
					{
						startDate = df.parse(dt);
					} 
					catch (ParseException e)
					{
						e.printStackTrace();
					}

					try
					{
						startDate1 = df.parse(datecheckfilter);

					}
					catch (ParseException e) 
					{
						e.printStackTrace();
					}
					if ((startDate.equals(startDate1)))
					{
						imageArry.add(new Contact(R.drawable.dot_200,et.get_eventname()+'$'+et.get_starttime(),et.get_eventid(),et.get_location(),et.get_starttime()));
						loadedfromdb="yes";
						cal_day_event_empty=true;
					}

				}

				db.close();   
				return 0;
			} 
			else 
			{
				return 1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}

			uploadContactHanler3.sendEmptyMessage(0);

		}
	}
	// Shows the filtered rows, or a toast when cal_day_event_empty is false, leaving the list
	// unchanged. The flag is reset after the rows are shown, so each filter load starts from
	// false.
	Handler uploadContactHanler3 = new Handler(){
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			try
			{
				if(cal_day_event_empty==false)
				{
					Toast.makeText(context, "No event for this date...!", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					dataList.setVisibility(View.VISIBLE);
					adapter2 = new ContactImageAdapter21(context,R.layout.list, imageArry); 
					adapter2.notifyDataSetChanged();
					dataList.setAdapter(adapter2);
					cal_day_event_empty=false;
				}
			}
			catch(Exception e)
			{
			}
		}
	};

	// Appends every event of the shown month from the local table to imageArry; callers clear it
	// first. onPostExecute shows the rows through uploadContactHanler when at least one was read
	// and hides the list otherwise.
	public class Eventsloadfromdb extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected void onPreExecute() 
		{
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
			// Empties the list during the load; onPostExecute either binds the rows or hides the
			// list.
			dataList.setAdapter(null);
		}

		@Override
		protected Integer doInBackground(Void... arg0)
		{
			if (Netconnection.isOnline(calendarMetAt.this)) 
			{
				EventsDatabaseHandler db = new EventsDatabaseHandler(calendarMetAt.this);
				// Reading all events of the month
				List<Eventload> events = db.getEventsByMonth(month,year);

				for (Eventload et : events) 
				{
					imageArry.add(new Contact(R.drawable.dot_200,et.get_eventname()+'$'+et.get_starttime(),et.get_eventid(),et.get_location(),et.get_starttime()));
					loadedfromdb="yes";
				}

				db.close();   
				return 0;
			} 
			else 
			{
				return 1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) 
			{
				progressDialog.dismiss();
			}

			// The month arrows and current-month button are re-enabled on both branches.
			if(loadedfromdb.equals("yes"))
			{
				loadedfromdb="no";
				nextMonth.setEnabled(true);
				prevMonth.setEnabled(true);
				currentMonth.setEnabled(true);
				uploadContactHanler.sendEmptyMessage(0);
			}
			else
			{
				nextMonth.setEnabled(true);
				prevMonth.setEnabled(true);
				currentMonth.setEnabled(true);
				dataList.setVisibility(View.GONE);	
			}
		}
	}


	// Server-side date filter. doInBackground returns 0 whenever online, even if the request
	// failed, so onPostExecute goes by IsError; with IsError true nothing is shown and no message
	// appears.
	@SuppressLint("NewApi")

	public class UploadDerailsFilterGetTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected void onPreExecute() 
		{
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			if (result == 0) {
				if(!IsError)
				{
					uploadContactHanler3.sendEmptyMessage(0);
				}
			}
			else
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");
			}

		}

		@Override
		protected Integer doInBackground(Void... arg0)
		{
			if (Netconnection.isOnline(calendarMetAt.this))
			{
				CallgetEventbymonthAPIService1();
				return 0;
			} 
			else
			{
				return 1;
			}
		}
	}

	// Server-side month load: every returned event becomes a row. With IsError set the list is
	// hidden and the month controls re-enabled; offline gives a "No Coverage" alert.
	@SuppressLint({ "NewApi", "InlinedApi", "HandlerLeak" })
	public class UploadDerailsGetTask extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected void onPreExecute() 
		{
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			if (result == 0)
			{
				if(!IsError)
				{
					uploadContactHanler.sendEmptyMessage(0);
				}
				else
				{ 

					nextMonth.setEnabled(true);
					prevMonth.setEnabled(true);
					currentMonth.setEnabled(true);
					dataList.setVisibility(View.GONE);	
				}
			}
			else
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");
			}

		}

		@Override
		protected Integer doInBackground(Void... arg0)
		{
			if (Netconnection.isOnline(calendarMetAt.this)) 
			{
				CallgetEventbymonthAPIService();
				return 0;
			} 
			else 
			{
				return 1;
			}
		}

		// Posts j to GetEventsByMonth and appends each element of GetEventByMonthJSONResult to
		// imageArry, updating IsError and Message per element. A failure ends in the catch,
		// keeping rows already added, and finally shuts the connection manager down on every path.
		@SuppressLint({ "InlinedApi", "HandlerLeak" })
		public void CallgetEventbymonthAPIService()
		{

			if (Netconnection.isOnline(calendarMetAt.this)) 
			{	
				// Create a new HttpClient and Post Header
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try
				{
					HttpPost request = new HttpPost(Constant.BASEURLAPI+"GetEventsByMonth/JSON");
					StringEntity se = new StringEntity(j.toString());

					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json;charset=UTF-8"));
					request.setEntity(se);

					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					httpresponse.getFirstHeader("Content-Encoding");

					String result= convertStreamToString(inputstream);

					if(result!=null)
					{
						jsonobject = new JSONObject(result);
						responseArray = jsonobject.getJSONArray("GetEventByMonthJSONResult");
						//Iterate the jsonArray and print the info of JSONObjects

						for (int i = 0; i < responseArray.length(); i++)
						{	
							JSONObject jsonobject = responseArray.getJSONObject(i);	 

							if (jsonobject !=null)
							{
								EVNT_DESC=jsonobject.getString("EVNT_DESC");
								EVNT_DT =jsonobject.getString("EVNT_DT");
								EVNT_END_TM=jsonobject.getString("EVNT_END_TM");
								EVNT_ID=jsonobject.getString("EVNT_ID");
								EVNT_LCTN=jsonobject.getString("EVNT_LCTN");
								EVNT_NAM=jsonobject.getString("EVNT_NAM");
								EVNT_NOTS=jsonobject.getString("EVNT_NOTS");
								EVNT_STRT_TM=jsonobject.getString("EVNT_STRT_TM");
								IsError = jsonobject.getBoolean("isError");
								Message=jsonobject.getString("message");

							// Each element is added whatever its isError value; onPostExecute
							// looks only at the value left by the last element.
							imageArry.add(new Contact(R.drawable.dot_200,EVNT_NAM+'$'+EVNT_STRT_TM,EVNT_ID,EVNT_LCTN,EVNT_STRT_TM));
						}
						}	
					}   					    		  

					else
					{

						return;
					}		    			
				} 
				catch (Exception e)
				{	
				} 
				finally
				{
					httpclient.getConnectionManager().shutdown();
				}
			}

			else 
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");

			}
		}

		// Same line joining as convertStreamToString1.
		private String convertStreamToString(InputStream inputstream) {

			StringBuilder total = new StringBuilder();  
			BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));  
			String line;  

			try 
			{  
				while ((line = rd.readLine()) != null) 
				{  
					total.append(line); 
				}
			} catch (Exception e) 
			{	  
			} 

			return total.toString();  
		}


	}

	// Binds a new row adapter over imageArry and re-enables the month controls; messages are sent
	// from onPostExecute, so this runs on the main thread.
	Handler uploadContactHanler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(imageArry!=null){
				dataList.setVisibility(View.VISIBLE);
				adapter2 = new ContactImageAdapter21(context,R.layout.list, imageArry);
				adapter2.notifyDataSetChanged();
				dataList.setAdapter(adapter2);
			}
			nextMonth.setEnabled(true);
			prevMonth.setEnabled(true);
			currentMonth.setEnabled(true);
		}
	};

	// Deletes the event in j on the server; on success it also deletes it from the local table and
	// from the list through deleteEventHanler, and on failure restores the swiped row and shows
	// the server's message.
	@SuppressLint("NewApi")

	public class deleteevent extends AsyncTask<Void, Void, Integer>
	{
		@Override
		protected void onPreExecute() 
		{
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@SuppressLint({ "NewApi", "HandlerLeak" })
		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			if (progressDialog != null) 
			{
				progressDialog.dismiss();
			}

			if (result == 0)
			{
				if(!IsError)
				{
					// Both ids are set by the delete confirmation; the check skips the local
					// delete when a cancel path has set them back to "none" before this runs.
					if(!deleteeventid.equals("none") && !deleteuserid.equals("none"))
					{
						EventsDatabaseHandler db = new EventsDatabaseHandler(context);		
						db.deleteEvent(deleteeventid,deleteuserid);			
						db.close();
					}

					deleteEventHanler.sendEmptyMessage(0);
				}
				else
				{
					swipelf = 0;
					swipert = 1;

					checkdelete = "none";
					deleteeventid = "none";
					deleteuserid = "none";


					selected.setVisibility(View.INVISIBLE);
					undoIcon.setVisibility(View.GONE);
					line_sep.setVisibility(View.GONE);
					imgIcon.setVisibility(View.VISIBLE);
					cont1.setVisibility(View.VISIBLE);
					cont2.setVisibility(View.VISIBLE);
					cont3.setVisibility(View.VISIBLE);
					cont4.setVisibility(View.VISIBLE);
					deldisp.setVisibility(View.INVISIBLE);

					// Message is the last one parsed; if this request failed before parsing, it is
					// the text left by an earlier request.
					Utilis.GeneralAlertMessage(context,Message);
				}
			}
			else
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) 
		{
			if (Netconnection.isOnline(calendarMetAt.this))
			{
				calldeleteevent();
				return 0;
			} 
			else 
			{
				return 1;
			}
		}

		/**
		 * Posts j, holding EVNT_ID and USR_ID, to DeleteEvent and reads EVNT_ID, isError and
		 * message from each element of DeleteEventJSONResult.
		 */
		public void calldeleteevent() 
		{
			if (Netconnection.isOnline(calendarMetAt.this)) 
			{
				// Create a new HttpClient and Post Header
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try
				{
					// Starts as failed, so a request that throws or returns no elements ends on
					// the error path.
					IsError = true;
					HttpPost request = new HttpPost(Constant.BASEURLAPI+"DeleteEvent/JSON");
					StringEntity se = new StringEntity(j.toString());

					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json;charset=UTF-8"));
					request.setEntity(se);

					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					httpresponse.getFirstHeader("Content-Encoding");

					String result= convertStreamToString1(inputstream);

					if(result!=null)
					{
						jsonobject = new JSONObject(result);
						JSONArray responseArray = jsonobject.getJSONArray("DeleteEventJSONResult");

						for (int i = 0; i < responseArray.length(); i++)
						{	
							jsonobject = responseArray.getJSONObject(i);	 

							if (jsonobject !=null)
							{
								EVNT_ID=jsonobject.getString("EVNT_ID");
								IsError = jsonobject.getBoolean("isError");
								Message=jsonobject.getString("message");	
							}
						}				  
					}
					else 
					{
						return;
					}		    			
				} 

				catch (Exception e)
				{	
				} 
				finally
				{
					httpclient.getConnectionManager().shutdown();
				}
			}
			else
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");
			}
		}
	}

	// Completes a delete on the main thread: leaves delete mode, removes the row at pos and
	// redraws. Offline it only alerts, so the row stays in the list and in delete mode although
	// the server and local deletes have already run.
	@SuppressLint("HandlerLeak")
	Handler deleteEventHanler = new Handler() 	
	{
		@Override
		public void handleMessage(Message msg)
		{		
			if(Netconnection.isOnline(calendarMetAt.this))
			{
				checkdelete = "none";
				SwipeDetector swipeDetector = new SwipeDetector();
				swipeDetector.mSwipeDetected = Action.None;
				swipelf = 0;
				swipert = 1;
				deleteeventid = "none";
				deleteuserid = "none";
				
				selected.setVisibility(View.INVISIBLE);
				undoIcon.setVisibility(View.GONE);
				line_sep.setVisibility(View.GONE);
				imgIcon.setVisibility(View.VISIBLE);
				cont1.setVisibility(View.VISIBLE);
				cont2.setVisibility(View.VISIBLE);
				cont3.setVisibility(View.VISIBLE);
				cont4.setVisibility(View.VISIBLE);
				deldisp.setVisibility(View.INVISIBLE);
				
				// pos must still be the deleted row's position; remove(int) shifts every later row
				// down by one.
				imageArry.remove(pos);
				dataList.invalidateViews();
				
			}
			else
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");
			}


		}
	};

	// Posts array to SaveEventContact. saveFailed stays true unless a response element is read up
	// to isPKGValid, and doInBackground then returns 1, so network errors and empty results both
	// end in the "No Coverage" alert.
	@SuppressLint("NewApi")
	public class saveEventContact extends AsyncTask<Void, Void, Integer>
	{
		private boolean saveFailed = true;

		@Override
		protected void onPreExecute() 
		{
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			if (result == 0)
			{
				// Success leaves for the follow-up or contact list screen; an error with
				// isPKGValid true gets a toast, and one with it false opens the package dialog
				// showing PKGMessage.
				if(!IsError)
				{
					saveEventCont.sendEmptyMessage(0);	
				} 
				else 
				{

					if(isPKGValid)
					{
						Toast.makeText(context,"Event is already integrated with the contact",Toast.LENGTH_LONG).show();	
					}
					else
					{
						saveEventCont1.sendEmptyMessage(0);
					}


				}
			}
			else
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");

			}

		}

		@Override
		protected Integer doInBackground(Void... arg0)
		{
			if (Netconnection.isOnline(calendarMetAt.this)) 
			{
				CallsaveEventcontact();
				return saveFailed ? 1 : 0;
			} 
			else 
			{
				return 1;
			}
		}

		public void CallsaveEventcontact() 
		{
			if (Netconnection.isOnline(calendarMetAt.this)) 
			{
				// Create a new HttpClient and Post Header
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try
				{
					HttpPost request = new HttpPost(Constant.BASEURLAPI+"SaveEventContact/JSON");
					StringEntity se = new StringEntity(array.toString());

					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json;charset=UTF-8"));
					request.setEntity(se);

					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();

					InputStream inputstream = resultentity.getContent();
					httpresponse.getFirstHeader("Content-Encoding");
					String result= convertStreamToString(inputstream);

					if(result!=null)
					{

						jsonobject = new JSONObject(result);
						responseArray = jsonobject.getJSONArray("SaveEventContactJSONResult");

						for (int i = 0; i < responseArray.length(); i++)
						{	
							JSONObject jsonobject = responseArray.getJSONObject(i);	 

							if (jsonobject !=null)
							{	
								EVNT_ID=jsonobject.getString("EVNT_ID");
								IsError = jsonobject.getBoolean("isError");

								isPKGValid=jsonobject.getBoolean("isPKGValid");
								// Set before message and PKGMessage are read, so a response
								// without those fields still counts as received, with Message and
								// PKGMessage keeping their earlier values.
								saveFailed = false;
								Message=jsonobject.getString("message");
								jsonobject.getBoolean("isPKGValid");
								PKGMessage=jsonobject.getString("PKGMessage");
							}
						}
					}
					else
					{
						return;
					}		    			
				} 

				catch (Exception e)
				{	
				} 
				finally
				{
					httpclient.getConnectionManager().shutdown();
				}
			}
			else
			{
				Utilis.GeneralAlertMessage(context,"No Coverage");

			}
		}

		private String convertStreamToString(InputStream inputstream) {

			StringBuilder total = new StringBuilder();  
			BufferedReader rd = new BufferedReader(new InputStreamReader(inputstream));  
			String line;  

			try 
			{  
				while ((line = rd.readLine()) != null) 
				{  
					total.append(line); 
				}
			} catch (Exception e) 
			{	  
			} 

			return total.toString();  
		}
	}

	// Chooses the next screen by Constant.followupContactList; the follow-up route also sets
	// Constant.followUplistEmpty. Both start a fresh task and finish this activity.
	@SuppressLint("HandlerLeak")
	Handler saveEventCont = new Handler() {

		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg)
		{
			if (Constant.followupContactList == true)
			{
				Constant.followUplistEmpty = "followEmpty";

				Intent toactiveacct = new Intent(context, follow.class);
				toactiveacct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(toactiveacct);
				overridePendingTransition(0, 0);
				finish();
			} else {

				Intent explicitIntent = new Intent(context,ContactListActivity.class);
				explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();

			}

		}

	};

	// Shows PKGMessage in the shared dialog; yes sets Constant.fromMetAtcalendar and opens
	// Settings in a fresh task, no only closes the dialog.
	Handler saveEventCont1 = new Handler() {

		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg) 
		{
			if (C2C_Dialog == null) {
				C2C_Dialog = new Dialog(context);
				C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				C2C_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				C2C_Dialog.setCancelable(true);
			}
			
			C2C_Dialog.setContentView(R.layout.package_alert);               
			TextView text = (TextView) C2C_Dialog.findViewById(R.id.txtTitle1); 
			text.setText(PKGMessage);
			Button submit=(Button)C2C_Dialog.findViewById(R.id.yes);
			submit.setOnClickListener(new OnClickListener() {

				@SuppressLint("InlinedApi")
				@Override
				public void onClick(View v)
				{
					
					Constant.fromMetAtcalendar ="calendar2MetAt";
					Intent intent=new Intent(context,Settings.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);

					overridePendingTransition(0, 0);
					finish();

					C2C_Dialog.dismiss();

				}
			});

			Button cancel=(Button)C2C_Dialog.findViewById(R.id.no);

			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					C2C_Dialog.dismiss();

				}
			});
			C2C_Dialog.show();	
		}	
	};

	// Back does not pop the stack: it starts the screen chosen by Constant.sucessupload in a fresh
	// task with the contact id and finishes, like the back button except that the swipe toggle is
	// not reset.
	@SuppressLint("InlinedApi")
	@Override
	public void onBackPressed() {

		if (null != Constant.sucessupload &&  Constant.sucessupload.equals("Scan_sucessUpload")) {
			Intent explicitIntent = new Intent(context,scan_successfully_uploaded.class);
			explicitIntent.putExtra("contactid", contactidcal);
			explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(explicitIntent);
			// Replaces the default Activity transition with a custom Activity
			// transition
			overridePendingTransition(0, 0);
			// Removes Activity A from the Task Stack
			finish();
		} else {
			Intent explicitIntent = new Intent(context,successfully_uploaded.class);
			explicitIntent.putExtra("contactid", contactidcal);
			explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(explicitIntent);
			// Replaces the default Activity transition with a custom Activity
			// transition
			overridePendingTransition(0, 0);
			// Removes Activity A from the Task Stack
			finish();
		}
	}

	

}
