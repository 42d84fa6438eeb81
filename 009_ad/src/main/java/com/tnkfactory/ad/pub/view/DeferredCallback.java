package com.tnkfactory.ad.pub.view;

/** After the exit animation: takes the overlay away and reports the close reason. */
public class DeferredCallback implements Runnable {

    private final PopupAdView view;
    private final int reason;

    public DeferredCallback(PopupAdView view, int reason) {
        this.view = view;
        this.reason = reason;
    }

    @Override
    public void run() {
        StatusBarOverlay overlay = view.findOwnerLayout(view.getParent());
        if (overlay != null) {
            overlay.dismiss();
        }
        if (view._callback != null) {
            view._callback.onClose(reason);
        }
    }
}
