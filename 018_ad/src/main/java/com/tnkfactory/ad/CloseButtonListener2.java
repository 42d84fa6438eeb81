package com.tnkfactory.ad;

import android.view.View;

/**
 * End-card close button. It closes directly, without the handleClose checks.
 */
class CloseButtonListener2 implements View.OnClickListener {
    final VideoCardLayout owner;
    
    CloseButtonListener2(VideoCardLayout owner) {
        this.owner = owner;
    }
    
    public void onClick(View v) {
        owner.close();
    }
}
