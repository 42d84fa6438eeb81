/*
 * Builds a banner ad layout from a response, passing the response's showCount and clickCount to
 * the layout as its size.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;

final class BannerAdLayout extends AdLayout {
	
	/**
	 * Returns null if construction or show2 throws; show2 runs only when adMode is 4.
	 */
	public static BannerAdLayout create(Context context, AdResponse adPage) {
		
		BannerAdLayout view = null;
		try {	
			System.currentTimeMillis();
			view = new BannerAdLayout(context, adPage);
			if (adPage.adMode == 4) {
				view.show2();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}
		
		return view;
	}	

	private BannerAdLayout(Context context, AdResponse adPage) {
		super(context, adPage.showCount, adPage.clickCount, adPage, false);
	}
	
	/**
	 * Banners override this with an empty body, so calls do nothing.
	 */
	@Override
	public final void clearAnimations(int adItemNo, boolean isForce) {
	}
	
}
