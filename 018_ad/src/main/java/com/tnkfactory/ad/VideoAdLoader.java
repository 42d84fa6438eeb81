/*
 * Video ad loader that tracks pending and loaded requests per placement in its RequestManager.
 * load first reuses a loaded request, or a marshalled ad saved within the last hour whose video is
 * still cached. Failing that, it queues a pending request and posts a ScheduledFetchTask after the
 * placement's load delay; that task runs a VideoFetchTask on the single-thread executor. show
 * takes the loaded request out and starts AdMediaActivity with it.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class VideoAdLoader extends AdManagerBase {

    /**
     * Created on the constructing thread's looper; delayed fetches and five-minute retries are
     * posted here.
     */
    Handler handler = null;
    /**
     * A single thread, so fetches run one at a time in the order they are submitted.
     */
    ExecutorService executor = null;
    /**
     * Sent to the server with each video ad request.
     */
    int fetchLimit = 2;

    protected RequestManager requestManager = new RequestManager();
    
    VideoAdLoader(Context context, AdApiClient apiClient, AdContext adContext, int fetchLimit) {
        super( context, apiClient, adContext);
        this.fetchLimit = fetchLimit;
        handler = new Handler();
        executor = Executors.newSingleThreadExecutor();
    }
    
    /**
     * Marks the request manager as shut down. ScheduledFetchTask and VideoFetchTask check this
     * flag and return without fetching.
     */
    public void shutdown() {
        requestManager.shutdown();
    }
    
    public void load(Context context, final String placement, VideoAdListener listener,
            boolean repeat)
    {
        // The wait before the first fetch comes from AdActions for this placement.
        long delay = AdActions.getLoadDelay(context, placement);
        loadWithDelay(context, placement, listener, repeat, delay);
    }
    private void loadWithDelay(Context context, final String placement, VideoAdListener listener,
            boolean repeat, long delay)
    {
        VideoAdRequest request = null;
        
        /* an ad is already loaded for this placement */
        if( requestManager.getLoaded( placement ) != null ) {
            Logger.d("VideoAd : already has a video ad.");
            request = (VideoAdRequest) requestManager.removeLoaded(placement);
        } else {
            /* restore a marshalled ad saved within the last hour whose video file is still cached */
            try {
                // Any error while reading or unmarshalling the saved ad is swallowed, and the load
                // goes on to the fetch path.
                byte[] buffer = AdActions.loadMarshalledAd(context, placement);
                if( buffer != null ) {
                    VideoAdItem item = new VideoAdItem( AdUtils.unmarshall(buffer) );
                    // Example: an item loaded 30 minutes ago passes the age test, but one loaded
                    // 61 minutes ago does not; the video file must also still be in the cache.
                    if( item.loadedTime > System.currentTimeMillis() - (60*60*1000) && 
                            VideoFileCache.getCachedFile(context, item.videoPath) != null ) {
                        Logger.d("VideoAd : got marshalled video ad. " + item);
                        request = new VideoAdRequest(this, placement);
                        request.item = item;
                        request.listener = listener;
                        if( repeat ) request.repeat = true;
                    }
                }
            } catch (Exception e) {}
        }
        
        /* ad is ready */
        if( request != null ) {
            if( listener != null ) request.listener = listener;
            if( repeat ) request.repeat = true;
            requestManager.addLoaded(request);
            // onLoad is called synchronously, before load returns.
            if( listener != null ) listener.onLoad();
            return;
        }
        
        // Only one fetch runs per placement. A repeat call replaces the pending request's
        // listener; a one-shot call fails at once with -4, and the pending fetch keeps its own
        // listener.
        if( requestManager.getPending(placement) != null ) {
            /* already on request task */
            Logger.d("VideoAd : previous ad-fetching not completed. " + repeat);
            if( repeat ) requestManager.setPendingListener( placement, listener );
            else if( listener != null ) listener.onFailure( -4 );
        } else {
            /* start on request task */
            Logger.d("VideoAd : ad-fetching from server.");
            request = new VideoAdRequest(this, placement);
            request.listener = listener;
            if( repeat ) request.repeat = true;
            requestManager.addPending(request);
            // The pending request must be added before posting, because ScheduledFetchTask looks
            // it up by placement and does nothing if it is missing.
            handler.postDelayed( new ScheduledFetchTask( this, context, placement ), delay );
        }
    }
    
    /**
     * True only after a fetch or restore has finished and before the ad has been shown.
     */
    public boolean hasAd(String placement) {
        return requestManager.getLoaded(placement) != null;
    }
    
    public boolean show(Activity activity, String placement) {
        // Returns false before any load and while a fetch is pending. A successful show consumes
        // the loaded request, so another load is needed before the next show.
        if( requestManager.getPending(placement) == null && 
                requestManager.getLoaded(placement) == null )   
            return false;   // not fetched
        if( requestManager.getPending(placement) != null ) 
            return false;   // still fetching
        if( requestManager.getLoaded(placement) != null ) {
            VideoAdRequest postRequest = (VideoAdRequest) requestManager.removeLoaded(placement);
            VideoAdItem item = postRequest.item;

            AdActions.onAdShow(activity, placement);
            // Records the app id of the ad on screen; VideoFetchTask resets it to 0 when a fetch
            // fails.
            adState.currentAppId = item.getAppId();
            
            /* show video 
             */
            AdMediaActivity.setVideoAdListener( (VideoAdListener) postRequest.listener );
            AdMediaActivity.setVideoAdLoader( this );
            Intent intent = new Intent( activity, AdMediaActivity.class );
            intent.putExtra("extra_aditem", item);
            intent.putExtra("extra_repeat", postRequest.repeat ? "Y" : "N" );
            intent.putExtra("extra_name", placement);
            activity.startActivity( intent );

            return true;
        }
            
        return false;
    }
}
