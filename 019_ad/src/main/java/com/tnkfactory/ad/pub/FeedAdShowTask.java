/*
 * Runs on the FeedAdView after a load. It copies the controller's width and height into the
 * response and rejects a height below minHeight. Otherwise it builds a BannerAdLayout of that size
 * centered in the view, reporting FAIL_AD_FRAME if creation fails or the layout is not ready.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.AdError;

/**
 * Task for Drawing Feed Banner
 * 
 */
final class FeedAdShowTask implements Runnable {
	final FeedAdController controller;
	
	FeedAdShowTask(FeedAdController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void run() {
		
		this.controller.adView.getWidth();
		this.controller.adView.getHeight();
		
		Context context = this.controller.adView.getContext();
		AdResponse response = this.controller.adData;
		
		// Ad Size: width * height
		response.showCount =  (int) this.controller.width;
		response.clickCount = (int) this.controller.height;
		
		
		// Check size lower limit
		if (this.controller.height < this.controller.minHeight) {        
			this.controller.notifyError(this.controller.adView, AdError.FAIL_BANNER_HEIGHT_100DP);
			return;
		} else {
			BannerAdLayout adLayout = null;
			adLayout = BannerAdLayout.create(context, response);
			if (adLayout != null && adLayout.ready) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) this.controller.width, (int) this.controller.height);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				adLayout.setLayoutParams(params);
			} else {
				this.controller.notifyError(this.controller.adView, AdError.FAIL_AD_FRAME);
				adLayout = null;
			}
			
			if (adLayout != null) {
				this.controller.adView.addView(adLayout);
			}
		}
		
	}
}
