/*
 * Wraps the ad server's remote calls for the SDK. Each request resolves a service and method name
 * through ApiNames and passes an argument array to the inherited doRequest. That happens either
 * inline on the caller's thread, or inside a RequestTask that runs on a thread pool and hands the
 * response or a Throwable to a ServiceCallback. HandlerRequestTask adds a ResultHandler step on
 * the worker thread: the parsers filter server rows by install targeting, preload images, icons
 * and video files, and copy list-level settings into the kept rows. Startup and referral run on
 * their own threads, lock on this client and record outcomes in ClickRecordStore, and most calls
 * first resolve the advertising id cached in the shared AdRequest config.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.tnkfactory.ad.reward.ClickRecordStore;
import com.tnkfactory.ad.reward.Utils;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;
import java.util.Map;

class AdServiceClient extends BaseAdService {

	/**
	 * Post-processing hook run on the worker thread by HandlerRequestTask. It receives either the
	 * decoded response or the Throwable captured in RequestTask.process, and whatever it returns
	 * replaces the result handed to the callback.
	 */
	private interface ResultHandler {
		public Object process(Context context, Object result);
	}
	
	/**
	 * One-shot async request. The three execute arguments are always serviceName, methodName and
	 * params, in that order. process returns either the response or a Throwable, and onPostExecute
	 * uses isError on that single value to choose between onReturn and onError.
	 */
	private class RequestTask extends AbstractAsyncTask<Object, Void, Object> {
		
		protected ServiceCallback callback = null;
		/**
		 * Set to 0 by the constructor and never changed inside this class, so the sleep in process
		 * is skipped unless this field is assigned somewhere else.
		 */
		private long delayMs = 0;
		
		public RequestTask(Context context, boolean backgroundTask, ServiceCallback callback) {
			// The base task receives the inverse of backgroundTask, so a foreground request passes
			// true.
			super(context, !backgroundTask);
			this.callback = callback;
			
			delayMs = 0;
		}
		
		@SuppressLint("InlinedApi")
		public void sendRequest(String serviceName, String methodName, Object[] params) {

			// A blocked service/method pair returns before the task starts, so neither onReturn
			// nor onError is ever called for it.
			if (settings.isBlocked(serviceName, methodName)) return;

			// From Honeycomb on, plain execute() runs all AsyncTasks one after another on a single
			// thread; the thread-pool executor lets several ad requests run in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serviceName, methodName, params);
			} else {
				this.execute(serviceName, methodName, params);
			}
		}
		
		@Override
		protected Object process(Object... paramArray) {
			// paramArray = {serviceName, methodName, params}
			String advertisingId = getAdvertisingId(this.context, config);
			// The exception is returned rather than thrown, so it travels as the task result and
			// onPostExecute routes it to the callback's onError. An adId of "" (set when the
			// provider reports no id) stops the request here just like null.
			if (AdUtils.isEmpty(advertisingId))	return new NullPointerException("no adid");
			
			Object result = null;
			try {
				if (delayMs > 0) {
					Thread.sleep(delayMs);
				}
				
				Object[] params = null;
				// Callers normally pass an Object[] such as new Object[0]; a single non-array
				// value is wrapped so doRequest always receives an array.
				if (paramArray[2] instanceof Object[]) {
					params = (Object[]) paramArray[2];
				} else {
					params = new Object[] {paramArray[2]};
				}

				// request API
				result = doRequest(String.valueOf(paramArray[0]), String.valueOf(paramArray[1]), params);
				
			} catch (Throwable e) {
				// Any failure, including an interrupted sleep, becomes the result value, so the
				// error reaches the callback on the UI thread instead of being lost in the worker
				// thread.
				result = e;
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (! isError(result)) {
				if (callback != null) {
					try {
						// Exceptions thrown by the caller's callback are logged and swallowed, so
						// one faulty listener does not crash the thread that runs onPostExecute.
						callback.onReturn(context, result);
						
					} catch (Throwable e) {
						Logger.e(callback.getClass().getName() + " : Unexpected error at onReturn() " + e.toString());
					}
				}
			} else {
				if (callback != null) {
					try {
						callback.onError(context, (Throwable) result);
					} catch (Throwable e) {
						Logger.e(callback.getClass().getName() + " : Unexpected error at onError() " + e.toString());
					}
				}
			}

		}
		
	}
	
	/**
	 * Runs the base request and then the handler, both inside process, so parsing, image downloads
	 * and any extra server calls made by the handler stay off the UI thread. The handler sees
	 * Throwable results too; every parser in this class returns them unchanged.
	 */
	private class HandlerRequestTask extends RequestTask {
		
		protected ResultHandler handler = null;
		
		public HandlerRequestTask(Context context, boolean backgroundTask, ResultHandler handler, ServiceCallback callback) {
			super(context, backgroundTask, callback);
			
			this.handler = handler;
		}
		
		@Override
		protected Object process(Object... paramArray) {
			Object result = super.process(paramArray);

			if (handler != null) {
				return handler.process(this.context, result);
			} else {
				return result;
			}
		}
	}

	/**
	 * Handles a startup or referral response synchronously on the calling thread rather than
	 * through a task. key is the app key, type is 1 for startup or 2 for referral, and ref is the
	 * tag stored with the click event.
	 */
	private class PaymentResultCallback extends ServiceCallback {
		private String key = null;
		private int type = 1;
		private String ref = null;
		
		PaymentResultCallback(String key, int type, String ref) {
			this.key = key;
			this.type = type;
			this.ref = ref;
		}
		
		@Override
		public void onReturn(Context context, Object retValue) {
			ValueObject vo = (ValueObject) retValue;
			if (vo != null) {
				int code = vo.getInt("ret_cd");

				Logger.d("request for payment returned. retrun code = " + code);
				// Return codes 9, 2, 4 and 0 each record a click event with this key, type and
				// ref. The startup and referral threads check the store with the same app key and
				// type before sending. Any other code leaves no record, so a later run will send
				// again.
				if (code == 9 || code == 2 || code == 4) {
					ClickRecordStore.recordClickEvent(context, key, type, ref, null);					
					
				} else if (code == 0) {
					ClickRecordStore.recordClickEvent(context, key, type, ref, null);
				}
				
				// synchronize age for TnkSession
				int age = vo.getInt("user_brth");
				// Only a non-negative age is copied into TnkSession; gender is copied whenever the
				// key is present.
				if (age >= 0) {
					TnkSession.setUserAge(context, age);
				}
				
				// synchronize gender for TnkSession
				String gender = vo.getString("user_sex");
				if (gender != null) {
					TnkSession.setUserGender(context, new TnkCode(gender));
				}
				
			}
		}
	}
	
	/**
	 * Picks the first row that has a non-empty vdo_url and passes isEligibleInstall. It then warms
	 * the image and icon caches and swaps the remote video url for a cached-file result chosen by
	 * the vdo_wifi policy. Returns that one row, or null when no row qualifies.
	 */
	private class VideoAdParser implements ResultHandler {

		@Override
		public Object process(Context context, Object result) {
			// null and Throwable pass straight through, and an empty list yields null, which
			// callers see as "no ad".
			if (result == null) return null;
			if (result instanceof Throwable) {
				return result;
			}
			
			ValueObject vo = (ValueObject) result;
			if (vo == null || vo.size() == 0) return null;

			ValueObject resultVo = null;
			
			// List-level settings are read from the outer object before the rows are scanned,
			// because only the chosen row is returned. Defaults are logic_id 1 and vdo_wifi "N".
			int logicId = vo.getInt("logic_id", 1);
			String logicName = vo.getString("logic_nm");
			long showingTime = vo.getLong("vdo_nsec");
			String wifiDown = vo.getString("vdo_wifi", "N");
			
			int length = vo.size();
			for (int i = 0; i < length; i++) {
				ValueObject item = vo.getRowAsVo(i);
				
				String url = item.getString("vdo_url");
				if (!AdUtils.isEmpty(url)) {
					if (isEligibleInstall(context, item)) {
						resultVo = item;
						break;
					}
				}
			}
			
			if (resultVo != null && resultVo.size() > 0) {
				String adImgUrl = resultVo.getString("img_url");
				long adImgDate = resultVo.getLong("img_dt");
				if (adImgUrl != null) {
					// The bitmap is not kept here; the call only loads the ad image ahead of
					// display.
					ImageUtils.loadBitmap(context, adImgUrl, adImgDate);
				}
				
				long appId = resultVo.getLong("app_id");
				long updateTime = resultVo.getLong("updt_dt");
				String iconUrl = resultVo.getString("icon_url");
				// The icon is looked up by app id and update time. On a miss it is downloaded from
				// icon_url, or, when there is no url, its bytes are fetched from the server by app
				// id through loadIconFromStore.
				Bitmap iconImg = ImageCache.getInstance().loadCachedBitmap(context, appId, updateTime);
				if (iconImg == null) {
					if (iconUrl != null) {
						ImageCache.getInstance().downloadBitmap(context, appId, iconUrl);
					} else {
						loadIconFromStore(context, appId);
					}
				}
				
				String videoUrl = resultVo.getString("vdo_url");
				long videoUrlSize = resultVo.getLong("vdo_size");
				String mVideoUrl = resultVo.getString("vdm_url");
				long mVideoUrlSize = resultVo.getLong("vdm_size");
				
				// choose the video file according to the "vdo_wifi" policy
				String videoPath = null;
				// Policy by vdo_wifi. "N" always uses the full video with its size. "Y" uses the
				// sized full video on Wi-Fi, and off Wi-Fi tries the full url without a size, then
				// the mobile url. "M" uses the full video on Wi-Fi, otherwise the mobile video
				// with its size. "L" tries the full url without a size, then the sized mobile
				// video. Any other value leaves videoPath null.
				if (videoUrl != null) {
					
					if ("N".equals(wifiDown)) {
						videoPath = AdFileCache.getCachedFile(context, videoUrl, videoUrlSize);
						
					} else if ("Y".equals(wifiDown)) {
						if (AppLauncher.isWifiConnected(context)) {
							videoPath = AdFileCache.getCachedFile(context, videoUrl, videoUrlSize);
						} else {
							videoPath = AdFileCache.getCachedFile(context, videoUrl);
							if (videoPath == null && mVideoUrl != null) {
								videoPath = AdFileCache.getCachedFile(context, mVideoUrl);
							}
						}
						
					} else if ("M".equals(wifiDown)) {
						if (AppLauncher.isWifiConnected(context)) {
							videoPath = AdFileCache.getCachedFile(context, videoUrl, videoUrlSize);
							
						} else {
							if (mVideoUrl != null) {
								videoPath = AdFileCache.getCachedFile(context, mVideoUrl, mVideoUrlSize);
							}
						}
						
					} else if ("L".equals(wifiDown)) {
						videoPath = AdFileCache.getCachedFile(context, videoUrl);
						if (videoPath == null && mVideoUrl != null) {
							videoPath = AdFileCache.getCachedFile(context, mVideoUrl, mVideoUrlSize);
						}
						
					}
					
					// vdo_url is overwritten with the getCachedFile result, or with null if
					// nothing was chosen. Readers of the returned row therefore get that result
					// under this key, not the remote url.
					resultVo.set("vdo_url", videoPath);
				}
				
				// These list-level values are copied into the row because only the row leaves this
				// parser.
				resultVo.set("vdo_nsec", showingTime);
				resultVo.set("logic_id", logicId);
				resultVo.set("logic_nm", logicName);
				resultVo.set("vdo_wifi", wifiDown);
				
			}
			
			return resultVo;
		}
		
	}
	
	/**
	 * Picks the first row that passes isEligibleInstall, loads the ad, frame and close bitmaps
	 * into it, and starts a background video download. The app icon is loaded only when the info
	 * button will be shown, and the frame-level settings are copied into the row. Returns that
	 * row, or null.
	 */
	private class FrameAdParser implements ResultHandler { 

		@Override
		public Object process(Context context, Object result) {

			if (result == null) return null;
			if (result instanceof Throwable) {
				return result;
			}
			
			ValueObject vo = (ValueObject) result;
			if (vo == null || vo.size() == 0) return null;

			ValueObject resultVo = null;
			
			// Frame-level settings come from the outer list object; fad_backyn defaults to "Y" and
			// logic_id to 1.
			int adFrameId = vo.getInt("frame_id");
			int imgRatio = vo.getInt("scale_factor");
			int showingTime = vo.getInt("fad_in_eff");
			int closingTime = vo.getInt("fad_out_eff");
			long frameImgDate = vo.getLong("fimg_dt");
			String frameImgUrl = vo.getString("fimg_url");
			String closeImgUrl = vo.getString("cimg_url");
			
			int logicId = vo.getInt("logic_id", 1);
			String logicName = vo.getString("logic_nm");
			long showingTime2 = vo.getLong("fad_nsec");
			int clickDelay = vo.getInt("clck_dly");
			String backward = vo.getString("fad_backyn", "Y");
			
			int length = vo.size();
			for (int i = 0; i < length; i++) {
				ValueObject item = vo.getRowAsVo(i);
				
				// Unlike the video parser, a row here needs no video url to be chosen.
				if (isEligibleInstall(context, item)) {
					resultVo = item;
					break;
				}
			}
			
			if (resultVo != null && resultVo.size() > 0) {
				String adImgUrl = resultVo.getString("img_url");
				long adImgDate = resultVo.getLong("img_dt");
				
				String htmlUrl = resultVo.getString("html_url");
				if (htmlUrl != null) {
					resultVo.set("html_url", htmlUrl);
					
					String adv_adm = resultVo.getString("adv_adm");
					String sclck_url = resultVo.getString("sclck_url");
					String sshow_url = resultVo.getString("sshow_url");
					resultVo.set("adv_adm", adv_adm);
					resultVo.set("sclck_url", sclck_url);
					resultVo.set("sshow_url", sshow_url);
					
				}
				
				if (adImgUrl != null) {
					// Bitmaps are stored in the row under fad_img, frame_img and close_img. A
					// failed load can store null under the key.
					Bitmap adImg = ImageUtils.loadBitmap(context, adImgUrl, adImgDate);
					resultVo.set("fad_img", adImg);
				}
				
				if (frameImgUrl != null) {
					Bitmap frameImg = ImageUtils.loadBitmap(context, frameImgUrl, frameImgDate);
					resultVo.set("frame_img", frameImg);
				}
				
				if (closeImgUrl != null) {
					// The close image is loaded with frameImgDate; no separate date is read for
					// it.
					Bitmap closeImg = ImageUtils.loadBitmap(context, closeImgUrl, frameImgDate);
					resultVo.set("close_img", closeImg);
				}
				
				String videoUrl = resultVo.getString("vdo_url");
				if (videoUrl != null) {
					// The video download runs on its own thread, so the frame ad is returned
					// without waiting for it. Its result is not used, and the size argument is 0.
					new Thread() {
						@Override
						public void run() {
							AdFileCache.getCachedFile(context, videoUrl, 0);
						}
					}.start();
				}
				
				// The button needs both info_yn "Y" and a non-zero info_id. Only then is the icon
				// loaded, and the bitmap is cached but not put in the row.
				boolean showInfoButton = "Y".equals(resultVo.getString("info_yn")) && resultVo.getInt("info_id") != 0;
				if (showInfoButton) {
					long appId = resultVo.getLong("app_id");
					long updateTime = resultVo.getLong("updt_dt");
					String iconUrl = resultVo.getString("icon_url");
					Bitmap iconImg = ImageCache.getInstance().loadCachedBitmap(context, appId, updateTime);
					if (iconImg == null) {
						if (iconUrl != null) {
							iconImg = ImageCache.getInstance().downloadBitmap(context, appId, iconUrl);
						} else {
							iconImg = loadIconFromStore(context, appId);
						}
					}
				}

				// List-level values are copied into the chosen row so the caller needs only that
				// one object.
				resultVo.set("frame_id", adFrameId);
				resultVo.set("scale_factor", imgRatio);
				resultVo.set("fad_in_eff", showingTime);
				resultVo.set("fad_out_eff", closingTime);
				resultVo.set("fad_nsec", showingTime2);
				resultVo.set("logic_id", logicId);
				resultVo.set("logic_nm", logicName);
				resultVo.set("clck_dly", clickDelay);
				resultVo.set("fad_backyn", backward);
			}
			
			return resultVo;
		}
	}
	
	/**
	 * Unlike the frame and video parsers, this keeps every eligible row that has either a loaded
	 * image or an html url. It returns a new list, which is empty rather than null when nothing
	 * qualifies.
	 */
	private class BannerParser implements ResultHandler {
		/**
		 * Holds the mediaType given to requestBannerAdAsync; it is stamped on each kept row as
		 * bnr_ad_type.
		 */
		private int adType = 26;
		
		BannerParser(int adType) {
			this.adType = adType;
		}
		
		@Override
		public Object process(Context context, Object result) {
			if (result == null) return null;
			if (result instanceof Throwable) {
				return result;
			}
			
			ValueObject vo = (ValueObject) result;
			if (vo == null || vo.size() == 0) return null;
			
			// parse parameters
			int logicId = vo.getInt("logic_id", 3);
			String logicName = vo.getString("logic_nm");
			long showingTime = vo.getLong("bnr_nsec", 30);
			int entryType = vo.getInt("bnr_in_eff");
			String actionDesc = vo.getString("actn_desc");
			String expandImg = vo.getString("bnr_abz_yn", "N");
			long collapseTime = vo.getLong("bnr_rsec", 30*60);
			int clickDelay = vo.getInt("bnr_clck_dly");
			
			String _config = logicName;
			// When a logic name is present, the store's period for that name is set from bnr_isec
			// and then the logic is reset, in that order.
			if (!AdUtils.isEmpty(_config)) {
				long interval = vo.getLong("bnr_isec");
				ClickRecordStore.setLogicPeriod(context, _config, interval);
				ClickRecordStore.resetLogic(context, _config);
			}
			
			ValueObject _vo = new ValueObject();
			
			int length = vo.size();
			for (int i = 0; i < length; i++) {
				ValueObject item = vo.getRowAsVo(i);
				
				if (isEligibleInstall(context, item)) {
					String adImgUrl = item.getString("img_url");
					long adImgDate = item.getLong("img_dt");
					String htmlUrl = item.getString("html_url");
					
					if (htmlUrl != null) {
						item.set("html_url", htmlUrl);
						
						String adv_adm = item.getString("adv_adm");
						String sclck_url = item.getString("sclck_url");
						String sshow_url = item.getString("sshow_url");
						item.set("adv_adm", adv_adm);
						item.set("sclck_url", sclck_url);
						item.set("sshow_url", sshow_url);
					}
					
					// A row whose image url fails to load is skipped even if it also has an html
					// url. A row with neither is skipped. A row with only an html url is kept
					// without bnr_img. For example, img_url null with html_url set is kept, while
					// img_url set with a failed load is dropped.
					if (adImgUrl != null) {
						Bitmap adImg = ImageUtils.loadBitmap(context, adImgUrl, adImgDate);
						if (adImg == null) continue;
						
						MimeTypeMap.getFileExtensionFromUrl(adImgUrl);
						
						item.set("bnr_img", adImg);
					} else if (htmlUrl == null) {
						continue;
					}
					
					// Banner-level settings are copied into every kept row, since the caller
					// receives only the rows.
					item.set("logic_id", logicId);
					item.set("logic_nm", logicName);
					item.set("bnr_nsec", showingTime);
					item.set("bnr_in_eff", entryType);
					item.set("actn_desc", actionDesc);
					item.set("bnr_abz_yn", expandImg);
					item.set("bnr_rsec", collapseTime);
					item.set("bnr_clck_dly", clickDelay);
					item.set("bnr_ad_type", adType);
					
					_vo.add(item);
				}
			}
			
			return _vo;
		}
		
	}
	
	/**
	 * imgType is a bit mask: bits 0 and 1 require the ad image, and bit 2 requires the app icon.
	 * maxLen caps how many rows are returned.
	 */
	private class NativeAdParser implements ResultHandler { 

		private int imgType = 0;
		/**
		 * Defaults to one row for the single-ad request.
		 */
		private int maxLen = 1;
		
		NativeAdParser(int imgType) {
			this.imgType = imgType;
			maxLen = 1;
		}
		
		NativeAdParser(int imgType, int maxLen) {
			this.imgType = imgType;
			this.maxLen = maxLen;
		}
		
		@Override
		public Object process(Context context, Object result) {

			if (result == null) return null;
			if (result instanceof Throwable) {
				return result;
			}
			
			ValueObject vo = (ValueObject) result;
			if (vo == null || vo.size() == 0) return null;

			ValueObject resultVo = null;
			ValueObject _vo = new ValueObject();
			
			// parse parameters
			int logicId = vo.getInt("logic_id", 1);
			String logicName = vo.getString("logic_nm");
			int clickDelay = vo.getInt("ntv_clck_dly");
			
			String _config = logicName;
			// The period for the logic name is taken from fad_nsec here, not from bnr_isec as in
			// the banner parser.
			if (!AdUtils.isEmpty(_config)) {
				long interval = vo.getLong("fad_nsec");
				ClickRecordStore.setLogicPeriod(context, _config, interval);
				ClickRecordStore.resetLogic(context, _config);
			}
			
			int length = vo.size();
			for (int i = 0; i < length; i++) {
				ValueObject item = vo.getRowAsVo(i);
				
				{
					// Eligible rows fall through to the image checks; ineligible ones are skipped.
					if (isEligibleInstall(context, item)) {
					} else {
						continue;
					}
				}
				

				// image type bits 0-1: ad image
				if ((imgType & 3) != 0) {
					String adImgUrl = item.getString("img_url");
					long adImgDate = item.getLong("img_dt");
					
					if (adImgUrl == null) continue;
					Bitmap adImg = ImageUtils.loadBitmap(context, adImgUrl, adImgDate);
					if (adImg == null) continue;
					
					item.set("fad_img", adImg);
				}

				// image type bit 2: app icon
				if ((imgType & 4) != 0) {
					String iconUrl = item.getString("icon_url");
					long updateTime = item.getLong("updt_dt");
					long appId = item.getLong("app_id");
					// There is no fallback to loadIconFromStore here; a row with no cached icon
					// and no icon_url is skipped.
					Bitmap iconImg = ImageCache.getInstance().loadCachedBitmap(context, appId, updateTime);
					if (iconImg == null) {
						if (iconUrl != null) {
							iconImg = ImageCache.getInstance().downloadBitmap(context, appId, iconUrl);
						}
					}
					
					if (iconImg == null)    continue;
					
					item.set("icon_img", iconImg);
				}
				
				item.set("logic_id", logicId);
				item.set("logic_nm", logicName);
				item.set("ntv_clck_dly", clickDelay);
				
				resultVo = item;
				
				_vo.add(resultVo);
				// The check runs after each add, so a maxLen of 0 or less still returns one row
				// when any qualifies. For example, with maxLen 2, scanning stops as soon as the
				// second row is added.
				if (_vo.size() >= maxLen) break;
			}
			return _vo;
		}
	}
	
	/**
	 * Returns int[]{count, point} and makes one synchronous point-detail request per candidate
	 * row. A row is a candidate only with a stored install tracking id, actn_id 0 and its package
	 * installed. A ret_cd of 0 records an install click event and adds pay_pnt. For example, two
	 * candidates answering with pay_pnt 100 and 50 give {2, 150}.
	 */
	private class InstallPointParser implements ResultHandler { 

		@Override
		public Object process(Context context, Object result) {

			int count = 0;
			int point = 0;

			// A null or Throwable result gives {0, 0} rather than passing the error on, so async
			// callers reach onReturn even when the list request failed.
			if (result != null && !(result instanceof Throwable)) {
				ValueObject vo = (ValueObject) result;

				ValueObject resultVo = null;
				
				// notice parameters
				StringBuilder sb = new StringBuilder();
				int process = 0;
				
				for (int i = 0; i < vo.size(); i++) {
					long appId = vo.getLong(i, "app_id");
					String appName = vo.getString(i, "app_nm");
					String pkgName = vo.getString(i, "app_pkg");
					int actionId = vo.getInt(i, "actn_id");
					
					String attr = ClickRecordStore.getInstallTrackingId(context, appId);
					
					if (attr == null 
							|| actionId != 0 || !Utils.isPackageInstalled(context, pkgName)) continue;
					
					try {
						Object[] params = new Object[] {config.buildFullRequest(context), appId};
						resultVo = (ValueObject) doRequest(ApiNames.resolve(ApiNames.SERVICE_AD),
								ApiNames.resolve(ApiNames.METHOD_POINT_DETAIL), params);
						
						if (resultVo != null && resultVo.size() > 0 && resultVo.getInt("ret_cd") == 0) {
							ClickRecordStore.recordClickEvent(context, String.valueOf(appId), 0, "__tnk_install_", pkgName);
							if (process > 0) sb.append(",");
							process++;
							sb.append(appName);
							count++;
							point += resultVo.getInt("pay_pnt", 0);
						}
					} catch (Exception e) {
						Logger.e(e.toString());
					}
				}
			}
			
			return new int[] { count, point };
			
		}
	}
	
	/**
	 * Sends one tracking request with the given code and ignores the response; failures are only
	 * logged.
	 */
	private class TrackingThread extends Thread {
		private Context context = null;
		private String code = null;

		public TrackingThread(Context context, String code) {
			this.context = context;
			this.code = code;
		}

		@Override
		public void run() {
			// Resolves and caches the advertising id in config before the request is built on this
			// thread.
			getAdvertisingId(context, config);
			
			try {
				Object[] params = new Object[] { config.buildFullRequest(context), code };
				doRequest(ApiNames.resolve(ApiNames.SERVICE_TRACKING), ApiNames.resolve(ApiNames.METHOD_TRACKING), params);

			} catch (Exception e) {
				Logger.e("TBTR " + e);
			}
		}
	}
	
	/**
	 * Sends the referral once. With a null tag the check is app-wide, on a type-2 click record for
	 * the app key; otherwise it is per tag, on that tag's click timestamp.
	 */
	private class ReferralThread extends Thread {
		private Context context = null;
		private String tag = null;
		private String overrideAppId = null;
		private String adId = null;

		public ReferralThread(Context context, String action, String overrideAppId, String adId) {
			this.context = context;
			this.tag = action;
			this.overrideAppId = overrideAppId;
			this.adId = adId;
		}

		@Override
		public void run() {
			// This first check avoids the sleep and the lock when the referral was already sent;
			// it is repeated inside the lock.
			if (tag == null) {
				if (ClickRecordStore.hasClickRecord(context, config.appKey, 2)) return;
			} else {
				// send request per specific campaign only one time
				if (ClickRecordStore.getClickTimestamp(context, tag) > 0) return;
			}

			sendReferralRequest();
		}

		private void sendReferralRequest() {
			ValueObject vo = null;
			
			// wait a while before sending with an overridden app id
			if (overrideAppId != null) {
				try {
					// When an app id override is used the send waits 10 seconds; an interruption
					// just ends the wait early.
					Thread.sleep(10000);
				} catch (Exception e) {}
			}
			
			// Locking the outer client serializes referral and startup sends. The checks repeated
			// below stop a second thread that waited here from sending the same request again.
			synchronized (AdServiceClient.this) {
				
				// check ad id again
				if (AdUtils.isEmpty(adId)) {
					AdServiceClient.this.getAdvertisingId(context, config);
				} else {
					// requestReferral always passes null, so the id is resolved. A non-empty adId
					// would overwrite config.adId for every later request from this client.
					config.adId = adId;
				}
				
				// send request per specific campaign only one time
				if (tag == null) {
					if (ClickRecordStore.hasClickRecord(context, config.appKey, 2)) return;
				} else if (ClickRecordStore.getClickTimestamp(context, tag) > 0) return;

				try {
					vo = config.buildFullRequest(context);
					// Referrer details are read from the store at send time; tnk_sid is added only
					// when stored.
					vo.set("tnk_ref", ClickRecordStore.getTnkReferrer(context));
					vo.set("have_ref", ClickRecordStore.getHaveReferrer(context));
					String tnkSid = ClickRecordStore.getTnkSid(context);
					if (tnkSid != null) {
						vo.set("tnk_sid", tnkSid);
					}
					vo.set("ref_clck_dt", ClickRecordStore.getRefClickDate(context));
					vo.set("ref_inst_dt", ClickRecordStore.getRefInstallDate(context));

					Map<String, String> headers = null;
					if (overrideAppId != null) {
						headers = new HashMap<String, String>();
						headers.put("override_app_id", overrideAppId);
					}

					Object[] params = new Object[] { vo, tag };
					Object result = doRequest(ApiNames.resolve(ApiNames.SERVICE_SESSION),
							ApiNames.resolve(ApiNames.METHOD_REFERRAL), params, headers);

					// The response is handled inline with type 2 and the tag as ref, which writes
					// the click record that the checks above test.
					PaymentResultCallback callback = new PaymentResultCallback(config.appKey,
							2, tag);
					callback.onReturn(context, result);

				} catch (Exception e) {
					Logger.e("RPFA " + e);
					
				}
			}
		}
	}
	
	/**
	 * On each start the referrer cache is reset first. If a type-1 record already exists, only a
	 * retry is sent, and only when tracing is on and a reward check is needed; otherwise the
	 * startup request is sent.
	 */
	private class StartupThread extends Thread {
		private Context context = null;
		private String overrideAppId = null;
		private String adId = null;

		public StartupThread(Context context, String partnerAppId, String adId) {
			this.context = context;
			this.overrideAppId = partnerAppId;
			this.adId = adId;
		}

		@Override
		public void run() {
			
			ClickRecordStore.resetReferrerCache(context);
			
			if (ClickRecordStore.hasClickRecord(context, config.appKey, 1)) {
				if (config.doTrace) {
					if (ClickRecordStore.isRewardCheckNeeded(context)) {
						sendRetryRequest();
					}
				}
			} else {
				sendStartupRequest();
			}
		}

		private void sendStartupRequest() {
			ValueObject vo = null;
			
			// wait a while before sending with an overridden app id
			if (overrideAppId != null) {
				try {
					Thread.sleep(10000);
				} catch (Exception e) {
				}
			}

			// Same lock as the referral thread, so startup and referral requests never overlap on
			// this client.
			synchronized (AdServiceClient.this) {
				
				// check ad id again
				if (AdUtils.isEmpty(adId)) {
					AdServiceClient.this.getAdvertisingId(context, config);
				} else {
					config.adId = adId;
				}
				
				// check duplicate request while waiting
				if (ClickRecordStore.hasClickRecord(context, config.appKey, 1)) return;
		
				try {
					vo = config.buildFullRequest(context);

					Map<String, String> headers = null;
					if (overrideAppId != null) {
						headers = new HashMap<String, String>();
						headers.put("override_app_id", overrideAppId);
					}

					Object[] params = new Object[] { vo };
					Object result = doRequest(ApiNames.resolve(ApiNames.SERVICE_SESSION),
							ApiNames.resolve(ApiNames.METHOD_START), params, headers);

					PaymentResultCallback callback = new PaymentResultCallback(config.appKey,
							1, "__tnk_start_");
					callback.onReturn(context, result);

				} catch (Exception e) {
					Logger.e("RPFS " + e);
					
				}
			}
		}

		/**
		 * Unlike startup, this uses buildRequest, takes no lock, records nothing and ignores the
		 * response.
		 */
		private void sendRetryRequest() {
			ValueObject vo = null;

			AdServiceClient.this.getAdvertisingId(context, config);
			
			try {
				vo = config.buildRequest(context);
				Object[] params = new Object[] { vo };
				doRequest(ApiNames.resolve(ApiNames.SERVICE_TRACKING), ApiNames.resolve(ApiNames.METHOD_RETRY), params);

			} catch (Exception e) {
				Logger.e("RTR " + e);
			}
		}
		
	}

	
	AdServiceClient(Context context, AdRequest config, AdSettings settings, boolean enableLogging) {
		super(context, config, settings, enableLogging);
	}
	
	/**
	 * Set SessionToken for tracking purpose
	 * 
	 * @param token
	 */
	void setSessionToken(String token) {
		// The token is kept in config.networkType, which is sent as the last argument of the
		// range-info and status requests below.
		this.config.networkType = token;
	}
	
	/**
	 * Set AdId to config
	 * 
	 * @param adId
	 */
	void setAdId(String adId) {
		this.config.adId = adId;
	}
	
	/**
	 * Set AdType to config
	 * 
	 * @param adType
	 */
	void setAdType(int adType) {
		this.config.adType = adType;
	}
	
	/**
	 * Set UserKey to config
	 * 
	 * @param userKey
	 */
	void setUserKey(String userKey) {
		this.config.userKey = userKey;
	}
	
	/**
	 * Set AppKey to config
	 * 
	 * @param userKey
	 */
	void setAppKey(String userKey) {
		// Despite the parameter name, the value becomes the app key used for click records.
		this.config.appKey = userKey;
	}
	
	
	/**
	 * Set MediaType to config
	 * 
	 * @param mediaType
	 */
	void setMediaType(int mediaType) {
		this.config.mediaType = mediaType;
	}

	/**
	 * Set DeviceType to config
	 * 
	 * @param deviceType
	 */
	void setDeviceType(int deviceType) {
		this.config.deviceType = deviceType;
	}
	
	/**
	 * Starting server tracking thread if tracking is enabled
	 * 
	 * @param context
	 * @param partnerAppId
	 */
	void startTracking(Context context, String partnerAppId) {
		// With tracing off this does nothing.
		if (this.config.doTrace) {
			new TrackingThread(context, partnerAppId).start();
		}
	}

	/**
	 * Send startup request to server once the checker reports ready
	 * @param context
	 * @param partnerAppId overriding app id
	 */
	void requestStartup(final Context context, final String partnerAppId) {
		
		// Each onReady callback starts a new startup thread and ignores the index. Repeat sends
		// are stopped by the record check inside the thread's lock.
		ReadyChecker.whenReady(context, new ReadyChecker.ReadyListener() {
			@Override
			public void onReady(int index) {
				StartupThread thread = new StartupThread(context, partnerAppId, null);
				thread.start();
			}
		});
	}

	/**
	 * Send referral information to server
	 * @param context
	 * @param action
	 * @param partnerAppId overriding app id
	 */
	void requestReferral(Context context, String action, String partnerAppId) {
		
		new ReferralThread(context, action, partnerAppId, null).start();
	}

	/**
	 * Get AD list's count
	 * @param context
	 * @return count, or -1 on error
	 */
	int fetchCount(Context context) {
		// Runs doRequest on the caller's thread. -1 covers a Throwable result, a non-Integer
		// result and any thrown exception.
		getAdvertisingId(context, config);
		
		Object result = null;
		try {
			result = doRequest(ApiNames.resolve(ApiNames.SERVICE_STATUS), ApiNames.resolve(ApiNames.METHOD_COUNT), new Object[0]);
			if (result instanceof Throwable) return -1;

			return (Integer) result;
			
		} catch (Throwable e) {
		}
		return -1;
	}
	
	/**
	 * Get AD list's count in asynchronous way
	 * @param context
	 * @param callback
	 * @param background
	 */
	void fetchCountAsync(Context context, ServiceCallback callback, boolean background) {
		new RequestTask(context, background, callback).sendRequest(ApiNames.resolve(ApiNames.SERVICE_STATUS),
				ApiNames.resolve(ApiNames.METHOD_COUNT), new Object[0]);
	}
	
	/**
	 * Get range information
	 * @param context
	 * @param typeParam
	 * @param attrParam
	 * @return {0, -1} on error
	 */
	long[] getRangeInfo(Context context, int typeParam, String attrParam) {
		getAdvertisingId(context, config);
		
		// {0, -1} is returned unchanged when the request fails or returns a Throwable.
		long[] result = new long[] {0, -1};
		try {
			Object ret = doRequest(ApiNames.resolve(ApiNames.SERVICE_STATUS), ApiNames.resolve(ApiNames.METHOD_RANGE_INFO),
					new Object[] { typeParam, attrParam, config.networkType });
			if (ret instanceof Throwable) return result;

			result = (long[]) ret;
			
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * Get range information in asynchronous way
	 * @param context
	 * @param typeParam
	 * @param attrParam
	 * @param callback
	 * @param background
	 */
	void requestRangeInfoAsync(Context context, int typeParam, String attrParam,
			ServiceCallback callback, boolean background) {
		new RequestTask(context, background, callback).sendRequest(ApiNames.resolve(ApiNames.SERVICE_STATUS),
				ApiNames.resolve(ApiNames.METHOD_RANGE_INFO),
				new Object[] { typeParam, attrParam, config.networkType });
	}

	/**
	 * Get AD Status
	 * @param context
	 * @param adId
	 * @return status code, or 0 on error
	 */
	int getStatusCode(Context context, String adId) {
		getAdvertisingId(context, config);

		Object result = null;
		try {
			result = doRequest(ApiNames.resolve(ApiNames.SERVICE_STATUS), ApiNames.resolve(ApiNames.METHOD_STATUS),
					new Object[] { adId, config.networkType });
			// 0 doubles as the error value, so a real status of 0 and a failure look the same to
			// the caller.
			if (result instanceof Throwable) return 0;

			return (Integer) result;
			
		} catch (Throwable e) {
		}
		return 0;
	}

	/**
	 * Get AD status in asynchronous way
	 * @param context
	 * @param adId
	 * @param callback
	 * @param background
	 */
	void requestStatusAsync(Context context, String adId,
			ServiceCallback callback, boolean background) {
		new RequestTask(context, background, callback).sendRequest(ApiNames.resolve(ApiNames.SERVICE_STATUS),
				ApiNames.resolve(ApiNames.METHOD_STATUS),
				new Object[] { adId, config.networkType });
	}


  	/**
	 * Get server data in asynchronous way
	 * @param context
	 * @param callback
	 * @param background
	 */
	void requestDataAsync(Context context, ServiceCallback callback, boolean background) {
		RequestTask task = new RequestTask(context, background, callback);
		task.sendRequest(ApiNames.resolve(ApiNames.SERVICE_AD), ApiNames.resolve(ApiNames.METHOD_DATA), new Object[0]);
	}

	/**
	 * Get server config in asynchronous way
	 * @param context
	 * @param callback
	 * @param background
	 */
	void requestConfigAsync(Context context, ServiceCallback callback, boolean background) {
		RequestTask task = new RequestTask(context, background, callback);
		task.sendRequest(ApiNames.resolve(ApiNames.SERVICE_SESSION), ApiNames.resolve(ApiNames.METHOD_CONFIG), new Object[0]);
	}



	/**
	 * Get Banner Ad information - sync
	 * @param context
	 * @param mediaType
	 * @param adListType
	 * @return
	 */
	ValueObject requestBannerAd(Context context, int mediaType, int adListType) {
		
		// Unlike the async methods, which pass a missing id to onError, the synchronous list calls
		// throw to the caller.
		String adId = getAdvertisingId(context, config);
		if (AdUtils.isEmpty(adId))	throw new NullPointerException("no adid");

		ValueObject vo = config.buildFullRequest(context);
		vo.set("ic_type", mediaType);
		vo.set("img_type", adListType);

		return (ValueObject) doRequest(ApiNames.resolve(ApiNames.SERVICE_LIST), ApiNames.resolve(ApiNames.METHOD_LIST),
				new Object[] { vo });
	}

	/**
	 * Get AD List information - sync
	 * @param context
	 * @param fetchCount
	 * @param imgType
	 * @return
	 */
	ValueObject requestAdList(Context context, int fetchCount, int imgType) {
		
		String adId = getAdvertisingId(context, config);
		if (AdUtils.isEmpty(adId))	throw new NullPointerException("no adid");

		ValueObject vo = config.buildFullRequest(context);
		// The fetchCount argument is sent as ad_list_type, with ic_type fixed at 0.
		vo.set("ad_list_type", fetchCount);
		vo.set("ic_type", 0);
		vo.set("img_type", imgType);

		return (ValueObject) doRequest(ApiNames.resolve(ApiNames.SERVICE_LIST), ApiNames.resolve(ApiNames.METHOD_FULL_LIST),
				new Object[] { vo });
	}

	/**
	 * Get notice information from server
	 * @param context
	 * @return
	 */
	ValueObject requestNoticeInfo(Context context) {
		
		String adId = getAdvertisingId(context, config);
		if (AdUtils.isEmpty(adId))	throw new NullPointerException("no adid");
		
		return (ValueObject) doRequest(ApiNames.resolve(ApiNames.SERVICE_LIST), ApiNames.resolve(ApiNames.METHOD_NOTICE),
				new Object[] { config.buildFullRequest(context) });
	}

	/**
	 * Get install information
	 * @param context
	 * @param appId
	 * @param appType
	 * @return
	 */
	ValueObject requestInstallInfo(Context context, long appId, int appType) {
		
		// No empty-id check here: the request is sent even when the advertising id could not be
		// resolved.
		getAdvertisingId(context, config);
		
		return (ValueObject) doRequest(ApiNames.resolve(ApiNames.SERVICE_LIST), ApiNames.resolve(ApiNames.METHOD_INSTALL_INFO),
				new Object[] { appId, appType, config.buildFullRequest(context) });
	}

	/**
	 * Get app point from server
	 * @param context
	 * @param appId
	 * @param appType
	 * @return
	 */
	ValueObject requestAppPoint(Context context, long appId, int appType) {
		
		getAdvertisingId(context, config);
		
		return (ValueObject) doRequest(ApiNames.resolve(ApiNames.SERVICE_LIST), ApiNames.resolve(ApiNames.METHOD_APP_POINT),
				new Object[] { appId, appType, config.buildFullRequest(context) });
	}

	/**
	 * Request payment from server
	 * @param context
	 * @param appId
	 * @param imgType
	 * @param imgId
	 * @param fileId
	 * @return
	 */
	ValueObject requestPayment(Context context, long appId, int imgType, int imgId, String fileId) {
		
		getAdvertisingId(context, config);
		
		return (ValueObject) doRequest(ApiNames.resolve(ApiNames.SERVICE_LIST), ApiNames.resolve(ApiNames.METHOD_PAYMENT),
				new Object[] { appId, imgType, imgId, fileId, config.buildFullRequest(context) });
	}

	ValueObject requestPaymentInfo(Context context, long appId, int itemIconType, int imgId, String fileId) {

		getAdvertisingId(context, config);

		// Read after getAdvertisingId, so this is the cached value, which may be "" or a
		// previously stored id.
		String gaid = config.adId;
		
		return (ValueObject) doRequest(ApiNames.resolve(ApiNames.SERVICE_AD), ApiNames.resolve(ApiNames.METHOD_PAYMENT_INFO),
				new Object[] { config.buildFullRequest(context),
				appId, gaid, itemIconType, imgId, fileId });
	}
	
	/**
	 * Request payment for attendance
	 * @param context
	 * @param appId
	 * @param actionId
	 * @param durationDays
	 * @param firstInstallTime
	 * @param paidInstallTime
	 * @return
	 */
	ValueObject requestAttendPayment(Context context, long appId, long actionId, int durationDays, long firstInstallTime, long paidInstallTime) {
		
		getAdvertisingId(context, config);
		
		ValueObject vo = config.buildFullRequest(context);
		vo.set("inst_dt", firstInstallTime);
		vo.set("attnd_dt", paidInstallTime);
		// This call names its service and method directly instead of resolving them through
		// ApiNames.
		return (ValueObject) doRequest("ad.p2", "requestPayForAttend",
				new Object[] { appId, actionId, durationDays, vo });
	}

	/**
	 * Get point detail
	 * @param context
	 * @param appId
	 * @param installToken
	 * @return
	 */
	ValueObject requestPointDetail(Context context, long appId, long installToken) {
		
		getAdvertisingId(context, config);
		
		return (ValueObject) doRequest(ApiNames.resolve(ApiNames.SERVICE_LIST), ApiNames.resolve(ApiNames.METHOD_POINT_DETAIL),
				new Object[] { appId, installToken, config.buildFullRequest(context) });
	}

	/**
	 * Check installed application from server
	 * @param context
	 * @param appId
	 * @return
	 */
	ValueObject requestInstallCheck(Context context, long appId) {
		
		getAdvertisingId(context, config);
		
		return (ValueObject) doRequest(ApiNames.resolve(ApiNames.SERVICE_AD), ApiNames.resolve(ApiNames.METHOD_INSTALL_CHECK),
				new Object[] { config.buildFullRequest(context), appId });
	}

	/**
	 * Synchronous search of install points
	 * @param context
	 * @return int[]{count, point}
	 */
	int[] countInstallable(Context context) {
		
		getAdvertisingId(context, config);
		
		try {
			ValueObject vo = (ValueObject) doRequest(ApiNames.resolve(ApiNames.SERVICE_AD), ApiNames.resolve(ApiNames.METHOD_LIST),
					new Object[] { config.buildFullRequest(context) });
			
			// The parser makes further server calls on this same thread. Any exception, including
			// a non-ValueObject response, yields {0, 0}.
			return (int[]) new InstallPointParser().process(context, vo);

		} catch (Exception e) {
		}
		
		return new int[] { 0, 0 };
	}
	
	/**
	 * Get count and sum of installable points in asynchronous way
	 * @param context
	 * @param callback
	 * @param background
	 */
	void requestInstallablePointsAsync(Context context, ServiceCallback callback, boolean background) {
		// Counts rows that either have a stored install tracking id, or are not installed and have
		// no type-0 click record, and sums their pnt_amt. For example, a tracked row worth 100 and
		// an uninstalled, unclicked row worth 50 give {2, 150}. Unlike InstallPointParser it makes
		// no extra requests.
		ResultHandler handler = new ResultHandler() {
			@Override
			public Object process(Context context, Object result) {
				int count = 0;
				int point = 0;
				if (result != null && !(result instanceof Throwable)) {
					ValueObject vo = (ValueObject) result;
					for (int i = 0; i < vo.size(); i++) {
						long appId = vo.getLong(i, "app_id");
						String appPkg = vo.getString(i, "app_pkg");
						String attr = ClickRecordStore.getInstallTrackingId(context, appId);
						int _point = vo.getInt(i, "pnt_amt");
						
						if (attr != null) {
							count++;
							point += _point;
						} else if (!Utils.isPackageInstalled(context, appPkg) && !ClickRecordStore.hasClickRecord(context, String.valueOf(appId), 0)) {
							count++;
							point += _point;
						}
					}
				}
				return new int[] { count, point };
			}
		};
		new HandlerRequestTask(context, background, handler, callback).sendRequest(ApiNames.resolve(ApiNames.SERVICE_AD),
				ApiNames.resolve(ApiNames.METHOD_LIST),
				new Object[] { config.buildFullRequest(context) });
	}
	
	/**
	 * Get install points for installed campaigns in asynchronous way
	 * @param context
	 * @param callback
	 * @param background
	 */
	void requestInstallCountAsync(Context context, ServiceCallback callback, boolean background) {
		ResultHandler resultHandler = new InstallPointParser();
		new HandlerRequestTask(context, background, resultHandler, callback).sendRequest(ApiNames.resolve(ApiNames.SERVICE_AD),
				ApiNames.resolve(ApiNames.METHOD_LIST),
				new Object[] { config.buildFullRequest(context) });
		
	}

	/**
	 * Send launch log in background
	 * @param context
	 */
	void sendLaunchLog(Context context) {
		// A background task with no callback, so the response is discarded.
		new RequestTask(context, true, null).sendRequest(ApiNames.resolve(ApiNames.SERVICE_STATUS),
				ApiNames.resolve(ApiNames.METHOD_LAUNCH_LOG), new Object[0]);
	}

	/**
	 * Request banner ads in asynchronous way
	 * @param context
	 * @param mediaType
	 * @param caller
	 * @param callback
	 */
	void requestBannerAdAsync(Context context, int mediaType, String caller, ServiceCallback callback) {
		// The media type doubles as the banner ad type stamped on each row.
		ResultHandler resultHandler = new BannerParser(mediaType);
		// Ad requests always run as foreground tasks, passing false for background.
		new HandlerRequestTask(context, false, resultHandler, callback).sendRequest(ApiNames.resolve(ApiNames.SERVICE_BANNER),
				ApiNames.resolve(ApiNames.METHOD_BANNER_AD),
				new Object[] { config.buildFullRequest(context), mediaType, caller });
	}
	

	/**
	 * Request frame ad in asynchronous way
	 * @param context
	 * @param mediaType
	 * @param caller
	 * @param callback
	 */
	void requestFrameAdAsync(Context context, int mediaType, String caller, ServiceCallback callback) {
		ResultHandler resultHandler = new FrameAdParser();
		new HandlerRequestTask(context, false, resultHandler, callback).sendRequest(ApiNames.resolve(ApiNames.SERVICE_FRAME),
				ApiNames.resolve(ApiNames.METHOD_FRAME_AD),
				new Object[] { config.buildFullRequest(context), mediaType, caller });
		
	}
	

	/**
	 * Request a native ad in asynchronous way
	 * @param context
	 * @param caller
	 * @param imgType
	 * @param callback
	 */
	void requestNativeAdAsync(Context context, String caller, int imgType, ServiceCallback callback) {
		ResultHandler resultHandler = new NativeAdParser(imgType);
		// The single-ad variant caps parsing at one row and does not send maxLen to the server;
		// the list variant below sends it.
		new HandlerRequestTask(context, false, resultHandler, callback).sendRequest(ApiNames.resolve(ApiNames.SERVICE_NATIVE),
				ApiNames.resolve(ApiNames.METHOD_NATIVE_AD),
				new Object[] { config.buildFullRequest(context), imgType, caller });

	}
	

	/**
	 * Request a list of native ads in asynchronous way
	 * @param context
	 * @param caller
	 * @param imgType
	 * @param maxLen
	 * @param callback
	 */
	void requestNativeAdListAsync(Context context, String caller, int imgType, int maxLen, ServiceCallback callback) {
		ResultHandler resultHandler = new NativeAdParser(imgType, maxLen);
		new HandlerRequestTask(context, false, resultHandler, callback).sendRequest(ApiNames.resolve(ApiNames.SERVICE_NATIVE),
				ApiNames.resolve(ApiNames.METHOD_NATIVE_AD),
				new Object[] { config.buildFullRequest(context), imgType, caller, maxLen });

	}
	

	/**
	 * Request a video feed ad - sync
	 * @param context
	 * @param caller
	 * @param len
	 * @return
	 */
	ValueObject requestFeed(Context context, String caller, int len) {

		getAdvertisingId(context, config);

		Object result = doRequest(ApiNames.resolve(ApiNames.SERVICE_FEED), ApiNames.resolve(ApiNames.METHOD_FEED),
				new Object[] { config.buildFullRequest(context), caller, len, });

		// The parser runs on the caller's thread here. The result is the chosen row with its video
		// field rewritten, or null when no row qualifies.
		result = new VideoAdParser().process(context, result);

		return (ValueObject) result;

	}


	/**
	 * Request popup information
	 * @param context
	 * @return
	 */
	ValueObject requestPopupInfo(Context context) {
		String adId = getAdvertisingId(context, config);
		if (AdUtils.isEmpty(adId)) throw new NullPointerException("no adid");

		Object result = doRequest(ApiNames.resolve(ApiNames.SERVICE_POPUP), ApiNames.resolve(ApiNames.METHOD_POPUP_INFO),
				new Object[] { config.buildFullRequest(context), });

		return (ValueObject) result;
	}


	/**
	 * Request reward detail
	 * @param context
	 * @param installToken
	 * @param k1
	 * @param k2
	 * @param k3
	 * @return
	 */
	ValueObject requestRewardDetail(Context context, long installToken, int k1, int k2, String k3) {
		getAdvertisingId(context, config);

		Object result = doRequest(ApiNames.resolve(ApiNames.SERVICE_REWARD), ApiNames.resolve(ApiNames.METHOD_REWARD),
				new Object[] { config.buildFullRequest(context), installToken, k1, k2, k3 });
		
		return (ValueObject) result;
	}


	/**
	 * Request reward
	 * @param context
	 * @param installToken
	 * @return
	 */
	ValueObject requestReward(Context context, long installToken) {
		getAdvertisingId(context, config);
		
		// The same endpoint as requestRewardDetail, called with 0 as the only extra value after
		// the install token.
		Object result = doRequest(ApiNames.resolve(ApiNames.SERVICE_REWARD), ApiNames.resolve(ApiNames.METHOD_REWARD),
				new Object[] { config.buildFullRequest(context), installToken, 0 });
		
		return (ValueObject) result;
	}


	/**
	 * Request installable points
	 * @param context
	 * @return
	 */
	ValueObject requestInstallablePoints(Context context) {
		String adId = getAdvertisingId(context, config);
		if (AdUtils.isEmpty(adId)) throw new NullPointerException("no adid");

		Object result = doRequest(ApiNames.resolve(ApiNames.SERVICE_REWARD), ApiNames.resolve(ApiNames.METHOD_INSTALLABLE_POINTS),
				new Object[] { config.buildFullRequest(context), false });

		return (ValueObject) result;
	}

	/**
	 * Report ad event
	 */
	void reportAdEvent(Context context, long id, int imgType, int imgId, int eventType, String resCode, String fileId, int mediaType) {
		getAdvertisingId(context, config);

		// The event reports return nothing and let any exception from doRequest reach the caller.
		doRequest(ApiNames.resolve(ApiNames.SERVICE_EVENT), ApiNames.resolve(ApiNames.METHOD_EVENT),
				new Object[] { id, imgType, imgId, eventType, resCode, fileId, mediaType });
	}
	

	void reportAdClick(Context context, long id, int imgType, int imgId, int eventType, String resCode) {
		getAdvertisingId(context, config);

		// Click reports go to the frame service, while view, complete and skip reports go to the
		// event service.
		doRequest(ApiNames.resolve(ApiNames.SERVICE_FRAME), ApiNames.resolve(ApiNames.METHOD_CLICK),
				new Object[] { id, imgType, imgId, eventType, resCode });
	}
	

	void reportAdView(Context context, long id, int imgType, int imgId, int eventType) {
		getAdvertisingId(context, config);

		doRequest(ApiNames.resolve(ApiNames.SERVICE_EVENT), ApiNames.resolve(ApiNames.METHOD_VIEW),
				new Object[] { id, imgType, imgId, eventType });
	}
	

	void reportAdComplete(Context context, long id, int imgType, int imgId, int eventType, String resCode, int mediaType) {
		getAdvertisingId(context, config);

		doRequest(ApiNames.resolve(ApiNames.SERVICE_EVENT), ApiNames.resolve(ApiNames.METHOD_COMPLETE),
				new Object[] { id, imgType, imgId, eventType, resCode, mediaType });
	}
	

	void reportAdSkip(Context context, long id, int imgType, int imgId, int eventType, String resCode) {
		getAdvertisingId(context, config);

		doRequest(ApiNames.resolve(ApiNames.SERVICE_EVENT), ApiNames.resolve(ApiNames.METHOD_SKIP),
				new Object[] { id, imgType, imgId, eventType, resCode });
	}



	/**
	 * Fetches raw image bytes by id; the cast fails if the response is not a byte array.
	 */
	byte[] requestImageBytes(long id) {
		return (byte[]) doRequest(ApiNames.resolve(ApiNames.SERVICE_AD), ApiNames.resolve(ApiNames.METHOD_IMAGE_BYTES),
				new Object[] { id });
	}

	/** An icon that has no url: its bytes by app id from the server, kept in the icon cache. */
	private Bitmap loadIconFromStore(Context context, long appId) {
		// Null bytes give a null bitmap, and any exception is logged and also gives null. Only a
		// decoded bitmap is saved to the icon cache.
		try {
			byte[] data = requestImageBytes(appId);
			Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				ImageCache.getInstance().saveBitmap(context, appId, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			Logger.e("icon : error reading image " + e.toString());
			return null;
		}
	}
	

	/**
	 * Get Google Advertising ID value, cached in the config
	 * @param context
	 * @param adConfig
	 * @return
	 */
	public String getAdvertisingId(Context context, AdRequest adConfig) {
		// The provider is queried only while adId is null. A provider answer with no id stores "",
		// which is not null, so it is not queried again, and RequestTask treats it as missing. The
		// id is stored lowercased with dashes removed, so "AB-CD" becomes "abcd". A null info
		// object leaves adId null for another try. On an exception the last stored id is used
		// instead.
		if (adConfig.adId == null) {
			
			AdvertisingIdInfo advertisingIdInfo = null;
			
			try {
				advertisingIdInfo = AdvertisingIdProvider.getIdInfo(context);
				if (advertisingIdInfo != null) {
					String advertisingId = advertisingIdInfo.getId();
					if (advertisingId != null) {
						adConfig.adId = advertisingId.replaceAll("-", "").toLowerCase();
						ClickRecordStore.storeGaid(context, adConfig.adId);
					} else {
						adConfig.adId = "";
					}
					adConfig.adIdLimited = advertisingIdInfo.isLimited();
				}
				
			} catch (Exception e) {
				Logger.e("GAID " + context.getPackageName() + ": " + e.getMessage());
				adConfig.errorMessage = e.getMessage();
				adConfig.adId = ClickRecordStore.getStoredGaid(context);
			}
			
		}

		return adConfig.adId;
	}
	

	/**
	 * A row marked no_inst "Y" (default "N") is rejected when its package is already installed.
	 * Otherwise the decision rests on Utils.checkTargeting with the four install lists and the two
	 * counts, which default to 0.
	 */
	private boolean isEligibleInstall(Context context, ValueObject item) {

		// filter condition
		if ("Y".equals(item.getString("no_inst", "N"))
				&& Utils.isPackageInstalled(context, item.getString("app_pkg"))) {
			return false;
		}

		return Utils.checkTargeting(context, item.getString("inst_apps_not"), item.getString("inst_apps_or1"),
				item.getString("inst_apps_or2"), item.getString("inst_apps_and"),
				item.getInt("ia_or1_cnt", 0), item.getInt("ia_or2_cnt", 0));
	}
	
	
}
