package com.tnkfactory.ad;

import android.content.Context;
import android.view.ViewGroup;

public final class AdLayoutView extends AdBaseInterstitialView {
	
	private AdLayoutView(Context context, int container, int imageLayout, int wantedHeight) {
		super(context, container, imageLayout, wantedHeight);
	}

	public static AdLayoutView create(Context ctx, int container, int imageLayout, int wantedHeight) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		AdLayoutView layoutTemplate = new AdLayoutView(ctx, container, imageLayout, wantedHeight);
		layoutTemplate.setLayoutParams(layoutParams);
		// A click listener makes the view clickable, so touches stop here instead of reaching
		// views beneath it.
		layoutTemplate.setOnClickListener(new PopupNoOpClickListener());
		
		// Every instance gets the same id, 99.
		layoutTemplate.setId(99);
		
		layoutTemplate.addLogoButton(imageLayout, container);

		return layoutTemplate;
	}


}
