/*
 * Sends named server calls for points, purchases, offers, ads and promotions. All of them share
 * one AdRequestInfo that the setters fill and each request reads. Synchronous methods load the
 * advertising id on the caller's thread, call the inherited callService directly, and turn any
 * failure into a fixed fallback value. Asynchronous methods hand the service name, method name and
 * argument array to an ApiTask, or to a ParsedApiTask when a ResultProcessor must reshape the
 * reply in the background, and the reply reaches the given ServiceCallback. Argument arrays are
 * built when the method is called, so info fields set afterwards do not reach requests already
 * started.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 서버 API 호출 클라이언트
 */
final class AdApiClient extends ServiceBase {

    AdApiClient(AdRequestInfo info, TnkCore core) {
        super(info, core);
    }

    // ─── 설정 메서드 ───

    final void setUserKey(String userKey) {
        // userKey is copied into the argument arrays of purchaseItem, withdrawPoints and their
        // async forms, so it must be set before those calls.
        this.info.userKey = userKey;
    }

    final void setUserSex(String userSex) {
        this.info.userSex = userSex;
    }

    final void setUserBirth(int userBirth) {
        this.info.userBirth = userBirth;
    }

    // ─── 서버 호출 ───

    /**
     * 추적이 켜져 있으면 TraceBuyThread 실행
     */
    final void traceBuy(Context context, String buyKey) {
        // When doTrace is false the call does nothing at all; when it is true, each call starts
        // its own thread.
        if (info.doTrace) {
            new TraceBuyThread(this, context, buyKey).start();
        }
    }

    /**
     * PayForActionThread 실행
     */
    final void payForAction(Context context, String actionKey) {
        // Unlike traceBuy, this starts a thread regardless of info.doTrace, and a new
        // one on each call.
        new PayForActionThread(this, context, actionKey).start();
    }

    /**
     * 유저 포인트 조회
     */
    final int getUserPoint(Context context) {
        // -1 is the failure value. It stays when the reply is a Throwable, when the call throws,
        // or when a null or non-Integer reply makes the cast or unboxing throw, since catching
        // Throwable covers all of these.
        int point = -1;
        // The async path loads the id inside ApiTask; here it must happen first, on the calling
        // thread, so the request carries it.
        loadAdvertisingId(context, info);
        try {
            Object result = callService("ad.t", "getUserPoint", new Object[] {});
            if (result instanceof Throwable == false) {
                point = (Integer) result;
            }
        } catch (Throwable ignored) {
        }
        return point;
    }

    /**
     * 포인트 상품 구매 (동기)
     */
    final long[] purchaseItem(Context context, int payType, String productKey) {
        loadAdvertisingId(context, info);
        try {
            Object result = callService("ad.t", "purchaseItem",
                    new Object[] {payType, productKey, info.userKey});
            if (result instanceof Throwable == false) {
                // The server's array is returned as is; its length is not checked.
                return (long[]) result;
            }
        } catch (Throwable ignored) {
        }
        // Any failure yields {0, -1}.
        long[] fallback = new long[2];
        fallback[0] = 0L;
        fallback[1] = -1L;
        return fallback;
    }

    /**
     * 포인트 상품 구매 (비동기)
     */
    final void purchaseItemAsync(Context context, int payType, String productKey,
                                 ServiceCallback cb, boolean showProgress) {
        // No loadAdvertisingId here, because ApiTask.runInBackground does it before the call.
        new ApiTask(this, context, showProgress, cb)
                .callService("ad.t", "purchaseItem",
                        new Object[] {payType, productKey, info.userKey});
    }

