/*
 * Posted three seconds after playback starts; passing true to setControlsVisible always hides the
 * controls.
 */
package com.tnkfactory.ad;

class HideControlsTask implements Runnable {
	final VideoAdView owner;
	HideControlsTask(VideoAdView owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.setControlsVisible(true);
	}
}
