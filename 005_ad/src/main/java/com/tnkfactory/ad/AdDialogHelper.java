package com.tnkfactory.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.Set;

/**
 * Checks and messages of the 5.x SDK's views and reward tasks.
 */
final class AdDialogHelper {

	static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	static boolean isInstalled(Context context, String packageName) {
		return Utils.isPackageInstalled(context, packageName);
	}

	/** True while the Play install referrer of this install may still arrive. */
	static boolean isInboundDevice(Context context) {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return "com.android.vending".equals(installer)
				&& !context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getBoolean("__tnk_40010_", false);
	}

	/** The offer list without the offers the user hid. */
	static ValueObject parseOfferList(Context context, ValueObject offers) {
		if (offers == null) {
			return null;
		}
		Set hidden = HiddenAdStore.load(context);
		ValueObject shown = new ValueObject();
		for (int i = 0; i < offers.size(); i++) {
			if (!hidden.contains(String.valueOf(offers.getLong(i, "app_id")))) {
				shown.add(offers.getRowAsVo(i));
			}
		}
		return shown;
	}


	static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/** An alert with one button; a toast where the context is no activity. */
	static void showAlert(Context context, String message, String title, DialogInterface.OnClickListener ok) {
		showConfirm(context, message, title, ok, null, null);
	}

	/** A confirm dialog (OK, and a cancel button with the given text when there is a cancel listener). */
	static void showConfirm(Context context, String message, String title, DialogInterface.OnClickListener ok,
			String cancelText, DialogInterface.OnClickListener cancel) {
		if (!(context instanceof android.app.Activity)) {
			showMessage(context, message);
			return;
		}
		AdConfig texts = AdConfig.getInstance();
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton(cancel != null ? texts.okLabel : texts.defaultButtonText, ok);
		if (cancel != null) {
			builder.setNegativeButton(cancelText != null ? cancelText : or(texts.cancel, texts.cancelLabel), cancel);
		}
		builder.show();
	}

	private static String or(String a, String b) {
		return a != null ? a : b;
	}

	/** {width, height} of the screen in pixels. */
	static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** Opens a page: over the ad (in the parent) when one is given, else in the browser. */
	static void openUrl(Context context, String url, ViewGroup parent) {
		if (parent != null && parent.getParent() instanceof ViewGroup) {
			WebOverlayView.show(null, url, (ViewGroup) parent.getParent());
		} else {
			Utils.goWebPage(context, url, false);
		}
	}

	/** Opens the offer's store page, or its web page over the ad when the server asks for an in-app page. */
	static void openMarketAppInContainer(Context context, AppDTO app, ViewGroup container) {
		if ("Y".equals(app.webviewYn) && ("W".equals(app.osType) || "W".equals(app.marketId))) {
			openUrl(context, app.marketApplicationId, container);
		} else {
			Utils.gotoMarketOrWebPage(context, app);
		}
	}
}
