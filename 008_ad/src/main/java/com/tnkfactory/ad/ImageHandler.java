/*
 * Applies the feature image result to the detail view's image on the handler's thread. It shows
 * featureBitmap when present and hides the image view when the bitmap is null, including after
 * removeFromParent has cleared it.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

final class ImageHandler extends Handler {
	
	final AdListDetailView detailView;
	
	ImageHandler(AdListDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
    public void handleMessage(Message msg) {
        ImageView imageView = detailView.getImageView();
        if (imageView != null) { 
            if (detailView.featureBitmap != null) {
                imageView.setImageBitmap(detailView.featureBitmap);
            } else { 
                imageView.setVisibility(View.GONE);
            }
        } 
    }

}
