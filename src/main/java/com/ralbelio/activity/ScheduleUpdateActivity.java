/*
 * Opens a screen with the activity_kbupdate layout and stores the application object in the
 * inherited app field; clicks do nothing.
 */
package com.ralbelio.activity;

import android.os.Bundle;
import android.view.View;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;

public class ScheduleUpdateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kbupdate);
		app = (GloableApplication) getApplication();

	}

	@Override
	public void onClick(View v) {

	}

}
