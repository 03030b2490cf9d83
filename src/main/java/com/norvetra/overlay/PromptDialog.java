package com.norvetra.overlay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * The activity's one dialog: a message, an ad spot and two buttons that show once set, so that the
 * same dialog serves the loading and, later, the exit prompt. The ad service is not rebuilt here:
 * the ad spot shows a plain placeholder, assets/ad_dialog.png, in place of the ad.
 */
class PromptDialog extends Dialog implements View.OnClickListener {
	final TextView message;
	final ImageView ad;
	final Button firstButton;
	final Button thirdButton;
	DialogInterface.OnClickListener firstListener;
	DialogInterface.OnClickListener thirdListener;

	PromptDialog(SwfActivity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		message = new TextView(activity);
		layout.addView(message);
		ad = new ImageView(activity);
		ad.setVisibility(View.GONE);
		try {
			ad.setImageDrawable(Drawable.createFromStream(activity.getAssets().open("ad_dialog.png"), null));
		} catch (IOException e) {
			e.printStackTrace();
		}
		layout.addView(ad);
		LinearLayout buttons = new LinearLayout(activity);
		firstButton = new Button(activity);
		thirdButton = new Button(activity);
		for (Button button : new Button[] { firstButton, thirdButton }) {
			button.setVisibility(View.GONE);
			button.setOnClickListener(this);
			buttons.addView(button);
		}
		layout.addView(buttons);
		setContentView(layout);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setFirstButton(String text, DialogInterface.OnClickListener listener) {
		firstListener = listener;
		firstButton.setText(text);
		firstButton.setVisibility(View.VISIBLE);
	}

	public void setThirdButton(String text, DialogInterface.OnClickListener listener) {
		thirdListener = listener;
		thirdButton.setText(text);
		thirdButton.setVisibility(View.VISIBLE);
	}

	// A button calls its listener, if any, with this dialog and which button it is, then closes the
	// dialog.
	public void onClick(View v) {
		DialogInterface.OnClickListener listener = v == firstButton ? firstListener : thirdListener;
		if (listener != null) {
			listener.onClick(this, v == firstButton ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
		}
		dismiss();
	}

	public void startAds() {
		ad.setVisibility(View.VISIBLE);
	}

	public void stopAds() {
		ad.setVisibility(View.GONE);
	}
}
