/*
 * Like the join-complete handler but records no timestamp: hides progress, then closes the detail
 * view and notifies, or toasts the error.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class JoinErrorHandler extends Handler {
    final AdDetailView owner;
    JoinErrorHandler(AdDetailView outer) {
        this.owner = outer;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.hideProgress();
        String errorString = owner.adItem.getErrorMessage();
        // A null error message counts as success.
        if (errorString == null) {
            this.owner.removeFromParent();
            AdPreferences.notifyJoinCompleted(owner.context);
        } else {
            Toast.makeText(owner.context, errorString, Toast.LENGTH_LONG).show();
        }
    }
}
