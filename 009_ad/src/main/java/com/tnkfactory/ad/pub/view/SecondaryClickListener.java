package com.tnkfactory.ad.pub.view;

import android.view.View;

import com.tnkfactory.ad.pub.AdContainerLayout;

/**
 * Handles clicks on secondary views by delegating them to the ad container.
 */
public class SecondaryClickListener implements View.OnClickListener {

	public final AdContainerLayout layout;

	public SecondaryClickListener(AdContainerLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// The static handler gets both the container and the clicked view, so this listener keeps
		// no state.
		AdContainerLayout.onTagClicked(layout, v);
	}
}
