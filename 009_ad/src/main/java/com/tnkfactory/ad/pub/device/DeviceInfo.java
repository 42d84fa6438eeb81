package com.tnkfactory.ad.pub.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.view.SettingsStore;
import com.tnkfactory.ad.pub.view.StringTable;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
    public int memoryClass;
    public int gdprConsent;

    private final String packageName;
    private final int width, height;

    public DeviceInfo(Context context) {
        packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle b = ai.metaData;
            appId = b == null ? null : b.getString("tnk_pub_id", b.getString("tnkad_app_id"));
            appVersion = pm.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("error #f002 : " + e);
        }
        if (appId == null || appId.trim().length() == 0) {
            appId = "50a05070e0f1268ff8621f0e0705090f";
            Logger.e("no meta-data : Test ID will be used.");
        } else {
            appId = appId.replaceAll("-", "").trim();
        }
        deviceUniqueId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        SettingsStore store = SettingsStore.getInstance(context);
        SharedPreferences prefs = store.getPreferences(store.context);
        memoryClass = prefs.getInt("__tnk_0001_", -1);
        gdprConsent = prefs.getInt("__tnk_0002_", -1);
        try {
            readAdvertisingId(context);
        } catch (Exception e) {
            // no advertising id: ApiRequestTask makes no call
            Logger.e("error #f002 : " + packageName + ": " + e);
        }
    }

    /** Asks Google Play services' advertising-id service (its binder interface). */
    private void readAdvertisingId(Context context) throws Exception {
        final LinkedBlockingQueue<IBinder> bound = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("no advertising-id service");
        }
        try {
            IBinder service = bound.poll(5, TimeUnit.SECONDS);
            if (service == null) {
                throw new IllegalStateException("advertising-id service not connected");
            }
            String id = transact(service, 1, false);
            limitAdTracking = Boolean.parseBoolean(transact(service, 2, true));
            advertisingId = id == null ? "" : id.replaceAll("-", "").toLowerCase(Locale.US);
        } finally {
            context.unbindService(connection);
        }
    }

    private static String transact(IBinder service, int code, boolean flag) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            if (flag) {
                data.writeInt(1);
            }
            service.transact(code, data, reply, 0);
            reply.readException();
            return flag ? String.valueOf(reply.readInt() != 0) : reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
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
        vo.set(StringTable.decrypt("d6703e82f3"), TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
        vo.set(StringTable.decrypt("c5771186e8"), memoryClass);
        vo.set(StringTable.decrypt("c17c1184"), gdprConsent);
        vo.set(StringTable.decrypt("c27615"), advertisingId);
        vo.set(StringTable.decrypt("d27a0d82d6489f"), limitAdTracking ? "Y" : "N");
        vo.set(StringTable.decrypt("c27d17a9fe"), width);
        vo.set(StringTable.decrypt("c27d17a9e1"), height);
        return vo;
    }
}
