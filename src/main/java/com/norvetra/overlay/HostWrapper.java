/*
 * Passes the controller to the superclass and keeps it as host.
 */
package com.norvetra.overlay;

class HostWrapper extends OverlayImage{
	final OverlayController host;
	HostWrapper(OverlayController host){
		super(host);
		this.host=host;
	}
}
