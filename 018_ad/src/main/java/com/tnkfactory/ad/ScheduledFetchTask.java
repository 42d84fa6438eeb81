/*
 * Delayed step posted by VideoAdLoader: it takes the pending request for one placement and hands
 * it to the loader's single-thread executor as a VideoFetchTask.
 */
package com.tnkfactory.ad;

import android.content.Context;

class ScheduledFetchTask implements Runnable {

    final VideoAdLoader owner;
    
    private Context context = null;
    private String placement = null;
    
    public ScheduledFetchTask(VideoAdLoader owner, Context context, String placement) {
        this.owner = owner;
        this.context = context;
        this.placement = placement;
    }
    
    public void run() {
        // After shutdown no fetch is started, and the pending request is left in place.
        if( owner. requestManager.isShutdown() ) {
            Logger.d("VideoAd : request manager has shutdown.. cancel request submit.");
            return;
        }
        
        // Taking the request out of pending is what starts the fetch; a null result, when the
        // request was already removed, skips it.
        VideoAdRequest request = (VideoAdRequest) owner. requestManager.removePending(this.placement);
        if( request != null )
            owner.executor.submit( new VideoFetchTask( owner, context, request ) );
    }
}
