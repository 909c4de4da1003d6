/*
 * Exercises the settings tab through its list entries. Entry 0 clears stored moments after a
 * confirmation, and entry 1 picks the logo that the saved-photos stamp draws. Entries are tapped
 * by list position, so reordering the preferences resource changes which entry a test reaches.
 */
package com.elberia.momentlib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.elberia.momentlib.activity.LocalActivity;
import com.elberia.momentlib.db.DbManager;
import com.elberia.momentlib.model.Moment;
import com.elberia.retricaviewerplus.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@SuppressWarnings("deprecation")
public class SettingsTest extends AppTestCase {

	/** Taps the settings screen's entry at position, as a finger would. */
	private static void tapEntry(Activity settings, int position) {
		ListView list = ((PreferenceActivity) settings).getListView();
		list.performItemClick(null, position, position);
		idle();
	}

	@Test
	public void clearKeepsFavoritesAfterOkAndTheMomentsTabReloads() {
		serveMoments("/api1.json", momentJson(1, 1, "ann", "/p1.png"),
				momentJson(2, 2, "bob", "/p2.png"));
		MainActivity main = startApp();
		// The first stored moment is marked favorite directly through DbManager, without the
		// viewer.
		Moment favorite = DbManager.getInstance().getMoments(300).get(0);
		favorite.setFavorite(true);
		DbManager.getInstance().updateMoment(favorite);
		Activity settings = showTab(main, 3);

		tapEntry(settings, 0);
		SavedPhotosTest.answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, DbManager.getInstance().getMoments(300).size());

		tapEntry(settings, 0);
		// OK removes every moment that is not a favorite, leaving only the marked one.
		SavedPhotosTest.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, DbManager.getInstance().getMoments(300).size());
		assertEquals(favorite.getPid(), DbManager.getInstance().getMoments(300).get(0).getPid());

		// The favorites tab, shown first, leaves the reload to the moments tab.
		assertEquals(1, MomentsTest.cells(showTab(main, 1)));
		assertEquals(1, MomentsTest.cells(showTab(main, 0)));
	}

	@Test
	public void theChosenLogoIsTheOneStamped() throws Exception {
		MainActivity main = startApp();
		tapEntry(showTab(main, 3), 1);
		// Entry 1 opens a list dialog, and item 5 must select the logo drawn from retrica_5.
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getListView().performItemClick(null, 5, 5);
		idle();

		// The photo and coordinates match the stamp test in SavedPhotosTest, so only the logo
		// resource differs.
		LocalActivity viewer = SavedPhotosTest.tap(SavedPhotosTest.savedTab(main, Color.WHITE), 0);
		click(viewer, R.id.retrica_btn);
		SavedPhotosTest.answer(DialogInterface.BUTTON_POSITIVE);
		File file = SavedPhotosTest.shownFile(viewer);
		int logo = BitmapFactory.decodeResource(viewer.getResources(), R.drawable.retrica_5)
				.getPixel(40, 20);
		SavedPhotosTest.assertColor(logo, file, 232, 251);
	}
}
