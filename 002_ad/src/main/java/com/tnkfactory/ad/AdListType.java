/*
 * Ad list categories, each with a numeric code; find maps a code back to a category, and getLabel
 * gives its Korean display name.
 */
package com.tnkfactory.ad;

/**
 * 광고 유형
 */
public enum AdListType {
    /** 전체 */
    ALL(-1),
    /** 참여형 */
    PPI(1),
    /** 구매형 */
    CPS(4);

    private final int value;

    AdListType(int value) {
        this.value = value;
    }

    /**
     * Any code other than 1 or 4 maps to ALL, including -1 and unknown codes.
     */
    public static AdListType find(int id) {
        switch (id) {
            case 1:
                return PPI;
            case 4:
                return CPS;
            default:
                return ALL;
        }
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        switch (value) {
            case 1:
                return "참여형";
            case 4:
                return "구매형";
            default:
                return "전체";
        }
    }
}
