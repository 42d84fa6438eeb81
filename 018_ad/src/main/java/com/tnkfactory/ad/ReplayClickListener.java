/*
 * Put on the overlay by showReplayButton after playback ends; a tap resumes the existing player
 * through replayVideo instead of reloading.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

class ReplayClickListener implements OnClickListener {

	final InterstitialAdView owner;

	ReplayClickListener(InterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    	owner.replayVideo();
    }
	
}
