/*
 * Shows a month calendar grid and, below it, a list of events for one contact, then lets the user
 * link a tapped event to that contact or delete an event. The month comes from the intent extras.
 * Events are loaded from the local events table when Constant.EventsChanged is "none" and the
 * table has rows; when Constant.EventsChanged is anything else, they are fetched from the server's
 * GetEventsByMonth endpoint. Tapping a day cell loads the same source again but keeps only events
 * that start on that date. Each background task reads the shared JSON request j, which the UI code
 * rebuilds just before execute. Each task writes into the shared imageArry and the static result
 * flags, and the handlers then show the outcome. A left-to-right swipe on a row, gated by the
 * static swipelf/swipert counters, puts that row into a delete state.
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
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.calendar.Month;
import com.velrirex.db.Eventload;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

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
 * The activity is also the click listener for the two month arrows, and onClick tells them apart
 * by comparing the view with prevMonth and nextMonth.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class calendarMetAtEmpty extends Activity implements OnClickListener {
	private static final String tag = "SimpleCalendarViewActivity";
	private static final String taged = " Screen";
	// month is 1-based (January is 1) and comes with year from the "cmonth" and "cyear" extras;
	// each defaults to 0 when the extra is absent.
	private int month, year;
	Calendar c;
	private GridCellAdapter adapter;
	private Button currentMonth;
	private ImageView prevMonth;
	private GridView calendarView;
	private ImageView nextMonth;
	ListView dataList;
	private Button back;
	Button plus_btn;
	String yearly_events;
	String monthly_events;
	// Request body for SaveEventContact: a JSON array holding one object, rebuilt on each row tap.
	JSONArray array;
	// Shared JSON request object that each background task serialises in doInBackground, so the
	// caller has to assign it before calling execute(). Its keys depend on the call:
	// MNTH/USR_ID/YEAR for month loads, EVNT_ID/USR_ID for delete, and
	// CNTCT_ID/NEW_EVENT_ID/USR_ID/EXISTING_EVENT_ID for update.
	JSONObject j;
	Cursor cursor;
	ContentResolver cr;
	// List position of the row last put into the delete state by a left-to-right swipe. The delete
	// dialog reads the event id at this position, and deleteEventHanler removes the entry at this
	// index.
	private int pos;
	ArrayAdapter<String> adapter1;
	ImageView selected;
	public ImageView deleteIcon;
	TextView t1, t2, cont1, cont2, cont3, cont4, deldisp;
	int cday;
	// Set true by the day-filter loaders as soon as one event matches datecheckfilter, so true
	// means matches were found. uploadContactHanler3 shows a toast while it is false and resets it
	// to false after showing the list.
	public static boolean cal_day_event_empty = false;
	ImageView imgIcon, undoIcon, line_sep;
	private String UserID;
	ContactImageAdapter1 adapter2;
	// Overwritten by every response element parsed, so after a load they hold the values of the
	// last element. The save handlers pass EVNT_ID on through Constant.setMetatEventID.
	public String EVNT_DESC, EVNT_DT, EVNT_END_TM, EVNT_ID, EVNT_LCTN,
			EVNT_NAM, EVNT_NOTS, EVNT_STRT_TM, EVNT_LCL_TS;
	// Static result flags, written on the background thread while a response is parsed and read in
	// onPostExecute. They change only when a response element is actually parsed, so a response
	// with no elements leaves the values from the previous call.
	private static boolean IsError, isPKGValid, isError2;
	// Becomes "yes" when Eventsloadfromdb adds at least one row. onPostExecute resets it to "no"
	// after using it.
	String loadedfromdb = "no";
	Context context;
	// One dialog reused for the package alert and for the delete confirmation; each use replaces
	// its content view.
	Dialog C2C_Dialog;
	// Copy of Constant.getEvent_ID() taken before a row tap clears it. The package alert's cancel
	// button puts it back.
	String eventidvalue;
	Typeface font1;
	// Server texts: PKGMessage fills the package alert and message is shown when a delete fails.
	private static String Message, PKGMessage,message;
	private static JSONObject jsonobject;
	// deleteeventid and deleteuserid hold "none" until a delete is confirmed. deleteevent removes
	// the local row only when both hold real ids, and every reset path puts "none" back.
	static String deleteeventid = "none";
	static String deleteuserid = "none";
	static String geteventid = "none";
	// Contact id from the "contactid" extra; it is forwarded to every screen this activity opens.
	String contactidcal;
	// Backing list for adapter2. Each Contact's name holds "eventname$starttime", which
	// ContactImageAdapter1 splits apart for display.
	ArrayList<Contact> imageArry = new ArrayList<Contact>();
	// Day-filter date built from a tapped cell as month number, zero-padded day and year, for
	// example March 7 becomes "3/07/" plus the year. The loaders parse it with "MM/dd/yyyy".
	String datecheckfilter, eventlocation;
	private ProgressDialog progressDialog;
	// Swipe gate counters, reset to 0 and 1. A left-to-right swipe acts only while swipelf is 0,
	// and one second later removeListItem makes them 1 and 0. Only then is a right-to-left swipe
	// accepted (swipert is 0), and removeListItem1 turns them back into 0 and 1.
	private static int swipelf = 0;
	private static int swipert = 1;
	// "ok" while a swiped row shows its delete controls and "none" otherwise. Plain taps on rows
	// do nothing while it is "ok".
	private String checkdelete = "none";
	final String DATE_TIME_FORMAT = "yyyy MMMM dd, HH:mm:ss";
	JSONArray responseArray;

	// Runs after UpdateEventContact succeeds. It leaves edit mode, hands the returned EVNT_ID to
	// ContactmetAt through Constant, and replaces this screen with that activity.
	Handler saveEventCont11 = new Handler() {
		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg) {
			Constant.setMetatEventID("");
			Constant.fromEdit_Event = "none";
			Intent explicitIntent = new Intent(context, ContactmetAt.class);
			Constant.setMetatEventID(EVNT_ID);
			explicitIntent.putExtra("contactid", contactidcal);
			// NEW_TASK together with CLEAR_TASK makes the started activity the root of a fresh
			// task, so this calendar is not kept on the back stack.
			explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();
		}
	};

	// Runs after SaveEventContact succeeds. It does the same as saveEventCont11 but leaves
	// Constant.fromEdit_Event as it is.
	Handler saveEventCont = new Handler() {
		@SuppressLint("InlinedApi")
		@Override
		public void handleMessage(Message msg) {
			Constant.setMetatEventID("");
			Intent explicitIntent = new Intent(context, ContactmetAt.class);
			Constant.setMetatEventID(EVNT_ID);
			explicitIntent.putExtra("contactid", contactidcal);
			explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();
		}
	};

	// Package alert shown when the server reports an error and isPKGValid is false. "Yes" opens
	// Settings for this contact, and "No" restores the event id that the row tap cleared.
	Handler saveEventCont1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is rebuilt here when the field has been cleared, as onDestroy does.
			if (C2C_Dialog == null) {
				C2C_Dialog = new Dialog(context);
				C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				C2C_Dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				C2C_Dialog.setCancelable(true);
			}
			C2C_Dialog.setContentView(R.layout.package_alert);
			TextView text = (TextView) C2C_Dialog.findViewById(R.id.txtTitle1);
			// A missing PKGMessage shows an empty title instead of failing.
			if (PKGMessage != null) {
				text.setText(PKGMessage);
			} else {
				text.setText("");
			}
			Button submit = (Button) C2C_Dialog.findViewById(R.id.yes);
			submit.setOnClickListener(new OnClickListener() {
				@SuppressLint("InlinedApi")
				public void onClick(View v) {
					// Settings reads the contact through this static field rather than an intent
					// extra.
					Constant.contactIdForSettings = contactidcal;
					Intent intent = new Intent(context, Settings.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
					C2C_Dialog.dismiss();
				}
			});
			Button cancel = (Button) C2C_Dialog.findViewById(R.id.no);
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Constant.setEvent_ID(eventidvalue);
					C2C_Dialog.dismiss();
				}
			});
			C2C_Dialog.show();
		}
	};

	// Shows a month load. It wraps imageArry in a new adapter and re-enables the month controls,
	// whether or not the list has entries.
	Handler uploadContactHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (imageArry != null) {
				dataList.setVisibility(View.VISIBLE);
				adapter2 = new ContactImageAdapter1(context, R.layout.list,
						imageArry);
				adapter2.notifyDataSetChanged();
				dataList.setAdapter(adapter2);
			}
			nextMonth.setEnabled(true);
			prevMonth.setEnabled(true);
			currentMonth.setEnabled(true);
		}
	};

	// Shows a day-filter load. When no event matched it shows a toast and keeps the previous list;
	// otherwise it shows the filtered list and clears the flag ready for the next tap.
	Handler uploadContactHanler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!cal_day_event_empty) {
				Toast.makeText(context, "No event for this date...!",
						Toast.LENGTH_SHORT).show();
			} else if (imageArry != null) {
				dataList.setVisibility(View.VISIBLE);
				adapter2 = new ContactImageAdapter1(context, R.layout.list,
						imageArry);
				adapter2.notifyDataSetChanged();
				dataList.setAdapter(adapter2);
				cal_day_event_empty = false;
			}
		}
	};

	// Runs after the server confirms a delete. Only when still online does it reset the swipe
	// state, restore the saved row views, and drop the entry at pos from imageArry. adapter2 wraps
	// that same list, so notifyDataSetChanged shows the removal.
	Handler deleteEventHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Netconnection.isOnline(context)) {
				SwipeDetector na = new SwipeDetector();
				na.mSwipeDetected = Action.None;
				swipelf = 0;
				swipert = 1;
				checkdelete = "none";
				imgIcon.setVisibility(View.VISIBLE);
				deleteeventid = "none";
				deleteuserid = "none";
				selected.setVisibility(View.INVISIBLE);
				cont1.setVisibility(View.VISIBLE);
				cont2.setVisibility(View.VISIBLE);
				cont3.setVisibility(View.VISIBLE);
				cont4.setVisibility(View.VISIBLE);
				deldisp.setVisibility(View.INVISIBLE);
				undoIcon.setVisibility(View.GONE);
				line_sep.setVisibility(View.GONE);
				imageArry.remove(pos);
				adapter2.notifyDataSetChanged();
				dataList.invalidateViews();
			} else {
				// When offline the row stays in the list and stays in its delete state.
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	};

	// Reads the contact id and the month, wires the back and add buttons, starts the first load,
	// builds the grid, and attaches the swipe detector and click handling to the event list.
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_calendar_view);
		context = this;
		Intent intent1 = this.getIntent();
		// The activity has to be started with extras that include "contactid"; getExtras()
		// returning null would make the next line throw.
		Bundle b1 = intent1.getExtras();
		contactidcal = b1.getString("contactid");
		deleteIcon = (ImageView) findViewById(R.id.delete);
		t1 = (TextView) findViewById(R.id.textView1);
		t2 = (TextView) findViewById(R.id.eventname);
		font1 = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
		t2.setTypeface(font1, Typeface.BOLD);
		dataList = (ListView) findViewById(R.id.listView1);
		back = (Button) findViewById(R.id.button1);
		// Back returns to whichever screen Constant.fromMetAtcalendar names: "fromCal2MetAt" goes
		// to ContactmetAt, "fromCal2MetAtEmpty" goes to ContactmetAt_Empty, and any other value,
		// including null, goes to the contact list activity. It also resets the swipe counters.
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				swipelf = 0;
				swipert = 1;
				Constant.fromEdit_Event = "none";
				if ((Constant.fromMetAtcalendar!=null) &&((Constant.fromMetAtcalendar).equals("fromCal2MetAt"))) {
					Intent explicitIntent = new Intent(context,
							ContactmetAt.class);
					explicitIntent.putExtra("contactid", contactidcal);
					explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				}else if ((Constant.fromMetAtcalendar!=null) &&((Constant.fromMetAtcalendar).equals("fromCal2MetAtEmpty"))) {
					Intent explicitIntent = new Intent(context,
							ContactmetAt_Empty.class);
					explicitIntent.putExtra("contactid", contactidcal);
					explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				}
				else {
					Intent intent = new Intent(context,
							com.beldara.view.ContactListActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}
			}
		});
		// The plus button opens CalendarSync with check "calendar" and the contact id, replacing
		// this screen.
		OnClickListener calendar = new OnClickListener() {

			public void onClick(View v) {
				swipelf = 0;
				swipert = 1;
				String calendar = "calendar";
				Intent intent = new Intent(context, CalendarSync.class);
				intent.putExtra("check", calendar);
				intent.putExtra("contactid", contactidcal);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}
		};
		plus_btn = (Button) findViewById(R.id.imageView1);
		plus_btn.setOnClickListener(calendar);
		C2C_Dialog = new Dialog(context);
		C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		C2C_Dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		C2C_Dialog.setCancelable(true);
		intent1 = this.getIntent();
		// Only values 1 to 12 set monthly_events; the same name chain appears again in onClick for
		// the arrows.
		month = intent1.getIntExtra("cmonth", 0);
		year = intent1.getIntExtra("cyear", 0);
		if (month == 1) {
			monthly_events = "January";
		} else if (month == 2) {
			monthly_events = "February";
		} else if (month == 3) {
			monthly_events = "March";
		} else if (month == 4) {
			monthly_events = "April";
		} else if (month == 5) {
			monthly_events = "May";
		} else if (month == 6) {
			monthly_events = "June";
		} else if (month == 7) {
			monthly_events = "July";
		} else if (month == 8) {
			monthly_events = "August";
		} else if (month == 9) {
			monthly_events = "September";
		} else if (month == 10) {
			monthly_events = "October";
		} else if (month == 11) {
			monthly_events = "November";
		} else if (month == 12) {
			monthly_events = "December";
		}
		t2.setText(monthly_events + " " + year);
		prevMonth = (ImageView) findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);
		currentMonth = (Button) findViewById(R.id.currentMonth);
		// Builds the GetEventsByMonth request before any task is started, because both loaders
		// read j or month and year. JSON errors are ignored.
		array = new JSONArray();
		UserID = SessionStore.getSessionId(context);

		try {
			j = new JSONObject();
			j.put("MNTH", month);
			j.put("USR_ID", UserID);
			j.put("YEAR", year);
		} catch (Exception ex) {
		}
		// A load needs a connection even when it reads the local table. If EventsChanged is "none"
		// and the table is empty, nothing is loaded and the list keeps its state; if EventsChanged
		// is null or any other value, the server is used.
		if (Netconnection.isOnline(this)) {
			if ((Constant.EventsChanged != null)
					&& (Constant.EventsChanged.equals("none"))) {
				EventsDatabaseHandler db = new EventsDatabaseHandler(context);
				int count = db.getEventsCount();
				db.close();
				if (count > 0) {
					imageArry.clear();
					new Eventsloadfromdb().execute();
				}
			} else {
				new UploadDerailsGetTask().execute();
			}
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
		// Tapping the month title reloads the displayed month with the same source choice as
		// onCreate.
		currentMonth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				imageArry.clear();
				try {
					j = new JSONObject();
					j.put("MNTH", month);
					j.put("USR_ID", UserID);
					j.put("YEAR", year);
				} catch (Exception ex) {
				}
				if (Netconnection.isOnline(calendarMetAtEmpty.this)) {
					if ((Constant.EventsChanged != null)
							&& (Constant.EventsChanged.equals("none"))) {
						EventsDatabaseHandler db = new EventsDatabaseHandler(
								context);
						int count = db.getEventsCount();
						db.close();
						if (count > 0) {
							imageArry.clear();
							new Eventsloadfromdb().execute();
						}
					} else {
						new UploadDerailsGetTask().execute();
					}
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});
		nextMonth = (ImageView) findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);
		calendarView = (GridView) findViewById(R.id.calendar);
		calendarView.setVerticalScrollBarEnabled(false);
		// The grid adapter counts the month's events from the local table once, while it is being
		// constructed.
		adapter = new GridCellAdapter(context, R.id.calendar_day_gridcell,
				month, year);
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);
		dataList = (ListView) findViewById(R.id.listView1);
		dataList.invalidateViews();
		dataList.setVisibility(View.VISIBLE);
		// A transparent cache colour hint keeps the list background from flashing while scrolling.
		dataList.setCacheColorHint(0);
		dataList.requestFocus(0);
		dataList.setTextFilterEnabled(true);
		// One detector serves as the list's touch listener and is also read in onItemClick, so
		// each click sees the gesture that led to it.
		final SwipeDetector swipeDetector = new SwipeDetector();
		dataList.setOnTouchListener(swipeDetector);
		// The month arrows are disabled while the list scrolls and enabled again once it goes
		// idle.
		dataList.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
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
		// A click after a horizontal swipe changes a row's delete state; a click with no swipe
		// recorded links the tapped event to the contact. A link is made only when no row is in
		// the delete state.
		dataList.setOnItemClickListener(new OnItemClickListener() {
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (swipeDetector.swipeDetected()) {
					if (swipeDetector.getAction() == Action.LR) {
						if (swipelf == 0) {
							checkdelete = "ok";
							pos = position;
							// Starts the slide animation; one second later the counters are
							// flipped so the next right-to-left swipe is accepted.
							removeListItem(view);
							// The views of the swiped row are stored in fields so that the cancel
							// button, a successful delete and a vertical swipe can later restore
							// this same row.
							imgIcon = (ImageView) view
									.findViewById(R.id.imgIcon);
							imgIcon.setVisibility(View.INVISIBLE);
							selected = (ImageView) view
									.findViewById(R.id.delete);
							selected.setVisibility(View.VISIBLE);
							undoIcon = (ImageView) view
									.findViewById(R.id.undo_btn);
							undoIcon.setVisibility(View.VISIBLE);
							line_sep = (ImageView) view
									.findViewById(R.id.line_cntrl);
							line_sep.setVisibility(View.VISIBLE);
							cont1 = (TextView) view
									.findViewById(R.id.contDisplay1);
							cont2 = (TextView) view
									.findViewById(R.id.contDisplay2);
							cont3 = (TextView) view
									.findViewById(R.id.txtTitle);
							cont4 = (TextView) view
									.findViewById(R.id.txtevent);
							deldisp = (TextView) view
									.findViewById(R.id.delDisplay);
							cont1.setVisibility(View.INVISIBLE);
							cont2.setVisibility(View.INVISIBLE);
							cont3.setVisibility(View.INVISIBLE);
							cont4.setVisibility(View.INVISIBLE);
							deldisp.setVisibility(View.VISIBLE);
							// Clearing the gesture makes the next click count as a tap unless a
							// new swipe is recorded.
							swipeDetector.mSwipeDetected = Action.None;
						}
					} else if (swipeDetector.getAction() == Action.RL) {
						if (swipert == 0) {
							// A right-to-left swipe, allowed only after a left-to-right one has
							// flipped the counters, puts the row back into its normal look and
							// leaves the delete state.
							checkdelete = "none";
							pos = position;
							removeListItem1(view);
							imgIcon = (ImageView) view
									.findViewById(R.id.imgIcon);
							imgIcon.setVisibility(View.VISIBLE);
							selected = (ImageView) view
									.findViewById(R.id.delete);
							selected.setVisibility(View.INVISIBLE);
							undoIcon = (ImageView) view
									.findViewById(R.id.undo_btn);
							undoIcon.setVisibility(View.GONE);
							line_sep = (ImageView) view
									.findViewById(R.id.line_cntrl);
							line_sep.setVisibility(View.GONE);
							cont1 = (TextView) view
									.findViewById(R.id.contDisplay1);
							cont2 = (TextView) view
									.findViewById(R.id.contDisplay2);
							cont3 = (TextView) view
									.findViewById(R.id.txtTitle);
							cont4 = (TextView) view
									.findViewById(R.id.txtevent);
							deldisp = (TextView) view
									.findViewById(R.id.delDisplay);
							cont1.setVisibility(View.VISIBLE);
							cont2.setVisibility(View.VISIBLE);
							cont3.setVisibility(View.VISIBLE);
							cont4.setVisibility(View.VISIBLE);
							deldisp.setVisibility(View.INVISIBLE);
							swipeDetector.mSwipeDetected = Action.None;
						}
					} else if (swipeDetector.swipeDetected() == false) {
						swipeDetector.mSwipeDetected = Action.None;
					}
				} else {
					// A tap acts only when no row shows its delete controls.
					if (checkdelete.equals("none")) {
						swipeDetector.mSwipeDetected = Action.None;
						// The current Constant event id is saved in eventidvalue before being
						// cleared, so the package alert's cancel can put it back.
						eventidvalue = Constant.getEvent_ID();
						Constant.setEvent_ID("");
						Contact con = (Contact) dataList
								.getItemAtPosition(position);
						String value = con.getEventid();
						// In edit mode (fromEdit_Event holds "Edit_Event") the tapped event
						// replaces the one in Constant.getEdit_Event() for this contact through
						// UpdateEventContact, which sends j rather than array.
						if ((Constant.fromEdit_Event != null)
								&& (Constant.fromEdit_Event == "Edit_Event")) {
							array = new JSONArray();
							try {

								j = new JSONObject();
								j.put("CNTCT_ID", contactidcal);
								j.put("NEW_EVENT_ID", value);
								j.put("USR_ID", UserID);
								j.put("EXISTING_EVENT_ID", Constant.getEdit_Event());
							} catch (Exception e) {
							}
							if (Netconnection.isOnline(context)) {
								new updateEventContact().execute();
							} else {
								Utilis.GeneralAlertMessage(context, "No Coverage");
							}
						} else {
							// Otherwise a single link request is wrapped in array and sent to
							// SaveEventContact.
							array = new JSONArray();
							try {
								j = new JSONObject();
								j.put("USR_ID", UserID);
								j.put("EVENT_ID", value);
								j.put("CNTCT_ID", contactidcal);
								array.put(j);
							} catch (Exception e) {
							}
							if (Netconnection.isOnline(context)) {
								new saveEventContact().execute();
							} else {
								Utilis.GeneralAlertMessage(context, "No Coverage");
							}
						}
					}
				}
			}
		}
		);
	}

	// Plays the left slide on the row. After 1000 ms the counters move from 0/1 to 1/0, but only
	// if the row is still in the delete state; a cancel within that second leaves them at 0/1.
	private void removeListItem(View view) {
		final Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.in_from_left);
		view.startAnimation(animation);
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				animation.cancel();
				if (!checkdelete.equals("ok")) {
					return;
				}
				swipelf = swipelf + 1;
				swipert = swipert - 1;
				SwipeDetector na = new SwipeDetector();
				na.mSwipeDetected = Action.None;
			}
		}, 1000);
	}

	// Plays the right slide. After 1000 ms the counters are adjusted without any check, so 1/0
	// goes back to 0/1.
	private void removeListItem1(View view) {
		final Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.in_from_right);
		view.startAnimation(animation);
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				animation.cancel();
				swipelf = swipelf - 1;
				swipert = swipert + 1;
				SwipeDetector na = new SwipeDetector();
				na.mSwipeDetected = Action.None;
			}
		}, 1000);
	}

	// Direction of the last gesture as SwipeDetector records it; None makes the next item click
	// count as a tap.
	public static enum Action {
		LR, // Left to Right
		RL, // Right to Left
		TB, // Top to bottom
		BT, // Bottom to Top
		None // when no action was detected
	}

	// Touch listener that records the direction of a drag on the event list. Horizontal drags are
	// consumed so that they are not taken as scrolling. Vertical drags pass through to the list,
	// and they also undo any pending delete state on the last swiped row.
	public class SwipeDetector implements View.OnTouchListener {
		private static final String logTag = "SwipeDetector";
		/**
		 * Distances are in view pixels, as MotionEvent coordinates are: a drag has to pass 40 px
		 * horizontally or 80 px vertically.
		 */
		private static final float HORIZONTAL_MIN_DISTANCE = 40.0f;
		private static final float VERTICAL_MIN_DISTANCE = 80.0f;
		private float downX, downY, upX, upY, stopX, stopY;
		public Action mSwipeDetected = Action.None;

		public boolean swipeDetected() {
			return mSwipeDetected != Action.None;
		}

		public Action getAction() {
			return mSwipeDetected;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {

				downX = event.getX();
				downY = event.getY();
				mSwipeDetected = Action.None;
				return false; // allow other events like Click to be
								// processed
			}
			case MotionEvent.ACTION_MOVE: {
				upX = event.getX();
				upY = event.getY();

				// Each delta is the start point minus the current point. For example, down at
				// x=100 and now at x=150 gives deltaX -50; since 50 > 40 and the value is
				// negative, the drag is recorded as LR.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// horizontal swipe detection
				if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE) {
					// left or right
					if (deltaX < 0) {
						mSwipeDetected = Action.LR;
						return true;
					}
					if (deltaX > 0) {
						mSwipeDetected = Action.RL;
						return true;
					}
				} // vertical swipe detection
				else if (Math.abs(deltaY) > VERTICAL_MIN_DISTANCE) {
					// top or down
					if (deltaY < 0) {
						// Scrolling up or down while a row is in the delete state restores that
						// row and resets the counters and the ids, using the views saved by the
						// last swipe.
						if (checkdelete.equals("ok")) {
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
						// Returning false lets the ListView handle the vertical drag as a scroll.
						return false;
					}
					if (deltaY > 0) {
						if (checkdelete.equals("ok")) {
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
				// Moves below both thresholds are also consumed.
				return true;
			}
			case MotionEvent.ACTION_UP: {
				stopX = event.getX();
				stopY = event.getY();
				float eCleckX = upX - stopX;
			}
			}
			// DOWN and UP return false, so the list still performs its item click, which then
			// reads mSwipeDetected.
			return false;
		}
	}

	// Row adapter for imageArry. It splits each Contact name into a title, a month/day and a time.
	// Its delete icon opens a confirmation that sends DeleteEvent for the row at pos.
	public class ContactImageAdapter1 extends ArrayAdapter<Contact> {
		Context context;
		int layoutResourceId;
		ArrayList<Contact> data = new ArrayList<Contact>();
		String name, day, mon, time, date, ampm, hour, minute, nameDate;
		Typeface font2, font3;

		public ContactImageAdapter1(Context context, int layoutResourceId,
				ArrayList<Contact> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			ImageHolder holder = null;

			// Both typefaces are loaded from the font assets each time getView runs.
			font3 = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
			font2 = Typeface.createFromAsset(getAssets(),
					"helveticaneue_medium.ttf");

			// New rows cache their child views in an ImageHolder tag; recycled rows reuse that
			// tag.
			if (row == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				holder = new ImageHolder();
				holder.txtTitle = (TextView) row.findViewById(R.id.txtTitle);
				holder.date = (TextView) row.findViewById(R.id.contDisplay2);
				holder.txtevent = (TextView) row.findViewById(R.id.txtevent);
				holder.time = (TextView) row.findViewById(R.id.contDisplay1);
				holder.imgIcon = (ImageView) row.findViewById(R.id.imgIcon);
				holder.delete = (ImageView) row.findViewById(R.id.delete);
				holder.txtTitle.setTypeface(font2, Typeface.BOLD);
				holder.txtevent.setTypeface(font2);
				holder.time.setTypeface(font3, Typeface.BOLD);
				row.setTag(holder);
			} else {
				holder = (ImageHolder) row.getTag();
			}

			Contact myImage = data.get(position);
			// A missing item or location shows an empty location line.
			if (myImage != null && myImage.location != null) {
				holder.txtevent.setText(myImage.location);
			} else {
				holder.txtevent.setText("");
			}

			// Expects "name$MM/dd/yyyy h:mm AM". For example "Lunch$03/15/yyyy 7:30 PM" shows the
			// title Lunch, the date 03/15 and the time 7.30pm. A name without every part makes
			// nextToken throw NoSuchElementException.
			if (myImage != null && myImage.name != null) {
				nameDate = myImage.name;
				StringTokenizer tokens = new StringTokenizer(nameDate, "$");
				name = tokens.nextToken();
				date = tokens.nextToken();
				StringTokenizer tokens1 = new StringTokenizer(date, " ");
				date = tokens1.nextToken();
				time = tokens1.nextToken();
				ampm = tokens1.nextToken();
				ampm = ampm.toLowerCase();
				StringTokenizer tokens2 = new StringTokenizer(date, "/");
				mon = tokens2.nextToken();
				day = tokens2.nextToken();
				StringTokenizer tokens3 = new StringTokenizer(time, ":");
				hour = tokens3.nextToken();
				minute = tokens3.nextToken();
				holder.txtTitle.setText(name);
				holder.date.setText(mon + "/" + day);
				holder.time.setText(hour + "." + minute + ampm);
			}
			// The icon is the drawable resource the loaders stored in Contact, dot_200.
			int outImage = myImage.image;
			holder.imgIcon.setImageResource(outImage);
			// The delete icon shows a confirmation in the shared dialog. "Yes" deletes the event
			// at pos, the position of the last swiped row; "No" restores that row.
			holder.delete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (C2C_Dialog == null) {
						C2C_Dialog = new Dialog(context);
						C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						C2C_Dialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(Color.TRANSPARENT));
						C2C_Dialog.setCancelable(true);
					}
					C2C_Dialog.setContentView(R.layout.delete_event_window);
					Button submit = (Button) C2C_Dialog
							.findViewById(R.id.yes_delete_event);
					submit.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							checkdelete = "none";
							Constant.setEvent_ID("");
							// The note-tab fields in Constant are reset to "none" before the
							// delete request.
							Constant.EVNT_NAM_noteTab = "none";
							Constant.EVNT_STRT_TM_noteTab = "none";
							Constant.EVNT_LCTN_noteTab = "none";
							Constant.EVNT_NOTS_noteTab = "none";
							Contact con = (Contact) dataList
									.getItemAtPosition(pos);
							String value = con.getEventid();
							array = new JSONArray();
							// Deleting the event currently being edited ends edit mode.
							if(value.equals(Constant.getEdit_Event())){
								Constant.fromEdit_Event = "none";
							}
							try {
								// The ids are kept so that deleteevent can remove the local row
								// after the server confirms the delete.
								deleteeventid = value;
								deleteuserid = UserID;
								// DeleteEvent request body: {EVNT_ID, USR_ID}.
								j = new JSONObject();
								j.put("EVNT_ID", value);
								j.put("USR_ID", UserID);
							} catch (Exception e) {
							}

							if (Netconnection.isOnline(context)) {
								// The dialog closes only when the request is sent; when offline it
								// stays open behind the alert.
								C2C_Dialog.dismiss();
								new deleteevent().execute();
							} else {
								Utilis.GeneralAlertMessage(context, "No Coverage");
							}
						}
					});
					Button cancel = (Button) C2C_Dialog
							.findViewById(R.id.no_delete_event);
					cancel.setOnClickListener(new OnClickListener() {

						// Cancel restores the swiped row from the saved views, resets the counters
						// and ids, and closes the dialog.
						public void onClick(View v) {
							swipelf = 0;
							swipert = 1;
							checkdelete = "none";
							deleteeventid = "none";
							deleteuserid = "none";
							imgIcon.setVisibility(View.VISIBLE);
							undoIcon.setVisibility(View.GONE);
							line_sep.setVisibility(View.GONE);
							selected.setVisibility(View.INVISIBLE);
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

		class ImageHolder {
			TextView txtTitle, date, txtevent, time;
			ImageView imgIcon, delete;
		}
	}

	// Fetches the displayed month from the server off the UI thread, appends each event to
	// imageArry, and hands display to uploadContactHanler. The progress dialog is opened before
	// the request and closed when it ends.
	public class UploadDerailsGetTask extends AsyncTask<Void, Void, Integer> {
		@SuppressLint("InlinedApi")
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@SuppressLint({ "NewApi", "HandlerLeak" })
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			// Result 0 means the device was online. In that case an error flag from the server
			// hides the list, and otherwise the list is shown; result 1 means offline.
			if (result.equals(0))
				if (!IsError) {
					uploadContactHanler.sendEmptyMessage(0);
				} else {
					nextMonth.setEnabled(true);
					prevMonth.setEnabled(true);
					currentMonth.setEnabled(true);
					dataList.setVisibility(View.GONE);
				}
			else
				Utilis.GeneralAlertMessage(context, "No Coverage");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Returns 0 whenever the device is online, whatever the outcome of the request, and 1
			// when it is offline.
			if (Netconnection.isOnline(calendarMetAtEmpty.this)) {
				CallgetEventbymonthAPIService();
				return (0);
			} else {
				return (1);
			}
		}

		/**
		 * Posts j as JSON and reads the "GetEventByMonthJSONResult" array. Each element overwrites
		 * the EVNT_* fields and the static flags and adds one Contact to imageArry. Any exception
		 * ends parsing quietly, keeping the entries added so far.
		 */
		public void CallgetEventbymonthAPIService() {
			if (Netconnection.isOnline(calendarMetAtEmpty.this)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "GetEventsByMonth/JSON");
					StringEntity se = new StringEntity(j.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json;charset=UTF-8"));
					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					String result = convertStreamToString(inputstream);
					if (result != null) {
						jsonobject = new JSONObject(result);// to convert result
															// into JSON object
						responseArray = jsonobject
								.getJSONArray("GetEventByMonthJSONResult");
						for (int i = 0; i < responseArray.length(); i++) {
							final JSONObject jsonobject = responseArray
									.getJSONObject(i);
							if (jsonobject != null) {
								EVNT_DESC = (jsonobject.getString("EVNT_DESC"));
								EVNT_DT = (jsonobject.getString("EVNT_DT"));
								EVNT_END_TM = (jsonobject
										.getString("EVNT_END_TM"));
								EVNT_ID = (jsonobject.getString("EVNT_ID"));
								EVNT_LCTN = (jsonobject.getString("EVNT_LCTN"));
								EVNT_NAM = (jsonobject.getString("EVNT_NAM"));
								EVNT_NOTS = (jsonobject.getString("EVNT_NOTS"));
								EVNT_STRT_TM = (jsonobject
										.getString("EVNT_STRT_TM"));
								IsError = (jsonobject.getBoolean("isError"));
								Message = (jsonobject.getString("message"));
								imageArry.add(new Contact(R.drawable.dot_200,
										EVNT_NAM + "$" + EVNT_STRT_TM,
										EVNT_ID, EVNT_LCTN, EVNT_STRT_TM));
							}
						}
					}
				} catch (Exception ex) {
				} finally {
					// Shutting down the connection manager releases the connection whether or not
					// the request succeeded.
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		/**
		 * Joins the lines with no separators, so line breaks are dropped; this does not change how
		 * JSON parses.
		 */
		private String convertStreamToString(InputStream inputstream) {
			StringBuilder total = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					inputstream));
			String line;
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} catch (Exception ex) {
			}
			return total.toString();
		}
	}

	// Uses the same routing as the back button but does not reset the swipe counters.
	@Override
	public void onBackPressed() {
		Constant.fromEdit_Event = "none";
		if ((Constant.fromMetAtcalendar!=null) &&((Constant.fromMetAtcalendar).equals("fromCal2MetAt"))) {
			Intent explicitIntent = new Intent(context, ContactmetAt.class);
			explicitIntent.putExtra("contactid", contactidcal);
			explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();
		}else if ((Constant.fromMetAtcalendar!=null) &&((Constant.fromMetAtcalendar).equals("fromCal2MetAtEmpty"))) {
			Intent explicitIntent = new Intent(context, ContactmetAt_Empty.class);
			explicitIntent.putExtra("contactid", contactidcal);
			explicitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();
		} else {
			Intent intent = new Intent(context,
					com.beldara.view.ContactListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			overridePendingTransition(0, 0);
			finish();
		}
	}

	// Formats the current time plus p_delay_min minutes with DATE_TIME_FORMAT. Date.setMinutes
	// rolls over, so 10:50 plus 20 minutes becomes 11:10.
	public String getDateTimeStr(int p_delay_min) {
		Calendar cal = Calendar.getInstance();
		String l_time_as_str = null;
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		if (p_delay_min == 0) {
			l_time_as_str = sdf.format(cal.getTime());
		} else {
			Date l_time = cal.getTime();
			l_time.setMinutes(l_time.getMinutes() + p_delay_min);
			l_time_as_str = sdf.format(l_time);
		}
		return l_time_as_str;
	}

	// Expects epoch milliseconds as a decimal string; any other text makes Long.parseLong throw
	// NumberFormatException.
	public String getDateTimeStr(String p_time_in_millis) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		Date l_time = new Date(Long.parseLong(p_time_in_millis));
		return sdf.format(l_time);
	}

	// Steps the month back or forward, updates the title, clears the list, reloads events with the
	// same source choice as onCreate, and rebuilds the grid for the new month.
	@SuppressLint("SimpleDateFormat")
	public void onClick(View v) {
		if (v == prevMonth) {
			// Going back from January (1) gives December (12) of the previous year.
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			imageArry.clear();
			if (month == 1) {
				monthly_events = "January";
			} else if (month == 2) {
				monthly_events = "February";
			} else if (month == 3) {
				monthly_events = "March";
			} else if (month == 4) {
				monthly_events = "April";
			} else if (month == 5) {
				monthly_events = "May";
			} else if (month == 6) {
				monthly_events = "June";
			} else if (month == 7) {
				monthly_events = "July";
			} else if (month == 8) {
				monthly_events = "August";
			} else if (month == 9) {
				monthly_events = "September";
			} else if (month == 10) {
				monthly_events = "October";
			} else if (month == 11) {
				monthly_events = "November";
			} else if (month == 12) {
				monthly_events = "December";
			}
			t2.setText(monthly_events + " " + year);

			try {
				j = new JSONObject();
				j.put("MNTH", month);
				j.put("USR_ID", UserID);
				j.put("YEAR", year);
			} catch (Exception ex) {
			}
			if (Netconnection.isOnline(this)) {
				if ((Constant.EventsChanged != null)
						&& (Constant.EventsChanged.equals("none"))) {
					EventsDatabaseHandler db = new EventsDatabaseHandler(
							context);
					int count = db.getEventsCount();
					db.close();
					if (count > 0) {
						imageArry.clear();
						new Eventsloadfromdb().execute();
					}
				} else {
					new UploadDerailsGetTask().execute();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
			// A new GridCellAdapter rebuilds the cells and recounts the local events for the new
			// month.
			calendarView = (GridView) findViewById(R.id.calendar);
			calendarView.setVerticalScrollBarEnabled(false);
			adapter = new GridCellAdapter(context, R.id.calendar_day_gridcell,
					month, year);
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		}
		if (v == nextMonth) {
			// Going forward from December (12) gives January (1) of the next year.
			if (month > 11) {
				month = 1;
				year++;
			} else {
				month++;
			}
			imageArry.clear();
			if (month == 1) {
				monthly_events = "January";
			} else if (month == 2) {
				monthly_events = "February";
			} else if (month == 3) {
				monthly_events = "March";
			} else if (month == 4) {
				monthly_events = "April";
			} else if (month == 5) {
				monthly_events = "May";
			} else if (month == 6) {
				monthly_events = "June";
			} else if (month == 7) {
				monthly_events = "July";
			} else if (month == 8) {
				monthly_events = "August";
			} else if (month == 9) {
				monthly_events = "September";
			} else if (month == 10) {
				monthly_events = "October";
			} else if (month == 11) {
				monthly_events = "November";
			} else if (month == 12) {
				monthly_events = "December";
			}
			t2.setText(monthly_events + " " + year);
			try {
				j = new JSONObject();
				j.put("MNTH", month);
				j.put("USR_ID", UserID);
				j.put("YEAR", year);
			} catch (Exception ex) {
			}
			if (Netconnection.isOnline(this)) {
				if ((Constant.EventsChanged != null)
						&& (Constant.EventsChanged.equals("none"))) {
					EventsDatabaseHandler db = new EventsDatabaseHandler(
							context);
					int count = db.getEventsCount();
					db.close();
					if (count > 0) {
						imageArry.clear();
						new Eventsloadfromdb().execute();
					}
				} else {
					new UploadDerailsGetTask().execute();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
			calendarView = (GridView) findViewById(R.id.calendar);
			calendarView.setVerticalScrollBarEnabled(false);
			adapter = new GridCellAdapter(context, R.id.calendar_day_gridcell,
					month, year);
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		}
	}

	// Drops the activity's references to its context, dialog, adapters and JSON data, clears the
	// event list, unbinds drawables from three layouts, and requests a garbage collection.
	@Override
	public void onDestroy() {
		super.onDestroy();
		context = null;
		C2C_Dialog = null;
		responseArray = null;
		array = null;
		adapter2 = null;
		adapter = null;
		adapter1 = null;
		imageArry.clear();
		RemoveView.unbindDrawables(findViewById(R.id.delete_event));
		RemoveView.unbindDrawables(findViewById(R.id.package_alert));
		RemoveView.unbindDrawables(findViewById(R.id.calendar2layout));
		System.gc();
	}

	// Builds the cells of the grid as "day-COLOR-MonthName-year" strings. Grey cells are the
	// previous month's days before the 1st and the next month's days that fill the last row, white
	// cells are the displayed month's days, and blue marks today's day number. Each cell shows how
	// many local events fall on that day, and a tap loads that date's events.
	public class GridCellAdapter extends BaseAdapter implements
			View.OnClickListener {
		Typeface font;
		private static final String tag = "GridCellAdapter";
		private final Context _context;
		private final List<String> list;
		private static final int DAY_OFFSET = 1;
		private final String[] weekdays = new String[] { "Sun", "Mon", "Tue",
				"Wed", "Thu", "Fri", "Sat" };
		private final String[] months = { "January", "February", "March",
				"April", "May", "June", "July", "August", "September",
				"October", "November", "December" };
		/**
		 * Day counts for a non-leap year; printMonth adds the extra February day.
		 */
		private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30,
				31, 30, 31 };
		/**
		 * month is 1-based here, and printMonth converts it to the 0-based array index.
		 */
		private final int month;
		private final int year;
		private int daysInMonth;
		private int currentDayOfMonth;
		private int currentWeekDay;
		private Button gridcell;
		private TextView num_events_per_day;
		private final HashMap eventsPerMonthMap;

		public GridCellAdapter(Context context, int textViewResourceId,
				int month, int year) {
			super();
			this._context = context;
			this.list = new ArrayList<String>();
			this.month = month;
			this.year = year;

			// Today's day of month is taken from the device clock. printMonth compares only this
			// number, so the same day number is marked BLUE in whichever month is shown.
			Calendar calendar = Calendar.getInstance();
			setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
			setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
			printMonth(month, year);
			eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);
		}

		private String getMonthAsString(int i) {
			return months[i];
		}

		private String getWeekDayAsString(int i) {
			return weekdays[i];
		}

		private int getNumberOfDaysOfMonth(int i) {
			return daysOfMonth[i];
		}

		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Works out the previous month and the next month with their years, wrapping at December
		 * and January. It then adds grey leading cells for the weekday of the 1st, the month's own
		 * cells, and grey trailing cells.
		 */
		private void printMonth(int mm, int yy) {
			int trailingSpaces = 0;
			int daysInPrevMonth = 0;
			int prevMonth = 0;
			int prevYear = 0;
			int nextMonth = 0;
			int nextYear = 0;
			int currentMonth = mm - 1;
			String currentMonthName = getMonthAsString(currentMonth);
			daysInMonth = getNumberOfDaysOfMonth(currentMonth);
			GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);
			if (currentMonth == 11) {
				prevMonth = currentMonth - 1;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				nextMonth = 0;
				prevYear = yy;
				nextYear = yy + 1;

			} else if (currentMonth == 0) {
				prevMonth = 11;
				prevYear = yy - 1;
				nextYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				nextMonth = 1;
			} else {
				prevMonth = currentMonth - 1;
				nextMonth = currentMonth + 1;
				nextYear = yy;
				prevYear = yy;
				daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
				// When the displayed month is March of a leap year, the previous month is February
				// with 29 days.
				if (prevMonth == 1 && cal.isLeapYear(prevYear)) {
					++daysInPrevMonth;
				}

			}
			// DAY_OF_WEEK is Sunday=1, so a month starting on Wednesday (4) gets 3 leading cells.
			// If the previous month has 30 days, those cells are 30-3+1+0 to 30, that is 28, 29
			// and 30.
			int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
			trailingSpaces = currentWeekDay;
			// February has an extra day in leap years
			if (cal.isLeapYear(cal.get(Calendar.YEAR))) {
				if (mm == 2) {
					++daysInMonth;
				}

			}
			for (int i = 0; i < trailingSpaces; i++) {
				list.add(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET)
						+ i)
						+ "-GREY"
						+ "-"
						+ getMonthAsString(prevMonth)
						+ "-"
						+ prevYear);
			}
			for (int i = 1; i <= daysInMonth; i++) {

				if (i == getCurrentDayOfMonth()) {
					list.add(String.valueOf(i) + "-BLUE" + "-" + getMonthAsString(currentMonth) + "-" + yy);

				} else {
					list.add(String.valueOf(i) + "-WHITE" + "-"
							+ getMonthAsString(currentMonth) + "-" + yy);
				}
			}
			// The bound list.size() % 7 is evaluated again after each add, which pads the list to
			// a multiple of 7. For example, 33 cells: i=0 < 5 gives 34, i=1 < 6 gives 35, and i=2
			// < 0 stops, adding next-month days 1 and 2.
			for (int i = 0; i < (list.size() % 7); i++) {
				list.add(String.valueOf(i + 1) + "-GREY" + "-"
						+ getMonthAsString(nextMonth) + "-" + nextYear);
			}
		}

		// Counts the month's events in the local events table per day, keyed by the day as
		// getView looks it up ("9", not "09").
		private HashMap findNumberOfEventsPerMonth(int year, int month) {
			HashMap map = new HashMap();
			EventsDatabaseHandler db = new EventsDatabaseHandler(_context);
			for (Eventload et : db.getEventsByMonth(month, year)) {
				// starttime is stored as "MM/dd/yyyy time AMPM".
				String day = String.valueOf(Integer.parseInt(et.get_starttime().split("/")[1]));
				// The first event on a day stores 1 and each later event on that day adds 1.
				map.put(day, map.containsKey(day) ? (Integer) map.get(day) + 1 : 1);
			}
			db.close();
			return map;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Splits a cell string into day, colour, month name and year. It sets the event badge,
		 * zero-pads the day, tags the button with "year MonthName dd" for onClick, and colours the
		 * text by kind.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.calendar_day_gridcell, parent,
						false);
			}
			gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);
			font = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
			gridcell.setTypeface(font, Typeface.BOLD);
			gridcell.setOnClickListener(this);

			String[] day_color = list.get(position).split("-");
			String theday = day_color[0];
			String themonth = day_color[2];
			String theyear = day_color[3];

			// When the map is empty the badge view is left untouched.
			if ((eventsPerMonthMap != null) && (!eventsPerMonthMap.isEmpty())) {
				num_events_per_day = (TextView) row
						.findViewById(R.id.num_events_per_day);
				// Grey days belong to the neighbour months, whose events are not counted.
				if (eventsPerMonthMap.containsKey(theday) && !day_color[1].equals("GREY")) {
					Integer numEvents = (Integer) eventsPerMonthMap.get(theday);
					num_events_per_day.setText(numEvents.toString());
					num_events_per_day.setVisibility(View.VISIBLE);
				} else {
					num_events_per_day.setVisibility(View.INVISIBLE);
				}
			}

			// Concatenating the int 0 with the string pads single-digit days, so "7" becomes "07".
			if (theday.length() == 1) {
				theday = 0 + theday;
			}
			gridcell.setText(theday);

			gridcell.setTag(theyear + " " + themonth + " " + theday);

			if (day_color[1].equals("GREY")) {
				gridcell.setTextColor(getResources().getColor(
						R.color.grey_light));
			}
			if (day_color[1].equals("WHITE")) {
				gridcell.setTextColor(getResources().getColor(R.color.green));
			}

			if (day_color[1].equals("BLUE")) {
				gridcell.setTextColor(getResources().getColor(
						R.color.static_text_color));
			}
			return row;
		}

		public int getCurrentDayOfMonth() {
			return currentDayOfMonth;
		}

		private void setCurrentDayOfMonth(int currentDayOfMonth) {
			this.currentDayOfMonth = currentDayOfMonth;
		}

		public void setCurrentWeekDay(int currentWeekDay) {
			this.currentWeekDay = currentWeekDay;
		}

		public int getCurrentWeekDay() {
			return currentWeekDay;
		}

		/**
		 * Turns the tapped cell's tag into datecheckfilter. Month.valueOf maps the month name to 1
		 * to 12, so the tag "yyyy March 07" gives "3/07/" plus the year. The filtered load then
		 * runs with the same source choice as a month load.
		 */
		public void onClick(View view) {
			String y, m, d;
			String date_month_year = (String) view.getTag();
			String mval = null;
			StringTokenizer stt1 = new StringTokenizer(date_month_year, " ");
			y = stt1.nextToken();
			m = stt1.nextToken();
			d = stt1.nextToken();
			Month month1 = Month.valueOf(m);
			switch (month1) {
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
			}
			datecheckfilter = mval + "/" + d + "/" + y;

			((Button) view).setTextColor(getResources()
					.getColor(R.color.white));
			imageArry.clear();
			// j is built from this adapter's own month and year, so a grey cell from a
			// neighbouring month still queries the displayed month, where its date matches no
			// event.
			try {
				j = new JSONObject();
				j.put("MNTH", month);
				j.put("USR_ID", UserID);
				j.put("YEAR", year);
			} catch (Exception ex) {
			}
			if (Netconnection.isOnline(calendarMetAtEmpty.this)) {
				if ((Constant.EventsChanged != null)
						&& (Constant.EventsChanged.equals("none"))) {
					EventsDatabaseHandler db = new EventsDatabaseHandler(
							context);
					int count = db.getEventsCount();
					db.close();
					if (count > 0) {
						imageArry.clear();
						new EventsloadFilterfromdb().execute();
					}
				} else {
					new UploadDerailsFilterGetTask().execute();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	}

	// Joins response lines without separators; the day-filter fetch and the delete call use it.
	private String convertStreamToString1(InputStream inputstream) {
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(
				inputstream));
		String line;
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception e) {
		}
		return total.toString();
	}

	// Fetches the displayed month from the server and adds to imageArry only the events whose
	// start date equals datecheckfilter, setting cal_day_event_empty when one matches. A failed
	// request or read returns before parsing, leaving the list empty.
	@SuppressLint("HandlerLeak")
	public void CallgetEventbymonthAPIService1() {
		if (Netconnection.isOnline(this)) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost request = new HttpPost(Constant.BASEURLAPI
						+ "GetEventsByMonth/JSON");
				StringEntity se = new StringEntity(j.toString());
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json;charset=UTF-8"));
				request.setEntity(se);
				HttpResponse httpresponse = httpclient.execute(request);
				HttpEntity resultentity = httpresponse.getEntity();
				InputStream inputstream = resultentity.getContent();
				String result = convertStreamToString1(inputstream);
				if (result != null) {
					jsonobject = new JSONObject(result);
				}else {
				    return; 
				    }
			} catch (Exception ex) {
				return; 
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			try {
				responseArray = jsonobject
						.getJSONArray("GetEventByMonthJSONResult");
				// Both sides are parsed with "MM/dd/yyyy", so "3/07/…" and "03/07/…" give the same
				// Date and compare equal.
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				Date startDate = null, startDate1 = null;
				for (int i = 0; i < responseArray.length(); i++) {
					final JSONObject jsonobject = responseArray
							.getJSONObject(i);
					if (jsonobject != null) {
						EVNT_DESC = (jsonobject.getString("EVNT_DESC"));
						EVNT_DT = (jsonobject.getString("EVNT_DT"));
						EVNT_END_TM = (jsonobject.getString("EVNT_END_TM"));
						EVNT_ID = (jsonobject.getString("EVNT_ID"));
						EVNT_LCTN = (jsonobject.getString("EVNT_LCTN"));
						EVNT_NAM = (jsonobject.getString("EVNT_NAM"));
						EVNT_NOTS = (jsonobject.getString("EVNT_NOTS"));
						EVNT_STRT_TM = (jsonobject.getString("EVNT_STRT_TM"));
						EVNT_LCL_TS = (jsonobject.getString("EVNT_LCL_TS"));
						IsError = (jsonobject.getBoolean("isError"));
						Message = (jsonobject.getString("message"));
						isPKGValid = (jsonobject.getBoolean("isPKGValid"));
						// The first space-separated token of EVNT_STRT_TM is its date part.
						StringTokenizer tokens = new StringTokenizer(
								EVNT_STRT_TM, " ");
						String dt = tokens.nextToken();
						try {
							startDate = df.parse(dt);// convert string to date
						} catch (ParseException e) {
							e.printStackTrace();
						}
						try {
							startDate1 = df.parse(datecheckfilter);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// If the first element's date fails to parse, startDate stays null. This
						// line then throws, and the outer catch ends the loop.
						if (startDate.equals(startDate1)) {
							imageArry.add(new Contact(R.drawable.dot_200,
									EVNT_NAM + "$" + EVNT_STRT_TM, EVNT_ID,
									EVNT_LCTN, EVNT_STRT_TM));
							cal_day_event_empty = true;
						}
					}
				}
			} catch (Exception ex1) {
			}
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}
	}

	// Applies the same date filter to the local table's rows for the displayed month. It clears
	// imageArry on the background thread, and uploadContactHanler3 runs even when the task found
	// the device offline.
	public class EventsloadFilterfromdb extends
			AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			if (Netconnection.isOnline(calendarMetAtEmpty.this)) {
				EventsDatabaseHandler db = new EventsDatabaseHandler(context);
				List<Eventload> e = db.getEventsByMonth(month, year);
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				Date startDate = null, startDate1 = null;
				imageArry.clear();
				for (Eventload et : e) {
					String eve_st_tm = et.get_starttime();
					StringTokenizer tokens = new StringTokenizer(eve_st_tm, " ");
					String dt = tokens.nextToken();
					try {
						startDate = df.parse(dt);// convert string to date
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					try {
						startDate1 = df.parse(datecheckfilter);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					if (startDate.equals(startDate1)) {
						imageArry
								.add(new Contact(R.drawable.dot_200,
										et.get_eventname() + "$"
												+ et.get_starttime(), et
												.get_eventid(), et.get_location(),
												et.get_starttime()));
						loadedfromdb = "yes";
						cal_day_event_empty = true;
					}
				}
				db.close();
				return (0);
			} else {
				return (1);
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			uploadContactHanler3.sendEmptyMessage(0);
		}
	}

	// Reads the displayed month's rows from the local table into a private list off the UI thread.
	// onPostExecute appends them to imageArry on the UI thread, then shows the list if any row was
	// found and hides it otherwise.
	public class Eventsloadfromdb extends AsyncTask<Void, Void, Integer> {
		private ArrayList<Contact> loaded = new ArrayList<Contact>();

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			if (Netconnection.isOnline(calendarMetAtEmpty.this)) {
				EventsDatabaseHandler db = new EventsDatabaseHandler(context);
				List<Eventload> e = db.getEventsByMonth(month, year);
				for (Eventload et : e) {
					loaded.add(new Contact(R.drawable.dot_200, et
							.get_eventname()
							+ "$" + et.get_starttime(), et.get_eventid(), et
							.get_location(), et.get_starttime()));
					loadedfromdb = "yes";
				}
				db.close();
				return (0);
			} else {
				return (1);
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Appending here, on the UI thread, keeps imageArry from changing while the list
			// adapter may be reading it.
			imageArry.addAll(loaded);
			if (loadedfromdb.equals("yes")) {
				loadedfromdb = "no";
				nextMonth.setEnabled(true);
				prevMonth.setEnabled(true);
				currentMonth.setEnabled(true);
				uploadContactHanler.sendEmptyMessage(0);
			} else {
				nextMonth.setEnabled(true);
				prevMonth.setEnabled(true);
				currentMonth.setEnabled(true);
				dataList.setVisibility(View.GONE);
			}
		}
	}

	// Runs the server day filter. A server error flag shows nothing, while being offline shows the
	// "No Coverage" alert.
	public class UploadDerailsFilterGetTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading", "Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			if (result.equals(0))
				if (!IsError) {
					uploadContactHanler3.sendEmptyMessage(0);
				} else {
				}
			else
				Utilis.GeneralAlertMessage(context, "No Coverage");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			if (Netconnection.isOnline(calendarMetAtEmpty.this)) {
				CallgetEventbymonthAPIService1();
				return (0);
			} else {
				return (1);
			}
		}
	}

	// Posts array to SaveEventContact to link the tapped event to the contact. Success opens
	// ContactmetAt. An error with isPKGValid true shows an "already integrated" toast, and an
	// error with isPKGValid false shows the package alert.
	public class saveEventContact extends AsyncTask<Void, Void, Integer> {
		private boolean requestFailed = false;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			if (result.equals(0))
				if (!IsError) {
					saveEventCont.sendEmptyMessage(0);
				} else {
					if (isPKGValid == true) {
						Toast.makeText(context,
								"Event is already integrated with the contact",
								Toast.LENGTH_LONG).show();
					} else {
						saveEventCont1.sendEmptyMessage(0);
					}
				}
			else
				Utilis.GeneralAlertMessage(context, "No Coverage");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			if (Netconnection.isOnline(context)) {
				CallsaveEventcontact();
				// A request that throws sets requestFailed, so it is reported as "No Coverage"
				// rather than acted on through stale flags.
				return requestFailed ? 1 : 0;
			} else {
				return (1);
			}
		}

		public void CallsaveEventcontact() {
			if (Netconnection.isOnline(calendarMetAtEmpty.this)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "SaveEventContact/JSON");
					StringEntity se = new StringEntity(array.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json;charset=UTF-8"));
					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					String result = convertStreamToString(inputstream);
					if (result != null) {
						// Each element of "SaveEventContactJSONResult" overwrites EVNT_ID, the
						// flags and PKGMessage, so the last element decides the outcome.
						jsonobject = new JSONObject(result);// to convert result
															// into JSON object
						responseArray = jsonobject
								.getJSONArray("SaveEventContactJSONResult");
						for (int i = 0; i < responseArray.length(); i++) {
							final JSONObject jsonobject = responseArray
									.getJSONObject(i);
							if (jsonobject != null) {
								EVNT_ID = (jsonobject.getString("EVNT_ID"));
								IsError = (jsonobject.getBoolean("isError"));
								Message = (jsonobject.getString("message"));
								isPKGValid = (jsonobject.getBoolean("isPKGValid"));
								PKGMessage = (jsonobject.getString("PKGMessage"));
							}
						}
					}
				} catch (Exception ex) {
					requestFailed = true;
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		private String convertStreamToString(InputStream inputstream) {
			StringBuilder total = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					inputstream));
			String line;
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} catch (Exception ex) {
			}
			return total.toString();
		}
	}

	// Posts j to UpdateEventContact to swap the contact's edited event for the tapped one. The
	// outcome handling matches saveEventContact, but success goes through saveEventCont11, which
	// also leaves edit mode. A request that throws still returns 0, so the flags from the previous
	// response decide.
	public class updateEventContact extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			if (result.equals(0))
				if (!IsError) {
					saveEventCont11.sendEmptyMessage(0);
				} else {
					if (isPKGValid == true) {
						Toast.makeText(context,
								"Event is already integrated with the contact",
								Toast.LENGTH_LONG).show();
					} else {
						saveEventCont1.sendEmptyMessage(0);
					}
				}
			else
				Utilis.GeneralAlertMessage(context, "No Coverage");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			if (Netconnection.isOnline(context)) {
				CallsaveEventcontact1();
				return (0);
			} else {
				return (1);
			}
		}

		public void CallsaveEventcontact1() {
			if (Netconnection.isOnline(calendarMetAtEmpty.this)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "UpdateEventContact/JSON");
					StringEntity se = new StringEntity(j.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json;charset=UTF-8"));
					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					String result = convertStreamToString(inputstream);
					if (result != null) {
						jsonobject = new JSONObject(result);
						responseArray = jsonobject
								.getJSONArray("UpdateEventContactJSONResult");
						for (int i = 0; i < responseArray.length(); i++) {
							// Each array element is assigned to the static jsonobject field in
							// turn.
							jsonobject = responseArray.getJSONObject(i);
							if (jsonobject != null) {
								EVNT_ID = (jsonobject.getString("EVNT_ID"));
								IsError = (jsonobject.getBoolean("isError"));
								Message = (jsonobject.getString("message"));
								isPKGValid = (jsonobject.getBoolean("isPKGValid"));
								PKGMessage = (jsonobject
										.getString("PKGMessage"));
							}
						}
					}
				} catch (Exception ex) {
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		private String convertStreamToString(InputStream inputstream) {
			StringBuilder total = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					inputstream));
			String line;
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} catch (Exception ex) {
			}
			return total.toString();
		}
	}

	// Posts j to DeleteEvent. On success it deletes the local row and removes the list entry
	// through deleteEventHanler; on a server error it restores the swiped row and shows the server
	// message.
	@SuppressLint({ "NewApi" })
	public class deleteevent extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();
			if (result.equals(0))
				if (!isError2) {
					// The local row is deleted only when the delete dialog has set both ids.
					if (!(deleteeventid.equals("none"))
							&& !(deleteuserid.equals("none"))) {
						EventsDatabaseHandler db = new EventsDatabaseHandler(
								context);
						db.deleteEvent(deleteeventid, deleteuserid);
						db.close();
					}
					deleteEventHanler.sendEmptyMessage(0);
				} else {
					swipelf = 0;
					swipert = 1;
					checkdelete = "none";
					imgIcon.setVisibility(View.VISIBLE);
					deleteeventid = "none";
					deleteuserid = "none";
					selected.setVisibility(View.INVISIBLE);
					line_sep.setVisibility(View.GONE);
					cont1.setVisibility(View.VISIBLE);
					cont2.setVisibility(View.VISIBLE);
					cont3.setVisibility(View.VISIBLE);
					cont4.setVisibility(View.VISIBLE);
					deldisp.setVisibility(View.INVISIBLE);
					undoIcon.setVisibility(View.GONE);
					Utilis.GeneralAlertMessage(context, message);
				}
			else
				Utilis.GeneralAlertMessage(context, "No Coverage");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			if (Netconnection.isOnline(calendarMetAtEmpty.this.context)) {
				calldeleteevent();
				return (0);
			} else {
				return (1);
			}
		}

		public void calldeleteevent() {
			if (Netconnection.isOnline(calendarMetAtEmpty.this)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "DeleteEvent/JSON");
					StringEntity se = new StringEntity(j.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json;charset=UTF-8"));
					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					String result = convertStreamToString1(inputstream);
					if (result != null) {
						jsonobject = new JSONObject(result);// to convert result
															// into JSON object
						JSONArray responseArray = jsonobject
								.getJSONArray("DeleteEventJSONResult");
						for (int i = 0; i < responseArray.length(); i++) {
							final JSONObject jsonobject = responseArray
									.getJSONObject(i);
							if (jsonobject != null) {
								EVNT_ID = (jsonobject.getString("EVNT_ID"));
								isError2 = (jsonobject.getBoolean("isError"));
								message = (jsonobject.getString("message"));
							}
						}
					}
				} catch (Exception ex) {
					// Any failure during the request is reported as a server error with the text
					// "No Coverage", so onPostExecute restores the row and shows that alert.
					isError2 = true;
					message = "No Coverage";
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	}
}
