package com.tnkfactory.ad;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The 5.x SDK's singleton: the AdApiClient over TnkCore's session (made again when TnkSession
 * starts a new one) and the screen density its views are laid out with.
 */
final class SdkContext {

	private static SdkContext instance = null;

	private final TnkCore core;
	private final AdApiClient apiClient;
	final float density;

	static synchronized SdkContext getInstance(Context context) {
		TnkCore core = TnkCore.getInstance(context);
		if (instance == null || instance.core != core) {
			instance = new SdkContext(context.getApplicationContext(), core);
		}
		return instance;
	}

	private SdkContext(Context context, TnkCore core) {
		this.core = core;
		SessionInfo session = core.getSessionInfo();
		AdRequestInfo info = new AdRequestInfo();
		info.appId = session.applicationId;
		info.appPkg = context.getPackageName();
		info.appVer = session.appVersion;
		info.osVer = Build.VERSION.RELEASE;
		info.phoneModel = Build.MODEL;
		info.phoneOs = String.valueOf(Build.VERSION.SDK_INT);
		info.phoneNation = Locale.getDefault().getCountry();
		info.phoneLang = session.deviceLanguage;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		info.telco = tm == null ? null : tm.getNetworkOperatorName();
		info.deviceId = session.deviceId;
		info.rootStatus = session.rootYn;
		info.userKey = session.mediaUserName;
		density = context.getResources().getDisplayMetrics().density;
		apiClient = new AdApiClient(info, core);
	}

	AdApiClient getApiClient() {
		return apiClient;
	}

	/** The holder of the screen density. */
	SdkContext getConfig() {
		return this;
	}
}
