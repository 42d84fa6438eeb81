/*
 * Runs when its message arrives: it hides the detail view's progress, shows the ad's error message
 * if there is one, and otherwise either plays the video ad in AdMediaActivity or hands the ad to
 * gotoMarket. After a non-error path it asks the ad list to update.
 */
package com.tnkfactory.ad;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class DetailHandler extends Handler {
	
	final AdListDetailView detailView;
	
    DetailHandler(AdListDetailView adListDetailView) {
		this.detailView = adListDetailView;
	}

	@Override
    public void handleMessage(Message msg) {        
        detailView.hideProgress();
        
        // On an error the method returns early, so neither the ad action nor the list update
        // happens.
        String error = detailView.adItem.getErrorMessage();
        if (error != null) {
            AdUtils.showMessage(detailView.context, error);
            return;
        }
        
        // 3: video
        if (detailView.adItem.getActionType() == 3) {
            try {
                // The completion listener is registered on AdMediaActivity before the activity is
                // started, so it is in place when playback ends.
                AdMediaActivity.setVideoListener(new MediaCompletionListener(detailView));
                
                Intent intent = new Intent(detailView.context, AdMediaActivity.class);
                // The ad is converted by VideoAdManager into the form AdMediaActivity reads from
                // the extra_app_dto extra.
                intent.putExtra("extra_app_dto", VideoAdManager.toAppDTO(detailView.adItem));
                detailView.context.startActivity(intent); 
            } catch (Exception e) {
                Logger.e("failed to start video.");
            }
            // The detail view is closed whether or not the video activity started.
            detailView.removeFromParent();
        } else {
            // For non-video ads the view stays open and is passed to gotoMarket along with the
            // context.
            detailView.adItem.gotoMarket(detailView.context, detailView);
        }
        detailView.adListView.updateAdList();
    }
}
