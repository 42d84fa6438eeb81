package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

/**
 * Base of 003's ad services (VideoAdService): the app context, AdCore's
 * client and request info, the activity an ad shows on, and the app id of the ad last fetched.
 */
abstract class AdBase {

	/** What the service last fetched or showed. */
	static final class State {
		long lastRequestTime = 0;
		long currentAppId = 0;
	}

	protected final Context context;
	protected final AdServiceClient serviceClient;
	protected final AdRequest config;
	protected Activity activity = null;
	protected final State state = new State();

	AdBase(Context context, AdServiceClient serviceClient, AdRequest config) {
		this.context = context;
		this.serviceClient = serviceClient;
		this.config = config;
	}
}
