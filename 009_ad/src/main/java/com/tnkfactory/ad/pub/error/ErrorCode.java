/*
 * Result codes for SDK actions, each paired with a fixed English message that getMessage() builds
 * from the constant itself.
 */
package com.tnkfactory.ad.pub.error;

public enum ErrorCode {
    /**
     * 에러 없음.
     */
    NO_ERROR(0),
    /**
     * 지원하지 않는 액션일 경우
     */
    NOT_SUPPORTED_ACTION(-1),
    /**
     * URI Parameter url 정보가 없을 경우.
     */
    NO_URL_PARAMETER(-2),
    /**
     * URL 인코딩/디코딩 시 에러
     */
    ENCODING_ERROR(-3),
    /**
     * Video Player가 없는 경우
     */
    NO_VIDEO_PLAYER(-4),
    /**
     * SDK 처리중 시스템 에러.
     */
    FAIL_SYSTEM(-99);

    /**
     * The numeric argument is not stored in any field, so no method of the enum can return it.
     */
    private ErrorCode(int errorCode) {
    }

    /**
     * Every one of the six constants has a case, so the empty default is never returned; a newly
     * added constant would get "" until it is given a case.
     */
    public String getMessage() {
        String errMsg = "";

        switch (this) {
            case NO_ERROR: {
                errMsg = "Success.";
                break;
            }

            case NOT_SUPPORTED_ACTION: {
                errMsg = "Not supported action.";
                break;
            }

            case NO_URL_PARAMETER: {
                errMsg = "Parameter url is not given.";
                break;
            }

            case ENCODING_ERROR: {
                errMsg = "String encoding or decoding error.";
                break;
            }

            case NO_VIDEO_PLAYER: {
                errMsg = "Video player not installed.";
                break;
            }
            case FAIL_SYSTEM: {
                errMsg = "System error.";
                break;
            }
        }

        return errMsg;
    }
}
