package com.tnkfactory.ad;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
	
	final WebOverlayLayout owner;
	
	CloseClickListener2(WebOverlayLayout owner) {
		this.owner = owner;
	}
	
	public void onClick(View view) {
		owner.close();
	}
}
