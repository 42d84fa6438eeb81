/*
 * Reports an item's show through adLoader.invoke. Ad type 1 calls "processPpiInterstitialShow" on
 * "ad.f" and type 2 calls "processInterstitialShow" on "ad.i", each with the boxed app id and
 * reward type; other types do nothing.
 */
package com.tnkfactory.ad;

final class NativeAdThread extends Thread {

	final NativeAdItem item;

	NativeAdThread(NativeAdItem ad) {
		this.item = ad;
	}

	@Override
	public final void run() {
		if( item.adType == 1 ) {
			long appId = item.appId;
			int logType = item.rewardType;
			item.adLoader.invoke("ad.f", "processPpiInterstitialShow", new Object[] {Long.valueOf(appId), Integer.valueOf(logType) });
		} else if( item.adType == 2 ) {
			long appId = item.appId;
			int logType = item.rewardType;
			item.adLoader.invoke("ad.i", "processInterstitialShow", new Object[] {Long.valueOf(appId), Integer.valueOf(logType) });
		}
	}

}
