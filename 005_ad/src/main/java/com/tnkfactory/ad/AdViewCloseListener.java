/*
 * Close-button handler: it removes the owner view from its parent, then calls the owner's listener
 * with onClose(0) if one is set.
 */
package com.tnkfactory.ad;

import android.view.View;

final class AdViewCloseListener implements View.OnClickListener {
	final AdBaseView owner;
	
	AdViewCloseListener(AdBaseView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		owner.removeFromParent(true);
		if (owner.listener != null)
			owner.listener.onClose(0);
	}
}
