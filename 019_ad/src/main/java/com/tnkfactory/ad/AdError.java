/*
 * Defines the error codes that ad callbacks report, each pairing a fixed numeric code with an
 * English message. Callers read the number through getValue and readable text through getMessage,
 * which AdListener's default onError writes to the log.
 */
package com.tnkfactory.ad;

/**
 * 에러 처리를 위한 Enum.
 */
public enum AdError {
    /**
     * Codes are explicit and not consecutive: 0 for success, -1 to -8 for the load and show flow,
     * -21 to -29 for placement, layout and state checks, and -99 for a general failure.
     */
    NO_ERROR(0),
    FAIL_NO_AD(-1),
    FAIL_NO_IMAGE(-2),
    FAIL_TIMEOUT(-3),
    FAIL_CANCELED(-4),
    FAIL_SHOW_BEFORE_LOAD(-5),
    FAIL_AD_FRAME(-6),
    FAIL_DUP_LOAD(-7),
    FAIL_DUP_SHOW(-8),
    FAIL_BANNER_HEIGHT_50DP(-21),
    FAIL_BANNER_HEIGHT_100DP(-22),
    FAIL_NO_PLACEMENT_ID(-23),
    FAIL_INCORRECT_PLACEMENT(-24),
    FAIL_SCREEN_ORIENTATION(-25),
    FAIL_INVALID_STATE(-26),
    FAIL_BANNER_ON_PAUSE(-27),
    FAIL_TEST_DEVICE_NOT_REGISTERED(-28),
    FAIL_FINISHED_ACTIVITY(-29),
    FAIL_SYSTEM(-99);

    private final int code;

    AdError(int code) {
        this.code  = code;
    }

    /**
     * Returns the assigned code, not the ordinal; for example FAIL_BANNER_HEIGHT_50DP gives -21
     * even though its ordinal is 9.
     */
    public final int getValue() {
        return code;
    }

    /**
     *  에러 메시지 반환.
     * @return 에러 메시지
     */
    public final String getMessage() {
        String msg = "";

        // Switches on this constant, so the message is built anew on each call and nothing is
        // cached.
        switch(this) {
            case NO_ERROR :
                msg = "Success.";
                break;
            case FAIL_NO_AD :
                msg = "No ad available.";
                break;
            case FAIL_NO_IMAGE :
                msg = "Ad creative not available.";
                break;
            case FAIL_TIMEOUT :
                msg = "Ad arrived too late.";
                break;
            case FAIL_CANCELED :
                msg = "Ad requested too frequently.";
                break;
            case FAIL_SHOW_BEFORE_LOAD :
                msg = "Ad show called before ad is loaded.";
                break;
            case FAIL_AD_FRAME :
                msg = "Cannot build ad layout.";
                break;
            case FAIL_DUP_LOAD :
                msg = "Ad load called while in loading or showing state.";
                break;
            case FAIL_DUP_SHOW :
                msg = "Ad show called while ad is showing";
                break;
            case FAIL_BANNER_HEIGHT_50DP :
                msg = "Height of banner is too small(<50dp).";
                break;
            case FAIL_BANNER_HEIGHT_100DP :
                msg = "Height of banner is too small(<100dp).";
                break;
            case FAIL_NO_PLACEMENT_ID :
                msg = "Placement ID is not specified.";
                break;
            case FAIL_INCORRECT_PLACEMENT :
                msg = "Publisher Id or Placement Id is not registered.";
                break;
            case FAIL_SCREEN_ORIENTATION :
                msg = "Ad orientation is not matched with screen.";
                break;
            case FAIL_INVALID_STATE :
                msg = "AdItem is not initialized or destroyed.";
                break;
            case FAIL_BANNER_ON_PAUSE :
                msg = "Banner ad requested while paused.";
                break;
            case FAIL_TEST_DEVICE_NOT_REGISTERED:
                msg = "Test device not registered.";
                break;
            case FAIL_FINISHED_ACTIVITY:
                msg = "Trying to display using finished Activity.";
                break;
            case FAIL_SYSTEM:
                msg = "System error.";
                break;
            // Every current constant has its own case, so only a constant added later without one
            // reaches this branch, and it then gets an empty message.
            default:
                msg = "";
                break;
        }
        return msg;
    }
}
