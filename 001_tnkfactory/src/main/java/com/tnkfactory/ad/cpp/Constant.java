/*
 * Holds the compile-time constants the rest of the package shares: numeric result codes for
 * sign-up and purchase outcomes, key strings for request and response fields and for passed
 * parameters, event names for reporting, web page entries, and input rules for sign-up. No logic
 * runs here, and every field is static final, grouped into nested classes by use, so callers read
 * them as Constant.Columns.USER_ID and the like. Numeric codes repeat across groups, so a code
 * only means something together with the call that returned it. Primitive and String constants
 * like these are inlined into the classes that use them, so a changed value takes effect only in
 * code recompiled against it.
 */
package com.tnkfactory.ad.cpp;

/**
 * Has only the implicit constructor and no instance state; it is used solely through its static
 * fields and nested classes.
 */
public class Constant {
    public static final String TAG = "NEW_TNK";
    /**
     * Compile-time constant false, so javac drops a block guarded by if (IS_DEBUG) from the
     * compiled code; turning it on needs a rebuild of the classes that test it, not only of this
     * one.
     */
    public static final boolean IS_DEBUG = false;

    // 공통 Return Code
    public static final int RET_YES = 0;
    /**
     * The common codes use 0 for yes and 1 for no, the reverse of the join codes below, where 1 is
     * success and 0 failure, so a returned 1 must be read against the request that produced it.
     */
    public static final int RET_NO = 1;

    // 가입 Return Code
    public static final int RET_JOIN_OK = 1; // 가입성공
    public static final int RET_JOIN_NO = 0; // 가입실패(알수없음)
    public static final int RET_JOIN_BLOCK = -1; // 접속한 IP 차단
    public static final int RET_JOIN_DIFF_DEVICE = -2; // ADID 중복(다른 디바이스에서 가입됨)
    public static final int RET_JOIN_DUP_NICK = -3; // NICKNAME 중복
    public static final int RET_JOIN_ALEADY = -4; // ADID 중복(가입된 아이디가 있는 단말)
    public static final int RET_JOIN_NO_FROM_ID = -5; // 가천인 아이디가 없음
    public static final int RET_JOIN_INVAL_FROM_ID = -6; // 유효한 가천인 아이디가 아님
    /**
     * -7 is also the value of RET_QUIT, so one switch over an int cannot use both as case labels
     * (javac rejects duplicate labels); tell them apart by which request returned the code.
     */
    public static final int RET_JOIN_NO_TRANS_USER = -7; // 이동 가입 계정정보 없음
    public static final int RET_JOIN_DORMANT_ACCOUNT = -401; // 휴면계정으로 등록된 디바이스
    /**
     * -99 is also RET_ERROR, so comparing a join result with either constant gives the same
     * answer.
     */
    public static final int RET_JOIN_SYS_ERROR = -99; // 오류발생 재가입 필요

    public static final int RET_QUIT = -7;

    /**
     * Purchase error codes start at 121; five of them (ERROR_CHANGE_USER_POINT,
     * ERROR_ALEADY_PURCHASE, ERROR_BUY_FAIL and the two ERROR_PURCHASE_AFTER_* limits) lack the
     * RET_ prefix, so a search for RET_ERROR alone misses them.
     */
    public static final int RET_ERROR_NO_PRODUCT = 121; //구매 가능한 상품이 존재하지 않습니다.
    public static final int RET_ERROR_NO_POINT = 122; //보유하고 있는 포인트가 부족합니다.
    public static final int ERROR_CHANGE_USER_POINT = 123; //이용자의 포인트가 변경되었습니다.
    public static final int RET_ERROR_EMPTY_PRODUCT = 124; //구매 가능한 재고가 부족합니다.
    public static final int ERROR_ALEADY_PURCHASE = 125; //상품을 구매한 이력이 있습니다.
    /**
     * No constant uses 126 to 128, so a returned value in that range maps to none of these names.
     */
    public static final int ERROR_BUY_FAIL = 129; //구매 실패 기프팅 API 통신 실패

