/*
 * No-op click handler; set on a view, it makes that view absorb taps instead of passing them on.
 */
package com.tnkfactory.ad;

import android.view.View;

class PopupEmptyClickListener implements View.OnClickListener {
    final CpcPopupView popup;
    PopupEmptyClickListener(CpcPopupView popup) {
        this.popup = popup;
    }
    public void onClick(View v) {
    }
}
