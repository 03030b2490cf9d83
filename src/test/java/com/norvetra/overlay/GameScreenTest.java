package com.norvetra.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	@Test
	public void playsTheGameFullScreen() throws Exception {
		SwfActivity activity = AppHost.launch(true).get();
		// FLAG_FULLSCREEN is one bit of the window flags, so it is tested with a mask, not
		// compared for equality.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(activity.web.getSettings().getJavaScriptEnabled());
		assertTrue(activity.web.getSettings().getPluginsEnabled());

		// The page is the data of the last loadDataWithBaseURL call; its base URL and the SWF's
		// src both point into flash/ under the app's files.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(activity.web).getLastLoadDataWithBaseURL();
		String flash = "file://" + activity.getFilesDir() + "/flash/";
		assertEquals(flash + "ming.html", page.baseUrl);
		// init() fits the 550 x 400 stage to the 320 x 470 screen; its float arithmetic gives 469.
		assertTrue(page.data.contains("width=\"320\" height=\"469\""));
		assertTrue(page.data.contains("src=\"" + flash + "game.swf\""));
		assertTrue(page.data.contains("name=\"game.swf\""));
		assertFalse(page.data.contains("$("));

		// Robolectric renders no page, so the test fires onPageFinished by hand; the client
		// answers by loading the layout() script.
		shadowOf(activity.web).getWebViewClient().onPageFinished(activity.web, page.baseUrl);
		assertEquals("javascript:layout()", shadowOf(activity.web).getLastLoadedUrl());
		// True means the client takes the http link itself instead of letting the WebView navigate
		// to it.
		assertTrue(shadowOf(activity.web).getWebViewClient().shouldOverrideUrlLoading(activity.web, "http://localhost/"));
		AppHost.finishLoading(activity);
	}

	@Test
	public void loadingCountsToFullThenShowsTheOverlay() throws Exception {
		SwfActivity activity = AppHost.launch(true).get();
		// The loading dialog is already showing right after setup, before the UI thread has run.
		assertTrue(activity.mingDialog.isShowing());
		List<String> messages = AppHost.finishLoading(activity);
		for (String message : messages) {
			// Each distinct message must be the bare loading text or that text with a percentage.
			assertTrue(message, message.matches("Game Loading\\.\\.\\.\\.( \\d+%)?"));
		}
		// finishLoading stops once adOverlay is set, so the last message recorded is the one shown
		// when the overlay is created.
		assertEquals("Game Loading.... 100%", messages.get(messages.size() - 1));
		assertFalse(activity.mingDialog.isShowing());
		// A non-null parent means the overlay view was added to the activity's content.
		assertNotNull(activity.adOverlay.view.getParent());
	}

	@Test
	public void backAsksBeforeExit() throws Exception {
		ActivityController<? extends SwfActivity> controller = AppHost.launch(true);
		SwfActivity activity = controller.get();
		AppHost.finishLoading(activity);

		// Back reuses the loading dialog for the prompt: the message changes and both buttons
		// become visible.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.mingDialog.isShowing());
		assertEquals("Do you exit game?", activity.mingDialog.message.getText().toString());
		assertEquals(View.VISIBLE, activity.mingDialog.firstButton.getVisibility());
		assertEquals("Yes", activity.mingDialog.firstButton.getText().toString());
		assertEquals("No", activity.mingDialog.thirdButton.getText().toString());
		// "No" runs its listener, then PromptDialog dismisses itself, and the activity goes on.
		activity.mingDialog.thirdButton.performClick();
		assertFalse(activity.mingDialog.isShowing());
		assertFalse(activity.isFinishing());

		// Menu opens the same prompt as Back.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(activity.mingDialog.isShowing());
		activity.mingDialog.firstButton.performClick();
		assertTrue(activity.isFinishing());
		// The test drives the lifecycle to destroy to check that the WebView is destroyed with the
		// activity.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(activity.web).wasDestroyCalled());
	}

	@Test
	public void exitDuringLoadingEndsTheLoading() throws Exception {
		ActivityController<? extends SwfActivity> controller = AppHost.launch(true);
		SwfActivity activity = controller.get();
		// The test exits before the loading has finished, then tears the activity down.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.mingDialog.firstButton.performClick();
		controller.pause().stop().destroy();
		// It waits 14 s and then runs the posted UI work, so that any late loading step would have
		// run; the overlay must still never be created.
		Thread.sleep(14000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.adOverlay);
	}

	@Test
	public void pauseTakesTheOverlayOffAndResumeBringsItBack() throws Exception {
		ActivityController<? extends SwfActivity> controller = AppHost.launch(true);
		SwfActivity activity = controller.get();
		AppHost.finishLoading(activity);

		// Pausing pauses the WebView, detaches the overlay and shows the dialog's ad spot.
		controller.pause();
		assertTrue(shadowOf(activity.web).wasOnPauseCalled());
		assertNull(activity.adOverlay.view.getParent());
		assertEquals(View.VISIBLE, activity.mingDialog.ad.getVisibility());

		// Resuming reverses each step: the WebView resumes, the overlay is attached again and the
		// ad spot is hidden.
		controller.resume();
		assertTrue(shadowOf(activity.web).wasOnResumeCalled());
		assertNotNull(activity.adOverlay.view.getParent());
		assertEquals(View.GONE, activity.mingDialog.ad.getVisibility());
	}
}
