/*
 * Sends reward, tracking, point, ad and event requests to a remote service through the inherited
 * invoke and invokeWithExtras calls, each keyed by service and method names taken from
 * StringTable. Most requests first call fetchAdvertisingId, which rewrites advertisingId and
 * limited on the shared AdOptions object before createParams builds the request from it. Blocking
 * fetch methods return the invoke result directly. Request methods run the same call in a
 * ServiceTask or ParsedRequestTask and hand the result, or a Throwable, to a ServiceCallback.
 * Start and referral payments run on their own threads, check AdCache before and again inside a
 * lock on this instance, and record the reply through PaymentCallback so later checks see them as
 * done.
 */
package com.tnkfactory.ad.rwd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkCode;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields of its own; every thread and task below reads and writes the one options
 * object kept by BaseRequester.
 */
class RewardService extends BaseRequester {
	/**
	 * Interprets the reply to a start or referral payment, called directly on the sending thread
	 * rather than through a ServiceTask. It records the reward in AdCache on ret_cd 0, 2, 4 or 9,
	 * then copies the user age and sex from the reply into TnkSession.
	 */
	private static class PaymentCallback extends ServiceCallback {
		private String adId = null;
		/**
		 * Reward kind passed to AdCache.setRewarded: 1 for the start payment, 2 for the referral
		 * install, matching the kinds the two send threads test with isRewarded.
		 */
		private int resultType = 1;
		/**
		 * Either "__tnk_start_" for the start payment or the referral appId, which may be null.
		 */
		private String source = null;

		public PaymentCallback(String adId, int resultType, String startType) {
			this.adId = adId;
			this.resultType = resultType;
			this.source = startType;
		}

		@Override
		public void onReturn(Context context, Object obj) {
			ValueObject result = (ValueObject) obj;
			// A null reply leaves the cache untouched, so isRewarded stays false and a later start
			// or referral thread sends the request again.
			if (result == null) {
				return;
			}

			int userAge = -1;
			int retCode = result.getInt("ret_cd");
			Logger.d("request for payment returned. retrun code = " + retCode);

			// Codes 9, 2 and 4 are recorded exactly like success code 0, so they also stop further
			// sends; any other code leaves the reward unrecorded.
			if (retCode == 9 || retCode == 2 || retCode == 4) {
				AdCache.setRewarded(context, adId, resultType, source, null);

			} else if (retCode == 0) {
				AdCache.setRewarded(context, adId, resultType, source, null);
			}

			// 시청 연령 설정
			userAge = result.getInt("user_brth");
			// Only an age of zero or more is passed on to TnkSession.
			if (userAge >= 0) {
				TnkSession.setUserAge(context, userAge);
			}

			// 시청자 성별 설정
			String userSex = result.getString("user_sex");
			// Gender is applied only when the reply carries user_sex.
			if (userSex != null) {
				TnkSession.setUserGender(context, new TnkCode(userSex));
			}
		}
	}

	/**
	 * Background thread for the start payment (kind 1). If AdCache has not recorded the start it
	 * sends it; otherwise, only when tracking is enabled and AdCache reports a retry is needed, it
	 * sends a tracking retry instead.
	 */
	private class StartSendThread extends Thread {
		
		private Context context = null;
		private String overrideAppId = null;
		/**
		 * A non-empty value replaces the looked-up advertising id; startRewardCheck always passes
		 * null, so the lookup runs.
		 */
		private String adIdOverride = null;
		
		public StartSendThread(Context context, String overrideAppId, String idOverride) {
			this.context = context;
			this.overrideAppId = overrideAppId;
			this.adIdOverride = idOverride;
		}

		@Override
		public void run() {

			AdCache.updateState(context);
			if (!AdCache.isRewarded(context, options.adId, 1)) {
				// 시작 요청을 아직 처리하지 않았으면 시작 요청을 전송 
				sendStart();

			} else {
				// 이미 처리되었다면 재시도 필요 여부 확인
				if (!options.trackingEnabled) {
					// With tracking off, an already recorded start ends the thread without any
					// retry check.
					return;
				}
				
                if (AdCache.needsRetry(context)) {
                    sendRetry();
                }
			}
		}
		
		private void sendRetry() {

			// The id is refreshed first because createRetryParams reads it from options.
			fetchAdvertisingId(context, options);
			try {
				ValueObject valueObject = options.createRetryParams(context);

				invoke(StringTable.get(StringTable.TRACKING_SERVICE), StringTable.get(StringTable.TRACKING_RETRY), new Object[] { valueObject });

			} catch (Exception e) {
				// Failures are only logged, so no exception escapes the thread; the reply of a
				// successful call is not examined.
				Logger.e("RTR " + e);
			}
		}
		
