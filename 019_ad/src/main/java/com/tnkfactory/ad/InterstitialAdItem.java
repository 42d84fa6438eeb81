package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.ad.pub.AdControllerBase;
import com.tnkfactory.ad.pub.AdHandler;

/**
 * 전면 광고 컨테이너 및 기능 제공 클래스 정의
 *
 */
public class InterstitialAdItem
    implements AdItem {

    private AdControllerBase adapter;
    /**
     * Context kept from construction. load() and show() without arguments use it, so the item
     * holds a reference to it for its lifetime.
     */
    private Context context;

    public InterstitialAdItem(Context context, String placementId) {
        this.context = context;
        this.adapter = AdHandler.create(this).createTask(placementId);
    }

    public InterstitialAdItem(Context context, String placementId, AdListener listener) {
        // The listener is set after this(...) has created the adapter. Setting it earlier would
        // hit a null adapter and be dropped.
        this(context, placementId);
        setListener(listener);
    }

    /**
     * 거래번호 얻기. 광고가 로딩되기 전에는 null
     * @return 거래번호
     */
    @Override
    public String getTransactionId() { return (adapter != null) ? adapter.getAdKey() : null; }
    /**
     * 전면광고 컨테이너 각 유형에 따라 사용자가 생성한 placement ID.
     * @return placement ID
     */
    @Override
    public String getPlacementId() { return (adapter != null) ? adapter.placementId : null; }
    /**
     * 광고 요청 상태. <br>
     * 아이템은 있지만 로딩되지 않은 상태이면 Empty 상태
     * @return Empty 상태이면 true,
     */
    @Override
    public boolean isEmpty() { return (adapter != null) ? adapter.isIdle() : true; }
    /**
     * 광고 로딩 상태 - Empty 가 아닌 상태, 즉 로딩된 상태
     * @return 로딩된 상태이면 true
     */
    @Override
    public boolean isLoaded() { return (adapter != null) ? adapter.isLoaded() : false; }
    /**
     * 광고가 로딩된 후 시간이 경과되어 새로운 광고로 교체해야함의 상태
     * @return 새광고 이어야 한다면 true
     */
    @Override
    public boolean isInvalidated() { return (adapter != null) ? !adapter.isFresh() : true; }

    /**
     * 광고에 이벤트 처리를 할 리스너 설정.
     * @param listener 설정할 리스너 객체.
     */
    @Override
    public void setListener(AdListener listener) {
        if (adapter != null) adapter.listener = listener;
    }

    /**
     * 광고 단위에 필요한 추가 데이터 설정.
     * @param key 키 지정
     * @param value 문자열, 숫자, 객체 사용 가능
     */
    @Override
    public void setValue(String key, Object value) {
        if (adapter != null) adapter.putExtra(key, value);
    }

    /**
     * 광고 단위에 필요한 추가 데이터 얻기(리턴값은 캐스팅해서 사용)
     * @param key 키 지정
     * @return 추가정보
     */
    @Override
    public Object getValue(String key) { return (adapter != null) ? adapter.getExtra(key) : null; }

    /**
     * 전면 광고를 로딩한다.
     */
    public void load() {
        if (adapter != null) {
            // Always loads with the constructor's context, even if show(Context) is later given a
            // different one.
            adapter.load(context);
        }
    }

    /**
     * 지정한 Context로 전면 광고를 표시한다.
     * @param context 현재 화면의 Activity Context
     */
    public void show(Context context) {
        if (adapter != null) {
            // Showing means attaching the loaded ad to the given context. This does nothing if the
            // adapter is null.
            adapter.onAttached(context);
        }
    }

    /**
     * 생성시 지정한 Context로 전면 광고를 표시한다.
     */
    public void show() {
        if (adapter != null) {
            adapter.onAttached(this.context);
        }
    }
}
