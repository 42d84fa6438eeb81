package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkStyle;

/**
 * 인터스티셜 광고를 저장, 변환 후, 보여주는(팝업) 작업을 수행한다.
 */
class AdLoader extends InterstitialLoader {

	AdLoader(Context context, RewardService rwd, AdOptions pa) {
		super(context, rwd, pa);
	}
	
	/**
	 * fetch ads from server.
	 * prepareInterstitialAd() 로 광고를 가져온다.
	 * 
	 * @param activity
	 * @param unitId			Unit ID
	 * @param tnkLogo			optional custom tnk logo view
	 * @param closeBtn			optional custom close button view
	 * @param listener			callback for success/fail
	 */
	@Override
	public void prepareAd(Activity activity, String unitId
			, View tnkLogo, View closeBtn, TnkAdListener listener) {

		// A unit requested again inside its interval fails with -4.
		if (!AdCache.checkInterval(activity, unitId)) {
			Logger.d("prepareInterstitialAd() : interval check and canceled.");
			if (listener != null) listener.onFailure(TnkAdListener.FAIL_CANCELED);
			return;
		}

		// Only one fetch per unit ID may be in flight; a second request fails with -4.
		if (pending.getLoading(unitId) != null) {
			Logger.d("prepareInterstitialAd() : previous ad-fetching not completed.");
			if (listener != null) listener.onFailure(TnkAdListener.FAIL_CANCELED);
			return;
		}
		
		Logger.d("prepareInterstitialAd() : ad-fetching from server.");
		
		TimeoutRunnable timeoutRun = new TimeoutRunnable(unitId);
		timeoutRun.logoView = tnkLogo;
		timeoutRun.closeView = closeBtn;
		timeoutRun.listener = listener;
		
		// Registered before the request so the fetch callback, keyed by unit ID, can find this
		// entry.
		pending.addLoading(timeoutRun);
		
		adService.sendEvent(activity, AdUtils.getAdLimit(activity), unitId, new FetchCallback(timeoutRun.requestId));
	}

	@Override
	public void showAd(Activity activity, String adKey, TnkAdListener listener, long timeout) {
		
		// 요청 리스트에 없거나 준비된 광고가 없을 때, 요청된 광고가 없는 것임.
		if (pending.getLoading(adKey) == null && pending.getLoaded(adKey) == null) {
			// Nothing was prepared or is loading for this key.
			if (listener != null) {
				listener.onFailure(TnkAdListener.FAIL_NOT_PREPARED);
			}
			return;
		}
		
		// 이미 가져온 광고가 있을 때.
		if (pending.getLoaded(adKey) != null) {
			showAdItem(activity, (TimeoutRunnable) pending.takeLoaded(adKey), listener);
		
		// 가져오고 있을 경우, 가져온 이후를 기다린다.
		} else {
			// Kept so the ad can be shown on this activity once the fetch completes.
			this.currentActivity = activity;
			
			// 기다린다는 의미...
			TimeoutRunnable timeoutRun = (TimeoutRunnable) pending.attachListener(adKey, listener);
			
			// A null result means the key is no longer loading, so the loaded slot is tried; if
			// that is empty too, showAdItem reports -5.
			if (timeoutRun != null) {
				// wait until ads arrives.
				Logger.d("showInterstitialAd() : wait until ads arrives.");
				
				// 일정 시간 후에 완료 콜백이 호출되게 한다.
				if (timeout > 0) {
					// With a timeout of 0 or less no timer is posted.
					handler.postDelayed(timeoutRun, timeout);
				}
			} else {
				Logger.d("showInterstitialAd() : retry...");
				// retry !!!
				showAdItem(activity, (TimeoutRunnable) pending.takeLoaded(adKey), listener);
			}
		}
	}
	
	@Override
	public boolean hasAd(String adKey) {
		return pending.getLoaded(adKey) != null;	// 준비된게 있다면 
	}
	
	@Override
	public boolean hasAnyAd() {
		return hasAd(null);
	}
	
