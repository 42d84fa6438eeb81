/*
 * Handles the click on the confirm button and image of an ad detail view. It launches the ad's app
 * when that app is installed and a join record exists for it. Otherwise it optionally toasts a
 * fallback text, shows progress and starts a ViewRefreshTask on the detail view.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

final class ActionClickListener implements OnClickListener {
    /**
     * Context used for preferences, package checks, launching and toasts.
     */
    private Context context = null;
    /**
     * Text toasted before a refresh starts; AdListDetailView passes the ad's action description
     * here, and null suppresses the toast.
     */
    private String fallbackText = null; 
    
    final AdListDetailView detailView;
    
    public ActionClickListener(AdListDetailView detailView, Context context, String fallbackText) {
    	this.detailView = detailView;
        this.context = context;
        this.fallbackText = fallbackText;
    }
    
    public void onClick(View view) {    
        // The join record is looked up by the ad's app id, while installation is checked by its
        // package name.
        String installRecord = AdPreferences.getJoinRecord(context, detailView.adItem.getAppId());
    	// Launching needs both conditions; an installed app without a join record takes the
    	// refresh path instead, which matches the label choice in AdListDetailView.bindAdItem.
    	if (Utils.isPackageInstalled(context, detailView.adItem.getAppPackage()) && installRecord != null) {
    		// 이미 설치된 앱 실행
            try {
                android.content.pm.PackageManager pm = context.getPackageManager();
                Intent launchApp = pm.getLaunchIntentForPackage(detailView.adItem.getAppPackage());
                context.startActivity(launchApp);
                
                // The detail view is closed only after a successful launch; on failure it stays
                // open under the error toast.
                detailView.removeFromParent();
            } catch (Exception e) {
                Logger.e("app launch error : " + e.toString());
                Toast.makeText(context, AdConfig.getInstance().appLaunchErrorText, Toast.LENGTH_LONG).show();
            }
        } else {
        	if (fallbackText != null) {
        	    Toast.makeText(context, fallbackText, Toast.LENGTH_LONG).show(); 
        	}
            // Progress is shown before the refresh task starts, and DetailHandler hides it again
            // when its message is handled.
            detailView.showProgress(detailView.context);
            new ViewRefreshTask(detailView).start();
        }
    }
}
