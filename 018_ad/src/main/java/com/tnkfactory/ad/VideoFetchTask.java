/*
 * Background fetch for one video placement, run on VideoAdLoader's executor. On success it saves
 * the item in marshalled form along with its load delay, moves the request to loaded, and calls
 * onLoad. On failure it clears the current app id. With repeat set, it re-queues the request and
 * retries after five minutes; otherwise it reports the error code to the listener.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

class VideoFetchTask implements Runnable {
    
    final VideoAdLoader owner;
    
    private Context context = null;
    private AdApiClient apiClient = null;
    private VideoAdRequest request = null;
    
    public VideoFetchTask(VideoAdLoader owner, Context context, VideoAdRequest request) {
        this.owner = owner;
        this.context = context;
        this.apiClient = ConfigManager.getInstance( context ).getApiClient();
        this.request = request;
    }
    
    public void run() {
        // 0 means success. -1 covers an empty response or one without vdo_url; -9 covers any
        // exception.
        int error = 0;
        
        if( owner. requestManager.isShutdown() ) {
            Logger.d("VideoAd : request manager has shutdown.. cancel request task.");
            return;
        }
        
        /* request video item
         */
        try {
            ValueObject vo = apiClient.requestVideoAd(context, request.getName(), owner. fetchLimit);
            if( vo == null || vo.size() == 0 ) {
                error = -1;
            } else if( vo.getString("vdo_url") == null ) {
                error = -1;
            } else {
                VideoAdItem item = new VideoAdItem(vo);
                byte[] marshall = AdUtils.marshall(item);
                // This saved copy lets a later load restore the ad without a server call, for up
                // to an hour while its video stays cached.
                AdActions.saveMarshalledAd( context, request.getName(), marshall );
                request.item = item;
                long now = request.item.loadDelay;                
                // The item's loadDelay is stored for this placement, for use by later loads.
                AdActions.saveLoadDelay(context, request.getName(), now );

                /* notify
                 */
                owner. requestManager.addLoaded(request);
                if( request.listener != null ) request.listener.onLoad();
            }
        } catch(Exception e) {
            // Any exception raised while requesting or parsing the ad is reported as -9.
            error = -9;
        }
        
        if( error < 0 ) {
            owner.adState.currentAppId = 0;
            if( request.repeat ) { 
                // The request goes back to pending so the retry's ScheduledFetchTask can find it,
                // and load calls made in the meantime see a fetch in progress.
                owner. requestManager.addPending(request);
                owner. handler.postDelayed( new ScheduledFetchTask( owner, context, request.getName() ),
                        300000 );   // request from the server after 5 mins.
            } else {
                if( request.listener != null ) request.listener.onFailure( error );
            }
        }
    }
}
