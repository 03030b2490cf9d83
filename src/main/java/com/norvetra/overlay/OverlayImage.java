package com.norvetra.overlay;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;

/**
 * The overlay's image view. The ad service is not rebuilt here: it shows a plain placeholder,
 * assets/ad_overlay.png, in place of the ad.
 */
class OverlayImage extends ImageView {
	OverlayImage(OverlayController host) {
		super(host.getActivity());
		try {
			setImageDrawable(Drawable.createFromStream(host.getActivity().getAssets().open("ad_overlay.png"), null));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
