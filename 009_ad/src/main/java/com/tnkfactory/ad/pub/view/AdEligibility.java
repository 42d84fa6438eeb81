package com.tnkfactory.ad.pub.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.Toast;

import java.util.Map;

/**
 * Whether an ad row may be shown on this device (installed-app targeting), and the click: the
 * click URL and opening it.
 */
public class AdEligibility {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** An app-install ad is left out when its app is already installed. */
    public static boolean isExcluded(Context context, String packageName) {
        return !isEmpty(packageName) && installed(context, packageName);
    }

    /**
     * Targeting by installed apps (comma-separated package lists, each empty = no condition): none
     * of the first may be installed; at least minFirst of the second and minSecond of the third
     * must be; all of the fourth must be.
     */
    public static boolean isEligible(Context context, String noneOf, String someOf, String someOf2, String allOf,
                                     int minFirst, int minSecond) {
        return count(context, noneOf) == 0
                && count(context, someOf) >= Math.min(minFirst, size(someOf))
                && count(context, someOf2) >= Math.min(minSecond, size(someOf2))
                && count(context, allOf) == size(allOf);
    }

    /**
     * The click goes through the click base URL (when the reply gives one) with the landing URL,
     * the advertiser id, the event type and the item's values as parameters.
     */
    public static String buildClickUrl(String clickBase, String landingUrl, String advertiserId, int etype,
                                       Map<String, Object> extras) {
        if (isEmpty(clickBase)) {
            return landingUrl;
        }
        StringBuilder url = new StringBuilder(clickBase).append(clickBase.indexOf('?') < 0 ? '?' : '&')
                .append("url=").append(Uri.encode(landingUrl == null ? "" : landingUrl))
                .append("&adv=").append(Uri.encode(advertiserId == null ? "" : advertiserId))
                .append("&etype=").append(etype);
        if (extras != null) {
            for (Map.Entry<String, Object> e : extras.entrySet()) {
                url.append('&').append(Uri.encode(e.getKey())).append('=').append(Uri.encode(String.valueOf(e.getValue())));
            }
        }
        return url.toString();
    }

    /** Opens the URL in the browser (or the app that takes it); a toast when nothing can. */
    public static void openUrl(Context context, String url, boolean newTask) {
        if (isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask || !(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, LocaleStrings.getInstance().noBrowserMessage, Toast.LENGTH_SHORT).show();
        }
    }

    private static int size(String list) {
        return isEmpty(list) ? 0 : list.split(",").length;
    }

    private static int count(Context context, String list) {
        int n = 0;
        if (!isEmpty(list)) {
            for (String p : list.split(",")) {
                if (installed(context, p.trim())) {
                    n++;
                }
            }
        }
        return n;
    }

    private static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
