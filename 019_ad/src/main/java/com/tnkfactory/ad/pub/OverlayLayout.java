/*
 * Full-window frame that knows whether it runs on a tablet, can detach itself from the
 * WindowManager, and reports the size its content should take.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tnkfactory.ad.Logger;

public final class OverlayLayout extends FrameLayout {
	boolean isTablet;
	int bottomInset = 0;

	public OverlayLayout(Context context) {
		super(context);
		isTablet = AdEligibility.isTablet(context);
	}

	public final void removeFromWindow() {
		try {
			WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) wm.removeView(this);
		} catch (Exception e) {
			Logger.e("error #2014 : " + e.toString());
		}
	}

	/**
	 * On tablets the short side is capped at half the long side and the other side is 1.9 times
	 * it; e.g. 800x1280 with no inset gives 640x1216.
	 */
	public final int[] getViewSize() {
		int width;
		int height;
		if (isTablet) {
			final int parentWidth = this.getWidth();
			final int parentHeight = this.getHeight() - bottomInset;
			if (parentWidth < parentHeight) {
				width = Math.min(parentHeight / 2, parentWidth);
				height = (int) (width * 1.9);
			} else {
				height = Math.min(parentWidth / 2, parentHeight);
				width = (int) (height * 1.9);
			}
		} else {
			width = this.getWidth();
			height = this.getHeight() - bottomInset;
		}
		return new int[] { width, height };
	}
}
