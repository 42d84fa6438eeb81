/*
 * Wraps ServiceClient with typed calls for user points, item purchases, point withdrawal, offer
 * lists, ad lists and reward requests, each sent as a service name, a method name and an argument
 * array. Blocking methods call callService directly, load the advertising ID first and map any
 * failure to a fixed fallback value. The request* methods instead build a ServiceTask or PayTask
 * and hand the result or error to a ServiceCallback. Shared AdParams carry the user value, request
 * parameters and advertising ID into every call. Almost every path refreshes the samples list
 * first.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.ArrayList;
import java.util.List;

final class AdApiClient extends ServiceClient {

	/**
	 * Holds 100 time-derived Long values rewritten by refreshSamples; nothing else in this class
	 * reads them.
	 */
	private List samples = new ArrayList();

	/**
	 * Refreshing with true here fills samples to 100 entries, which every later
	 * refreshSamples(false) call needs because that branch only overwrites existing indexes.
	 */
	AdApiClient(AdParams params, ServiceConfig config) {
		super(params, config);
		// samples 에 샘플 데이터를 add한다.
		this.refreshSamples(true);
	}

	/**
	 * The value lands in params.appOwner, which purchaseItem, requestPurchaseItem, withdrawPoints
	 * and requestWithdrawPoints send as their user argument.
	 */
	final void setUserId(String userId) {
		this.params.appOwner = userId;
	}

	/**
	 * Stored in params.userSex; this class never reads that field back.
	 */
	final void setSessionKey(String sessionKey) {
		this.params.userSex = sessionKey;
	}

	/**
	 * Stored in params.userBirth; this class never reads that field back.
	 */
	final void setCampaignId(int campaignId) {
		this.params.userBirth = campaignId;
	}

	/**
	 * Does nothing unless params.doTrace is set; otherwise a TraceBuyThread handles the purchase
	 * ID.
	 */
	final void startSyncTask(Context context, String purchaseId) {
		if (!this.params.doTrace) {
			return;
		}
		new TraceBuyThread(this, context, purchaseId).start();
	}

	/**
	 * When Adrs already holds a kind-1 record for this appId, only the revisit trace runs, and
	 * only if doTrace is set. Otherwise a PayForStartThread is started.
	 */
	final void startInitialization(Context context) {
		if (Adrs.isRecorded(context, this.params.appId, 1)) {
			if (this.params.doTrace) {
				new TraceRevisitThread(this, context).start();
			}
			return;
		}
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		new PayForStartThread(this, context, false, null, null).start();
	}

	/**
	 * With no package name the kind-2 record for the appId gates the call. With a package name,
	 * any stored record time above zero for that package gates it. Only when neither applies does
	 * a PayForActionThread start.
	 */
	final void startInstallTracking(Context context, String tnkPackageName) {
		if (tnkPackageName == null) { // 패키지 파라미터 없음
			if (Adrs.isRecorded(context, this.params.appId, 2)) {
				return;
			}
		} else if (Adrs.getRecordTime(context, tnkPackageName) > 0) { // 패키지 이미 처리됨
			return;
		}
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		new PayForActionThread(this, context, tnkPackageName).start();
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 사용자 포인트 조회
	 */
	final int getUserPoint(Context context) {
		// 광고 ID를 설정한다.
		loadAdvertisingId(context, this.params);
		try {
			// callService can fail in two ways: by throwing, or by returning a Throwable as its
			// value. Both paths give -1; any other result is cast to Integer.
			Object ret = (Object) super.callService("ad.t", "getUserPoint", new Object[0]);
			// 샘플 데이터를 refresh 한다.
			this.refreshSamples(false);
			return ((ret instanceof Throwable) ? -1 : (Integer) ret);
		} catch (Throwable e) {
			return -1;
		}
	}

	/**
	 * Non-blocking form of getUserPoint; the ServiceTask loads the advertising ID itself before
	 * calling the service.
	 */
	final void requestUserPoint(Context context, ServiceCallback callback, boolean doProgress) {
		ServiceTask task = new ServiceTask(this, context, doProgress, callback);
		// 샘플 데이터를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.t", "getUserPoint", new Object[0]);
	}

	/**
	 * 아이템 구매
	 */
	final long[] purchaseItem(Context context, int appId, String itemId) {
		loadAdvertisingId(context, this.params);
		try {
			Object ret = (Object) super.callService("ad.t", "purchaseItem", (Object[]) new Object[] { appId, itemId, this.params.appOwner });
			// 샘플 데이터를 refresh 한다.
			this.refreshSamples(false);
			// A failure of either kind yields {0, -1}; a successful result is cast to long[]
			// unchanged.
			return ((ret instanceof Throwable) ? new long[] { 0, -1 } : (long[]) ret);
		} catch (Throwable e) {
			return new long[] { 0, -1 };
		}
	}

	/**
	 * The user sent is params.appOwner, so setUserId must run first for the right user to be
	 * charged.
	 */
	final void requestPurchaseItem(Context context, int appId, String itemId, ServiceCallback callback,
			boolean doProgress) {
		ServiceTask task = new ServiceTask(this, context, doProgress, callback);
		// 샘플 데이터를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.t", "purchaseItem", (Object[]) new Object[] { appId, itemId, this.params.appOwner });
	}

	/**
	 * Same call as requestPurchaseItem, but the user is passed in explicitly instead of taken from
	 * appOwner; create is used as the progress flag.
	 */
	final void requestPurchaseItemForUser(Context context, int appId, String item, String user,
			ServiceCallback callback, boolean create) {
		ServiceTask task = new ServiceTask(this, context, create, callback);
		// 샘플 데이터를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.t", "purchaseItem", (Object[]) new Object[] { appId, item, user });
	}

	/**
	 * 매체 포인트 정산 (출금)
	 */
	final int withdrawPoints(Context context, String pkgName) {
		// 광고 ID를 설정한다.
		loadAdvertisingId(context, this.params);
		try {
			Object ret = (Object) super.callService("ad.t", "withdrawPoints", (Object[]) new Object[] {pkgName, this.params.appOwner } );
			// 샘플 데이터를 refresh 한다.
			this.refreshSamples(false);
			// Any failure returns 0, so a caller cannot tell an error from a real result of zero.
			return ((ret instanceof Throwable) ? 0 : (Integer) ret);
		} catch (Throwable e) {
			return 0;
		}
	}

	final void requestWithdrawPoints(Context context, String pkgName, ServiceCallback callback,
			boolean defaultProgress) {
		ServiceTask task = new ServiceTask(this, context, defaultProgress, callback);
		// 샘플 데이터를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.t", "withdrawPoints", (Object[]) new Object[] {pkgName, this.params.appOwner });
	}

	/**
	 * Sends the given user in place of params.appOwner.
	 */
	final void requestWithdrawPointsForUser(Context context, String pkgName, String user, ServiceCallback callback,
			boolean doProgress) {
		ServiceTask task = new ServiceTask(this, context, doProgress, callback);
		// 샘플 데이터를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.t", "withdrawPoints", (Object[]) new Object[] { pkgName, user });
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 매체사 정보 가져오기
	 */
	final void requestPublisherState(Context context, ServiceCallback callback, boolean showProgress) {
		ServiceTask task = new ServiceTask(this, context, showProgress, callback);
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.p", "getPublisherState", new Object[0]);
	}

	/**
	 * 광고주 정보 가져오기
	 */
	final void requestAdvertiserState(Context context, ServiceCallback callback, boolean showProgress) {
		ServiceTask task = new ServiceTask(this, context, showProgress, callback);
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.a", "getAdvertiserState", new Object[0]);
	}

	/**
	 * 동영상 VIEW 지급요청 *
	 */
	final void requestPayForVideoView(Context context, long offerId, ServiceCallback callback) {
		// Uses the ServiceTask constructor without a progress flag, unlike requestPayForInstall,
		// which passes true.
		ServiceTask task = new ServiceTask(this, context, callback);
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		// 지급 요청
		task.invoke("ad.p", "requestPayForVideoView", (Object[]) new Object[] { this.params.buildRequestParams(), offerId });
	}

	/**
	 * 설치 지급요청
	 */
	final void requestPayForInstall(Context context, long offerId, ServiceCallback callback) {
		ServiceTask task = new ServiceTask(this, context, true, callback);
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		// 지급 요청
		task.invoke("ad.p", "requestPayForInstall", (Object[]) new Object[] { this.params.buildRequestParams(), offerId });
	}

	/**
	 * 오퍼 정보 가져오기
	 */
	final void requestOfferList(Context context, ServiceCallback callback) {
		ServiceTask task = new ServiceTask(this, context, callback);
		// 샘플 데이터를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.p", "getOfferList", (Object[]) new Object[] { this.params.buildRequestParams() });
	}

	/**
	 * 플로팅 Ad 정보 가져오기
	 */
	final void requestInterstitialAd(Context context, int deviceOs, String templateId, ServiceCallback callback) {
		// The result goes through AdListFilter inside PayTask before it reaches the callback,
		// unlike the plain ServiceTask calls.
		AdListFilter filter = new AdListFilter(this);
		PayTask task = new PayTask(this, context, false, filter, callback);
		// 샘플 데이터를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.f", "getInterstitialAd",
				(Object[]) new Object[] { this.params.buildRequestParams(), deviceOs, templateId });

	}
	final void requestActionInfo(Context context, long offerId, boolean async, ServiceCallback callback) {
		ServiceTask task = new ServiceTask(this, context, callback);
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		// Sends only the offer ID, the phone language and the async flag, without the
		// buildRequestParams block the other ad.p calls include.
		task.invoke("ad.p", "getActionInfo", (Object[]) new Object[] {offerId, this.params.phoneLang, async });
	}
	
	final void requestAction(Context context, long offerId, ServiceCallback callback) {
		ServiceTask task = new ServiceTask(this, context, callback);
		String markets = this.params.allExtMarkets();
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		// The fourth argument is the boolean false here, while requestActionWithStatus puts an int
		// status in the same slot.
		task.invoke("ad.p", "requestAction", (Object[]) new Object[] { this.params.buildRequestParams(), offerId, markets, false } );
	}
	
	final void requestActionWithStatus(Context context, long offerId, int actionStatus, ServiceCallback callback) {
		ServiceTask task = new ServiceTask(this, context, callback);
		String markets = this.params.allExtMarkets();
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.p", "requestAction", (Object[]) new Object[] { this.params.buildRequestParams(), offerId, markets, actionStatus } );
	}
	
	/**
	 * 동기식 오퍼 수 조회
	 */
	final int[] getAvailableOfferCount(Context context) {
		loadAdvertisingId(context, this.params);
		try {
			// Blocks on the same getOfferList call as requestOfferDetails, then runs
			// InstallPayProcessor on the result and casts its output to int[].
			ValueObject ret = (ValueObject) super.callService("ad.p", "getOfferList", (Object[]) new Object[] {this.params.buildRequestParams() });
			ResultProcessor cb = new InstallPayProcessor(this);
			// 샘플 데이터를 refresh 한다.
			this.refreshSamples(false);
			Object cbret = null;
			cbret = cb.process(context, ret);
			return (int[]) cbret;
		} catch (Exception e) {
			// Any Exception, a failed cast included, yields new int[2], which is {0, 0}.
			return new int[2];
		}
	}

	final void requestOfferDetails(Context context, ServiceCallback callback, boolean showProgress) {
		ResultProcessor cb = new InstallPayProcessor(this);
		// PayTask runs InstallPayProcessor on the offer list before the callback sees it, as
		// getAvailableOfferCount does synchronously.
		PayTask payTask = new PayTask(this, context, showProgress, cb, callback);
		// 샘플 데이터를 refresh 한다.
		this.refreshSamples(false);
		payTask.invoke("ad.p", "getOfferList", (Object[]) new Object[] {this.params.buildRequestParams() } );
	}

	final void requestOfferCount(Context context, ServiceCallback callback, boolean showProgress) {
		ResultProcessor proc = new UnclaimedOfferCounter(this);
		// UnclaimedOfferCounter reduces the offer list to {offer count, point total} for the
		// callback.
		PayTask task = new PayTask(this, context, showProgress, proc, callback);
		// 샘플 데이터를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.p", "getOfferList", (Object[]) new Object[] { this.params.buildRequestParams() });
	}

	final void requestAdList(Context context, ServiceCallback callback) {
		ServiceTask task = new ServiceTask(this, context, false, callback);
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		// Progress is turned off explicitly; the trailing false is passed through to getAdList as
		// is.
		task.invoke("ad.m", "getAdList", (Object[]) new Object[] { this.params.buildRequestParams(), false });
	}

	final void requestPromotionUrlInfo(Context context, long offerId, ServiceCallback callback) {
		ServiceTask task = new ServiceTask(this, context, callback);
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		// Passes type 0, so this is requestPromotionUrlInfoForType with a type of 0.
		task.invoke("ad.m", "getPromotionUrlInfo", (Object[]) new Object[] { this.params.buildRequestParams(), offerId, 0 });
	}

	final void requestPromotionUrlInfoForType(Context context, long offerId, int type,
			ServiceCallback callback) {
		ServiceTask task = new ServiceTask(this, context, callback);
		// samples 를 refresh 한다.
		this.refreshSamples(false);
		task.invoke("ad.m", "getPromotionUrlInfo", (Object[]) new Object[] { this.params.buildRequestParams(), offerId, type });
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * samples 에 샘플 데이터를 refresh 한다.
	 */
	private void refreshSamples(boolean add) {
		// Whenever add is true, or the current millisecond count is an exact multiple of 100, the
		// list is rebuilt: 100 entries of now % (i + 1537) for i from 0 to 99.
		long now = System.currentTimeMillis();
		if (add || now % 100 == 0) {
			this.samples.clear();
			for (int i = 0; i < 100; i++)
				samples.add(now % (i + 1537));
		} else {
			// Otherwise each index is overwritten with now % (i + 6223); set throws unless the
			// list already holds 100 entries.
			for (int i = 0; i < 100; i++)
				samples.set(i, now % (i + 6223));
		}
	}

	/**
	 * Runs the lookup only while params.adId is null. Every outcome sets adId to a non-null value,
	 * so the lookup happens at most once per AdParams, even after a failure.
	 */
	public static void loadAdvertisingId(Context context, AdParams params) {
		// Google Play Advertising Id 얻기
		if (params.adId == null) {
			AdvertisingIdInfo aInfo = null;
			try {
				aInfo = AdvertisingIdLoader.load(context);
			} catch (Exception e) {
				// The exception message is also kept in params.errorMessage, and the method
				// carries on as if no ID were found.
				Log.e("adsdk", "google aid error! " + e.getMessage());
				params.errorMessage = e.getMessage();
			}
			if (aInfo != null) {
				String aId = aInfo.getId();
				if (aId != null) {
					// Hyphens are stripped and letters lowercased, so "AB-12" becomes "ab12".
					params.adId = aId.replaceAll("-", "").toLowerCase();
				} else {
					params.adId = "";
				}
				// The limit flag is copied only when the loader returned an info object.
				params.adIdLimit = aInfo.isLimited();
			} else {
				// A failed or null load leaves an empty adId, and adIdLimit is left unchanged.
				params.adId = "";
			}
		}
	}
}
