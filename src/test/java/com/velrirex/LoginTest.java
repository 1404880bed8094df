/*
 * Tests the login screen's login, registration and activation paths against the test server.
 * openLogin starts the server and builds a fresh Login screen before each test. Each test types
 * into fields by id, taps a button, and then checks the alert text, the session id kept by
 * SessionStore and the next started screen together. Failures are forced through the data (wrong
 * password, taken e-mail, wrong code), by removing the active network, or by pointing
 * Constant.BASEURLAPI at a path that answers 404, which is restored in finally.
 */
package com.velrirex;

import static com.velrirex.TestServer.alertMessage;
import static com.velrirex.TestServer.next;
import static com.velrirex.TestServer.text;
import static com.velrirex.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.velrirex.testing.items.RegistrationItems;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.SessionStore;

import java.util.ArrayList;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Rebuilt before every test, so no typed text or open dialog carries over between tests.
	 */
	private Login login;

	@Before
	public void openLogin() {
		// Started before the screen is built and before any test posts to the server.
		TestServer.start();
		login = Robolectric.buildActivity(Login.class).setup().get();
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	// A registered, activated user (TestServer.newUser), logged out; its e-mail read back from its profile.
	private String loggedOutUser() throws Exception {
		String userId = TestServer.newUser(login);
		// Clearing the stored session leaves the new user logged out, so any session found
		// afterwards must come from the login under test.
		SessionStore.saveSessionId(null, login);
		return TestServer.get("SelectUserProfile/JSON?UserId=" + userId)
				.getJSONArray("SelectUserProfileJSONResult").getJSONObject(0).getString("USR_EML_ID");
	}

	@Test
	public void loginOpensDashBoardAndStoresTheSession() throws Exception {
		String email = loggedOutUser();
		type(R.id.loginemail, email);
		type(R.id.loginpaswd, TestServer.PASSWORD);
		login.findViewById(R.id.loginbtn).performClick();

		Intent next = next(login);
		assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
		// The stored session must be the user id that APICalling kept from this login's answer.
		assertEquals(APICalling.Login_UserId, SessionStore.getSessionId(login));
		assertTrue(login.isFinishing());
		// Building DashBoard from the started Intent checks that the dashboard can open from what
		// the login handed it.
		Robolectric.buildActivity(DashBoard.class, next).setup();
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStoresNoSession() throws Exception {
		String email = loggedOutUser();
		type(R.id.loginemail, email);
		type(R.id.loginpaswd, "wrong");
		login.findViewById(R.id.loginbtn).performClick();

		assertEquals("Invalid e-mail or password", alertMessage());
		assertNull(SessionStore.getSessionId(login));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerThenActivateWithTheCodeLogsIn() throws Exception {
		login.findViewById(R.id.getStartedbtn).performClick();
		type(R.id.reg_email, TestServer.newEmail());
		type(R.id.reg_passwd, "pass123");
		// A mismatched confirmation shows validimgwrong; typing the matching text swaps it for
		// validimgwright and hides the wrong mark, all before anything is sent.
		type(R.id.reg_confirmpaswd, "pass12");
		assertEquals(View.VISIBLE, login.findViewById(R.id.validimgwrong).getVisibility());
		type(R.id.reg_confirmpaswd, "pass123");
		assertEquals(View.VISIBLE, login.findViewById(R.id.validimgwright).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.validimgwrong).getVisibility());
		login.findViewById(R.id.reg_regbtn).performClick();

		// The activation view appears only after the registration answer, so its code field is
		// waited for rather than read at once.
		EditText code = waitFor(() -> (EditText) login.findViewById(R.id.activescrn_activecode));
		// The last entry APICalling holds is taken as this registration's; its code must be
		// prefilled in the field and its user id must become the session after activation.
		ArrayList<RegistrationItems> held = APICalling.registrationitems;
		RegistrationItems registered = held.get(held.size() - 1);
		assertEquals("pass123", ((EditText) login.findViewById(R.id.activescrn_paswd)).getText().toString());
		assertEquals(registered.getActivationcode(), code.getText().toString());
		login.findViewById(R.id.activescrn_activebtn).performClick();

		Intent next = next(login);
		assertEquals(DashBoard.class.getName(), next.getComponent().getClassName());
		assertEquals(registered.getUserId(), SessionStore.getSessionId(login));
	}

	@Test
	public void loginBeforeActivationOpensTheActivationView() throws Exception {
		String email = TestServer.newEmail();
		// Registers directly at the server and keeps the activation code without activating, so
		// the account exists but is not yet active.
		String code = TestServer.post("UserRegistrationPost/JSON", new JSONObject().put("USR_EMAIL", email)
				.put("PASSWORD", "pass123").put("CONFIRM_PASSWORD", "pass123"))
				.getJSONArray("UserRegistrationPostJSONResult").getJSONObject(0).getString("activationCode");
		type(R.id.loginemail, email);
		type(R.id.loginpaswd, "pass123");
		login.findViewById(R.id.loginbtn).performClick();

		assertEquals("Please activate your account first", alertMessage());
		// The activation view is filled from the login attempt's e-mail and password, so only the
		// code still needs typing.
		assertEquals(email, text(login, R.id.activescrn_email));
		assertEquals("pass123", text(login, R.id.activescrn_paswd));
		type(R.id.activescrn_activecode, code);
		login.findViewById(R.id.activescrn_activebtn).performClick();
		assertEquals(DashBoard.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void offlineLoginSaysNoCoverageAndSendsNothing() throws Exception {
		String email = loggedOutUser();
		// With no active network the screen must refuse from the device state alone, so no session
		// is stored and no screen is started.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(R.id.loginemail, email);
		type(R.id.loginpaswd, TestServer.PASSWORD);
		login.findViewById(R.id.loginbtn).performClick();

		assertEquals("No Coverage", alertMessage());
		assertNull(SessionStore.getSessionId(login));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** An error status is no answer: the login must not read the last call's verdict as this one's. */
	@Test
	public void serverErrorStatusAsksToCheckTheConnectionAndStoresNoSession() throws Exception {
		String email = loggedOutUser();
		type(R.id.loginemail, email);
		type(R.id.loginpaswd, TestServer.PASSWORD);
		String server = Constant.BASEURLAPI;
		Constant.BASEURLAPI = server + "unavailable/";   // every call now gets a 404
		try {
			login.findViewById(R.id.loginbtn).performClick();
			assertEquals("Check Internet Connection", alertMessage());
		} finally {
			Constant.BASEURLAPI = server;
		}
		// The session and next-screen checks run after the base URL is restored; they read only
		// local state.
		assertNull(SessionStore.getSessionId(login));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void takenEmailAndWrongActivationCodeShowTheServersMessageAndStoreNoSession() throws Exception {
		String taken = loggedOutUser();
		login.findViewById(R.id.getStartedbtn).performClick();
		type(R.id.reg_email, taken);
		type(R.id.reg_passwd, "pass123");
		type(R.id.reg_confirmpaswd, "pass123");
		login.findViewById(R.id.reg_regbtn).performClick();
		assertEquals("This e-mail address is already registered", alertMessage());
		// A refused registration must not move on to the activation view.
		assertNull(login.findViewById(R.id.activescrn_activecode));

		ShadowDialog.getLatestDialog().dismiss();
		// Only the e-mail changes; the passwords typed above stay in their fields for the retry.
		type(R.id.reg_email, TestServer.newEmail());
		login.findViewById(R.id.reg_regbtn).performClick();
		EditText code = waitFor(() -> (EditText) login.findViewById(R.id.activescrn_activecode));
		// The dialog that comes up with the activation view is closed before the wrong code is
		// tried.
		ShadowDialog.getLatestDialog().dismiss();
		code.setText("wrong");
		login.findViewById(R.id.activescrn_activebtn).performClick();
		assertEquals("Invalid activation code", alertMessage());
		assertNull(SessionStore.getSessionId(login));
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
