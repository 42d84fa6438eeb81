package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The request interval of a placement: the server gives it (seconds) with an ad reply; a new request
 * for the placement is allowed once that time has passed since the last allowed one.
 */
final class AdIntervalChecker {

    private static final String PREFS = "com_tnk_ad_interval";

    static void setInterval(Context context, String placement, long seconds) {
        prefs(context).edit().putLong("i_" + placement, seconds).apply();
    }

    static synchronized boolean isRequestAllowed(Context context, String placement) {
        SharedPreferences prefs = prefs(context);
        long now = System.currentTimeMillis();
        if (now - prefs.getLong("t_" + placement, 0) < prefs.getLong("i_" + placement, 0) * 1000) {
            return false;
        }
        prefs.edit().putLong("t_" + placement, now).apply();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
