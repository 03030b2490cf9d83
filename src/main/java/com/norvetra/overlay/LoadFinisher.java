package com.norvetra.overlay;

class LoadFinisher implements Runnable {
	final SwfActivity activity;
	
	LoadFinisher(SwfActivity activity){
		this.activity=activity;
	}
	
	public void run() {
		// Does nothing once the activity is destroyed. Else creates the overlay only if none exists,
		// then dismisses the loading dialog.
		if (activity.destroyed) {
			return;
		}
		if (activity.adOverlay == null) {
			activity.adOverlay = new AdOverlay(activity);
			activity.adOverlay.showOverlay();
		}
		activity.mingDialog.cancel();
		activity.mingDialog.hide();
	}
	
}
