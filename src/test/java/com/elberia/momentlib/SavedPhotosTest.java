/*
 * Covers the saved-photos tab and its viewer. Photos are written straight into the public folder
 * named by root_folder. The tests check the grid, deletion after confirmation, the editor round
 * trip and the logo stamp by decoding the files the app writes. The helpers are static and
 * package-private so SettingsTest can reuse them.
 */
package com.elberia.momentlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.aviary.android.feather.FeatherActivity;
import com.elberia.momentlib.activity.LocalActivity;
import com.elberia.momentlib.util.Utils;
import com.elberia.retricaviewerplus.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class SavedPhotosTest extends AppTestCase {

	/** Writes photos into the app's folder, starts the app and shows the saved tab. */
	static Activity savedTab(MainActivity main, int... colors) throws Exception {
		// The photos are written after startApp has run, so the saved tab must read the folder
		// when it is shown, not when the app starts.
		File folder = Environment.getExternalStoragePublicDirectory(
				RuntimeEnvironment.getApplication().getString(R.string.root_folder));
		folder.mkdirs();
		for (int i = 0; i < colors.length; i++) {
			// Each photo is a solid 300 x 300 PNG; the stamp test's coordinates depend on that
			// size.
			Files.write(new File(folder, "photo" + i + ".png").toPath(), png(300, 300, colors[i]));
		}
		return showTab(main, 2);
	}

	/** Taps the saved grid's cell and opens the viewer that the tap asks for. */
	static LocalActivity tap(Activity savedTab, int position) {
		((GridView) savedTab.findViewById(R.id.lc_photo_gv)).performItemClick(null, position,
				position);
		return launch(LocalActivity.class, nextStarted());
	}

	static void answer(int which) {
		// The latest alert dialog is the confirmation opened by the last click. Pressing its
		// button runs its listener, and idle delivers any message that listener posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** The colour at x, y, checked channel by channel with room for the JPEG's loss. */
	static void assertColor(int expected, File file, int x, int y) {
		// JPEG re-encoding shifts colours, so each channel may differ by up to 11; alpha is not
		// compared.
		int actual = BitmapFactory.decodeFile(file.getPath()).getPixel(x, y);
		String message = Integer.toHexString(expected) + " at " + x + "," + y + " was "
				+ Integer.toHexString(actual);
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) < 12);
		assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) < 12);
		assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}

	static File shownFile(LocalActivity viewer) {
		// Maps the pager's position back to a file, which relies on readFiles listing files in the
		// order the viewer pages them.
		List<File> files = Utils.readFiles(Utils.getInstance().getRootFolder());
		return files.get(((ViewPager) viewer.findViewById(R.id.photos_pager)).getCurrentItem());
	}

	@Test
	public void gridListsTheFolderAndATapOpensThatPhotoToShare() throws Exception {
		Activity tab = savedTab(startApp(), Color.RED, Color.BLUE);
		assertEquals(2, ((GridView) tab.findViewById(R.id.lc_photo_gv)).getAdapter().getCount());

		LocalActivity viewer = tap(tab, 1);
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.photos_pager)).getCurrentItem());
		click(viewer, R.id.share_btn);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
				.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is the saved file itself.
		assertEquals(Uri.fromFile(Utils.readFiles(Utils.getInstance().getRootFolder()).get(1)),
				stream);
	}

	@Test
	public void deleteAsksFirstAndCancelKeepsThePhoto() throws Exception {
		MainActivity main = startApp();
		Activity tab = savedTab(main, Color.RED, Color.BLUE);
		LocalActivity viewer = tap(tab, 0);
		File file = shownFile(viewer);

		click(viewer, R.id.delete_btn);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(file.exists());
		assertFalse(viewer.isFinishing());

		click(viewer, R.id.delete_btn);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(file.exists());
		assertTrue(viewer.isFinishing());

		// Back on the grid, the count has dropped.
		showTab(main, 0);
		// Leaving tab 2 and coming back makes the grid read the folder again: two photos minus the
		// deleted one leaves 1.
		assertEquals(1, ((GridView) showTab(main, 2).findViewById(R.id.lc_photo_gv))
				.getAdapter().getCount());
	}

	@Test
	public void editorResultOverwritesThePhoto() throws Exception {
		LocalActivity viewer = tap(savedTab(startApp(), Color.RED), 0);
		File file = shownFile(viewer);

		click(viewer, R.id.edit_btn);
		Intent request = nextStarted();
		// The edit request points at the photo's own path. The editor runs with that request, must
		// finish with RESULT_OK, and its result intent is handed back to the viewer.
		assertEquals(file.getAbsolutePath(), request.getData().getPath());
		FeatherActivity editor = Robolectric.buildActivity(FeatherActivity.class, request)
				.setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(viewer).receiveResult(request, Activity.RESULT_OK,
				shadowOf(editor).getResultIntent());

		// Red in grey scale.
		int grey = Color.red(BitmapFactory.decodeFile(file.getPath()).getPixel(150, 150));
		assertColor(Color.rgb(grey, grey, grey), file, 150, 150);
		assertTrue(grey > 40 && grey < 120);
	}

	@Test
	public void stampAsksOnceThenDrawsTheLogoBottomRight() throws Exception {
		LocalActivity viewer = tap(savedTab(startApp(), Color.WHITE), 0);
		File file = shownFile(viewer);

		click(viewer, R.id.retrica_btn);
		// The first stamp asks for confirmation. After OK, the unchanged dialog count on the
		// second click shows the answer was kept.
		answer(DialogInterface.BUTTON_POSITIVE);
		// A 300 px photo gets a 75 x 37 logo (the default, retrica_0) 30 px from its corner.
		Bitmap logo = BitmapFactory.decodeResource(viewer.getResources(), R.drawable.retrica_0);
		// The logo box spans x 195 to 269 and y 233 to 269 (300 - 30 - 75 = 195, 300 - 30 - 37 =
		// 233), so 232, 251 falls inside it, while 100, 100 and 285, 285 fall outside and stay
		// white.
		assertColor(logo.getPixel(40, 20), file, 232, 251);
		assertColor(Color.WHITE, file, 100, 100);
		assertColor(Color.WHITE, file, 285, 285);

		int dialogs = ShadowDialog.getShownDialogs().size();
		click(viewer, R.id.retrica_btn);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}
}
