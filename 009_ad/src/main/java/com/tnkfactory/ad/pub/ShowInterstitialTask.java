/*
 * Runs on the main thread to show the stored interstitial for a placement: immediately if it is
 * loaded, otherwise once its load finishes.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import com.tnkfactory.ad.AdListener;

public class ShowInterstitialTask implements Runnable{

	public final AdManager manager;
	public final String placementId;
	public final AdListener listener;
	public final Context context;

	public ShowInterstitialTask(AdManager manager, String placementId, AdListener listener, Context context) {
		this.manager = manager;
		this.placementId = placementId;
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void run() {
		InterstitialAdItem interstitialAdItem = manager.interstitialAdItemHashMap.get(placementId);
		// A placement never loaded through AdManager is ignored.
		if (interstitialAdItem == null) { return;}

		if (listener != null) {
			interstitialAdItem.setListener(listener);
			manager.adListenerHashMap.put(placementId, listener);
		}

		if (interstitialAdItem.isLoaded()) {
			interstitialAdItem.show(context);
		} else {
			// Wraps the listener stored for the placement, which may come from this call or from
			// an earlier load. No new load is started here.
			AdListener listener = manager.adListenerHashMap.get(placementId);
			interstitialAdItem.setListener(new ShowOnLoadListener(this, listener)); // show on load
		}
	}
}
