/*
 * Handles a click in the ad detail view. If the ad's app is both installed and recorded by
 * AppInstallHelper, it launches the app and closes the detail view. Otherwise it shows the item's
 * action text and hands off to AdDetailView.onActionDone.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

final class AppLaunchClickListener implements OnClickListener {
	final AdDetailView owner;
	private Context context = null;
	
	public AppLaunchClickListener(AdDetailView view, Context context) {
		owner = view;
		this.context = context;
	}

	public final void onClick(View v) {
		String tmp = AppInstallHelper.findInstalledId(context, owner.item.getAppId());
				
		// check installed pkg.
		if(!ViewUtil.isPackageInstalled(context, owner.item.getAppPackage()) || tmp == null) {
			String actionText = owner.item.getActionText(context);
			if(actionText != null) {
				Toast.makeText(context, actionText, Toast.LENGTH_LONG).show();
			}
			AdDetailView.onActionDone(owner);
		} else {
			try {
				PackageManager pm = context.getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(owner.item.getAppPackage());
				context.startActivity(intent);
				owner.removeFromParent();
			} catch (Exception e) {
				Logger.e("app launch error : " + e.toString());
				Toast.makeText(context, StringResources.getInstance().launchErrorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}
}
