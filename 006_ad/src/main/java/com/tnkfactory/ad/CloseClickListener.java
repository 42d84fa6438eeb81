/*
 * Click listener that closes the owning detail view by removing it from its parent, whichever view
 * was clicked.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class CloseClickListener implements OnClickListener {
    final AdDetailView owner;
    CloseClickListener(AdDetailView outer) {
        this.owner = outer;
    }

    @Override
    public final void onClick(View v) {
    	this.owner.removeFromParent();
    }
}
