package com.tnkfactory.ad;

/**
 * Told when the video that a detail view started closes: reloads the detail's ad list (008's
 * DetailHandler sets it on the video activity).
 */
final class MediaCompletionListener extends VideoAdListenerAdapter {

    final AdListDetailView detailView;

    MediaCompletionListener(AdListDetailView detailView) {
        super(null);
        this.detailView = detailView;
    }

    @Override
    public void onClose(int closeType) {
        detailView.adListView.updateAdList();
    }
}
