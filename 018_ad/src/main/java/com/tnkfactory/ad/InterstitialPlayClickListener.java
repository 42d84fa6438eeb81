/*
 * Set on the dim overlay when the video does not autoplay; a tap starts playback through
 * playVideo.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

class InterstitialPlayClickListener implements OnClickListener {

	final InterstitialAdView owner;

	InterstitialPlayClickListener(InterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    	owner.playVideo();
    }
	
}
