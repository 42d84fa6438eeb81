/*
 * Handles the end of a join request on the handler's thread: hides progress, then on no error
 * records the join time and closes the detail view, or toasts the error and leaves it open.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class JoinCompleteHandler extends Handler {
    final AdDetailView owner;
    JoinCompleteHandler(AdDetailView outer) {
        this.owner = outer;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.owner.hideProgress();
        String errorString = this.owner.adItem.getErrorMessage();
        if (errorString == null) {
            Context context = this.owner.context;
            long appId = this.owner.adItem.getAppId();
            SharedPreferences.Editor editor = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).edit();
            // The timestamp is stored per appId in private preferences and committed synchronously
            // before the view closes.
            editor.putLong("tnk_v2_atnd_" + appId, System.currentTimeMillis());
            editor.commit();
            this.owner.removeFromParent();
            AdPreferences.notifyJoinCompleted(owner.context);
        } else {
            Toast.makeText(this.owner.context, errorString, Toast.LENGTH_LONG).show();
        }
    }
}