		private void sendStart() {
			
        	// With an override app id the send waits 10 seconds; the wait sits outside the lock so
        	// it does not hold up other sends.
        	if (overrideAppId != null) {
        		try { Thread.sleep(10000); } catch (Exception e) { }
        	}
        	// Locking on the outer instance serialises start and referral sends, which both write
        	// options.advertisingId, and lets the second isRewarded check see a payment recorded
        	// by a thread that finished first.
        	synchronized (RewardService.this) {
        		if (AdUtils.isEmpty(adIdOverride)) {
        			fetchAdvertisingId(context, options);
        		} else {
        			options.advertisingId = adIdOverride;
        		}

        		// 현재 광고 아이디의 콜백 여부를 다시 확인 (중복실행 방지)
        		if (AdCache.isRewarded(context, options.adId, 1)) {
        			// Two threads can both pass the check in run before either records the
        			// payment; the one that enters the lock second stops here.
        			return;
        		}
				
				try {
					ValueObject valueObject = options.createStartParams(context);
					
					Map<String, String> extra = null;
					// The override app id travels as the extra override_app_id; without one, extra
					// stays null.
					if (overrideAppId != null) {
						extra = new HashMap<String, String>();
						extra.put("override_app_id", overrideAppId);
					}
					
					Object result = invokeWithExtras(StringTable.get(StringTable.PAY_SERVICE), StringTable.get(StringTable.PAY_FOR_START), new Object[] { valueObject }, extra);
					// The reply is handled synchronously on this thread with kind 1 and source
					// "__tnk_start_".
					PaymentCallback callback = new PaymentCallback(options.adId, 1, "__tnk_start_");
					callback.onReturn(context, result);

				} catch (Exception e) {
					// Any exception, including a failed cast of a non-ValueObject reply inside
					// onReturn, is logged and leaves the start unrecorded for a later attempt.
					Logger.e("RPFS " + e);
				}
        	}			
		}

	}
	
	/**
	 * Background thread for the referral install report (kind 2). With a null appId the duplicate
	 * test is the kind 2 isRewarded flag for options.adId; with an appId it is a positive AdCache
	 * reward time for that app.
	 */
	private class ReferralSendThread extends Thread {

		private Context context = null;
		private String appId = null;
		private String overrideAppId = null;
		private String adIdOverride = null;
		
		public ReferralSendThread(Context context, String appId, String overrideAppId, String idOverride) {
			this.context = context;
			this.appId = appId;
			this.overrideAppId = overrideAppId;
			this.adIdOverride = idOverride;
		}

		@Override
		public void run() {

			// 레퍼럴 설치를 아직 처리하지 않았는지 확인
			if (appId == null) {
				if (AdCache.isRewarded(context, options.adId, 2)) {
					return;
				}
			} else {
				if (AdCache.getRewardTime(context, appId) > 0) {
					return;
				}
			}

			// 레퍼럴 설치를 아직 처리하지 않았으면 설치 요청을 전송 
			sendReferral();
		}

		/**
		 * 설치 리포트 전달(once)
		 */
		private void sendReferral() {

			if (overrideAppId != null) {
				// Same 10 second wait as the start send when an override app id is given, also
				// outside the lock.
				try { Thread.sleep(10000); } catch (Exception e) { }
			}
			synchronized (RewardService.this) {
	    		if (AdUtils.isEmpty(adIdOverride)) {
	    			fetchAdvertisingId(context, options);
	    		} else {
	    			options.advertisingId = adIdOverride;
	    		}

				// 현재 광고 아이디의 콜백 여부를 다시 확인 (중복실행 방지)
	    		if (appId == null ? AdCache.isRewarded(context, options.adId, 2) : AdCache.getRewardTime(context, appId) > 0) {
	    			return;
				}

				// 레퍼럴 관련 파라미터 설정
				try {
					// Referral data from AdCache is added to the common parameters; tnk_sid is set
					// only when a session id exists.
					ValueObject valueObject = options.createParams(context);

					valueObject.set("tnk_ref", AdCache.getReferrer(context));
					valueObject.set("have_ref", AdCache.getHaveRef(context));
					String tnkSid = AdCache.getSessionId(context); 
					if (tnkSid != null) {
						valueObject.set("tnk_sid", tnkSid);
					}
					valueObject.set("ref_clck_dt", AdCache.getReferrerClickTime(context));
					valueObject.set("ref_inst_dt", AdCache.getReferrerInstallTime(context));

					Map<String, String> extra = null;
					if (overrideAppId != null) {
						extra = new HashMap<String, String>();
						extra.put("override_app_id", overrideAppId);
					}

					// appId is sent as the second argument even when it is null.
					Object result = invokeWithExtras(StringTable.get(StringTable.PAY_SERVICE), StringTable.get(StringTable.PAY_FOR_INSTALL), new Object[] { valueObject, appId }, extra);
					// The appId becomes the source recorded by setRewarded.
					PaymentCallback callback = new PaymentCallback(options.adId, 2, appId);
					callback.onReturn(context, result);

				} catch (Exception e) {
					Logger.e("RPFA " + e);
				}
			}
		}

	}
	
