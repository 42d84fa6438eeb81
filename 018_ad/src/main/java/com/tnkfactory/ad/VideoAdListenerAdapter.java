/*
 * Adapts a TnkAdListener to VideoAdListener, forwarding close, show, failure and load events;
 * video-completion events are dropped.
 */
package com.tnkfactory.ad;

class VideoAdListenerAdapter implements VideoAdListener {
    private TnkAdListener listener = null;
    
    public VideoAdListenerAdapter(TnkAdListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onVideoCompleted(boolean isVideoCompleted) {
    }
    
    @Override
    public void onClose(int closeType) {
        // A null listener turns every forwarded event into a no-op.
        if (listener != null) listener.onClose(closeType);
    }
    
    @Override
    public void onShow() {
        if (listener != null) listener.onShow();
    }
    
    @Override
    public void onFailure(int errorCode) {
        if (listener != null) listener.onFailure(errorCode);
    }

    @Override
    public void onLoad() {
        if (listener != null) listener.onLoad();
    }
}