    /**
     * 130 to 137 are limit and mismatch refusals, each a distinct value in that band.
     */
    public static final int RET_ERROR_PURCHASE_TIME_OUT = 130; //구매주문 유효시간 초과
    public static final int RET_ERROR_MONTH_AMOUNT_OVER = 131; //월포인트 사용건수 초과
    public static final int ERROR_PURCHASE_AFTER_WEEK = 132; //1주 N회 사용 제한
    public static final int ERROR_PURCHASE_AFTER_DAY = 133; //일 N회 사용 제한
    public static final int RET_ERROR_AMOUNT_OVER = 134; //월사용 포인트 초과
    public static final int RET_ERROR_COUNT_OVER = 135; //누적사용건수 초과
    public static final int RET_ERROR_DIFF_DEVICE = 136; //기존상품구매 디바이스 불일치
    public static final int RET_ERROR_INVAL_TELNO = 137; //상품구매 이용자 전화번호정보 불일치



    /**
     * 199 lies outside the 121 to 137 band of the specific purchase codes, so a handler that tests
     * ranges has to treat it on its own.
     */
    public static final int RET_ERROR_PURCHASE_FAIL = 199; //상품구매 실패
    /**
     * Negative like the join codes, and equal to RET_JOIN_SYS_ERROR.
     */
    public static final int RET_ERROR = -99;

    // MD5 해시용 솔트
    public static final String MD5_SALT = "YOUR_MD5_SALT";

    /**
     * One-letter sign-up type values. String.equals is case-sensitive, so 'F', 'K' and 'E' must
     * stay distinct and keep their case to match.
     */
    public static final String TYPE_FACEBOOK = "F"; // 페이스북 가입 구분값
    public static final String TYPE_KAKAO = "K"; // 카카오 가입 구분값
    public static final String TYPE_EMAIL = "E"; // 이메일 가입 구분값

    // Default WEB URL 설정
    // 포인트방
    public static final String PARTNER_URL = "ce6c1586fa0bde24f77a720d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606b90f3bde732b35e4f9";
    // 도움말
    public static final String HELP_URL = "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606";
    // NEWS FEED
    public static final String NEWS_FEED_URL = "ce6c1586fa0bde24f26f6d1070ed3bbb8cdb000d2b57d1c71358ba310bebad773a4ec155be9362ed41738143e106470463d7a1";
    // 공지사항
    public static final String NOTICE_URL = "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee93b2558895ea3906ae248738f4cfc1b";
    // 정책문의내역
    public static final String HELP_REQUEST_HISTORY = "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606d31617de";

    // 이용약관
    public static final String CONTRACT_USE_TERM_URL = "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee9333a07c451bf8c73ee5d2d8e58e62a1d0c70d3bccddbe24c52";

    // 개인정보처리방침
    public static final String PRIVACY_POLICY_URL = "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee9333a07c451bf8c73ee5d2d8e58e62a19192cd6bb8edf";

    /**
     * Charset name; Java's charset lookup ignores case, so "utf-8" and "UTF-8" name the same
     * charset.
     */
    public static final String URL_TEXT_ENCODING = "utf-8";

    // 이벤트 정보
    public static final String EVENT_WEBVIEW = "V"; // WEBVIEW
    /**
     * Only these two view-type letters are defined; any other value matches neither constant.
     */
    public static final String EVENT_WEBPAGE = "W"; // 외부브라우저

    // 이벤트 뱃지 타입
    public static final int EVENT_BADGE_NONE = 0;
    /**
     * Badge types run 0 to 2 with 0 meaning no badge, so an int field left at Java's default of 0
     * reads as no badge.
     */
    public static final int EVENT_BADGE_NEW = 1;
    public static final int EVENT_BADGE_BEST = 2;

    // 이벤트 배경 타입
    public static final int EVENT_BG_WHITE = 0;
    /**
     * Background types are consecutive from 0 to 4, so in this order they can index a five-entry
     * array directly.
     */
    public static final int EVENT_BG_BLUE = 1;
    public static final int EVENT_BG_GREEN = 2;
    public static final int EVENT_BG_RED = 3;
    public static final int EVENT_BG_YELLOW = 4;

    // 프로파일 저장 파일명
    public static final String PROFILE_LOCAL_FILE = "azl_pf.jpg";

    // 문의 요청 타입
    public static final String HELP_REQ_TYPE = "50";

    public static final String INVITE_ADZZLE2_IMG = "https://www.tnkfactory.com/tnk/images/adzzle2_promo_2.jpg";

    public static final String TNK_LOGIC_ID = "video_ad";
    /**
     * Plain identifier strings with no checking here; a mistyped value surfaces only where it is
     * used.
     */
    public static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    public static final String UNITY_ZONE_ID = "videoAd";

