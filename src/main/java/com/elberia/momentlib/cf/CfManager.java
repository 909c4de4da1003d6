/*
 * Holds one process-wide reader over the default shared preferences. init must run before
 * getInstance, which returns null until then. Values are read on every call, so settings changes
 * show at once.
 */
package com.elberia.momentlib.cf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stored settings, kept in the default preferences that the settings screen writes.
 */
public class CfManager {
	private static CfManager instance = null;
	private SharedPreferences prefs = null;

	/**
	 * Only the first context is kept; later calls do nothing.
	 */
	public static void init(Context ctx) {
		if (instance == null) {
			instance = new CfManager(ctx);
		}
	}

	public static CfManager getInstance() {
		return instance;
	}

	private CfManager(Context ctx) {
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/**
	 * The logo chosen on the settings screen, 0 when none was chosen.
	 */
	public int getRetricaId() {
		// The preference stores its value as a string, so it is parsed here; a stored value that
		// is not a number throws NumberFormatException.
		return Integer.parseInt(prefs.getString("pref_retrica", "0"));
	}

	public boolean isConfirmAddRetrica() {
		return prefs.getBoolean("confirm_add_retrica", false);
	}

	public void setConfirmAddRetrica(boolean confirmed) {
		// commit writes synchronously, so the flag is stored before this method returns.
		prefs.edit().putBoolean("confirm_add_retrica", confirmed).commit();
	}
}
