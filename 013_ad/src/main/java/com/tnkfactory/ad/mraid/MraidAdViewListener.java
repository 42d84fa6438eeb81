package com.tnkfactory.ad.mraid;

/**
 * @exclude
 * MRAID에서 발생하는 이벤트에 대한 리스너
 */
public interface MraidAdViewListener {
    /**
     * 광고를 읽지 못했을 때 호출된다.
     */
    void onLoadFailed();

    /**
     * 광고가 mraid.close()로 닫힐 때 호출된다.
     */
    void onClosed();

    /**
     * 광고를 읽어 보일 수 있게 되었을 때 호출된다.
     * @param useCustomClose 광고가 닫기 버튼을 직접 그릴 때 (useCustomClose) true
     */
    void onLoaded(boolean useCustomClose);

    /**
     * WebView가 expand 및 close되었을때 호출된다.
     * @param expanded true : expanded, false : closed
     */
    void onExpandedChanged(boolean expanded);
}
