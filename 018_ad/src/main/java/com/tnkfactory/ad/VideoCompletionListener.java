/*
 * Playback completion handler that reports only the first completion to the callback. It then
 * marks the card as completed and shows its end card, so replays end on the end card without a
 * second report.
 */
package com.tnkfactory.ad;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    
    final VideoCardLayout owner;
    
    VideoCompletionListener(VideoCardLayout owner) {
        this.owner = owner;
    }
    
    public void onCompletion(MediaPlayer mp) {
        if( owner.callback != null && ! owner.endCardMode ) 
            owner.callback.onVideoCompleted( owner.item );
        owner.endCardMode = true;
        owner.showEndCard();
    }
}
