/*
 * Click handler that sets the popup's closeType to 0, then removes the popup from its parent.
 */
package com.tnkfactory.ad;

import android.view.View;

class CloseAltButtonListener implements View.OnClickListener {
    final CpcPopupView popup;
    CloseAltButtonListener(CpcPopupView popup) {
        this.popup = popup;
    }
    public void onClick(View v) {
        popup.closeType = 0;
        popup.removeFromParent(true);
    }
}
