package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.ad.pub.PubPrefs;
import com.tnkfactory.ad.pub.request.Settings;

public class AdConfiguration {
    /**
     * 광고 관련 로그를 출력할지 여부를 정합니다.
     * @param enabled     로그를 출력할지 여부를 결정합니다.
     */
    public static void enableLogging(boolean enabled) {
        Logger.enableLogging(enabled);
    }

    /**
     * 아동(Children's Online Privacy Protection Act) 관련 전체 광고에 대한 설정값입니다.
     * @param context      Activity context
     * @param enabled      아이들 전용 광고를 사용할지 여부를 결정합니다.
     */
    public static void setCOPPA(Context context, boolean enabled) {
        // The preference is written through the context held by PubPrefs, not through the context
        // passed in here.
        PubPrefs prefs = PubPrefs.getInstance(context);
        // Stored as 1 or 0 rather than a boolean. The same int goes to the saved preference and to
        // the live Settings.
        int value = enabled ? 1 : 0;
        SharedPreferences.Editor editor = PubPrefs.getPreferences(prefs.context).edit();
        editor.putInt("__tnk_0001_", value);
        // apply() writes to disk asynchronously, so the in-memory Settings update below does not
        // wait for the write.
        editor.apply();

        Settings settings = Settings.getInstance();
        // Settings may not exist yet. In that case only the saved preference changes.
        if (settings != null) {
            settings.coppa = value;
        }
    }

    /**
     * GDPR(General Data Protection Regulation) 관련 전체 광고에 이용되는 설정값입니다.
     * @param context      Activity context
     * @param enabled      GDPR 동의 여부를 결정합니다.
     */
    public static void setGDPRConsent(Context context, boolean enabled) {
        PubPrefs prefs = PubPrefs.getInstance(context);
        // Same steps as setCOPPA, under its own preference key.
        int value = enabled ? 1 : 0;
        SharedPreferences.Editor editor = PubPrefs.getPreferences(prefs.context).edit();
        editor.putInt("__tnk_0002_", value);
        editor.apply();

        Settings settings = Settings.getInstance();
        if (settings != null) {
            settings.gdprConsent = value;
        }
    }

    /**
     * 콘텐츠 등급을 설정합니다.
     * @param context      Activity context
     * @param level         콘텐츠 등급
     */
    public static void setContentRating(Context context, int level) {
        // nothing to do
    }

    /**
     * 광고 ID를 반환합니다.
     */
    public static String getAdid() {
        Settings settings = Settings.getInstance();
        return settings != null ? settings.adid : null;
    }
}
