/*
 * Abstract RelativeLayout for views that can detach themselves and report the layout they sit in;
 * AppDetailCallback calls removeFromParent once it has handled its reply.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class RemovableLayout extends RelativeLayout {

	public RemovableLayout(Context context) {
		super(context);
	}

	public abstract void removeFromParent();

	public abstract RemovableLayout parentLayout();

}
