package com.velrirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velrirex.db.Contactload;
import com.velrirex.db.DatabaseHandler;
import com.velrirex.testing.utility.Constant;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

	private DashBoard dashboard;

	private static Contactload row(Context context, String contactId) {
		DatabaseHandler db = new DatabaseHandler(context);
		Contactload c = db.getContact(contactId);
		db.close();
		return c;
	}

	// The service's ten-minute wait passes; its checks run and the main looper is idled meanwhile.
	private static void tenMinutes() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
	}

	// A scanned card, uploaded and kept as the scan screen keeps it (pending, no name yet); the
	// dashboard sees it and starts the service, which is then created. Returns the contact id.
	private String pendingCardAndService() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String userId = TestServer.newUser(app);
		String contactId = TestServer.post("ScanCard/NDOT/stream?USR_ID=" + userId, new JSONObject().put("card", "x"))
				.getJSONArray("ScanCardStreamNDOTResult").getJSONObject(0).getString("contactId");
		DatabaseHandler db = new DatabaseHandler(app);
		db.addContact(new Contactload("", "", "", "Pending for conversion", contactId, "true"));
		db.close();
		// A logout earlier in this JVM leaves "stop", which ends the next service at its first check.
		Constant.TimerCounter = "none";

		dashboard = Robolectric.buildActivity(DashBoard.class).setup().get();
		Intent started = TestServer.waitFor(() -> shadowOf(dashboard).getNextStartedService());
		assertEquals(TimerService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(TimerService.class, started).create();
		return contactId;
	}

	@Test
	public void pendingCardGetsItsNameOnceConvertedAtTheServer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String contactId = pendingCardAndService();

		// First check: still pending at the server; the row takes the card's image and stays unnamed.
		tenMinutes();
		TestServer.waitFor(() -> !row(app, contactId).get_imageUrl().isEmpty());
		assertEquals("", row(app, contactId).get_nickname());

		TestServer.start().completeConversion(contactId, "ada Lovelace", "Analytical Engines");
		Contactload named = TestServer.waitFor(() -> {
			tenMinutes();
			Contactload c = row(app, contactId);
			return c.get_nickname().isEmpty() ? null : c;
		});
		assertEquals("Ada Lovelace", named.get_nickname());
		assertEquals("Ada Lovelace", named.get_fullname());
		assertEquals("Analytical Engines", named.get_compname());
		assertEquals("false", named.get_cs());
		// Nothing pending any more: the service stops polling.
		assertNotNull(TestServer.waitFor(() -> shadowOf(dashboard).getNextStoppedService()));
	}

	@Test
	public void serverErrorsAtTheFirstCheckStopTheServiceWithoutACrash() throws Exception {
		String contactId = pendingCardAndService();
		// As in a fresh process: the service has not read the user's package yet.
		TimerService.BUSNSS_CRD_CNVRSN = null;
		String server = Constant.BASEURLAPI;
		// Every call now gets an error status from the server.
		Constant.BASEURLAPI = server + "unavailable/";
		try {
			tenMinutes();
			assertNotNull(TestServer.waitFor(() -> shadowOf(dashboard).getNextStoppedService()));
		} finally {
			Constant.BASEURLAPI = server;
		}
		assertEquals("", row(RuntimeEnvironment.getApplication(), contactId).get_nickname());
	}
}
