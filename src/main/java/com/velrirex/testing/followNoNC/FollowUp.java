/*
 * Shows the signed-in user's followups in a fast-scroll list and lets each row be edited, deleted
 * or have its reminder alarm switched on and off. On creation SaveNotesGetTask fetches the rows
 * off the UI thread into loadedData, then on the UI thread either swaps them into the static
 * conData that EfficientAdapter3 draws from, or opens the follow screen when the server flags an
 * error. Row actions post changes through APICalling or Updatefollowup, and schedule or cancel
 * AlarmReceiver1 broadcasts keyed by the numeric followup id. Several tasks share static state
 * such as IsError, conData and context, so the most recently parsed response decides later
 * branches.
 */
package com.velrirex.testing.followNoNC;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velrirex.DashBoard;
import com.velrirex.Login;
import com.velrirex.R;
import com.velrirex.RemoveView;
import com.velrirex.Settings;
import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.event_contact_list;
import com.velrirex.testing.followup.AlarmReceiver1;
import com.velrirex.testing.followup.follow;
import com.velrirex.testing.methods.Methods;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.velrirex.uploadcon;
import com.nordator.scroller.Follow_IndexableListview;
import com.nordator.scroller.FollowupData;
import com.nordator.stringmatch.StringMatcher;
import com.beldara.example.adapter.ImageLoader1;
import com.beldara.example.models.ExampleContactItem;
import com.beldara.widget.ContactItemInterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FollowUp extends Activity {
	private Follow_IndexableListview mListView;

	/**
	 * Static, so it outlives a single activity instance. onCreate empties it and only
	 * onPostExecute refills it, on the UI thread, which keeps the adapter's count in step with
	 * what it draws.
	 */
	private static ArrayList<FollowupData> conData = new ArrayList<FollowupData>();
	/**
	 * Filled by listthecontacts on the background thread; the adapter never reads it directly.
	 */
	private ArrayList<FollowupData> loadedData = new ArrayList<FollowupData>();
	/**
	 * Set when the followup response cannot be parsed; onPostExecute then shows a toast and leaves
	 * conData as it was.
	 */
	private boolean loadFailed;
	Button uploadcontacts, followupcal, back;
	Dialog C2C_Dialog;
	String UserID;
	JSONArray SelectFollowupByUserIdJSONResult;
	Intent notifyintent;
	String eventid;

	/**
	 * Static and written by every response parser in this class, so it holds the flag of whichever
	 * response item was parsed last, across tasks and instances.
	 */
	private static boolean IsError;
	public static String PostResponse;
	static BufferedReader reader;
	static HttpResponse response;
	public String Message, PKGMessage;
	public String EVNT_NOTS, EVNT_ID, EVNT_NAM, EVNT_DESC, EVNT_LCTN,
			EVNT_STRT_TM, EVNT_END_TM, EVNT_DT, CNTCT_ID;
	private ProgressDialog progressDialog, progressDialog1;
	JSONArray responseArray;
	/**
	 * JSON body for SaveEventContact; each toggle handler resets it to an empty array.
	 */
	JSONArray array;
	/**
	 * Request body for UpdateFollowup, rebuilt on each toggle.
	 */
	JSONObject j;
	public ProgressBar progressBar1;
	String result = "null";
	String loadedfromdb = "no";
	private static JSONObject jsonobject;
	CheckBox check;
	CheckBox che, chekk1, chekk2;
	TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.follow_list_view);
		// context is static so the inner tasks, handlers and listeners can reach it. It must be
		// set before the task below starts, because that task's onPreExecute uses it for the
		// progress dialog.
		context = this;
		// Drops rows kept in the static list by an earlier instance, so stale rows are not drawn
		// before the fresh load finishes.
		conData.clear();
		list1 = new ArrayList<ContactItemInterface>();

		UserID = SessionStore.getSessionId(context);
		try {
			// Started before the adapter exists. That order works because the results reach the
			// adapter only in onPostExecute, which runs on the UI thread and so cannot run until
			// onCreate has returned.
			new SaveNotesGetTask().execute();

			mListView = (Follow_IndexableListview) findViewById(R.id.listview);
			adaptar = new EfficientAdapter3(this);
			mListView.setAdapter(adaptar);

			followupcal = (Button) findViewById(R.id.plus_open);
			followupcal.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Sets the shared flag before opening follow, and finishes this screen so it
					// is not left on the back stack.
					Constant.followUPList = "followUPList";
					Intent explicitIntent = new Intent(FollowUp.context,
							follow.class);
					startActivity(explicitIntent);
					overridePendingTransition(0, 0);
					finish();
				}
			});
			// Built once here and reused by the delete and error dialogs. Each use calls
			// setContentView again, so listeners from an earlier use are replaced.
			C2C_Dialog = new Dialog(context);
			C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			C2C_Dialog.setContentView(R.layout.delete_dialog);
			C2C_Dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			C2C_Dialog.setCancelable(true);

			back = (Button) findViewById(R.id.backbtn_indexaple);
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Constant.setFollowupContactList(false);
					Intent toactiveacct = new Intent(context, DashBoard.class);
					startActivity(toactiveacct);
					overridePendingTransition(0, 0);
					finish();
				}
			});

			mListView.setFastScrollEnabled(true);
		} catch (NullPointerException e) {
			notifyintent = new Intent(context, Login.class);
			startActivity(notifyintent);
			finish();
		}
	}

	List<ContactItemInterface> list1;

	/**
	 * Re-setting the adapter makes the list rebuild every row and its fast-scroll sections from
	 * conData.
	 */
	Handler uploadContactHanler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (mListView != null) {
				mListView.setAdapter(adaptar);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		C2C_Dialog = null;
		adaptar = null;
		SelectFollowupByUserIdJSONResult = null;

		RemoveView.unbindDrawables(findViewById(R.id.delete_follow_dialog));
		RemoveView.unbindDrawables(findViewById(R.id.follow12));

		System.gc();

	}

	protected String convertStreamToString(InputStream is) {

		return null;
	}

	EfficientAdapter3 adaptar = null;

	/**
	 * Loads followups. It shows a blocking progress dialog, runs listthecontacts in the
	 * background, then applies the outcome on the UI thread.
	 */
	public class SaveNotesGetTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(FollowUp.context, "Loading",
					"Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			listthecontacts();
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			// A parse failure keeps the current rows and shows a toast. Otherwise IsError, as left
			// by the last parsed item, chooses between showing the rows and leaving for the follow
			// screen. When the server returns no items, IsError keeps its earlier value, false on
			// a first run, so an empty list is shown.
			if (loadFailed) {
				Toast.makeText(context, "Unable to load followups",
						Toast.LENGTH_LONG).show();
			} else if (!IsError) {
				// Clear and addAll happen in one UI-thread step, so getCount and getView never see
				// a half-filled list.
				conData.clear();
				conData.addAll(loadedData);
				if (adaptar != null) {
					adaptar.notifyDataSetChanged();
				}
				uploadContactHanler.sendEmptyMessage(0);
			} else {
				Constant.followUPList = "followUPList";
				Constant.followUplistEmpty = "followEmpty";
				// Stores "Pending" as the active id and sets both Constant flags before opening
				// follow, then finishes this screen.
				SessionStore.saveActiveId("Pending", context);
				Intent toactiveacct = new Intent(FollowUp.this, follow.class);
				startActivity(toactiveacct);

				overridePendingTransition(0, 0);
				finish();

			}
		}
	}

	public void listthecontacts() {
		String UserID = SessionStore.getSessionId(context);

		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		list.clear();
		// conData is static and shared with the adapter, so rows are collected into a fresh list
		// here and swapped into conData on the UI thread in onPostExecute.
		loadedData = new ArrayList<FollowupData>();
		loadFailed = false;

		String SelectFollowupByUserIdURL = Constant.BASEURLAPI
				+ "SelectFollowupByUserId/JSON?USR_ID=" + UserID;
		// The body is read from Methods.sResponse only when the fetch reports success. On failure
		// the fresh list stays empty, so conData is emptied too.
		boolean fetched = Methods.GetMethod(SelectFollowupByUserIdURL);
		try {
			if (fetched) {
				JSONObject jsonobject = new JSONObject(Methods.sResponse);
				SelectFollowupByUserIdJSONResult = jsonobject
						.getJSONArray("SelectFollowupByUserIdJSONResult");

				int length = SelectFollowupByUserIdJSONResult.length();
				// One FollowupData per array element, in server order. A missing key throws
				// JSONException and marks the load failed, so rows already parsed from earlier
				// elements are discarded as well.
				for (int i = 0; i < length; i++) {
					HashMap<String, String> maplist = new HashMap<String, String>();
					uploadcon uploadcon = new uploadcon();
					JSONObject item = SelectFollowupByUserIdJSONResult.getJSONObject(i);

					String contact_id = item.getString("FLLWUP_ID");
					// Overwritten for each element, so only the last element's flag survives into
					// onPostExecute.
					IsError = item.getBoolean("isError");
					Message = item.getString("message");
					PKGMessage = item.getString("PKGMessage");
					String user_name = item.getString("CNTCT_NAM");
					String imageurl = item.getString("CNTCT_IMG_URL");
					String companyname = item.getString("USR_CMPNY_NM");
					String note = item.getString("FLLWUP_NOTS");
					String a_time = item.getString("FLLWUP_TIME");
					String f_time = item.getString("FLLWUP_INF_LCL_TS");
					boolean f_state = item.getBoolean("IS_FOLLOWUP_ON");

					// String.replace swaps every occurrence and is case-sensitive. "null" in the
					// image URL or company becomes "", and "Null" in a name becomes "Pending", but
					// "null" in a name is left alone. An empty image URL later makes getView show
					// the default picture.
					imageurl = imageurl.replace("null", "");
					user_name = user_name.replace("Null", "Pending");
					companyname = companyname.replace("null", "");

					FollowupData d12 = new FollowupData();

					d12.setName(user_name, companyname, note, a_time, f_time,
							contact_id, imageurl, f_state);
					loadedData.add(d12);

				}

			}
		} catch (JSONException e1) {
			loadFailed = true;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public class EfficientAdapter3 extends BaseAdapter implements SectionIndexer {

		private LayoutInflater mInflater;
		/**
		 * Section 0, "#", stands for names that start with a digit; sections 1 to 26 are the
		 * letters A to Z.
		 */
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		private Context cxt;

		public EfficientAdapter3(Context context) {
			mInflater = LayoutInflater.from(context);
			cxt = context;
			imageLoader = new ImageLoader1(context);
		}

		public int getCount() {
			// Reads the static list directly, so conData must change only on the UI thread,
			// followed by notifyDataSetChanged or an adapter reset.
			return conData.size();
		}

		public String getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;

			// View recycling: a new row inflates the layout once and caches its child views in a
			// ViewHolder stored as the view's tag, and a recycled row reuses that holder. In both
			// cases the toggle's tag is pointed at the current row's data, because the toggle
			// handler reads it back.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.followuplist, null);

				holder.delete = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.edit = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.con_name = (TextView) convertView
						.findViewById(R.id.title);
				holder.company = (TextView) convertView
						.findViewById(R.id.artist);
				holder.notes = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.time = (TextView) convertView.findViewById(R.id.fromtime);
				holder.thumb_image = (ImageView) convertView
						.findViewById(R.id.list_image);
				holder.che = (ToggleButton) convertView
						.findViewById(R.id.toggle);

				convertView.setTag(holder);
				holder.che.setTag(conData.get(position));
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.che.setTag(conData.get(position));
			}

			// Every listener is created again on each call so that it captures the current
			// position; otherwise a recycled view would act on the row it showed before. Any
			// exception while binding is swallowed, which leaves the row partly filled.
			try {
				holder.delete.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						if (C2C_Dialog != null) {
							C2C_Dialog.setContentView(R.layout.delete_dialog);
						} else {

							C2C_Dialog = new Dialog(context);
							C2C_Dialog
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							C2C_Dialog.setContentView(R.layout.delete_dialog);
							C2C_Dialog.getWindow().setBackgroundDrawable(
									new ColorDrawable(
											android.graphics.Color.TRANSPARENT));
							C2C_Dialog.setCancelable(true);

						}

						// Read when the delete icon is clicked, not when the row was bound.
						final String f_ID = conData.get(position)
								.getContact_id();

						final TextView msg = (TextView) C2C_Dialog
								.findViewById(R.id.txtTitle1);
						msg.setText(" Would you like to remove the followup?");
						Button submit = (Button) C2C_Dialog
								.findViewById(R.id.yes);
						submit.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								C2C_Dialog.dismiss();

								// The server delete is followed by cancelling the local alarm. The
								// PendingIntent is rebuilt with the same request code, parsed from
								// the followup id, and the same receiver class used when it was
								// scheduled. Extras take no part in the match, so a bare intent is
								// enough. f_ID must be a decimal integer string, or
								// Integer.parseInt throws here.
								APICalling.deletefollow(f_ID, UserID);

								int id_del = Integer.parseInt(f_ID);

								AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
								Intent i = new Intent(getBaseContext(),
										AlarmReceiver1.class);

								PendingIntent pendingIntent = PendingIntent
										.getBroadcast(context, id_del, i,
												PendingIntent.FLAG_ONE_SHOT);
								am.cancel(pendingIntent);

								// Reloads the list from the server so the deleted row disappears.
								new SaveNotesGetTask().execute();
								msg.destroyDrawingCache();
								System.gc();
							}
						});
						Button cancel = (Button) C2C_Dialog
								.findViewById(R.id.no);
						cancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								C2C_Dialog.dismiss();
								msg.destroyDrawingCache();
								System.gc();

							}
						});
						C2C_Dialog.show();
					}

				});

				holder.edit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String f_id = conData.get(position).getContact_id();
						String f_time = conData.get(position).getA_time();
						String con_name = conData.get(position).getName();
						String f_note = conData.get(position).getNote();

						// Passes the id, alert time, contact name and note. With CLEAR_TOP and
						// SINGLE_TOP, if dialog_followNONc is already in the task, the activities
						// above it are cleared and that instance receives the intent through
						// onNewIntent instead of a new one being created.
						Intent i = new Intent(context, dialog_followNONc.class);
						i.putExtra("follow_id", f_id);
						i.putExtra("follow_time", f_time);
						i.putExtra("contact_name", con_name);
						i.putExtra("follow_note", f_note);

						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);

					}
				});

				holder.che.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(View v) {

						// The branch follows the row's stored isIsSelected, not the ToggleButton's
						// own checked state, so the data decides and the drawable is set by hand
						// to match.
						if (!conData.get(position).isIsSelected()) {

							FollowupData contact = (FollowupData) holder.che
									.getTag();

							conData.get(position).setIsSelected(true);
							conData.get(position).setFollow_state(true);

							String date = contact.getA_time();

							String con_notes = contact.getNote();
							String con_company = contact.getCompanyname();
							String con_ID = contact.getContact_id();
							int Int_con_ID = Integer.parseInt(con_ID);

							holder.che
									.setButtonDrawable(R.drawable.toggle_65_23);

							String f_id = conData.get(position)
									.getContact_id();
							String f_time = conData.get(position).getA_time();
							String con_name = conData.get(position).getName();
							String f_note = conData.get(position).getNote();

							// Local time of the change in 24-hour MM/dd/yyyy HH:mm:ss, sent as
							// FLLWUP_INF_LCL_TS.
							final Calendar cal = Calendar.getInstance();
							final SimpleDateFormat sdf = new SimpleDateFormat(
									"MM/dd/yyyy HH:mm:ss");
							final String strDate = sdf.format(cal.getTime());

							array = new JSONArray();

							try {
								// j is a field that Updatefollowup copies when it is created. It
								// must be fully built before the task is created below, because
								// each toggle replaces it.
								j = new JSONObject();

								j.put("USR_ID", UserID);
								j.put("FLLWUP_ID", f_id);
								j.put("FLLWUP_NOTS", f_note);
								j.put("FLLWUP_TIME", f_time);
								j.put("FLLWUP_INF_LCL_TS", strDate);
								j.put("IS_FOLLOWUP_ON", true);

							} catch (Exception ex) {

							}

							// When offline no request is sent, yet the row already shows as on and
							// the alarm below is still scheduled.
							if (Netconnection.isOnline(context)) {

								new Updatefollowup().execute();
							} else {
								Utilis.GeneralAlertMessage(context,
										"No Coverage");
							}

							Calendar calSet = (Calendar) Calendar.getInstance()
									.clone();
							// new Date(String) parses the alert time with the legacy Date.parse
							// rules. An unparseable string throws IllegalArgumentException at
							// click time.
							calSet.setTime(new Date(date));

							// only schedule the alarm when the followup time is not in the past
							if (calSet.getTimeInMillis() >= System
									.currentTimeMillis()) {
								AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

								Intent callIntent = new Intent(
										getBaseContext(), AlarmReceiver1.class);
								callIntent.putExtra("notes", con_notes);
								callIntent.putExtra("contact_name",
										con_name);
								callIntent.putExtra("id", Int_con_ID);

								// The request code is the numeric followup id; the delete and off
								// branches use the same code to find and cancel this alarm.
								PendingIntent pendingCallIntent = PendingIntent
										.getBroadcast(context, Int_con_ID,
												callIntent,
												PendingIntent.FLAG_ONE_SHOT);

								// RTC_WAKEUP fires at the wall-clock time and wakes the device if
								// it is asleep.
								am.set(AlarmManager.RTC_WAKEUP,
										calSet.getTimeInMillis(),
										pendingCallIntent);
							}

						} else {

							// Mirrors the on branch with IS_FOLLOWUP_ON false, but cancels the
							// alarm instead of scheduling one, whether or not one was ever set.
							FollowupData contact = (FollowupData) holder.che
									.getTag();
							conData.get(position).setIsSelected(false);
							conData.get(position).setFollow_state(false);

							String date = contact.getA_time();

							String con_notes = contact.getNote();
							String con_company = contact.getCompanyname();
							String con_ID = contact.getContact_id();

							int Int_con_ID = Integer.parseInt(con_ID);

							holder.che.setButtonDrawable(R.drawable.toggle_off_65_23);

							String f_id = conData.get(position)
									.getContact_id();
							String f_time = conData.get(position).getA_time();
							String con_name = conData.get(position).getName();
							String f_note = conData.get(position).getNote();

							final Calendar cal = Calendar.getInstance();
							final SimpleDateFormat sdf = new SimpleDateFormat(
									"MM/dd/yyyy HH:mm:ss");
							final String strDate = sdf.format(cal.getTime());

							array = new JSONArray();

							try {
								j = new JSONObject();

								j.put("USR_ID", UserID);
								j.put("FLLWUP_ID", f_id);
								j.put("FLLWUP_NOTS", f_note);
								j.put("FLLWUP_TIME", f_time);
								j.put("FLLWUP_INF_LCL_TS", strDate);
								j.put("IS_FOLLOWUP_ON", false);

							} catch (Exception ex) {

							}

							if (Netconnection.isOnline(FollowUp.this)) {

								new Updatefollowup().execute();
							} else {
								Utilis.GeneralAlertMessage(context,
										"No Coverage");
							}

							AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
							Intent callIntent = new Intent(getBaseContext(),
									AlarmReceiver1.class);
							callIntent.putExtra("notes", con_notes);
							callIntent.putExtra("contact_name", con_company);
							// These extras differ from the on branch, but cancel matches only on
							// request code and intent target, so it still finds the alarm set
							// there.
							callIntent.putExtra("id", con_ID);

							PendingIntent pendingCallIntent = PendingIntent
									.getBroadcast(context, Int_con_ID,
											callIntent,
											PendingIntent.FLAG_ONE_SHOT);

							am.cancel(pendingCallIntent);
						}

					}
				});

				holder.con_name.setText(conData.get(position).getName());

				holder.company.setText(conData.get(position).getCompanyname());
				holder.time.setText(conData.get(position).getF_time());
				String note = conData.get(position).getNote();

				String alert = "Alert at ";

				String at = " at ";

				String follow_time = conData.get(position).getA_time();

				// A row with no alert time shows only the note, hides the toggle and is forced
				// off.
				if (follow_time == null || follow_time.matches("")) {
					String text = "<font color='#8b8b99'>" + note + "</font>";
					holder.notes.setText(Html.fromHtml(text),
							BufferType.SPANNABLE);

					holder.che.setVisibility(View.INVISIBLE);

					conData.get(position).setIsSelected(false);

				} else {

					// Expects follow_time as three space-separated parts, date, time and an AM/PM
					// marker, with the date as month/day/year and the time starting with
					// hour:minute. Fewer parts make nextToken throw NoSuchElementException, which
					// the catch below swallows, leaving the row partly bound.
					StringTokenizer tokens = new StringTokenizer(follow_time,
							" ");
					String date = tokens.nextToken();
					String time1 = tokens.nextToken();
					String ampm = tokens.nextToken();
					StringTokenizer date1 = new StringTokenizer(date, "/");

					String month = date1.nextToken();
					String day = date1.nextToken();
					String year = date1.nextToken();

					// Separate the year
					String substring = year.substring(Math.max(
							year.length() - 2, 0));

					// Separate the Hours ad Min

					StringTokenizer tokens1 = new StringTokenizer(time1, ":");
					String substr = tokens1.nextToken();
					String min = tokens1.nextToken();

					// The note comes first, then "Alert at" with month/day and a short year.
					// Math.max keeps the last two characters of a four-character year and all of a
					// shorter one. Then comes " at " and hour.minute with the marker appended
					// without a space, so "10", "30" and "AM" give "10.30AM".
					String text = "<font color='#8b8b99'>" + note + "</font>"
							+ "<br><br>" + "<font color='#8b8b99'>" + alert
							+ "</font>" + "<b>" + "<font color='#2f4f4f'>"
							+ month + "/" + day + "/" + substring + "</font>"
							+ "</b>" + "<font color='#8b8b99'>" + at + "</font>"
							+ "<b>" + "<font color='#2f4f4f'>" + substr + "."
							+ min + ampm + "</font>" + "</b>";

					holder.notes.setText(Html.fromHtml(text),
							BufferType.SPANNABLE);

					holder.che.setVisibility(View.VISIBLE);
					Calendar calSet = (Calendar) Calendar.getInstance().clone();
					calSet.setTime(new Date(follow_time));

					// Selected state follows follow_state, which comes from IS_FOLLOWUP_ON and is
					// also set by the toggle handler, so a local toggle survives rebinding.
					if (conData.get(position).isFollow_state() == false) {
						conData.get(position).setIsSelected(false);
					} else {
						conData.get(position).setIsSelected(true);
					}

				}

				// The image URL was emptied of "null" in listthecontacts. Empty shows the default
				// picture; otherwise ImageLoader1 loads it into the recycled ImageView.
				if (!conData.get(position).getImageurl().equals("")) {
					imageLoader.DisplayImage(conData.get(position)
							.getImageurl(), holder.thumb_image);

				} else {
					holder.thumb_image.setImageResource(R.drawable.ctcimg);

				}
				holder.che.setTag(conData.get(position));
				// Both the checked state and the drawable are set from the data, because the
				// drawable is swapped by hand and does not follow the checked state.
				holder.che.setChecked(conData.get(position).isIsSelected());
				if (conData.get(position).isIsSelected() == true) {
					holder.che.setChecked(true);
					holder.che.setButtonDrawable(R.drawable.toggle_65_23);

				} else {
					holder.che.setChecked(false);
					holder.che.setButtonDrawable(R.drawable.toggle_off_65_23);
				}

			} catch (Exception e) {

			}

			return convertView;
		}

		/**
		 * Walks from the requested section downwards and returns the first row whose name starts
		 * with that section's character, as StringMatcher.match judges; section 0 matches a
		 * leading digit 0 to 9. For example, section 3 ("C") with no C names falls back to "B",
		 * then "A", then digits, and returns 0 if nothing matches. A row with an empty name makes
		 * charAt(0) throw.
		 */
		public int getPositionForSection(int section) {

			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (StringMatcher.match(
									String.valueOf(conData.get(j).getName()
											.charAt(0)), String.valueOf(k)))
								return j;
						}
					} else {
						if (StringMatcher.match(
								String.valueOf(conData.get(j).getName()
										.charAt(0)),
								String.valueOf(mSections.charAt(i))))
							return j;
					}
				}
			}
			return 0;
		}

		public int getSectionForPosition(int position) {
			return 0;
		}

		public Object[] getSections() {
			// 27 single-character strings, indexed the same way as getPositionForSection's section
			// numbers.
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}

		class ViewHolder {
			public ImageView edit, delete;
			TextView con_name, txtName, company, text;
			ToggleButton che;
			ImageView thumb_image;
			TextView notes;
			TextView time;
		}

		public ImageLoader1 imageLoader;
	}

	@Override
	public void onBackPressed() {
		// Does the same as the back button: clears the flag, opens DashBoard and finishes.
		Constant.setFollowupContactList(false);
		Intent toactiveacct = new Intent(context, DashBoard.class);
		startActivity(toactiveacct);
		overridePendingTransition(0, 0);
		finish();
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	public class Updatefollowup extends AsyncTask<Void, Void, Integer> {
		private final JSONObject payload = j;
		private boolean failed;

		@Override
		protected void onPreExecute() {
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// result is 1 when doInBackground found no connection; failed is set when the request
			// or the parsing of its response threw.
			if (result != 0) {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			}
			if (failed) {
				Utilis.GeneralAlertMessage(context,
						"Followup could not be updated");
			}
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			if (Netconnection.isOnline(FollowUp.this)) {
				callUpdatefollowup();
				return 0;
			} else {
				return 1;
			}
		}

		public void callUpdatefollowup() {

			if (Netconnection.isOnline(FollowUp.this)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {

					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "UpdateFollowup/JSON");

					StringEntity se = new StringEntity(payload.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json;charset=UTF-8"));

					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);

					HttpEntity resultentity = httpresponse.getEntity();

					InputStream inputstream = resultentity.getContent();

					// Resolves to Updatefollowup's own reader below, not to FollowUp's method of
					// the same name.
					String result = convertStreamToString(inputstream);
					if (result != null) {
						jsonobject = new JSONObject(result);

						JSONArray responseArray = jsonobject
								.getJSONArray("UpdateFollowupJSONResult");
						// IsError and Message are overwritten by each element, so the last one
						// wins.
						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject jsnobject = responseArray
									.getJSONObject(i);

							if (jsnobject != null) {

								IsError = jsnobject.getBoolean("isError");
								Message = jsnobject.getString("message");

							}
						}
					}

				} catch (Exception e) {
					failed = true;
				} finally {
					// Runs whether the request succeeded or threw, so the client's connections are
					// always released.
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				Utilis.GeneralAlertMessage(context, "No Coverage");

			}

		}

		/**
		 * Reads the whole body line by line and joins the lines with no separator, so any newlines
		 * are dropped. A read error returns whatever was read so far.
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

			} finally {
				try {
					rd.close();
				} catch (Exception ex) {
				}
			}

			return total.toString();
		}

	}

	/**
	 * When online, reads every locally stored contact and adds one ExampleContactItem to list1 and
	 * one FollowupData to conData per contact. loadedfromdb is set only when at least one contact
	 * was read, and onPostExecute uses it to decide whether to re-set the adapter.
	 */
	public class followContactloadfromdb extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			progressDialog1 = ProgressDialog.show(context, "Loading",
					"Please Wait");
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			if (Netconnection.isOnline(FollowUp.this)) {
				DatabaseHandler db = new DatabaseHandler(FollowUp.this);

				// Reading all contacts
				List<Contactload> contacts = db.getAllContacts();

				for (Contactload cn : contacts) {
					list1.add(new ExampleContactItem(cn.get_nickname(), cn
							.get_fullname(), cn.get_imageUrl(), cn
							.get_compname(), cn.get_contid(), Boolean
							.valueOf(cn.get_cs())));
					loadedfromdb = "yes";

					FollowupData d12 = new FollowupData();

					conData.add(d12);

				}
				db.close();
				return 0;
			}
			return 1;

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (progressDialog != null) {
				if (progressDialog1.isShowing())
					progressDialog1.dismiss();
			}

			if (loadedfromdb.equals("yes")) {
				// Reset so that a later run starts from "no" again.
				loadedfromdb = "no";

				uploadContactHanler.sendEmptyMessage(0);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	Handler saveEventCont = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			Intent explicitIntent = new Intent(context,
					event_contact_list.class);
			explicitIntent.putExtra("value", eventid);
			startActivity(explicitIntent);
			overridePendingTransition(0, 0);
			finish();
		}
	};

	/**
	 * Posts array to SaveEventContact/JSON and records EVNT_ID, IsError, Message and PKGMessage
	 * from each response item; onPostExecute then picks the next screen.
	 */
	public class CallsaveEventcontactClass extends
			AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(context, "Loading",
					"Please wait...");
		}

		@Override
		protected Integer doInBackground(Void... params) {

			if (Netconnection.isOnline(context)) {
				CallsaveEventcontact();
				return 0;
			} else {
				return 1;
			}

		}

		public void CallsaveEventcontact() {
			if (Netconnection.isOnline(context)) {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost request = new HttpPost(Constant.BASEURLAPI
							+ "SaveEventContact/JSON");

					// To send a Array of string to service
					StringEntity se = new StringEntity(array.toString());
					se.setContentType("application/json;charset=UTF-8");
					se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
							"application/json;charset=UTF-8"));

					request.setEntity(se);
					HttpResponse httpresponse = httpclient.execute(request);

					HttpEntity resultentity = httpresponse.getEntity();

					InputStream inputstream = resultentity.getContent();

					result = convertStreamToString(inputstream);
					if (result != null) {
						jsonobject = new JSONObject(result);

						responseArray = jsonobject
								.getJSONArray("SaveEventContactJSONResult");
						for (int i = 0; i < responseArray.length(); i++) {
							JSONObject jsnobject = responseArray
									.getJSONObject(i);

							if (jsnobject != null) {

								EVNT_ID = jsnobject.getString("EVNT_ID");
								IsError = jsnobject.getBoolean("isError");
								Message = jsnobject.getString("message");
								PKGMessage = jsnobject.getString("PKGMessage");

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

		@Override
		protected void onPostExecute(Integer flag) {
			super.onPostExecute(flag);
			// The next step runs only while the progress dialog is still showing. With no IsError,
			// saveEventCont opens the event contact list; with IsError, uploadContactHanler1 shows
			// PKGMessage in the confirm dialog.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					if (flag != null) {

						if (!IsError) {
							saveEventCont.sendEmptyMessage(0);
						} else {

							uploadContactHanler1.sendEmptyMessage(0);

						}

					} else {
						Toast.makeText(context, "No Coverage",
								Toast.LENGTH_LONG).show();
					}
				}
			}

		}

	}

	/**
	 * Set in onCreate and read by every inner task, handler and listener of this class.
	 */
	private static Context context;

	@SuppressLint({ "NewApi", "HandlerLeak" })
	Handler uploadContactHanler1 = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(android.os.Message msg) {

			if (C2C_Dialog != null) {
				C2C_Dialog.setContentView(R.layout.delete_dialog);
			} else {

				C2C_Dialog = new Dialog(context);
				C2C_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				C2C_Dialog.setContentView(R.layout.delete_dialog);
				C2C_Dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				C2C_Dialog.setCancelable(true);

			}

			final TextView text = (TextView) C2C_Dialog
					.findViewById(R.id.txtTitle1);
			if (PKGMessage != null) {
				text.setText(PKGMessage);
			} else {
				text.setText("");
			}

			Button submit = (Button) C2C_Dialog.findViewById(R.id.yes);
			submit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// These fields are written before startActivity, so they are already in place
					// when Settings starts.
					Constant.EventContactDetails = "none";
					Constant.EventContactListActivity = "EventContactListActivity";
					Constant.fromCalendar = "none";
					Constant.fromMetAtcalendar = "none";
					Constant.contactIdForSettings = eventid;
					Constant.EventAddaCardPreviewImage = "none";

					Intent intent = new Intent(context, Settings.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();

					C2C_Dialog.dismiss();
					text.destroyDrawingCache();
					System.gc();
				}
			});
			Button cancel = (Button) C2C_Dialog.findViewById(R.id.no);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					C2C_Dialog.dismiss();
					text.destroyDrawingCache();
					System.gc();

				}
			});
			C2C_Dialog.show();
		}
	};

}
