/*
 * Builds the free-package page from the freemiumpackage layout and shows the current-package
 * marker when the stored package value is "1". The Back button, the Back key and the two price
 * labels all go through open(), which starts the target screen without an animation and finishes
 * this one. On destroy, the root layout is passed to RemoveView.unbindDrawables.
 */
package com.velrirex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrirex.testing.utility.Constant;

/**
 * The free package's page: what it holds, whether it is the user's package, and the way to the
 * paid packages. Nothing is bought here.
 */
public class SettingsFreemium extends Activity {
	Context context;
	Button back;
	TextView costPremium, costPlatinum;
	/**
	 * Hidden unless the check in onCreate makes it visible; otherwise it keeps whatever visibility
	 * the layout gives it.
	 */
	RelativeLayout isCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freemiumpackage);
		context = this;
		back = (Button) findViewById(R.id.backbutton);
		costPremium = (TextView) findViewById(R.id.costpremimum);
		costPlatinum = (TextView) findViewById(R.id.costplatinum);
		isCurrent = (RelativeLayout) findViewById(R.id.RelativeLayout02);

		// Settings has read the user's package into Constant.pkg_value: "1" is the free one.
		if (Constant.pkg_value != null && Constant.pkg_value.equals("1")) {
			isCurrent.setVisibility(View.VISIBLE);
		}

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				open(Settings.class);
			}
		});
		costPremium.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				open(SettingsPremium.class);
			}
		});
		costPlatinum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				open(SettingsPlatinum.class);
			}
		});
	}

	/**
	 * Finishing right after startActivity keeps this page off the back stack, so Back from the
	 * opened screen does not return here. The zero-argument transition call comes after
	 * startActivity so that the switch has no animation.
	 */
	private void open(Class<?> target) {
		Intent explicitIntent = new Intent(context, target);
		startActivity(explicitIntent);
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back goes through open() as well, so Settings is started again instead of this page
		// simply closing.
		open(Settings.class);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A missing id gives null here, and unbindDrawables ignores null.
		RemoveView.unbindDrawables(findViewById(R.id.freemimum_layout));
		System.gc();
	}
}
