/*
 * Wraps a remote service client (BaseRewardApi.callService) with ad-specific calls. Each call
 * refreshes the advertising id into the shared AdOptions, builds request parameters from those
 * options and sends a service/method pair resolved through NetworkConfig. Synchronous methods
 * return the raw or cast result. The Async variants hand the same call to ServiceTask, which runs
 * it on the AsyncTask thread pool and reports the outcome to a ServiceCallback;
 * ProcessingServiceTask adds a ResultProcessor step on the worker thread for frame ad selection
 * and install point counting. Referrer tracking and start/action payments run on their own
 * threads, serialize on this instance, and check ClickRecordStore records so the same payment is
 * not sent twice.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkCode;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.cache.ResourceCache;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 광고 서비스를 위한 기능(API)을 제공한다.
 */
class RewardApi extends BaseRewardApi {

	/**
	 * opts is shared by every call and thread below, so its advertising id fields hold whatever
	 * the most recent refresh wrote.
	 */
	RewardApi(AdOptions opts, FlagStore cff, boolean isAutolog) {
		super(opts, cff, isAutolog);
	}

	/**
	 * CHECK 설치를 체크한다
	 */
	private boolean matchesInstallTargeting(Context context, ValueObject adData) {
		// An ad is hidden when no_inst is "Y" and its own package is already installed. The flag
		// defaults to "N", so rows without it skip this check.
		String noInst = adData.getString("no_inst", "N");
		String adPkg = adData.getString("app_pkg");

		// 광고 설치 체크
		if ("Y".equals(noInst) && Utils.isPackageInstalled(context, adPkg)) {
			return false;
		}

		// 타겟팅 방식에 따른 노출 체크
		String instAppsNot = adData.getString("inst_apps_not");
		// The remaining decision goes to Utils.checkTargeting with the NOT, OR and AND package
		// lists and the two OR counts from the row; missing counts default to 0.
		String instAppsOr1 = adData.getString("inst_apps_or1");
		String instAppsOr2 = adData.getString("inst_apps_or2");
		String instAppsAnd = adData.getString("inst_apps_and");
		int orOneCnt = adData.getInt("ia_or1_cnt", 0);
		int orTwoCnt = adData.getInt("ia_or2_cnt", 0);

		return Utils.checkTargeting(context, instAppsNot, instAppsOr1, instAppsOr2, instAppsAnd, orOneCnt, orTwoCnt);
	}

	void setSessionId(String sessionId) {
		// The session id set here is sent as the last argument of the PPI reward and payment point
		// calls.
		opts.sessionId = sessionId;
	}

	void setClientKey(String clientKey) {
		opts.setClientKey(clientKey);
	}

	void setClientType(int clientType) {
		opts.setClientType(clientType);
	}

	void setAdType(int adType) {
		opts.setAdType(adType);
	}

	void setPageSize(int pageSize) {
		opts.setPageSize(pageSize);
	}

	void setChannel(String channel) {
		opts.setChannel(channel);
	}

	void setSubChannel(String subChannel) {
		opts.setSubChannel(subChannel);
	}

	/**
	 * Referrer를 수집한다.
	 */
	void startTrackReferer(final Context context, final String kind) {
		// Nothing is sent unless opts.trackReferrer is set, and the request runs off the caller's
		// thread.
		if (opts.trackReferrer) {
			final TrackRefererThread t = new TrackRefererThread(context, kind);
			t.start();
		}
	}

	// referrer 를 요청한다
	void startPayForStart(final Context context, final String appId) {
		// The start payment is sent only after the install referrer request calls back. The
		// response code is ignored, so the payment runs even when the referrer could not be read.
		InstallReferrerHelper.requestReferrer(context, new InstallReferrerHelper.ReferrerCallback() {
			@Override
			public void onResult(int responseCode) {
				// appId becomes the thread's override id, so a non-null appId adds a 10 second
				// wait and an override_app_id parameter. The null advertising id forces a fresh
				// lookup.
				PayForStartThread t = new PayForStartThread(context, appId, null);
				t.start();
			}
		});
	}

	/**
	 * CHECK 참여한다
	 */
	void startPayForAction(final Context context, final String actId, final String appId) {
		// actId becomes the save key that dedupes this action and appId the override id; the null
		// advertising id forces a refresh.
		final PayForActionThread t = new PayForActionThread(context, actId, appId, null);
		t.start();
	}

