package com.tnkfactory.ad.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.pub.view.AdBase;
import com.tnkfactory.ad.pub.view.ImageResult;
import com.tnkfactory.ad.pub.view.StringTable;
import com.tnkfactory.ad.NativeViewBinder;
import com.tnkfactory.ad.AdListener;

/**
 * 네이티브 광고 객체
 */
public class NativeAdItem implements AdItem {
    public AdBase nativeAd;
    public Context context;

    /**
     * Every AdItem method below checks nativeAd for null, but the native accessors from attach
     * onward do not, so they need a created ad.
     */
    public NativeAdItem(Context context, String placementId) {
        this.context = context;
        nativeAd = AdHandler.create(this).createTask(placementId);
    }

    /**
     * The listener is set after the delegating constructor has run, and it is kept only when the
     * factory returned an ad object.
     */
    public NativeAdItem(Context context, String placementId, AdListener listener) {
        this(context, placementId);
        setListener(listener);
    }

    @Override
    public String getTransactionId() {
        if (nativeAd != null) {
            return nativeAd.getKey();
        }
        return null;
    }

    @Override
    public void setListener(AdListener listener) {
        if (nativeAd != null)
            nativeAd.listener = listener;
    }

    @Override
    public void setValue(String key, Object value) {
        // With no ad object, the value is dropped and getValue returns null.
        if (nativeAd != null)
            nativeAd.extras.put(key, value);
    }

    @Override
    public Object getValue(String key) {
        if (nativeAd != null)
            return nativeAd.extras.get(key);
        return null;
    }

    @Override
    public void load() {
        if (nativeAd != null) {
            nativeAd.load(context);
        }
    }

    /**
     * Intentionally empty; this item has no display of its own, and attach places the ad into a
     * container.
     */
    @Override
    public void show(Context context) {
        // nothing to do
    }

    @Override
    public void show() {
        // nothing to do
    }


    @Override
    public void close() {
        // nothing to do
    }

    @Override
    public String getPlacementId() {
        if (nativeAd != null) {
            return nativeAd.placementId;
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        // With no ad object, the item reports as empty and invalidated but not loaded.
        if (nativeAd != null) {
            return nativeAd.isIdle();
        }
        return true;
    }

    @Override
    public boolean isLoaded() {
        if (nativeAd != null) {
            return nativeAd.isReady();
        }
        return false;
    }

    @Override
    public boolean isInvalidated() {
        if (nativeAd != null) {
            return !nativeAd.isFresh();
        }
        return true;
    }

    /**
     * 광고를 특정 ViewGroup에 바인딩 한다
     * @param container 광고가 보여질 컨테이너
     * @param nativeViewBinder 광고에 사용할 뷰 정보
     */
    public void attach(ViewGroup container, NativeViewBinder nativeViewBinder) {
        // There is no null check here: nativeAd must exist, and the getters below also need adInfo
        // to be filled in.
        nativeAd.attachTo(container, nativeViewBinder);
    }

    /**
     * 타이틀을 가져온다
     * @return 타이틀
     */
    public String getAdTitle() {
        return nativeAd.response.adTitle;
    }

    /**
     * 설명 문구를 가져온다
     * @return 설명문구
     */
    public String getAdDesc() {
        return nativeAd.response.adDesc;
    }

    /**
     * 평점(별점) 정보를 가져온다
     * @return 평점(별점)
     */
    public float getAdRating() {
        return nativeAd.response.ratio;
    }

    /**
     * 광고 아이콘 정보를 가져온다
     * @return 아이콘 비트맵 정보
     */
    public Bitmap getAdIconBitmap() {
        // Returns null when the image map has no entry for this key; otherwise it returns the
        // first bitmap of the pair.
        ImageResult bitmapPair = nativeAd.response.imageMap.get(StringTable.decrypt("c77c0895e65f"));
        if (null != bitmapPair) {
            return bitmapPair.firstBitmap;
        }
        return null;
    }

    /**
     * 광고 이미지 View를 가져온다
     *
     * @param context View 생성에 사용할 context
     * @return 광고 이미지 View
     */
    public View getImageView(Context context) {
        return nativeAd.createView(context);
    }

    /**
     * 광고 마크 이미지 정보를 가져온다
     * @return 광고마크 비트맵 정보
     */
    public Bitmap getAdMarkBitmap() {
        // Same lookup as the icon with a different key; returns null when there is no entry.
        ImageResult bitmapPair = nativeAd.response.imageMap.get(StringTable.decrypt("c77c0c97fb5a"));
        if (null != bitmapPair) {
            return bitmapPair.firstBitmap;
        }
        return null;
    }

    /**
     * 클릭 이벤트 바인딩 한다
     * <br>
     * User define view를 사용할 경우 클릭 이벤트를 throw 할 container를 지정해 준다
     *
     * @param container 클릭 이벤트를 받을 컨테이너
     */
    public void setAdEventView(ViewGroup container) {
        // With user-defined views, clicks on this container are reported as ad clicks.
        nativeAd.attachContainer(container);
    }

    /**
     * 타겟팅 정책 안내 클릭 이벤트를 바인딩한다
     * <br>
     * User define view를 사용할 경우 타겟팅 정책 안내 클릭 이벤트를 바인딩한다.
     *
     * @param targetingView 타겟팅 정책 안내 view
     */
    public void setPolicyEventView(View targetingView) {
        nativeAd.bindClick(targetingView);
    }

    /**
     * 광고를 impression 한다
     * <br>
     * User define view를 사용할 경우 Impression이 일어나는 시점에 호출해야 한다
     *
     * @param context impression 전송에 사용할 context
     */
    public void sendImpression(Context context) {
        // With user-defined views, call this only when the ad actually becomes visible.
        nativeAd.sendImpressionRequest(context);
    }

}
