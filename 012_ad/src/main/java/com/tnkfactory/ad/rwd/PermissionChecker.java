package com.tnkfactory.ad.rwd;

import android.content.Context;
import android.content.pm.PackageManager;

/** Checks the permission the start report needs and reports back the result code. */
final class PermissionChecker {
	interface PermissionListener {
		void onResult(int requestCode);
	}

	private PermissionChecker() {
	}

	static void check(Context context, PermissionListener listener) {
		listener.onResult(context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ? 0 : 1);
	}
}
