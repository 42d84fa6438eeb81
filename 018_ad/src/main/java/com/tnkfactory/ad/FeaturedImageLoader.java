package com.tnkfactory.ad;

import android.os.Handler;

/**
 * 
 * 광고 아이템의 대표 이미지를 로드하는 작업을 담당함
 * 
 * 작업이 끝나면 매개변수로 주어진 핸들러로 작업완료를 통지
 * 
 */
class FeaturedImageLoader extends Thread {
	
	//로드 완료를 통지받을 핸들러
	private Handler handler = null;

	//이미지를 로드할 광고 아이템
	private AdItem adItem = null;

	final AdDetailView detailView;
	

	//adItem : 이미지를 로드할 광고 아이템
	//handler : 로드 완료를 통지받을 핸들러
	public FeaturedImageLoader (AdDetailView view, AdItem adItem, Handler handler )
	{
		this.detailView = view;
		this.adItem = adItem;
		this.handler = handler;
	}


	@Override
	public void run() {
		
		//이미지를 로드하여 핸들러로 넘긴다 (상세 뷰에 저장은 핸들러가 UI 스레드에서 함)
		handler.obtainMessage(0, adItem.loadFeaturedImage(detailView.getContext())).sendToTarget();
	}

}
