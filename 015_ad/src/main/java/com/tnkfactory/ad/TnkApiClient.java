/*
 * Wraps the inherited invoke with one method per remote operation, sharing a single SdkSettings
 * that holds the token, session key, timeout and advertising id. The synchronous getters resolve
 * the advertising id, call invoke on the caller's thread and turn any failure into a fixed
 * fallback value. The asynchronous methods build a ServiceCallTask, or a FilteredServiceCallTask
 * with an OfferResultProcessor, and deliver the outcome to a ServiceCallback. Settings values are
 * read when the call's arguments are built, so setters must run before the calls that depend on
 * them.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.framework.vo.ValueObject;

final class TnkApiClient extends BaseApiClient {
	TnkApiClient(SdkSettings settings, ConcurrentInvokeControl flagStore) {
		super(settings, flagStore);
	}

    final void setPurchaseToken(String string) {
		// Read when purchase and withdraw calls build their arguments, so it has to be set before
		// those calls are made.
		settings.purchaseToken=string;
	}

    final void setSessionKey(String string) {
		settings.sessionKey=string;
	}

    final void setTimeout(int i) {
		settings.timeout=i;
	}

    final void startAutoRefresh(Context context, String string) {
		// Does nothing unless settings.autoRefresh is true.
		if(settings.autoRefresh) new AutoRefreshTask(this, context, string).start();
	}

    final void startBackgroundTask(Context context, String keyName) {
		new BackgroundApiTask(this, context, keyName).start();
	}

    /**
     * Returns -1 when invoke returns a Throwable or throws; a null or non-Integer result also
     * fails the cast or unboxing inside the try and so yields -1.
     */
    final int getPoint(Context context) {
    	fetchAdvertisingId(context, settings);
		try {
			Object result = invoke("ad.t", "getUserPoint", new Object[0]);
			if (result instanceof Throwable) return -1;
			else return (Integer) result;
		}
		catch (Throwable t) {
			return -1;
		}
	}
	
    /**
     * Returns {0, -1} on any failure; otherwise it returns the long array from the service exactly
     * as received.
     */
    final long[] purchaseItem(Context context, final int value, final String keyName) {
		fetchAdvertisingId(context, settings);
		try {
			Object result = invoke("ad.t", "purchaseItem", new Object[]{value, keyName, settings.purchaseToken});
			if (result instanceof Throwable) return new long[]{0, -1};
			else return (long[]) result;
		}
		catch (Throwable t) {
			return new long[]{0, -1};
		}
	}

    /**
     * The purchase token is captured now, while the arguments are built, not when the task later
     * runs.
     */
    final void purchaseItemAsync(Context context, int value, String keyName, ServiceCallback callback, boolean showDialog) {
		new ServiceCallTask(this, context, showDialog, callback).invokeService("ad.t", "purchaseItem", new Object[]{value, keyName, settings.purchaseToken});
	}

    /**
     * Returns 0 on any failure, including a result that is not an Integer.
     */
    final int withdrawPoint(Context context, final String paypalId) {
		fetchAdvertisingId(context, settings);
		try {
			final Object result = invoke("ad.t", "withdrawPoints", new Object[]{paypalId, settings.purchaseToken});
			if (result instanceof Throwable) return 0;
			else return (Integer) result;
		}
		catch (Throwable t) {
			return 0;
		}
	}

    /**
     * Sends keyName in the same first position where withdrawPoint sends its string.
     */
    final void withdrawPointAsync(Context context, String keyName, ServiceCallback callback, boolean showDialog) {
		new ServiceCallTask(this, context, showDialog, callback).invokeService("ad.t", "withdrawPoints", new Object[]{keyName, settings.purchaseToken});
	}

    final void payForVideoView(Context context, long actionId, ServiceCallback callback) {
		new ServiceCallTask(this, context, callback).invokeService("ad.p", "requestPayForVideoView", new Object[]{settings.getDeviceInfo(context), actionId});
	}

    final void payForInstall(Context context, long appId, ServiceCallback callback) {
		// The only pay request that passes showDialog as true; payForVideoView uses the
		// constructor without that flag.
		new ServiceCallTask(this, context, true, callback).invokeService("ad.p", "requestPayForInstall", new Object[]{settings.getDeviceInfo(context), appId});
	}
	
    final void loadOfferList(Context context, ServiceCallback callback) {
		// The loading dialog is shown, and OfferListResultHandler stores the update time and
		// filters the list before the callback receives it.
		new FilteredServiceCallTask(this, context, true, new OfferListResultHandler(this), callback).invokeService("ad.p", "getOfferList", new Object[]{settings.getDeviceInfo(context)});
	}

    final void loadInterstitialAd(Context context, final int count, final String keyName, ServiceCallback callback) {
		new FilteredServiceCallTask(this, context, false, new InterstitialAdHandler(this), callback).invokeService("ad.f", "getInterstitialAd", new Object[]{settings.getDeviceInfo(context), count, keyName});
	}

    final void loadNativeAd(Context context, final String keyName, final int minHeight, ServiceCallback callback) {
		new FilteredServiceCallTask(this, context, false, new NativeAdHandler(this, minHeight), callback).invokeService("ad.n", "getNativeAd", new Object[]{settings.getDeviceInfo(context), minHeight, keyName});
	}

    final void loadActionInfo(Context context, long actionId, final boolean isRead, int limitCount, ServiceCallback callback) {
		// Sends settings.appKey instead of the device info that most other calls pass.
		new ServiceCallTask(this, context, callback).invokeService("ad.p", "getActionInfo", new Object[]{actionId, settings.appKey, isRead, limitCount});
	}

    final void requestAction(Context context, long actionId, ServiceCallback callback) {
		ServiceCallTask task = new ServiceCallTask(this, context, callback);
		// A request id is taken from settings for each call; the trailing false marks the
		// four-argument form, which requestActionWithCount replaces with count, totalMillis and
		// flashActionId.
		String requestId = settings.getRequestId();
		task.invokeService("ad.p", "requestAction", new Object[]{settings.getDeviceInfo(context), actionId, requestId, false});
	}

    final void requestActionWithCount(Context context, long actionId, int cnt, final int totalMillis, final String flashActionId, ServiceCallback callback) {
		ServiceCallTask task = new ServiceCallTask(this, context, callback);
		String requestId = settings.getRequestId();
		task.invokeService("ad.p", "requestAction", new Object[]{settings.getDeviceInfo(context), actionId, requestId, cnt, totalMillis, flashActionId});
    }

    /**
     * Synchronous form of loadOfferSummary: a Throwable result fails the ValueObject cast, and any
     * Exception returns {0, 0}.
     */
    final int[] getOfferStats(Context context) {
    	fetchAdvertisingId(context, settings);
		try {
			ValueObject offerVo = (ValueObject) invoke("ad.p", "getOfferList", new Object[]{settings.getDeviceInfo(context)});
			return (int[]) new OfferCountHandler(this).process(context, offerVo);
		}
		catch (Exception ex) {
			return new int[2];
		}
	}

    final void loadOfferSummary(Context context, final ServiceCallback callback, final boolean showDialog) {
		// loadOfferList, loadOfferSummary and loadOfferInfo all call getOfferList and differ only
		// in the processor applied to the result.
		new FilteredServiceCallTask(this, context, showDialog, new OfferCountHandler(this), callback).invokeService("ad.p", "getOfferList", new Object[]{settings.getDeviceInfo(context)});
	}

    final void loadOfferInfo(Context context, final ServiceCallback callback, final boolean showDialog) {
		new FilteredServiceCallTask(this, context, showDialog, new OfferStatsCalculator(this), callback).invokeService("ad.p", "getOfferList", new Object[]{settings.getDeviceInfo(context)});
	}

    final void loadAdList(Context context, ServiceCallback callback) {
		new ServiceCallTask(this, context, false, callback).invokeService("ad.m", "getAdList", new Object[]{settings.getDeviceInfo(context), false});
	}

    final void loadPromotionUrl(Context context, long appId, ServiceCallback callback) {
		// Sends 0 where loadPromotionUrlWithParams sends its count, total milliseconds and flash
		// action id.
		new ServiceCallTask(this, context, callback).invokeService("ad.m", "getPromotionUrlInfo", new Object[]{settings.getDeviceInfo(context), appId, 0});
	}

    final void loadPromotionUrlWithParams(Context context, long appId, int cnt, final int totalMillis, final String flashActionId, ServiceCallback callback) {
		new ServiceCallTask(this, context, callback).invokeService("ad.m", "getPromotionUrlInfo", new Object[]{settings.getDeviceInfo(context), appId, cnt, totalMillis, flashActionId});
	}

    // 구글 Advertiding ID 요청
    public static void fetchAdvertisingId(Context context, final SdkSettings settings) {
		// The lookup runs only while advertisingId is null; success, an empty id or the fallback
		// all set it, so later calls skip it.
		if (settings.advertisingId == null) {
			try {
				AdvertisingIdInfo info = AdvertisingIdProvider.getInfo(context);
				String aid = info.getId();
				// A provider returning no id leaves an empty string, which is never written to
				// preferences.
				if (aid == null) {
					settings.advertisingId = "";
				}
				else {
					// Dashes are removed and letters lowercased, so "12AB-34CD" becomes
					// "12ab34cd"; the stored copy is rewritten only when it differs.
					aid = aid.replaceAll("-", "").toLowerCase();
					settings.advertisingId = aid;
					SharedPreferences prefs = context.getSharedPreferences("__tnk_ad__", 0);
					String oldId = prefs.getString("__tnk_40016_", null);
					if (!aid.equals(oldId)) {
						prefs.edit().putString("__tnk_40016_", aid).commit();
					}
				}
				// adTrackingLimited is set only on this success path; after an exception it keeps
				// its previous value.
				settings.adTrackingLimited = info.isLimited();
			}
			catch (Exception ex) {
				android.util.Log.e("adkit", "google aid error! "+context.getPackageName()+": "+ex.getMessage());
				settings.advertisingIdError = ex.getMessage();
				// On failure, the error message is kept in settings and the id comes from
				// CachePrefs instead.
				settings.advertisingId = CachePrefs.getFallbackId(context);
			}
		}
	}
}
