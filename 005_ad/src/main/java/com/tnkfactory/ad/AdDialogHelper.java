package com.tnkfactory.ad;

import android.content.Context;
import android.content.pm.PackageManager;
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
		if (isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** True while the Play install referrer of this install may still arrive. */
	static boolean isInboundDevice(Context context) {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return "com.android.vending".equals(installer)
				&& !context.getSharedPreferences("__tnk_ad__", 0).getBoolean("__tnk_40010_", false);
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
}
