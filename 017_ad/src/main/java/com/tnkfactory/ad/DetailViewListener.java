/*
 * Video ad listener for a detail view. It ignores every event except close, after which it reloads
 * the owner's ad list.
 */
package com.tnkfactory.ad;

final class DetailViewListener implements VideoAdListener {
	final AdDetailView owner;

	DetailViewListener(AdDetailView view) {
		owner = view;
	}
	
	@Override
	public final void onLoad() {}
	@Override
	public final void onShow() {}
	@Override
	public final void onClose(int completeType) {
		Logger.d("############## onClose by detail view");
		// close interstitial(video) ad after, redraw!!!
		owner.listView.updateAdList();
	}
	@Override
	public final void onVideoCompleted(boolean isCompleted) {}
	@Override
	public final void onFailure(int errorCode) {}
}
