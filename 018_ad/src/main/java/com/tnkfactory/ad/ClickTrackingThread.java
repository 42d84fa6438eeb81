/*
 * Requests the promotion URL on this background thread, and only after that call returns sends
 * message 0, so the handler's onLinkResult reads a finished result.
 */
package com.tnkfactory.ad;

import android.os.Handler;

class ClickTrackingThread extends Thread {
	final BaseAdView owner;
	final Handler handler;
	
	ClickTrackingThread(BaseAdView owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		owner.adItem.requestPromotionUrl(owner.context);
    	this.handler.sendEmptyMessage(0);
	}
	
}
