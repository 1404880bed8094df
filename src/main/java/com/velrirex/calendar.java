/*
 * Shows one month as a day grid with that month's events listed below it, loading the events
 * either from the local events table or by posting a JSON body to remote endpoints. The source is
 * chosen the same way each time: the device must be online, then `Constant.EventsChanged` equal to
 * "none" with at least one local event means the local table, and any other value means the remote
 * service. Every request body is built in the shared field `j` just before its task starts, and
 * list rows are collected in the static `imageArry`, which backs the list adapter. Tapping a day
 * filters the list to that date, and tapping a row loads that event and opens `eventsnote`. A
 * left-to-right swipe marks a row for deletion; confirming posts a delete, removes the local copy
 * and drops the row from the list.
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
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.db.Eventload;
import com.velrirex.db.EventsDatabaseHandler;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the two month arrows; every other control gets an
 * anonymous listener or handler. All views and fields are touched on the UI thread, except where
 * the background tasks noted below write shared fields directly.
 */
@SuppressLint("SimpleDateFormat")
public class calendar extends Activity implements View.OnClickListener {

	private static final String tag = "SimpleCalendarViewActivity";
	private static final String tags = " Screen";
	/**
	 * Filled from the last JSON entry or database record that was read. `uploadContactHanler1`
	 * reads them to fill the event-detail fields in `Constant`, so whichever loader ran last
	 * decides their values.
	 */
	public String EVNT_DESC, EVNT_DT, EVNT_END_TM, EVNT_ID, EVNT_LCL_TS,
			EVNT_LCTN, EVNT_NAM, EVNT_NOTS, EVNT_STRT_TM;
	/**
	 * Static, so it outlives a single instance; it is cleared before each load and in `onDestroy`.
	 * Every list adapter here wraps this same list, so adding or removing entries changes what the
	 * list shows once the adapter is notified.
	 */
	public static ArrayList<Contact> imageArry = new ArrayList<Contact>();
	private Button currentMonth;
	private ImageView prevMonth;
	private ImageView nextMonth;
	private GridView calendarView;
	private GridCellAdapter adapter;
	/**
	 * Month is 1 to 12, as read from the "cmonth" extra and as used in every request body; the
	 * grid adapter subtracts 1 to index its month tables.
	 */
	private int month, year;
	/**
	 * Position of the row last marked by a left-to-right swipe. The delete confirmation and
	 * `deleteEventHanler` both act on this index, not on the row whose button was pressed.
	 */
	private int pos;
	private Button back;
	private String UserID;
	JSONArray array;
	/**
	 * The single request body shared by all remote calls. A task serialises it when its background
	 * work runs, so it must be rebuilt before the matching task is started.
	 */
	private JSONObject j;
	private JSONObject jsonobject;
	JSONArray responseArray;
	private ProgressDialog progressDialog;
	ArrayAdapter<String> adapter1;
	ContactImageAdapter adapter2;
	/**
	 * These point at the child views of the last swiped row. The code that resets a marked row
	 * restores these views, so they stay null until some row has been swiped.
	 */
	TextView t1, t2, cont1, cont2, cont3, cont4, deldisp;
	ImageView imgIcon, selected, undoIcon, line_sep;
	private boolean IsError;
	ListView dataList;
	Typeface font1;
	Button plus_btn;
	String eventlocation;
	/**
	 * Set true by the day-filter loaders when at least one event falls on the selected date;
	 * `uploadContactHanler3` reads it to decide between showing the list and a toast, then sets it
	 * back to false.
	 */
	public static boolean cal_day_event_empty = false;
	Dialog packageDialog;
	/**
	 * Gate for left-to-right marking: a mark is allowed only while this is 0. It starts at 0 and
	 * `swipert` starts at 1; one second after a mark they become 1 and 0, which blocks a second
	 * mark and allows the undo swipe. Both are static, so each exit path sets them back to 0 and
	 * 1.
	 */
	static private int swipelf = 0;
	static private int swipert = 1;
	/**
	 * "yes" once a loader has read at least one local record; `onPostExecute` and the detail
	 * loader use it to decide whether to show results.
	 */
	String loadedfromdb = "no";
	/**
	 * "ok" while a row is marked for deletion and "none" otherwise. A plain tap on a row opens its
	 * details only in the "none" state.
	 */
	private String checkdelete = "none";
	static private boolean isError1;
	public ImageView deleteIcon;
	/**
	 * Event id that `geteventfromdb` reads on its background thread, so it is set before that task
	 * starts.
	 */
	static String geteventid = "none";
	ContentResolver cr;
	Cursor cursor;
	public String message;
	/**
	 * Ids of the event being deleted; "none" means no delete is pending.
	 * `deleteevent.onPostExecute` removes the local copy only when both ids are set.
	 */
	public static String deleteAction = "none";
	static String deleteeventid = "none";
	static String deleteuserid = "none";
	private static boolean isError2;
	Context context;
	/**
	 * Selected day as month/day/year text, built from a tapped grid cell, such as "3/07/<year>";
	 * both day filters parse it with the pattern "MM/dd/yyyy".
	 */
	String datecheckfilter;
	String monthly_events, yearly_events;
	ArrayList<Contact> deleteArryVal = new ArrayList<Contact>();
	final String DATE_TIME_FORMAT = "yyyy MMMM dd, HH:mm:ss";

