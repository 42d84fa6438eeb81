/*
 * Chooses between opening an already-joined app and starting a join. The app is launched only when
 * its package is installed and a join record exists for its appId; otherwise the item's action
 * text, if any, is toasted and the owner starts the join.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

final class LaunchAppClickListener implements OnClickListener {
    final AdDetailView owner;
    private Context context = null;

    public LaunchAppClickListener(AdDetailView owner, Context context) {
        this.owner = owner;
        this.context = null;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        String launchUrl = AdPreferences.getJoinRecord(this.context, owner.adItem.getAppId());
        boolean installed = AdUtils.isPackageInstalled(this.context, owner.adItem.getAppPackage());

        if (installed && launchUrl != null) {
            try {
                PackageManager pm = this.context.getPackageManager();
                Intent i = pm.getLaunchIntentForPackage(owner.adItem.getAppPackage());
                this.context.startActivity(i);
                // The detail view closes only after startActivity returns without throwing.
                this.owner.removeFromParent();
            } catch (Exception e) {
                Logger.e("app launch error : " + e.toString());
                Toast.makeText(this.context, AdStrings.getInstance().launchErrorMessage, Toast.LENGTH_LONG).show();
            }
        } else {
            String toast = owner.adItem.getActionText(this.context);
            if (toast != null) {
                Toast.makeText(this.context, toast, Toast.LENGTH_LONG).show();
            }
            this.owner.startJoin();
        }
    }
}
