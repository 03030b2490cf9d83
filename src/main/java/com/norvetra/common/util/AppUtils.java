package com.norvetra.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AppUtils {

	/** The display's width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The display's height in pixels. */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Reads all bytes to the end of the stream. */
	public static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Replaces target literally (not as a regular expression): every occurrence when all is true,
	 * else the first.
	 */
	public static String replace(String source, String target, String replacement, boolean all) {
		if (all) {
			return source.replace(target, replacement);
		}
		int i = source.indexOf(target);
		return i < 0 ? source : source.substring(0, i) + replacement + source.substring(i + target.length());
	}
}
