/*
 * Click handler for the end card's replay button; it starts the video again through
 * VideoCardLayout.playVideo.
 */
package com.tnkfactory.ad;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final VideoCardLayout owner;
    
    PlayClickListener(VideoCardLayout owner) {
        this.owner = owner;
    }
    
    public void onClick(View v) {
        owner.playVideo();
    }
}
