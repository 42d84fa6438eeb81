/*
 * Reveals the hidden CTA label on the first tap of an ad layout whose item has isAbzEnabled set,
 * using in animation type 2. It then removes itself as the layout's listener and makes the image
 * view clickable again, so later taps reach the image view's own click handling.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 광고 영역 클릭시 CTA 버튼을 보여주는 리스너
 */
class CtaClickListener implements View.OnClickListener {

    /**
     * 매니저
     */
    final BannerAdManager manager;
    /**
     * CTA 버튼
     */
    final TextView ctaView;
    /**
     * 컨테이너
     */
    final RelativeLayout container;
    /**
     * 광고뷰
     */
    final BannerImageView adView;

    CtaClickListener(BannerAdManager manager, TextView ctaView, RelativeLayout container, BannerImageView adView) {
        this.manager = manager;
        this.ctaView = ctaView;
        this.container = container;
        this.adView = adView;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        // The visibility check keeps a second tap from starting the animation again while the
        // label is already shown.
        if (ctaView.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationFactory.createInAnimation(2);
            animation.setAnimationListener(new CtaAnimationListener(this));
            ctaView.setAnimation(animation);

            ctaView.setVisibility(View.VISIBLE);

            container.setOnClickListener(null);
            adView.setClickable(true);
        }
    }
}
