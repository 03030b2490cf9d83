/*
 * Plays an SWF game inside a WebView. onCreate either calls init() when the player directory
 * exists or shows an install and market-search dialog; once install() has launched the installer,
 * the next onResume rechecks and calls init(). init() starts this object's run() on a background
 * thread, which posts ProgressUpdater once a second and then LoadFinisher, while the UI thread
 * sizes the game from the SWF header and loads a filled-in HTML template. The mingDialog field is
 * shared by the loading progress and the exit prompt. The lifecycle methods pause and resume the
 * WebView and hide or re-show the overlay.
 */
package com.norvetra.overlay;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageParser;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norvetra.common.util.AppUtils;
import com.norvetra.viewer.codec.SwfSizeReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SwfActivity extends Activity implements Runnable {

	/**
	 * Stays null until init() runs, so every lifecycle method checks it before use.
	 */
	WebView web;
	/**
	 * Created first in init(); while it is null, onKeyDown leaves Back and Menu to their default
	 * handling.
	 */
	PromptDialog mingDialog;
	protected boolean isShowDialog;
	ProgressDialog mProgressDialog;
	/**
	 * Written by the loader thread and read by ProgressUpdater on the UI thread; multiplying
	 * before dividing keeps early percentages above zero, e.g. 1*100/12 = 8.
	 */
	int step = 0;
	int total = 12;
	AdOverlay adOverlay;
	/**
	 * Volatile so the loader thread sees onDestroy's write.
	 */
	volatile boolean destroyed;

	public void init() {
		freeCPU();
		// Must exist before the thread starts, since every runnable it posts dereferences
		// mingDialog.
		mingDialog = new PromptDialog(this);

		new Thread(this).start();
		FrameLayout layout = new FrameLayout(this);
		web = new WebView(this);
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setSupportZoom(false);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		web.getSettings().setUseWideViewPort(false);
		web.getSettings().setBuiltInZoomControls(false);

		web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.setBackgroundColor(Color.BLACK);

		// 启动插件
		web.getSettings().setPluginsEnabled(true);
		try {
			String swfFile = GameConfig.extractGameFile(this);
			int[] size = SwfSizeReader.getSwfSize(swfFile);
			int width = AppUtils.getScreenWidth(this);
			int height = AppUtils.getScreenHeight(this);

			// First shrinks a wider-than-screen SWF while keeping its aspect ratio: 1024x768 on an
			// 800x480 screen becomes 800x600.
			if (size[0] > width) {
				float rate = (float) width / size[0];
				size[0] = width;
				size[1] = (int) (rate * size[1]);
			}

			// Then scales each axis to the screen on its own, so 800x600 becomes 800x480 and a
			// 400x300 SWF also becomes 800x480; the page fills the screen and the aspect ratio is
			// not kept.
			float rw = (float) width / size[0];
			float rh = (float) height / size[1];
			size[0] = (int) (rw * size[0]);
			size[1] = (int) (rh * size[1]);

			if (size[1] > height) {
				size[1] = height;
			}

			String name = new File(swfFile).getName();
			// The template's $(width), $(height), $(swf) and $(name) placeholders receive the
			// computed size, the SWF's file URL and its file name.
			String html = new String(AppUtils.readAll(getAssets().open("contents.html")));
			html = AppUtils.replace(html, "$(width)", size[0] + "", true);
			html = AppUtils.replace(html, "$(height)", size[1] + "", true);
			html = AppUtils.replace(html, "$(swf)", "file://" + swfFile, true);
			html = AppUtils.replace(html, "$(name)", name, true);
			// Relative references in the page resolve against this base in the app's own files.
			String baseUrl = "file://" + getFilesDir() + "/flash/ming.html";
			web.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		web.setWebViewClient(new SwfWebViewClient(this));
		layout.addView(web);
		setContentView(layout);
		mingDialog.setMessage("Game Loading....");
		mingDialog.show();
	}

	// 通过反射调用WebView的同名无参方法
	private void callWeb(String name) {
		// Any lookup or invocation failure is swallowed, so a method WebView lacks is simply
		// skipped.
		if (web != null) {
			try {
				WebView.class.getMethod(name).invoke(web);
			} catch (Exception e) {
			}
		}
	}

	static int BUFFER_SIZE = 8 * 1024;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Runs before init() calls setContentView, as requestWindowFeature must come before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (checkHavePlayer()) {
			init();
		} else {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("Info");
			dialog.setMessage("Play this game need Adobe Flash Player,Please Install Adobe Flash Player.");
			dialog.setButton("Install", new DownloadClickListener(this));
			dialog.setButton2("Market Search", new MarketClickListener(this));
			dialog.show();
		}
	}

	public boolean checkHavePlayer() {

		// Only the existence of this relative path is checked; no package or version query is
		// made.
		return new File("data/data/com.adobe.flashplayer/").exists();
	}

	final void setText(String message) {
		// Callable from any thread, because MessageUpdater applies the text on the UI thread.
		runOnUiThread(new MessageUpdater(this, message));
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	// APK文件信息
	// ///////////////////////////////////////////////////////////////////////////////////////////////////

	/*
	 * 返回apk中MainActivity的类名, 出错时返回null
	 */
	public static String getMainClassFromApk(String apkPath) {
		String mainClass = null;
		try {
			PackageParser packageParser = new PackageParser();
			final File sourceFile = new File(apkPath);

			final PackageParser.Package pkg = packageParser.parsePackage(sourceFile, 0);
			final ArrayList<PackageParser.Activity> activityList = pkg.activities;
			int activityCount = activityList.size();
			// Starting at "" makes an APK with no MAIN action return an empty string; null comes
			// back only when parsing throws.
			mainClass = "";
			for (int i = 0; i < activityCount; i++) {
				PackageParser.Activity activity = activityList.get(i);
				final ArrayList<PackageParser.ActivityIntentInfo> intents = activity.intents;
				int intentCount = intents.size();
				for (int j = 0; j < intentCount; j++) {
					PackageParser.ActivityIntentInfo intentInfo = intents.get(j);
					int actions = intentInfo.countActions();
					for (int k = 0; k < actions; k++) {
						if (intentInfo.getAction(k).equals(Intent.ACTION_MAIN)) {
							mainClass = activity.info.name;
							// This break leaves only the action loop, so scanning goes on and the
							// last activity declaring MAIN wins: if A and B both declare it, B's
							// class name is returned.
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mainClass = null;
		}
		return mainClass;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////
	// APK文件信息
	// ///////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader thread exits at its next loop check, and a LoadFinisher already queued
		// returns early.
		destroyed = true;
		try {
			if (web != null) {
				web.clearView();
				web.destroy();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once init() made the dialog, Back and Menu both open the exit confirmation instead of their
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) && mingDialog != null) {
			exit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		mingDialog.setMessage("Do you exit game?");
		// Yes finishes the activity through ExitListener; No gets no listener here.
		mingDialog.setFirstButton("Yes", new ExitListener(this));
		mingDialog.setThirdButton("No", null);
		mingDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// All steps share one try, so an exception in one skips the rest and is ignored.
		try {
			if (web != null) {
				// pauseTimers pauses JavaScript timers for every WebView in the process, not only
				// this one.
				web.pauseTimers();
				this.callWeb("onPause");
			}
			if (mingDialog != null) {
				mingDialog.startAds();
			}
			if(adOverlay!=null){
				adOverlay.removeOverlay();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (mingDialog != null) {
				mingDialog.stopAds();
			}
			// When returning from the installer, init() runs only if the player directory now
			// exists, and the WebView and overlay are not resumed on this pass.
			if (isInstall) {
				isInstall = false;
				if (checkHavePlayer()) {

					init();
				}
			} else {

				if (web != null) {
					web.resumeTimers();
					this.callWeb("onResume");
				}
				if(adOverlay!=null){
					adOverlay.showOverlay();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Calls restartPackage for every running process except those named system and
	 * com.android.phone; any exception is printed and the remaining processes are skipped.
	 */
	public void freeCPU() {
		try {
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> myList = manager.getRunningAppProcesses();
			for (RunningAppProcessInfo o : myList) {
				if (o.processName.equals("system")) {
					continue;
				}
				if (o.processName.equals("com.android.phone")) {
					continue;
				}
				if (o.processName != null) {
					manager.restartPackage(o.processName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean isInstall;

	public boolean install(String apkPath) {

		boolean isInstallSucc = false;
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
			startActivity(intent);
			// Set once startActivity returns without throwing, which does not mean the package got
			// installed; onResume uses it to recheck.
			isInstall = true;
			isInstallSucc = true;
		} catch (Exception e) {
			isInstallSucc = false;
		}
		return isInstallSucc;
	}

	// 每秒更新一次加载进度, 到达total后关闭加载对话框
	@Override
	public void run() {
		// Any exception, including an interrupt during sleep, ends the loop and is printed.
		try {
			step = 0;
			// Steps 1 to 12 each post a progress update one second apart. Step 13 posts
			// LoadFinisher and ends the thread. The thread also ends once the activity is destroyed.
			while (!destroyed) {
				step = step + 1;

				if (step > total) {
					runOnUiThread(new LoadFinisher(this));
					break;
				}
				runOnUiThread(new ProgressUpdater(this));
				Thread.sleep(1000);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
