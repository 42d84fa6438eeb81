package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * ServiceTask.java
 * 
 * 설 명 : 서버 호출 서비스 (PacketService 호출을 백그라운드로 실행하고 결과를 콜백으로 전달한다)
 * </pre>
 * The callback forms run the call in an AbstractAsyncTask and hand the result to onReturn, or the
 * Throwable to onError, on the UI thread. The synchronous forms call PacketService directly and
 * return a failure value instead of throwing. The OnThread/OnReceiver forms are fire-and-forget.
 */
class ServiceTask {

	protected Context context = null;
	protected PacketService packetService = null;
	protected SessionInfo sessionInfo = null;

	/** Sent with the requests that carry the user parameters (user_brth, user_sex). */
	private int userAge = 0;
	private String userGender = null;

	ServiceTask(Context context, PacketService packetService, SessionInfo sessionInfo) {
		this.context = context;
		this.packetService = packetService;
		this.sessionInfo = sessionInfo;
		this.userAge = Settings.getUserAge(context);
		this.userGender = Settings.getUserSex(context);
	}

	// ---------------------------------------------------------------- user profile

	/** The name goes out in the packet header n of every later request. */
	void setUserName(String userName) {
		sessionInfo.mediaUserName = userName;
	}

	void setUserAge(int userAge) {
		this.userAge = userAge;
	}

	void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	private ValueObject requestParams() {
		ValueObject params = new ValueObject();
		params.set(Constants.Columns.USER_AGE, userAge);
		if (userGender != null) {
			params.set(Constants.Columns.USER_SEX, userGender);
		}
		return params;
	}

	// ---------------------------------------------------------------- fire and forget

	void beginSession(Context context, String extraInfo) {
		sendOnThread(Constants.SERVICE_SESSION, Constants.METHOD_BEGIN_SESSION, null, requestParams(), extraInfo);
	}

	void deleteTestLog(Context context) {
		sendOnThread(Constants.SERVICE_PUBLISHER, Constants.METHOD_DEL_TEST_LOG, null);
	}

	void addTraceForBuyOnThread(Context context, String itemName) {
		sendOnThread(Constants.SERVICE_TRACER, Constants.METHOD_ADD_TRACE_BUY, null, requestParams(), itemName);
	}

	void payForActionOnThread(Context context, String actionName, String appHex) {
		sendOnThread(Constants.SERVICE_ADVERTISER, Constants.METHOD_REQ_PAY_FOR_ACTION, overrideAppId(appHex),
				requestParams(), actionName);
	}

