package com.my.boxfaces;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Test helper: the backend stand-in on a local port, the app's screens joined as it joins them, and its replies awaited. */
final class Host {

	static HttpServer server;

	/** Starts a fresh stand-in and points RequestNetwork at it. */
	static void startBackend() throws Exception {
		server = BackendStub.start();
		connect();
	}

	static void stopBackend() {
		server.stop(0);
	}

	/** A rule that starts a fresh stand-in before each test and stops it after. */
	static ExternalResource backend() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				startBackend();
			}

			@Override
			protected void after() {
				stopBackend();
			}
		};
	}

	/** Points RequestNetwork at the running stand-in. */
	static void connect() {
		System.setProperty("boxfaces.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	/** Points RequestNetwork at a local port where nothing listens. */
	static void noConnection() throws Exception {
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			System.setProperty("boxfaces.server", "http://127.0.0.1:" + socket.getLocalPort());
		}
	}

	/** Idles the main looper, where the replies arrive, until the condition holds. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the screen did not reach the awaited state");
			}
			Thread.sleep(10);
		}
	}

	/** Starts the activity that `from` started last, as the system does, and checks its class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return screen(from, type).get();
	}

	/** As next(), but hands back the controller, for tests that leave the screen and come back to it. */
	static <T extends Activity> ActivityController<T> screen(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The app from its start to the catalogue section listed at `section`. */
	static GeneralActivity catalogue(int section) {
		return catalogueScreen(section).get();
	}

	static ActivityController<GeneralActivity> catalogueScreen(int section) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdapterView<?> list = main.findViewById(R.id.listview1);
		list.performItemClick(null, section, section);
		return screen(main, GeneralActivity.class);
	}

	/** The catalogue's cell `position` opened, once the catalogue has loaded. */
	static DetailsActivity details(GeneralActivity general, int position) throws InterruptedException {
		AdapterView<?> grid = general.findViewById(R.id.gridview1);
		until(() -> grid.getCount() > position);
		grid.performItemClick(null, position, position);
		return next(general, DetailsActivity.class);
	}

	/** A form POST of the test's own to the stand-in; returns the reply's body. */
	static String post(String path, String form) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("boxfaces.server") + path).openConnection();
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes("UTF-8"));
			return new String(connection.getInputStream().readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
