package com.tnkfactory.ad;

import android.view.View;

class CloseClickListener3 implements View.OnClickListener {
	final AdGridDialog owner;
	CloseClickListener3(AdGridDialog owner) {
		this.owner = owner;
	}

	/**
	 * closeType 2 marks a dismissal through the close button.
	 */
	@Override
	public void onClick(View v) {
		owner.closeType=2;
		owner.removeFromParent(true);
	}
}