	/**
	 * Claims the start reward. While the install referrer has not arrived, an alarm is set to send
	 * PAY_FOR_START to TnkReceiver in 30 s (in case this process ends) and the thread waits for the
	 * referrer up to 20 s, then cancels the alarm and sends the request.
	 */
	void payForStartOnThread(final Context context, final String appHex) {
		new Thread() {
			public void run() {
				if (!Settings.isReferrerDone(context)) {
					Intent intent = new Intent(context, TnkReceiver.class);
					intent.setAction(Constants.ACTION_TNK_PAY_FOR_START);
					intent.putExtra("app_hex", appHex);
					int flags = PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
					PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, flags);
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 1000L, sender);
					for (int i = 0; i < 20 && !Settings.isReferrerDone(context); i++) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					am.cancel(sender);
				}
				payForStart(context, appHex);
			}
		}.start();
	}

	/** PAY_FOR_START from the alarm: the request goes out at once. */
	void payForStartOnReceiver(final Context context, final String appHex) {
		new Thread() {
			public void run() {
				payForStart(context, appHex);
			}
		}.start();
	}

	private synchronized void payForStart(Context context, String appHex) {
		ValueObject params = requestParams();
		params.set(Constants.Columns.HAVE_REFERRER, Settings.isReferrerDone(context));
		params.set(Constants.Columns.TNK_REFERRER, Settings.getReferrer(context));
		send(Constants.SERVICE_ADVERTISER, Constants.METHOD_REQ_PAY_FOR_START, overrideAppId(appHex), params);
	}

	private Map<String, Object> overrideAppId(String appHex) {
		if (appHex == null) {
			return null;
		}
		Map<String, Object> options = new HashMap<String, Object>();
		options.put(Constants.Params.OVERRIDE_APP_ID, appHex);
		return options;
	}

	private void sendOnThread(final String service, final String method, final Map<String, Object> options, final Object... args) {
		new Thread() {
			public void run() {
				send(service, method, options, args);
			}
		}.start();
	}

	private void send(String service, String method, Map<String, Object> options, Object... args) {
		try {
			packetService.invoke(service, method, args, options);
		} catch (Exception e) {
			Logger.e(method + "() error " + e.toString());
		}
	}

	// ---------------------------------------------------------------- points (synchronous)

	/** Returns -1 when the call fails. */
	int queryPoint(Context context) {
		try {
			return ((Number) packetService.invoke(Constants.SERVICE_TRANSACTION, Constants.METHOD_GET_USER_POINT, new Object[0])).intValue();
		} catch (Exception e) {
			Logger.e("queryPoint() error " + e.toString());
			return -1;
		}
	}

	/** Returns {remaining points, transaction id}, or {0, -1} when the call fails. */
	long[] purchaseItem(Context context, int pointCost, String itemId) {
		try {
			return (long[]) packetService.invoke(Constants.SERVICE_TRANSACTION, Constants.METHOD_PURCHASE_ITEM,
					new Object[] { pointCost, itemId, sessionInfo.mediaUserName });
		} catch (Exception e) {
			Logger.e("purchaseItem() error " + e.toString());
			return new long[] { 0, -1 };
		}
	}

	/** Returns the points withdrawn, 0 when the call fails. */
	int withdrawPoints(Context context, String description) {
		try {
			return ((Number) packetService.invoke(Constants.SERVICE_TRANSACTION, Constants.METHOD_WITHDRAW_POINTS,
					new Object[] { description, sessionInfo.mediaUserName })).intValue();
		} catch (Exception e) {
			Logger.e("withdrawPoints() error " + e.toString());
			return 0;
		}
	}

	/** Returns {offers paid, points paid}, {0, 0} when the offer list cannot be read. */
	int[] payForAllInstalls(Context context) {
		try {
			return payForAllInstalls(context, (ValueObject) invokeOfferList());
		} catch (Exception e) {
			Logger.e("payForAllInstalls() error " + e.toString());
			return new int[] { 0, 0 };
		}
	}

	// ---------------------------------------------------------------- points (callback)

	void queryPoint(Context context, ServiceCallback callback, boolean showDialog) {
		new Call(context, showDialog, callback, Constants.SERVICE_TRANSACTION, Constants.METHOD_GET_USER_POINT).start();
	}

	void purchaseItem(Context context, int pointCost, String itemId, ServiceCallback callback, boolean showDialog) {
		purchaseItem(context, pointCost, itemId, sessionInfo.mediaUserName, callback, showDialog);
	}

	void purchaseItem(Context context, int pointCost, String itemId, String userName, ServiceCallback callback, boolean showDialog) {
		new Call(context, showDialog, callback, Constants.SERVICE_TRANSACTION, Constants.METHOD_PURCHASE_ITEM,
				pointCost, itemId, userName).start();
	}

	void withdrawPoints(Context context, String description, ServiceCallback callback, boolean showDialog) {
		withdrawPoints(context, description, sessionInfo.mediaUserName, callback, showDialog);
	}

	void withdrawPoints(Context context, String description, String userName, ServiceCallback callback, boolean showDialog) {
		new Call(context, showDialog, callback, Constants.SERVICE_TRANSACTION, Constants.METHOD_WITHDRAW_POINTS,
				description, userName).start();
	}

	void payForAllInstalls(final Context context, ServiceCallback callback, boolean showDialog) {
		new Call(context, showDialog, callback, Constants.SERVICE_PUBLISHER, Constants.METHOD_GET_OFFER_LIST, requestParams()) {
			protected Object call() {
				return payForAllInstalls(context, (ValueObject) super.call());
			}
		}.start();
	}

	/**
	 * Claims the install reward of each offer that the user joined (market info kept by Settings)
	 * and whose package is now installed.
	 */
	private int[] payForAllInstalls(Context context, ValueObject offers) {
		int count = 0;
		int points = 0;
		for (int i = 0; offers != null && i < offers.size(); i++) {
			long appId = offers.getLong(i, "app_id");
			String appPackage = offers.getString(i, "app_pkg");
			if (offers.getInt(i, "inst_amt") <= 0 || Settings.getUserJoinedAppMarketInfo(context, appId) == null
					|| !Utils.isPackageInstalled(context, appPackage)) {
				continue;
			}
			try {
				ValueObject ret = (ValueObject) packetService.invoke(Constants.SERVICE_PUBLISHER,
						Constants.METHOD_REQ_PAY_FOR_INSTALL, new Object[] { requestParams(), appId });
				if (ret != null && ret.size() > 0 && ret.getInt("ret_cd") == Constants.ErrorCodes.NO_ERROR) {
					Settings.addPayedApp(context, String.valueOf(appId), 0, "__tnk_install_", appPackage);
					count++;
					points += ret.getInt("pay_pnt", 0);
				}
			} catch (Exception e) {
				Logger.e("requestPayForInstall() error " + e.toString());
			}
		}
		return new int[] { count, points };
	}

	// ---------------------------------------------------------------- state

	void queryPublishState(Context context, ServiceCallback callback, boolean showDialog) {
		new Call(context, showDialog, callback, Constants.SERVICE_PUBLISHER, Constants.METHOD_GET_PUBLISHER_STATE).start();
	}

	void queryAdvertiseState(Context context, ServiceCallback callback, boolean showDialog) {
		new Call(context, showDialog, callback, Constants.SERVICE_ADVERTISER, Constants.METHOD_GET_ADVERTISER_STATE).start();
	}

	/**
	 * Returns {offers, points} still open to the user: offers joined and not yet paid, and offers
	 * whose package is not installed.
	 */
	void getAdvertiserCount(final Context context, ServiceCallback callback, boolean showDialog) {
		new Call(context, showDialog, callback, Constants.SERVICE_PUBLISHER, Constants.METHOD_GET_OFFER_LIST, requestParams()) {
			protected Object call() {
				ValueObject offers = (ValueObject) super.call();
				int count = 0;
				int points = 0;
				for (int i = 0; offers != null && i < offers.size(); i++) {
					long appId = offers.getLong(i, "app_id");
					if (Settings.getUserJoinedAppMarketInfo(context, appId) != null
							&& !Settings.isPayedApp(context, String.valueOf(appId), "__tnk_install_")
							|| !Utils.isPackageInstalled(context, offers.getString(i, "app_pkg"))) {
						count++;
						points += offers.getInt(i, "pnt_amt");
					}
				}
				return new int[] { count, points };
			}
		}.start();
	}

	// ---------------------------------------------------------------- offerwall

	private Object invokeOfferList() {
		return packetService.invoke(Constants.SERVICE_PUBLISHER, Constants.METHOD_GET_OFFER_LIST, new Object[] { requestParams() });
	}

	void getOfferList(Context context, ServiceCallback callback) {
		new Call(context, true, callback, Constants.SERVICE_PUBLISHER, Constants.METHOD_GET_OFFER_LIST, requestParams()).start();
	}

	void payForInstall(Context context, long appId, ServiceCallback callback) {
		new Call(context, true, callback, Constants.SERVICE_PUBLISHER, Constants.METHOD_REQ_PAY_FOR_INSTALL, requestParams(), appId).start();
	}

	void payForVideoView(Context context, long appId, ServiceCallback callback) {
		new Call(context, true, callback, Constants.SERVICE_PUBLISHER, Constants.METHOD_REQ_PAY_FOR_VIDEO_VIEW, requestParams(), appId).start();
	}

	/** The offer's details (AppDTO fields), for the offer dialog. */
	void getActionInfo(Context context, long appId, ServiceCallback callback) {
		new Call(context, true, callback, Constants.SERVICE_PUBLISHER, Constants.METHOD_GET_ACTION_INFO, appId, sessionInfo.deviceLanguage).start();
	}

	void requestAction(Context context, long appId, ServiceCallback callback) {
		new Call(context, true, callback, Constants.SERVICE_PUBLISHER, Constants.METHOD_REQ_ACTION, requestParams(), appId).start();
	}

	void requestActionFeatured(Context context, long appId, int logicId, ServiceCallback callback) {
		new Call(context, true, callback, Constants.SERVICE_PUBLISHER, Constants.METHOD_REQ_ACTION, requestParams(), appId, logicId).start();
	}

	/** The screenshot at url (AppDTO.imageUrl), as a Bitmap. */
	void getScreenImage(final Context context, long appId, final String url, ServiceCallback callback) {
		new Call(context, false, callback, null, null) {
			protected Object call() {
				return InterstitialCache.loadImage(context, url, 0);
			}
		}.start();
	}

	// ---------------------------------------------------------------- interstitial, more apps

	/**
	 * The ad comes with its images loaded: img_url into fad_img, fimg_url into frame_img and
	 * cimg_url into close_img (Bitmaps, read by the interstitial views).
	 */
	void getInterstitialAd(final Activity activity, int orientation, String eventName, ServiceCallback callback) {
		new Call(activity, false, callback, Constants.SERVICE_INTERSTITIAL, Constants.METHOD_GET_INTERSTITIAL_AD,
				requestParams(), orientation, eventName) {
			protected Object call() {
				ValueObject fadVO = (ValueObject) super.call();
				if (fadVO != null && fadVO.size() > 0) {
					long frameTime = fadVO.getLong(Constants.Columns.FRAME_UPDATE_DATE);
					fadVO.set(Constants.Columns.FEATURED_IMAGE, InterstitialCache.loadImage(activity,
							fadVO.getString(Constants.Columns.IMAGE_URL), fadVO.getLong(Constants.Columns.IMAGE_UPDATE_DATE)));
					fadVO.set(Constants.Columns.FRAME_IMAGE, InterstitialCache.loadFrame(activity,
							fadVO.getString(Constants.Columns.FRAME_IMAGE_URL), frameTime));
					fadVO.set(Constants.Columns.CLOSE_IMAGE, InterstitialCache.loadFrame(activity,
							fadVO.getString(Constants.Columns.CLOSE_IMAGE_URL), frameTime));
				}
				return fadVO;
			}
		}.start();
	}

	void getCpcAdList(Context context, ServiceCallback callback) {
		new Call(context, false, callback, Constants.SERVICE_PROMOTION, Constants.METHOD_GET_CPC_ADLIST, requestParams()).start();
	}

	/** The callback gets the promotion URL as a String. */
	void getCpcUrl(Context context, long appId, ServiceCallback callback) {
		new Call(context, true, callback, Constants.SERVICE_PROMOTION, Constants.METHOD_GET_CPC_URL, requestParams(), appId).start();
	}

	void getCpcUrlFeatured(Context context, long appId, int logicId, ServiceCallback callback) {
		new Call(context, true, callback, Constants.SERVICE_PROMOTION, Constants.METHOD_GET_CPC_URL, requestParams(), appId, logicId).start();
	}

	// ---------------------------------------------------------------- background call

	/**
	 * One server call in the background. call() runs on the worker thread; its result, or what it
	 * throws, reaches the callback on the UI thread.
	 */
	private class Call extends AbstractAsyncTask<Void, Void, Object> {
		private final ServiceCallback callback;
		private final String service;
		private final String method;
		private final Object[] args;

		Call(Context context, boolean showProgress, ServiceCallback callback, String service, String method, Object... args) {
			super(context, showProgress);
			this.callback = callback;
			this.service = service;
			this.method = method;
			this.args = args;
		}

		protected Object call() {
			return packetService.invoke(service, method, args);
		}

		@Override
		protected Object process(Void... params) {
			try {
				return call();
			} catch (Throwable e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (callback == null) {
				return;
			}
			if (isError(result)) {
				callback.onError(context, (Throwable) result);
			} else {
				callback.onReturn(context, result);
			}
		}

		void start() {
			execute();
		}
	}
}
