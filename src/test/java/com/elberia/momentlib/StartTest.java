/*
 * Starts the app through AppTestCase and checks the tab screen it opens on, then checks that the
 * back key exits only on its second press.
 */
package com.elberia.momentlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elberia.momentlib.activity.MomentListActivity;
import com.elberia.momentlib.constants.Constants;
import com.elberia.retricaviewerplus.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestCase {

	@Test
	public void startShowsFourTabsWithTheMomentListFirst() {
		MainActivity main = startApp();

		assertEquals(4, main.getTabWidget().getTabCount());
		// The current tab is index 0 here, so this checks the first tab. The -1 default makes a
		// missing mode extra fail instead of matching.
		Activity first = main.getCurrentActivity();
		assertTrue(first instanceof MomentListActivity);
		assertEquals(Constants.MOMENT_MODE_LIST,
				first.getIntent().getIntExtra(Constants.INTENT_MODE, -1));
	}

	@Test
	public void backTwiceLeavesTheApp() {
		MainActivity main = startApp();
		Activity tab = main.getCurrentActivity();

		// The back key goes to the tab's own activity, not to main. The first press only raises
		// the toast and leaves main running.
		tab.onBackPressed();
		assertEquals(main.getString(R.string.str_twice_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// This second press must end the host activity as well as the tab, which relies on finish
		// reaching the parent in HostShadows.
		tab.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
