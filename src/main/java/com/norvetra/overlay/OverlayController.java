package com.norvetra.overlay;

import android.app.Activity;

/**
 * The controller of the overlay over the game screen.
 */
interface OverlayController {
	void showOverlay();

	void removeOverlay();

	// The activity whose screen the overlay covers.
	Activity getActivity();
}
