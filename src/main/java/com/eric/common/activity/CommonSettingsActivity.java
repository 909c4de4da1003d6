/*
 * Inflates the preferences XML resource into the list of a PreferenceActivity with the deprecated
 * call that needs no fragment.
 */
package com.eric.common.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.eric.common.R;

/**
 * Shows the app's preference screen.
 */
public class CommonSettingsActivity extends PreferenceActivity {

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
