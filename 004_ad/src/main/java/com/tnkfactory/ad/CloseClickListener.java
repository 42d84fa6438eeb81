/*
 * On click, sets the InterstitialAdView's resultCode to RESULT_CANCELED and then calls its
 * removeFromParent(true), so the result is recorded before removal.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

class CloseClickListener implements OnClickListener {
	final InterstitialAdView view;
	
	CloseClickListener(InterstitialAdView view) {
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		view.resultCode = Activity.RESULT_CANCELED;
		view.removeFromParent(true);
	}
}
