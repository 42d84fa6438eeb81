package com.tnkfactory.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.security.MessageDigest;

/**
 * The 6.x helpers that open stores and links and that no built helper (018's AdUtils, 011's
 * Utils) holds in the form 006 calls them. Each opener returns the path
 * it took (the market letter and the address), or null when nothing could open it.
 */
final class AppLauncher {

	private AppLauncher() {
	}

	static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	static boolean isWifiConnected(Context context) {
		return com.tnkfactory.ad.reward.Utils.isWifiConnected(context);
	}

	/** The screen's density in dpi. */
	static int getDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().densityDpi;
	}

	/** {width, height, orientation (1 portrait, 2 landscape)} of the screen in px. */
	static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels, dm.widthPixels > dm.heightPixels ? 2 : 1 };
	}

	/** The colour of the image's top (edge 0) or bottom (edge 1) row, at its middle. */
	static int getEdgeColor(Bitmap bitmap, int edge) {
		return bitmap.getPixel(bitmap.getWidth() / 2, edge == 0 ? 0 : bitmap.getHeight() - 1);
	}

	static void addLaunchFlags(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/** Opens the address in the browser (or the app that handles it): "W" + url. */
	static String openUrl(Context context, String url, boolean anyHandler) {
		return open(context, url, "W" + url);
	}

	static String openGooglePlay(Context context, String marketAppId, boolean web) {
		String path = open(context, "market://details?id=" + marketAppId, "G" + marketAppId);
		return path != null ? path : open(context, "https://play.google.com/store/apps/details?id=" + marketAppId, "G" + marketAppId);
	}

	static String openTStore(Context context, String marketAppId, boolean web) {
		return open(context, "tstore://PRODUCT_VIEW/" + marketAppId + "/0", "T" + marketAppId);
	}

	static String openKakaoStore(Context context, String marketAppId, boolean web) {
		return open(context, "kakaostore://details?id=" + marketAppId, "K" + marketAppId);
	}

	static String openOllehMarket(Context context, String marketAppId, boolean web) {
		return open(context, "cheshirecat://" + marketAppId, "O" + marketAppId);
	}

	private static String open(Context context, String uri, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		addLaunchFlags(intent);
		try {
			context.startActivity(intent);
			return path;
		} catch (ActivityNotFoundException e) {
			Logger.e("no activity for " + uri);
			return null;
		}
	}

	/** Hex SHA-256 of the text (the click key of the CPC link). */
	static String hash(String text) {
		try {
			return com.tnkfactory.ad.reward.Utils.toHexString(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}
}
