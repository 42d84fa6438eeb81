/*
 * Click handler that closes its owning VideoCardLayout, which calls the card callback's onClose
 * with 0 when a callback is set.
 */
package com.tnkfactory.ad;

import android.view.View;

class EndCardCloseListener implements View.OnClickListener {
    final VideoCardLayout owner;
    
    EndCardCloseListener(VideoCardLayout owner) {
        this.owner = owner;
    }
    
    public void onClick(View v) {
        owner.close();
    }
}
