/*
 * Builds a four-tab home screen in a TabActivity. The first two tabs host the same moment-list
 * screen and differ only by the mode extra in their intent. The saved-photos and settings tabs
 * host their own screens. The shared image loader is set up before any tab exists.
 */
package com.elberia.momentlib.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.elberia.momentlib.R;
import com.elberia.momentlib.constants.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The home screen: one tab each for the moments, the favorites, the saved photos and the settings.
 */
@SuppressWarnings("deprecation")
public class HomeActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The grids load their images through it, and the first tab starts with its first addTab.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		TabHost tabHost = getTabHost();
		// The order of the addTab calls fixes each tab's index: moments 0, favorites 1, saved 2,
		// settings 3.
		addTab(tabHost, "moments", R.string.tab_moments, new Intent(this, MomentListActivity.class)
				.putExtra(Constants.INTENT_MODE, Constants.MOMENT_MODE_LIST));
		addTab(tabHost, "favorites", R.string.tab_favorites, new Intent(this,
				MomentListActivity.class).putExtra(Constants.INTENT_MODE,
				Constants.MOMENT_MODE_FAVORITE));
		addTab(tabHost, "saved", R.string.tab_saved, new Intent(this, LocalListActivity.class));
		addTab(tabHost, "settings", R.string.tab_settings, new Intent(this,
				SettingsActivity.class));
	}

	/**
	 * Each tab's content is a whole activity started from the intent. Its indicator is the label
	 * string, resolved once when the tab is added.
	 */
	private void addTab(TabHost tabHost, String tag, int label, Intent intent) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(intent));
	}
}
