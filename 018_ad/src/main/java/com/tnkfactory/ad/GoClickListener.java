/*
 * Click handler that forwards a tap to its VideoCardLayout's onGo, which calls the callback's
 * onGoClick when a callback is set.
 */
package com.tnkfactory.ad;

import android.view.View;

class GoClickListener implements View.OnClickListener {
    final VideoCardLayout owner;
    
    GoClickListener(VideoCardLayout owner) {
        this.owner = owner;
    }
    
    public void onClick(View v) {
        owner.onGo();
    }
}
