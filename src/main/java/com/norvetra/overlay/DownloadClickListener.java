/*
 * Runs when the Install button is clicked. It shows the activity's shared progress dialog on the
 * UI thread, then streams the player's APK to external storage on a new thread, updating the
 * dialog's text after each chunk. When the stream ends, it moves back to the UI thread to close
 * the dialog and start the install from the file's path.
 */
package com.norvetra.overlay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The Install button: downloads the Flash Player's APK from GameConfig.playerUrl on a thread of its
 * own, then hands the file to the installer.
 */
class DownloadClickListener implements DialogInterface.OnClickListener, Runnable {
	final SwfActivity activity;

	DownloadClickListener(SwfActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The dialog is created on the first click only and reused after that, so later clicks
		// show the same instance again.
		if (activity.mProgressDialog == null) {
			activity.mProgressDialog = new ProgressDialog(activity);
		}
		activity.mProgressDialog.setMessage("Downloading Adobe Flash Player....");
		activity.mProgressDialog.show();
		// Android does not allow network I/O on the main thread, so the download runs on its own
		// thread.
		new Thread(this).start();
	}

	public void run() {
		try {
			URLConnection connection = new URL(GameConfig.playerUrl).openConnection();
			InputStream in = connection.getInputStream();
			// This is -1 when the server sends no length, and the text then shows raw bytes.
			// Example: with a total of 20000, after 5000 bytes it shows 5000 * 100 / 20000 = 25%.
			int total = connection.getContentLength();
			final File file = new File(Environment.getExternalStorageDirectory(), GameConfig.PLAYER_FILE);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[SwfActivity.BUFFER_SIZE];
				long count = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					count += n;
					activity.setText("Downloading Adobe Flash Player.... "
							+ (total > 0 ? count * 100 / total + "%" : count + " bytes"));
				}
			} finally {
				out.close();
				in.close();
			}
			// Dismissing the dialog and starting the installer touch the UI, so they are posted to
			// the UI thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.mProgressDialog.dismiss();
					activity.install(file.getAbsolutePath());
				}
			});
		} catch (IOException e) {
			// On any I/O failure, even mid-stream, the installer is not started and the dialog
			// stays up showing the error text.
			activity.setText("Download failed: " + e);
		}
	}
}
