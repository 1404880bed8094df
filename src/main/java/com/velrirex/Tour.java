/*
 * Shows the tour screen. The back button, the get-started button and the system back key all lead
 * to DashBoard the same way: open it without a transition, finish this activity, release the
 * layout's drawables through RemoveView and request garbage collection. onDestroy repeats the
 * release.
 */
package com.velrirex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Tour extends Activity  { 

	Button backButton, getStarted;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tour);
		backButton = (Button) findViewById(R.id.backbtn);
		getStarted = (Button) findViewById(R.id.getStartedbtn);


		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent explicitIntent= new Intent(Tour.this,DashBoard.class);
				startActivity(explicitIntent);
				// Zero resources turn off the enter and exit animations.
				overridePendingTransition(0, 0);
				Tour.this.finish();
				// The view tree is still reachable after finish, since the activity is destroyed
				// later.
				RemoveView.unbindDrawables(findViewById(R.id.tourlayout));
				System.gc();
			}
		});
		getStarted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent explicitIntent= new Intent(Tour.this,DashBoard.class);
				startActivity(explicitIntent);
				overridePendingTransition(0, 0);
				Tour.this.finish();
				RemoveView.unbindDrawables(findViewById(R.id.tourlayout));
				System.gc();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// This runs after the button handlers' own release, so on those paths the drawables are
		// unbound twice.
		RemoveView.unbindDrawables(findViewById(R.id.tourlayout));
		System.gc();
	}

	@Override
	public void onBackPressed() {

		Intent explicitIntent= new Intent(Tour.this,DashBoard.class);
		startActivity(explicitIntent);
		overridePendingTransition(0, 0);
		Tour.this.finish();
		RemoveView.unbindDrawables(findViewById(R.id.tourlayout));
		System.gc();
		super.onBackPressed();
	}	
}
