/*
 * Builds one shared SDK context per process that collects app metadata, device, locale, time zone,
 * screen, DRM and store-app facts into a single AdOptions object when it is constructed.
 * getInstance creates the instance on the first call, and the constructor runs initialize once.
 * initialize fills AdOptions step by step, then builds a RewardService from it and the shared
 * RequestContext, then registers header-style pairs on that RequestContext. getAdLoader later
 * builds an AdLoader lazily from the same tracker and options. reset drops the instance, so the
 * next getInstance call repeats all of this.
 */
package com.tnkfactory.ad.rwd;

import android.content.ComponentName;
import android.content.Context;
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

import com.tnkfactory.ad.Logger;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

class AdSdkContext {
    /**
     * Byte and String forms of a hex constant converted by SdkUtils.hexToBytes; the String uses
     * the platform default charset.
     */
    static final byte[] decodedBytes = SdkUtils.hexToBytes("3339306d3f2d336a666c73");
    static final String decodedText = new String(decodedBytes);
    /**
     * Scheme UUID passed to MediaDrm in readDrmInfo to read the device unique id and the security
     * level.
     */
    private static final UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);

    /**
     * Set by the first getInstance call and cleared by reset.
     */
    private static AdSdkContext instance = null;

    public static boolean isInitialized() {
        return (instance != null) ? true : false;
    }

    /**
     * Later calls return the existing instance and ignore their context. Only the class-load probe
     * and the build-key comparison sit inside the try, so their exceptions are swallowed. An
     * exception from the constructor on the line before the try still reaches the caller.
     */
    public static AdSdkContext getInstance(Context context) {
        if (instance == null) {
            instance = new AdSdkContext(context);
            try {
                try {
                    // Probe for a framework class; when it cannot be loaded, the SDK logs an
                    // error, shows a long toast and carries on initializing.
                    instance.getClass().getClassLoader().loadClass("com.tnkfactory.framework.vo.ValueObject");
                } catch (ClassNotFoundException e1) {
                    String ps_msg = "Using progard? Put '-keep class com.tnkfactory.**' in your proguard setting file !!";
                    Logger.e(ps_msg);
                    Toast.makeText(context, ps_msg, Toast.LENGTH_LONG).show();
                }

                // A mismatch against this fixed key only logs and shows a toast; it does not stop
                // the SDK.
                if (!AdConstants.buildKey.equals("ce6c1586fa0bde24f26f2a5730f233b189ce0c0b3d0bcb861d18a37014")) {
                    String ps_msg = "On Development System!!??";
                    Logger.e(ps_msg);
                    Toast.makeText(context, ps_msg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e3) {
                // ignored
            }
        }

        return instance;
    }

    /**
     * After this, the next getInstance call runs initialize again and creates a new RewardService,
     * RequestContext and AdLoader.
     */
    public static void reset() {
        if (instance != null) {
        }
        instance = null;
    }

    /**
     * Filled by initialize and handed by reference to RewardService and AdLoader, so later writes
     * such as setCustomParams land in the object they hold.
     */
    private AdOptions info = new AdOptions();
    /**
     * Stays null until the end of initialize, after every AdOptions field it reads has been set.
     */
    private RewardService tracker = null;
    /**
     * Created at field initialization so it exists before initialize passes it to RewardService.
     */
    private RequestContext requestHelper = new RequestContext();
    private AdLoader adLoader = null;

    private AdSdkContext(Context c) {
        initialize(c);
    }

    RewardService getTracker() {
        return this.tracker;
    }

    RequestContext getRequestHelper() {
        return this.requestHelper;
    }

    /**
     * synchronized so concurrent first callers share one AdLoader; only the first caller's context
     * is used to build it.
     */
    synchronized AdLoader getAdLoader(final Context context) {
        if (this.adLoader == null) {
            this.adLoader = new AdLoader(context, this.tracker, this.info);
        }
        return adLoader;
    }

    AdOptions getInfo() {
        return this.info;
    }

    /**
     * The order matters: device and app facts go into info first, then metaDataLoaded is decided,
     * then the tracker is built from both, and the request pairs are added last.
     */
    private void initialize(Context c) {

        // Read meta-data
        this.info.packageName = c.getPackageName();
        PackageManager pkgManager = c.getPackageManager();
        // Any failure here, such as a missing meta-data bundle or a missing tnkad_app_id, is only
        // logged. Fields already set, like appVersion, keep their values, while appId,
        // trackingEnabled and metaDataLoaded are not written.
        try {
            PackageInfo pkgInfo = pkgManager.getPackageInfo(this.info.packageName, 0);
            this.info.appVersion = pkgInfo.versionName;

            this.info.installerPackage = pkgManager.getInstallerPackageName(this.info.packageName);

            ApplicationInfo ainfo = pkgManager.getApplicationInfo(this.info.packageName, PackageManager.GET_META_DATA);
            Bundle bundle = ainfo.metaData;

            // A stored app id takes precedence over the manifest value. Either way, hyphens are
            // removed and then whitespace is trimmed, so "ab-cd-12 " becomes "abcd12".
            String appId = SettingsStore.getAppId(c);
            if (appId == null) {
                appId = bundle.getString("tnkad_app_id");
                appId = appId.replaceAll("-", "").trim();
            } else {
                appId = appId.replaceAll("-", "").trim();
            }
            this.info.appId = appId;

            this.info.trackingEnabled = readMetaBoolean(bundle, "tnkad_tracking", false);
            this.info.metaDataLoaded = true;

        } catch (Exception e) {
            Logger.e("initialization failed : no meta-data " + e.toString());
        }

        try {
            // getActivityInfo throws when the activity is not declared in the manifest, which is
            // how hasMediaActivity becomes false.
            pkgManager.getActivityInfo(new ComponentName(this.info.packageName, "com.tnkfactory.ad.AdMediaActivity"), 0);
            this.info.hasMediaActivity = true;
        } catch (Exception e) {
            Logger.e("no acme AdMediaActivity.");
            this.info.hasMediaActivity = false;
        }

        // Read device info
        this.info.deviceModel = Build.MODEL;
        this.info.osVersion = Build.VERSION.RELEASE;
        this.info.osApiLevel = String.valueOf(Build.VERSION.SDK_INT);

        String ds_info[] = readNetworkOperator(c);
        // Index 1 of the operator array is the country ISO code, upper-cased, so "kr" becomes
        // "KR". It stays "" when telephony data is unavailable.
        this.info.countryCode = ds_info[1].toUpperCase();
        this.info.language = Locale.getDefault().getLanguage();

        // Read time zone info
        long offsetL = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // Integer division truncates toward zero and drops partial hours. For example, +9:00 gives
        // 32400000 / 3600000 = 9, +5:30 gives 5 and -3:30 gives -3.
        this.info.timeZoneOffset = (int) (offsetL / 3600000L);

        Logger.d(this.info.language);

        this.info.isTablet = SdkUtils.isTablet(c);

        // Read DRM info
        String[] drmInfo = readDrmInfo();
        // Only the "L1" and "L3" levels are recorded. Any other level, or a null result from
        // readDrmInfo, leaves both DRM id fields untouched.
        if ("L1".equals(drmInfo[1])) {
            this.info.drmIdL1 = drmInfo[0];
        } else if ("L3".equals(drmInfo[1])) {
            this.info.drmIdL3 = drmInfo[0];
        }
        this.info.operatorName = ds_info[0];

        // Read screen info
        float[] resolution = readScreenMetrics(c);
        this.info.screenResolution = (int) resolution[0];
        this.info.screenScale = resolution[1];
        this.info.screenWidthDp = resolution[2];
        // The base scale is the shorter side in pixels over 320, replaced by density when density
        // is below that value divided by 1.24. For 1080 px at density 2.625, 3.375 / 1.24 ≈ 2.72,
        // so 2.625 is used. For 720 px at density 2.0, 2.25 / 1.24 ≈ 1.81, so 2.25 stays.
        this.info.layoutScale = (this.info.screenResolution/320.0f);
        if (this.info.screenScale < (this.info.layoutScale/1.24)) {
            this.info.layoutScale = this.info.screenScale;
        }

        // get applist
        boolean[] app_list = SdkUtils.checkMarketApps(c);
        this.info.hasTstore = app_list[0];//tstore;
        this.info.hasOllehMarket = app_list[1];//olleh;
        this.info.hasOzstore = app_list[2];//ozstore;

        this.info.storedSetting = SettingsStore.getStoredSetting(c);

        this.info.deviceState = SdkUtils.getDeviceState(c);
        // customType is read at this moment; a later setCustomParams call does not recompute
        // typedState.
        this.info.typedState = SdkUtils.getTypedState(c, this.info.customType);
        this.info.systemState = SdkUtils.getSystemState(c);

        try{
            // A failure here is only logged, and hasPackageReceiver keeps its AdOptions default.
            this.info.hasPackageReceiver = SdkUtils.hasPackageReceiver(c);
        }catch (Exception e){
            Logger.e("check pacakge receiver error : " + e.toString());
        }

        logDeviceInfo();

        // prepare tracker
        this.tracker = new RewardService(this.info, this.requestHelper, this.info.metaDataLoaded);
        // Two decoded values are registered under each of two decoded keys, after the tracker that
        // shares this RequestContext has been built.
        this.requestHelper.add(AdConstants.decode(AdConstants.KEY_PRIMARY), AdConstants.decode(AdConstants.PRIMARY_VALUE));
        this.requestHelper.add(AdConstants.decode(AdConstants.KEY_PRIMARY), AdConstants.decode(AdConstants.PRIMARY_ALT_VALUE));
        this.requestHelper.add(AdConstants.decode(AdConstants.KEY_SECONDARY), AdConstants.decode(AdConstants.SECONDARY_VALUE));
        this.requestHelper.add(AdConstants.decode(AdConstants.KEY_SECONDARY), AdConstants.decode(AdConstants.SECONDARY_ALT_VALUE));

        Logger.e("sdk version : 7.14.1");
    }

    /**
     * A missing key returns defValue. Bundle.getBoolean returns false rather than throwing when
     * the value has another type, so the catch mainly covers a null bundle, which also returns
     * defValue.
     */
    private boolean readMetaBoolean(Bundle b, String key, boolean defValue) {
        try {
            if (!b.containsKey(key)) {
                return defValue;
            }
            return b.getBoolean(key);
        } catch (Exception e) {
            Logger.e("invalid meta-data, check '" + key + "' setting.");
        }
        return defValue;
    }

    /**
     * Returns {operator name, network country ISO}, with defaults of "-" and "". The SIM operator
     * name is preferred, and the network operator name is used when it is empty. An exception
     * part-way through keeps whatever values were already assigned.
     */
    private String[] readNetworkOperator(Context c) {
        String operatorName = "-";	    // default
        String networkCountry = "";		// default
        try {
            TelephonyManager telManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                networkCountry = telManager.getNetworkCountryIso();
                if (SdkUtils.isEmpty(networkCountry)) {
                    networkCountry = "";	// default
                }

                operatorName = telManager.getSimOperatorName();
                if (SdkUtils.isEmpty(operatorName)) {
                    operatorName = telManager.getNetworkOperatorName();
                }
                Logger.d("network country = " + networkCountry + ", " + operatorName);
            }
        } catch (Exception e) {
            Logger.e("initalization failed : no network operator " + e.toString());
        }
        String[] ret = new String[2];
        ret[0] = operatorName;
        ret[1] = networkCountry;
        return ret;
    }

    /**
     * Returns {shorter side in px, density, shorter side in dp}; for 1080x2340 at density 2.625
     * this gives {1080, 2.625, ≈411.4}. If reading the metrics fails, it returns {0, 1.0, 320}.
     */
    private float[] readScreenMetrics(Context c) {
        DisplayMetrics dm = null;
        int resolution = 0;		// defaut
        float screenScale = 1.0f;	// default
        float screenAlign = 320.0f;
        try {
            dm = new DisplayMetrics();
            WindowManager wm = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            resolution = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
            screenScale = dm.density;
            screenAlign = resolution / screenScale;
            Logger.d("screen resolution : " + resolution + " : " + screenScale);
        } catch (Exception e) {
            Logger.e("intialization failed : no screen resolution");
        }

        float[] resolution_dpi = { resolution, screenScale, screenAlign};
        return resolution_dpi;
    }

    /**
     * Returns {Base64 device id without line wraps, security level}. Both are null below API 18 or
     * when any Throwable is raised, which also covers an unsupported scheme. The finally block
     * frees the MediaDrm with close on API 28+ and release before that.
     */
    private String[] readDrmInfo() {
        String ds_deviceId = null;
        String securityLevel = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                MediaDrm wdvn = new MediaDrm(widevineUuid);
                try {
                    ds_deviceId = Base64.encodeToString(wdvn.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID), Base64.NO_WRAP);
                    ds_deviceId = ds_deviceId.trim();
                    securityLevel = wdvn.getPropertyString("securityLevel");
                } finally {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        wdvn.close();
                    } else {
                        wdvn.release();
                    }
                }
            }
        } catch (Throwable t) {
            Logger.d("no wdvn..");
        }

        String[] ret = { ds_deviceId, securityLevel };
        return ret;
    }

    /**
     * Writes into the AdOptions shared with the tracker and loader; values computed during
     * initialize are not refreshed.
     */
    public void setCustomParams(String type, String ckey) {
        this.info.customType = type;
        this.info.customKey = ckey;
    }

    /**
     * Debug-level dump of the collected AdOptions fields, called once near the end of initialize.
     */
    private void logDeviceInfo() {
        Logger.d("* application Id      : " + this.info.appId);
        Logger.d("* application Package : " + this.info.packageName);
        Logger.d("* application Version : " + this.info.appVersion);
        Logger.d("* device Model        : " + this.info.deviceModel);
        Logger.d("* device OS Version   : " + this.info.osVersion);
        Logger.d("* device Sim Operator : " + this.info.operatorName);
        Logger.d("* device Country Code : " + this.info.countryCode);
        Logger.d("* device Language     : " + this.info.language);
        Logger.d("* screen Resolution   : " + this.info.screenResolution);
        Logger.d("* screen Scale        : " + this.info.screenScale);

        Logger.d("* tstore        : " + this.info.hasTstore);
        Logger.d("* olleh market  : " + this.info.hasOllehMarket);
        Logger.d("* ozstore       : " + this.info.hasOzstore);
    }
}
