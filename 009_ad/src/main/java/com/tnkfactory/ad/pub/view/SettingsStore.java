package com.tnkfactory.ad.pub.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preferences file (privacy flags, per-placement show times and intervals, cache
 * clean-up time), held for the application context.
 */
public class SettingsStore {

    private static SettingsStore instance;

    public final Context context;

    private SettingsStore(Context context) {
        this.context = context;
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("__tnk_pub__", Context.MODE_PRIVATE);
    }
}