    /**
     * 포인트 출금 (동기)
     */
    final int withdrawPoints(Context context, String productKey) {
        loadAdvertisingId(context, info);
        try {
            Object result = callService("ad.t", "withdrawPoints",
                    new Object[] {productKey, info.userKey});
            if (result instanceof Throwable == false) {
                // A null reply fails the unboxing and, like any other failure, falls to the 0
                // below, so 0 cannot be told apart from a server answer of 0.
                return (Integer) result;
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    /**
     * 포인트 출금 (비동기)
     */
    final void withdrawPointsAsync(Context context, String productKey,
                                   ServiceCallback cb, boolean showProgress) {
        new ApiTask(this, context, showProgress, cb)
                .callService("ad.t", "withdrawPoints",
                        new Object[] {productKey, info.userKey});
    }

    /**
     * 동영상 뷰 적립 요청
     */
    final void requestVideoViewPay(Context context, long campaignId, ServiceCallback cb) {
        // Uses the constructor without showProgress, so the progress setting is whatever
        // AdAsyncTask(Context) chooses.
        new ApiTask(this, context, cb)
                .callService("ad.p", "requestPayForVideoView",
                        new Object[] {info.buildPayRequest(context), campaignId});
    }

    /**
     * 설치 적립 요청
     */
    final void requestInstallPay(Context context, long campaignId, ServiceCallback cb) {
        // Passes true for showProgress, unlike the video-view request.
        new ApiTask(this, context, true, cb)
                .callService("ad.p", "requestPayForInstall",
                        new Object[] {info.buildPayRequest(context), campaignId});
    }

    /**
     * 오퍼월 목록 로드 (수신 시각 기록 포함)
     */
    final void loadOfferList(Context context, ServiceCallback cb) {
        // PrefsStampHandler runs in the background on the reply before cb sees it.
        ResultProcessor stampHandler = new PrefsStampHandler(this);
        new ParsedApiTask(this, context, true, stampHandler, cb)
                .callService("ad.p", "getOfferList",
                        new Object[] {info.buildPayRequest(context)});
    }

    /**
     * 전면 광고 로드 (파싱 + 이미지 로딩 포함)
     */
    final void loadInterstitialAd(Context context, int adType, String zoneKey, ServiceCallback cb) {
        // InterstitialAdParser may return null when the ad is empty or its app is already
        // installed, and cb receives that null through onReturn.
        ResultProcessor parser = new InterstitialAdParser(this);
        new ParsedApiTask(this, context, false, parser, cb)
                .callService("ad.f", "getInterstitialAd",
                        new Object[] {info.buildPayRequest(context), adType, zoneKey});
    }

    /**
     * 네이티브 광고 로드
     */
    final void loadNativeAd(Context context, String zoneKey, int style, ServiceCallback cb) {
        ResultProcessor parser = new AdListProcessor(this, style);
        new ParsedApiTask(this, context, false, parser, cb)
                .callService("ad.n", "getNativeAd",
                        new Object[] {info.buildPayRequest(context), style, zoneKey});
    }

    /**
     * 네이티브 광고 목록 로드 (NativeAdManager): each row as loadNativeAd keeps it, with its images.
     * The reply's fad_nsec is the placement's request interval.
     */
    final void requestAds(final Context context, final String zoneKey, int style, int count, ServiceCallback cb) {
        // One rowParser serves every row, so each ad is processed as loadNativeAd's single reply
        // would be.
        final ResultProcessor rowParser = new AdListProcessor(this, style);
        new ParsedApiTask(this, context, false, new ResultProcessor() {
            @Override
            public Object process(Context ctx, Object inObj) {
                // Null and Throwable replies pass through unchanged, so ApiTask still routes a
                // Throwable to onError.
                if (!(inObj instanceof ValueObject)) {
                    return inObj;
                }
                ValueObject rows = (ValueObject) inObj;
                ValueObject ads = new ValueObject();
                for (int i = 0; i < rows.size(); i++) {
                    // Rows whose processing gives anything but a ValueObject are dropped: three
                    // rows with one failing give two ads.
                    Object ad = rowParser.process(ctx, rows.getRowAsVo(i));
                    if (ad instanceof ValueObject) {
                        ads.add((ValueObject) ad);
                    }
                }
                // An empty reply leaves the stored interval untouched; otherwise a missing
                // fad_nsec is stored as 0.
                if (rows.size() > 0) {
                    AdIntervalChecker.setInterval(ctx, zoneKey, rows.getLong("fad_nsec", 0));
                }
                return ads;
            }
        }, cb).callService("ad.n", "getNativeAd", new Object[] {info.buildPayRequest(context), style, zoneKey, count});
    }

    /**
     * 액션 정보 조회
     */
    final void loadActionInfo(Context context, long itemKey, boolean isOfferwall, ServiceCallback cb) {
        // Unlike the other ad.p calls, this sends no pay request, only the item key, the phone
        // language and the offerwall flag.
        new ApiTask(this, context, cb)
                .callService("ad.p", "getActionInfo",
                        new Object[] {itemKey, info.phoneLang, isOfferwall});
    }

    /**
     * 액션 요청 (플래그 false)
     */
    final void requestAction(Context context, long campaignId, ServiceCallback cb) {
        ApiTask apiTask = new ApiTask(this, context, cb);
        // The external markets from info.buildExtMarkets() are sent as the third argument of
        // each request.
        String extMarkets = info.buildExtMarkets();
        // The fourth argument is a boolean here, while requestActionOfType sends an int in the
        // same position to the same server method.
        boolean defaultFlag = false;
        apiTask.callService("ad.p", "requestAction",
                new Object[] {info.buildPayRequest(context), campaignId, extMarkets, defaultFlag});
    }

    /**
     * 액션 요청 (액션 타입 지정)
     */
    final void requestActionOfType(Context context, long campaignId, int actionType, ServiceCallback cb) {
        ApiTask apiTask = new ApiTask(this, context, cb);
        String extMarkets = info.buildExtMarkets();
        apiTask.callService("ad.p", "requestAction",
                new Object[] {info.buildPayRequest(context), campaignId, extMarkets, actionType});
    }

    /**
     * 오퍼 목록 집계 (동기)
     */
    final int[] countOffers(Context context) {
        loadAdvertisingId(context, info);
        try {
            // A Throwable reply fails this cast, and that exception, like one thrown from the
            // processor, is caught below.
            ValueObject result = (ValueObject) callService(
                    "ad.p", "getOfferList", new Object[] {info.buildPayRequest(context)});
            ResultProcessor counter = new PayForInstallProcessor(this);
            // The processor runs on the calling thread here, unlike in loadOfferSummary.
            return (int[]) counter.process(context, result);
        } catch (Exception ignored) {
            // A fresh int[2] is {0, 0}.
            return new int[2];
        }
    }

    /**
     * 오퍼 목록 집계 (비동기)
     */
    final void loadOfferSummary(Context context, ServiceCallback cb, boolean showProgress) {
        ResultProcessor counter = new PayForInstallProcessor(this);
        new ParsedApiTask(this, context, showProgress, counter, cb)
                .callService("ad.p", "getOfferList",
                        new Object[] {info.buildPayRequest(context)});
    }

    /**
     * 미설치 오퍼 집계 (비동기)
     */
    final void loadUninstalledOffers(Context context, ServiceCallback cb, boolean showProgress) {
        // The reply is turned into {offer count, point total} before cb sees it.
        ResultProcessor filter = new UninstalledOfferCounter(this);
        new ParsedApiTask(this, context, showProgress, filter, cb)
                .callService("ad.p", "getOfferList",
                        new Object[] {info.buildPayRequest(context)});
    }

    /**
     * 광고 목록 로드
     */
    final void loadAdList(Context context, ServiceCallback cb) {
        // The trailing false is sent as the request's second argument.
        new ApiTask(this, context, false, cb)
                .callService("ad.m", "getAdList",
                        new Object[] {info.buildPayRequest(context), false});
    }

    /**
     * 프로모션 URL 조회 (기본 flag=0)
     */
    final void loadPromotionUrl(Context context, long itemId, ServiceCallback cb) {
        // Same request as loadPromotionUrlOfType with flag 0.
        new ApiTask(this, context, cb)
                .callService("ad.m", "getPromotionUrlInfo",
                        new Object[] {info.buildPayRequest(context), itemId, 0});
    }

    /**
     * 프로모션 URL 조회 (flag 지정)
     */
    final void loadPromotionUrlOfType(Context context, long itemId, int flag, ServiceCallback cb) {
        new ApiTask(this, context, cb)
                .callService("ad.m", "getPromotionUrlInfo",
                        new Object[] {info.buildPayRequest(context), itemId, flag});
    }

    // ─── 공통 유틸 ───

    /**
     * adId가 없으면 Google Advertising ID 로드
     */
    public static void loadAdvertisingId(Context context, AdRequestInfo info) {
        // Only a null adId triggers a lookup. An empty string stored after a null id counts as
        // loaded, while a failed lookup leaves adId null so the next call tries again.
        if (info.adId == null) {
            try {
                AdvertisingIdInfo aid = AdvertisingIdInfo.requestIdInfo(context);
                String adId = aid.getId();
                if (adId != null) {
                    // Hyphens are removed and letters lowered, so "AB-12" becomes "ab12".
                    adId = adId.replaceAll("-", "").toLowerCase();
                    info.adId = adId;
                } else {
                    info.adId = "";
                }
                // The limited flag is set whenever the lookup returns, whether or not an id came
                // back.
                info.adIdLimited = aid.isLimited();
            } catch (Exception ex) {
                // On failure the message is kept in info.errorMessage and adIdLimited keeps its
                // old value.
                Log.e("examplead", "google aid error! " + context.getPackageName() + ": " + ex.getMessage());
                info.errorMessage = ex.getMessage();
            }
        }
    }
}
