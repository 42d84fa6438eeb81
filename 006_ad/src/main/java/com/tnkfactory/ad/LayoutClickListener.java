/*
 * First click on the logo: rebuilds its layout params and passes later clicks to
 * LinkClickListener.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

final class LayoutClickListener implements OnClickListener {

	final AdBaseLayout owner;

	LayoutClickListener(AdBaseLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// 왼쪽 여백을 없애 로고 전체를 보이고, 다음 클릭부터는 링크를 연다.
		if (owner.logoButton != null) {
	        // The params are built new rather than edited, so the negative left margin from
	        // addLogoButton is dropped while the current size and corner rules are kept.
	        RelativeLayout.LayoutParams logoButtonParams = new RelativeLayout.LayoutParams(owner.logoButton.getWidth(), owner.logoButton.getHeight());
	        logoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        logoButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			owner.logoButton.setLayoutParams(logoButtonParams);
			owner.logoButton.setOnClickListener(new LinkClickListener(owner));
		}
	}
}
