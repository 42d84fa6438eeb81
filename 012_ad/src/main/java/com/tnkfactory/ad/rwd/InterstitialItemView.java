/*
 * Holds one interstitial ad item and its bitmap for a popup view, and turns clicks on the ad image
 * into the ad's action. A click must pass a delay check and an in-progress check. It then either
 * runs the item's action directly or, when actionType is 1, shows a loading dialog, fetches on a
 * worker thread and resumes on the calling thread through a weakly held handler. Both action paths
 * remove the popup on completion. resetImage detaches and recycles the bitmap of the image view
 * with id 2.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 전면형, 컨텐츠확장(안드로이드) 광고를 팝업하기 위한 레이아웃 정의
 *
 */
public abstract class InterstitialItemView extends AdPopupView implements View.OnClickListener {
	protected ImageAdItem adItem = null;
	protected Bitmap adImage = null;

	InterstitialItemView(final Context context) {
		super(context);
	}
	/**
	 * 광고 정보 설정
	 */
	public void setAdItem(final InterstitialAdItem adItem) {
		this.adItem = adItem;
	}
	/**
	 * 광고 이미지 설정
	 */
	public void setAdImage(final Bitmap adImage) {
		ImageView iv = (ImageView)getChildView(2);
		// If no view with id 2 exists, the bitmap is still stored, so resetImage can recycle it
		// later.
		if (iv != null) {
			iv.setImageBitmap(adImage);
		}
		this.adImage = adImage;
	}
	/**
	 * 로직이름 반환
	 * @return 로직이름
	 */
	public String getLogicName() {
		return adItem.logicName;
	}
	/* (non-Javadoc)
	 * @see com.tnkfactory.ad.rwd.AdPopupView#resetImage()
	 */
	@Override
	protected void resetImage() {
		ImageView iv;
		iv = (ImageView)getChildView(2);
		if (iv != null) {
			iv.setImageBitmap(null);
		}
    	// The view is cleared first so it never draws a recycled bitmap.
    	if (adImage != null) {
    		adImage.recycle();
    		adImage = null;
    	}
	}
	
	/**
	 * 2nd 랜딩 url로 앱 실행한다.
	 */
	public void openLink() {
		// An adId of 0 counts as no ad, and nothing is opened.
		if (adItem != null && adItem.adId != 0) {
			new Thread() {
				@Override
				public void run() {
					if (!AdUtils.isBlank(adItem.secondShowUrl)) {
						adItem.openClickUrl(InterstitialItemView.this.context, adItem.secondShowUrl);
					} else {
						adItem.openViewUrl(InterstitialItemView.this.context);
					}					
				}
			}.start();
		} 
	}		
	/**
	 * 광고이미지 클릭시 처리 루틴
	 * 컨텐츠확장형 타입일때는, 이미지 클릭시 다시 로딩한다
	 */
	public void onClick(View v) {
		// Clicks within clickDelay milliseconds of lastClickTime are dropped; with a delay of
		// 1000, a click 400 ms later returns here.
		if (System.currentTimeMillis()-lastClickTime < adItem.clickDelay) {
			return;
		}
		// clickState 1 marks an action already started; the close button built in
		// InterstitialLayout sets it back to 0.
		if (clickState == 1) {
			return;
		}
		clickState = 1;
		performAction();
	}
	/**
	 * 광고의 액션유형별 액션 수행한다
	 */	
	protected void performAction() {
    	if (adItem.actionType == 1) {
    		loadAdInBackground();
    	} else {
    		showAd();
    	}
	}
	/**
	 * 광고를 보여준다.
	 */		
	private void showAd() {
		adItem.runAction(context, this, new AdLayout.OnCompleteListener() {
			@Override
			public void onComplete() {
				removeFromParent();
			}
			@Override
			public void onFailure() {
			}							
		});
	}	
	/**
	 * 비동기로 광고 Fetching 처리후 광고 보여주기 처리
	 */
	private static class WeakHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep the view alive; if the view has been
		 * collected, the response is dropped.
		 */
		private final WeakReference<InterstitialItemView> ownerRef;

		public WeakHandler(InterstitialItemView owner) {
			ownerRef = new WeakReference<InterstitialItemView>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			InterstitialItemView outer = ownerRef.get();
			if (outer != null) {
				outer.handleResponse();
			}
		}
	}
	/**
	 * 비동기 광고 fetching 처리 루틴
	 */	
	private void handleResponse() {
		dismissLoadingDialog();
		String url = adItem.getLinkUrl();
		if (url != null) {
			AdUtils.openUrl(context, url);
		} else {
			adItem.runAction(context, this, new AdLayout.OnCompleteListener() {
				@Override
				public void onComplete() {
					removeFromParent();
				}
				@Override
				public void onFailure() {
				}							
			});
		}
	}	
	/**
	 * 팝업시 비동기 광고 fetching 처리 루틴
	 */	
	private void loadAdInBackground () {
		showLoadingDialog(context);
		final WeakHandler handler = new WeakHandler(this);
		new Thread() {
			@Override
			public void run() {
				// The message is sent whatever the request produced, so handleResponse always runs
				// and dismisses the loading dialog.
				adItem.performRequest(context, adItem.logicId, adItem.imgId, adItem.extras);
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
}
