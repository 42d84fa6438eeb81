/*
 * An ImageView that carries the BannerAdItem it shows, fills its RelativeLayout parent while
 * centred horizontally, and recycles its bitmap when it is detached from the window.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class BannerImageView extends ImageView {

	public BannerImageView(Context context, BannerAdItem adItem) {
		super(context);
		this.adItem = adItem;
		this.setupLayout();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseBitmap();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}

	/**
	 * Assumes any drawable set is a BitmapDrawable. Once recycled, the bitmap cannot be drawn
	 * again, and clearing the callback means the drawable no longer refers to this view.
	 */
	private void releaseBitmap() {
		this.clearAnimation();
		if (this.getDrawable() != null) {
			BitmapDrawable bd = (BitmapDrawable) this.getDrawable();
			Bitmap bitmap = bd.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			bd.setCallback(null);
		}
	}

	public BannerAdItem getAdItem() {
		return this.adItem;
	}

	private void setupLayout() {
		this.setId(1703271923);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.setLayoutParams(params);
	}

	private BannerAdItem adItem = null;

}
