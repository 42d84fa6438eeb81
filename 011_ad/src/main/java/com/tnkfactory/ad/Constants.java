/*
 * Holds the fixed values shared across the package: build flags, server base addresses, storage
 * and request key names, service and method identifiers, and integer codes for ad types, actions,
 * states, badges and animations. It has no code paths, state or call order of its own. Every field
 * is a static final primitive or String set to a constant, so a class that reads one takes its
 * value when that class is compiled, and changing a value means rebuilding the classes that read
 * it. EMPTY_URL is read as a prefix in CpcInterstitialAdView: a click URL starting with it is a
 * placeholder, and nothing opens.
 */
package com.tnkfactory.ad;

/**
 * Package-private, so the public modifiers on its fields and nested classes only reach classes in
 * com.tnkfactory.ad. It has no instance state or instance methods; callers only read its static
 * members.
 */
class Constants {
    
    // 개발서버를 활용할 경우.
    public static final boolean DEBUG = false;
    /**
     * DEBUG, EMUL and the SHOW_ and VIDEO_ flags are compile-time constants, so flipping one
     * changes behaviour only in classes rebuilt after the edit.
     */
    public static final boolean EMUL  = false;  // 에뮬레이터 여부.
    
    // 영상광고 노출 여부.
    public static final boolean SHOW_VIDEO = true;    
    // 로그성 광고 노출 여부 (PPI)
    public static final boolean SHOW_LOGACTION = false;
    
    // 영상관련 설정 정보.
    public static final boolean VIDEO_DOWNLOAD = false;
    
    /**
     * REQUEST_DOMAIN uses a different host from the push and session domains below, so request
     * traffic can be moved without touching them.
     */
    public static final String REQUEST_DOMAIN = "http://ap.adnetwork.example/api";
    /**
     * PUSH_DOMAIN and SESSION_DOMAIN hold the same value but are separate constants, so either
     * service can be pointed elsewhere by editing just its own line.
     */
    public static final String PUSH_DOMAIN    = "http://api.adnetwork.example/api";
    public static final String SESSION_DOMAIN    = "http://api.adnetwork.example/api";
    public static final String HELP_URL   = "http://www.adnetwork.example/api/customers.mqna.main";
    
    public static final String VERSION_NUMBER    = "4.3";
    
    // PREFERENCE 이름.
    public static final String PREFERENCE_NAME = "tnkad_preference";
    
    /**
     * The two setting keys differ only in their last digit; each must stay distinct, or both
     * settings would read and write the same stored entry.
     */
    public static final String SETTING_PHONE_DEVICE_ID = "tnkad_100000";
    public static final String SETTING_DEVICE_ID = "tnkad_100001";
    
    // 광고 인식용 URL.
    public static final String EMPTY_URL    = "empty";
    
    /**
     * Groups the key for an app id override apart from the response keys in Columns.
     */
    public static class Params {
        public static final String OVERRIDE_APP_ID = "override_app_id";
    }
    
    /**
     * The ad type codes start at 1, so a zero or any other value matches neither AD_TYPE_PPI nor
     * AD_TYPE_CPC.
     */
    public static final int AD_TYPE_PPI = 1;// 설치,실행 광고.
    public static final int AD_TYPE_CPC = 2;// A=>B 이동 광고.
    
    // OS TYPE.
    public static final String WEB_APPLICATION             = "W";    // WEB Application
    /**
     * The OS type codes are single letters. WEB_APPLICATION has the same value, "W", as MARKET_WEB
     * below, so a bare "W" does not show which of the two groups it came from.
     */
    public static final String ANDROID_APPLICATION         = "A";    // 국내(KR) Android Application
    public static final String IPHONE_APPLICATION          = "I";    // IPHONE Application
    
