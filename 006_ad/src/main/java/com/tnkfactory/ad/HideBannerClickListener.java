/*
 * Click listener that runs the detail view's action, then hides the clicked view so it cannot be
 * tapped again.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class HideBannerClickListener implements OnClickListener {
    final AdDetailView owner;
    HideBannerClickListener(AdDetailView outer) {
        this.owner = outer;
    }

    @Override
    public final void onClick(View v) {
        this.owner.performAction();
        v.setVisibility(View.GONE);
    }
}
