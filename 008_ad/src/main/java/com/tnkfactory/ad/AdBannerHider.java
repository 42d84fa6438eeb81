package com.tnkfactory.ad;

/**
 * 배너의 hide()를 지연 실행하기 위한 Runnable.
 *
 */
final class AdBannerHider implements Runnable {

	final AdBannerView banner;

	AdBannerHider(final AdBannerView pView) {
		banner = pView;
	}

	/**
	 * Repeat runs do nothing while the flag stays set, since hide() returns early.
	 */
	public void run() {
		banner.hide();
	}
}
