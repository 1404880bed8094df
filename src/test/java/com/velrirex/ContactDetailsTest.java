/*
 * Checks the contact form ContactDetails under Robolectric against TestServer. Each test creates a
 * user, reaches the form from the Contacts hub's add button or from the detail view's edit button,
 * types into its fields and presses save. A successful save is followed into ContactDetails_View
 * and checked there, in the local DatabaseHandler table and, for offline saves, at the server. The
 * offline and expired-package tests check that save stops with a "No Coverage" alert or an upgrade
 * prompt instead of storing anything.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static com.velrirex.TestServer.type;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {

	/** Waits until the text view shows the text. */
	static void waitForText(Activity a, int id, String text) throws Exception {
		// Polls until the view's text equals the expected text. Calling equals on the expected
		// value means an empty or unset view never throws, it just keeps waiting.
		waitFor(() -> text.equals(text(a, id)));
	}

	@Test
	public void addContactByHand() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestServer.newUser(app);
		Contacts hub = Robolectric.buildActivity(Contacts.class).setup().get();
		hub.findViewById(R.id.AddaContactButton).performClick();
		// The hub's button starts the form. next takes that intent so the form is built exactly as
		// the button would launch it.
		ContactDetails form = Robolectric.buildActivity(ContactDetails.class, next(hub)).setup().get();
		type(form, R.id.mycards_name, "Ada Lovelace");
		type(form, R.id.mycards_company, "Engines Ltd");
		type(form, R.id.mycards_mobilephonenum, "5550101");
		form.findViewById(R.id.savenotebtn).performClick();

		Intent shown = next(form);
		assertEquals(ContactDetails_View.class.getName(), shown.getComponent().getClassName());
		// After saving, the new contact's id reaches the detail view in the "contactid" extra.
		String id = shown.getStringExtra("contactid");
		DatabaseHandler db = new DatabaseHandler(app);
		// getFindContact gives 1 here, meaning the saved id is in the local contacts table.
		assertEquals(1, db.getFindContact(id));
		assertEquals("Ada Lovelace", db.getContact(id).get_fullname());
		db.close();
		ContactDetails_View view = Robolectric.buildActivity(ContactDetails_View.class, shown).setup().get();
		waitForText(view, R.id.mycards_name, "Ada Lovelace");
		waitForText(view, R.id.mycards_mobilephonenum, "5550101");
	}

	@Test
	public void editContact() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String user = TestServer.newUser(app);
		// The contact is first created at the server with "0" as its contact id. The returned
		// server id is then stored locally with the same name and company.
		String id = APICalling.UpdateContactPost(user, "0",
				new JSONObject().put("USR_NAM", "Grace Hopper").put("USR_CMPNY_NM", "Navy"));
		assertNotNull(id);
		new DatabaseHandler(app).addContact(new Contactload("Grace Hopper", "Grace Hopper", "", "Navy", id, "false"));
		Constant.setAddacontact_from_3options(false);
		// The detail view is built without an intent, so these static fields are what tell it
		// which contact to show.
		Constant.upload_ContactId = id;

		ContactDetails_View view = Robolectric.buildActivity(ContactDetails_View.class).setup().get();
		waitForText(view, R.id.mycards_company, "Navy");
		// button2 on the detail view opens the edit form.
		view.findViewById(R.id.button2).performClick();
		ContactDetails form = Robolectric.buildActivity(ContactDetails.class, next(view)).setup().get();
		waitForText(form, R.id.mycards_name, "Grace Hopper");
		// Only the company changes. The name check afterwards shows the other fields were kept
		// through the edit.
		type(form, R.id.mycards_company, "Harvard");
		form.findViewById(R.id.savenotebtn).performClick();

		view = Robolectric.buildActivity(ContactDetails_View.class, next(form)).setup().get();
		waitForText(view, R.id.mycards_company, "Harvard");
		waitForText(view, R.id.mycards_name, "Grace Hopper");
	}

	/** The hub's "add a contact" form with a name typed in. */
	private static ContactDetails newContactForm(String name) throws Exception {
		Contacts hub = Robolectric.buildActivity(Contacts.class).setup().get();
		hub.findViewById(R.id.AddaContactButton).performClick();
		ContactDetails form = Robolectric.buildActivity(ContactDetails.class, next(hub)).setup().get();
		type(form, R.id.mycards_name, name);
		return form;
	}

	@Test
	public void savingOfflineSaysNoCoverageAndStoresNothing() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String user = TestServer.newUser(app);
		ContactDetails form = newContactForm("Ada Lovelace");
		// Clearing the active network only after the form is built means only the save sees the
		// phone offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		form.findViewById(R.id.savenotebtn).performClick();

		assertEquals("No Coverage", TestServer.alertMessage());
		// Nothing is started, the typed name stays in the form, and neither the local table nor
		// the user's server contacts gain the contact.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals("Ada Lovelace", text(form, R.id.mycards_name));
		assertEquals(0, new DatabaseHandler(app).getContactsCount());
		assertFalse(TestServer.get("GetUserContacts/JSON?UserId=" + user).toString().contains("Ada"));
	}

	@Test
	public void expiredPackageAsksToUpgradeOnSave() throws Exception {
		String user = TestServer.newUser(RuntimeEnvironment.getApplication());
		// The user's package is expired before the form opens, so the save meets the expiry check.
		TestServer.expirePackage(user);
		ContactDetails form = newContactForm("Grace Hopper");
		form.findViewById(R.id.savenotebtn).performClick();

		Dialog ask = TestServer.packagePrompt();
		assertTrue(((TextView) ask.findViewById(R.id.txtTitle1)).getText().toString().contains("expired"));
		// Answering yes on the prompt leads to Settings.
		ask.findViewById(R.id.yes).performClick();
		assertEquals(Settings.class.getName(), next(form).getComponent().getClassName());
	}
}
