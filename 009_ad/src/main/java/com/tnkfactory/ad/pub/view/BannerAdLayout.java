/*
 * Builds a banner ad view sized by the response's view width and height; format 4 responses are
 * shown with animation.
 */
package com.tnkfactory.ad.pub.view;

import android.content.Context;

import com.tnkfactory.ad.pub.AdResponse;

public class BannerAdLayout extends AdLayout {

	public static BannerAdLayout create(Context context, AdResponse ad) {
		try {
			System.currentTimeMillis();
			BannerAdLayout view = new BannerAdLayout(context, ad);
			if(ad.format == 4){
				view.showWithAnimation();
			}
			return view;
		} catch (Exception err) {
			err.printStackTrace();
			// Callers must handle null, because any exception during creation is printed and
			// swallowed here.
			return null;
		}
	}

	public BannerAdLayout(Context context, AdResponse ad) {
		super(context, ad.viewWidth, ad.viewHeight, ad, false);
		
	}
		
	@Override
	public void stopAnimations(int animationType, boolean autoFinish) {}
}
