package com.tnkfactory.ad;

/**
 * Codes are grouped by range: 0 is success, -1 to -8 are load and show failures, -21 to -29 are
 * configuration failures, and -99 is a system error.
 */
public enum AdError {
	/* 광고 응답, 응용 관련 에러 */
	NO_ERROR(0), FAIL_NO_AD(-1), FAIL_NO_IMAGE(-2), FAIL_TIMEOUT(-3), FAIL_CANCELED(
			-4), FAIL_SHOW_BEFORE_LOAD(-5), FAIL_AD_FRAME(-6), FAIL_DUP_LOAD(
			-7), FAIL_DUP_SHOW(-8),

	/* 광고 설정 관련 에러 */
	FAIL_BANNER_HEIGHT_50DP(-21), FAIL_BANNER_HEIGHT_100DP(-22), FAIL_NO_PLACEMENT_ID(
			-23), FAIL_INCORRECT_PLACEMENT(-24), FAIL_SCREEN_ORIENTATION(-25), FAIL_INVALID_STATE(
			-26), FAIL_BANNER_ON_PAUSE(-27), FAIL_TEST_DEVICE_NOT_REGISTERED(
			-28), FAIL_FINISHED_ACTIVITY(-29),

	/* 시스템 에러 */
	FAIL_SYSTEM(-99);

	private final int code;

	AdError(int code) {
		this.code = code;
	}

	/**
	 * Returns the assigned code, not the ordinal, so the gaps between groups stay visible to
	 * callers.
	 */
	public int getValue() {
		return this.code;
	}

	/**
	 * Returns an English description. A constant without a case here yields an empty string,
	 * never null.
	 */
	public String getMessage() {
		String msg = "";
		switch (this) {
		case NO_ERROR:
			msg = "Success."; // 광고 획득 성공
			break;
		case FAIL_NO_AD:
			msg = "No ad available."; // 광고 없음
			break;
		case FAIL_NO_IMAGE:
			msg = "Ad creative not available."; // 광고 이미지 다운로드 실패
			break;
		case FAIL_TIMEOUT:
			msg = "Ad arrived too late."; // 광고 타임아웃
			break;
		case FAIL_CANCELED:
			msg = "Ad requested too frequently."; // 요청 취소, 너무 자주 요청함
			break;
		case FAIL_SHOW_BEFORE_LOAD:
			msg = "Ad show called before ad is loaded."; // show 호출이 load 보다 빠른
														// 상태
			break;
		case FAIL_AD_FRAME:
			msg = "Cannot build ad layout."; // 광고 화면 생성 실패
			break;
		case FAIL_DUP_LOAD:
			msg = "Ad load called while in loading or showing state."; // 로드
																		// 중복
			break;
		case FAIL_DUP_SHOW:
			msg = "Ad show called while ad is showing"; // 재생 중 show 중복
			break;
		case FAIL_BANNER_HEIGHT_50DP:
			msg = "Height of banner is too small(<50dp)."; // 배너 높이 50dp 미만
			break;
		case FAIL_BANNER_HEIGHT_100DP:
			msg = "Height of banner is too small(<100dp)."; // 배너 높이 100dp 미만
			break;
		case FAIL_NO_PLACEMENT_ID:
			msg = "Placement ID is not specified."; // 지면번호 미설정
			break;
		case FAIL_INCORRECT_PLACEMENT:
			msg = "Publisher Id or Placement Id is not registered."; // 등록되지 않은
																		// 지면번호
			break;
		case FAIL_SCREEN_ORIENTATION:
			msg = "Ad orientation is not matched with screen."; // 전면광고 화면회전 설정
																// 오류
			break;
		case FAIL_INVALID_STATE:
			msg = "AdItem is not initialized or destroyed."; // 객체 생성/파기 상태 오류
			break;
		case FAIL_BANNER_ON_PAUSE:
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
		}
		return msg;
	}
}
