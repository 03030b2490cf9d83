/*
 * Sets mProgressDialog's message to the given text; setText posts it to the UI thread.
 */
package com.norvetra.overlay;

class MessageUpdater implements Runnable {
	
	MessageUpdater(SwfActivity activity,String message){
		this.activity=activity;
		this.message=message;
	}
	private final String message;
	final SwfActivity activity;
	
	public void run() {
		activity.mProgressDialog.setMessage(message);
	}

}
