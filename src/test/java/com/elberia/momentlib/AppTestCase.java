/*
 * Serves as the base for the Robolectric tests. Before each test it clears static singletons, runs
 * background tasks inline and starts a local HTTP server that answers from the served map; after
 * each test it stops the server. Subclasses fill served, call startApp, then drive the app with
 * showTab, click and launch. Each helper ends with idle, so posted main-thread work has run before
 * any assertion.
 */
package com.elberia.momentlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.elberia.momentlib.cf.CfManager;
import com.elberia.momentlib.db.DbManager;
import com.elberia.momentlib.util.Utils;
import com.elberia.retricaviewerplus.activity.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app from MainActivity as a device would, with a fresh database, settings and folder,
 * and an HTTP server on the port that the moments API's URLs name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/** Path to body; a path missing here answers 404. */
	protected final Map<String, byte[]> served = new HashMap<String, byte[]>();
	protected HttpServer server;

	@Before
	public void resetApp() throws Exception {
		// The app's singletons outlive a test; each test gets a new application.
		ReflectionHelpers.setStaticField(DbManager.class, "instance", null);
		ReflectionHelpers.setStaticField(CfManager.class, "instance", null);
		ReflectionHelpers.setStaticField(Utils.class, "instance", null);
		// The image loader keeps its own singleton, and destroying it lets the app initialise it
		// again against this test's application.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// Background tasks run at once; their results still wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// The server binds the host and port parsed from the first API URL, so the app's own
		// request URLs reach it unchanged. That URL must name a port, since getPort gives -1 when
		// none is given.
		Uri api = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_api1));
		server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
		// One handler serves every path. A missing key sends 404 with length -1, meaning no body;
		// otherwise it sends 200 with the exact body length.
		server.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Builds an absolute URL on the same server, so the photo and avatar URLs in the test JSON are
	 * also answered from served.
	 */
	protected static String url(String path) {
		Uri api = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.url_api1));
		return "http://" + api.getHost() + ":" + api.getPort() + path;
	}

	protected void serveMoments(String path, String... moments) {
		// Joins the records into a JSON array, the shape the moments API returns; with no records
		// the body is "[]".
		served.put(path, ("[" + String.join(",", moments) + "]").getBytes());
	}

	protected static String momentJson(int pid, int service, String user, String photoPath) {
		// Service 1 gets a Twitter link with the pid as status id and a /photo/1 suffix; any other
		// service gets an Instagram post link. All records share one time and one avatar, and name
		// and tweet are "Name <pid>" and "text <pid>".
		String webUrl = service == 1 ? "https://twitter.com/" + user + "/status/" + pid
				+ "/photo/1" : "http://instagram.com/p/" + pid;
		return "{\"pid\":" + pid + ",\"pic_service\":" + service + ",\"web_url\":\"" + webUrl
				+ "\",\"user_name\":\"" + user + "\",\"name\":\"Name " + pid
				+ "\",\"full_url\":\"" + url(photoPath) + "\",\"avatar_url\":\"" + url("/a.png")
				+ "\",\"created_time\":1400000000,\"tweet\":\"text " + pid + "\"}";
	}

	protected static byte[] png(int width, int height, int color) {
		// For example, png(40, 30, 0xff00ff00) returns a solid 40 x 30 image encoded as PNG bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	protected static void idle() {
		// Runs every task that is due on the paused main looper, including the posted results of
		// background tasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static MainActivity startApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	protected static Activity showTab(MainActivity main, int tab) {
		main.getTabHost().setCurrentTab(tab);
		idle();
		return main.getCurrentActivity();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The next activity that the app asked to start. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity that the app asked for, as the system would. */
	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

}