	/**
	 * Wires every control, reads the month and year to show, starts the first event load and
	 * builds the grid. The list listeners share one `SwipeDetector`, so the touch listener
	 * classifies each gesture before the item click handler runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_calendar_view);
		context = this;
		deleteIcon = (ImageView) findViewById(R.id.delete);
		t1 = (TextView) findViewById(R.id.textView1);
		t2 = (TextView) findViewById(R.id.eventname);
		// Loaded from the app's assets; a missing file makes `createFromAsset` throw.
		font1 = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
		t2.setTypeface(font1, Typeface.BOLD);
		dataList = (ListView) findViewById(R.id.listView1);
		back = (Button) findViewById(R.id.button1);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The swipe gates are static, so they are reset before this instance finishes;
				// otherwise the next calendar screen would start with marking blocked.
				swipelf = 0;
				swipert = 1;
				Intent intent = new Intent(context, DashBoard.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			}

		});

		plus_btn = (Button) findViewById(R.id.imageView1);
		plus_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The value "calendar" is passed under the "check" extra to `CalendarSync`, and
				// this screen is then closed.
				String calendar = "calendar";
				swipelf = 0;
				swipert = 1;
				Intent i = new Intent(context, CalendarSync.class);
				i.putExtra("check", calendar);
				startActivity(i);
				overridePendingTransition(0, 0);
				finish();

			}

		});
		// Prepared once with no title and a transparent background; the row delete button reuses
		// it and recreates it only if it is null.
		packageDialog = new Dialog(context);
		packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		packageDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		packageDialog.setCancelable(true);
		Intent intent = getIntent();
		// Both extras default to 0 when absent. The month name chain below and the grid adapter
		// both expect a month from 1 to 12.
		month = intent.getIntExtra("cmonth", 0);
		year = intent.getIntExtra("cyear", 0);
		// Maps the month number to the header name. For any value outside 1 to 12,
		// `monthly_events` stays null and the header text is left unchanged.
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

		if (monthly_events != null) {
			t2.setText(monthly_events + " " + year);
		}
		prevMonth = (ImageView) findViewById(R.id.prevMonth);
		prevMonth.setOnClickListener(this);
		currentMonth = (Button) findViewById(R.id.currentMonth);
		array = new JSONArray();
		// The session user id is sent as "USR_ID" in every request body and is also used for local
		// lookups.
		UserID = SessionStore.getSessionId(context);
		// Body for the month query. A failed put is swallowed and leaves a partly built object,
		// which is still sent.
		try {
			j = new JSONObject();
			j.put("MNTH", month);
			j.put("USR_ID", UserID);
			j.put("YEAR", year);
		} catch (Exception e) {
		}
		// Offline, nothing is loaded, even though the local path only reads the database. When the
		// local table is empty, no load starts at all.
		boolean onlineStatus = Netconnection.isOnline(this);
		if (onlineStatus) {
			if (Constant.EventsChanged != null
					&& Constant.EventsChanged.equals("none")) {
				EventsDatabaseHandler db = new EventsDatabaseHandler(context);
				int counts = db.getEventsCount();
				db.close();
				if (counts > 0) {
					// Cleared again here because the static list may still hold rows from a
					// previous instance.
					if (imageArry != null) {
						imageArry.clear();
					}
					new Eventsloadfromdb().execute();
				}
			} else {
				new UploadDerailsGetTask().execute();
			}

		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}

		// Reloads the full list for the month currently shown, which undoes a day filter. The
		// button is disabled first so repeated taps cannot start overlapping loads.
		currentMonth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stays disabled until uploadContactHanler, or a loader that finds no events,
				// enables the month controls again; with no local events it is enabled at once.
				currentMonth.setEnabled(false);
				if (imageArry != null) {
					imageArry.clear();
				}
				try {
					j = new JSONObject();

					j.put("MNTH", month);
					j.put("USR_ID", UserID);
					j.put("YEAR", year);
				} catch (Exception e) {
				}
				boolean onlineStatus = Netconnection.isOnline(calendar.this);
				if (onlineStatus) {
					if (Constant.EventsChanged.equals("none")) {

						EventsDatabaseHandler db = new EventsDatabaseHandler(
								context);
						int counts = db.getEventsCount();
						db.close();
						if (counts > 0) {

							if (imageArry != null) {
								imageArry.clear();
							}
							new Eventsloadfromdb().execute();
						} else {
							currentMonth.setEnabled(true);
						}

					}

					else {
						new UploadDerailsGetTask().execute();
					}
				} else {
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		nextMonth = (ImageView) findViewById(R.id.nextMonth);
		nextMonth.setOnClickListener(this);
		calendarView = (GridView) this.findViewById(R.id.calendar);
		calendarView.setVerticalScrollBarEnabled(false);
		// Initialised
		adapter = new GridCellAdapter(context, R.id.calendar_day_gridcell,
				month, year);
		// The adapter has already built its cells and counts in its constructor, so this notify
		// has nothing to refresh yet; `setAdapter` then draws the cells.
		adapter.notifyDataSetChanged();
		calendarView.setAdapter(adapter);

		dataList = (ListView) findViewById(R.id.listView1);
		dataList.invalidateViews();
		dataList.setVisibility(View.VISIBLE);
		// A transparent cache colour hint keeps the list background from being filled with a solid
		// colour while it scrolls.
		dataList.setCacheColorHint(0);
		dataList.requestFocus(0);
		dataList.setTextFilterEnabled(true);
		// One detector instance is both the touch listener and the state the item click handler
		// reads, so `onTouch` sees each gesture before the click that follows it.
		final SwipeDetector swipeDetector = new SwipeDetector();
		dataList.setOnTouchListener(swipeDetector);
		// The month arrows are usable only while the list is idle, so a scroll cannot trigger a
		// month change. This also re-enables an arrow that a month load had disabled.
		dataList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					prevMonth.setEnabled(true);
					nextMonth.setEnabled(true);
				} else {
					prevMonth.setEnabled(false);
					nextMonth.setEnabled(false);
				}
			}
		});
		// A tap after a horizontal swipe toggles the deletion mark; a tap with no swipe opens the
		// event, and only while no row is marked.
		dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onItemClick(AdapterView<?> parent, View view,

			int position, long id) {

				if (swipeDetector.swipeDetected()) {
					if (swipeDetector.getAction() == Action.LR) // left to right
					{

						// The gate allows one marked row at a time: after this mark,
						// `removeListItem` raises `swipelf` to 1, so further left-to-right swipes
						// do nothing until the row is undone, cancelled or deleted.
						if (swipelf == 0) {
							checkdelete = "ok";

							// Stored for the delete confirmation, which reads the row's event id
							// from this position.
							pos = position;

							// Starts the slide animation; the gate counters change one second
							// later.
							removeListItem(view);

							// Switches the row into deletion mode by hiding its icon and texts and
							// showing the delete button, undo icon, separator and delete label.
							// The views are kept in fields so the undo and reset paths can restore
							// them.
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
							cont3 = (TextView) view.findViewById(R.id.txtTitle);
							cont4 = (TextView) view.findViewById(R.id.txtevent);
							deldisp = (TextView) view
									.findViewById(R.id.delDisplay);
							cont1.setVisibility(View.INVISIBLE);
							cont2.setVisibility(View.INVISIBLE);
							cont3.setVisibility(View.INVISIBLE);
							cont4.setVisibility(View.INVISIBLE);
							deldisp.setVisibility(View.VISIBLE);

							dataList.getItemAtPosition(position);
							// Clears the gesture so the next plain tap is not read as another
							// swipe.
							swipeDetector.mSwipeDetected = Action.None;
						}
					} else if (swipeDetector.getAction() == Action.RL) // right to left
					{

						// `swipert` reaches 0 only after a mark's delayed step has run, so an undo
						// swipe within the first second is ignored.
						if (swipert == 0) {
							checkdelete = "none";
							pos = position;
							// Reverses the visual switch made when the row was marked;
							// `removeListItem1` moves the counters back one second later.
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
							cont3 = (TextView) view.findViewById(R.id.txtTitle);
							cont4 = (TextView) view.findViewById(R.id.txtevent);
							deldisp = (TextView) view
									.findViewById(R.id.delDisplay);
							cont1.setVisibility(View.VISIBLE);
							cont2.setVisibility(View.VISIBLE);
							cont3.setVisibility(View.VISIBLE);
							cont4.setVisibility(View.VISIBLE);
							deldisp.setVisibility(View.INVISIBLE);
							swipeDetector.mSwipeDetected = Action.None;
							dataList.getItemAtPosition(position);

						}

					}

					else if (!swipeDetector.swipeDetected()) {
						swipeDetector.mSwipeDetected = Action.None;

					}
				} else if (checkdelete != null && checkdelete.equals("none")) {
					swipeDetector.mSwipeDetected = Action.None;

					// The detail fields in `Constant` are reset first, so values from a previously
					// opened event are not shown if this load fails.
					Constant.setEvent_ID("");
					Constant.EVNT_NAM_noteTab = "none";
					Constant.EVNT_STRT_TM_noteTab = "none";
					Constant.EVNT_LCTN_noteTab = "none";
					Constant.EVNT_NOTS_noteTab = "none";

					final Contact con = (Contact) dataList
							.getItemAtPosition(position);
					String value = con.getEventid();

					// Body for the single-event request used by `getevent`; the local path reads
					// `geteventid` instead.
					array = new JSONArray();
					try {
						j = new JSONObject();
						j.put("EVNT_ID", value);
						j.put("USR_ID", UserID);
					} catch (Exception e) {
					}

					// Chooses between the local and remote source as the month load does. Local
					// reads need at least one stored event, otherwise nothing happens.
					boolean onlineStatus1 = Netconnection.isOnline(calendar.this);
					if (onlineStatus1) {
						if (Constant.EventsChanged != null
								&& Constant.EventsChanged.equals("none")) {

							EventsDatabaseHandler db = new EventsDatabaseHandler(
									context);
							int counts = db.getEventsCount();
							db.close();
							if (counts > 0) {

								// Set before `execute`, because the task reads it on its
								// background thread.
								geteventid = value;
								new geteventfromdb().execute();
							}
						} else {
							new getevent().execute();
						}
					} else {
						Utilis.GeneralAlertMessage(context, "No Coverage");
					}

				} else if (checkdelete.equals("ok")) {
				}

			}
		});

	}

	/**
	 * Moves the grid one month back or forward, reloads that month's events and rebuilds the grid.
	 * Each arrow disables itself until a load finishes, and is re-enabled on the offline and
	 * no-local-events paths.
	 */
	@Override
	public void onClick(View v) {

		if (v == prevMonth) {
			prevMonth.setEnabled(false);
			// Wraps across the year: from January the month becomes 12 and the year drops by one.
			if (month <= 1) {
				month = 12;
				year--;
			} else {
				month--;
			}
			// Cleared before the load so rows from the previous month are not kept.
			if (imageArry != null) {
				imageArry.clear();
			}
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
			// The month body is rebuilt with the new month and year before any remote task reads
			// it.
			try {
				j = new JSONObject();
				j.put("MNTH", month);
				j.put("USR_ID", UserID);
				j.put("YEAR", year);
			} catch (Exception e) {
			}
			boolean onlineStatus = Netconnection.isOnline(this);
			if (onlineStatus) {
				if (Constant.EventsChanged != null
						&& Constant.EventsChanged.equals("none")) {
					EventsDatabaseHandler db = new EventsDatabaseHandler(
							context);
					int counts = db.getEventsCount();
					db.close();
					if (counts > 0) {
						if (imageArry != null) {
							imageArry.clear();
						}
						new Eventsloadfromdb().execute();

					} else {
						prevMonth.setEnabled(true);
					}

				} else {

					new UploadDerailsGetTask().execute();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
				prevMonth.setEnabled(true);
			}

			// A new adapter is built for the new month; its constructor lays out the cells and
			// counts the local events per day.
			calendarView = (GridView) this.findViewById(R.id.calendar);
			calendarView.setVerticalScrollBarEnabled(false);
			// Initialised
			adapter = new GridCellAdapter(context, R.id.calendar_day_gridcell,
					month, year);
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);
		}
		if (v == nextMonth) {
			nextMonth.setEnabled(false);
			// Wraps forward: from December the month becomes 1 and the year rises by one.
			if (month > 11) {
				month = 1;
				year++;
			} else {
				month++;
			}
			if (imageArry != null) {
				imageArry.clear();
			}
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
			} catch (Exception e) {
			}
			boolean onlineStatus = Netconnection.isOnline(context);
			if (onlineStatus) {
				if (Constant.EventsChanged != null
						&& Constant.EventsChanged.equals("none")) {
					EventsDatabaseHandler db = new EventsDatabaseHandler(
							context);
					int counts = db.getEventsCount();
					db.close();
					if (counts > 0) {
						imageArry.clear();
						if (imageArry != null) {
							new Eventsloadfromdb().execute();

						}

					} else {
						nextMonth.setEnabled(true);
					}
				} else {
					new UploadDerailsGetTask().execute();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
				nextMonth.setEnabled(true);
			}

			calendarView = (GridView) this.findViewById(R.id.calendar);
			calendarView.setVerticalScrollBarEnabled(false);
			// Initialised
			adapter = new GridCellAdapter(context, R.id.calendar_day_gridcell,
					month, year);
			adapter.notifyDataSetChanged();
			calendarView.setAdapter(adapter);

		}

	}

