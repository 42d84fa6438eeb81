/*
 * Click listener bound to an OverlayLayout; its onClick body is empty, so clicks have no effect.
 */
package com.tnkfactory.ad.pub;

import android.view.View;

final class OverlayLayoutClickListener implements View.OnClickListener {
	final OverlayLayout owner;

	OverlayLayoutClickListener(OverlayLayout layout) {
		this.owner = layout;
	}

	@Override
	public void onClick(View view) {
	}
}
