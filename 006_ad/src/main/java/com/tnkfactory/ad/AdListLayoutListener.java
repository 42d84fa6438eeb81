/*
 * One-shot layout listener that copies the list view's measured width and height into static
 * AdCampaign fields, then unregisters itself.
 */
package com.tnkfactory.ad;

import android.os.Build;
import android.view.ViewTreeObserver;

final class AdListLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{

	final AdListView listView;
	
	AdListLayoutListener(AdListView listView) {
        this.listView = listView;
    }
	
	public final void onGlobalLayout()
	{
		AdCampaign.listWidth = listView.getListView().getWidth();
		AdCampaign.listHeight = listView.getListView().getHeight();
		
		// removeOnGlobalLayoutListener exists only from Jelly Bean on; older versions need the
		// deprecated removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			listView.getListView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		else {
			listView.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
