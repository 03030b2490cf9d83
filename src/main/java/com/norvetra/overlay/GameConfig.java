package com.norvetra.overlay;

import android.content.Context;

import com.norvetra.common.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The game's settings.
 */
class GameConfig {
	// The game SWF shipped in the assets.
	static final String GAME_FILE = "game.swf";
	// Where the Install button downloads the Flash Player's APK from: point it at the server that
	// serves the player.
	static String playerUrl = "http://localhost/FlashPlayer.apk";
	// The downloaded APK's name under external storage.
	static final String PLAYER_FILE = "FlashPlayer.apk";

	// Copies the game SWF into flash/ in the app's own files, beside the page's base URL, and
	// returns the copy's absolute path.
	static String extractGameFile(Context context) throws IOException {
		File dir = new File(context.getFilesDir(), "flash");
		dir.mkdirs();
		File file = new File(dir, GAME_FILE);
		InputStream in = context.getAssets().open(GAME_FILE);
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(AppUtils.readAll(in));
		} finally {
			out.close();
			in.close();
		}
		return file.getAbsolutePath();
	}
}
