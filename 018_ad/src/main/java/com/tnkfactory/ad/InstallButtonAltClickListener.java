/*
 * Click listener for the right bottom button when the close button sits on the left; a tap closes
 * with action 2, reported through onClose.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

class InstallButtonAltClickListener implements OnClickListener {

	final InterstitialAdView owner;

	InstallButtonAltClickListener(InterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    	owner.onVideoClosed(2);
    }
}
