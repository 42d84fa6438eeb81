/*
 * A full-screen translucent window that is laid over an Activity through the WindowManager to host
 * an ad. show builds the window params, makes the overlay catch all clicks and adds it to the
 * window. dismiss removes it again. getViewSize then gives the area to use for content: the whole
 * window minus the status bar height recorded by show, fitted to a bounded aspect on tablets.
 */
package com.tnkfactory.ad.pub.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tnkfactory.ad.Logger;

public class StatusBarOverlay extends FrameLayout {

    public StatusBarOverlay(Context context) {
        super(context);
        isTablet = AdEligibility.isTablet(context);
    }

    /**
     * Returns false without adding anything when the context is not an Activity, the Activity is
     * finishing, or addView throws. The overlay must not already be attached, since adding the
     * same view twice throws.
     */
    public boolean show(boolean showCloseButton) {

        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT);
        lp.type = android.view.WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.TRANSLUCENT;
        // With a close button, the window hides the status bar. Otherwise the status bar stays and
        // its height is read so getViewSize can leave it out. In the close-button case
        // statusBarHeight keeps whatever value it had before.
        if (showCloseButton) {
            lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        } else {
            lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

            Resources res = getContext().getResources();
            int resId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = res.getDimensionPixelSize(resId);
            }
        }

        setFitsSystemWindows(true);
        setBackgroundColor(0xa0000000);
        // An empty click listener makes the overlay clickable, so taps on the backdrop are
        // consumed here and do not reach the Activity's views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (!activity.isFinishing()) {
                WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    try {
                        windowManager.addView(this, lp);
                        return true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    /**
     * Removal failures, such as the view not being attached, are logged and not thrown.
     */
    public void dismiss() {
        try {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                windowManager.removeView(this);
            }
        } catch (Exception e) {
            Logger.e("error #2014 : " + e.toString());
        }
    }

    // view width, height
    public int[] getViewSize() {
        if (isTablet) {

            int[] sz = new int[2];
            int fw = this.getWidth();
            int fh = this.getHeight() - statusBarHeight;
            if (fw < fh) {
                fw = Math.min(fh / 2, fw);
                fh = (int) (fw * 1.9);
                sz[0] = fw;
                sz[1] = fh;
            } else {
                fh = Math.min(fw / 2, fh);
                fw = (int) (fh * 1.9);
                sz[0] = fw;
                sz[1] = fh;
            }
            return sz;

        } else {
            return new int[] {this.getWidth(), this.getHeight() - statusBarHeight};
        }
    }

    public boolean isTablet;
    public int statusBarHeight = 0;
}
