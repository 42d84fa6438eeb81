/*
 * Finishes a join after JoinThread. It hides progress, then on success closes the detail view and
 * notifies AppInstallHelper; on failure it toasts the item's error message.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class JoinResultHandler extends Handler {
	final AdDetailView owner;

	JoinResultHandler(AdDetailView view) {
		owner = view;
	}
	
    public final void handleMessage(Message msg) {
    	owner.hideProgress();
    	String errorMsg = owner.item.getErrorMessage();
    	// A null error message marks success.
    	if(errorMsg == null) {
    		owner.removeFromParent();
    		AppInstallHelper.notifyJoined(owner.context);
    	} else {
    		Toast.makeText(owner.context, errorMsg, Toast.LENGTH_LONG).show();
    	}
    }
}
