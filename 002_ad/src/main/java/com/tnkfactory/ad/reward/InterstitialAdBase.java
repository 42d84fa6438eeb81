package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.framework.vo.ValueObject;

/**
 * Failure codes sent to listeners: -1 no ad, -2 image missing, -3 timeout, -9 server error.
 */
public abstract class InterstitialAdBase extends AdBase {


    /**
     * A TimeoutTask is taken out of this list by either the timeout or the response. Whichever
     * removes it first handles the request, and the other finds nothing.
     */
    protected PendingRequests   pendingRequests = new PendingRequests();
    protected Handler handler = new Handler();



    /**
     * 생성자
     * @param context
     * @param api
     * @param options
     */
    protected InterstitialAdBase(Context context, RewardApi api, AdOptions options) {
        super(context, api, options);
    }


    /**
     * 광고노출 함수
     *
     * @param activity 액티비티
     * @param item 광고상품아이템
     * @param primaryView View
     * @param secondaryView View
     * @param listener 광고리스너
     */
    protected abstract void popupInterstitialAd(Activity activity, InterstitialAdItem item, View primaryView, View secondaryView, TnkAdListener listener);


    /**
     * 광고 요청 타임아웃 작업 클래스
     * 광고를 응답 받았을때 이 타임아웃 작업을 취소한다.
     */
    protected class TimeoutTask extends PendingUiAction {

        public InterstitialAdItem item = null;
        public TimeoutTask(String tag) {
            super(tag);
        }

        /**
         * 타임아웃 시 보류 목록에서 제거하고 실패를 알린다.
         */
        @Override
        public void run() {
            // Removed first, so a late response finds no task in take() and is ignored.
            pendingRequests.remove(this);
            if (listener != null)
                listener.onFailure(-3);
        }
    }


    /**
     * 광고 응답 핸들러
     */
    protected class FetchCallback extends ServiceCallback {

        // 광고 요청의 유일성을 보장하기 위한 요청ID
        private int         requestId = -1;

        public FetchCallback(int requestId) {
            this.requestId = requestId;
        }

        /**
         * 정상적으로 응답 받았을 경우
         */
        @Override
        public void onReturn(Context context, Object resultObj) {

            // 타임아웃 작업이 남아 있지 않으면 이미 타임아웃 처리된 요청이다.
            TimeoutTask timeoutTask = (TimeoutTask) pendingRequests.take(this.requestId);
            if (timeoutTask == null) {
                Logger.d("showInterstitial() canceled by timeout");
                return;
            }

            // Cancels the scheduled timeout so onFailure(-3) cannot follow a handled response.
            handler.removeCallbacks(timeoutTask);

            // 응답 상품 반환
            Logger.d("prepareInterstitialAd() : ad-fetching completed.");
            InterstitialAdItem recievedItem = new InterstitialAdItem((ValueObject) resultObj);

            // 보관하고 있는 작업에 응답을 전달한다.
            timeoutTask.item = recievedItem;

            // 광고상품 정상 여부 확인
            if (recievedItem.getAppId() > 0L) {

                // 표시로직명이 있으면 로직 설정을 저장하고 초기화한다.
                String logicName = timeoutTask.item.logicName;
                // The logic period is saved and reset for any valid response with a logicName,
                // before useYn is checked.
                if (logicName != null) {
                    ClickRecordStore.setLogicPeriod(context, logicName, timeoutTask.item.fadeDurationSec);
                    ClickRecordStore.resetLogic(context, logicName);
                }

                // useYn 이 N 이면 표시로직 기간이 설정되지 않은 것이다.
                if (!"N".equals(timeoutTask.item.useYn)) {

                    // 이미지 URL 이 있으나 이미지를 받지 못한 경우는 에러다.
                    if (timeoutTask.item.fadeImage == null && timeoutTask.item.imgUrl != null) {

                        Logger.d("prepareInterstitialAd() : no ad image.");

                        // Every failure path resets lastFetchTime to 0.
                        options.lastFetchTime = 0L;
                        if (timeoutTask.listener != null) {
                            timeoutTask.listener.onFailure(-2);
                        }

                    // 광고요청 성공한 경우
                    } else {

                        // 즉시 노출이 요청된 경우 바로 노출한다.
                        if (timeoutTask.dismissed) {

                            Logger.d("prepareInterstitialAd() : show immediately.");
                            // Exceptions from showing are logged and reported to the listener as -9.
                            try {
                                popupInterstitialAd(activity, timeoutTask.item, timeoutTask.primaryView, timeoutTask.secondaryView, timeoutTask.listener);
                            } catch (Exception e) {
                                Logger.e("popupInterstitialAd() : " + (e.getMessage() == null ? e.toString() : e.getMessage()));
                                options.lastFetchTime = 0L;
                                if (timeoutTask.listener != null) {
                                    timeoutTask.listener.onFailure(-9);
                                }
                            }
                        // 그렇지 않으면 보류중인 작업에 다시 등록한다.
                        } else {
                            // Re-added with the item attached, so the loaded ad stays pending
                            // instead of being shown.
                            pendingRequests.add(timeoutTask);

                            Logger.d("prepareInterstitialAd() : add to return request..");

                            // 광고 응답 성공시 콜백 처리
                            if (timeoutTask.listener != null) {
                                timeoutTask.listener.onLoad();
                            }
                        }
                    }
                } else {
                    Logger.d("prepareInterstitialAd() : no ads(display logic period not set.)");

                    options.lastFetchTime = 0L;
                    if (timeoutTask.listener != null) {
                        timeoutTask.listener.onFailure(-1);
                    }
                }
            } else {
                Logger.d("prepareInterstitialAd() : no ads from server.");

                options.lastFetchTime = 0L;
                if (timeoutTask.listener != null) {
                    timeoutTask.listener.onFailure(-1);
                }
            }
        }

        /**
         * 에러가 발생했을 경우
         */
        @Override
        public void onError(Context context, Throwable t) {

            Logger.d("prepareInterstitial() error from server : " + t.toString());

            // Reset before take(), so this also happens for requests that already timed out.
            options.lastFetchTime = 0L;

            // 타임아웃 작업이 남아 있지 않으면 이미 타임아웃 처리된 요청이다.
            TimeoutTask timeoutTask = (TimeoutTask) pendingRequests.take(this.requestId);
            if (timeoutTask == null) {
                Logger.d("showInterstitial() canceled by timeout");
                return;
            }

            handler.removeCallbacks(timeoutTask);

            if (timeoutTask.listener != null) {
                timeoutTask.listener.onFailure(-9);
            }
        }
    }



}
