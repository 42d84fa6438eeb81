/*
 * Request for one video placement that holds the fetched item. When run, it removes itself from
 * its loader's request manager and reports failure -3 to its listener.
 */
package com.tnkfactory.ad;

public class VideoAdRequest extends AdRequest {
    public VideoAdItem item = null;
    
    final VideoAdLoader owner;
    
    public VideoAdRequest(VideoAdLoader owner, String placement) {
        super(placement);  
        this.owner = owner;
    }

    @Override
    public void run() {
        owner. requestManager.remove(this);
        if( listener != null ) listener.onFailure( -3 );
    }
}
