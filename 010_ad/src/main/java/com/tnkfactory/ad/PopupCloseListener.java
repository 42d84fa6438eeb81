/*
 * Close-button handler for an interstitial popup: removes the popup from its parent, then calls
 * onClose(0) on the popup's listener if there is one.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class PopupCloseListener implements OnClickListener 
{
	final InterstitialLayout popup;
	
	PopupCloseListener(InterstitialLayout popup) {
		this.popup = popup;
	}
	
	public final void onClick(View v) 
	{
		popup.removeFromParent(true);
		if ( popup.listener != null ) 
			popup.listener.onClose( 0 );
	}
}
