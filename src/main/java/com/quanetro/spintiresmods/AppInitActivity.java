/*
 * Hosts AppInitFragment as the start screen with the up button hidden, and finishes itself in
 * onPause.
 */
package com.quanetro.spintiresmods;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.quanetro.util.BaseActivity;

/**
 * activity to do initializations, closed again when paused
 */
public class AppInitActivity extends BaseActivity {

	@Override
	protected void restoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();
		if(bar != null) {
			bar.setDisplayHomeAsUpEnabled(false);
		}
	}

	@Override
	protected Fragment createFragment() {
		return AppInitFragment.newInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause keeps Back on the next screen from returning here.
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