	/**
	 * Sends one tracking call for trackId. Nothing is cached, so each startTracking call sends
	 * again; failures are only logged.
	 */
	private class TrackingThread extends Thread {
		private Context context = null;
		private String trackId = null;

		public TrackingThread(Context context, String trackId) {
			this.context = context;
			this.trackId = trackId;
		}

		@Override
		public void run() {

			fetchAdvertisingId(context, options);
			try {
				ValueObject valueObject = options.createParams(context);

				invoke(StringTable.get(StringTable.TRACKING_SERVICE), StringTable.get(StringTable.TRACKING), new Object[] { valueObject, trackId });

			} catch (Exception e) {
				Logger.e("TBTR " + e);
			}
		}
	}

	/**
	 * Runs one invoke off the UI thread. executeRequest packs service, method and parameters into
	 * the task arguments, doWork unpacks and sends them, and onPostExecute routes a Throwable
	 * result to onError and anything else, null included, to onReturn.
	 */
	private class ServiceTask extends ProgressTask<Object, Void, Object> {
		protected ServiceCallback callback = null;
		/**
		 * Always 0 in this class; doWork sleeps only when it is positive.
		 */
		private long delayMillis = 0;

		public ServiceTask(Context context, boolean showProgress, ServiceCallback callback) {
			super(context, showProgress);
			this.callback = callback;
			this.delayMillis = 0;
		}

		@SuppressLint("InlinedApi")
		public void executeRequest(String service, String method, Object params[]) {
			// A request the guard reports as duplicate is dropped without calling the callback at
			// all.
			if (guard.isDuplicate(service, method))
				return;

			// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
			// executor is chosen to let requests run in parallel; older versions use execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, service, method, params);
			} else {
				execute(service, method, params);
			}
		}

		@Override
		protected Object doWork(Object[] params) {
			Object result = null;

			// A missing advertising id is returned, not thrown, so it reaches the callback through
			// onError.
			if (AdUtils.isEmpty(fetchAdvertisingId(context, options))) {
				return new NullPointerException("no adid");
			}

			try {
				if (delayMillis > 0) {
					Thread.sleep(delayMillis);
				}	// end if

				Object[] reqParams = null;
				// params[2] is the parameter array given to executeRequest and is used as is; any
				// other value is wrapped in a one-element array. Example: requestStatus passes new
				// Object[0], which is invoked with no arguments.
				if (params[2] instanceof Object[]) {
					reqParams = (Object[]) params[2];
				}	// end if
				else {
					reqParams = new Object[] { params[2] };
				}	// end else

				result = invoke(String.valueOf(params[0]), String.valueOf(params[1]), reqParams);

			} catch (Throwable t) {
				result = t;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (!isThrowable(result)) {
				if (callback != null) {
					try {
						callback.onReturn(context, result);

					} catch (Throwable t) {
						// Errors thrown by the callback are logged and not rethrown, so they do
						// not reach the task machinery.
						Logger.e(callback.getClass().getName() + " : Unexpected error at onReturn() " + t.toString());
					}
				}
			} else {
				if (callback != null) {
					try {
						callback.onError(context, (Throwable) result);

					} catch (Throwable t) {
						Logger.e(callback.getClass().getName() + " : Unexpected error at onError() " + t.toString());
					}
				}
			}

		}

	}

	/**
	 * Runs the parser inside doWork on the worker thread, so parsing and any loading it does stay
	 * off the UI thread. The parser also receives Throwable results and decides whether to pass
	 * them on.
	 */
	private class ParsedRequestTask extends ServiceTask {

		protected ResultParser parser = null;

		public ParsedRequestTask(Context context, boolean showProgress, ResultParser parser, ServiceCallback callback) {
			super(context, showProgress, callback);
			this.parser = parser;
		}

		@Override
		protected Object doWork(Object[] params) {
			Object result = super.doWork(params);
			if (parser != null) {
				return parser.process(context, result);
			}
			return result;
		}

	}

	/**
	 * Turns a raw invoke result, which may be null or a Throwable, into the object handed to the
	 * callback.
	 */
	interface ResultParser {
		Object process(Context context, Object result);
	}
	
    /**
     * Picks the first row of the reply that passes isInstallable, loads its images into the row,
     * warms the video and icon caches and copies the frame settings onto it. Returns that row,
     * null when the reply is null, empty or has no qualifying row, or the Throwable unchanged.
     */
    private class AdFrameParser implements ResultParser {

