/*
 * Keeps the WebView from following any link by returning true from shouldOverrideUrlLoading, runs
 * the page's layout() script when a load finishes, and ignores load errors.
 */
package com.norvetra.overlay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SwfWebViewClient extends WebViewClient{
	final SwfActivity activity;
	SwfWebViewClient(SwfActivity activity){
		this.activity=activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.web.loadUrl("javascript:layout()");
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}
}
