/*
 * Drives card editing end to end. A new user is made at the test server, and the card view's
 * button2 opens the MyCards form. The form's fields are filled and button1 saves them. The values
 * are then checked twice: in the profile record the server returns, and in a fresh MyCard_view
 * built from the intent the form started. This covers both saving and reading back.
 */
package com.velrirex;

import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCardsTest {

	@Test
	public void editedCardIsStoredAndShown() throws Exception {
		// newUser comes first, since the screens and the storedProfile lookup below all act for
		// this user id.
		String userId = TestServer.newUser(RuntimeEnvironment.getApplication());
		MyCard_view card = Robolectric.buildActivity(MyCard_view.class).setup().get();
		card.findViewById(R.id.button2).performClick();
		Intent edit = next(card);
		assertEquals(MyCards.class.getName(), edit.getComponent().getClassName());

		// The form is built from the intent the card view started, so it gets whatever extras the
		// view put there.
		MyCards form = Robolectric.buildActivity(MyCards.class, edit).setup().get();
		((TextView) form.findViewById(R.id.mycards_name)).setText("Ada Lovelace");
		((TextView) form.findViewById(R.id.mycards_company)).setText("Analytical Engines");
		((TextView) form.findViewById(R.id.mycards_mobilephonenum)).setText("555-0199");
		((TextView) form.findViewById(R.id.mycards_email1)).setText("ada@example.com");
		((TextView) form.findViewById(R.id.City)).setText("London");
		form.findViewById(R.id.button1).performClick();
		Intent shown = next(form);
		assertEquals(MyCard_view.class.getName(), shown.getComponent().getClassName());

		// Stored at the server, as the app reads the profile back.
		JSONObject stored = MyProfileTest.storedProfile(userId);
		// Each typed field lands in one server column, for example mycards_company in USR_CMPNY_NM
		// and City in USR_HOME_ADDR_CITY.
		assertEquals("Ada Lovelace", stored.getString("USR_NAM"));
		assertEquals("Analytical Engines", stored.getString("USR_CMPNY_NM"));
		assertEquals("555-0199", stored.getString("USR_MOB_PH"));
		assertEquals("ada@example.com", stored.getString("USR_EML1"));
		assertEquals("London", stored.getString("USR_HOME_ADDR_CITY"));

		// Built from the intent the save started rather than a bare intent, so the view opens as
		// the app opens it after a save.
		MyCard_view after = Robolectric.buildActivity(MyCard_view.class, shown).setup().get();
		assertEquals("Ada Lovelace", text(after, R.id.mycards_name));
		assertEquals("Analytical Engines", text(after, R.id.mycards_company));
		assertEquals("555-0199", text(after, R.id.mycards_mobilephonenum));
		assertEquals("ada@example.com", text(after, R.id.mycards_email1));
		assertEquals("London", text(after, R.id.City));
	}
}
