/*
 * Keeps the application context and, for each appId, stores in one private SharedPreferences file
 * the time an ad was last shown. It also reads a per-app interval to decide whether the ad may
 * show again. markShown records the current time; shouldShow compares that time with the interval,
 * and treats a negative interval as once per calendar day.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class PubPrefs {

    private static PubPrefs instance = null;
    
    /**
     * Created lazily on the first call; later calls ignore their context and reuse the first
     * application context.
     */
    public static PubPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new PubPrefs(context);
        }
        return instance;
    }
    
    private PubPrefs(Context context) {
        this.context = context.getApplicationContext();
    }
    
    public Context context;
    
    private static final String PREF = "__tnk_pub__";

    final void markShown(String appId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
        editor.putLong("__tnk_0004_" + appId, System.currentTimeMillis());
        editor.apply();
    }
    
    private long getLastShownTime(String appId) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        return prefs.getLong("__tnk_0004_" + appId, 0);
    }

    private long getIntervalSeconds(String appId) {
        SharedPreferences prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // Defaults to 10 seconds when no interval is stored for the app.
        return prefs.getLong("__tnk_0006_" + appId, 10);
    }

    public final boolean shouldShow(String appId) {
        long lastShownTime = getLastShownTime(appId);
        long intervalSeconds = getIntervalSeconds(appId);

        // A negative interval means once per day. The check compares yyyyMMdd strings in the
        // default time zone, so a show at 23:59 allows another just after midnight.
        if (intervalSeconds < 0) {
            // 하루에 한번 일때
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
            Date now = new Date();
            String ymdNow = dayFormat.format(now);
            String ymdLastTime = dayFormat.format(new Date(lastShownTime));

            if (ymdNow.equals(ymdLastTime)) return false;
            return true;
        }

        // With the default 10 s, a show 12 s ago gives 12000 > 10000, so the result is true; with
        // nothing recorded, lastShownTime is 0 and the check passes.
        if (System.currentTimeMillis() - lastShownTime > intervalSeconds * 1000) {
            return true;
        }

        return false;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

}
