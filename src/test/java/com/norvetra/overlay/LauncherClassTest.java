/*
 * Checks that SwfActivity.getMainClassFromApk finds the launcher activity's class name in a real
 * APK, and returns null for a file that is not a zip.
 */
package com.norvetra.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class LauncherClassTest {

	@Test
	public void readsTheLauncherActivityOfAnApk() throws Exception {
		// The APK that the build packs from the manifest.
		Properties config = new Properties();
		// Robolectric's build puts this properties file on the test classpath; its
		// android_resource_apk entry gives the path of the packed APK.
		try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
			config.load(in);
		}
		assertEquals("com.norvetra.overlay.SwfActivity",
				SwfActivity.getMainClassFromApk(config.getProperty("android_resource_apk")));

		// A text file with an .apk name must give null rather than throw.
		File notApk = File.createTempFile("not", ".apk");
		Files.write(notApk.toPath(), "not a zip".getBytes());
		assertNull(SwfActivity.getMainClassFromApk(notApk.getPath()));
	}
}
