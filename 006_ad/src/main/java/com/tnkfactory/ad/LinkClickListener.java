/*
 * Later logo clicks open the LOGO_LINK address with the API config domain appended.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class LinkClickListener implements OnClickListener {

	final AdBaseLayout owner;

	LinkClickListener(AdBaseLayout owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		String domain = AdManager.getInstance(owner.getContext()).getApi().config.domain;
		AdUtils.openUrl(owner.getContext(), UrlConfig.getUrl(UrlConfig.LOGO_LINK) + domain, false);
	}
}
