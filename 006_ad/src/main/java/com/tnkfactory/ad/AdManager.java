package com.tnkfactory.ad;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The 6.x core singleton: it fills
 * the request (AdRequest) from the device and from the app's session (011's TnkCore, whose packet
 * transport the 6.x client AdRequestClient uses), and holds the client and the screen facts. It is made
 * again when the session is (TnkSession.initInstance).
 */
public final class AdManager {

	/** Salt of the click key of the CPC link (AdItemBase.showAd); the link server checks it. */
	static String hashSalt = "";

	/** The session the current AdManager is built on (ServiceClient's transport). */
	static TnkCore core = null;

	private static AdManager instance = null;

	private final AdRequest request = new AdRequest();
	private final AdRequestClient api;
	private final Display display = new Display();
	private final InterstitialAdManager adController;
	/** 015's client: the 5.x client of this session (SdkContext's). */
	private final AdApiClient apiClient;
	private VideoAdManager videoAdController = null;

	/** The screen facts and options the views read (one object under the names they use). */
	static final class Display {
		float density = 1.0f;
		final Options options = new Options();
	}

	static final class Options {
		boolean altInstallMessage = false;
	}

	public static synchronized AdManager getInstance(Context context) {
		TnkCore current = TnkCore.getInstance(context);
		if (instance == null || core != current) {
			core = current;
			instance = new AdManager(context.getApplicationContext(), current.getSessionInfo());
		}
		return instance;
	}

	private AdManager(Context context, SessionInfo session) {
		request.appKey = session.applicationId;
		request.appPackage = context.getPackageName();
		request.appVersion = session.appVersion;
		request.osVersion = Build.VERSION.RELEASE;
		request.phoneModel = Build.MODEL;
		request.phoneOs = String.valueOf(Build.VERSION.SDK_INT);
		request.phoneNation = Locale.getDefault().getCountry();
		request.phoneLang = Locale.getDefault().getLanguage();
		request.phoneTimezone = TimeZone.getDefault().getRawOffset() / 3600000;
		request.isRooted = session.rootYn;
		request.isTablet = AdUtils.isTablet(context);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		request.phoneTelco = tm == null ? null : tm.getNetworkOperatorName();
		try {
			request.installMarket = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		} catch (Exception e) {
			request.installMarket = null;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		display.density = dm.density;
		api = new AdRequestClient(request, new FlagStore(), false);
		adController = new InterstitialAdManager(api, request);
		apiClient = SdkContext.getInstance(context).getApiClient();
	}

	/** The interstitial ads (prepare: show(a, p, l); show: showTimed(a, p, l, wait)). */
	InterstitialAdManager getAdController() {
		return adController;
	}

	AdApiClient getApiClient() {
		return apiClient;
	}

	/** The video ads; made on the first call, on the caller's (main) thread, whose looper its delays use. */
	synchronized VideoAdManager getVideoAdController() {
		if (videoAdController == null) {
			videoAdController = new VideoAdManager(api, request, 2); // 2: the built AdMediaActivity sets no portrait orientation
		}
		return videoAdController;
	}

	AdRequestClient getAdRequestClient() {
		return api;
	}

	AdRequestClient getApi() {
		return api;
	}

	/** The request (app key, advertising id, device fields). */
	AdRequest getAdConfig() {
		return request;
	}

	Display getSettings() {
		return display;
	}

	Display getConfig() {
		return display;
	}
}
