package com.tnkfactory.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

/**
 * Small helpers shared by the panels: backgrounds, screen facts, intents, dialogs and messages.
 */
public class AdUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** The item's parcel bytes (a saved video ad, VideoAdFetchTask); toParcel reads them back. */
	static byte[] marshalItem(android.os.Parcelable item) {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		item.writeToParcel(parcel, 0);
		byte[] data = parcel.marshall();
		parcel.recycle();
		return data;
	}

	static android.os.Parcel toParcel(byte[] data) {
		android.os.Parcel parcel = android.os.Parcel.obtain();
		parcel.unmarshall(data, 0, data.length);
		parcel.setDataPosition(0);
		return parcel;
	}

	/**
	 * AdCore's key name, held as hex: a hidden string, not decoded (the missing decoder hands back
	 * its input); nothing reads it.
	 */
	static byte[] toBytes(String hex) {
		return hex.getBytes();
	}

	/** The device's own id (ANDROID_ID, else the install id), as the session sends it. */
	static String getDeviceId(Context context) {
		return TnkCore.getInstance(context).getSessionInfo().udid;
	}

	/** One id of this device and user: the same device id and user id give the same value. */
	static String getDeviceUuid(Context context, String userId) {
		String key = getDeviceId(context) + "|" + (userId == null ? "" : userId);
		return java.util.UUID.nameUUIDFromBytes(key.getBytes()).toString();
	}

	/** Whether T store, olleh market and ozstore are there: an app takes each store's links. */
	static boolean[] getStoreFlags(Context context) {
		String[] links = {"tstore://PRODUCT_VIEW/0/0", "cstore://detail/PRODUCT_ID/0", "ozstore://STORE/PID=0"};
		boolean[] flags = new boolean[links.length];
		for (int i = 0; i < links.length; i++) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(links[i]));
			flags[i] = !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
		}
		return flags;
	}

	/** The type of the active network (ConnectivityManager.TYPE_*), -1 when there is none. */
	static int getNetworkCode(Context context) {
		try {
			android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info == null ? -1 : info.getType();
		} catch (Exception e) {
			return -1;
		}
	}

	/** Whether this app may see the other installed apps, which the install checks need. */
	static boolean getInstallCheck(Context context) {
		return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R || context.checkCallingOrSelfPermission(
				"android.permission.QUERY_ALL_PACKAGES") == android.content.pm.PackageManager.PERMISSION_GRANTED;
	}

	/** Whether the app declares a receiver of this app's for added packages (TnkReceiver). */
	static boolean isReceiverInstalled(Context context) {
		return com.tnkfactory.ad.rwd.SdkUtils.hasPackageReceiver(context);
	}

	static String encodeBase64(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	static byte[] decodeBase64(String text) {
		return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
	}

	/** The lines as one text, with an empty line of gapPx pixels between each two. */
	public static CharSequence buildLines(int gapPx, String[] lines) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (int i = 0; i < lines.length; i++) {
			if (i > 0) {
				text.append("\n \n");
				text.setSpan(new AbsoluteSizeSpan(gapPx), text.length() - 2, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			text.append(lines[i]);
		}
		return text;
	}

	public static void setBackground(View view, Drawable drawable) {
		if (view != null) view.setBackground(drawable);
	}

	public static void setViewBackground(View view, Drawable drawable) {
		setBackground(view, drawable);
	}

	/** {width, height} of the screen in px. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2). */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/** True on a screen at least 600dp wide on its short side. */
	public static boolean isTablet(Context context) {
		Configuration c = context.getResources().getConfiguration();
		return c.smallestScreenWidthDp >= 600;
	}

	/**
	 * Makes the intent startable from any context. With anyHandler the intent is no longer bound
	 * to one package, so any app that handles it may take it.
	 */
	public static void prepareIntent(Intent intent, boolean anyHandler) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (anyHandler) intent.setPackage(null);
	}

	/** Opens the store page of the package; with web, the store's web page. */
	public static void openMarket(Context context, String packageName, boolean web) {
		if (isEmpty(packageName)) return;
		String url = (web ? "https://play.google.com/store/apps/details?id=" : "market://details?id=") + packageName;
		openUrl(context, url, false);
	}

	public static void openUrl(Context context, String url, boolean anyHandler) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		prepareIntent(intent, anyHandler);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			showMessage(context, AdConfig.getInstance().intentErrorMessage);
		}
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static AlertDialog showAlertDialog(Context context, String title, String message, String okLabel,
			DialogInterface.OnClickListener okListener) {
		return showConfirmDialog(context, title, message, okLabel, okListener, null, null);
	}

	/** A cancel button shows only when cancelListener is given. Labels default to AdConfig's. */
	public static AlertDialog showConfirmDialog(Context context, String title, String message, String okLabel,
			DialogInterface.OnClickListener okListener, String cancelLabel, DialogInterface.OnClickListener cancelListener) {
		AdConfig config = AdConfig.getInstance();
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton(okLabel != null ? okLabel : config.okLabel, okListener);
		if (title != null) builder.setTitle(title);
		if (cancelListener != null) builder.setNegativeButton(cancelLabel != null ? cancelLabel : config.cancelLabel, cancelListener);
		return builder.show();
	}

	/** Writes the bytes to the file, replacing what it held. */
	public static void writeBytes(byte[] data, java.io.File file) throws java.io.IOException {
		java.io.FileOutputStream out = new java.io.FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
