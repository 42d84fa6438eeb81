package com.tnkfactory.ad;

/**
 * 바텀시트 클릭 리스너
 */
public abstract class BottomAdViewListener {

    /**
     * Every callback has an empty body, so a subclass overrides only what it needs. The dialog
     * opens its screens only when some listener is set, even one that overrides nothing.
     */
    public void setLoginClickListener() {}

    /**
     * 적립하기를 클릭 시.
     */
    public void onCoinlickListener() {}

    /**
     * 피드 클릭 시.
     */
    public void onFeedlickListener() {}

    /**
     * 스토어 클릭 시.
     */
    public void setStoreClickListener() {}

    /**
     * 도움말 클릭 시.
     */
    public void setHelpClickListener() {}

    /**
     * 내 정보 클릭 시.
     */
    public void setMyInfoClickListener() {}

    /**
     * 바텀시트 Cancel.
     */
    public void onCancel() {}

    /**
     * 바텀시트 Dismiss.
     */
    public void onDismiss() {}

}
