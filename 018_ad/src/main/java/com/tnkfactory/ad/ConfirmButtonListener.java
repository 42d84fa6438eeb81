/*
 * Click handler that sets the popup's closeType to 2, then removes the popup from its parent.
 */
package com.tnkfactory.ad;

import android.view.View;

class ConfirmButtonListener implements View.OnClickListener {
    final CpcPopupView popup;
    ConfirmButtonListener(CpcPopupView popup) {
        this.popup = popup;
    }
    public void onClick(View v) {
        popup.closeType = 2;
        popup.removeFromParent(true);
    }
}
