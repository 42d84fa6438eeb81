/*
 * Abstract base for ad components: it keeps the reward API and ad options passed to its
 * constructor, and the context argument is accepted but not stored.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;

abstract class AdBase {
	
	protected RewardApi rewardApi = null;
	protected AdOptions options = null;
	protected Activity activity = null;
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param rewardApi
	 */
	AdBase(Context context, RewardApi rewardApi, AdOptions options) {
		this.rewardApi = rewardApi;
		this.options = options;
	}
}
