package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tnkfactory.ad.TnkAdListener;

/** The interstitial API (prepare, show, has) over the reward service and options. */
public abstract class InterstitialBase {
	/** What the loader last showed. */
	static class AdState {
		long lastAppId = 0;
	}

	protected final Context context;
	protected final RewardService adService;
	protected final AdOptions options;
	protected final AdState adState = new AdState();
	/** The activity that showAd was called on while its ad was still loading. */
	protected Activity currentActivity = null;

	InterstitialBase(Context context, RewardService adService, AdOptions options) {
		this.context = context;
		this.adService = adService;
		this.options = options;
	}

	public abstract void prepareAd(Activity activity, String unitId, View tnkLogo, View closeBtn, TnkAdListener listener);

	public abstract void showAd(Activity activity, String unitId, TnkAdListener listener, long timeout);

	public abstract boolean hasAd(String unitId);

	public abstract boolean hasAnyAd();
}