	/** CHECK 광고아이템 개수 조회 */
	int getAdCount(final Context context) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);
		// Returns -1 when the service hands back a Throwable and when the call or the Integer cast
		// throws, so -1 marks any failure.
		try {
			Object o = this.callService(NetworkConfig.get(NetworkConfig.SERVICE_AD), NetworkConfig.get(NetworkConfig.METHOD_AD_COUNT), new Object[0]);
			if (o instanceof Throwable) {
				return -1;
			}
			return ((Integer) o).intValue();
		} catch (Throwable th) {
			return -1;
		}
	}

	/** CHECK 광고아이템 개수 조회 */
	void getAdCountAsync(final Context context, ServiceCallback callback, boolean isProgress) {
		// Uses the same service and method as getAdCount, but the count or error reaches callback
		// after completion instead of being returned.
		ServiceTask serviceTask = new ServiceTask(context, isProgress, callback);
		serviceTask.invoke(NetworkConfig.get(NetworkConfig.SERVICE_AD), NetworkConfig.get(NetworkConfig.METHOD_AD_COUNT), new Object[0]);

	}

	/** CHECK PPI 포인트 리스트 조회 */
	long[] getPpiRewards(final Context context, int adType, String cDate) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);
		// The fallback {0, -1} is returned on any failure. A result that is not a long[] makes the
		// cast throw, which also yields the fallback.
		long[] ret = new long[] {0, -1};
		try {
			Object o = this.callService(NetworkConfig.get(NetworkConfig.SERVICE_AD), NetworkConfig.get(NetworkConfig.METHOD_PPI_LIST),
					new Object[] {adType, cDate, opts.sessionId});
			if (o instanceof Throwable) {
				return ret;
			}
			return (long[]) o;
		} catch (Throwable th) {
			return ret;
		}
	}

	/** CHECK PPI 포인트 리스트 조회 */
	void getPpiRewardsAsync(final Context context, int adType, String cDate, ServiceCallback callback, boolean isProgress) {
		ServiceTask serviceTask = new ServiceTask(context, isProgress, callback);
		serviceTask.invoke(NetworkConfig.get(NetworkConfig.SERVICE_AD), NetworkConfig.get(NetworkConfig.METHOD_PPI_LIST), new Object[] {
				adType, cDate, opts.sessionId});

	}

	/** CHECK PPI 포인트결제 조회한다 */
	int getPaymentPoint(final Context context, String cDate) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);
		// Any failure, including a non-Integer result, yields 0 points.
		try {
			Object o = this.callService(NetworkConfig.get(NetworkConfig.SERVICE_AD), NetworkConfig.get(NetworkConfig.METHOD_PAYMENT_POINT),
					new Object[] {cDate, opts.sessionId});
			if (o instanceof Throwable) {
				return 0;
			}
			return ((Integer) o).intValue();
		} catch (Throwable th) {
			return 0;
		}
	}

	/** CHECK PPI 포인트결제 조회한다 */
	void getPaymentPointAsync(final Context context, String cDate, ServiceCallback callback, boolean isProgress) {
		ServiceTask serviceTask = new ServiceTask(context, isProgress, callback);
		serviceTask.invoke(NetworkConfig.get(NetworkConfig.SERVICE_AD), NetworkConfig.get(NetworkConfig.METHOD_PAYMENT_POINT), new Object[] {
				cDate, opts.sessionId});
	}

	/** CHECK 광고 할당중인 포인트 리스트 조회 */
	void getPointListAsync(final Context context, ServiceCallback callback, boolean isProgress) {
		ServiceTask serviceTask = new ServiceTask(context, isProgress, callback);
		serviceTask.invoke(NetworkConfig.get(NetworkConfig.SERVICE_APP), NetworkConfig.get(NetworkConfig.METHOD_APP_LIST), new Object[0]);
	}

	/**
	 * CHECK BADGE 사용자 잔여 포인트 및 광고 아이템 개수 조회
	 */
	void getAdListAsync(final Context context, ServiceCallback callback, boolean isProgress) {
		ServiceTask serviceTask = new ServiceTask(context, isProgress, callback);
		// Calls the payment service's user info method with no arguments; the callback gets its
		// raw result.
		serviceTask.invoke(NetworkConfig.get(NetworkConfig.SERVICE_PAYMENT), NetworkConfig.get(NetworkConfig.METHOD_USER_INFO), new Object[0]);
	}

	// 광고아이템을 조회한다
	ValueObject getAdList(final Context context, int adkind, int imgType) {
		// A missing id aborts with NullPointerException before any request. An id that is present
		// but no longer allowed (the GAID changed since it was stored, see updateAdvertisingId) is
		// swapped for NetworkConfig.FALLBACK_ADVERTISING_ID before buildParams reads it.
		String adid = updateAdvertisingId(context, opts);
		if (Utils.isNull(adid)) {
			throw new NullPointerException("no adid");
		} else {
			if (!ClickRecordStore.isGaidAllowed(context)) {
				opts.advertisingId = NetworkConfig.FALLBACK_ADVERTISING_ID;
			}
		}
		ValueObject vo = opts.buildParams(context);
		vo.set("img_type", imgType);
		vo.set("ad_type", adkind);
		return (ValueObject) this.callService(NetworkConfig.get(NetworkConfig.SERVICE_AD_LIST), NetworkConfig.get(NetworkConfig.METHOD_AD_LIST),
				new Object[] {vo});
	}

	// 인하우스 데이터
	ValueObject getOfferList(final Context context, int adkind, int imgType, int pagesize, int pageno) {
		String adid = updateAdvertisingId(context, opts);
		if (Utils.isNull(adid)) {
			throw new NullPointerException("no adid");
		} else {
			if (!ClickRecordStore.isGaidAllowed(context)) {
				opts.advertisingId = NetworkConfig.FALLBACK_ADVERTISING_ID;
			}
		}
		ValueObject vo = opts.buildParams(context);
		vo.set("img_type", imgType);
		vo.set("ad_type", adkind);
		// The id handling matches getAdList, but the service and method names are literal and the
		// paging values travel as separate arguments after the params.
		return (ValueObject) this.callService("ad.p2", "getOfferListV2",
				new Object[] {vo, pagesize, pageno});
	}

	// product 전체포인트 조회
	public ValueObject getProductTotalPoint(ValueObject vo) {
		// Sends the caller's ValueObject unchanged, and no advertising id refresh happens here.
		return (ValueObject) this.callService("ad.pr", "getProductTotalPoint", new Object[] {vo});
	}

	ValueObject getFilteredAdList(final Context context, int pagesize, int pageno, String category, int adkind, int imgType, String keyword) {
		// No advertising id refresh or check happens here, so buildParams uses whatever id the
		// last call stored in opts.
		ValueObject vo = opts.buildParams(context);
		vo.set("img_type", imgType);
		vo.set("ad_type", adkind);
		return (ValueObject) this.callService(NetworkConfig.get(NetworkConfig.SERVICE_AD_FILTER), NetworkConfig.get(NetworkConfig.METHOD_FILTERED_AD_LIST),
				new Object[] {vo, pagesize, pageno, category, keyword});
	}

	// 광고아이템을 조회한다
	ValueObject getAdListByType(final Context context, int adListType, int imgType) {
		// Unlike getAdList, a disallowed id is not replaced by the fallback. ic_type is always
		// sent as 0.
		String adid = updateAdvertisingId(context, opts);
		if (Utils.isNull(adid)) {
			throw new NullPointerException("no adid");
		}
		ValueObject vo = opts.buildParams(context);
		vo.set("ad_list_type", adListType);
		vo.set("ic_type", 0);
		vo.set("img_type", imgType);
		return (ValueObject) this.callService(NetworkConfig.get(NetworkConfig.SERVICE_AD_LIST), NetworkConfig.get(NetworkConfig.METHOD_AD_LIST_BY_TYPE),
				new Object[] {vo});
	}

	// 한개의 광고 아이템 상세정보를 받는다
	ValueObject getAdDetail(final Context context, long appId, int imgType, int adListType) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);

		// The advertising id is refreshed, but a null result is not rejected here as it is in the
		// list calls.
		return (ValueObject) this.callService(NetworkConfig.get(NetworkConfig.SERVICE_AD_LIST), NetworkConfig.get(NetworkConfig.METHOD_AD_DETAIL),
				new Object[] {
						opts.buildParams(context),
						appId,
						imgType,
						adListType
				});
	}

	// 광고 상태를 받는다
	ValueObject getAdStatus(final Context context, long appId, int adItemId) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);

		return (ValueObject) this.callService(NetworkConfig.get(NetworkConfig.SERVICE_AD_LIST), NetworkConfig.get(NetworkConfig.METHOD_AD_STATUS),
				new Object[] {
						appId,
						adItemId,
						opts.buildParams(context)
				});
	}

	// 예약 광고 아이템 상세정보를 받는다
	ValueObject getAdItemDetail(final Context context, long appId, int imgType, int adListType, String saveKey, int position) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);

		return (ValueObject) this.callService(NetworkConfig.get(NetworkConfig.SERVICE_AD_LIST), NetworkConfig.get(NetworkConfig.METHOD_AD_ITEM),
				new Object[] {
						opts.buildParams(context),
						appId,
						imgType,
						adListType,
						saveKey,
						position
				});
	}

	// 광고 상세정보를 받는다
	ValueObject getAdTracking(Context context, long adItemId, int imgType, int appListType, String saveKey) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);

		// The app id sent is the host app's id from opts, alongside the ad item id.
		String appId = opts.getAppId();
		return (ValueObject) this.callService(NetworkConfig.get(NetworkConfig.SERVICE_APP), NetworkConfig.get(NetworkConfig.METHOD_AD_TRACKING),
				new Object[] {
						opts.buildParams(context),
						adItemId,
						appId,
						imgType,
						appListType,
						saveKey
				});
	}

	// 출석 보상을 요청한다
	ValueObject getAdItemWithDates(Context context, long appId, long campaignId, int actionId, long installDate, long attendDate) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);

		// The install and attendance timestamps ride inside the params object rather than as
		// separate arguments.
		ValueObject vo = opts.buildParams(context);
		vo.set("inst_dt", installDate);
		vo.set("attnd_dt", attendDate);
		return (ValueObject) this.callService("ad.p2", "requestPayForAttend",
				new Object[] {
						appId,
						campaignId,
						actionId,
						vo
				});
	}

	// 광고 상세정보를 받는다
	ValueObject getAdRewardInfo(Context context, long adItemId, long appId) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);

		return (ValueObject) this.callService(NetworkConfig.get(NetworkConfig.SERVICE_AD_LIST), NetworkConfig.get(NetworkConfig.METHOD_APP_POINT_INFO),
				new Object[] {
						adItemId,
						appId,
						opts.buildParams(context)
				});
	}

	// 광고 상세정보를 받는다
	ValueObject getAdInfo(Context context, long appId) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);

		return (ValueObject) this.callService(NetworkConfig.get(NetworkConfig.SERVICE_APP), NetworkConfig.get(NetworkConfig.METHOD_AD_INFO),
				new Object[] {
						opts.buildParams(context),
						appId
				});
	}

	// 프레임광고 list 를 받는다
	void requestFrameAd(final Context context, int orientation, String zoneId, ServiceCallback callback) {
		// FrameAdParser picks the single frame ad to show on the worker thread. The callback
		// receives the chosen row, null when none matches, or the error object.
		FrameAdParser processor = new FrameAdParser();
		ProcessingServiceTask serviceTask = new ProcessingServiceTask(context, false, processor, callback);
		serviceTask.invoke(NetworkConfig.get(NetworkConfig.SERVICE_FRAME), NetworkConfig.get(NetworkConfig.METHOD_FRAME_AD), new Object[] {
				opts.buildParams(context),
				orientation,
				zoneId
		});
	}

	// 결제 통보
	void reportPayment(Context context, long appId, int actionId, int eventType, int reportType, String extra1, String videoInfo, int infoId) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);
		// The report's return value is discarded.
		final String service = NetworkConfig.get(NetworkConfig.SERVICE_REPORT);
		this.callService(service, NetworkConfig.get(NetworkConfig.METHOD_REPORT_PAYMENT), new Object[] {
				appId,
				actionId,
				eventType,
				reportType,
				extra1,
				videoInfo,
				infoId
		});
	}

	// 결제 통보
	void reportAdEvent(Context context, long appId, int actionId, int eventType, int reportType, String extra1) {
		// 광고 아이디 갱신
		updateAdvertisingId(context, opts);
		// Unlike reportPayment, this goes to the frame service, not the report service; the result
		// is discarded.
		final String service = NetworkConfig.get(NetworkConfig.SERVICE_FRAME);
		this.callService(service, NetworkConfig.get(NetworkConfig.METHOD_REPORT_EVENT), new Object[] {
				appId,
				actionId,
				eventType,
				reportType,
				extra1
		});
	}

	// 아이콘을 받는다
	byte[] getImageBytes(long fileId) {
		// Returns the raw bytes, and no advertising id refresh is done.
		return (byte[]) this.callService(NetworkConfig.get(NetworkConfig.SERVICE_APP), NetworkConfig.get(NetworkConfig.METHOD_IMAGE),
				new Object[] {fileId});
	}

	// 결제 요청
	void requestPayment(Context context) {
		final String service = NetworkConfig.get(NetworkConfig.SERVICE_AD);
		final String method = NetworkConfig.get(NetworkConfig.METHOD_REQUEST_PAYMENT);
		// Progress is shown and no callback is given, so the outcome is discarded.
		ServiceTask serviceTask = new ServiceTask(context, true, null);
		serviceTask.invoke(service, method, new Object[0]);
	}

	// 설치된 리워드 광고 개수와 포인트 를 받는다.
	int[] getInstalledAppPoints(final Context context) {
		// Runs the counter on the caller's thread, which also makes one extra point request per
		// qualifying ad. Any exception, including a failed cast, gives {0, 0}.
		updateAdvertisingId(context, opts);
		try {
			ValueObject vo = (ValueObject) this.callService(NetworkConfig.get(NetworkConfig.SERVICE_APP), NetworkConfig.get(NetworkConfig.METHOD_AD_LIST),
					new Object[] {opts.buildParams(context)});
			InstalledAppPointCounter processor = new InstalledAppPointCounter();
			return (int[]) processor.process(context, vo);
		} catch (Exception e) {
		}
		return new int[] {0, 0};
	}

	// 설치된 리워드 광고 개수와 포인트 를 받는다.
	void getInstalledAppPointsAsync(final Context context, ServiceCallback callback, boolean isProgress) {
		// Same counting as getInstalledAppPoints, but the per-ad point requests happen on the
		// task's worker thread.
		InstalledAppPointCounter processor = new InstalledAppPointCounter();
		ProcessingServiceTask serviceTask = new ProcessingServiceTask(context, isProgress, processor, callback);
		serviceTask.invoke(NetworkConfig.get(NetworkConfig.SERVICE_APP), NetworkConfig.get(NetworkConfig.METHOD_AD_LIST), new Object[] {opts.buildParams(context)});
	}

	// 설치된 리워드 광고 개수와 포인트 를 받는다.
	void getAdInfoAsync(final Context context, ServiceCallback callback, boolean isProgress) {
		// 광고 데이터를 가공하여 설치여부에 따른 광고 갯수와 포인트를 반환한다.
		ResultProcessor processor = new ResultProcessor() {
			@Override
			public Object process(Context ctx, Object o) {
				// Counts rewardable ads and sums their points. A row is skipped only when it has
				// no install tracking id and either the package is installed or a type 0 click is
				// recorded. Example: rows worth 100, 200 and 300 points, where only the second is
				// installed without a tracking id, give {2, 400}. A null or error result yields
				// {0, 0}, so the Throwable is not passed on.
				int adCount = 0;
				int pointCount = 0;
				if (o != null && !(o instanceof Throwable)) {
					ValueObject vo = (ValueObject) o;
					for (int i = 0; i < vo.size(); i++) {
						long appId = vo.getLong(i, "app_id");
						String packageName = vo.getString(i, "app_pkg");
						String saveKey = ClickRecordStore.getInstallTrackingId(ctx, appId);
						int point = vo.getInt(i, "pnt_amt");
						// saveKey 가 없고 설치되어 있거나 클릭 기록이 있으면 제외
						if (saveKey == null && (Utils.isPackageInstalled(ctx, packageName) || ClickRecordStore.hasClickRecord(ctx, String.valueOf(appId), 0))) {
							continue;
						}
						adCount++;
						pointCount += point;
					}
				}
				return new int[] {adCount, pointCount};
			}
		};
		ProcessingServiceTask serviceTask = new ProcessingServiceTask(context, isProgress, processor, callback);
		serviceTask.invoke(NetworkConfig.get(NetworkConfig.SERVICE_AD_LIST), NetworkConfig.get(NetworkConfig.METHOD_AD_LIST),
				new Object[] {opts.buildParams(context)});
	}

	/**
	 * 광고 ID 정보를 가져온다
	 */
	public AdvertisingIdInfo getAdvertisingIdInfo(Context context) {
		return AdvertisingIdProvider.getInfo(context);
	}

	/**
	 * 광고 ID 정보를 세팅한다
	 */
	public String updateAdvertisingId(Context context, AdOptions opts) {
		try {
			// Any failure here is caught below and the last stored GAID is used instead, so
			// callers get a previous id rather than an exception.
			AdvertisingIdInfo gaid = AdvertisingIdProvider.getInfo(context);
			if (gaid != null) {
				String advId = gaid.getId();
				if (advId != null) {
					// Normalises the id to lowercase without dashes, e.g. "AB12-CD34" becomes
					// "ab12cd34", so the comparison with the stored copy ignores format.
					advId = advId.replaceAll("-", "").toLowerCase();
					opts.advertisingId = advId;
					// When a different id was stored before, the allowed flag is cleared, and
					// getAdList and getOfferList then send the fallback id. The new id then
					// replaces the stored one.
					if (ClickRecordStore.getStoredGaid(context) != null && !ClickRecordStore.getStoredGaid(context).equals(opts.advertisingId)) {
						ClickRecordStore.setGaidAllowed(context, false);
					}
					ClickRecordStore.storeGaid(context, opts.advertisingId);
				} else {
					// An info object without an id stores an empty string; a null info object
					// leaves opts untouched.
					opts.advertisingId = "";
				}
				opts.advertisingLimited = gaid.isLimited();
			}
		} catch (Exception e) {
			Logger.e("GAID " + context.getPackageName() + ": " + e.getMessage());
			opts.advertisingError = e.getMessage();
			opts.advertisingId = ClickRecordStore.getStoredGaid(context);
		}
		// Returns the value now in opts: a fresh id, an empty string, a previously stored id, or
		// null if nothing was stored.
		return opts.advertisingId;
	}

	/**
	 * 외부 호출을 위한 인터페이스
	 */
	public void invokeService(Context context, boolean showProgress, ServiceCallback callback, String svc, String mthd, Object[] args) {
		// Routes any service and method through the same flag check, id refresh and callback
		// handling as the built-in async calls.
		ServiceTask task = new ServiceTask(context, showProgress, callback);
		task.invoke(svc, mthd, args);
	}

	/**
	 * [Referrer] Referrer를 수집하기 위한 쓰레드를 구현한다.
	 */
	private class TrackRefererThread extends Thread {
		private String kind = null;
		private Context context = null;

		public TrackRefererThread(final Context context, final String kind) {
			this.context = context;
			this.kind = kind;
		}

		@Override
		public void run() {
			// 광고 아이디 갱신
			updateAdvertisingId(context, opts);
			// Errors are only logged; there is no retry and the result is discarded.
			try {
				RewardApi.this.callService(NetworkConfig.get(NetworkConfig.SERVICE_TRACK), NetworkConfig.get(NetworkConfig.METHOD_TRACK_REFERRER),
						new Object[] {
								opts.buildParams(context),
								kind
						});
			} catch (Exception e) {
				Logger.e("TBTR " + e);
			}
		}
	}

	/**
	 * [PayForStart] PayForStart 퀘스트를 구현한다.
	 */
	private class PayForStartThread extends Thread {
		private Context context = null;
		private String overridePid = null;
		private String advertisingId = null;

		public PayForStartThread(final Context context, final String overridePid, final String advertisingId) {
			this.context = context;
			this.overridePid = overridePid;
			this.advertisingId = advertisingId;
		}

		private void sendPayForStart() {
			// A non-null override id delays the request 10 seconds before the lock is taken; an
			// interruption just ends the wait early.
			if (overridePid != null) {
				try {
					Thread.sleep(10000);
				} catch (Exception ignore) {
				}
			}
			// Locking on the RewardApi instance makes start and action payments run one at a time,
			// so the other payment thread cannot rewrite opts.advertisingId between setting it and
			// building params.
			synchronized (RewardApi.this) {
				if (Utils.isNull(advertisingId)) {
					// 광고 아이디 갱신
					updateAdvertisingId(context, opts);
				} else {
					opts.advertisingId = advertisingId;
				}
				// The type 1 record is checked again inside the lock because another thread may
				// have recorded the start payment while this one waited.
				if (ClickRecordStore.hasClickRecord(context, opts.appId, 1)) {
					return;
				}
				try {
					ValueObject vo = opts.getAdvertisingIdParams(context);
					HashMap<String, String> otherParams = null;
					if (overridePid != null) {
						otherParams = new HashMap<String, String>();
						otherParams.put("override_app_id", overridePid);
					}
					Object o = RewardApi.this.callService(NetworkConfig.get(NetworkConfig.SERVICE_PAYMENT), NetworkConfig.get(NetworkConfig.METHOD_PAY_START),
							new Object[] {vo}, otherParams);
					// PaymentCallback runs synchronously on this thread, so the result is recorded
					// while the lock is still held.
					PaymentCallback callback = new PaymentCallback(opts.appId, 1, "__tnk_start_");
					callback.onReturn(context, o);
				} catch (Exception e) {
					Logger.e("RPFS " + e);
				}
			}
		}

		private void reportReturn() {
			// 광고 아이디 갱신
			updateAdvertisingId(context, opts);
			try {
				// Sends tracking params to the return report method; the result is ignored.
				ValueObject vo = opts.buildTrackingParams(context);
				RewardApi.this.callService(NetworkConfig.get(NetworkConfig.SERVICE_TRACK), NetworkConfig.get(NetworkConfig.METHOD_REPORT_RETURN),
						new Object[] {vo});
			} catch (Exception e) {
				Logger.e("RTR " + e);
			}
		}

		@Override
		public void run() {
			// The referrer cache is reset first on every run. With a start payment already
			// recorded, only a return report may be sent; otherwise the start payment is
			// attempted.
			ClickRecordStore.resetReferrerCache(context);
			if (ClickRecordStore.hasClickRecord(context, opts.appId, 1)) {
				if (opts.trackReferrer) {
					if (ClickRecordStore.isRewardCheckNeeded(context)) {
						Calendar now = Calendar.getInstance();
						// Packs day of year and hour into one number, e.g. day 45 at 13:00 gives
						// 45013, so the report goes out at most once per hour slot.
						int currentTime = (now.get(Calendar.DAY_OF_YEAR) * 1000 + now.get(Calendar.HOUR_OF_DAY)); // 매 시간마다 한번씩만 전달
						if (ClickRecordStore.getLastCallTime(context) != currentTime) {
							reportReturn();
							ClickRecordStore.setLastCallTime(context, currentTime);
						}
					}
				}
			} else {
				// pfs 기록이 없을 경우 전송
				sendPayForStart();
			}
		}
	}

	/**
	 * [PayForAction] PayForAction 퀘스트를 구현한다.
	 */
	private class PayForActionThread extends Thread {
		private Context context = null;
		private String saveKey = null;
		private String overridePid = null;
		private String advertisingId = null;

		public PayForActionThread(final Context context, final String saveKey, final String overridePid, final String advertisingId) {
			this.context = context;
			this.saveKey = saveKey;
			this.overridePid = overridePid;
			this.advertisingId = advertisingId;
		}

		private void sendPayForAction() {
			Log.d("tnkad", "payForActionThread start...");
			// As with the start payment, a non-null override id waits 10 seconds before the lock
			// is taken.
			if (this.overridePid != null) {
				try {
					Thread.sleep(10000);
				} catch (Exception ignore) {
				}
			}
			synchronized (RewardApi.this) {
				Log.d("tnkad", "payForActionThread enter synchronized...");
				if (Utils.isNull(advertisingId)) {
					// 광고 아이디 갱신
					updateAdvertisingId(context, opts);
				} else {
					opts.advertisingId = advertisingId;
				}

				// Re-checking the save key timestamp under the lock stops a second thread with the
				// same key from sending again after the first one recorded it.
				if (ClickRecordStore.getClickTimestamp(this.context, saveKey) > 0) {
					Log.d("tnkad", "multiple call payForAction canceled.. " + saveKey);
					return;
				}
				Log.d("tnkad", "PayForActionThread wakeup...");

				try {
					// Beyond the common params, the request carries the stored referrer fields,
					// and tnk_sid only when one is stored.
					ValueObject vo = opts.buildParams(context);
					vo.set("tnk_ref", ClickRecordStore.getTnkReferrer(context));
					vo.set("have_ref", ClickRecordStore.getHaveReferrer(context));
					Log.d("TNK_REFERRER1", ClickRecordStore.getTnkReferrer(context) + "");
					Log.d("HAVE_REFERRER1", ClickRecordStore.getHaveReferrer(context) + "");

					String tnkSid = ClickRecordStore.getTnkSid(context);
					if (tnkSid != null) {
						vo.set("tnk_sid", tnkSid);
					}
					vo.set("ref_clck_dt", ClickRecordStore.getRefClickDate(context));
					vo.set("ref_inst_dt", ClickRecordStore.getRefInstallDate(context));
					Log.d("TNK_CLICK_DATE_REFERR1", ClickRecordStore.getRefClickDate(context) + "");
					Log.d("TNK_INSTALL_DATE_REFER1", ClickRecordStore.getRefInstallDate(context) + "");

					HashMap<String, String> otherParams = null;
					if (this.overridePid != null) {
						otherParams = new HashMap<String, String>();
						otherParams.put("override_app_id", this.overridePid);
					}

					Object o = RewardApi.this.callService(NetworkConfig.get(NetworkConfig.SERVICE_PAYMENT), NetworkConfig.get(NetworkConfig.METHOD_START_PAYMENT),
							new Object[] {
									vo,
									this.saveKey
							}, otherParams);

					// The result is recorded as type 2 under this save key by PaymentCallback.
					PaymentCallback callback = new PaymentCallback(opts.appId, 2, saveKey);
					callback.onReturn(context, o);
				} catch (Exception e) {
					Logger.e("RPFA " + e);
				}

			}
		}

		/**
		 * A null save key dedupes on the app's type 2 record, otherwise on the save key's stored
		 * click timestamp. This check runs before the lock, so repeated calls usually return
		 * without waiting.
		 */
		@Override
		public void run() {
			// 기 참여 데이터가 없으면 전송
			if (this.saveKey == null) {
				if (ClickRecordStore.hasClickRecord(this.context, opts.appId, 2)) {
					return;
				}
			} else {
				if (ClickRecordStore.getClickTimestamp(this.context, this.saveKey) > 0) {
					return;
				}
			}
			sendPayForAction();
		}
	}

	private static class PaymentCallback extends ServiceCallback {
		private String appId = null;
		private int type = 1;
		private String saveKey = null;

		public PaymentCallback(String appId, int type, String saveKey) {
			this.appId = appId;
			this.type = type;
			this.saveKey = saveKey;
		}

		@Override
		public void onReturn(Context context, Object o) {
			// A null result does nothing. Return codes 0, 2, 4 and 9 record the payment so later
			// runs skip it; any other code leaves nothing recorded, and the payment may be sent
			// again.
			ValueObject vo = (ValueObject) o;
			if (vo != null) {
				int retCode = vo.getInt("ret_cd");
				Logger.d("request for payment returned. retrun code = " + retCode);
				if (retCode == 9 || retCode == 2 || retCode == 4 || retCode == 0) {
					ClickRecordStore.recordClickEvent(context, this.appId, this.type, this.saveKey, null);
				}
				// Age is updated only when user_brth is 0 or more, and gender only when user_sex
				// is present.
				int userBirth = vo.getInt("user_brth");
				if (userBirth >= 0) {
					TnkSession.setUserAge(context, userBirth);
				}
				String userSex = vo.getString("user_sex");
				if (userSex != null) {
					TnkSession.setUserGender(context, new TnkCode(userSex));
				}
			}
		}
	}

	/************************************************************************
	 * 내부 구현 클래스들
	 ************************************************************************/

	// 결과값 처리를 위한 인터페이스
	static interface ResultProcessor {
		/**
		 * Receives the raw service result, which may be null or a Throwable, and returns what the
		 * callback will see.
		 */
		Object process(Context context, Object result);
	}

	// 기본적인 서비스 호출 처리
	private class ServiceTask extends ProgressAsyncTask<Object, Void, Object> {
		/**
		 * callback may be null; results are then dropped.
		 */
		protected ServiceCallback callback = null;
		private long delay = 0;

		public ServiceTask(final Context context, boolean isProgress, ServiceCallback callback) {
			super(context, isProgress);
			this.callback = callback;
			this.delay = 0;
		}

		@SuppressLint("InlinedApi")
		public void invoke(String service, String method, Object[] params) {

			// 이미 비활성화 타겟으로 판단된 메서드는 호출 하지 않는다.
			if (flags.isEnabled(service, method)) {
				// When the flag store's isEnabled returns true for this pair, the task is never
				// executed, so neither onReturn nor onError is called.
				return;
			}

			// The thread pool executor lets several service tasks run at once. The argument array
			// travels as the third element of the varargs params.
			this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, service, method, params);
		}

		@Override
		protected Object doWork(Object[] params) {
			// 광고 아이디 갱신
			String advId = updateAdvertisingId(context, opts);
			// A missing id is returned as an exception object instead of thrown, so it reaches
			// onPostExecute as a result like any other failure.
			if (Utils.isNull(advId)) {
				return new NullPointerException("no adid");
			}

			Object result = null;
			try {
				if (delay > 0) {
					Thread.sleep(delay);
				}
				// params holds the service, method and arguments. An argument array is passed
				// as-is and a single non-array value is wrapped, e.g. a lone ValueObject becomes a
				// one-element array.
				Object[] methodParams = (params[2] instanceof Object[]) ? (Object[]) params[2] : new Object[] {params[2]};
				result = RewardApi.this.callService(String.valueOf(params[0]), String.valueOf(params[1]), methodParams);
			} catch (Throwable th) {
				// Catching Throwable turns every failure, errors included, into a result value.
				result = th;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Callback exceptions are caught and logged so a failing callback does not propagate
			// out of onPostExecute.
			if (!isError(result)) {
				if (callback != null) {
					try {
						callback.onReturn(this.context, result);
					} catch (Throwable t) {
						Logger.e(callback.getClass().getName() + " : Unexpected error at onReturn() " + t.toString());
					}
				}
			} else {
				if (callback != null) {
					try {
						callback.onError(this.context, (Throwable) result);
					} catch (Throwable t) {
						Logger.e(callback.getClass().getName() + " : Unexpected error at onError() " + t.toString());
					}
				}
			}
		}
	}

	// 결과값을 처리하기 위한 서비스호출 처리자
	private class ProcessingServiceTask extends ServiceTask {
		protected ResultProcessor resultProcessor = null;

		public ProcessingServiceTask(final Context context, boolean isProgress, ResultProcessor processor, ServiceCallback callback) {
			super(context, isProgress, callback);
			this.resultProcessor = processor;
		}

		@Override
		protected Object doWork(Object[] params) {
			// The processor runs on the worker thread and receives whatever the base produced,
			// including the missing-id exception object.
			Object result = super.doWork(params);

			if (this.resultProcessor != null) {
				return this.resultProcessor.process(context, result);
			}

			return result;
		}
	}

	// 프레임광고 목록에서 노출 조건에 맞는 광고를 골라 프레임 정보를 합친다
	private class FrameAdParser implements ResultProcessor {

		@Override
		public Object process(Context context, Object o) {
			// Null and error results pass through unchanged.
			if (o == null) {
				return null;
			}
			if (o instanceof Throwable) {
				return o;
			}
			ValueObject vo = (ValueObject) o;
			ValueObject selected = null;
			if (vo.size() > 0) {
				// Frame-wide settings are read from the top level of the list result before rows
				// are scanned, then copied onto the chosen row near the end.
				int frameId = vo.getInt("frame_id");
				int scaleFactor = vo.getInt("scale_factor");
				int fadeInEffect = vo.getInt("fad_in_eff");
				int fadeOutEffect = vo.getInt("fad_out_eff");
				long frameImageDate = vo.getLong("fimg_dt");
				String frameImageUrl = vo.getString("fimg_url");
				String closeImageUrl = vo.getString("cimg_url");
				int logicId = vo.getInt("logic_id", 1);
				String logicName = vo.getString("logic_nm");
				long fadeNsec = vo.getLong("fad_nsec");
				int clickDelay = vo.getInt("clck_dly");
				String fadeBackYn = vo.getString("fad_backyn", "Y");
				// The first row that passes install targeting wins; later rows are not examined.
				for (int i = 0; i < vo.size(); i++) {
					ValueObject row = vo.getRowAsVo(i);
					if (matchesInstallTargeting(context, row)) {
						selected = row;
						break;
					}
				}
				if (selected != null && selected.size() > 0) {
					String imageUrl = selected.getString("img_url");
					long imageDate = selected.getLong("img_dt");
					String htmlUrl = selected.getString("html_url");
					if (htmlUrl != null) {
						selected.set("html_url", htmlUrl);
						String advAdm = selected.getString("adv_adm");
						String clickUrl = selected.getString("sclck_url");
						String showUrl = selected.getString("sshow_url");
						selected.set("adv_adm", advAdm);
						selected.set("sclck_url", clickUrl);
						selected.set("sshow_url", showUrl);
					}
					if (imageUrl != null) {
						// Images are fetched through ResourceCache on this worker thread; the
						// close image below also uses the frame image's date.
						selected.set("fad_img", ResourceCache.getAdImage(context, imageUrl, imageDate));
					}
					if (frameImageUrl != null) {
						selected.set("frame_img", ResourceCache.getImage(context, frameImageUrl, frameImageDate));
					}
					if (closeImageUrl != null) {
						selected.set("close_img", ResourceCache.getImage(context, closeImageUrl, frameImageDate));
					}
					final String videoUrl = selected.getString("vdo_url");
					if (videoUrl != null) {
						// The video download runs on its own thread so processing does not wait
						// for it.
						new Thread() {
							@Override
							public void run() {
								ResourceCache.downloadVideo(context, videoUrl, 150L);
							}
						}.start();
					}
					// The app icon is fetched only when info_yn is "Y", info_id is nonzero and no
					// cached bitmap matches the app's update date. Without an icon URL, the stored
					// icon is loaded instead.
					if ("Y".equals(selected.getString("info_yn")) && selected.getInt("info_id") != 0) {
						long appId = selected.getLong("app_id");
						long updateDate = selected.getLong("updt_dt");
						String iconUrl = selected.getString("icon_url");
						if (IconCache.getInstance().loadCachedBitmap(context, appId, updateDate) == null) {
							if (iconUrl != null) {
								IconCache.getInstance().downloadBitmap(context, appId, iconUrl);
							} else {
								IconCache.getInstance().loadStoredIcon(context, appId);
							}
						}
					}
					selected.set("frame_id", frameId);
					selected.set("scale_factor", scaleFactor);
					selected.set("fad_in_eff", fadeInEffect);
					selected.set("fad_out_eff", fadeOutEffect);
					selected.set("fad_nsec", fadeNsec);
					selected.set("logic_id", logicId);
					selected.set("logic_nm", logicName);
					selected.set("clck_dly", clickDelay);
					selected.set("fad_backyn", fadeBackYn);
				}
				// Returns null when no row passes targeting.
				return selected;
			}
			return selected;
		}
	}

	// 설치가 확인된 광고의 포인트를 지급받고 개수와 포인트를 합산한다
	private class InstalledAppPointCounter implements ResultProcessor {
		public InstalledAppPointCounter() {
		}

		public Object process(Context context, Object o) {
			int adCount = 0;
			int pointCount = 0;
			if (o != null && !(o instanceof Throwable)) {
				ValueObject vo = (ValueObject) o;
				for (int i = 0; i < vo.size(); i++) {
					long appId = vo.getLong(i, "app_id");
					vo.getString(i, "app_nm");
					String packageName = vo.getString(i, "app_pkg");
					int actionId = vo.getInt(i, "actn_id");
					String saveKey = ClickRecordStore.getInstallTrackingId(context, appId);
					// Only rows with an install tracking id, actn_id 0 and the package installed
					// are checked with the server, one call per row.
					if (saveKey != null && actionId == 0 && Utils.isPackageInstalled(context, packageName)) {
						try {
							ValueObject ret = (ValueObject) RewardApi.this.callService(NetworkConfig.get(NetworkConfig.SERVICE_APP),
									NetworkConfig.get(NetworkConfig.METHOD_APP_POINT_INFO),
									new Object[] {
											opts.buildParams(context),
											appId
									});

							if (ret != null && ret.size() > 0) {
								int retCode = ret.getInt("ret_cd");
								// Return code 0 records the install as a type 0 click with the
								// package name and adds pay_pnt, which defaults to 0. Example: two
								// qualifying ads answering 0 with 50 and 70 points give {2, 120}.
								// A failing call is logged and its row is skipped.
								if (retCode == 0) {
									ClickRecordStore.recordClickEvent(context, String.valueOf(appId), 0, "__tnk_install_", packageName);
									adCount += 1;
									pointCount += ret.getInt("pay_pnt", 0);
								}
							}
						} catch (Exception e) {
							Logger.e(e.toString());
						}
					}
				}
			}
			return new int[] {adCount, pointCount};
		}
	}
}
