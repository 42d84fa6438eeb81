/*
 * Base for interstitial ad screens. It holds the PendingAdQueue of requests and a Handler bound to
 * the creating thread's looper, on which timeouts run. It also holds the static counter that
 * PendingAd draws its ids from; subclasses supply showAd.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.os.Handler;

import com.tnkfactory.framework.vo.ValueObject;

public abstract class InterstitialAdBase extends AdScreenBase 
{
	protected PendingAdQueue queue = new PendingAdQueue(this);
	protected Handler handler = new Handler();

	InterstitialAdBase(AdApiClient apiClient, AdRequestInfo params) 
	{
		super(apiClient, params);
	}

	static int nextId  = 0;
	
	protected abstract void showAd(Activity activity, ValueObject response, TnkAdListener listener);
}
