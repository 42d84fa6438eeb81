package com.tnkfactory.ad;

import android.content.Context;

/**
 * 배너, 피드, 전면, 동영상 등 모든 광고 아이템을 이용하기 위한 인터페이스 정의.
 */
public interface AdItem {
    /**
     * 거래번호 얻기. 광고가 로딩되기 전에는 null
     * @return 거래번호
     */
    String getTransactionId();

    /**
     * 광고 단위에서 발생하는 이벤트(로딩, 표시, 클릭 등)를 수신할 리스너 설정.
     * @param listener   구현한 AdListener 객체
     */
    void setListener(AdListener listener);

    /**
     * 광고 아이템에 추가 정보(문자열, 숫자 등)을 저장합니다.
     * @param key
     * @param value
     */
    void setValue(String key, Object value);

    /**
     * 저장된 추가 정보를 읽어냅니다.
     * @param key
     * @return
     */
    Object getValue(String key);

    /**
     * 광고 아이템을 로딩.
     */
    void load();

    /**
     * 전면, 동영상 광고와 같이 레이아웃을 구성하지 않는 경우에 호출한다.
     */
    void show();

    /**
     * 전면, 동영상 광고와 같이 레이아웃을 구성하지 않는 경우에 호출한다.
     */
    void show(Context context);

    /**
     * 배너, 피드, 전면등 각 유형에 따라 사용자가 생성한 placement ID.
     * @return placement id
     */
    String getPlacementId();

    /**
     * 광고 아이템이 아이템은 있지만 로딩되지 않은 상태
     * @return 참/거짓
     */
    boolean isEmpty();
    /**
     * 광고 아이템이 아이템이 로딩된 상태. 동영상의 경우는 재생준비 완료를 의미함
     * @return 참/거짓
     */
    boolean isLoaded();

    /**
     * 광고 아이템의 로딩시간 경과여부
     * @return 참/거짓
     */
    boolean isInvalidated();
}
