/*
 * Drives the moments tab and the moment viewer against the local server. Each test serves a JSON
 * list, starts the app, then checks the grid, the stored rows, the latest toast and the intents
 * the viewer asks to start. With pids 1 and 2, position 0 is pid 2 and position 1 is pid 1. Any
 * photo path left out of served answers 404, which is how the save and share failures are
 * produced.
 */
package com.elberia.momentlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elberia.momentlib.activity.MomentActivity;
import com.elberia.momentlib.db.DbManager;
import com.elberia.momentlib.util.Utils;
import com.elberia.retricaviewerplus.activity.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class MomentsTest extends AppTestCase {

	/**
	 * The adapter and item clicks belong to the GridView inside the pull-to-refresh wrapper.
	 */
	private static PullToRefreshGridView grid(Activity tab) {
		return (PullToRefreshGridView) tab.findViewById(R.id.mm_photo_gv);
	}

	static int cells(Activity tab) {
		return grid(tab).getRefreshableView().getAdapter().getCount();
	}

	/** Starts the app with pid 1 (Twitter) and pid 2 (Instagram), and opens the viewer at pos. */
	private MomentActivity openViewer(int position) {
		// pid 2's photo path is never served, so its download always fails.
		serveMoments("/api1.json", momentJson(1, 1, "ann", "/p1.png"),
				momentJson(2, 2, "bob", "/missing.png"));
		Activity tab = startApp().getCurrentActivity();
		// The tap leaves a start request behind, and launch builds that activity from it as the
		// system would.
		grid(tab).getRefreshableView().performItemClick(null, position, position);
		return launch(MomentActivity.class, nextStarted());
	}

	@Test
	public void refreshStoresAndShowsNewMomentsThenFindsNoNewOne() {
		serveMoments("/api1.json", momentJson(1, 1, "ann", "/p1.png"),
				momentJson(2, 2, "bob", "/p2.png"));
		MainActivity main = startApp();
		Activity tab = main.getCurrentActivity();

		assertEquals(2, cells(tab));
		assertEquals(2, DbManager.getInstance().getMoments(300).size());
		assertEquals(main.getString(R.string.str_photo_fetched, 2),
				ShadowToast.getTextOfLatestToast());

		// A pull fetches the same list again: nothing is new.
		PullToRefreshBase.OnRefreshListener<?> pull = ReflectionHelpers.getField(grid(tab),
				"mOnRefreshListener");
		((PullToRefreshBase.OnRefreshListener) pull).onRefresh(grid(tab));
		idle();
		assertEquals(main.getString(R.string.str_no_photo), ShadowToast.getTextOfLatestToast());
		assertEquals(2, cells(tab));
	}

	@Test
	public void firstApiFailingFallsBackToTheSecond() {
		// Only /api2.json is served, so the first URL answers 404 and the fallback must supply the
		// one moment.
		serveMoments("/api2.json", momentJson(7, 1, "ann", "/p1.png"));
		Activity tab = startApp().getCurrentActivity();

		assertEquals(1, cells(tab));
		assertEquals(tab.getString(R.string.str_photo_fetched, 1),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bothApisFailingShowTheError() {
		// Nothing is served, so both URLs answer 404 and the grid stays empty.
		Activity tab = startApp().getCurrentActivity();

		assertEquals(0, cells(tab));
		assertEquals(tab.getString(R.string.error_to_refresh), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewerOpensAtTheTappedMomentAndItsButtonsFollowThePage() {
		MomentActivity viewer = openViewer(1);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photos_pager);
		Button favorite = (Button) viewer.findViewById(R.id.favorite_btn);

		// Newest first: position 1 is pid 1.
		assertEquals(1, pager.getCurrentItem());
		List<String> shown = new ArrayList<String>();
		// Every child of the pager is searched, because child order need not match item order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			shown.add(((TextView) page.findViewById(R.id.name_tv)).getText() + " "
					+ ((TextView) page.findViewById(R.id.id_tv)).getText() + " "
					+ ((TextView) page.findViewById(R.id.desc_tv)).getText());
		}
		assertTrue(shown.toString(), shown.contains("Name 1 @ann text 1"));
		assertEquals(viewer.getString(R.string.btn_favorite), favorite.getText());

		// The label follows the shown moment: favoriting pid 1 turns it to unfavorite, and paging
		// to the untouched pid 2 brings favorite back.
		click(viewer, R.id.favorite_btn);
		assertEquals(viewer.getString(R.string.btn_unfavorite), favorite.getText());
		pager.setCurrentItem(0);
		idle();
		assertEquals(viewer.getString(R.string.btn_favorite), favorite.getText());
	}

	@Test
	public void favoriteToggleIsStoredAndTheFavoritesTabReloads() {
		serveMoments("/api1.json", momentJson(1, 1, "ann", "/p1.png"),
				momentJson(2, 2, "bob", "/p2.png"));
		MainActivity main = startApp();
		// This tab is opened while nothing is favorited, so the later count of 1 shows that it
		// re-queries when shown again.
		Activity favorites = showTab(main, 1);
		assertEquals(0, cells(favorites));

		Activity tab = showTab(main, 0);
		grid(tab).getRefreshableView().performItemClick(null, 0, 0);
		MomentActivity viewer = launch(MomentActivity.class, nextStarted());
		click(viewer, R.id.favorite_btn);
		assertTrue(DbManager.getInstance().getFavorite().get(0).isFavorite());
		assertEquals(Integer.valueOf(2), DbManager.getInstance().getFavorite().get(0).getPid());

		assertEquals(1, cells(showTab(main, 1)));
		// The viewer is still open, and a second click unfavorites pid 2 and empties the list.
		click(viewer, R.id.favorite_btn);
		assertEquals(0, DbManager.getInstance().getFavorite().size());
	}

	@Test
	public void saveWritesTheJpegOrToastsTheError() throws Exception {
		served.put("/p1.png", png(40, 30, 0xff00ff00));
		MomentActivity viewer = openViewer(1);

		click(viewer, R.id.save_btn);
		// The file keeps the name from the photo URL, although its bytes are re-encoded.
		File saved = new File(Utils.getInstance().getRootFolder(), "p1.png");
		byte[] bytes = Files.readAllBytes(saved.toPath());
		// Every JPEG starts with 0xFF 0xD8, so the PNG download was written as JPEG; the width
		// check shows the pixels were kept.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		assertEquals(viewer.getString(R.string.str_photo_save_successfully),
				ShadowToast.getTextOfLatestToast());

		((ViewPager) viewer.findViewById(R.id.photos_pager)).setCurrentItem(0);
		click(viewer, R.id.save_btn);
		assertEquals(viewer.getString(R.string.error_to_save), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheDownloadedFileOrToastsTheError() {
		served.put("/p1.png", png(40, 30, 0xff00ff00));
		MomentActivity viewer = openViewer(1);

		click(viewer, R.id.share_btn);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an intent whose stream is the downloaded file in the app folder.
		Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
				.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(new File(Utils.getInstance().getRootFolder(), "p1.png")),
				stream);
		assertTrue(new File(stream.getPath()).length() > 0);

		((ViewPager) viewer.findViewById(R.id.photos_pager)).setCurrentItem(0);
		click(viewer, R.id.share_btn);
		assertEquals(viewer.getString(R.string.error_to_share), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void linkAndAvatarOpenTheAppOrTheBrowser() {
		MomentActivity viewer = openViewer(1);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photos_pager);

		// Twitter (pid 1): the app links, as if the app were installed.
		click(viewer, R.id.link_btn);
		// The status id comes from the post URL that momentJson builds for pid 1.
		assertEquals("twitter://status?status_id=1", nextStarted().getDataString());
		// The avatar button sits on a page, so the test reaches it through a pager child; the
		// asserted screen name shows which page was hit.
		click(pager.getChildAt(1), R.id.avatar_ib);
		assertEquals("twitter://user?screen_name=ann", nextStarted().getDataString());

		// Instagram (pid 2) without its app: the browser.
		pager.setCurrentItem(0);
		click(viewer, R.id.link_btn);
		// Without the app, Instagram uses the http post and profile URLs built from the pid and
		// the user name.
		assertEquals("http://instagram.com/p/2", nextStarted().getDataString());
		click(viewer, R.id.avatar_ib);
		assertEquals("http://instagram.com/bob", nextStarted().getDataString());

		// With the Instagram app installed, its URL handler gets the profile.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.instagram.android");
		// Once a launcher activity exists for that package, the profile intent must target the
		// app's URL handler class and keep the same http data.
		shadowOf(viewer.getPackageManager()).addResolveInfoForIntent(launcher,
				resolveInfo("com.instagram.android", "Main"));
		click(viewer, R.id.avatar_ib);
		Intent app = nextStarted();
		assertEquals("com.instagram.android.activity.UrlHandlerActivity",
				app.getComponent().getClassName());
		assertEquals("http://instagram.com/bob", app.getDataString());

		// Twitter without its app: the browser gets the post.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ComponentName browser = new ComponentName("browser", "Browser");
		shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(browser, web);
		pager.setCurrentItem(1);
		click(viewer, R.id.link_btn);
		assertEquals("https://twitter.com/ann/status/1/photo/1", nextStarted().getDataString());
	}

	@Test
	public void tweetIdIsEmptyWhenTheUrlLacksAMarker() {
		// A URL ending at the status id, one with no status segment, and null must all give an
		// empty string instead of throwing.
		assertEquals("", Utils.getTweetId("https://twitter.com/ann/status/5"));
		assertEquals("", Utils.getTweetId("https://twitter.com/ann/photo/1"));
		assertEquals("", Utils.getTweetId(null));
	}

	/**
	 * Builds the smallest ResolveInfo that lets the shadow package manager report a launchable
	 * activity of pkg.
	 */
	private static android.content.pm.ResolveInfo resolveInfo(String pkg, String name) {
		android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = name;
		info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		return info;
	}

	/**
	 * Takes a View root so that buttons inside a pager page can be found; the non-null check turns
	 * a wrong id into an assertion failure instead of a NullPointerException.
	 */
	private static void click(View root, int id) {
		assertNotNull(root.findViewById(id));
		root.findViewById(id).performClick();
		idle();
	}
}
