package com.tnkfactory.ad.pub.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 아이콘 정보 모델<br>
 * 전달된 맵 데이터에서 아이콘 항목을 파싱 한다.
 */
public class Vdo_iconsVO {

    /**
     * 아이콘 출력 위치의 X 좌표값.
     */
    public String xPosition;

    /**
     * 아이콘의 재생시간
     */
    public String duration;

    /**
     * 아이콘 이미지 URL 값
     */
    public String icon_url;

    /**
     * 아이콘 노출 트랙킹 URL 목록
     */
    public ArrayList<String> icon_view_tracking_url;

    /**
     * 아이콘 클릭 트랙킹 URL 목록
     */
    public ArrayList<String> icon_click_tracking_url;

    /**
     * 해당 아이콘의 시작 오프셋
     */
    public String offset;


    /**
     * 아이콘 클릭 URL
     * */
    public String icon_click_url;

    /**
     * 아이콘 출력 위치의 Y 좌표값.
     */
    public String yPosition;

    /**
     * 아이콘의 출력되는 Width 값
     */
    public String width;

    /**
     * 아이콘의 program 값
     */
    public String program;

    /**
     * 아이콘의 출력되는 Height 값
     */
    public String height;

    /**
     * data must not be null. Each scalar key is cast to String, so a missing key leaves its field
     * null, while a value of another type throws ClassCastException out of this method.
     */
    public void parser(HashMap<String, Object> data) {
        xPosition = (String) data.get("xPosition");

        duration = (String) data.get("duration");
        icon_url = (String) data.get("icon_url");

        // The list is replaced on every call, and stays empty when the key is absent.
        icon_click_tracking_url = new ArrayList<String>();
        Object vals = data.get("icon_click_tracking_url");
        if (vals != null) {
            // The value must be an Object[] of Strings. A different type or a non-String element
            // is silently swallowed, and the list keeps whatever URLs were added before the
            // failure.
            try {
                for (Object url : ((Object[]) vals)) {
                    icon_click_tracking_url.add((String) url);
                }
            } catch (Exception e) {
            }
        }

        icon_view_tracking_url = new ArrayList<String>();
        vals = data.get("icon_view_tracking_url");
        if (vals != null) {
            try {
                for (Object url : ((Object[]) vals)) {
                    icon_view_tracking_url.add((String) url);
                }
            } catch (Exception e) {
            }
        }

        offset = (String) data.get("offset");
        icon_click_url = (String) data.get("icon_click_url");

        yPosition = (String) data.get("yPosition");
        width = (String) data.get("width");
        program = (String) data.get("program");
        height = (String) data.get("height");
    }
}