    /**
     * Package-private, so only classes in com.tnkfactory.ad.cpp can read these. It repeats the
     * field names of the top-level web page entries, so a caller picks this set by writing
     * Constant.DEV.HELP_URL instead of Constant.HELP_URL.
     */
    static class DEV {
        // 포인트방
        public static final String PARTNER_URL = "ce6c1586fa0bde24f77a720d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606b90f3bde732b35e4f9";
        // 도움말
        public static final String HELP_URL = "ce6c1586fa0bde24f77a720d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606";
        // NEWS FEED
        public static final String NEWS_FEED_URL = "ce6c1586fa0bde24f77a720d2af73eb68bd91716365c868a1f5af86a11eee937334ec242bb856fed033e8c59e65b04086bd0";
        // 공지사항
        public static final String NOTICE_URL = "ce6c1586fa0bde24f77a720d2af73eb68bd91716365c868a1f5af86a11eee93b2558895ea3906ae248738f4cfc1b";
        // 정책문의내역
        public static final String HELP_REQUEST_HISTORY = "ce6c1586fa0bde24f77a720d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606d31617de";

        // 이용약관
        public static final String CONTRACT_USE_TERM_URL = "https://dev.tnkfactory.com/tnk/ko/cashpopplus_terms.html";

        // 개인정보처리방침
        public static final String PRIVACY_POLICY_URL = "https://dev.tnkfactory.com/tnk/ko/cashpopplus_pp.html";
    }

    /**
     * Same field names as DEV, and also package-private. Several of its strings are identical to
     * the top-level ones and to DEV's, so switching sets changes only the entries whose strings
     * differ.
     */
    static class PRODUCT {
        // 포인트방
        public static final String PARTNER_URL = "ce6c1586fa0bde24f77a720d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606b90f3bde732b35e4f9";
        // 도움말
        public static final String HELP_URL = "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606";
        // NEWS FEED
        public static final String NEWS_FEED_URL = "ce6c1586fa0bde24f26f6d1070ed3bbb8cdb000d2b57d1c71358ba310bebad773a4ec155be9362ed41738143e106470463d7a1";

        // 공지사항
        public static final String NOTICE_URL = "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee93b2558895ea3906ae248738f4cfc1b";
        // 정책문의내역
        public static final String HELP_REQUEST_HISTORY = "ce6c1586fa0bde24e468730d2af73eb68bd91716365c868a1f5af86a11eee92b2058d75fbe902de948319203f81400073ddfac97daf94f0359d606d31617de";

        // 이용약관
        public static final String CONTRACT_USE_TERM_URL = "https://dev.tnkfactory.com/tnk/ko/cashpopplus_terms.html";

        // 개인정보처리방침
        public static final String PRIVACY_POLICY_URL = "https://dev.tnkfactory.com/tnk/ko/cashpopplus_pp.html";
    }

    /**
     * The value string, such as "join_ok", is the event name; renaming a constant leaves that name
     * alone, while editing the string changes it.
     */
    public static class Report {
        // 회원가입 완료
        public static final String JOIN_OK = "join_ok";

        // 포인트이동
        public static final String TRANSFER = "transfer";

        // 카카오톡 초대
        public static final String INVITE_KAKAO_TALK = "invite_kakao_talk";
        // 카카오스토리 초대
        public static final String INVITE_KAKAO_STORY = "invite_kakao_story";

        // 페이스북 초대
        public static final String INVITE_FACEBOOK = "invite_facebook";

        // 상품
        public static final String BUY_PRODUCT = "buy_product";

        // 광고 프레그먼트 이벤트(또는 광고 하단 LNB 클릭)
        public static final String AD_FRAGMENT = "ad_fragment";
        // 이벤트 프레그먼트 이벤트(또는 이벤트 하단 LNB 클릭)
        public static final String EVENT_FRAGMENT = "event_fragment";
        // 스토어 프레그먼트 이벤트(또는 스토어 하단 LNB 클릭)
        public static final String STORE_FRAGMENT = "store_fragment";
        // 더보기 프레그먼트 이벤트(또는 더보기 하단 LNB 클릭)
        public static final String MORE_FRAGMENT = "more_fragment";

        // 앱 종료
        public static final String FINISH_APP = "finish_app";
        // 앱 종료 2
        public static final String FINISH_APP_2 = "finish_app_2";

        /**
         * Placement ID strings kept in Report beside the event names; the S and A variants differ
         * only in that letter.
         */
        public static final String NATIVE_AD_PLACEMENT_ID_S = "event_s_native";
        public static final String NATIVE_AD_PLACEMENT_ID_A = "event_a_native";
    }

