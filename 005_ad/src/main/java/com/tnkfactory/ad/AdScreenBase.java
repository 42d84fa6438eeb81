package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

abstract class AdScreenBase {
	protected AdApiClient adSession = null;
	
	protected AdRequestInfo eventHandler = null;

	protected Activity activity = null;

	AdScreenBase(AdApiClient adSession, AdRequestInfo eventHandler) {
		this.adSession = adSession;
		
		this.eventHandler = eventHandler;
	}
	
	// Returns {dialog width, dialog height, display width, display height}.
	protected static int[] getScreenSizes(Context context, boolean expand) {
		boolean portrait;
		int W, H;
		
		Display disp = ((WindowManager) context
			.getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		disp.getMetrics(displayMetrics);
		int width = disp.getWidth();
		int height = disp.getHeight();
		W = width;
		H = height;

		portrait = W < H;
		if (portrait) {
			W = (int) (W * 1.0);
			if (expand) {
				H = (int) (W * 1.3);
			} else {
				H = (int) (W * 1.0);
			}
		} else {
			H = (int) (H * 0.92);
			W = (int) (H * 1.1);
		}
		return new int[] {W, H, width, height};
	}
}
