/*
 * Ends a text view's animation by clearing it and setting the view selected; a marquee-ellipsized
 * TextView scrolls only while selected. Start and repeat events are ignored.
 */
package com.tnkfactory.ad.pub.view;

import android.view.animation.Animation;
import android.widget.TextView;

public class TextAnimationListener implements Animation.AnimationListener {
    public final TextView textView;

    public TextAnimationListener(BannerAdController controller, TextView view) {
        this.textView = view;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.textView.clearAnimation();
        this.textView.setSelected(true);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