    // MARKET TYPE.
    public static final String MARKET_ANDROID              = "G";
    /**
     * The market codes are single letters and distinct within this group. MARKET_WEB equals
     * WEB_APPLICATION, so a check against one constant also matches the other.
     */
    public static final String MARKET_TSTORE               = "T";
    public static final String MARKET_OLLEH                = "K"; 
    public static final String MARKET_OZSTORE              = "O";
    public static final String MARKET_WEB                  = "W";
    
    
    /**
     * NO_ERROR is 0, 1 to 5 run consecutively, 6 to 8 are unused and NO_APP is 9. Any other value
     * matches none of these constants, so a caller that compares against them needs a fallback
     * case.
     */
    public static class ErrorCodes {
        public static final int NO_ERROR            = 0;
        public static final int NO_PUB               = 1;
        public static final int NO_ADV               = 2;
        public static final int INVALID_STATE         = 3;
        public static final int ALEADY_PAYED          = 4;
        public static final int NO_HISTORY         = 5;
        
        public static final int NO_APP             = 9;
    }
    
    /**
     * String key names, grouped by the comments below. Values are not unique across the class:
     * APP_IMAGE and PUSH_IMAGE are both "app_img", so a lookup by either name finds the same
     * entry.
     */
    public static class Columns {
        // publisher app table.
        public static final String APP_NAME         = "app_nm";
        public static final String APP_ID          = "app_id";
        public static final String APP_HEX          = "app_hex";
        public static final String APP_KEY          = "app_key";
        public static final String APP_IMAGE        = "app_img";
        public static final String APP_DESC         = "app_desc";
        public static final String USER_DESC       = "user_desc";
        public static final String APP_PACKAGE      = "app_pkg";
        public static final String APP_VERSION      = "app_ver";
        public static final String OS_TYPE          = "os_type";
        public static final String APP_STATE        = "app_stat";
        public static final String PUB_APP_ID       = "pub_app_id";
        public static final String ADV_APP_ID       = "adv_app_id";
        public static final String USER_ID       = "user_id";
        public static final String USER_NM       = "user_nm";
        public static final String VERIFY_KEY       = "ver_key";

        /**
         * The yes or no flag keys here and in the history group all end in "_yn", while the amount
         * keys end in "_amt".
         */
        public static final String VIDEO_YN        = "vdo_yn";
        public static final String LOGACTION_YN     = "log_yn";
        public static final String SCREEN_YN   = "scn_yn";
        public static final String VIDEO_URL   = "vdo_url";
        public static final String IMAGE_URL           = "img_url";
        public static final String IMAGE_UPDATE_DATE   = "img_dt";
        public static final String CORP_DESC    = "corp_desc";
        public static final String ROOT_YN    = "root_yn";
        public static final String NO_INST    = "no_inst";
        public static final String USER_SEX               = "user_sex";
        public static final String USER_AGE               = "user_brth";
        
        
     // action table.
        public static final String USE_YN         = "use_yn";
        public static final String STATE_CODE         = "stat_cd";
        public static final String ACTION_DESC         = "actn_desc";
        public static final String ACTION_ID         = "actn_id";
        
     // ad history.
        public static final String LOG_AMOUNT           = "log_amt";
        /**
         * Each payout amount key pairs with a payed flag key further down, for example
         * VIDEO_AMOUNT "vdo_amt" with VIDEO_PAYED "vdo_payed".
         */
        public static final String VIDEO_AMOUNT        = "vdo_amt";
        public static final String INSTALL_AMOUNT      = "inst_amt";
        public static final String RUN_AMOUNT          = "run_amt";
        public static final String ACTION_AMOUNT     = "actn_amt";
        public static final String POINT_AMOUNT      = "pnt_amt";
        
        public static final String POINT_UNIT       = "pnt_unit";
        public static final String PAY_POINT          = "pay_pnt";
        public static final String CURRENT_POINT    = "cur_pnt";
        public static final String COMMISSION_RATE    = "cms_rate";
        public static final String TRANSACTION_ID    = "tr_id";
        public static final String SEQUENCE_ID    = "seq_id";
        