    /**
     * The key is written into source, so every build carries the same one.
     */
    public static class Tapjoy {
        // TapJoy용 APP KEY
        public static final String TAPJOY_SDK_KEY = "YOUR_TAPJOY_SDK_KEY";
        // Tapjoy Start
        public static final String APPLICATION_START = "START";
    }

    /**
     * Length and age limits and the password rule for sign-up input.
     */
    public static class Standards {
        // 최소 글자수
        public static final int LIMIT_MIN_ID = 3;

        /**
         * Two password minimums, 4 and 8; which one applies is up to the caller, and only 8 agrees
         * with the {8,} in PASSWORD_PATTERN.
         */
        public static final int LIMIT_MIN_PASSWORD_4 = 4;
        /**
         * PASSWORD_PATTERN uses lookaheads to require at least one letter, one digit and one of
         * $@!%*#?&, then 8 or more characters drawn only from those sets. For example, "abc1234!"
         * passes (8 characters, with a letter, a digit and '!'), "abcd1234" fails for lack of a
         * special character, and "abc 1234!" fails because the space is outside the allowed class.
         * Changing LIMIT_MIN_PASSWORD_8 does not change the regex.
         */
        public static final int LIMIT_MIN_PASSWORD_8 = 8;

        // 실명인증시 가입가능한 사람의 최소나이
        public static final int LIMIT_MIN_AGE = 15;

        // 비밀번호
        // 영문  + 숫자 + 특수문자 필수 포함 8자 이상
        public static final String PASSWORD_PATTERN = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[$@$!%*#?&])[A-Za-z\\d$@$!%*#?&]{8,}$";

        // Notification Channel ID
        public static final String NOTIFICATION_CHANNEL_ID_NOTICE = "adzzle2_channel_notice";
        // Notification Channel NAME
        public static final String NOTIFICATION_CHANNEL_NAME_NOTICE = "알림";
    }

    /**
     * Action names are matched by exact string, so sender and receiver must both use this
     * constant.
     */
    public static class Intent_Action {
        // Notification Channel Check Intent
        public static final String ACTION_CHECK_NOTIFICATION_CHANNEL = "com.tnkfactory.adzzle2.action.CHECK_NOTIFICATION_CHANNEL";
    }

    /**
     * The snake_case value, not the constant name, is the key, so both ends of a hand-off must use
     * the same constant.
     */
    public static class Params {
        // Params
        public static final String DO_EXIT = "do_exit";
        public static final String MOVE_TO_MARKET = "move_to_market";
        public static final String RES_ID = "res_id";
        public static final String REG_TYPE = "reg_type";
        public static final String VO_ITEM = "vo_item";
        public static final String IS_SHOW_TERMS = "is_show_terms";
        public static final String IS_MOVE_TO_MAIN = "is_move_to_main";
        public static final String IS_VERIFY_PURCHASE = "is_verify_purchase";
    }

    /**
     * Field names as they appear in request and response data. Each is an exact key string, and
     * two constants share one key: EVENT_TYPE and TYPE_CODE are both "type_cd".
     */
    public static class Columns {
        // RETURN COLLUMNS
        public static final String RET_CODE = "ret_cd";
        public static final String RET_MSG = "ret_msg";
        public static final String USER_SID = "user_sid";
        public static final String CHECK_CODE = "check_cd";
        public static final String DEVICE_ID = "device_id";
        public static final String USE_YN = "use_yn";

        public static final String USER_NAME = "user_nm";
        public static final String USER_NAME_BYTE = "user_nm_byte";
        public static final String USER_ID = "user_id";
        public static final String FROM_USER = "from_user";
        public static final String FROM_SID = "from_sid";
        public static final String FROM_ID = "from_id";
        public static final String SNS_ID = "sns_id";
        public static final String TYPE_CODE = "type_cd";

        /**
         * Keys shorten words (tr_, pnt, dt, cd, nm), so search by the string value when tracing a
         * field.
         */
        public static final String TRANS_USER_ID = "tr_user_id";
        public static final String ADID = "adid";
        // 개발계 사용자명
        public static final String DEV_USER_NM = "dev_user_nm";
        // 전화번호
        public static final String TEL_NO = "tel_no";
        public static final String EMAIL = "email";
        public static final String PWD = "pwd";
        public static final String PWD_CHECK = "pwd_chk";
        public static final String USER_SEX = "user_sex";
        public static final String USER_LOC = "user_loc";
        public static final String USER_BIRTH = "user_brth";
        public static final String USER_AGE = "user_age";
        public static final String USER_COUNTRY = "user_ntn";
        /**
         * cur_pnt, all_pnt and pay_pnt are three distinct keys, so each point figure is read and
         * written under its own name.
         */
        public static final String CUR_POINT = "cur_pnt";
        public static final String ALL_POINT = "all_pnt";
        public static final String PAY_POINT = "pay_pnt";

