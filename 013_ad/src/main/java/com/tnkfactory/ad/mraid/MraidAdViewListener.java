package com.tnkfactory.ad.mraid;

/**
 * @exclude
 * MRAID에서 발생하는 이벤트에 대한 리스너
 */
public interface MraidAdViewListener {
    /**
     * WebView가 화면에 표시됐을 떄 호출된다.
     */
    void onShown();

    /**
     * WebView가 화면에서 사라졌을 때 호출된다.
     */
    void onHidden();

    /**
     * WebView가 화면에서 보이는 상태가 변경됐을 때 호출된다.
     * @param viewable 화면에 표시되었을때 true
     */
    void onViewableChanged(boolean viewable);

    /**
     * WebView가 expand 및 close되었을때 호출된다.
     * @param expanded true : expanded, false : closed
     */
    void onExpandedChanged(boolean expanded);
}