        /**
         * These payed keys follow ACTION_INSTALL, ACTION_RUN, ACTION_ACTION and ACTION_VIDEO_VIEW
         * by name; there is no payed key for log actions.
         */
        public static final String VIDEO_PAYED    = "vdo_payed";
        public static final String INST_PAYED     = "inst_payed";
        public static final String RUN_PAYED        = "run_payed";
        public static final String ACTION_PAYED    = "actn_payed";
        public static final String INSTALL_YN    = "inst_yn";
        public static final String RUN_YN            = "run_yn";
        public static final String ACTION_YN        = "actn_yn";
       public static final String FREE_YN            = "free_yn";
       public static final String MARKET_ID            = "mkt_id";
       public static final String MARKET_APP_ID     = "mkt_app_id";
       public static final String EXTRA_MARKET     = "ext_mkt";
       public static final String ALL_EXTRA_MARKET     = "all_ext_mkt";
       
       public static final String PHONE_MODEL        = "ph_mdl";
       public static final String PHONE_OS             = "ph_os";
       public static final String OS_VERSION         = "os_ver";
      public static final String PHONE_NATION        = "ph_ntn";
      public static final String PHONE_LANG        = "ph_lang";
      public static final String PHONE_TELCO         = "ph_telco";
      public static final String RESOLUTION_CODE    = "res_cd";
      
      public static final String RETURN_CODE        = "ret_cd";
      public static final String API_KEY                = "apk_key";
       public static final String DISP_RANK              = "rank";
       public static final String UPDATE_DATE         = "updt_dt";
       public static final String ID1                        = "id1";
       public static final String ID2                        = "id2";
       public static final String DO_TRACE          = "do_trace";
       
       public static final String FAD_LOGIC_NAME  = "logic_nm";
       public static final String FAD_LOGIC_TYPE   = "logic_type";
       public static final String FAD_LOGIC_ID         = "logic_id";
       public static final String FAD_CROSS_ONLY  = "cross_only";
       public static final String FAD_CROSS_APPID         = "cross_app_id";
       public static final String FAD_INTERVAL         = "fad_interval";
       
       public static final String AD_TYPE       = "ad_type";
       public static final String PUSH_TITLE   = "push_title";
       public static final String PUSH_MSG        = "push_msg";
       public static final String PUSH_URL     = "cpc_url";
       public static final String SHORTCUT_YN = "scut_yn";
       /**
        * PUSH_IMAGE holds the same string as APP_IMAGE, so a push entry and an app entry read
        * their image from the same key.
        */
       public static final String PUSH_IMAGE           = "app_img";
       public static final String PUSH_INTERVAL    = "interval";
       public static final String PUSH_YN              = "push_yn";
       
       public static final String BADGE_ID           = "badge_tag";
       public static final String FEATURED_IMAGE    = "fad_img";
       public static final String FEATURED_URL        = "fad_url";
       public static final String FRAME_IMAGE_URL    = "fimg_url";
       public static final String CLOSE_IMAGE_URL    = "cimg_url";
       public static final String FRAME_UPDATE_DATE    = "fimg_dt";
       public static final String FRAME_ID         = "frame_id";
       public static final String FAD_IN_EFFECT    = "fad_in_eff";
       public static final String FAD_OUT_EFFECT    = "fad_out_eff";
       public static final String FAD_SCALE_FACTOR    = "scale_factor";
       public static final String CLICK_URL     = "clck_url";
       public static final String FRAME_IMAGE   = "frame_img";
       public static final String CLOSE_IMAGE   = "close_img";
       
       public static final String TNK_REFERRER  = "tnk_ref";
       public static final String HAVE_REFERRER  = "have_ref";
       
       public static final String ANIMATION_TYPE    = "ani_type";
       
       public static final String RUN_DAYS     = "run_days";       // 실행일수
       public static final String TOTAL_RUNS     = "tot_runs";      // 총실행회수
       public static final String DAY_RUNS         = "day_runs";      // 일실행횟수
       public static final String RUN_RUN_DAYS     = "rr_days";      // 실행후 실행일수
       public static final String RETENTION_DAYS  = "ret_days";      // 첫실행후 실행일수
       
