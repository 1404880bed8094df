/*
 * Runs sign-in, sign-up and account activation in one activity by swapping its content view,
 * recording which view is shown in current for back navigation. Each submit button checks its
 * fields and the network, then starts an AsyncTask. The task's worker calls an APICalling method,
 * and its onPostExecute reads the results that APICalling or the item classes left in static
 * fields. Login and activation end in openDashBoard once the server returns a user id. A login
 * refused for a missing activation, and a successful registration, both move to the activation
 * view, prefilled from the e-mail and password kept in Constant.
 */
package com.velrirex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velrirex.testing.items.ActivationItems;
import com.velrirex.testing.items.RegistrationItems;
import com.velrirex.testing.utility.APICalling;
import com.velrirex.testing.utility.Constant;
import com.velrirex.testing.utility.Netconnection;
import com.velrirex.testing.utility.SessionStore;
import com.velrirex.testing.utility.Utilis;

import java.util.ArrayList;

/**
 * Login, registration and activation. The three steps are views of this one screen
 * (setContentView switches between login, registrationscreen and activateaccount); back from
 * registration or activation returns to the login view. A yes from login or activation stores the
 * user id as the session and opens DashBoard.
 */
@SuppressLint("NewApi")
public class Login extends Activity {

	/**
	 * Values of current. onBackPressed leaves the screen only from LOGIN.
	 */
	private static final int LOGIN = 0;
	private static final int REGISTER = 1;
	private static final int ACTIVATE = 2;
	private int current;
	/**
	 * Each task replaces this in onPreExecute, and hideProgress closes whichever dialog is held.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Rebound by each show method, because setContentView replaces the views; fields of a view not
	 * on screen point at discarded widgets.
	 */
	EditText loginEmail, loginPassword;
	EditText regEmail, regPassword, regConfirm;
	ImageView validWrong, validRight;
	EditText activeEmail, activePassword, activeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// A logout wiped the stored device id, and APICalling reads it through Constant.context.
		Utilis.getDeviceDetails(this);
		Constant.DeviceName = Utilis.getDeviceName();
		showLogin();
	}

	private void showLogin() {
		current = LOGIN;
		setContentView(R.layout.login);
		loginEmail = (EditText) findViewById(R.id.loginemail);
		loginPassword = (EditText) findViewById(R.id.loginpaswd);
		// Prefilled with the last e-mail a task stored, so coming back from registration or
		// activation keeps it.
		loginEmail.setText(Constant.LoginEmail);
		Button loginButton = (Button) findViewById(R.id.loginbtn);
		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The e-mail is trimmed, but the password is sent exactly as typed, spaces
				// included.
				String email = loginEmail.getText().toString().trim();
				String password = loginPassword.getText().toString();
				if (email.length() == 0 || password.length() == 0) {
					Utilis.GeneralAlertMessage(Login.this, "Please enter your e-mail address and password");
				} else if (Netconnection.isOnline(Login.this)) {
					// Started only when online, so a false result from the task means the call
					// itself failed.
					new LoginTask().execute(email, password);
				} else {
					Utilis.GeneralAlertMessage(Login.this, "No Coverage");
				}
			}
		});
		Button getStarted = (Button) findViewById(R.id.getStartedbtn);
		getStarted.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRegistration();
			}
		});
	}

	private void showRegistration() {
		current = REGISTER;
		setContentView(R.layout.registrationscreen);
		regEmail = (EditText) findViewById(R.id.reg_email);
		regPassword = (EditText) findViewById(R.id.reg_passwd);
		regConfirm = (EditText) findViewById(R.id.reg_confirmpaswd);
		validWrong = (ImageView) findViewById(R.id.validimgwrong);
		validRight = (ImageView) findViewById(R.id.validimgwright);
		// One watcher serves both fields, so editing either the password or the confirmation
		// redraws the marks.
		TextWatcher match = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showPasswordMatch();
			}
		};
		regPassword.addTextChangedListener(match);
		regConfirm.addTextChangedListener(match);
		Button register = (Button) findViewById(R.id.reg_regbtn);
		register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = regEmail.getText().toString().trim();
				String password = regPassword.getText().toString();
				String confirm = regConfirm.getText().toString();
				if (email.length() == 0 || password.length() == 0) {
					Utilis.GeneralAlertMessage(Login.this, "Please enter your e-mail address and password");
				} else if (!password.equals(confirm)) {
					Utilis.GeneralAlertMessage(Login.this, "Passwords do not match");
				} else if (Netconnection.isOnline(Login.this)) {
					// The confirmation is sent along with the password.
					new RegistrationTask().execute(email, password, confirm);
				} else {
					Utilis.GeneralAlertMessage(Login.this, "No Coverage");
				}
			}
		});
	}

	// Right mark when the confirmation equals the password, wrong mark otherwise, none while empty.
	private void showPasswordMatch() {
		String confirm = regConfirm.getText().toString();
		// Example: with password "abc", a confirmation of "ab" shows the wrong mark and "abc"
		// shows the right mark.
		if (confirm.length() == 0) {
			validRight.setVisibility(View.GONE);
			validWrong.setVisibility(View.GONE);
		} else if (confirm.equals(regPassword.getText().toString())) {
			validRight.setVisibility(View.VISIBLE);
			validWrong.setVisibility(View.GONE);
		} else {
			validRight.setVisibility(View.GONE);
			validWrong.setVisibility(View.VISIBLE);
		}
	}

	private void showActivation() {
		current = ACTIVATE;
		setContentView(R.layout.activateaccount);
		activeEmail = (EditText) findViewById(R.id.activescrn_email);
		activePassword = (EditText) findViewById(R.id.activescrn_paswd);
		activeCode = (EditText) findViewById(R.id.activescrn_activecode);
		// Filled from what the last login or registration task stored. After registration,
		// RegistrationTask also fills the code field.
		activeEmail.setText(Constant.LoginEmail);
		activePassword.setText(Constant.LoginPasswrd);
		Button activate = (Button) findViewById(R.id.activescrn_activebtn);
		activate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = activeEmail.getText().toString().trim();
				String password = activePassword.getText().toString();
				String code = activeCode.getText().toString().trim();
				if (email.length() == 0 || password.length() == 0 || code.length() == 0) {
					Utilis.GeneralAlertMessage(Login.this, "Please enter your e-mail address, password and activation code");
				} else if (Netconnection.isOnline(Login.this)) {
					new ActivationTask().execute(email, password, code);
				} else {
					Utilis.GeneralAlertMessage(Login.this, "No Coverage");
				}
			}
		});
	}

	// The only place a session is stored: the user id from the server's yes.
	private void openDashBoard(String userId) {
		SessionStore.saveSessionId(userId, Login.this);
		// The password is cleared from Constant once used; the e-mail stays for the next login
		// view.
		Constant.LoginPasswrd = "";
		Intent explicitIntent = new Intent(Login.this, DashBoard.class);
		startActivity(explicitIntent);
		overridePendingTransition(0, 0);
		// finish removes this screen, so back from DashBoard does not return to it.
		finish();
	}

	private void showProgress() {
		progressDialog = ProgressDialog.show(Login.this, "Loading", "Please wait");
	}

	private void hideProgress() {
		// Checked because onDestroy calls this too, possibly when no dialog was ever shown or it
		// is already gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private class LoginTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Stored on the worker thread for showActivation, which prefills both fields when the
			// server asks for activation.
			Constant.LoginEmail = params[0];
			Constant.LoginPasswrd = params[1];
			return APICalling.LoginAPIcCalling(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			hideProgress();
			// false means the call failed; otherwise the server's answer sits in APICalling's
			// Login_ fields.
			if (!result) {
				Utilis.GeneralAlertMessage(Login.this, "Check Internet Connection");
			} else if (APICalling.Login_IsError && APICalling.Login_Message.contains("activate")) {
				// Registered but not activated: the code mailed at registration is typed in here.
				showActivation();
				Utilis.GeneralAlertMessage(Login.this, APICalling.Login_Message);
			} else if (APICalling.Login_IsError || APICalling.Login_UserId == null) {
				Utilis.GeneralAlertMessage(Login.this, APICalling.Login_Message);
			} else {
				openDashBoard(APICalling.Login_UserId);
			}
		}
	}

	private class RegistrationTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			showProgress();
			// The activation code and user id are per item: without a list they are lost.
			APICalling.registrationitems = new ArrayList<RegistrationItems>();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Constant.LoginEmail = params[0];
			Constant.LoginPasswrd = params[1];
			// RegistrationAPICalling fills registrationitems, which onPreExecute created fresh on
			// the UI thread before this ran, so isEmpty below reflects only this attempt.
			return APICalling.RegistrationAPICalling(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			hideProgress();
			if (!result) {
				Utilis.GeneralAlertMessage(Login.this, "Check Internet Connection");
			} else if (RegistrationItems.getIsError() || APICalling.registrationitems.isEmpty()) {
				Utilis.GeneralAlertMessage(Login.this, RegistrationItems.getMessage());
			} else {
				showActivation();
				// Set after showActivation, which has just rebound activeCode to the new view.
				activeCode.setText(APICalling.registrationitems.get(0).getActivationcode());
				Utilis.GeneralAlertMessage(Login.this, RegistrationItems.getMessage());
			}
		}
	}

	private class ActivationTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Constant.LoginEmail = params[0];
			// Only the e-mail is kept; Constant.LoginPasswrd stays as the login or registration
			// task stored it.
			return APICalling.ActivationCodeAPIcCalling(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			hideProgress();
			if (!result) {
				Utilis.GeneralAlertMessage(Login.this, "Check Internet Connection");
			} else if (ActivationItems.getIsError() || ActivationItems.getUserId() == null) {
				Utilis.GeneralAlertMessage(Login.this, ActivationItems.getMessage());
			} else {
				openDashBoard(ActivationItems.getUserId());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back from registration or activation rebuilds the login view instead of leaving.
		if (current != LOGIN) {
			showLogin();
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a dialog still open, for example when the screen is destroyed while a task runs.
		hideProgress();
		// findViewById finds only the layout currently set as content; the other two ids are not
		// in the view tree.
		RemoveView.unbindDrawables(findViewById(R.id.login_layout));
		RemoveView.unbindDrawables(findViewById(R.id.register_layout));
		RemoveView.unbindDrawables(findViewById(R.id.activate_layout));
		System.gc();
	}
}
