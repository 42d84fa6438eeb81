/*
 * Handler that, for any message, hides the detail view's progress indicator and then rebuilds its
 * contents through refreshView.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
    final AdDetailView owner;
    RefreshHandler(AdDetailView outer) {
        this.owner = outer;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.hideProgress();
        this.owner.refreshView();
    }
}
