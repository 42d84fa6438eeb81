/*
 * Click handler for the video player's close button; it sends the tap to
 * VideoCardLayout.handleClose, the same path the back key takes.
 */
package com.tnkfactory.ad;

import android.view.View;

class PlayerCloseClickListener implements View.OnClickListener {
    final VideoCardLayout owner;
    
    PlayerCloseClickListener(VideoCardLayout owner) {
        this.owner = owner;
    }
    
    public void onClick(View v) {
        owner.handleClose();
    }
}