        @Override
        public Object process(final Context context, Object result) {
            if (result == null) {
                return null;
            }
            if (result instanceof Throwable) {
                return result;
            }

            ValueObject ret = (ValueObject)result;
            ValueObject promotion = null;

            if (ret != null && ret.size() > 0) {

                // Frame settings are read from the top level of the reply before any row is
                // chosen; logic_id defaults to 1 and fad_backyn to "Y".
                int frameId = ret.getInt("frame_id");
                int scaleFactor = ret.getInt("scale_factor");
                int fadInEff = ret.getInt("fad_in_eff");
                int fadOutEff = ret.getInt("fad_out_eff");
                long fimgDt = ret.getLong("fimg_dt");
                String fimgUrl = ret.getString("fimg_url");
                String cimgUrl = ret.getString("cimg_url");
                int logicId = ret.getInt("logic_id", 1);
                String logicNm = ret.getString("logic_nm");
                long fadNsec = ret.getLong("fad_nsec");
                int clckDly = ret.getInt("clck_dly");
                String fadBackyn = ret.getString("fad_backyn", "Y");

                // choose installable ad
                for (int i = 0; i < ret.size(); i++) {
                    // The first qualifying row wins. Example: if row 0 has no_inst "Y" and its
                    // package is installed, row 1 is checked next.
                    ValueObject vo = ret.getRowAsVo(i);
                    if (isInstallable(context, vo)) {
                    	promotion = vo;
                        break;
                    }
                }

                if (promotion != null && promotion.size() > 0) {

                    String imgUrl = promotion.getString("img_url");
                    long imgDt = promotion.getLong("img_dt");

                    String htmlUrl = promotion.getString("html_url");
                    if (htmlUrl != null) {
                        promotion.set("html_url", htmlUrl);
                        String adv_adm = promotion.getString("adv_adm");
                        String sclckUrl = promotion.getString("sclck_url");
                        String sshowUrl = promotion.getString("sshow_url");
                        promotion.set("adv_adm", adv_adm);
                        promotion.set("sclck_url", sclckUrl);
                        promotion.set("sshow_url", sshowUrl);
                    }

                    if (imgUrl != null) {
                        // The image is loaded synchronously on this worker thread and stored in
                        // the row under fad_img; the frame and close images are stored the same
                        // way.
                        promotion.set("fad_img", ImageCache.loadImageWithPurge(context, imgUrl, imgDt));
                    }
                    if (fimgUrl != null) {
                        promotion.set("frame_img", ImageCache.loadVideoFrame(context, fimgUrl, fimgDt));
                    }
                    if (cimgUrl != null) {
                        promotion.set("close_img", ImageCache.loadVideoFrame(context, cimgUrl, fimgDt));
                    }
                    final String vdoUrl = promotion.getString("vdo_url");
                    if (vdoUrl != null) {
                        // The video is fetched on a separate thread that is not awaited, so the
                        // row is returned before it finishes.
                        new Thread() {
                            @Override
                            public void run() {
                                ImageCache.loadImage(context, vdoUrl, 150);
                            }
                        }.start();
                    }

                    String infoYn = promotion.getString("info_yn");
                    if ("Y".equals(infoYn)) {
                        int infoId = promotion.getInt("info_id");
                        // Icons are prepared only when info_yn is "Y" and info_id is non-zero. A
                        // disk hit needs nothing more; otherwise the icon is downloaded from
                        // icon_url, or read from the database when there is no URL.
                        if (infoId != 0) {
	                        long appId = promotion.getLong("app_id");
	                        long updtDt = promotion.getLong("updt_dt");
	                        String iconUrl = promotion.getString("icon_url");
	
	                        if (IconCache.getInstance().loadFromDisk(context, appId, updtDt) == null) {
	                            if (iconUrl != null) {
	                                IconCache.getInstance().downloadImage(context, appId, iconUrl);
	                            } else {
	                                IconCache.getInstance().loadFromDatabase(context, appId);
	                            }
	                        }
                        }
                    }

                    // Copies the frame settings onto the chosen row so the callback receives one
                    // object carrying both ad and frame data.
                    promotion.set("frame_id", frameId);
                    promotion.set("scale_factor", scaleFactor);
                    promotion.set("fad_in_eff", fadInEff);
                    promotion.set("fad_out_eff", fadOutEff);
                    promotion.set("fad_nsec", fadNsec);
                    promotion.set("logic_id", logicId);
                    promotion.set("logic_nm", logicNm);
                    promotion.set("clck_dly", clckDly);
                    promotion.set("fad_backyn", fadBackyn);
                }
            }

            return promotion;
        }

    }
	
    /**
     * Pays each listed app that has an install cache entry, has actn_id 0 and is now installed,
     * and records every payment whose ret_cd is 0. Returns {payments made, sum of pay_pnt};
     * example: two paid apps returning 100 and 50 give {2, 150}.
     */
    private class InstallRewardParser implements ResultParser {

