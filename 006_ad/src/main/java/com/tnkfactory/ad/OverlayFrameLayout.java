/*
 * Shows a view in its own application window. showView adds this frame to the WindowManager as a
 * translucent full-screen window with low-profile system bars, then places the view inside it;
 * hideView removes the window again. hideView must follow a successful showView, because removing
 * a window that was never added fails.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

final class OverlayFrameLayout extends FrameLayout {

	final InterstitialAdView owner;
	
	private WindowManager windowManager = null;
	
	public OverlayFrameLayout(InterstitialAdView owner, Context context) {
		super(context);
		this.owner = owner;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	public final void showView(View view) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, 
				WindowManager.LayoutParams.FILL_PARENT);
		
		lp.format = PixelFormat.TRANSLUCENT;
		lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
			WindowManager.LayoutParams.FLAG_FULLSCREEN | 
			WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		lp.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		
		// The frame is attached as a window before the view becomes its child. hideView removes
		// only the window and leaves the child inside the frame.
		windowManager.addView(this, lp);
		addView(view);
	}
	
	public final void hideView() {
		windowManager.removeView(this);
	}

}
