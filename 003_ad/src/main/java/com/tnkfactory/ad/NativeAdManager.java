/*
 * Loads a batch of native ad rows for one placement in the background and hands them out as
 * NativeAdItem objects. prepareAds starts the request through the shared loader. loadCallback
 * stores the result and reports to the manager listener. nextAdItem and getAdItemAt then build
 * items on demand from the stored rows. The status field moves from 0 to 1 when a request starts,
 * then to 2 on success or back to 0 on failure, and built items stay cached by requested index
 * until the next load or detachAll.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class NativeAdManager {

    /** 생성시 전달한 Context */
    private Context context = null;
    /** 광고 요청 상태코드 (0: 없음 또는 실패, 1: 요청중, 2: 로딩 완료) */
    private int status = 0;
    /** Manager 생성시 전달한 Placement Id */
    private String placementId;
    /** 유니크한 광고 개수 */
    private int adCount = 4;
    /** 광고 요청 시 전달하는 페이지 수 */
    private int pageCount = 3;

    /** Manager 생성시 전달한 이벤트 리스너 */
    private NativeAdManagerListener managerListener = null;
    /** 광고 아이템 리스너 */
    private NativeAdListener adListener = null;

    /**
     * 네이티브 광고 매니저 생성자
     * @param context
     * @param placementId
     * @param adCount : 유니크한 광고 개수
     * @param pageCount : 유니크한 광고별 최대 페이지
     */
    public NativeAdManager(Context context, String placementId, int adCount, int pageCount) {
        this.context = context;
        this.status = 0;
        this.adCount = adCount;
        this.placementId = placementId;
        this.pageCount = pageCount;
        // The loader comes from the shared AdCore instance for this context. It is used for every
        // later request and is handed to each NativeAdItem.
        adLoader = AdCore.getInstance(context).getLoader();
    }

    public void setManagerListener(NativeAdManagerListener listener) {
        this.managerListener = listener;
    }

    public void setAdListener(NativeAdListener listener) {
        this.adListener = listener;
    }

    /**
     * 광고 데이터를 서버에서 먼저 요청하고 NativeAdItem을 준비합니다.
     */
    public void prepareAds() {
        // A second call while a request is in flight returns without notifying the listener.
        if (status == 1) {
            Logger.e("NativeAdManager : Ad already requested.");
            // 이미 요청 중
            return;
        }
        // When the per-placement request interval has not passed, no request is made and the
        // listener gets -4. Status and adData are left unchanged, so rows from an earlier load
        // stay usable.
        if (!AdPrefs.isRequestIntervalPassed(context, placementId)) {
            Logger.d("NativeAdManager prepareAds() : interval check and canceled.");
            if (managerListener != null) managerListener.onFailure(-4);
            return;
        }

        // 광고 로딩 시작
        status = 1;
        // Old rows, cached items and the nextAdItem cursor are reset before the new request, so
        // getAdItemAt returns null until the callback stores fresh data.
        adData = null;
        adItemCache.clear();
        curNativeAdItemIndex = 0;

        adLoader.requestNativeAdListAsync(context, placementId, adCount, pageCount, loadCallback);
    }

    // 광고 데이터
    private ValueObject adData = null;
    /**
     * Keyed by the index the caller asked for, not by the row position it maps to.
     */
    private Map<Integer, NativeAdItem> adItemCache = new HashMap<Integer, NativeAdItem>();

    /**
     * 모든 NativeAdItem의 레이아웃 리스너를 해제합니다.
     */
    public void detachAll() {
        // Each cached item releases its layout before the cache is emptied. The rows in adData
        // stay, so later calls rebuild fresh items from them.
        for (NativeAdItem adItem : adItemCache.values()) {
            adItem.detachLayout();
        }
        adItemCache.clear();
    }

    private AdServiceClient adLoader = null;
    private long loadTimeMillis = 0;

    private final ServiceCallback loadCallback = new ServiceCallback() {

        @Override
        public void onReturn(Context context, Object callbackData) {
            // CALLBACK 결과 처리
            ValueObject newAdData = (ValueObject) callbackData;

            // A null or empty result is reported as a failure (-1) rather than as a success with
            // no ads.
            if (newAdData != null && newAdData.size() != 0) {
                // 로딩 성공함
                loadTimeMillis = System.currentTimeMillis();
                adData = newAdData;
                status = 2;

                if (managerListener != null) managerListener.onLoad();
            } else {
                // 실패 또는 없음
                status = 0;
                if (managerListener != null) managerListener.onFailure(-1);
            }
        }

        @Override
        public void onError(Context context, Throwable error) {
            // Falls back to toString when the throwable has no message, so the log line is never
            // empty of detail.
            String msg = error.getMessage() != null ? error.getMessage() : error.toString();
            Logger.e(msg);

            // Errors reset status and report -9, which lets prepareAds be called again.
            status = 0;
            if (managerListener != null) managerListener.onFailure(-9);
        }
    };

    /**
     * Walks the loaded rows in order and wraps around. With 3 rows, successive calls ask for
     * indexes 0, 1, 2, 3 and so on, built from rows 0, 1, 2, 0. The cursor advances only when an
     * item is returned, so calls made before a load return null without moving it.
     */
    public NativeAdItem nextAdItem() {
        NativeAdItem nativeAdItem = getAdItemAt(curNativeAdItemIndex);
        if (nativeAdItem != null) curNativeAdItemIndex++;
        return nativeAdItem;
    }

    private int curNativeAdItemIndex = 0;

    public NativeAdItem getAdItemAt(int index) {
        if (adData == null || adData.size() == 0) return null;

        NativeAdItem nativeAdItem = adItemCache.get(index);
        if (nativeAdItem == null) {
            // Indexes wrap over the row count, so with 3 rows index 7 reads row 1. Index 1 and
            // index 7 still get separate NativeAdItem objects, because the cache key is the
            // requested index.
            int realIndex = index % adData.size();
            ValueObject nativeAdData = adData.getRowAsVo(realIndex);
            // Each item is built with whatever adListener is set at that moment, so setAdListener
            // should be called before items are requested.
            nativeAdItem = new NativeAdItem(context, this.adCount, nativeAdData, adListener, adLoader);
            adItemCache.put(index, nativeAdItem);
        }
        return nativeAdItem;
    }

    /**
     * Number of distinct rows from the last successful load, or 0 before any load.
     */
    public int getUniqueAdCount() {
        return adData == null ? 0 : adData.size();
    }
}
