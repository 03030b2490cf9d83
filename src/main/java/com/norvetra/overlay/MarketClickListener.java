/*
 * Handles the other button of the same prompt by opening a VIEW intent for a market search by the
 * Flash Player's package name; it ignores the dialog and which button was clicked.
 */
package com.norvetra.overlay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketClickListener implements DialogInterface.OnClickListener {
	final SwfActivity activity;

	MarketClickListener(SwfActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Opens the market's search for the Flash Player.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:com.adobe.flashplayer")));
	}
}
