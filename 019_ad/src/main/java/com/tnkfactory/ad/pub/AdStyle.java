/*
 * Process-wide store of ad display settings, held in one static instance reached through
 * instance(). set() stores each value under StringDecoder.decrypt of the given name. getString,
 * getBoolean and the label getters look the key up exactly as given. The boolean overload of set
 * writes "Y" or "N".
 */
package com.tnkfactory.ad.pub;

import java.util.HashMap;
import java.util.Map;

/** 광고 노출 형태를 정의.
 */
public class AdStyle {
    static String KEY_USE_TEST_MODE = "xdbefaadf";
    private static String KEY_CLOSE_BUTTON_LABEL = "dfefdx3wl";
    private static String KEY_EXIT_BUTTON_LABEL = "ixe3fldfs";
    private static String KEY_ACTION_BUTTON_LABEL = "atboxfexi";
    private static String KEY_FRAME_TITLE = "nmplwefds";

    protected static String ENC_USE_WINDOW_MODE = "de7c0393ef50906ff5";
    protected static String ENC_CLOSE_BUTTON_LABEL = "c27e0490ed49c27cff";
    protected static String ENC_EXIT_BUTTON_LABEL = "cf6004c5ef5d956de0";
    protected static String ENC_ACTION_BUTTON_LABEL = "c76c0399f1579473fa";
    protected static String ENC_FRAME_TITLE = "c875119afe54976fe0";
    
    protected static AdStyle adStyle = new AdStyle();

    static AdStyle instance() {
        return adStyle;
    }
    
    /**
     * A later set with the same key replaces the earlier value.
     */
    protected Map<String, String> map = new HashMap<>();

    /** 파라미터명에 대한 설정값 지정.
     */
    public void set(String name, String value) {
    	map.put(StringDecoder.decrypt(name), value);
    }
    
    /** 파라미터명에 대한 Y/N 설정값 지정.
     */
    public void set(String name, boolean on) {
    	set(name, on ? "Y" : "N");
    }
    
    /**
     * True only for the exact string "Y"; a missing key or "N" gives false.
     */
    boolean getBoolean(String name) {
    	return "Y".equals(map.get(name));
    }
    
    /**
     * Returns null when nothing was stored under the name.
     */
    String getString(String name) {
    	return map.get(name);
    }
    
    /**
     * 닫기 버튼 라벨
     */
    String getCloseButtonLabel() {
        return getString(KEY_CLOSE_BUTTON_LABEL);
    }

    /**
     * 종료 버튼 라벨
     */
    String getExitButtonLabel() {
        return getString(KEY_EXIT_BUTTON_LABEL);
    }

    /**
     * 광고 액션 버튼 라벨
     */
    String getActionButtonLabel() {
        return getString(KEY_ACTION_BUTTON_LABEL);
    }

    /**
     * 광고창 제목
     */
    String getFrameTitle() {
        return getString(KEY_FRAME_TITLE);
    }
    
    String getTestCode() {
        return getString(KEY_USE_TEST_MODE);
    }
}
