/*
 * Abstract RelativeLayout for ad views that can return a parent view and detach themselves.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class AdViewBase extends RelativeLayout {
	public abstract AdViewBase parentLayout();
	
	public abstract void removeFromParent();
	
	public AdViewBase(Context context) {
		super(context);
	}
	
}
