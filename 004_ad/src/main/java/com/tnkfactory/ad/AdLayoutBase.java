package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Base of 004's interstitial layouts: the overlay view of 005 (show, animated removal, listener,
 * click) with a child lookup by id and the ad image in view 2, which is released when the layout
 * leaves the window. A click on the ad runs the subclass's onDismissed.
 */
abstract class AdLayoutBase extends AdBaseView {

	AdLayoutBase(Context context) {
		super(context);
	}

	protected View getChildView(int id) {
		return findViewById(id);
	}

	public void setAdImage(Bitmap bitmap) {
		ImageView imageView = (ImageView) getChildView(2);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	protected void recycleImages() {
		ImageView imageView = (ImageView) getChildView(2);
		if (imageView != null) {
			imageView.setImageBitmap(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		recycleImages();
	}
}
