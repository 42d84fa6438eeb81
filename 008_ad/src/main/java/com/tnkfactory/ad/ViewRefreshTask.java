package com.tnkfactory.ad;

/**
 * Sends the join request of the detail view's ad off the main thread, then tells the view's
 * handler (DetailHandler), which hides the progress and goes on with the ad.
 */
final class ViewRefreshTask extends Thread {

    final AdListDetailView detailView;

    ViewRefreshTask(AdListDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void run() {
        detailView.adItem.requestJoin(detailView.context);
        detailView.handler.sendEmptyMessage(0);
    }
}