        @Override
        public Object process(Context context, Object result) {
            // Stays {0, 0} for a null or Throwable result.
            int[] results = new int[] { 0, 0 };
            if (result != null && !(result instanceof Throwable)) {
                int count = 0;
                ValueObject ret = (ValueObject)result;
                StringBuilder pkgs = new StringBuilder();
                for (int i = 0; i < ret.size(); i++) {
                    long appId = ret.getLong(i, "app_id");
                    String appNm = ret.getString(i, "app_nm");
                    String appPkg = ret.getString(i, "app_pkg");
                    int actnId = ret.getInt(i, "actn_id");

                    // Rows without an install cache entry, or with a non-zero action id, are
                    // skipped.
                    if (AdCache.getInstallCache(context, appId) == null || actnId != 0) {
                        continue;
                    }

                    if (AdUtils.isInstalled(context, appPkg)) {
                        // install reward 호출
                        try {
                            // One blocking request per app on the calling thread; an exception
                            // only skips that app.
                            ValueObject vo = (ValueObject)invoke(StringTable.get(StringTable.APP_SERVICE), StringTable.get(StringTable.PAY), new Object[] { options.createParams(context), appId });
                            if (vo != null && vo.size() > 0) {
                                int retCode = vo.getInt("ret_cd");
                                if (retCode == 0) {
                                    // Kind 0 with source "__tnk_install_", so the isRewarded check
                                    // in requestCountRewards no longer counts this app.
                                    AdCache.setRewarded(context, String.valueOf(appId), 0, "__tnk_install_", appPkg);

                                    if (count > 0) {
                                        pkgs.append(",");
                                    }
                                    pkgs.append(appNm);
                                    count++;
                                    // pay_pnt defaults to 0 when the reply lacks it.
                                    results[1] += vo.getInt("pay_pnt", 0);
                                }
                            }
                        } catch (Exception e) {
                            Logger.e(e.toString());
                        }
                    }
                }
                results[0] = count;
            }
            return results;
        }

    }

    
	/**
	 * enableGuard goes to BaseRequester, which supplies the guard that executeRequest consults.
	 */
	RewardService(AdOptions options, RequestContext context, boolean enableGuard) {
		super(options, context, enableGuard);
	}
	
    /**
     * The session is sent with the point and reward info requests and is replaced by sendOpenLog.
     */
    void setSession(String session) {
    	this.options.session = session;
    }

	/**
	 * These setters change the shared options, so they affect every request built afterwards by
	 * createParams.
	 */
	void applyAdId(String adId) {
		this.options.setAdId(adId);
	}

	void applyMode(int mode) {
		this.options.setMode(mode);
	}
	
	void applyTag(String tag) {
		this.options.setTag(tag);
	}
	
	void applyName(String name) {
		this.options.setName(name);
	}

	void applyLevel(int level) {
		this.options.setLevel(level);
	}
	
	void applyIndex(int index) {
		this.options.setIndex(index);
	}
	
    // 트레킹 관련
    void startTracking(Context context, String trackId) {
    	// With tracking disabled no thread is started and nothing is sent.
    	if (this.options.trackingEnabled) {
    		new TrackingThread(context, trackId).start();
    	}
    }
	
	void startRewardCheck(final Context context, final String overrideAppId) {
		// The start thread runs only from the PermissionChecker listener, whatever requestCode it
		// reports.
		PermissionChecker.check(context, new PermissionChecker.PermissionListener() {
            @Override
            public void onResult(int requestCode) {
        		new StartSendThread(context, overrideAppId, null).start();
			}
        });
	}
	
	void startReferralSend(Context context, String appId, String overrideAppId) {
		// Unlike the start check, the referral send does not wait for a permission check.
		new ReferralSendThread(context, appId, overrideAppId, null).start();
	}
	
    /**
     * Blocking count request. Returns -1 for a Throwable result or any exception, including a
     * failed cast of a non-Integer reply.
     */
    int fetchCount(Context context) {
        fetchAdvertisingId(context, options);

        int result = -1;
        try {
            Object obj = invoke(StringTable.get(StringTable.POINT_SERVICE), StringTable.get(StringTable.COUNT), new Object[0]);
            if (!(obj instanceof Throwable)) {
                result = (Integer)obj;
            }
        } catch (Throwable ignore) {}

        return result;
    }

	void requestStatus(Context context, ServiceCallback c, boolean isShowProgress) {
		// The same request as fetchCount, run through ServiceTask and reported to the callback.
		new ServiceTask(context, isShowProgress, c).executeRequest(StringTable.get(StringTable.POINT_SERVICE), StringTable.get(StringTable.COUNT), new Object[0]);
	}

	/**
	 * Returns {0, -1} when the call fails or yields a Throwable, otherwise the long array the
	 * service returns.
	 */
	long[] fetchRewardInfo(Context context, int historyCount, String fakeRef) {

		fetchAdvertisingId(context, options);

		long[] returnValue = new long[] { 0, -1 };
		try {
			Object obj = invoke(StringTable.get(StringTable.POINT_SERVICE), StringTable.get(StringTable.REWARD_INFO), new Object[] { historyCount, fakeRef, options.session });
			if (!(obj instanceof Throwable)) {
				returnValue = (long[]) obj;
			}
		} catch (Throwable e) {
		}
		return returnValue;
	}

