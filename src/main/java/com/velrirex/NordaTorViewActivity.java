package com.velrirex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;
import com.nordator.scroller.ContactData;
import com.nordator.scroller.NordaTorView;
import com.nordator.stringmatch.StringMatcher;
import com.beldara.view.ContactListActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * The phone-book import, started from the Contacts hub: reads the device's contacts into
 * Contacts.conData, lists them by name with a tick box each (select all / clear all), and creates
 * each ticked one at the server with the contact-save call, then opens the contact list. The top
 * panel of the layout shows the progress while the phone book is read and while uploading.
 */
public class NordaTorViewActivity extends Activity {

	CheckBox chekk1,chekk2;
	private static Context context;
	Button uploadcontacts,back;
	LinearLayout listPanel,progressPanel,infostatus;
	TextView getReady,msg,te,total;
	ProgressBar bar1;
	EfficientAdapter adaptar=null;
	private NordaTorView mListView;
	Dialog packageDialog;
	public String Message,PKGMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlist);
		context=this;
		Contacts.conData.clear();

		progressPanel=(LinearLayout)findViewById(R.id.gettingready);
		listPanel=(LinearLayout)findViewById(R.id.LinearClose);
		getReady=(TextView)findViewById(R.id.txtReady);
		msg=(TextView)findViewById(R.id.progesstext);
		infostatus=(LinearLayout)findViewById(R.id.linearinfoper);
		te=(TextView)findViewById(R.id.te);
		total=(TextView)findViewById(R.id.textView211111);
		bar1=(ProgressBar)findViewById(R.id.p1);
		mListView = (NordaTorView) this.findViewById(R.id.listview);
		adaptar = new EfficientAdapter(this);
		mListView.setAdapter(adaptar);
		uploadcontacts=(Button)findViewById(R.id.uploadcontact);
		chekk1=(CheckBox)findViewById(R.id.cbSuvendu1);
		chekk2=(CheckBox)findViewById(R.id.cbSuvendu2);
		back=(Button)findViewById(R.id.backbtn_indexaple);

		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				backToContacts();
			}
		});

		// Select all, as in SelectEventContact: unchecking the box leaves the selections as they are.
		// Each of the two boxes unchecks the other, so the other acts on its next tap.
		chekk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (buttonView.isChecked()) {
					chekk1.setButtonDrawable(R.drawable.tick);
					chekk2.setButtonDrawable(R.drawable.clear);
					chekk2.setChecked(false);
					for (int i = 0; i < Contacts.conData.size(); i++) {
						Contacts.conData.get(i).setIsSelected(true);
					}
				}
				adaptar.notifyDataSetChanged();
			}
		});

		// Clear all.
		chekk2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (chekk2.isChecked()) {
					chekk1.setButtonDrawable(R.drawable.clear);
					chekk2.setButtonDrawable(R.drawable.tick);
					chekk1.setChecked(false);
					for (int i = 0; i < Contacts.conData.size(); i++) {
						Contacts.conData.get(i).setIsSelected(false);
					}
				}
				adaptar.notifyDataSetChanged();
			}
		});

		uploadcontacts.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				int count=0;
				for (int i = 0; i < Contacts.conData.size(); i++) {
					if(Contacts.conData.get(i).isIsSelected())
						count++;
				}
				if (count==0)
				{
					Toast.makeText(context, "Select the contacts to import", Toast.LENGTH_SHORT).show();
				}
				else if (Netconnection.isOnline(context))
				{
					new UploadContactsTask(count).execute();
				}
				else
				{
					Utilis.GeneralAlertMessage(context, "No Coverage");
				}
			}
		});

		mListView.setFastScrollEnabled(true);

		new ReadContactsTask().execute();
	}

	private void backToContacts()
	{
		Intent in=new Intent(context,Contacts.class);
		startActivity(in);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		backToContacts();
	}

	/** Shows the progress panel in place of the list. */
	private void showProgress(String text)
	{
		listPanel.setVisibility(View.GONE);
		progressPanel.setVisibility(View.VISIBLE);
		getReady.setText(text);
		msg.setText("1%");
		bar1.setProgress(1);
	}

	private void showList()
	{
		progressPanel.setVisibility(View.GONE);
		listPanel.setVisibility(View.VISIBLE);
		adaptar.notifyDataSetChanged();
	}

	/** One contact of the phone book while its data rows are gathered. */
	private static class PhoneContact
	{
		String name="",company="",title="",first="",home="",work="",mobile="",main="";
		ArrayList<String> mails=new ArrayList<String>();
	}

	private static String mail(PhoneContact p, int i)
	{
		return i < p.mails.size() ? p.mails.get(i) : "";
	}

	private static String value(Cursor cursor, int column)
	{
		String s = cursor.getString(column);
		return s == null ? "" : s.trim();
	}

	/**
	 * Runs on the background thread of ReadContactsTask. One query over the contacts' data rows
	 * (name, phones, e-mails, company), joined per contact; contacts without a name are left out.
	 * setName's three mail slots hold the contact's first three addresses in the phone book's order.
	 */
	private ArrayList<ContactData> readPhoneContacts()
	{
		LinkedHashMap<String, PhoneContact> byId = new LinkedHashMap<String, PhoneContact>();
		Cursor cursor = getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA4 },
				Data.MIMETYPE + " IN (?,?,?,?)",
				new String[] { StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Email.CONTENT_ITEM_TYPE,
						Organization.CONTENT_ITEM_TYPE },
				Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String id = value(cursor, 0);
					PhoneContact p = byId.get(id);
					if (p == null) {
						p = new PhoneContact();
						byId.put(id, p);
					}
					p.name = value(cursor, 1);
					String mime = value(cursor, 2);
					String data = value(cursor, 3);
					if (data.length() == 0)
						continue;
					if (mime.equals(Phone.CONTENT_ITEM_TYPE)) {
						if (p.first.length() == 0)
							p.first = data;
						int type = cursor.isNull(4) ? 0 : cursor.getInt(4);
						if (type == Phone.TYPE_HOME) {
							if (p.home.length() == 0) p.home = data;
						} else if (type == Phone.TYPE_WORK) {
							if (p.work.length() == 0) p.work = data;
						} else if (type == Phone.TYPE_MOBILE) {
							if (p.mobile.length() == 0) p.mobile = data;
						} else if (p.main.length() == 0) {
							p.main = data;
						}
					} else if (mime.equals(Email.CONTENT_ITEM_TYPE)) {
						p.mails.add(data);
					} else if (mime.equals(Organization.CONTENT_ITEM_TYPE)) {
						p.company = data;
						p.title = value(cursor, 5);
					}
				}
			} finally {
				cursor.close();
			}
		}
		ArrayList<ContactData> list = new ArrayList<ContactData>();
		for (String id : byId.keySet()) {
			PhoneContact p = byId.get(id);
			if (p.name.length() == 0)
				continue;
			ContactData raw = new ContactData();
			raw.setName(p.name, id, p.first, "", mail(p, 0), p.company, p.home, p.work, p.mobile, p.main,
					mail(p, 1), mail(p, 2), p.title);
			list.add(raw);
		}
		return list;
	}

	public class ReadContactsTask extends AsyncTask<Void, Void, ArrayList<ContactData>>
	{
		protected void onPreExecute()
		{
			showProgress("Reading your contacts...");
		}

		protected ArrayList<ContactData> doInBackground(Void... arg0) {
			return readPhoneContacts();
		}

		protected void onPostExecute(ArrayList<ContactData> result)
		{
			super.onPostExecute(result);
			if (context != NordaTorViewActivity.this)
				return;
			if (result.isEmpty()) {
				Toast.makeText(context, "No contacts are available to import..", Toast.LENGTH_SHORT).show();
				backToContacts();
				return;
			}
			// Filled here, on the main thread, so the list never sees conData change under it.
			Contacts.conData.addAll(result);
			mListView.setAdapter(adaptar);
			showList();
		}
	}

	/**
	 * Creates each ticked contact at the server, one save call per contact (CNTCT_ID "" creates).
	 * A saved contact is unticked at once, so after a failure a second upload sends only the rest.
	 * Ends with 0 when all were saved, 1 when the connection is gone, 2 when a save failed (the
	 * reason in Message, the package's in PKGMessage).
	 */
	public class UploadContactsTask extends AsyncTask<Void, Integer, Integer>
	{
		int count;
		boolean packageRefused;

		UploadContactsTask(int count)
		{
			this.count=count;
		}

		protected void onPreExecute() {
			showProgress("Uploading your contacts...");
			infostatus.setVisibility(View.VISIBLE);
			te.setText("0/");
			total.setText(String.valueOf(count));
		}

		protected Integer doInBackground(Void... arg0) {
			String UserID=SessionStore.getSessionId(NordaTorViewActivity.this);
			int done=0;
			for (int i = 0; i < Contacts.conData.size(); i++) {
				ContactData c=Contacts.conData.get(i);
				if(!c.isIsSelected())
					continue;
				if (!Netconnection.isOnline(NordaTorViewActivity.this))
					return 1;
				JSONObject fields=new JSONObject();
				try {
					fields.put("USR_NAM", c.getName());
					fields.put("USR_CMPNY_NM", c.getCompanyname());
					fields.put("CNTCT_JOB_TITLE", c.getJobTittle());
					fields.put("USR_MAIN_PH", c.getPhone_main());
					fields.put("USR_MOB_PH", c.getPhone_mobile());
					fields.put("USR_HOME_PH", c.getPhone_home());
					fields.put("USR_WRK_PH", c.getPhone_work());
					fields.put("USR_EML_ID", c.getHomeMail());
					fields.put("USR_EML2", c.getEmail_home());
					fields.put("USR_EML3", c.getEmail_other());
				} catch (Exception e) {
				}
				if (APICalling.UpdateContactPost(UserID, "", fields) == null) {
					Message=APICalling.UpdateContact_Message;
					PKGMessage=APICalling.UpdateContact_PKGMessage;
					packageRefused=!APICalling.UpdateContact_isPKGValid;
					return 2;
				}
				c.setIsSelected(false);
				done++;
				publishProgress(done);
			}
			return 0;
		}

		protected void onProgressUpdate(Integer... done) {
			te.setText(done[0] + "/");
			int per = done[0] * 100 / count;
			msg.setText(per + "%");
			bar1.setProgress(per);
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (context == null)
				return;
			if (result == 0) {
				Toast.makeText(context, count + " contact(s) imported", Toast.LENGTH_SHORT).show();
				// The local table no longer holds every contact: the list reloads from the server.
				Constant.ContactsChanged="ContactsChanged";
				Intent intent=new Intent(context,ContactListActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
				return;
			}
			chekk1.setChecked(false);
			chekk1.setButtonDrawable(R.drawable.clear);
			infostatus.setVisibility(View.INVISIBLE);
			showList();
			if (result == 1) {
				Utilis.GeneralAlertMessage(context, "No Coverage");
			} else if (packageRefused) {
				showPackageDialog();
			} else {
				Toast.makeText(context, Message, Toast.LENGTH_LONG).show();
			}
		}
	}

	/** The package limit, as SelectEventContact shows it: "yes" opens the paid packages (Settings). */
	private void showPackageDialog()
	{
		packageDialog = new Dialog(context);
		packageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		packageDialog.setContentView(R.layout.package_alert);
		packageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		packageDialog.setCancelable(true);
		TextView text=(TextView)packageDialog.findViewById(R.id.txtTitle1);
		text.setText(PKGMessage);
		Button yes = (Button) packageDialog.findViewById(R.id.yes);
		yes.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// None of Settings' return flags: its back leads to DashBoard.
				Constant.EventContactDetails="none";
				Constant.EventContactListActivity="none";
				Constant.fromCalendar="none";
				Constant.fromMetAtcalendar="none";
				Constant.EventAddaCardPreviewImage="none";
				Intent i = new Intent(context, Settings.class);
				startActivity(i);
				overridePendingTransition(0, 0);
				finish();
				packageDialog.dismiss();
			}
		});
		Button no = (Button) packageDialog.findViewById(R.id.no);
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				packageDialog.dismiss();
			}
		});
		packageDialog.show();
	}

	/**
	 * Rows come straight from Contacts.conData, as SelectEventContact's do from its list. Sections
	 * are "#" plus A to Z.
	 */
	public class EfficientAdapter extends BaseAdapter implements SectionIndexer
	{
		private LayoutInflater mInflater;
		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return Contacts.conData.size();
		}

		public Object getItem(int position) {
			return Contacts.conData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.contactshow, null);
				holder.text=(TextView) convertView.findViewById(R.id.contactview);
				holder.che=(CheckBox) convertView.findViewById(R.id.cbSuvendu);
				convertView.setTag(holder);
			} else {
				holder=(ViewHolder) convertView.getTag();
			}
			final ContactData contact = Contacts.conData.get(position);
			final CheckBox che = holder.che;
			// Detached while the row is bound to its (maybe recycled) contact, so binding writes nothing.
			che.setOnCheckedChangeListener(null);
			holder.text.setText(contact.getName());
			che.setChecked(contact.isIsSelected());
			che.setButtonDrawable(contact.isIsSelected() ? R.drawable.tick : R.drawable.clear);
			che.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					contact.setIsSelected(isChecked);
					if (isChecked) {
						che.setButtonDrawable(R.drawable.tick);
					} else {
						che.setButtonDrawable(R.drawable.clear);
						chekk1.setChecked(false);
						chekk1.setButtonDrawable(R.drawable.clear);
					}
				}
			});
			return convertView;
		}

		class ViewHolder
		{
			TextView text;
			CheckBox che;
		}

		/** The first contact of the section, or of the nearest non-empty one before it; "#" holds names starting with a digit. */
		public int getPositionForSection(int section)
		{
			for (int i=section;i >=0;i--)
			{
				for (int j=0;j<getCount();j++)
				{
					String first=String.valueOf(Contacts.conData.get(j).getName().charAt(0));
					if (i == 0)
					{
						for (int k=0;k<=9;k++)
						{
							if (StringMatcher.match(first, String.valueOf(k)))
								return j;
						}
					}
					else if (StringMatcher.match(first, String.valueOf(mSections.charAt(i))))
						return j;
				}
			}
			return 0;
		}

		public int getSectionForPosition(int position)
		{
			return 0;
		}

		public Object[] getSections()
		{
			String[] sections = new String[mSections.length()];
			for (int i=0;i<mSections.length();i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		context=null;
		adaptar=null;
		packageDialog=null;
		mListView=null;
		RemoveView.unbindDrawables(findViewById(R.id.alert_sync));
		System.gc();
	}
}
