/*
 * Bridges the Install Referrer client to the SDK callback, and keeps the client, context and
 * callback for ReferrerRunnable. An OK setup runs the referrer read on a new thread rather than
 * inside this callback. SERVICE_UNAVAILABLE reports 1, FEATURE_NOT_SUPPORTED reports 2, other
 * setup codes report nothing, and a disconnect reports -1.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

class ReferrerStateListener implements InstallReferrerStateListener {

	final InstallReferrerClient client;
	final InstallReferrerHelper.ReferrerCallback callback;
	final Context context;
	
	ReferrerStateListener(InstallReferrerClient client, Context context, InstallReferrerHelper.ReferrerCallback callback) {
		this.client = client;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onInstallReferrerSetupFinished(int responseCode) {
		switch (responseCode) {
		  case InstallReferrerClient.InstallReferrerResponse.OK:
			  new Thread(new ReferrerRunnable(this)).start();
			  break;
		  case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
			  callback.onResult(1);
			  break;
		  case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
			  callback.onResult(2);
			  break;
		}
	}
	@Override
	public void onInstallReferrerServiceDisconnected() {
		// The API was unable to successfully connect to the service
		callback.onResult(-1);
	}

}
