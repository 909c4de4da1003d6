/*
 * Starts the real app without the server or the singleton resets of AppTestCase, so the app talks
 * to whatever answers the API URLs. It waits with real sleeps between looper idles. It prints what
 * the app shows instead of asserting it.
 */
package com.elberia.momentlib;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elberia.retricaviewerplus.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The app's start on its host: opens MainActivity as a device would, waits for the moments tab's
 * first load, prints what it shows and writes target/start.png. Run it with
 * mvn -q test -Dtest=StartApp, after starting the moments API's stand-in (README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first load ends with a toast; then the grid's images have a moment to arrive.
		for (int wait = 0; wait < 300 && ShadowToast.shownToastCount() == 0; wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Ten more rounds, about one second, give the grid's image callbacks time to run.
		for (int wait = 0; wait < 10; wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		StringBuilder tabs = new StringBuilder();
		for (int i = 0; i < main.getTabWidget().getTabCount(); i++) {
			View tab = main.getTabWidget().getChildTabViewAt(i);
			// Each label comes from the standard title view of its tab indicator, and the labels
			// are joined with " | ".
			tabs.append(i == 0 ? "" : " | ")
					.append(((TextView) tab.findViewById(android.R.id.title)).getText());
		}
		PullToRefreshGridView grid = (PullToRefreshGridView) main.getCurrentActivity()
				.findViewById(R.id.mm_photo_gv);
		System.out.println("Tabs: " + tabs);
		System.out.println("Current tab: " + main.getCurrentActivity().getClass().getSimpleName()
				+ ", " + grid.getRefreshableView().getAdapter().getCount() + " cells");
		System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());

		View window = main.getWindow().getDecorView();
		// The bitmap takes the decor view's current size; a zero width or height makes
		// createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		FileOutputStream out = new FileOutputStream("target/start.png");
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/start.png");
	}
}