        public static final String TRANS_TYPE = "tr_type";
        public static final String PUSH_YN = "push_yn";
        public static final String PUSH_ID = "push_id";
        public static final String URL_NO = "url_no";

        public static final String GIFT_PUSH_YN = "gift_push_yn";

        public static final String PHONE_MODEL = "ph_mdl";
        // 최종 접속일자
        public static final String LAST_DATE = "last_dt";
        // 등록일자
        public static final String RGST_DATE = "rgst_dt";
        // 가입일자
        public static final String JOIN_DATE = "join_dt";
        // 수정일자
        public static final String UPDATE_DATE = "updt_dt";

        // 디바이스 불일치
        public static final String DEV_DIFF = "dev_df";

        /**
         * Distinct from CHECK_CODE ("check_cd"); the two keys are not interchangeable.
         */
        public static final String VERIFY_CODE = "verify_cd";
        public static final String APP_VERSION = "app_ver";

        public static final String FORCE_UPDATE = "force_update";
        public static final String UNREAD_NOTICE_COUNT = "notice_cnt";
        public static final String ALERT_MESSAGE = "alert_msg";
        public static final String TEL_VERIFY_YN = "tel_verify_yn";

        // 이벤트 정보
        public static final String EVENT_ID = "evt_id";
        public static final String EVENT_NM = "evt_nm";
        public static final String EVENT_DESC = "evt_desc";
        /**
         * Same string as TYPE_CODE, so looking up either constant in one record returns the same
         * value.
         */
        public static final String EVENT_TYPE = "type_cd";
        public static final String EVENT_URL = "evt_url";
        public static final String EVENT_VIEW_TYPE = "view_type";
        public static final String EVENT_START_DATE = "evt_sdt";
        public static final String EVENT_END_DATE = "evt_edt";
        public static final String EVENT_BADGE_TYPE = "badge_type";
        public static final String EVENT_BG_TYPE = "bg_type";

        // 프로파일 이미지
        public static final String PF_IMG = "pf_img";

        // 거래일자
        public static final String TR_DT = "tr_dt";
        // Click date
        public static final String CLCK_DT = "clck_dt";

        // Send YN
        public static final String SEND_YN = "send_yn";

        // 이동 포인트
        public static final String TR_PNT = "tr_pnt";
        // 이동 타이틀
        public static final String ADV_APP_NM = "adv_app_nm";
        // 이동 캠페인 ID
        public static final String ADV_APP_ID = "adv_app_id";

        // 이동 SEQ ID
        public static final String SEQ_ID = "seq_id";
        // PPI 타이틀
        public static final String PPI_TITLE = "ppi_title";

        public static final String CUR_CPN = "cur_cpn";
        public static final String CPN_NM = "cpn_nm";
        public static final String CPN_UNIT = "cpn_unit";


        //비디오광고
        public static final String VIDEO_AD_VENDOR = "video_ad_vendor";
        /**
         * The interval and the continue-play count are separate keys from the two message keys
         * below, so a value and the text shown when it blocks play arrive as different fields.
         */
        public static final String VIDEO_AD_INTERVAL = "video_ad_interval";
        public static final String VIDEO_AD_NONE_INTERVAL_MESSAGE = "video_ad_none_interval_message";
        public static final String VIDEO_AD_NONE_DAYMAX_MESSAGE = "video_ad_none_daymax_message";
        public static final String VIDEO_AD_CONTINUE_PLAY_COUNT = "video_ad_continue_play_count";

        // 액션 코드
        public static final String ACTION_ID = "actn_id";

        // 결제 상태 체크
        public static final String PAY_STAT_CD = "pay_statcd";
        // 어뷰즈
        public static final String ABUSE_YN = "abs_info_yn";

        // Mdusernm
        public static final String MD_USER_NM = "mdusernm";
        // [UM] Order ID
        public static final String OID = "oid";
        // [UM] Game ID
        public static final String GID = "gid";

    }
}
