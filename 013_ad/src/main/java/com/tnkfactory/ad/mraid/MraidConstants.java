/*
 * Holds the string names the MRAID bridge uses for commands, parameter keys, supported features
 * and placement types. ActionArgType groups MraidAction names by the kind of argument each command
 * takes, and its static predicates let a caller classify a raw command string. The remaining enums
 * each pair a constant with the exact string used on the script side.
 */
package com.tnkfactory.ad.mraid;

import java.util.Arrays;
import java.util.List;

/**
 * MRAID 브릿지가 사용하는 상수들
 */
class MraidConstants {
    /**
     * MRAID에서 명령에 대한 파라미터 타입을 결정하기 위한 열거형
     */
    public enum ActionArgType {
        /**
         * Each of the eight MraidAction names appears in exactly one list. Matching is exact and
         * case-sensitive: "close" is a no-param action, while "Close" or an unknown name makes all
         * three predicates return false.
         */
        WITH_NO_PARAM(Arrays.asList(MraidAction.GET_STATE.getName(), MraidAction.CLOSE.getName())),
        WITH_STRING(Arrays.asList(MraidAction.OPEN.getName(), MraidAction.PLAY_VIDEO.getName(),
                MraidAction.STORE_PICTURE.getName(), MraidAction.USE_CUSTOM_CLOSE.getName())),
        WITH_MAP(Arrays.asList(MraidAction.SET_ORIENTATION_PROPERTIES.getName(),
                MraidAction.SET_RESIZE_PROPERTIES.getName()));

        public static boolean isNoParamAction(String actionName) {
            return WITH_NO_PARAM.actions.contains(actionName);
        }

        public static boolean isStringParamAction(String actionName) {
            return WITH_STRING.actions.contains(actionName);
        }

        public static boolean isMapParamAction(String actionName) {
            return WITH_MAP.actions.contains(actionName);
        }

        /**
         * Built with Arrays.asList, so each list is fixed in size.
         */
        private final List<String> actions;

        ActionArgType(List<String> actions) {
            this.actions = actions;
        }
    }

    /**
     * MRAID 명령에 대한 열거형
     */
    public enum MraidAction {
        GET_STATE("getState"), CLOSE("close"), OPEN("open"), PLAY_VIDEO("playVideo"),
        STORE_PICTURE("storePicture"), SET_ORIENTATION_PROPERTIES("setOrientationProperties"),
        SET_RESIZE_PROPERTIES("setResizeProperties"), USE_CUSTOM_CLOSE("useCustomClose");
        private final String name;

        MraidAction(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 명령에 대한 파라미터 키 이름들
     */
    public enum ParamKey {
        /**
         * Keys must match the script-side spelling exactly; ALLOW_OFF_SCREEN maps to
         * "allowOffscreen", and the USE_CUSTOM_CLOSE key equals the useCustomClose command name.
         */
        COMMAND("command"),
        EVENT_JSON("eventJSON"),
        URL("url"),
        ALLOW_ORIENTATION_CHANGE("allowOrientationChange"),
        FORCE_ORIENTATION("forceOrientation"),
        WIDTH("width"),
        HEIGHT("height"),
        OFFSET_X("offsetX"),
        OFFSET_Y("offsetY"),
        CUSTOM_CLOSE_POSITION("customClosePosition"),
        ALLOW_OFF_SCREEN("allowOffscreen"),
        USE_CUSTOM_CLOSE("useCustomClose");

        private final String key;

        ParamKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * MRAID 지원형식
     */
    public enum SupportedFeature {
        INLINE_VIDEO("inlineVideo"),STORE_PICTURE("storePicture");
        private final String value;

        SupportedFeature(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * MRAID 광고 타입
     */
    public enum PlacementType {
        INTERSTITIAL("interstitial"), INLINE("inline");
        private final String value;

        PlacementType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Makes string concatenation produce "interstitial" or "inline" rather than the constant
         * name, unlike the other enums here.
         */
        @Override
        public String toString() {
            return getValue();
        }
    }
}
