package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;

/**
 * Base for ad types. It keeps the RewardApi and AdOptions passed at construction.
 */
abstract class AdBase {
	
	protected RewardApi config = null;
	protected AdOptions listener = null;
	protected Activity activity = null;
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param config
	 */
	AdBase(Context context, RewardApi config, AdOptions listener) {
		this.config = config;
		this.listener = listener;
	}
}
