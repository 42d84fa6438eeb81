package com.tnkfactory.ad.pub.view;

import android.content.Context;

import com.tnkfactory.ad.pub.AdResponse;

public class BannerAdView2 extends AdLayout {

	/**
	 * Returns null instead of throwing if construction or animation fails, so callers must check
	 * for null.
	 */
	public static BannerAdView2 create(Context context, AdResponse ad) {
		try {
			System.currentTimeMillis();
			BannerAdView2 view = new BannerAdView2(context, ad);
			// Only format 4 starts the animation.
			if(ad.format == 4){
				view.showWithAnimation();
			}
			return view;
		} catch (Exception err) {
			err.printStackTrace();
			return null;
		}
	}

	public BannerAdView2(Context context, AdResponse ad) {
		super(context, ad.viewWidth, ad.viewHeight, ad, false);
		
	}
		
	@Override
	public void stopAnimations(int animationType, boolean autoFinish) {}
}
