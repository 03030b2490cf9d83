package com.norvetra.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlayerMissingTest {
	private HttpServer server;

	// Serves body with the given status on 127.0.0.1 and points the player's address at it.
	private void serve(int status, byte[] body) throws IOException {
		// Port 0 lets the system pick a free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The body's length is sent as Content-Length, so the download can show a percentage.
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// playerUrl is static, so it still points at this server when a later launch in the same
		// test reads it.
		GameConfig.playerUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/FlashPlayer.apk";
	}

	/**
	 * Stops the server after each test so that its port and thread do not carry over.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	// Clicks a button of the "Info" dialog, then runs the UI thread until an activity is started or
	// the download failed (at most 10 s); returns the started activity's intent, or null.
	private static Intent click(SwfActivity activity, int button) throws InterruptedException {
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Info", shadowOf(info).getTitle().toString());
		// The click starts the download thread, so the result arrives later and has to be polled
		// for.
		info.getButton(button).performClick();
		long end = System.currentTimeMillis() + 10000;
		Intent started = null;
		while (started == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(activity).getNextStartedActivity();
			// After a failure no activity will be started, so the loop stops early instead of
			// waiting out the 10 s.
			if (activity.mProgressDialog != null && message(activity).startsWith("Download failed")) {
				break;
			}
			Thread.sleep(50);
		}
		return started;
	}

	private static String message(SwfActivity activity) {
		return shadowOf(activity.mProgressDialog).getMessage().toString();
	}

	@Test
	public void installsTheDownloadedPlayerThenStartsTheGame() throws Exception {
		// 20000 bytes with a nonzero last byte, so that a copy that drops the end fails the
		// comparison below.
		byte[] apk = new byte[20000];
		apk[19999] = 7;
		serve(200, apk);
		ActivityController<? extends SwfActivity> controller = AppHost.launch(false);
		SwfActivity activity = controller.get();
		assertEquals("Install", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());

		Intent installer = click(activity, AlertDialog.BUTTON_POSITIVE);
		// With the length known, the last update gives 20000 * 100 / 20000 = 100%.
		assertEquals("Downloading Adobe Flash Player.... 100%", message(activity));
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		// This is the standard APK MIME type, which Android's package installer handles.
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));

		AppHost.PLAYER.mkdirs();
		controller.pause().resume();
		assertNotNull(shadowOf(activity.web).getLastLoadDataWithBaseURL());
		AppHost.finishLoading(activity);
	}

	@Test
	public void returnWithoutThePlayerDoesNothingMore() throws Exception {
		serve(200, new byte[100]);
		ActivityController<? extends SwfActivity> controller = AppHost.launch(false);
		assertNotNull(click(controller.get(), AlertDialog.BUTTON_POSITIVE));
		controller.pause().resume();
		// Without the player, resuming loads no page and web stays null; Back and Menu must then
		// not throw.
		assertNull(controller.get().web);
		for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU }) {
			controller.get().onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		}
	}

	@Test
	public void failedDownloadStartsNoInstaller() throws Exception {
		// A 404 makes the connection's getInputStream throw an IOException, so no file is handed
		// to the installer.
		serve(404, "not here".getBytes());
		SwfActivity activity = AppHost.launch(false).get();
		assertNull(click(activity, AlertDialog.BUTTON_POSITIVE));
		assertTrue(message(activity), message(activity).startsWith("Download failed"));

		// With the server stopped, the next connection is refused, which also ends in "Download
		// failed".
		server.stop(0);
		activity = AppHost.launch(false).get();
		assertNull(click(activity, AlertDialog.BUTTON_POSITIVE));
		assertTrue(message(activity), message(activity).startsWith("Download failed"));
	}

	@Test
	public void marketSearchLooksForThePlayer() throws Exception {
		// The negative button is the market search, which starts its intent at once without any
		// download.
		Intent market = click(AppHost.launch(false).get(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pname:com.adobe.flashplayer", market.getDataString());
	}
}