	/*
	 * prepareAd() 로 등록해 놓은 것을 사용하기 위함. 
	 * View 표시. 
	 */
	private void showAdItem(Activity c, TimeoutRunnable timeoutRun, TnkAdListener listener) {
		if (timeoutRun == null) {
			if (listener != null) listener.onFailure(TnkAdListener.FAIL_NOT_PREPARED);
			return;
		}
		
		// A listener passed to showAd replaces the one from prepareAd; null keeps the earlier one.
		if (listener != null) {
			timeoutRun.listener = listener;
		}
		
		// An item with app ID 0 counts as no ad and fails with -1.
		if (timeoutRun.adItem == null || timeoutRun.adItem.getAppId() == 0) {
			Logger.d("showInterstitialAd() : no ad from server.");
			if (timeoutRun.listener != null) {
				timeoutRun.listener.onFailure(TnkAdListener.FAIL_NO_AD);
			}
			return;
		}
		
		// An image URL without a decoded image fails with -2; an item with neither goes on to
		// display.
		if (timeoutRun.adItem.fadImage == null && timeoutRun.adItem.imageUrl != null) {
			Logger.d("showInterstitialAd() : no ad image.");
			if (timeoutRun.listener != null) {
				timeoutRun.listener.onFailure(TnkAdListener.FAIL_NO_IMAGE);
			}
		} else {
			// The orientation check applies only when there is no alternate image. A 800x600 image
			// counts as landscape; a square one counts as portrait.
			if (timeoutRun.adItem.fadImage != null && timeoutRun.adItem.altImage == null) {
				// 화면 방향과 이미지 방향이 다르면 보여주지 않는다.
				int orientation = AdUtils.getDisplayInfo(c, TnkStyle.AdInterstitial.useWindowMode)[2];
				int imageOrientation = timeoutRun.adItem.fadImage.getWidth() > timeoutRun.adItem.fadImage.getHeight() 
						? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
				
				// fadOrientation 2 or more lets the image show on either screen orientation.
				if (orientation != imageOrientation && timeoutRun.adItem.fadOrientation < 2) {
					Logger.d("showInterstitialAd() : no ad image.(caused by orientation)");
					if (timeoutRun.listener != null) {
						timeoutRun.listener.onFailure(TnkAdListener.FAIL_NO_IMAGE);
					}
					return;
				}
			}
			
			Logger.d("showInterstitialAd() : show-up now.");
			popupInterstitialAd(c, timeoutRun.adItem, timeoutRun.logoView, timeoutRun.closeView, timeoutRun.listener);
		}
	}
	
	/**
	 * 전면 팝업 광고를 띄운다.
	 * 
	 * @param activity
	 * @param adItem ad-item
	 * @param tnkLogo optional custom tnk logo view
	 * @param closeBtn optional custom close button view
	 * @param listener callback for show success/fail
	 */
	@Override
	protected void popupInterstitialAd(Activity activity, InterstitialAdItem adItem,
			View tnkLogo, View closeBtn, TnkAdListener listener) {
		
		int [] display = AdUtils.getDisplayInfo(activity, TnkStyle.AdInterstitial.useWindowMode);
		int maxWidth = display[0];
		int maxHeight = display[1];
		
		// Only ppiType 1 is shown here; anything else fails with -9.
		if (adItem.ppiType == 1) {
			Logger.d("popupIntestitialAd for PPI");
		} else {
			Logger.d("NOT PPI Intestitial.");
			if (listener != null) {
				listener.onFailure(TnkAdListener.FAIL_SYSTEM);
			}
			return;
		}
		
		AdPopupView adpopupView = null;
		
		// Frame 10 forces scale factor 0, so it always takes the normal layout below.
		if (adItem.frameId == 10) {
			adItem.scaleFactor = 0;
		}
		
		int frameId = adItem.frameId;
		// Frame 0 or 100 picks the wide layout; otherwise scale factor 2000 picks the half layout
		// and any other value the normal layout.
		if (frameId == 0 || frameId == 100) {
			WideAdPopupView adpopupViewWide = WideAdPopupView.create(activity, maxWidth, maxHeight);
			adpopupViewWide.setAdImage(adItem.fadImage);
			adpopupViewWide.setTitle(adItem.getTitle(activity) + " (" + adItem.getPointAmount() + adItem.getPointUnit() + ")");
			adpopupViewWide.setFrameImage(adItem.frameImage);
			
			adpopupView = adpopupViewWide;

		} else {
			if (adItem.scaleFactor == 2000) {
				HalfAdPopupView adpopupViewHalf = HalfAdPopupView.create(activity, maxWidth, maxHeight);
				adpopupViewHalf.setAdImage(adItem.fadImage);
				adpopupViewHalf.setTitle(adItem.getTitle(activity) + " (" + adItem.getPointAmount() + adItem.getPointUnit() + ")");
				
				String message = AdConfig.getInstance().popupMessage;
				// Action type 2 uses the alternate popup message.
				if (adItem.getActionType() == 2)
					message = AdConfig.getInstance().altPopupMessage;
				adpopupViewHalf.setMessage(message);
				adpopupViewHalf.setFrameImages(adItem.frameImage, adItem.closeImage);
				
				adpopupView = adpopupViewHalf;

			} else {
				NormalAdPopupView adpopupViewNormal = NormalAdPopupView.create(activity, maxWidth, maxHeight, adItem.scaleFactor);
				adpopupViewNormal.setAdImage(adItem.fadImage);
				adpopupViewNormal.setTitle(adItem.getTitle(activity) + " (" + adItem.getPointAmount() + adItem.getPointUnit() + ")");
				adpopupViewNormal.setFrameImages(adItem.frameImage, adItem.closeImage);
				
				adpopupView = adpopupViewNormal;
			}
		}
		
		// The app ID is recorded before the popup is built into view.
		adState.lastAppId = adItem.getAppId();
		
		if (adpopupView != null) {
			adpopupView.setAdItem(adItem);
	        adpopupView.openLink();
	        adpopupView.setListener(listener);
	        
			adpopupView.setAnimationType(adItem.fadInEffect, adItem.fadOutEffect);
			adpopupView.show(activity);
		}
	}
}
