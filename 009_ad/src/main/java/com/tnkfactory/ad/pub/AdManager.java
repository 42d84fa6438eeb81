/*
 * Process-wide registry of interstitials keyed by placement ID. Loading creates a new item and
 * starts it loading. Showing posts a task to the main thread that either displays the stored item
 * or waits for it to load.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import com.tnkfactory.ad.AdListener;

public class AdManager {
	HashMap<String, InterstitialAdItem> interstitialAdItemHashMap = new HashMap<>();
	HashMap<String, AdListener> adListenerHashMap = new HashMap<>();

	public static AdManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * The holder class defers creating the instance until getInstance is first called.
	 */
	public static class InstanceHolder {
		public static final AdManager instance = new AdManager();
	}

	public void loadInterstitialAd(Context context, String placementId) {
		loadInterstitialAd(context, placementId, null);
	}

	public void loadInterstitialAd(Context context, String placementId, AdListener listener) {
		// A null context or an empty placement ID returns silently.
		if (context == null || TextUtils.isEmpty(placementId)) {
			return;
		}

		InterstitialAdItem interstitialAdItem = new InterstitialAdItem(context, placementId);

		if (listener != null) {
			interstitialAdItem.setListener(listener);
			// Kept so a later show can reuse it. When no listener is given, any listener already
			// stored for the placement stays.
			adListenerHashMap.put(placementId, listener);
		}

		interstitialAdItem.load();
		// Replaces any earlier item for the same placement.
		interstitialAdItemHashMap.put(placementId, interstitialAdItem);
	}

	public void showInterstitialAd(Context context, String placementId) {
		showInterstitialAd(context, placementId, null);
	}

	public void showInterstitialAd(Context context, String placementId, AdListener listener) {
		if (context == null || TextUtils.isEmpty(placementId)) {
			return;
		}

		Handler handler = new Handler(Looper.getMainLooper());
		// The map lookup runs later on the main thread, not during this call.
		handler.post(new ShowInterstitialTask(this, placementId, listener, context));
	}

	/**
	 * Returns null until a load has been requested for the placement.
	 */
	public InterstitialAdItem getInterstitialAdItem(String placementId) {
		return interstitialAdItemHashMap.get(placementId);
	}

}
