package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Volume button listener; each tap flips between muted and restored volume through toggleVolume.
 */
class VolumeClickListener implements OnClickListener {
	final VideoAdView owner;
	VolumeClickListener(VideoAdView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.toggleVolume();
	}
}
