/*
 * Click handler for the banner's close button: it records close reason 0, then removes the banner
 * from its parent.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class BannerCloseClickListener implements OnClickListener {

	final AdBannerView banner;

	BannerCloseClickListener(AdBannerView banner) {
		this.banner = banner;
	}

	public final void onClick(View view) {
		banner.closeReason = 0;
		banner.removeFromParent(true);
	}

}
