/*
 * Shows loading progress as step*100/total percent; step 3 of 12 gives 25%.
 */
package com.norvetra.overlay;

class ProgressUpdater implements Runnable {
	final SwfActivity activity;
	
	ProgressUpdater(SwfActivity activity){
		this.activity=activity;
	}
	
	public void run() {
		activity.mingDialog.setMessage("Game Loading.... "+activity.step*100/activity.total+"%");
	}
}
