/*
 * A tabbed ad wall view: the static inflate and the package-private constructor both just pass the
 * activity, title, layout and list types on to RwdAdWallLayout.
 */
package com.tnkfactory.ad;

import android.app.Activity;

import com.tnkfactory.ad.reward.RwdAdWallLayout;

public class AdListTabView extends RwdAdWallLayout {

	public static AdListTabView inflate(Activity activity, String title, TnkLayout layout, AdListType[] adListTypes) {
		return new AdListTabView( activity, title, layout, adListTypes );
	}

	AdListTabView(Activity context, String title, TnkLayout layout, AdListType[] types) {
		super( context, title, layout, types );
	}

}
