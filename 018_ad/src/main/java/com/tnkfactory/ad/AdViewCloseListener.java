/*
 * Close button handler: records closeType 2 on its dialog, then removes the dialog from its
 * parent.
 */
package com.tnkfactory.ad;

import android.view.View;

class AdViewCloseListener implements View.OnClickListener {
	final AdGridDialog owner;
	AdViewCloseListener(AdGridDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.closeType=2;
		owner.removeFromParent(true);
	}
}
