/*
 * Click listener for the cancel button that closes the detail view through removeFromParent.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class DetailCloseListener implements OnClickListener {
	
	final AdListDetailView detailView;
	
	DetailCloseListener(AdListDetailView adListDetailView) {
		this.detailView = adListDetailView;
	}

	public void onClick(View v) {
	    detailView.removeFromParent();
	}
}
