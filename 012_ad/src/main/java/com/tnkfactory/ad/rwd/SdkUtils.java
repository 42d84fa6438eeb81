package com.tnkfactory.ad.rwd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

/** Helpers of the SDK: hex, screen, device state, colours. AdUtils adds the ad-side helpers. */
public class SdkUtils {

	static byte[] hexToBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** A large or extra-large screen. */
	static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** {width, height, orientation} of the activity's display. */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels, activity.getResources().getConfiguration().orientation };
	}

	/** Whether the device has the T store, olleh market and oz store apps. */
	static boolean[] checkMarketApps(Context context) {
		String[] pkgs = { "com.skt.skaf.A000Z00040", "com.kt.olleh.storefront", "android.lgt.appstore" };
		boolean[] found = new boolean[pkgs.length];
		for (int i = 0; i < pkgs.length; i++) {
			try {
				context.getPackageManager().getPackageInfo(pkgs[i], 0);
				found[i] = true;
			} catch (PackageManager.NameNotFoundException e) {
				found[i] = false;
			}
		}
		return found;
	}

	static String getDeviceState(Context context) {
		return Build.MANUFACTURER + "/" + Build.BRAND + "/" + Build.DEVICE;
	}

	static String getTypedState(Context context, String type) {
		return type == null ? null : type + "/" + context.getPackageName();
	}

	static String getSystemState(Context context) {
		return Build.FINGERPRINT;
	}

	/** Whether the app declares a receiver for package installs. */
	public static boolean hasPackageReceiver(Context context) {
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + context.getPackageName())).setPackage(context.getPackageName());
		return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
	}

	/** Normal colour, and the other one while pressed. */
	static ColorStateList colorStates(int normal, int pressed) {
		return new ColorStateList(new int[][] { { android.R.attr.state_pressed }, {} }, new int[] { pressed, normal });
	}

	/** The watermark's size for a video of the given size: a tenth of its width, 36:100. */
	static int[] getWatermarkSize(int width, int height) {
		int w = Math.max(width, height) / 10;
		return new int[] { w, w * 36 / 100 };
	}

	static void handleWatermarkClick(Context context) {
		AdUtils.openTnkSite(context);
	}
}