	void requestRewardInfo(Context context, int historyCount, String fakeRef, ServiceCallback c, boolean isShowProgress) {
		new ServiceTask(context, isShowProgress, c).executeRequest(StringTable.get(StringTable.POINT_SERVICE), StringTable.get(StringTable.REWARD_INFO), new Object[] { historyCount, fakeRef, options.session });
	}

	/**
	 * Returns 0 on any failure, which the caller cannot tell apart from a zero balance.
	 */
	int fetchPoint(Context context, String fakeRef) {

		fetchAdvertisingId(context, options);

		int result = 0;
		try {
			Object obj = invoke(StringTable.get(StringTable.POINT_SERVICE), StringTable.get(StringTable.POINT), new Object[] { fakeRef, options.session });
			if (!(obj instanceof Throwable)) {
				result = (Integer) obj;
			}
		} catch (Throwable e) {
		}


		return result;
	}

	void requestPoint(Context context, String fakeRef, ServiceCallback c, boolean isShowProgress) {
		new ServiceTask(context, isShowProgress, c).executeRequest(StringTable.get(StringTable.POINT_SERVICE), StringTable.get(StringTable.POINT), new Object[] { fakeRef, options.session });
	}

	void requestAdList(Context context, ServiceCallback c, boolean isShowProgress) {
		new ServiceTask(context, isShowProgress, c).executeRequest(StringTable.get(StringTable.APP_SERVICE), StringTable.get(StringTable.APP_LIST), new Object[0]);
	}

	void requestConfig(Context context, ServiceCallback c, boolean isShowProgress) {
		new ServiceTask(context, isShowProgress, c).executeRequest(StringTable.get(StringTable.PAY_SERVICE), StringTable.get(StringTable.CONFIG), new Object[0]);
	}
	
	/**
	 * Throws when no advertising id can be found. When AdCache reports the id as disabled,
	 * DEFAULT_AD_ID is sent instead and stays in options until the next fetchAdvertisingId.
	 */
	ValueObject fetchAdFrame(Context context, int displayType, int imgSizeW) {

		String adId = fetchAdvertisingId(context, options);
		if (AdUtils.isEmpty(adId))
			throw new NullPointerException("no adid");

        if (!AdCache.isAdIdEnabled(context)) {
            options.advertisingId = StringTable.DEFAULT_AD_ID;
        }

		ValueObject valueObject = options.createParams(context);

		valueObject.set("img_type", imgSizeW);
		valueObject.set("ad_type", displayType);

		return (ValueObject)invoke(StringTable.get(StringTable.AD_SERVICE), StringTable.get(StringTable.AD_FRAME), new Object[] { valueObject });
	}

	/**
	 * Throws when no advertising id can be found; ic_type is always 0.
	 */
	ValueObject fetchAdList(Context context, int displayType, int imgSizeW) {

		String adId = fetchAdvertisingId(context, options);
		if (AdUtils.isEmpty(adId))
			throw new NullPointerException("no adid");

		ValueObject valueObject = options.createParams(context);

		valueObject.set("ad_list_type", displayType);
		valueObject.set("ic_type", 0);
		valueObject.set("img_type", imgSizeW);

		return (ValueObject)invoke(StringTable.get(StringTable.AD_SERVICE), StringTable.get(StringTable.AD_LIST), new Object[] { valueObject });
	}

	/**
	 * Throws when no advertising id can be found; the bare common parameters are sent.
	 */
	ValueObject fetchPromotion(Context context) {

		String adId = fetchAdvertisingId(context, options);
		if (AdUtils.isEmpty(adId))
			throw new NullPointerException("no adid");

		return (ValueObject)invoke(StringTable.get(StringTable.AD_SERVICE), StringTable.get(StringTable.PROMOTION), new Object[] { options.createParams(context) });
	}

	/**
	 * Unlike the ad frame, list and promotion fetches, a missing advertising id does not stop this
	 * request; exceptions from invoke reach the caller.
	 */
	ValueObject fetchPayInfo(Context context, long appId, int actnId, int actnSeq) {

		fetchAdvertisingId(context, options);

		return (ValueObject)invoke(StringTable.get(StringTable.AD_SERVICE), StringTable.get(StringTable.PAY_INFO), new Object[] { options.createParams(context), appId, actnId, actnSeq });
	}

	ValueObject fetchAppStatus(Context context, long appId, int payKind) {

		fetchAdvertisingId(context, options);

		// This method takes the common parameters last, after appId and payKind.
		return (ValueObject)invoke(StringTable.get(StringTable.AD_SERVICE), StringTable.get(StringTable.APP_STATUS), new Object[] { appId, payKind, options.createParams(context) });
	}

