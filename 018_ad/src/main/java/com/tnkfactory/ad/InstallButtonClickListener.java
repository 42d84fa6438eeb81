/*
 * Click listener for the left bottom button when the close button is right-aligned; a tap closes
 * with action 2, reported through onClose.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

class InstallButtonClickListener implements OnClickListener {

	final InterstitialAdView owner;

	InstallButtonClickListener(InterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    	owner.onVideoClosed(2);
    }
    
}
