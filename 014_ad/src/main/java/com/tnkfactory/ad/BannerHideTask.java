/*
 * Runnable posted by the banner; running it calls hide(), which fades the info panel in.
 */
package com.tnkfactory.ad;

final class BannerHideTask implements Runnable {
	final AdBannerView banner;

	BannerHideTask(AdBannerView banner) {
		this.banner = banner;
	}

	@Override
	public final void run() {
		banner.hide();
	}
}
