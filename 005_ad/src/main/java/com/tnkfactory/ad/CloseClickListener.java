/*
 * On click, opens the activity's app in the store container using its appDTO and parentView, then
 * finishes the activity.
 */
package com.tnkfactory.ad;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final AdMediaActivity activity;
    
    CloseClickListener(AdMediaActivity activity) {
        this.activity = activity;
    }
        
    public void onClick(View v) {
        AdDialogHelper.openMarketAppInContainer(activity, activity.appDTO, activity.parentView);
        activity.finish();
    }
}
