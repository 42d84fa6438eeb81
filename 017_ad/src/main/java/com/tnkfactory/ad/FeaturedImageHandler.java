/*
 * Receives a featured image on the handler's thread, stores it on the detail view and shows it. It
 * hides the image view when loading produced no bitmap.
 */
package com.tnkfactory.ad;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

final class FeaturedImageHandler extends Handler {
	final AdDetailView owner;

	FeaturedImageHandler(AdDetailView view) {
		owner = view;
	}
	
	public final void handleMessage(Message msg) {
		// The detail view is already removed: only release the loaded bitmap.
		if(owner.removed) {
			if(msg.obj != null) ((Bitmap) msg.obj).recycle();
			return;
		}
		// A null bitmap is stored too, replacing any earlier one.
		owner.featureBitmap = (Bitmap) msg.obj;
		ImageView view = owner.getImageView();
		if(view != null) {
			if(owner.featureBitmap != null) {
				view.setImageBitmap(owner.featureBitmap);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
}