       public static final String ETC_MARKET_INFO  = "etc_mkt_info";
    }
    
    
    /**
     * Service identifiers all begin with "ad." followed by a short suffix, and each one is
     * distinct, unlike several of the method names below.
     */
    public static final String SERVICE_PUBLISHER             = "ad.p";

    public static final String SERVICE_ADVERTISER             = "ad.a";
    public static final String SERVICE_TRANSACTION         = "ad.t";
    public static final String SERVICE_SESSION         = "ad.z";
    public static final String SERVICE_USER                 = "ad.u";
    public static final String SERVICE_PUSH                 = "ad.h";
    public static final String SERVICE_PROMOTION = "ad.m";
    public static final String SERVICE_TRACER    = "ad.at";
    public static final String SERVICE_INTERSTITIAL = "ad.f";
    
    /**
     * Each METHOD_ constant is a method name as text, sent next to one of the SERVICE_ identifiers
     * above. A name can repeat across constants, so the service is what tells the requests apart.
     */
    public static final String METHOD_BEGIN_SESSION     = "beginSession";
    public static final String METHOD_REQ_PAY_FOR_VIDEO_VIEW     = "requestPayForVideoView";
    public static final String METHOD_REQ_PAY_FOR_INSTALL = "requestPayForInstall";
    public static final String METHOD_REQ_PAY_FOR_START     = "requestPayForStart";
    public static final String METHOD_REQ_PAY_FOR_ACTION    = "requestPayForAction";
    public static final String METHOD_GET_USER_POINT             = "getUserPoint";
    public static final String METHOD_GET_PUBLISHER_STATE     = "getPublisherState";
    public static final String METHOD_GET_ADVERTISER_STATE    = "getAdvertiserState";
    public static final String METHOD_PURCHASE_ITEM = "purchaseItem";
    public static final String METHOD_WITHDRAW_POINTS = "withdrawPoints";
    public static final String METHOD_GET_OFFER_LIST = "getOfferList";
    
    public static final String METHOD_GET_FEATURED_AD_LIST     = "getFeaturedAdList";
    /**
     * METHOD_GET_FEATURED_AD and METHOD_GET_CPC_FAD are both "getFeaturedAd"; they differ only in
     * which constant name the caller uses.
     */
    public static final String METHOD_GET_FEATURED_AD     = "getFeaturedAd";
    /**
     * METHOD_GET_PPI_INTERSTITIAL_AD, METHOD_GET_INTERSTITIAL_AD and
     * METHOD_GET_CPC_INTERSTITIAL_AD all hold "getInterstitialAd", so changing one does not change
     * the others.
     */
    public static final String METHOD_GET_PPI_INTERSTITIAL_AD = "getInterstitialAd";
    public static final String METHOD_GET_ACTION_INFO     = "getActionInfo";
    public static final String METHOD_REQ_ACTION     = "requestAction";
    public static final String METHOD_GET_PAY_TRANSACTION     = "getPayTransaction";
    public static final String METHOD_GET_LOGO_IMAGE     = "getLogoImage";
    public static final String METHOD_DEL_TEST_LOG     = "deleteTestLog";
    public static final String METHOD_GET_USER_INFO     = "getUserInfo";
    public static final String METHOD_SET_USER_INFO     = "setUserInfo";
    
    public static final String METHOD_GET_LOCATION_LIST     = "getLocationList";
    public static final String METHOD_GET_JOB_LIST     = "getJobList";
    
    public static final String METHOD_GET_PAY_HISTORY = "getPointPaymentHistory";
    public static final String METHOD_GET_PURCHASE_HISTORY = "getItemPurchaseHistory";
    public static final String METHOD_GET_INTERSTITIAL_AD = "getInterstitialAd";
    
    public static final String METHOD_GET_CPC_PUSH_AD = "getPushAd";
    public static final String METHOD_GET_CPC_ADLIST = "getAdList";
    public static final String METHOD_GET_CPC_URL    = "getPromotionUrl";
    public static final String METHOD_GET_CPC_FAD    = "getFeaturedAd";
    public static final String METHOD_GET_CPC_INTERSTITIAL_AD = "getInterstitialAd";
    
