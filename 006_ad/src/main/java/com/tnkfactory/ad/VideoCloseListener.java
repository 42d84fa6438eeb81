/*
 * Video ad listener for the detail view that ignores every event except close.
 */
package com.tnkfactory.ad;

final class VideoCloseListener implements VideoAdListener {
    final AdDetailView owner;
    VideoCloseListener(AdDetailView outer) {
        this.owner = outer;
    }

	@Override
	public void onLoad() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onVideoCompleted(boolean complete) {
	}

	/**
	 * On close it logs and asks the owner's list view to reload its ads.
	 */
	@Override
	public void onClose(int adId) {
        Logger.d("############## onClose by detail view");
        this.owner.listView.updateAdList();
	}

	@Override
	public void onFailure(int errorCode) {
	}
}
