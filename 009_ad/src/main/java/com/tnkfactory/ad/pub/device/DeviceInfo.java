/*
 * Gathers app and device facts in the constructor: the app id and version from the package
 * manager, the Android ID, the screen size in pixels, two stored int settings and the advertising
 * id. toValueObject then packs these with the OS version, model, locale and time zone into a
 * ValueObject for requests. Package-lookup and advertising-id failures are logged rather than
 * thrown, so the object is always built. The static instance field is not set anywhere in this
 * class.
 */
package com.tnkfactory.ad.pub.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.PubPrefs;
import com.tnkfactory.ad.pub.view.StringTable;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * What every call tells the server about the app and the device, built once on the first call
 * (off the main thread: it asks the device's advertising-id service).
 */
public class DeviceInfo {

    public static DeviceInfo instance;

    public String appId;
    public String advertisingId;
    public boolean limitAdTracking;
    public String appVersion;
    public String deviceUniqueId;
    /** COPPA (1 on, 0 off, -1 never set) */
    public int coppa;
    public int gdprConsent;

    private final String packageName;
    private final int width, height;

    public DeviceInfo(Context context) {
        packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle b = ai.metaData;
            // The first meta-data key wins, and the second is its default; a manifest without
            // meta-data leaves appId null.
            appId = b == null ? null : b.getString("tnk_pub_id", b.getString("tnkad_app_id"));
            appVersion = pm.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("error #f002 : " + e);
        }
        // A missing or blank id falls back to the built-in one; otherwise dashes go first, then
        // trim, so "ab-cd " becomes "abcd".
        if (appId == null || appId.trim().length() == 0) {
            appId = "50a05070e0f1268ff8621f0e0705090f";
            Logger.e("no meta-data : Test ID will be used.");
        } else {
            appId = appId.replaceAll("-", "").trim();
        }
        deviceUniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        // Pixel sizes of the display metrics at construction time, so the orientation then decides
        // which is larger.
        height = dm.heightPixels;
        PubPrefs store = PubPrefs.getInstance(context);
        SharedPreferences prefs = store.getPreferences(store.context);
        // Both settings read as -1 when never stored.
        coppa = prefs.getInt("__tnk_0001_", -1);
        gdprConsent = prefs.getInt("__tnk_0002_", -1);
        try {
            // If this throws, advertisingId stays null and limitAdTracking stays false.
            readAdvertisingId(context);
        } catch (Exception e) {
            // no advertising id: ApiRequestTask makes no call
            Logger.e("error #f002 : " + packageName + ": " + e);
        }
    }

    /** Asks the device's advertising-id service through the program's one reader of it. */
    private void readAdvertisingId(Context context) {
        com.tnkfactory.ad.AdvertisingIdInfo info = com.tnkfactory.ad.AdvertisingIdProvider.getIdInfo(context);
        String id = info.getId();
        limitAdTracking = info.isLimited();
        // Locale.US keeps the lowercasing independent of the device language; a null id becomes an
        // empty string.
        advertisingId = id == null ? "" : id.replaceAll("-", "").toLowerCase(Locale.US);
    }

    public ValueObject toValueObject() {
        ValueObject vo = new ValueObject();
        vo.set(StringTable.decrypt("c76811a9f95a96"), packageName);
        vo.set(StringTable.decrypt("d6703e99fa"), "A");
        vo.set(StringTable.decrypt("d6703e99fa47"), android.os.Build.VERSION.RELEASE);
        vo.set(StringTable.decrypt("c96b17a9ea55"), String.valueOf(android.os.Build.VERSION.SDK_INT));
        vo.set(StringTable.decrypt("d6703e9bed5d"), android.os.Build.MODEL);
        vo.set(StringTable.decrypt("d6703e82ec5d9264"), Locale.getDefault().getCountry());
        vo.set(StringTable.decrypt("d6703e9ae85f96"), Locale.getDefault().getLanguage());
        // Integer division gives whole hours, truncated toward zero: +5:30 (19800000 ms) sends 5,
        // and -3:30 sends -3.
        vo.set(StringTable.decrypt("d6703e82f3"), TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
        vo.set(StringTable.decrypt("c5771186e8"), coppa);
        vo.set(StringTable.decrypt("c17c1184"), gdprConsent);
        vo.set(StringTable.decrypt("c27615"), advertisingId);
        vo.set(StringTable.decrypt("d27a0d82d6489f"), limitAdTracking ? "Y" : "N");
        vo.set(StringTable.decrypt("c27d17a9fe"), width);
        vo.set(StringTable.decrypt("c27d17a9e1"), height);
        return vo;
    }
}