	ValueObject fetchActionResult(Context context, long appId, int actionId, int seq, String resvStr, int resvInt) {

		fetchAdvertisingId(context, options);

		return (ValueObject)invoke(StringTable.get(StringTable.AD_SERVICE), StringTable.get(StringTable.ACTION_RESULT), new Object[] { options.createParams(context), appId, actionId, seq, resvStr, resvInt });
	}

	ValueObject fetchAction(Context context, long appId, int actionId, int seq, String resvStr) {

		fetchAdvertisingId(context, options);

		// The reward custom id from options is sent between appId and actionId.
		String rewardCustomId = options.getAdId();
		return (ValueObject)invoke(StringTable.get(StringTable.APP_SERVICE), StringTable.get(StringTable.ACTION), new Object[] { options.createParams(context), appId, rewardCustomId, actionId, seq, resvStr });
	}

	ValueObject requestPayForAttend(Context context, long appId, long actId, int actionId, long endDate, long submitDate) {

		fetchAdvertisingId(context, options);
		ValueObject vo = options.createParams(context);
		vo.set("inst_dt", endDate);
		vo.set("attnd_dt", submitDate);

		// The attendance request carries install and attendance dates in the parameters; its
		// service and method names are given literally.
		return (ValueObject)invoke("ad.p2", "requestPayForAttend", new Object[] { appId, actId, actionId, vo });
	}

	ValueObject fetchAttend(Context context, long appId, long actId) {
		fetchAdvertisingId(context, options);
		// Sent to the ad service's pay method with the common parameters last.
		return (ValueObject)invoke(StringTable.get(StringTable.AD_SERVICE), StringTable.get(StringTable.PAY), new Object[] {appId, actId, options.createParams(context)});
	}
	
	ValueObject fetchInstallInfo(Context context, long appId) {

		fetchAdvertisingId(context, options);

		return (ValueObject)invoke(StringTable.get(StringTable.APP_SERVICE), StringTable.get(StringTable.INSTALL_INFO), new Object[] { options.createParams(context), appId });
	}

	void sendEvent(Context context, int eventType, String actnType, ServiceCallback listener) {

		// The reply is turned into a promotion row by AdFrameParser before the listener sees it;
		// no progress is shown.
		ResultParser parser = new AdFrameParser();
		new ParsedRequestTask(context, false, parser, listener).executeRequest(StringTable.get(StringTable.EVENT_SERVICE), StringTable.get(StringTable.EVENT), new Object[] { options.createParams(context), eventType, actnType });

	}
	
    void reportEvent(Context context, long eventTime, int displayType, int ctaType, int imgSizeW, String actnStr, String prevView, int clickX) {
        fetchAdvertisingId(context, options);
        // Blocking report whose reply is ignored; no common parameters are built for it.
        invoke(StringTable.get(StringTable.REPORT_SERVICE), StringTable.get(StringTable.REPORT), new Object[] { eventTime, displayType, ctaType, imgSizeW, actnStr, prevView, clickX });
    }

	void reportSimple(Context context, long eventTime, int displayType, int ctaType, int imgSizeW, String actnStr) {

		fetchAdvertisingId(context, options);
		// Blocking report to the event service; the reply is ignored.
		invoke(StringTable.get(StringTable.EVENT_SERVICE), StringTable.get(StringTable.SIMPLE_REPORT), new Object[] { eventTime, displayType, ctaType, imgSizeW, actnStr });
	}
	
	byte[] fetchImage(long imgDt) {
		// Returns the raw image bytes; the advertising id is not refreshed for this call.
		return (byte[])invoke(StringTable.get(StringTable.APP_SERVICE), StringTable.get(StringTable.IMAGE), new Object[] { imgDt });
	}
	
	
	/**
	 * Reports that the wall was opened and keeps the session key the server gives (a new local key
	 * when it gives none), which the wall then reads from AdCache.
	 */
	void sendOpenLog(Context context, AdOptions options) {
		// Works on the options argument, not the field, for both the request and the stored
		// session.
		fetchAdvertisingId(context, options);
		Object key = null;
		try {
			key = invoke(StringTable.get(StringTable.SESSION_SERVICE), StringTable.get(StringTable.OPEN_LOG), new Object[] { options.createParams(context) });
		} catch (Exception e) {
			Logger.e("OPLG " + e);
		}
		// A failed call leaves key null, so a random UUID string becomes the session; any returned
		// value is turned into text with String.valueOf.
		options.session = key != null ? String.valueOf(key) : java.util.UUID.randomUUID().toString();
		AdCache.setSessionKey(context, options.session);
	}

