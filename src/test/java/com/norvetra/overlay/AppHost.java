package com.norvetra.overlay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for the tests and the start example: starts the app as Android's launcher
 * does, and lets the loading run.
 */
final class AppHost {
	// The Flash Player's stand-in: the folder that checkHavePlayer() looks for.
	static final File PLAYER = new File("data/data/com.adobe.flashplayer");

	// The manifest's launcher intent, resolved through the PackageManager and started.
	static ActivityController<? extends SwfActivity> launch(boolean player) throws Exception {
		if (player) {
			PLAYER.mkdirs();
		} else {
			PLAYER.delete();
		}
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(info.packageName, info.name);
		return Robolectric.buildActivity(Class.forName(info.name).asSubclass(SwfActivity.class), intent).setup();
	}

	// Runs the UI thread until the loading ends (at most 20 s); returns each message that the
	// loading dialog showed, in order.
	static List<String> finishLoading(SwfActivity activity) throws InterruptedException {
		List<String> messages = new ArrayList<>();
		long end = System.currentTimeMillis() + 20000;
		while (activity.adOverlay == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String message = activity.mingDialog.message.getText().toString();
			if (messages.isEmpty() || !message.equals(messages.get(messages.size() - 1))) {
				messages.add(message);
			}
			Thread.sleep(50);
		}
		return messages;
	}
}
