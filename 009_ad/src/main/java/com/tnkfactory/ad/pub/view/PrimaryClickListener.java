package com.tnkfactory.ad.pub.view;

import android.view.View;

import com.tnkfactory.ad.pub.AdContainerLayout;

/**
 * Handles clicks on the primary view by delegating them to the ad container.
 */
public class PrimaryClickListener implements View.OnClickListener {

	public final AdContainerLayout layout;

	public PrimaryClickListener(AdContainerLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// The static handler gets both the container and the clicked view, so this listener keeps
		// no state.
		AdContainerLayout.dispatchTagEvent(layout, v);
	}
}
