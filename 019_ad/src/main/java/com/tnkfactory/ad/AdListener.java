package com.tnkfactory.ad;

import android.util.Log;
import com.tnkfactory.ad.pub.AdItem;

/**
 * 광고 이벤트를 처리하는 Listener.
 */
public abstract class AdListener {
    /**
     * 로그에 출력할 고유문자열. (TAG)
     * @return TAG 문자열
     */
    public String logTag() { return "AD_SDK"; }

    /**
     * 광고 종류에 따른 에러 처리
     * @param ad     광고
     * @param code     에러 번호
     */
    public void onError(AdItem ad, AdError code) { Log.d(logTag(), ad.getPlacementId() + " onError : " + code.getMessage()); }
    /**
     * 광고 로드 완료
     * @param ad     광고
     */
    public void onLoad(AdItem ad) { Log.d(logTag(), ad.getPlacementId() + " onLoad"); }
    /**
     * 광고 클릭
     * @param ad     광고
     */
    public void onClick(AdItem ad) { Log.d(logTag(), ad.getPlacementId() + " onClick"); }
    /**
     * 광고 보여짐
     * @param ad     광고
     */
    public void onShow(AdItem ad) { Log.d(logTag(), ad.getPlacementId() + " onShow"); }
    /**
     * 광고 닫힘
     * @param ad     광고
     * @param code    닫힘 유형 (CLOSE_SIMPLE, CLOSE_AUTO, CLOSE_EXIT)
     */
    public void onClose(AdItem ad, int code) { Log.d(logTag(), ad.getPlacementId() + " onClose : " + code); }
    /**
     * 동영상 재생 완료
     * @param ad     광고
     * @param sp     동영상 검증 결과 : AdListener.VIDEO_VERIFY_SUCCESS_SELF, AdListener.VIDEO_VERIFY_SUCCESS_S2S 등
     */
    public void onVideoCompletion(AdItem ad, int sp) { Log.d(logTag(), ad.getPlacementId() + " onVideoCompletion : " + sp); }

    /**
     * 전면/동영상 광고 종료시 닫기버튼, 자동, 나가기 버튼에 따른 값
     */
    public static int CLOSE_SIMPLE = 0;
    /**
     * These values arrive as the code argument of onClose. CLOSE_SIMPLE, declared above, is 0.
     */
    public static int CLOSE_AUTO = 1;
    public static int CLOSE_EXIT = 2;

    /**
     * 동영상 검증 결과값
     */
    public static int VIDEO_VERIFY_SUCCESS_SELF     = 0; // 자체 검증 성공
    /**
     * These values arrive as sp in onVideoCompletion. Zero or above means the video was verified
     * and negatives mean it failed, so sp >= 0 separates the two.
     */
    public static int VIDEO_VERIFY_SUCCESS_S2S      = 1; // 서버(S2S) 검증 성공
    public static int VIDEO_VERIFY_FAILED_S2S       = -1; // 서버(S2S) 검증 실패
    public static int VIDEO_VERIFY_FAILED_TIMEOUT   = -2; // 응답 시간 초과
    public static int VIDEO_VERIFY_FAILED_NO_DATA   = -3; // 광고 정보 없음
    public static int VIDEO_VERIFY_FAILED_TEST_VIDEO= -4; // 테스트 광고영상 시청함
    public static int VIDEO_VERIFY_FAILED_ERROR     = -9; // 기타 오류
}