    public static final String METHOD_ADD_TRACE_REVISIT = "addTraceForRevisit";
    public static final String METHOD_ADD_FIRST_EXPERIENCE = "addFirstExperience";
    public static final String METHOD_ADD_TRACE_BUY = "addTraceForBuy";
    
    // AD ACTION 상태.
    public static final int ACTION_INSTALL  = 0;
    /**
     * Action codes run from 0 to 4 with no gaps. ACTION_INSTALL is 0, so an int that was never
     * assigned, and so is 0, reads as install.
     */
    public static final int ACTION_RUN      = 1;
    public static final int ACTION_ACTION   = 2;   
    public static final int ACTION_VIDEO_VIEW     = 3;
    public static final int ACTION_LOG    = 4;
    
    // state_cd.
    public static final int STAT_CD_NO = 0;//미실행.
    /**
     * State codes are 0 to 4, then 8 and 9, with 5 to 7 unused. STAT_CD_UNKNOWN at 99 sits well
     * above the others, so it cannot collide with a new code added between 5 and 7.
     */
    public static final int STAT_CD_YES = 1;//요청 전송 / 실행 중.
    public static final int STAT_CD_TEST = 2;//테스트진행.
    public static final int STAT_CD_CHK = 3;//테스트완료.
    public static final int STAT_CD_AUTH = 4;//승인처리.
    public static final int STAT_CD_SUS = 8;//대기.
    public static final int STAT_CD_ERR = 9;//오류.
    public static final int STAT_CD_UNKNOWN = 99;
    

    // New Badge values
    public static final int BADGE_NO = 0;
    /**
     * Badge codes run from 0 to 2, and 0, BADGE_NO, means no badge is shown.
     */
    public static final int BADGE_NEW = 1;
    public static final int BADGE_BEST = 2;
    
    
    // Animation
    public static final int ANIMATION_RANDOM = 0;
    /**
     * ANIMATION_RANDOM is 0; the named animations take 1 through 8 in order, with ANIMATION_NONE
     * at 1 counted among them.
     */
    public static final int ANIMATION_NONE = 1;
    public static final int ANIMATION_ALPHA = 2;
    public static final int ANIMATION_BOTTOMUP = 3;
    public static final int ANIMATION_TOPDOWN = 4;
    public static final int ANIMATION_LEFTIN = 5;
    public static final int ANIMATION_RIGHTIN = 6;
    public static final int ANIMATION_SPIN = 7;
    public static final int ANIMATION_FLIP = 8;
    
    /**
     * Equals ANIMATION_FLIP, the highest code, so the concrete animations are exactly 1 to
     * MAX_ANIMATIONS. A new animation code must raise this bound too, or it falls outside that
     * range.
     */
    public static final int MAX_ANIMATIONS = 8;
    
    
    // intent action
    public static final String ACTION_TNK_PUSH_START = "com.tnkfactory.action.PUSH_START";
    /**
     * The intent action strings share one dotted prefix and differ only in the final word, so each
     * must keep a unique suffix for actions to stay distinct.
     */
    public static final String ACTION_TNK_PUSH_STOP = "com.tnkfactory.action.PUSH_STOP";
    public static final String ACTION_TNK_PUSH_REQUEST = "com.tnkfactory.action.PUSH_REQUEST";
    public static final String ACTION_TNK_PUSH_SHOW = "com.tnkfactory.action.PUSH_SHOW";
    
    /**
     * Unlike the four PUSH_ actions above, this action carries a pay-for-start request.
     */
    public static final String ACTION_TNK_PAY_FOR_START = "com.tnkfactory.action.PAY_FOR_START";

    // intent extra key name
    public static final String EXTRA_ADWALL_TITLE    = "extra_adwall_title";
    /**
     * Extra keys start with "extra_", which sets them apart from the action strings above.
     */
    public static final String EXTRA_APP_DTO = "extra_app_dto";
    
}
