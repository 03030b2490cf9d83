/*
 * For a person to read, prints the page's base URL and HTML as given to the WebView and the URL
 * loaded once the page finishes. It then prints each distinct loading message and whether the
 * dialog and overlay are showing at the end. Without the player, it prints the Info dialog's
 * title, message and two button labels, and the value of the activity's web field.
 */
package com.norvetra.overlay;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start example (not part of the test run): starts the app as the launcher does, once with the
 * Flash Player's stand-in in place and once without, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		System.out.println("== With the Flash Player");
		SwfActivity activity = AppHost.launch(true).get();
		WebView web = activity.web;
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		System.out.println("WebView page, base URL " + page.baseUrl + ":\n" + page.data);
		// Robolectric renders no page, so onPageFinished is called here to reach the script load
		// that follows it.
		shadowOf(web).getWebViewClient().onPageFinished(web, page.baseUrl);
		System.out.println("After the page finished, the WebView loads: " + shadowOf(web).getLastLoadedUrl());
		for (String message : AppHost.finishLoading(activity)) {
			System.out.println("Dialog: " + message);
		}
		System.out.println("Dialog showing: " + activity.mingDialog.isShowing());
		// The overlay counts as on only when it exists and its view has a parent.
		System.out.println("Overlay on: " + (activity.adOverlay != null && activity.adOverlay.view.getParent() != null));

		System.out.println("== Without the Flash Player");
		activity = AppHost.launch(false).get();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog \"" + shadowOf(info).getTitle() + "\": " + shadowOf(info).getMessage());
		System.out.println("Buttons: " + info.getButton(AlertDialog.BUTTON_POSITIVE).getText() + ", "
				+ info.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// This prints the field as it stands after launch, so a WebView that was never created
		// shows as null.
		System.out.println("WebView: " + activity.web);
	}
}
