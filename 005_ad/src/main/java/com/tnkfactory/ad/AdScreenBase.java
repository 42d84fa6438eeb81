/*
 * Holds the API client and request info shared by ad screens, and sizes an ad dialog from the
 * default display's current width and height. getScreenSizes is static, so it can be called before
 * any screen object exists. It returns the dialog size together with the raw display size.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

abstract class AdScreenBase {
	protected AdApiClient adSession = null;
	
	protected AdRequestInfo requestInfo = null;

	protected Activity activity = null;

	/**
	 * The activity field is not set here and stays null after construction.
	 */
	AdScreenBase(AdApiClient adSession, AdRequestInfo requestInfo) {
		this.adSession = adSession;
		
		this.requestInfo = requestInfo;
	}
	
	// Returns {dialog width, dialog height, display width, display height}.
	protected static int[] getScreenSizes(Context context, boolean expand) {
		boolean portrait;
		int dialogWidth, dialogHeight;
		
		Display disp = ((WindowManager) context
			.getSystemService(Context.WINDOW_SERVICE))
			.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		disp.getMetrics(displayMetrics);
		int width = disp.getWidth();
		int height = disp.getHeight();
		dialogWidth = width;
		dialogHeight = height;

		// A square display counts as landscape. Portrait sizing uses the full width, and expand
		// makes the dialog 30% taller than wide. For 720x1280, expand gives 720x936 and no expand
		// gives 720x720.
		portrait = dialogWidth < dialogHeight;
		if (portrait) {
			dialogWidth = (int) (dialogWidth * 1.0);
			if (expand) {
				dialogHeight = (int) (dialogWidth * 1.3);
			} else {
				dialogHeight = (int) (dialogWidth * 1.0);
			}
		} else {
			// Landscape sizing scales off height, and the int casts truncate. For 1280x720, the
			// height becomes 662 (from 662.4) and the width becomes 728 (from 728.2).
			dialogHeight = (int) (dialogHeight * 0.92);
			dialogWidth = (int) (dialogHeight * 1.1);
		}
		return new int[] {dialogWidth, dialogHeight, width, height};
	}
}
