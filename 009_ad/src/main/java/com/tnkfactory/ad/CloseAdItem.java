/*
 * Shows an interstitial when the user tries to leave and turns the outcome into a CloseAdListener
 * callback: a simple close cancels, an exit close confirms, and a failed or late ad reports an
 * error. If show() finds the ad unloaded, it sets pending and starts a 500 ms timer. Whichever of
 * load, error or timeout comes first settles the request and clears pending. After each show, a
 * fresh interstitial is created and loaded for the next attempt.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.tnkfactory.ad.pub.AdItem;
import com.tnkfactory.ad.pub.InterstitialAdItem;

public class CloseAdItem {
    public InterstitialAdItem interstitialAd;
    public CloseAdListener listener;
    public String placementId;

    public boolean pending = false;

    public Context context;
    /**
     * Time of the last accepted show() call, in milliseconds, used for the 200 ms debounce.
     */
    public long lastShowTime = 0;

    /**
     * The constructor replaces this handler through initInterstitialAd before any message can be
     * sent to it.
     */
    public Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (pending) {
                listener.onError();
            }
        }
    };

    public static abstract class CloseAdListener {
        public void onShow(AdItem item){}
        public void onCancel(){}
        abstract public void onConfirm();
        abstract public void onError();

        public void onClickAd(AdItem item) {}
    }

    public CloseAdItem(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        initInterstitialAd();
    }

    public void show() {
        // Calls within 200 ms of the last accepted one are dropped. With lastShowTime 1000, a call
        // at 1150 returns because 1000 > 950, while a call at 1300 proceeds.
        if (lastShowTime > (System.currentTimeMillis() - 200)) {
            return;
        }

        lastShowTime = System.currentTimeMillis();

        if (listener == null) {
            listener = defaultListener;
        }

        // A show that is already waiting for load or timeout is left to finish, and no second
        // timer is started.
        if (pending) {
            //wait till show
            return;
        }

        pending = false; //더이상 pending 안됨

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            pending = true;
            //0.5초 이후에 처리
            timeoutHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    public void setListener(CloseAdListener listener) {
        this.listener = listener;
    }

    public void show(CloseAdListener listener) {
        this.listener = listener;
        show();
    }

    public void load() {
        interstitialAd.load();
    }

    public AdListener adListener = new AdListener() {
        @Override
        public String logTag() {
            return super.logTag();
        }

        @Override
        public void onClose(AdItem item, int reason) {
            super.onClose(item, reason);
            // Close reasons other than these two reach no CloseAdListener method.
            if (reason == AdListener.CLOSE_SIMPLE) {
                listener.onCancel();
            } else if (reason == AdListener.CLOSE_EXIT) {
                listener.onConfirm();
            }
        }

        @Override
        public void onClick(AdItem item) {
            super.onClick(item);
            if (listener != null) {
                listener.onClickAd(item);
            }
        }

        @Override
        public void onShow(AdItem item) {
            super.onShow(item);
            pending = false; //show 되면 이미 타이머에서 onError를 발생 시키지 않음
            if (listener != null)
                listener.onShow(item);

            // The shown interstitial is replaced by a new one, which starts loading right away so
            // that the next show() can display without waiting.
            initInterstitialAd();
            interstitialAd.load();
        }

        @Override
        public void onError(AdItem item, AdError error) {
            super.onError(item, error);

            // Errors outside a pending show are ignored, so the caller only hears of failures that
            // block a show it asked for.
            if (pending) {
                listener.onError();
                pending = false;
            }
        }

        @Override
        public void onLoad(AdItem item) {
            super.onLoad(item);

            if (pending) {//show 대기 중이라면
                item.show(); //show
                pending = false;
            }
        }

        @Override
        public void onVideoCompletion(AdItem item, int verifyCode) {
            super.onVideoCompletion(item, verifyCode);
        }
    };

    /**
     * Must run after the adListener field is set. Field initializers run before the constructor
     * body, so the call from the constructor sees it.
     */
    public final void initInterstitialAd() {
        interstitialAd = new InterstitialAdItem(context, placementId);

        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (pending) {
                    pending = false;
                    listener.onError();
                }
            }
        };

        interstitialAd.setListener(adListener);
    }

    /**
     * Used by show() when no listener was set.
     */
    public CloseAdListener defaultListener = new DefaultCloseListener(this);
}
