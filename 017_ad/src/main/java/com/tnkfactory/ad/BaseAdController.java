/*
 * Common state for ad controllers: the config and callback from the constructor, plus an activity
 * left null here for subclasses.
 */
package com.tnkfactory.ad;

import android.app.Activity;

abstract class BaseAdController {

	protected AdConfig config = null;
	protected AdCallback callback = null;
	protected Activity activity = null;
	
	BaseAdController(AdConfig config, AdCallback callback) {
		this.config = config;
		this.callback = callback;
	}
	
}