	/**
	 * Posts `j` to the delete endpoint and copies `EVNT_ID`, the error flag and the message from
	 * the response entries, so the last entry wins. Any exception is caught and ignored, leaving
	 * `isError2` and `message` at their earlier values. The task `deleteevent` uses its own method
	 * of the same name, which shadows this one.
	 */
	public void calldeleteevent() {
		boolean onlineStatus = Netconnection.isOnline(calendar.this);
		if (onlineStatus) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {

				HttpPost request = new HttpPost(Constant.BASEURLAPI
						+ "DeleteEvent/JSON");
				// The body is the current `j`, which the delete confirmation fills with the event
				// and user ids.
				StringEntity se = new StringEntity(j.toString());
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader("Content-Type",
						"application/json;charset=UTF-8"));
				request.setEntity(se);
				HttpResponse httpresponse = httpclient.execute(request);
				HttpEntity resultentity = httpresponse.getEntity();
				InputStream inputstream = resultentity.getContent();
				httpresponse.getFirstHeader("Content-Encoding");
				String result = convertStreamToString1(inputstream);

				if (result != null) {
					jsonobject = new JSONObject(result);
					JSONArray responseArray = jsonobject
							.getJSONArray("DeleteEventJSONResult");
					for (int i = 0; i < responseArray.length(); i++) {
						jsonobject = responseArray.getJSONObject(i);
						if (jsonobject != null) {
							EVNT_ID = jsonobject.getString("EVNT_ID");
							isError2 = jsonobject.getBoolean("isError");
							message = jsonobject.getString("message");
						}
					}

				}
			} catch (Exception e) {
			} finally {
				// Runs on every path, so the client's connections are released even when parsing
				// fails.
				httpclient.getConnectionManager().shutdown();
			}
		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}

	}

	/**
	 * Plays the slide-in-from-left animation on the marked row. One second later it stops the
	 * animation and, only if the row is still marked, moves the gates from 0/1 to 1/0; a mark
	 * cleared within that second leaves the counters unchanged.
	 */
	private void removeListItem(final View view) {

		final Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.in_from_left);
		view.startAnimation(animation);
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				animation.cancel();

				// A vertical swipe or cancel can clear the mark within the second; without this
				// check the gates would move even though no row is marked.
				if (!checkdelete.equals("ok")) {
					return;
				}
				swipelf++;
				swipert--;

				SwipeDetector na = new SwipeDetector();
				na.mSwipeDetected = Action.None;
			}
		}, 1000);

	}

	/**
	 * The undo counterpart: after one second it moves the gates back without checking any state,
	 * for example from 1/0 to 0/1, which allows a new mark.
	 */
	private void removeListItem1(final View view) {

		final Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.in_from_right);
		view.startAnimation(animation);
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			public void run() {
				animation.cancel();

				swipelf--;
				swipert++;

				SwipeDetector na = new SwipeDetector();
				na.mSwipeDetected = Action.None;

			}
		}, 1000);

	}

	@Override
	public void onBackPressed() {
		// Back always returns to the dashboard rather than to whatever screen came before.
		Intent l_intent_back = new Intent(context, DashBoard.class);
		startActivity(l_intent_back);
		overridePendingTransition(0, 0);
		this.finish();
		super.onBackPressed();
	}

	/**
	 * Formats the current time as "yyyy MMMM dd, HH:mm:ss", optionally shifted by `p_delay_min`
	 * minutes. The shift goes through the deprecated `Date` setters, which carry overflow into the
	 * hour: minute 50 plus a delay of 15 becomes minute 05 of the next hour.
	 */
	public String getDateTimeStr(int p_delay_min) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMMM dd, HH:mm:ss");
		String s;
		if (p_delay_min == 0) {
			s = sdf.format(cal.getTime());
		} else {
			Date l_time = cal.getTime();
			l_time.setMinutes(l_time.getMinutes() + p_delay_min);
			s = sdf.format(l_time);
		}
		return s;
	}

	/**
	 * Treats the string as epoch milliseconds; a non-numeric value makes `Long.parseLong` throw
	 * `NumberFormatException`.
	 */
	public String getDateTimeStr(String p_time_in_millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMMM dd, HH:mm:ss");
		Date l_time = new Date(Long.parseLong(p_time_in_millis));
		return sdf.format(l_time);
	}

	/**
	 * Gestures `SwipeDetector` can report; only LR and RL change a list row.
	 */
	public enum Action {
		LR, // Left to Right
		RL, // Right to Left
		TB, // Top to bottom
		BT, // Bottom to Top
		None // when no action was detected
	}

	/**
	 * Constant names match the month names the grid writes into cell tags exactly, so
	 * `Month.valueOf` in the grid's click handler can parse them.
	 */
	public enum Month {
		January, February, March, April, May, June, July, August, September, October, November, December
	}

	// Constrcuts Calendar view
	public class GridCellAdapter extends BaseAdapter implements View.OnClickListener {
		private static final String tag = "GridCellAdapter";
		private final Context _context;
		// Week days
		private final String[] weekdays = { "Sun", "Mon", "Tue", "Wed", "Thu",
				"Fri", "Sat" };
		// List of all months
		private final String[] months = { "January", "February", "March",
				"April", "May", "June", "July", "August", "September",
				"October", "November", "December" };
		// List of days in a month
		private final int[] daysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30,
				31, 30, 31 };
		/**
		 * One entry per grid cell, in the form "day-COLOR-MonthName-year", for example
		 * "29-GREY-February-<year>". GREY marks days of the neighbouring months, BLUE the cell
		 * whose day number matches today, and WHITE the rest.
		 */
		private final List<String> list;
		/**
		 * Converts the zero-based offset of the earliest previous-month cell into a day number.
		 */
		private static final int DAY_OFFSET = 1;
		private final int month, year;
		/**
		 * Day number as an unpadded string, mapped to the count of events that day, for example
		 * "9" to 2.
		 */
		private final HashMap eventsPerMonthMap;
		private TextView num_events_per_day;
		private int currentDayOfMonth;
		private int currentWeekDay;
		Typeface font;

		/**
		 * The cell list is built by `printMonth` before the events are counted. `month` is 1 to
		 * 12, and its constructor argument shadows the activity field of the same name.
		 */
		public GridCellAdapter(Context context, int textViewResourceId,
				int month, int year) {

			this._context = context;
			this.list = new ArrayList<String>();
			this.month = month;
			this.year = year;

			// Calendar
			Calendar calendar = Calendar.getInstance();
			// Today's day of month from the system calendar; `printMonth` compares each
			// current-month day with it to pick BLUE.
			setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
			setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

			// Print Month
			printMonth(month, year);

			// Find Number of Events
			eventsPerMonthMap = findNumberOfEventsPerMonth(year, month);
		}

		/**
		 * All three lookups take zero-based indexes (0 is January and Sunday); an index outside
		 * the table throws.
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

		public String getItem(int position) {

			return list.get(position);
		}

		@Override
		public int getCount() {

			return list.size();
		}

		private int daysInMonth;

		/**
		 * Fills `list` with whole weeks: days from the previous month up to the weekday of the
		 * 1st, then every day of the month, then days of the next month until the row of seven is
		 * complete.
		 */
		private void printMonth(int mm, int yy) {

			int trailingSpaces = 0;
			int daysInPrevMonth = 0;
			int prevMonth = 0;
			int prevYear = 0;
			int nextMonth = 0;
			int nextYear = 0;

			// Zero-based month index used for the tables and for `GregorianCalendar`.
			int currentMonth = mm - 1;

			getMonthAsString(currentMonth);
			daysInMonth = getNumberOfDaysOfMonth(currentMonth);

			// Gregorian Calendar : MINUS 1, set to FIRST OF MONTH
			GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);

			// December: the previous month is November of the same year, and the following days
			// belong to January of the next year.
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
				if (prevMonth == 1 && cal.isLeapYear(prevYear)) {
					++daysInPrevMonth;
				}
			}

			// Compute how much to leave before the first day of the
			// month. DAY_OF_WEEK - 1 gives 0 for Sunday.
			int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
			// Number of previous-month cells, equal to the zero-based weekday of the 1st; a month
			// that starts on Wednesday has DAY_OF_WEEK 4, so 3 grey cells.
			trailingSpaces = currentWeekDay;

			// February gets an extra day in leap years
			if (cal.isLeapYear(cal.get(Calendar.YEAR)))

				if (mm == 2) {

					// February's table value of 28 becomes 29 in a leap year.
					++daysInMonth;
				}

			// Trailing Month days

			for (int i = 0; i < trailingSpaces; i++) {
				// The grey days count up to the previous month's last day: with 31 days and 3
				// spaces, the cells show 31 - 3 + 1 + i, that is 29, 30 and 31.
				list.add(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET)
						+ i)
						+ "-GREY"
						+ "-"
						+ getMonthAsString(prevMonth)
						+ "-"
						+ prevYear);
			}

			// Current Month Days
			for (int i = 1; i <= daysInMonth; i++) {

				// The match is on the day number only, against the day read in the constructor.
				if (i == getCurrentDayOfMonth()) {
					list.add(String.valueOf(i) + "-BLUE" + "-"
							+ getMonthAsString(currentMonth) + "-" + yy);
				} else {
					list.add(String.valueOf(i) + "-WHITE" + "-"
							+ getMonthAsString(currentMonth) + "-" + yy);
				}
			}

			// Leading Month days
			for (int i = 0; i < list.size() % 7; i++) {

				// The loop bound `list.size() % 7` is evaluated again after each add, so filling
				// stops at the next multiple of seven: with 33 cells, 33 % 7 = 5 allows i = 0 (34
				// cells, bound 6), then i = 1 (35 cells, bound 0), so exactly 2 cells are added.
				list.add(String.valueOf(i + 1) + "-GREY" + "-"
						+ getMonthAsString(nextMonth) + "-" + nextYear);
			}

		}

		/**
		 * Counts the month's events in the local events table per day, keyed by the day as
		 * getView looks it up ("9", not "09").
		 */
		private HashMap findNumberOfEventsPerMonth(int year, int month) {
			// The map is filled from the local table only, so with no stored events every badge
			// stays hidden.
			HashMap map = new HashMap<String, Integer>();
			EventsDatabaseHandler db = new EventsDatabaseHandler(_context);
			for (Eventload et : db.getEventsByMonth(month, year)) {
				// starttime is stored as "MM/dd/yyyy time AMPM".
				String day = String.valueOf(Integer.parseInt(et.get_starttime().split("/")[1]));
				// The first event on a day stores 1 and each later one adds 1 to the stored count.
				map.put(day, map.containsKey(day) ? (Integer) map.get(day) + 1 : 1);
			}
			db.close();
			return map;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Reuses a recycled row when one is given, binds its button to this adapter's click
		 * handler, then decodes the cell string into the badge, the padded day text, a tag and a
		 * text colour.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.calendar_day_gridcell, parent,
						false);
			}

			// Get a reference to the Day gridcell
			gridcell = (Button) row.findViewById(R.id.calendar_day_gridcell);
			// The font is loaded from assets again on every call, not cached.
			font = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
			gridcell.setTypeface(font, Typeface.BOLD);

			gridcell.setOnClickListener(this);

			// Retrieve the string
			String[] day_color = list.get(position).split("-");
			// The fields of "day-COLOR-MonthName-year" after splitting on "-": [0] day, [1]
			// colour, [2] month name, [3] year.
			String theday = day_color[0];
			String themonth = day_color[2];
			String theyear = day_color[3];
			// Set the Day GridCell
			if ((!eventsPerMonthMap.isEmpty()) && (eventsPerMonthMap != null)) {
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
			// The day is padded only after the badge lookup, because map keys are unpadded: "7"
			// finds the count, then shows as "07".
			if (theday.length() == 1) {
				theday = "0" + theday;
			}
			gridcell.setText(theday);
			// A tag such as "<year> March 07", which `onClick` splits on spaces.
			gridcell.setTag(theyear + " " + themonth + " " + theday);

			// Neighbour-month days are drawn light grey, and both WHITE and BLUE days are drawn
			// green.
			if (day_color[1].equals("GREY")) {
				gridcell.setTextColor(getResources().getColor(
						R.color.grey_light));
			}

			if (day_color[1].equals("WHITE")) {
				gridcell.setTextColor(getResources().getColor(R.color.green));
			}
			if (day_color[1].equals("BLUE")) {
				gridcell.setTextColor(getResources().getColor(R.color.green));

			}
			return row;

		}

		/**
		 * Turns the tapped cell's tag into `datecheckfilter`, draws the cell text white, then
		 * reloads the grid month's events and keeps only those on that date. The remote path
		 * filters in `CallgetEventbymonthAPIService1`, the local path in `EventsloadFilterfromdb`.
		 */
		@Override
		public void onClick(View view) {

			String tag = (String) view.getTag();

			String date_month_year = (String) view.getTag();
			String y1 = null;
			String m1 = null;
			String d1 = null;
			String mval = null;
			// The tag is "year MonthName dd", so the tokens arrive in that order.
			StringTokenizer stt1 = new StringTokenizer(date_month_year, " ");
			y1 = stt1.nextToken();
			m1 = stt1.nextToken();
			d1 = stt1.nextToken();

			// The month name in the tag comes from the `months` table, whose names match the
			// `Month` constants exactly.
			final Month month_item = Month.valueOf(m1);
			switch (month_item) {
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
			// Month number, padded day and year, for example tag "<year> March 07" gives
			// "3/07/<year>".
			String date_month_year1 = mval + '/' + d1 + '/' + y1;
			datecheckfilter = date_month_year1;
			((Button) view).setTextColor(getResources().getColor(R.color.white));

			imageArry.clear();
			try {
				// Inside the adapter, `month` and `year` are the adapter's own fields, which hold
				// the month the grid shows.
				j = new JSONObject();

				j.put("MNTH", month);
				j.put("USR_ID", UserID);
				j.put("YEAR", year);

			} catch (Exception e) {
			}
			boolean onlineStatus = Netconnection.isOnline(context);
			if (onlineStatus) {
				if (Constant.EventsChanged.equals("none")) {
					EventsDatabaseHandler db = new EventsDatabaseHandler(
							context);
					int counts = db.getEventsCount();
					db.close();
					// With no local events, no load starts and the list keeps its current rows on
					// screen.
					if (counts > 0) {
						if (imageArry != null) {
							imageArry.clear();
						}

						new EventsloadFilterfromdb().execute();
					}
				} else {
					new UploadDerailsFilterGetTask().execute();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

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

		private Button gridcell;
	}

	/**
	 * Reads the grid month's local events on a background thread and adds to `imageArry` those
	 * whose start date equals `datecheckfilter`. `uploadContactHanler3` then shows the list or a
	 * toast.
	 */
	@SuppressLint("SimpleDateFormat")
	public class EventsloadFilterfromdb extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			boolean internetstatus = Netconnection.isOnline(context);
			if (internetstatus) {
				EventsDatabaseHandler db = new EventsDatabaseHandler(context);
				List<Eventload> events = db.getEventsByMonth(month, year);
				// Both sides go through the same pattern and compare as `Date` values at local
				// midnight, so "3/07/<year>" and "03/07/<year>" match; parsing does not require
				// the padding.
				SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
				String dt = null, eve_st_tm;
				StringTokenizer temp = null;
				Date startDate = null;
				Date startDate1 = null;
				if (imageArry != null) {
					imageArry.clear();
				}

				for (Eventload et : events) {
					eve_st_tm = et.get_starttime();
					// `starttime` begins with its date, for example "03/07/<year> 09:30 PM", so
					// the first space-separated token is the date.
					temp = new StringTokenizer(eve_st_tm, " ");
					dt = temp.nextToken();
					try {
						// A failed parse is only logged, and the previous iteration's value stays
						// in `startDate`.
						startDate = df.parse(dt);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (java.text.ParseException e) {
						e.printStackTrace();
					}

					try {
						startDate1 = df.parse(datecheckfilter);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (java.text.ParseException e) {
						e.printStackTrace();
					}
					if (startDate.equals(startDate1)) {
						imageArry.add(new Contact(R.drawable.dot_200, et
								.get_eventname() + "$" + et.get_starttime(), et
								.get_eventid(), et.get_location(), et
								.get_starttime()));
						loadedfromdb = "yes";
						// Tells `uploadContactHanler3` that at least one row matched.
						cal_day_event_empty = true;
					}

				}
				db.close();

				// `onPostExecute` ignores this result and always notifies the handler, even
				// offline.
				return 0;

			} else {
				return 1;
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

	/**
	 * Loads the grid month's local events into a private list on the background thread, and
	 * appends them to the shared `imageArry` only in `onPostExecute`, on the UI thread.
	 */
	public class Eventsloadfromdb extends AsyncTask<Void, Void, Integer> {

		/**
		 * Kept separate so the list backing a visible adapter is not changed from the background
		 * thread.
		 */
		private final ArrayList<Contact> loaded = new ArrayList<Contact>();

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			boolean internetstatus = Netconnection.isOnline(calendar.this);
			if (internetstatus) {
				EventsDatabaseHandler db = new EventsDatabaseHandler(context);
				List<Eventload> events = db.getEventsByMonth(month, year);
				for (Eventload et : events) {
					loaded.add(new Contact(R.drawable.dot_200, et
							.get_eventname() + "$" + et.get_starttime(), et
							.get_eventid(), et.get_location(), et
							.get_starttime()));
					// Set once per record, so any record at all yields "yes".
					loadedfromdb = "yes";

				}
				db.close();

				return 0;

			} else {
				return 1;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Appends after the UI-thread callback starts; the existing adapter, if there is one,
			// is notified before the handler replaces it.
			imageArry.addAll(loaded);
			if (adapter2 != null) {
				adapter2.notifyDataSetChanged();
			}
			// With rows, the handler installs a new adapter and re-enables the month controls.
			// With none (including the offline result of 1), the controls are re-enabled here and
			// the list is hidden.
			if (loadedfromdb.equals("yes")) {
				loadedfromdb = "no";
				uploadContactHanler.sendEmptyMessage(0);

			} else {

				nextMonth.setEnabled(true);
				prevMonth.setEnabled(true);
				currentMonth.setEnabled(true);
				dataList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fetches the grid month's events from the remote month endpoint using `j` and appends each
	 * entry to `imageArry` from the background thread. `onPostExecute` shows the list, or
	 * re-enables the month controls and hides it.
	 */
	@SuppressLint("NewApi")
	public class UploadDerailsGetTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Set by the catch in `CallgetEventbymonthAPIService`; each task instance starts with
		 * false.
		 */
		private boolean requestFailed;

		@SuppressLint("HandlerLeak")
		@Override
		protected void onPreExecute() {

		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// `IsError` holds the flag of the last response entry, so an empty array leaves it at
			// its earlier value.
			if (result == 0) {
				if (!IsError && !requestFailed) {
					uploadContactHanler.sendEmptyMessage(0);
				} else {

					nextMonth.setEnabled(true);
					prevMonth.setEnabled(true);
					currentMonth.setEnabled(true);
					dataList.setVisibility(View.GONE);
					if (requestFailed) {
						Toast.makeText(context, "Unable to load events",
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				// Offline: only the alert is shown here, and the controls are not re-enabled.
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			boolean internetstatus = Netconnection.isOnline(calendar.this);
			if (internetstatus) {

				CallgetEventbymonthAPIService();

				// Returns 0 whenever the device was online, even if the request or parsing failed.
				// Errors set requestFailed, which onPostExecute reports.
				return 0;

			} else {
				return 1;
			}

		}

		/**
		 * Posts `j` and reads "GetEventByMonthJSONResult". Every entry must carry all the keys
		 * read below, because a missing key throws, which ends the loop and sets `requestFailed`.
		 */
		public void CallgetEventbymonthAPIService() {
			boolean onlineStatus = Netconnection.isOnline(calendar.this);
			if (onlineStatus) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {

					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "GetEventsByMonth/JSON");
					StringEntity se = new StringEntity(j.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader("Content-Type",
							"application/json;charset=UTF-8"));
					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					httpresponse.getFirstHeader("Content-Encoding");
					String result = convertStreamToString(inputstream);
					// Closed here once the whole body has been read into a string.
					inputstream.close();

					if (result != null) {
						jsonobject = new JSONObject(result);
						responseArray = jsonobject
								.getJSONArray("GetEventByMonthJSONResult");

						for (int i = 0; i < responseArray.length(); i++) {
							jsonobject = responseArray.getJSONObject(i);
							if (jsonobject != null) {
								EVNT_DESC = jsonobject.getString("EVNT_DESC");
								EVNT_DT = jsonobject.getString("EVNT_DT");
								EVNT_END_TM = jsonobject
										.getString("EVNT_END_TM");
								EVNT_ID = jsonobject.getString("EVNT_ID");
								EVNT_LCTN = jsonobject.getString("EVNT_LCTN");
								EVNT_NAM = jsonobject.getString("EVNT_NAM");
								EVNT_NOTS = jsonobject.getString("EVNT_NOTS");
								EVNT_STRT_TM = jsonobject
										.getString("EVNT_STRT_TM");
								EVNT_LCL_TS = jsonobject
										.getString("EVNT_LCL_TS");
								IsError = jsonobject.getBoolean("isError");
								// The values are discarded, but a missing "message" or
								// "isPKGValid" key still throws and ends parsing.
								jsonobject.getString("message");
								jsonobject.getBoolean("isPKGValid");

								// The row's name packs the event name and start time joined by
								// "$", which `ContactImageAdapter` splits again.
								imageArry
										.add(new Contact(R.drawable.dot_200,
												EVNT_NAM + "$" + EVNT_STRT_TM,
												EVNT_ID, EVNT_LCTN,
												EVNT_STRT_TM));
								// Ends holding the start time of the last entry added.
								Constant.EVNT_STRT_TM_calendar = "none";
								Constant.EVNT_STRT_TM_calendar = EVNT_STRT_TM;

							}
						}

					}

				} catch (Exception e) {
					requestFailed = true;
				} finally {
					// Releases the client in every outcome, including exceptions.
					httpclient.getConnectionManager().shutdown();
				}

			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}

		/**
		 * Joins the lines with no separators; a read error stops reading and returns what was read
		 * so far, so the result is never null.
		 */
		private String convertStreamToString(InputStream inputstream) {
			StringBuilder total = new StringBuilder();
			String line;
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					inputstream));
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} catch (Exception e) {
			}

			return total.toString();
		}
	}

	/**
	 * Reads the event with `geteventid` for `UserID` from the local table into the `EVNT_*`
	 * fields. The detail screen opens only when `loadedfromdb` is "yes".
	 */
	public class geteventfromdb extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// Only the null check guards this dismiss, unlike the month loader, which also checks
			// `isShowing`.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			boolean internetstatus = Netconnection.isOnline(calendar.this);
			if (internetstatus) {
				if (loadedfromdb.equals("yes")) {

					// Reset before the handler runs so a later check does not see this load's
					// "yes".
					loadedfromdb = "no";
					uploadContactHanler1.sendEmptyMessage(0);

				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			boolean internetstatus = Netconnection.isOnline(calendar.this);
			if (internetstatus) {
				Eventload event = null;
				try {
					EventsDatabaseHandler db = new EventsDatabaseHandler(
							calendar.this);
					// If the lookup throws, or returns a record the field reads fail on, the catch
					// swallows it and `loadedfromdb` is not set by this task.
					event = db.getEvent(geteventid, UserID);
					db.close();
					EVNT_NAM = event.get_eventname();
					EVNT_LCTN = event.get_location();
					EVNT_DT = event.get_date();

					EVNT_ID = event.get_eventid();

					EVNT_STRT_TM = event.get_starttime();

					EVNT_END_TM = event.get_endtime();

					EVNT_DESC = event.get_description();

					EVNT_NOTS = event.get_notes();

					loadedfromdb = "yes";
				} catch (Exception e) {
				}

				return 0;

			} else {
				return 1;
			}

		}

	}

	/**
	 * Posts `j` (event id and user id) to the single-event endpoint and fills the `EVNT_*` fields
	 * from the response. The detail screen opens only if the response did not flag an error.
	 */
	public class getevent extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (result == 0) {

				// `isError1` is static and written only when the response has entries, so an empty
				// or failed response reuses the value from an earlier request.
				if (!isError1) {
					uploadContactHanler1.sendEmptyMessage(0);
				}

			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			boolean internetstatus = Netconnection.isOnline(context);
			if (internetstatus) {

				callgetevent();

				return 0;

			} else {
				return 1;
			}

		}

		public void callgetevent() {
			boolean onlineStatus = Netconnection.isOnline(calendar.this);
			if (onlineStatus) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {

					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "GetEvent/JSON");
					StringEntity se = new StringEntity(j.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader("Content-Type",
							"application/json;charset=UTF-8"));
					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					httpresponse.getFirstHeader("Content-Encoding");
					String result = convertStreamToString(inputstream);
					if (result != null) {
						jsonobject = new JSONObject(result);
						JSONArray responseArray = jsonobject
								.getJSONArray("GetEventJSONResult");

						// With several entries, the last one's values remain in the fields.
						for (int i = 0; i < responseArray.length(); i++) {
							jsonobject = responseArray.getJSONObject(i);
							if (jsonobject != null) {
								EVNT_NAM = jsonobject.getString("EVNT_NAM");

								EVNT_LCTN = jsonobject.getString("EVNT_LCTN");
								EVNT_DT = jsonobject.getString("EVNT_DT");

								EVNT_ID = jsonobject.getString("EVNT_ID");

								EVNT_STRT_TM = jsonobject
										.getString("EVNT_STRT_TM");
								EVNT_END_TM = jsonobject
										.getString("EVNT_END_TM");

								EVNT_DESC = jsonobject.getString("EVNT_DESC");

								EVNT_NOTS = jsonobject.getString("EVNT_NOTS");

								isError1 = jsonobject.getBoolean("isError");
							}

						}
					}
				} catch (Exception e) {
				} finally {
					httpclient.getConnectionManager().shutdown();
				}

			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}

		private String convertStreamToString(InputStream inputstream) {
			StringBuilder total = new StringBuilder();
			String line;
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					inputstream));
			try {
				while ((line = rd.readLine()) != null) {
					total.append(line);
				}
			} catch (Exception e) {
			}

			return total.toString();
		}

	}

	/**
	 * Runs the remote month query filtered to `datecheckfilter` through
	 * `CallgetEventbymonthAPIService1`; `uploadContactHanler3` then shows the matches or a toast.
	 */
	@SuppressLint("NewApi")
	public class UploadDerailsFilterGetTask extends
			AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (result == 0) {
				// When the server flags an error, neither the list nor a message is updated.
				if (!IsError) {
					uploadContactHanler3.sendEmptyMessage(0);
				}

			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			boolean internetstatus = Netconnection.isOnline(calendar.this);
			if (internetstatus) {

				CallgetEventbymonthAPIService1();

				return 0;

			} else {
				return 1;
			}

		}
	}

	/**
	 * Classifies each move: horizontal travel beyond 40 pixels is checked first and gives LR or
	 * RL; otherwise vertical travel beyond 80 pixels gives TB or BT. The result stays in
	 * `mSwipeDetected` until the next down event or until the item click handler clears it.
	 */
	public class SwipeDetector implements View.OnTouchListener {
		private static final String logTag = "SwipeDetector";
		/**
		 * Both distances are compared with raw `MotionEvent` coordinates, which are pixels.
		 */
		private static final float VERTICAL_MIN_DISTANCE = 80;
		private static final float HORIZONTAL_MIN_DISTANCE = 40;
		private float downX, downY, upX, upY, stopX;

		public boolean swipeDetected() {
			return mSwipeDetected != Action.None;
		}

		public Action getAction() {
			return mSwipeDetected;
		}

		/**
		 * Public so the list's click handler can reset it after acting on a swipe.
		 */
		public Action mSwipeDetected = Action.None;

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				mSwipeDetected = Action.None;
				// Returning false leaves the down event to the list, so taps and long presses
				// still work.
				return false; // allow other events like Click to be processed
			}

			case MotionEvent.ACTION_MOVE: {

				upX = event.getX();

				upY = event.getY();

				// Positive means the finger moved left or up: a down at x = 100 and a move to x =
				// 160 gives -60, which is beyond 40, so the gesture is LR.
				float deltaX = downX - upX;
				float deltaY = downY - upY;

				// horizontal swipe detection
				if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE) {

					// left or right
					if (deltaX < 0) {

						// Returning true consumes the horizontal move, so the list does not scroll
						// sideways.
						mSwipeDetected = Action.LR;

						return true;
					}
					if (deltaX > 0) {

						mSwipeDetected = Action.RL;
						return true;
					}
				}

				// vertical swipe detection
				else if (Math.abs(deltaY) > VERTICAL_MIN_DISTANCE) {
					// top or down
					if (deltaY < 0) {
						// Vertical movement while a row is marked cancels the mark and restores
						// that row's views, the same reset the cancel button does.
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
						// False lets the list scroll on vertical moves.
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
				// Moves below both thresholds are consumed.
				return true;
			}
			case MotionEvent.ACTION_UP: {
				stopX = event.getX();
				event.getY();
				float deltaX = upX - stopX;

			}
			}
			// Up events, and any action not handled above, are not consumed.
			return false;
		}

	}

	/**
	 * Draws each event row: the `Contact` name packs "event name$start time", and the start time,
	 * such as "03/07/<year> 09:30 PM", becomes a date "03/07" and a time "09.30pm". The row's
	 * delete button opens a confirmation dialog that deletes the event at `pos`.
	 */
	public class ContactImageAdapter extends ArrayAdapter<Contact> {

		int layoutResourceId;

		Context context;

		/**
		 * The caller's list is stored, so it is the same `imageArry` the activity changes.
		 */
		ArrayList<Contact> data = new ArrayList<Contact>();

		public ContactImageAdapter(Context context, int layoutResourceId,
				ArrayList<Contact> data) {

			super(context, layoutResourceId, data);

			this.layoutResourceId = layoutResourceId;

			this.context = context;

			this.data = data;

		}

		String nameDate;

		String hour, minute, ampm, lower, date1, time, mon, day, date, name;

		Typeface font2, font3;

		@Override
		public View getView(int position, View convertView, ViewGroup parent)

		{

			View row = convertView;

			ImageHolder holder = null;
			// Both fonts are loaded from assets again on every call.
			font3 = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
			font2 = Typeface.createFromAsset(getAssets(),
					"helveticaneue_medium.ttf");

			// Views are looked up and styled only when a row is inflated; recycled rows take them
			// from the holder in their tag.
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

			}

			else {

				holder = (ImageHolder) row.getTag();

			}

			Contact myImage = data.get(position);
			// A missing location shows as empty text, so a recycled row never shows the previous
			// row's location.
			if (myImage != null && myImage.location != null) {
				holder.txtevent.setText(myImage.location);
			} else {
				holder.txtevent.setText("");
			}
			if (myImage != null) {

				if (myImage.name != null) {
					nameDate = myImage.name;

					// name and start time are joined with "$"
					StringTokenizer tokens = new StringTokenizer(nameDate, "$");

					name = tokens.nextToken();

					date = tokens.nextToken();

					// The start time must have three space-separated parts (date, time, AM/PM);
					// fewer makes `nextToken` throw.
					StringTokenizer tokens1 = new StringTokenizer(date, " ");
					date1 = tokens1.nextToken();

					time = tokens1.nextToken();
					ampm = tokens1.nextToken();
					lower = ampm.toLowerCase();

					StringTokenizer tokens3 = new StringTokenizer(date1, "/");
					mon = tokens3.nextToken();
					day = tokens3.nextToken();
					StringTokenizer tokens2 = new StringTokenizer(time, ":");
					hour = tokens2.nextToken();
					minute = tokens2.nextToken();
					holder.txtTitle.setText(name);
					holder.date.setText(mon + "/" + day);
					holder.time.setText(hour + "." + minute + lower);

				}
			}

			int outImage = myImage.image;
			holder.imgIcon.setImageResource(outImage);
			// The dialog content is set again on each press, so the buttons are found again and
			// their listeners replace the previous ones.
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (packageDialog == null) {

						packageDialog = new Dialog(context);
						packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						packageDialog.getWindow().setBackgroundDrawable(
								new ColorDrawable(android.graphics.Color.TRANSPARENT));
						packageDialog.setCancelable(true);
					}
					packageDialog.setContentView(R.layout.delete_event_window);
					Button submit = (Button) packageDialog
							.findViewById(R.id.yes_delete_event);
					submit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirm: the event is taken from `pos`, the row last marked by a
							// swipe, and its ids are kept for the local delete.
							checkdelete = "none";

							Constant.setEvent_ID("");
							Constant.EVNT_NAM_noteTab = "none";
							Constant.EVNT_STRT_TM_noteTab = "none";
							Constant.EVNT_LCTN_noteTab = "none";
							Constant.EVNT_NOTS_noteTab = "none";

							final Contact con = (Contact) dataList
									.getItemAtPosition(pos);
							String value = con.getEventid();

							array = new JSONArray();
							try {

								// Kept in statics so `deleteevent.onPostExecute` can remove the
								// local copy once the server confirms.
								deleteeventid = value;
								deleteuserid = UserID;

								j = new JSONObject();
								j.put("EVNT_ID", value);
								j.put("USR_ID", UserID);
							} catch (Exception e) {
							}

							boolean onlineStatus = Netconnection
									.isOnline(context);
							if (onlineStatus) {
								// The dialog closes only when a delete actually starts; offline it
								// stays open under the alert.
								packageDialog.dismiss();
								new deleteevent().execute();
							} else {
								Utilis.GeneralAlertMessage(context,
										"No Coverage");
							}

						}
					});
					Button cancel = (Button) packageDialog
							.findViewById(R.id.no_delete_event);
					cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Cancel restores the marked row and the swipe gates, exactly as a
							// vertical swipe does.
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

							packageDialog.dismiss();

						}
					});

					packageDialog.show();
				}
			});

			return row;

		}

		class ImageHolder {

			TextView date;

			TextView time;
			TextView txtevent;

			TextView txtTitle;

			ImageView imgIcon;

			ImageView delete;

		}

	}

	/**
	 * Posts the delete body in `j`. On success it removes the local copy and tells
	 * `deleteEventHanler` to drop the row; on an error it restores the row and shows the message.
	 */
	@SuppressLint("NewApi")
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

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (result == 0) {

				// isError2 is static and written only when the response has entries or the request
				// fails, so an empty result keeps the value from the previous delete.
				if (!isError2) {

					// The local delete runs only when the confirm handler set both ids.
					if (deleteeventid != null && !deleteeventid.equals("none")) {
						if (deleteuserid != null
								&& !deleteuserid.equals("none")) {
							EventsDatabaseHandler db = new EventsDatabaseHandler(
									context);
							db.deleteEvent(deleteeventid, deleteuserid);
							db.close();
						}
					}

					// Removing the row is left to the handler, which also resets the marking
					// state.
					deleteEventHanler.sendEmptyMessage(0);

				} else {
					// On a server or request error the row leaves deletion mode and stays in the
					// list.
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
					Utilis.GeneralAlertMessage(context, message);
				}

			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");

			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			boolean internetstatus = Netconnection.isOnline(calendar.this);
			if (internetstatus) {

				calldeleteevent();

				return 0;

			} else {
				return 1;
			}

		}

		/**
		 * This method shadows the activity's method of the same name, so `doInBackground` calls
		 * this one. Unlike that one, a failure here sets `isError2` and a message, which
		 * `onPostExecute` shows.
		 */
		public void calldeleteevent() {
			if (Netconnection.isOnline(calendar.this)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {

					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "DeleteEvent/JSON");
					StringEntity se = new StringEntity(j.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader("Content-Type",
							"application/json;charset=UTF-8"));
					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);
					HttpEntity resultentity = httpresponse.getEntity();
					InputStream inputstream = resultentity.getContent();
					httpresponse.getFirstHeader("Content-Encoding");
					String result = convertStreamToString1(inputstream);

					if (result != null) {
						jsonobject = new JSONObject(result);
						JSONArray responseArray = jsonobject
								.getJSONArray("DeleteEventJSONResult");
						for (int i = 0; i < responseArray.length(); i++) {
							jsonobject = responseArray.getJSONObject(i);
							if (jsonobject != null) {
								EVNT_ID = jsonobject.getString("EVNT_ID");
								// Last entry wins if the array holds more than one.
								isError2 = jsonobject.getBoolean("isError");
								message = jsonobject.getString("message");
							}
						}

					}
				} catch (Exception e) {
					isError2 = true;
					message = "Unable to delete event";
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}

	}

	/**
	 * Drops the references this activity holds and clears the static list, so the next instance
	 * starts with no rows, then detaches drawables from the two layouts before asking for a
	 * collection.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		context = null;
		packageDialog = null;
		responseArray = null;
		array = null;
		adapter2 = null;
		adapter = null;
		adapter1 = null;
		imageArry.clear();

		RemoveView.unbindDrawables(findViewById(R.id.delete_event));

		RemoveView.unbindDrawables(findViewById(R.id.calendar2layout));

		System.gc();

	}

	/**
	 * Runs after a confirmed delete: resets the swipe gates and mark state, restores the last
	 * marked row's views, then removes the row at `pos` from `imageArry`.
	 */
	Handler deleteEventHanler = new Handler() {
		public void handleMessage(Message msg) {

			boolean onlineStatus = Netconnection.isOnline(calendar.this);
			if (onlineStatus) {
				try {

					swipelf = 0;
					swipert = 1;
					checkdelete = "none";
					deleteeventid = "none";
					deleteuserid = "none";
					final SwipeDetector na = new SwipeDetector();
					na.mSwipeDetected = Action.None;

					selected.setVisibility(View.INVISIBLE);
					undoIcon.setVisibility(View.GONE);
					line_sep.setVisibility(View.GONE);
					imgIcon.setVisibility(View.VISIBLE);
					cont1.setVisibility(View.VISIBLE);
					cont2.setVisibility(View.VISIBLE);
					cont3.setVisibility(View.VISIBLE);
					cont4.setVisibility(View.VISIBLE);
					deldisp.setVisibility(View.INVISIBLE);

					// remove(int) removes by index. imageArry backs the list adapter, so the
					// adapter is notified and the list redraws without the row.
					imageArry.remove(pos);
					adapter2.notifyDataSetChanged();

					dataList.invalidateViews();

				} catch (Exception e) {

				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
		}
	};

	/**
	 * Called on a background thread by `UploadDerailsFilterGetTask`. It posts the month body in
	 * `j` and adds to `imageArry` only the entries whose start date equals `datecheckfilter`,
	 * setting `cal_day_event_empty` when any match.
	 */
	@SuppressLint("HandlerLeak")
	public void CallgetEventbymonthAPIService1() {
		boolean onlineStatus = Netconnection.isOnline(calendar.this);
		if (onlineStatus) {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {

				HttpPost request = new HttpPost(Constant.BASEURLAPI
						+ "GetEventsByMonth/JSON");
				StringEntity se = new StringEntity(j.toString());
				se.setContentType("application/json;charset=UTF-8");
				se.setContentEncoding(new BasicHeader("Content-Type",
						"application/json;charset=UTF-8"));
				request.setEntity(se);
				HttpResponse httpresponse = httpclient.execute(request);
				InputStream inputstream = httpresponse.getEntity().getContent();
				httpresponse.getFirstHeader("Content-Encoding");
				String result = convertStreamToString1(inputstream);

				if (result != null) {
					jsonobject = new JSONObject(result);

					responseArray = jsonobject
							.getJSONArray("GetEventByMonthJSONResult");
					SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
					Date startDate = null;
					Date startDate1 = null;
					for (int i = 0; i < responseArray.length(); i++) {
						jsonobject = responseArray.getJSONObject(i);
						if (jsonobject != null) {
							EVNT_DESC = jsonobject.getString("EVNT_DESC");
							EVNT_DT = jsonobject.getString("EVNT_DT");
							EVNT_END_TM = jsonobject.getString("EVNT_END_TM");
							EVNT_ID = jsonobject.getString("EVNT_ID");
							EVNT_LCTN = jsonobject.getString("EVNT_LCTN");
							EVNT_NAM = jsonobject.getString("EVNT_NAM");
							EVNT_NOTS = jsonobject.getString("EVNT_NOTS");
							EVNT_STRT_TM = jsonobject.getString("EVNT_STRT_TM");
							EVNT_LCL_TS = jsonobject.getString("EVNT_LCL_TS");
							// Holds the last entry's flag, which `UploadDerailsFilterGetTask`
							// checks.
							IsError = jsonobject.getBoolean("isError");
							jsonobject.getString("message");
							jsonobject.getBoolean("isPKGValid");
							String eve_st_tm = EVNT_STRT_TM;
							StringTokenizer temp = new StringTokenizer(
									eve_st_tm, " ");
							// The start time's first space-separated token is its "MM/dd/yyyy"
							// date.
							String dt = temp.nextToken();

							try {
								// `df.parse` throws `java.text.ParseException`, which this catch
								// does not take; an unparseable date therefore reaches the outer
								// catch, and the remaining entries are skipped.
								startDate = df.parse(dt);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							try {
								startDate1 = df.parse(datecheckfilter);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							// The dates compare at local midnight, so padded and unpadded forms of
							// the same day match.
							if (startDate.equals(startDate1)) {
								imageArry.add(new Contact(R.drawable.dot_200,
										EVNT_NAM + "$" + EVNT_STRT_TM, EVNT_ID,
										EVNT_LCTN, EVNT_STRT_TM));
								cal_day_event_empty = true;

							}
						}
					}

				}

			} catch (Exception e) {

			} finally {
				httpclient.getConnectionManager().shutdown();
			}

		} else {
			Utilis.GeneralAlertMessage(context, "No Coverage");
		}

	}

	/**
	 * Shared reader for the activity-level requests; it joins lines without separators and returns
	 * an empty string when nothing was read.
	 */
	private String convertStreamToString1(InputStream inputstream) {
		StringBuilder total = new StringBuilder();
		String line;
		BufferedReader rd = new BufferedReader(new InputStreamReader(
				inputstream));
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception e) {
		}

		return total.toString();
	}

	/**
	 * Shows the day-filtered rows with a new adapter when a match was flagged and then clears the
	 * flag, or shows a toast and hides the list.
	 */
	Handler uploadContactHanler3 = new Handler() {
		public void handleMessage(Message msg) {

			boolean onlineStatus = Netconnection.isOnline(context);
			if (onlineStatus) {

				// The flag is cleared only after a successful show, so a later filter with no
				// matches still reaches the toast branch.
				if (cal_day_event_empty == true) {
					dataList.setVisibility(View.VISIBLE);
					adapter2 = new ContactImageAdapter(context,
							R.layout.list, imageArry);
					adapter2.notifyDataSetChanged();
					dataList.setAdapter(adapter2);
					cal_day_event_empty = false;
				} else {
					Toast.makeText(context, "No current event created",
							Toast.LENGTH_SHORT).show();
					dataList.setVisibility(View.GONE);

				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}
	};

	/**
	 * Copies the loaded event into the `Constant` detail fields, reformats its start time, then
	 * opens `eventsnote` with the event id and closes this screen.
	 */
	@SuppressWarnings("deprecation")
	Handler uploadContactHanler1 = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			boolean onlineStatus = Netconnection.isOnline(context);
			if (onlineStatus) {

				if (EVNT_NAM != null) {
					Constant.EVNT_NAM_noteTab = EVNT_NAM;
				} else {
					Constant.EVNT_NAM_noteTab = "";
				}
				// "03/07/<year> 09:30 PM" is split into date, time and AM/PM, then into month,
				// day, year, hour and minute, giving "09.30pm, 07 March <year>".
				if (EVNT_STRT_TM != null && !EVNT_STRT_TM.equals("")) {
					StringTokenizer tokens = new StringTokenizer(EVNT_STRT_TM,
							" ");
					String date = tokens.nextToken();
					String time = tokens.nextToken();
					String ampm = tokens.nextToken();
					String lower = ampm.toLowerCase();

					StringTokenizer tokens1 = new StringTokenizer(date, "/");
					String month = tokens1.nextToken();
					String day = tokens1.nextToken();
					String year = tokens1.nextToken();

					StringTokenizer tokens2 = new StringTokenizer(time, ":");
					String hour = tokens2.nextToken();
					String minute = tokens2.nextToken();

					int intmonth = Integer.parseInt(month);
					// A month number outside 1 to 12 is kept as digits in the text.
					if (intmonth == 1) {
						month = "January";
					} else if (intmonth == 2) {
						month = "February";
					} else if (intmonth == 3) {
						month = "March";
					} else if (intmonth == 4) {
						month = "April";
					} else if (intmonth == 5) {
						month = "May";
					} else if (intmonth == 6) {
						month = "June";
					} else if (intmonth == 7) {
						month = "July";
					} else if (intmonth == 8) {
						month = "August";
					} else if (intmonth == 9) {
						month = "September";
					} else if (intmonth == 10) {
						month = "October";
					} else if (intmonth == 11) {
						month = "November";
					} else if (intmonth == 12) {
						month = "December";
					}

					String event_Start_Date = hour + "." + minute + lower
							+ ", " + day + " " + month + " " + year;
					
					Constant.EVNT_STRT_TM_noteTab = event_Start_Date;

				}
				if (EVNT_LCTN != null) {
					Constant.EVNT_LCTN_noteTab = EVNT_LCTN;
				} else {
					Constant.EVNT_LCTN_noteTab = "";
				}
				if (EVNT_NOTS != null) {
					Constant.EVNT_NOTS_noteTab = EVNT_NOTS;
				} else {
					Constant.EVNT_NOTS_noteTab = "";
				}
				Intent explicitIntent = new Intent(context,
						eventsnote.class);
				// The event id goes under "value"; the other details travel through `Constant`.
				explicitIntent.putExtra("value", EVNT_ID);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				finish();
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}

		}
	};

	/**
	 * Shows the whole month's rows: it installs a new adapter over `imageArry` and re-enables all
	 * three month controls, which ends the loading state the arrows and month button entered.
	 */
	Handler uploadContactHanler = new Handler() {
		public void handleMessage(Message msg) {
			dataList.setVisibility(View.VISIBLE);
			adapter2 = new ContactImageAdapter(context, R.layout.list,
					imageArry);
			dataList.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
			nextMonth.setEnabled(true);
			prevMonth.setEnabled(true);
			currentMonth.setEnabled(true);
		}
	};

}
