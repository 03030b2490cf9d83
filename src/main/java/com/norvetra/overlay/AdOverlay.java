/*
 * Keeps one HostWrapper view, built with this controller as its host, and attaches it to or
 * detaches it from the activity's content, wrapped to its own size at bottom centre.
 */
package com.norvetra.overlay;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The ad overlay over the game screen, created once the loading ends.
 */
class AdOverlay implements OverlayController {
	final SwfActivity activity;
	final HostWrapper view;

	AdOverlay(SwfActivity activity) {
		this.activity = activity;
		view = new HostWrapper(this);
	}

	public Activity getActivity() {
		return activity;
	}

	public void showOverlay() {
		// The parent checks make a repeated show or remove do nothing; adding a view that already
		// has a parent would throw.
		if (view.getParent() == null) {
			activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
	}

	public void removeOverlay() {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
