/*
 * Click listener for the left bottom button when the close button is not right-aligned; a tap
 * closes the video with action 0.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

class CloseButtonAltClickListener implements OnClickListener {

	final InterstitialAdView owner;

	CloseButtonAltClickListener(InterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    	// 닫기
    	owner.onVideoClosed(0);
    }

}
