/*
 * Delivers the click-tracking completion to the view: every message calls onLinkResult on the
 * owner, held weakly so a collected view is skipped.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AdActionHandler extends Handler {

	private final WeakReference ownerRef;
	
	public AdActionHandler(BaseAdView owner) {
		ownerRef = new WeakReference(owner);
	}
	
    @Override
    public void handleMessage(Message msg) {
    	BaseAdView owner = (BaseAdView)ownerRef.get();
    	if (owner != null) {
    		owner.onLinkResult();
    	}
    }
	
}
