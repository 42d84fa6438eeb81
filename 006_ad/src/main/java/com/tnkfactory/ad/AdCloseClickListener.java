package com.tnkfactory.ad;

import android.view.View;

/** The close button of AdBaseInterstitialView: closes it with reason 0. */
final class AdCloseClickListener implements View.OnClickListener {

	private final AdBaseInterstitialView view;

	AdCloseClickListener(AdBaseInterstitialView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.closeReason = 0;
		view.removeFromParent(true);
	}
}
