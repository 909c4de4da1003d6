/*
 * Keeps the uptime of the last unanswered back press in one field and compares each new press
 * against it.
 */
package com.eric.common.activity;

import android.app.Activity;
import android.os.SystemClock;

import com.eric.common.R;
import com.eric.common.utils.CommonUtils;

/**
 * A top-level screen that leaves only when back is pressed twice within two seconds.
 */
public class DoubleBackActivity extends Activity {
	private static final long EXIT_INTERVAL = 2000;
	private long lastBackTime = 0;

	@Override
	public void onBackPressed() {
		long now = SystemClock.uptimeMillis();
		// A value of 0 means no earlier press. For example, presses at 5000 and 6500 ms are 1500
		// apart, under 2000, so the screen finishes. Presses at 5000 and 7500 ms only restart the
		// window.
		if (lastBackTime > 0 && now - lastBackTime < EXIT_INTERVAL) {
			// Inside a tab this finishes the tab screen too, which closes the app.
			finish();
		} else {
			lastBackTime = now;
			CommonUtils.showToast(this, getString(R.string.str_twice_to_exit));
		}
	}
}
