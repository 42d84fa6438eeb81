/*
 * Turns a server response for an interstitial request into a single outcome for the listener. Each
 * request has a TimeoutRunnable kept in the pending queue and posted on the shared handler.
 * Whichever of the timeout and FetchCallback runs first wins: the timeout removes its entry, and
 * the callback returns when its lookup finds none. Every failure path resets options.lastDisplay
 * to 0. A usable ad is either popped up at once through popupInterstitialAd or queued and
 * announced with onLoad.
 */
package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * Interstitial 광고를 로딩하는 추상 클래스
 *
 */
public abstract class InterstitialLoader extends InterstitialBase {
	protected PendingQueue pending = new PendingQueue();
	/**
	 * QueuedTask 클래스 참고 바람
	 * 로딩 시간 초과시 실행시킬 Runnable
	 */
	protected class TimeoutRunnable extends QueuedTask { 
		public InterstitialAdItem adItem = null;
		public TimeoutRunnable(String unitId) {
			super(unitId);
		}
		@Override
		public void run() {
			// Removing the entry makes a later FetchCallback for the same request return without
			// acting. This failure goes to the loader's own listener, not the task's.
			pending.remove(this);
			options.lastDisplay = 0;
			if (listener != null) {
				listener.onFailure(AdListener.FAIL_TIMEOUT);	
			}
		}
	}	
	/**
	 * 서버로부터 Interstitial AdItem을 Fetching 하는 콜백
	 */	
	protected class FetchCallback extends ServiceCallback {
		private int requestId = -1;
		public FetchCallback(int requestId) {
			this.requestId = requestId;
		}
		/* (non-Javadoc)
		 * @see com.tnkfactory.ad.ServiceCallback#onReturn(android.content.Context, java.lang.Object)
		 */		
		@Override
		public void onReturn(final Context context, final Object result) {
			// No matching task means the timeout already fired and reported failure.
			TimeoutRunnable tr = (TimeoutRunnable)pending.find(requestId);
			if (tr == null) {
				Logger.d("showInterstitial() canceled by timeout");
				return;
			}
			// Cancels the pending timeout so it cannot also report a failure for this request.
			handler.removeCallbacks(tr);
			
			Logger.d("prepareInterstitialAd() : ad-fetching completed.");
			tr.adItem = new InterstitialAdItem((ValueObject)result);
			
			// 광고가 있으면
			if (tr.adItem.getDisplayPeriod() > 0) {
				// display time 저장
				String logicName = tr.adItem.logicName;
				if (logicName != null) {
					// The display time is recorded and the logic marked shown whenever the period
					// is positive, even if the checks below then report no ad or no image.
					AdCache.store(context, logicName, tr.adItem.fadTimeMillis);
					AdCache.markShown(context, logicName);
				}
				
				// 광고가 없으면
				if ("N".equals(tr.adItem.logicType)) {
					Logger.d("prepareInterstitialAd() : no ads(display logic period not set.)");
					options.lastDisplay = 0;
					if (tr.listener != null) {
						tr.listener.onFailure(AdListener.FAIL_NO_AD);						
					}
				} else if (tr.adItem.fadImage == null 
						&& tr.adItem.imageUrl != null) {
					// 광고 이미지가 없는 경우
					Logger.d("prepareInterstitialAd() : no ad image.");
					options.lastDisplay = 0;
					if (tr.listener != null) {
						tr.listener.onFailure(AdListener.FAIL_NO_IMAGE);
					}
				} else {
					// 광고 로딩시 즉시 보여주지 않는경우, 리턴 요청 리스트에 추가한다.
					if (tr.showImmediately) {
						Logger.d("prepareInterstitialAd() : show immediately.");
						// Exceptions here are logged and reported to the listener as -9.
						try {
							// The popup is shown over currentActivity from the base class.
							popupInterstitialAd(currentActivity, tr.adItem,
									tr.logoView, tr.closeView,
									tr.listener
									);
						} catch (Exception e) {
							Logger.e("popupInterstitialAd() : " + 
									(e.getMessage()==null?e.toString():e.getMessage()));
							options.lastDisplay = 0;
							if (tr.listener != null) {
								tr.listener.onFailure(AdListener.FAIL_SYSTEM);
							}
						}
					} else {
						// Otherwise the task is queued with its loaded item, and the listener
						// hears onLoad rather than a display.
						pending.add(tr);
						Logger.d("prepareInterstitialAd() : add to return request..");
						if (tr.listener != null) {
							tr.listener.onLoad();
						}
					}
				}
			} else { 	// 광고가 없으면
				Logger.d("prepareInterstitialAd() : no ads from server.");
				options.lastDisplay = 0;
				if (tr.listener != null) tr.listener.onFailure(AdListener.FAIL_NO_AD);
			}
		}
		/* (non-Javadoc)
		 * @see com.tnkfactory.ad.ServiceCallback#onError(android.content.Context, java.lang.Throwable)
		 */		
		@Override
		public void onError(final Context context, final Throwable error) {
			Logger.d("prepareInterstitial() error from server : " + error.toString());
			// Unlike onReturn, this resets lastDisplay even when the timeout has already fired.
			options.lastDisplay = 0;
			TimeoutRunnable tr = (TimeoutRunnable)pending.find(requestId);
			if (tr == null) {
				Logger.d("showInterstitial() canceled by timeout");
				return;
			}
			handler.removeCallbacks(tr);
			if (tr.listener != null) {
				tr.listener.onFailure(AdListener.FAIL_SYSTEM);
			}
		}		
	}	
	
	/**
	 * Created on the constructing thread, so posted timeouts run on that thread's looper;
	 * removeCallbacks cancels only tasks posted through this same handler.
	 */
	protected Handler handler = new Handler();
	/**
	 * 생성자
	 * @param context 컨텍스트
	 * @param service 서비스
	 * @param options 광고옵션
	 */
	protected InterstitialLoader(final Context context, final RewardService service, final AdOptions options) {
		super(context, service, options);
	}
	/**
	 * 내부처리 메소드
	 */
	protected abstract void popupInterstitialAd(Activity activity, InterstitialAdItem adItem, View logoView, View closeView, TnkAdListener listener);
}
