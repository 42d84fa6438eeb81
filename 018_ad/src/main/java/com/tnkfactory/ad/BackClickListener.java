/*
 * Back button handler: records closeType 0 on its dialog, then removes the dialog from its parent.
 */
package com.tnkfactory.ad;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final AdGridDialog owner;
	BackClickListener(AdGridDialog owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.closeType=0;
		owner.removeFromParent(true);
	}
}
