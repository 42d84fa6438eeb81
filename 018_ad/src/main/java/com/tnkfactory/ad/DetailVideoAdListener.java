package com.tnkfactory.ad;

/**
 * 비디오 액션 콜백 리스너
 * 영상 광고가 닫히면 광고 목록을 다시 불러옴
 * 
 */
class DetailVideoAdListener implements VideoAdListener {
	
	final AdDetailView detailView;

	DetailVideoAdListener(AdDetailView view)
	{
		this.detailView = view;
	}
	
	/**
	 * Only closing the video acts: the ad list reloads whatever result code arrives. The other
	 * callbacks do nothing.
	 */
	@Override
	public void onClose(int result) {
		Logger.d("############## onClose by detail view");
		
		//reload ad list
		detailView.listView.updateAdList();
		
	}
	
	@Override
	public void onShow() {
		
	}
	
	@Override
	public void onFailure(int errorCode) {

	}
	
	@Override
	public void onLoad() {
		
	}

	@Override
	public void onVideoCompleted(boolean rewarded) {
		
	}
}
