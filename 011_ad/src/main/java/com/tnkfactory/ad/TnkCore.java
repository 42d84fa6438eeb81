/*
 * Keeps one lazily built core per process that wires the request pipeline: the session feeds the
 * packet service, which feeds the service task, and both ad services share that task and session.
 * removeInstance only drops the reference, so the next getInstance builds everything anew and
 * rereads the preferences.
 */
package com.tnkfactory.ad;

import android.content.Context;

/**
 * SDK 코어. 세션 정보와 서비스 객체를 한 번 만들어 보관한다. (initInstance 때 다시 만든다.)
 */
class TnkCore {

	/** 패킷 RC4 키 (hex 3339306d3f2d336a666c73) */
	static final byte[] RC4_KEY = { 0x33, 0x39, 0x30, 0x6d, 0x3f, 0x2d, 0x33, 0x6a, 0x66, 0x6c, 0x73 };

	private static TnkCore instance = null;

	private SessionInfo sessionInfo = null;
	private ConcurrentInvokeControl concurrentInvokeControl = null;
	private ServiceTask serviceTask = null;
	private InterstitialAdService interstitialAdService = null;
	private MoreAppsService moreAppsService = null;

	static synchronized TnkCore getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the core never holds an activity.
			instance = new TnkCore(context.getApplicationContext());
		}
		return instance;
	}

	static synchronized void removeInstance() {
		instance = null;
	}

	/**
	 * Order matters: each object takes the ones built before it.
	 */
	private TnkCore(Context context) {
		sessionInfo = new SessionInfo(context);
		concurrentInvokeControl = new ConcurrentInvokeControl();
		PacketService packetService = new PacketService(sessionInfo, concurrentInvokeControl);
		serviceTask = new ServiceTask(context, packetService, sessionInfo);
		interstitialAdService = new InterstitialAdService(context, serviceTask, sessionInfo);
		moreAppsService = new MoreAppsService(context, serviceTask, sessionInfo);
	}

	SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	ConcurrentInvokeControl getConcurrentInvokeControl() {
		return concurrentInvokeControl;
	}

	ServiceTask serviceTask() {
		return serviceTask;
	}

	InterstitialAdService interstitialAdService() {
		return interstitialAdService;
	}

	MoreAppsService cpcAdListService() {
		return moreAppsService;
	}
}
