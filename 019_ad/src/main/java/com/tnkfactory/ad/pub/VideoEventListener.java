/*
 * Both play and pause of a video toggle the layout view whose content name is the video view's
 * tag; a null tag is ignored.
 */
package com.tnkfactory.ad.pub;

import android.view.View;

final class VideoEventListener implements VideoAdView.VideoActionListener {
	final AdContainerLayout layout;
	VideoEventListener(AdContainerLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onPlay(View v) {
		String name = (String)v.getTag();
		if (name != null) {
			this.layout.toggleView(name);
		}
	}
	
	@Override
	public final void onPause(View v) {
		String name = (String)v.getTag();
		if (name != null) {
			this.layout.toggleView(name);
		}
	}


}
