/*
 * Empty click handler; registering it only makes the banner overlay absorb taps.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class BannerEmptyClickListener implements OnClickListener {

	BannerEmptyClickListener() {}

	public final void onClick(View view) {
	}

}
