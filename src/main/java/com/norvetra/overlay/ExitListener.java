/*
 * Finishes the owning activity when the exit prompt's Yes button is clicked.
 */
package com.norvetra.overlay;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener {
	final SwfActivity activity;
	
	ExitListener(SwfActivity activity){  
		this.activity=activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
