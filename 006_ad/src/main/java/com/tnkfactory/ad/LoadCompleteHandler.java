/*
 * Ignores the message's contents and finishes an ad load: it hides progress, gives the adapter the
 * view's items and grays the grid so the cell gaps show.
 */
package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

final class LoadCompleteHandler extends Handler {

	final AdWallView view;
	
	LoadCompleteHandler(AdWallView view) {
		this.view = view;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		view.hideProgress();
		
		view.adapter.setItems(view.items);
		
		GridView grid = view.playShowAnimation();
		grid.setBackgroundColor(0xFFD0D0D0);
	}

}
