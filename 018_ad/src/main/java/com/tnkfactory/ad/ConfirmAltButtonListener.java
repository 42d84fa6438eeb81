/*
 * Click handler that sets the popup's closeType to 2 before removing the popup from its parent
 * view.
 */
package com.tnkfactory.ad;

import android.view.View;

class ConfirmAltButtonListener implements View.OnClickListener {
    final CpcPopupView popup;
    ConfirmAltButtonListener(CpcPopupView popup) {
        this.popup = popup;
    }
    public void onClick(View v) {
        popup.closeType = 2;
        popup.removeFromParent(true);
    }
}
