package com.tnkfactory.ad;

/**
 * Reports the shown interstitial's impression off the UI thread (AdBannerView.sendImpression).
 */
final class ImageLoadTask extends Thread {

	private final AdBannerView view;

	ImageLoadTask(AdBannerView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.adItem.sendImpression(view.getContext());
	}
}
