/*
 * Keeps one shared object per process that gathers app, device, screen, network and DRM details
 * into an AdRequest when first built, then hands that request, a server client and a header set to
 * the ad services. getInstance builds it on first use, and the constructor runs initialize, which
 * fills the settings before creating the AdServiceClient from them. The interstitial service and
 * the video service are created lazily under the object's lock and reuse the same client and
 * settings. destroy shuts down the video service and drops the instance, so the next getInstance
 * collects everything again.
 */
package com.tnkfactory.ad;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * ApplicationContext 내에서 한 개만 생성해서 관리한다. (라이프사이클 동안 계속 사용)
 */
class AdCore {

    /**
     * Built from the hex text by AdUtils.toBytes; keyName below is the String form of these same
     * bytes in the platform default charset.
     */
    static final byte[] encodedKeyName = AdUtils.toBytes("3339306d3f2d336a666c73");

    static final String keyName = new String(encodedKeyName);

    /**
     * Scheme id given to the MediaDrm constructor in getDrmInfo.
     */
    private static final UUID DRM_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);

    /**
     * 싱글톤 패턴용
     */
    private static AdCore instance = null;

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * 싱글톤 인스턴스를 반환한다. 없으면 생성한다.
     */
    public static AdCore getInstance(Context appContext) {

        // Only the first call builds the object, so an appContext passed on later calls is
        // ignored. initialize runs inside the constructor, so all device settings are in place
        // before the instance is returned.
        if (instance == null) {

            instance = new AdCore(appContext);

            // Both start-up probes only log and show a toast, and any exception they throw is
            // swallowed, so neither can stop the instance from being returned.
            try {
                try {
                    // If this class cannot be loaded, a message is logged and shown as a long
                    // toast, and start-up carries on.
                    instance.getClass().getClassLoader().loadClass("com.tnkfactory.framework.vo.ValueObject");

                } catch (ClassNotFoundException e) {

                    String msg = "Using progard? Put '-keep class com.tnkfactory.**' in your proguard setting file !!";

                    Logger.e(msg);
                    Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
                }

                // If ApiNames.buildHash is not equal to the fixed string, the message is logged
                // and shown as a toast; nothing else changes.
                if (!ApiNames.buildHash.equals("ce6c1586b31ede6ae331704d35ff34b39ed511006a46c7845f43b975")) {
                    String msg = "On Development System!!??";
                    Logger.e(msg);
                    Toast.makeText(appContext, msg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // forget it.
            }
        }

        return instance;
    }

    /**
     * sdk 가 종료될 때 필요한 정리작업
     */
    public static void destroy() {

        // The video service is shut down before the reference is cleared, so its queue is closed
        // and tasks still waiting see it as closed.
        if (instance != null) {
            instance.stopVideoService();
        }
        instance = null;
    }

    /**
     * 서버 연동용 API 클라이언트
     */
    private AdServiceClient loader = null;

    /**
     * 광고 요청에 사용하는 설정값들을 저장하고 있는 객체
     */
    private AdRequest settings = null;

    /**
     * 기본 헤더값들
     */
    private AdSettings headers = null;

    /**
     * 전면광고용 서비스
     */
    private InterstitialAdManager bannerService = null;
    /**
     * 동영상 광고용 서비스
     */
    private VideoAdService videoService = null;


    /**
     * Read from the tnkad_adplus meta-data in initialize; stays false when the key is absent or
     * reading fails.
     */
    private boolean adPlusEnabled = false;

    /**
     * Starts at 2 and is set to 1 in initialize when AdMediaActivity is declared with any portrait
     * orientation. It is passed to VideoAdService as requestType when that service is created.
     */
    private int orientation = 2; // VideoAd 의 화면 회전 방향 (requestType 에서 사용)

    private AdCore(Context appContext) {
        this.settings = new AdRequest();
        this.loader = null;
        this.headers = new AdSettings();
        initialize(appContext);
    }

    AdServiceClient getLoader() {
        return this.loader;
    }

    AdSettings getHeaders() {
        return this.headers;
    }

    /**
     * 전면 배너용 서비스
     */
    synchronized InterstitialAdManager getBannerService(Context context) {
        // The controller is taken from AdManager on first call and kept, so later calls return the
        // same object even with a different context.
        if (bannerService == null) { // 생성할 수도 있다.
            // 003's InterstitialAd stays out: the built 6.x interstitial (006's) does its job.
            bannerService = AdManager.getInstance(context).getAdController();
        }
        return bannerService;
    }

    VideoAdService getVideoService() {
        return videoService;
    }

    /**
     * orientation is read only when the service is created. After stopVideoService clears it, the
     * next call builds a new service with the current loader and settings.
     */
    synchronized VideoAdService getOrCreateVideoService(Context context) {
        if (videoService == null) { // 생성할 수도 있다.
            Logger.d("#### Create Video service");
            videoService = new VideoAdService(context, loader, settings, orientation);

        }
        return videoService;
    }

    synchronized void stopVideoService() {
        if (videoService != null) {
            videoService.shutdown();
            videoService = null;
        }
    }

    /**
     * 광고서버 호출멘트를 만드는데 필요한 값들 설정
     */
    AdRequest getSettings() {
        return this.settings;
    }

    /**
     * 광고 호출들에 대한 기본값들을 만들고, 광고서버에 전달할 메시지도 생성하는 등 준비작업
     */
    private void initialize(Context appContext) {

        // The package name must be set first, because every PackageManager lookup below uses
        // settings.appPackage.
        settings.appPackage = appContext.getPackageName();

        PackageManager pm = appContext.getPackageManager();

        try {
            //1. get installer package
            PackageInfo appInfo = pm.getPackageInfo(settings.appPackage, 0);
            settings.appVersion = appInfo.versionName;
            settings.installMarket = pm.getInstallerPackageName(settings.appPackage);

            //2. get meta-data
            ApplicationInfo appSet = pm.getApplicationInfo(settings.appPackage, PackageManager.GET_META_DATA);
            Bundle bundle = appSet.metaData;

            String appId = null;
            // A manually set id takes priority. Otherwise the tnkad_app_id meta-data is used. If
            // that key is missing, the null result fails at replaceAll, the outer catch logs it,
            // and isMetaDataValid stays false. Dashes are removed either way, so "ab-cd" becomes
            // "abcd".
            appId = Settings.getApplicationId(appContext); // If there is no manually APPID, invoke Application Manifest APPID.
            if (appId == null) {
                appId = bundle.getString("tnkad_app_id");
                settings.appKey = appId.replaceAll("-", "").trim();
            } else {
                settings.appKey = appId.replaceAll("-", "").trim();
            }


            //3. tracking and adplus 속성이 없어도 오류는 아니다.
            settings.doTrace = getMetaBoolean(bundle, "tnkad_tracking", false);
            // Set only after the app key and tracking flag are read without an exception. The flag
            // is later passed to AdServiceClient.
            settings.isMetaDataValid = true;
            this.adPlusEnabled = getMetaBoolean(bundle, "tnkad_adplus",false);

        } catch (Exception e) {
            Logger.e("initialization failed : no meta-data " + e.toString());
        }

        try {
            // The lookup throws if AdMediaActivity is not declared in the manifest, and that
            // leaves hasMediaActivity false. Any orientation other than the four portrait kinds
            // keeps the default of 2.
            ActivityInfo aInfo = pm.getActivityInfo(new ComponentName(settings.appPackage, "com.tnkfactory.ad.AdMediaActivity"), 0);
            switch (aInfo.screenOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                    orientation = 1;
                    break;
                default:
                    break;
            }

            settings.hasMediaActivity = true;
        } catch (Exception e) {
            Logger.e("no tnk AdMediaActivity2");
            settings.hasMediaActivity = false;
        }

        //4. get application info
        settings.phoneModel = Build.MODEL;
        settings.osVersion = Build.VERSION.RELEASE;
        settings.phoneOs = String.valueOf(Build.VERSION.SDK_INT);

        //5. get telephony info
        String[] netInfo = getNetworkInfo(appContext);
        // netInfo holds the operator name at index 0 and the country code at index 1. The country
        // code is never null, since getNetworkInfo falls back to "".
        settings.phoneNation = netInfo[1].toUpperCase();
        settings.phoneLang = Locale.getDefault().getLanguage();
        // Whole hours from UTC, truncated by integer division. An offset of +9h gives 32400000 /
        // 3600000 = 9, and +5:30 gives 5.
        settings.phoneTimezone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (3600 * 1000);
        Logger.d(settings.phoneLang);

        //6.deviceId
        settings.deviceId = AdUtils.getDeviceId(appContext);

        String[] drmInfo = getDrmInfo();
        // Only security levels L1 and L3 are recorded. A null id, a null level or any other level
        // leaves both fields unset.
        if ("L1".equals(drmInfo[1])) {
            settings.drmIdL1 = drmInfo[0];
        } else if ("L3".equals(drmInfo[1])) {
            settings.drmIdL3 = drmInfo[0];
        }

        settings.phoneTelco = netInfo[0];

        //7.screen resolution
        float[] screenSet = getScreenInfo(appContext);
        settings.screenWidth = (int) screenSet[0];
        settings.screenDensity = screenSet[1];
        settings.screenWidthDp = screenSet[2];

        // Scale is first the pixel width over a 320-pixel base. It drops to the device density
        // when density is below scale / 1.24. For 1080 px at density 2.625, the scale is 3.375 and
        // the limit is 2.72, so the scale becomes 2.625. For 720 px at density 2.0, the scale is
        // 2.25 and the limit is 1.81, so 2.25 is kept.
        settings.scale = settings.screenWidth / 320.0f;
        if (settings.screenDensity < settings.scale / 1.24) {
            settings.scale = settings.screenDensity;
        }

        //8. store
        boolean[] store = AdUtils.getStoreFlags(appContext);
        settings.extMarketT = store[0];
        settings.extMarketK = store[1];
        settings.extMarketO = store[2];

        //9. etc
        settings.installId = AdPreferences.getDeviceId(appContext);
        settings.networkCode = AdUtils.getNetworkCode(appContext);
        // initialize runs in the constructor before setUserInfo can be called on this instance, so
        // this reads whatever userId the new AdRequest holds.
        settings.deviceUuid = AdUtils.getDeviceUuid(appContext, settings.userId);

        //10. 설치확인
        settings.installCheck = AdUtils.getInstallCheck(appContext);

        //11. 설치 이벤트 수신처
        try {
            settings.receiverInstalled = AdUtils.isReceiverInstalled(appContext);
        } catch (Exception e) {
            Logger.e("check pacakge receiver error : " + e.toString());
        }

        logSettings();

        // The client is created only after all settings are filled. getLoader returns null until
        // this line runs. The headers object it receives is filled right after.
        loader = new AdServiceClient(appContext, settings, headers, settings.isMetaDataValid);

        // Each of the two decoded keys gets two decoded values added through AdSettings.add.
        headers.add(ApiNames.decode(ApiNames.headerKey), ApiNames.decode(ApiNames.headerValue));
        headers.add(ApiNames.decode(ApiNames.headerKey), ApiNames.decode(ApiNames.headerExtraValue));
        headers.add(ApiNames.decode(ApiNames.altHeaderKey), ApiNames.decode(ApiNames.altHeaderValue));
        headers.add(ApiNames.decode(ApiNames.altHeaderKey), ApiNames.decode(ApiNames.altHeaderExtraValue));


        Logger.e("sdk version : 6.61" + ApiNames.versionSuffix);
    }

    /**
     * boolean 값을 메타데이터에서 읽어온다.
     * 값이 없거나 예외상황이 발생하면 defaultValue 를 반환한다.
     */
    private boolean getMetaBoolean(Bundle bundle, String name, boolean defaultValue) {

        // A present key is read with getBoolean. An absent key returns defaultValue, and so does
        // any exception, after the key name is logged.
        boolean b = defaultValue;
        try {
            if (bundle.containsKey(name)) {
                b = bundle.getBoolean(name);
            }
        } catch (Exception e) {
            Logger.e("invalid meta-data, check '" + name + "' setting.");
        }
        return b;
    }

    /**
     * 네트워크 운영자 국가코드와 운영자명 수집
     */
    private String[] getNetworkInfo(Context context) {

        // Returned as {operator, country}. The defaults "-" and "" remain if there is no
        // TelephonyManager or a call throws.
        String countryCode = "";
        String simOperator = "-";

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                countryCode = manager.getNetworkCountryIso();
                if (AdUtils.isEmpty(countryCode)) {
                    countryCode = "";
                }

                simOperator = manager.getSimOperatorName();
                // An empty SIM operator name falls back to the network operator name, which is
                // used as it comes back.
                if (AdUtils.isEmpty(simOperator)) {
                    simOperator = manager.getNetworkOperatorName();
                }

                Logger.d("network country = " + countryCode + ", " + simOperator);
            }
        } catch (Exception e) {
            Logger.e("initalization failed : no network operator " + e.toString());
        }

        return new String[]{simOperator, countryCode};
    }

    /**
     * 단말기 화면 해상도 수집
     */
    private float[] getScreenInfo(Context context) {

        int screenWidth = 0;
        float screenDensity = 1.0f;
        float screenWidthDp = 320.0f;

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager winMan = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

           winMan.getDefaultDisplay().getMetrics(metrics);

            // The smaller side is taken so the value is the portrait width in either orientation.
            // 1920x1080 gives 1080, and at density 2.625 that is about 411.4 dp.
            screenWidth = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
            screenDensity = metrics.density;

            screenWidthDp = screenWidth / screenDensity;

            Logger.d("screen resolution : " + screenWidth + " : " + screenDensity);

        } catch (Exception e) {
            Logger.e("intialization failed : no screen resolution");
        }

        // If reading the metrics fails, the defaults of 0 px, density 1.0 and 320 dp are returned.
        return new float[]{screenWidth, screenDensity, screenWidthDp};
    }

    /**
     * Returns {base64 device id, security level}. Both are null below API 18 or if any Throwable
     * occurs, including a missing DRM scheme.
     */
    private String[] getDrmInfo() {
        String drmId = null;
        String securityLevel = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                MediaDrm wvDrm = new MediaDrm(DRM_UUID);
                try {
                    byte[] widevineId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                    drmId = Base64.encodeToString(widevineId, Base64.NO_WRAP).trim();
                    securityLevel = wvDrm.getPropertyString("securityLevel");
                } finally {
                    // The MediaDrm is always released in finally, with close on API 28 and up and
                    // release on older versions, even when reading a property throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        wvDrm.close();
                    } else {
                        wvDrm.release();
                    }
                }
            }
        } catch (Throwable e) {
            Logger.d("no wdvn..");
        }
        return new String[]{drmId, securityLevel};
    }

    /**
     * 유저 정보를 설정한다.
     */
    public void setUserInfo(@NonNull String userId, @NonNull String userKey) {
        // These values are stored in the shared settings that the loader and services were built
        // with.
        this.settings.userId = userId;
        this.settings.userKey = userKey;
    }

    /**
     * Writes the collected values at debug level once, before the server client is created.
     */
    private void logSettings() {

        Logger.d("* application Id      : " + settings.appKey);
        Logger.d("* application Package : " + settings.appPackage);
        Logger.d("* application Version : " + settings.appVersion);

        Logger.d("* device Model        : " + settings.phoneModel);
        Logger.d("* device OS Version   : " + settings.osVersion);
        Logger.d("* device Sim Operator : " + settings.phoneTelco);
        Logger.d("* device Country Code : " + settings.phoneNation);
        Logger.d("* device Language     : " + settings.phoneLang);

        Logger.d("* screen Resolution   : " + settings.screenWidth);
        Logger.d("* screen Scale        : " + settings.screenDensity);

        Logger.d("* tstore        : " + settings.extMarketT);
        Logger.d("* olleh market  : " + settings.extMarketK);
        Logger.d("* ozstore       : " + settings.extMarketO);
    }
}
