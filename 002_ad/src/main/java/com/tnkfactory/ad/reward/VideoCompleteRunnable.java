/*
 * Posted on video end; rebuilds the owner's youtubeId player in the saved container in completed
 * mode, without auto-start.
 */
package com.tnkfactory.ad.reward;

class VideoCompleteRunnable implements Runnable {

    final VideoCompleteListener listener;

    VideoCompleteRunnable(final VideoCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.setupYoutubeView(listener.group, true);
    }

}