	void sendFirstRun(Context context) {
		// Shows progress but passes no callback, so the reply is discarded.
		new ServiceTask(context, true, null).executeRequest(StringTable.get(StringTable.POINT_SERVICE), StringTable.get(StringTable.FIRST_RUN), new Object[0]);
	}

	/**
	 * Blocking form of requestInstalledRewards; any exception, including a failed cast of the
	 * reply, returns {0, 0}.
	 */
	int[] countInstalledRewards(Context context) {

		fetchAdvertisingId(context, options);

		try {
			ValueObject result = (ValueObject) invoke(StringTable.get(StringTable.APP_SERVICE), StringTable.get(StringTable.INSTALLED_APPS), new Object[] { options.createParams(context) });
			ResultParser parser = new InstallRewardParser();
			return (int[])parser.process(context, result);

		} catch (Exception e) {
			return new int[] { 0, 0 };
		}
	}

	void requestInstalledRewards(Context context, ServiceCallback listener, boolean isShowProgress) {
		ResultParser parser = new InstallRewardParser();
		// Same parsing as countInstalledRewards, run through ParsedRequestTask and reported to the
		// listener.
		new ParsedRequestTask(context, isShowProgress, parser, listener).executeRequest(StringTable.get(StringTable.APP_SERVICE), StringTable.get(StringTable.INSTALLED_APPS), new Object[] { options.createParams(context) });
	}

	void requestCountRewards(Context context, ServiceCallback listener, boolean isShowProgress) {
		// Counts rewards still open: rows with an install cache entry, plus rows without one whose
		// app is neither installed nor recorded as rewarded under kind 0. Returns {count, sum of
		// pnt_amt}; an installed app with no cache entry is left out.
		ResultParser parser = new ResultParser() {
			
			@Override
			public Object process(Context context, Object result) {
	            int count = 0, pntSum = 0;
				if (result == null || (result instanceof Throwable)) {
	            	// do nothing
				} else {
		            ValueObject ret = (ValueObject)result;
		            for (int i = 0; i < ret.size(); i++) {
		                long appId = ret.getLong(i, "app_id");
		                String appPkg = ret.getString(i, "app_pkg");

		                String caches = AdCache.getInstallCache(context, appId);
		                int pnt = ret.getInt(i, "pnt_amt");
		                if (caches != null) {
		                	// 캐시 정보가 존재
		                    count++;
		                    pntSum += pnt;
		                } else {
		                	// 캐시 정보가 존재하지 않음 
		                    if (!AdUtils.isInstalled(context, appPkg)) {
		                        // 캐시에도 없고 설치도 되지 않았음
		                        if (!AdCache.isRewarded(context, String.valueOf(appId), 0)) {
		                        	// 캐시에 보상 처리된 것으로 저장된 것도 없음
		                            count++;
		                            pntSum += pnt;
		                        }
		                    }
		                }
		            }
				}

	            return new int[] { count, pntSum };
			}
		};
		new ParsedRequestTask(context, isShowProgress, parser, listener).executeRequest(StringTable.get(StringTable.APP_SERVICE), StringTable.get(StringTable.INSTALLED_APPS), new Object[] { options.createParams(context) });
	}
	
	/**
	 * 광고아이디가 조회되면 options 에 설정한다.  
	 */
	public String fetchAdvertisingId(Context context, AdOptions options) {
		try {
			AdvertisingIdInfo adInfo = AdIdProvider.getInfo(context);
			if (adInfo != null) {
				String newId = adInfo.getId();
				if (newId != null) {
					newId = newId.replaceAll("-", "");
					newId = newId.toLowerCase();
					options.advertisingId = newId;
					if (!AdCache.getAdvertisingId(context).equals(options.advertisingId)) {
						AdCache.setConfirmed(context, false);
					}
					AdCache.setAdvertisingId(context, options.advertisingId);

				} else {
					options.advertisingId = "";
				}

				options.limited = adInfo.isLimited();
			}

		} catch (Exception e) {
            Logger.e("GAID " + context.getPackageName() + ": " + e.getMessage());
			options.errorMessage = e.getMessage();
			options.advertisingId = AdCache.getAdvertisingId(context);
		}

		return options.advertisingId;
	}
    
    /**
     * 인스톨 조건 체크 수행
     */
    private boolean isInstallable(Context context, ValueObject vo) {
    	// no_inst 가 Y 이고 이미 설치된 앱이면 제외
    	if ("Y".equals(vo.getString("no_inst", "N"))) {
    		if (AdUtils.isInstalled(context, vo.getString("app_pkg"))) {
    			return false;
    		}
    	}
    	
        return AdUtils.checkInstallCondition(context, 
                vo.getString("inst_apps_not"), 
                vo.getString("inst_apps_or1"), 
                vo.getString("inst_apps_or2"), 
                vo.getString("inst_apps_and"), 
                vo.getInt("ia_or1_cnt", 0), 
                vo.getInt("ia_or2_cnt", 0));
    }
	
}
