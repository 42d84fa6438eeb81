/*
 * Builds reward-service requests and reward web page URLs. Server calls go through a RewardApi
 * kept in a static field, which every constructor call overwrites from AppSettings. invoke runs
 * them directly, and AsyncPacketService runs them on a background task; its doWork also reads that
 * static field, so an ApiServices must be constructed before any task runs. The URL methods pass a
 * stored URL through PrivacyConstants.decode and append app, user, advertising-id, language and
 * device parameters read from AdOptions. They then either start an ACTION_VIEW activity or load
 * the result into a WebView. A few small methods forward reload and hidden-app flags to
 * ClickRecordStore.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.framework.vo.ValueObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class ApiServices {
	/**
	 * Shared by every instance and by the static AsyncPacketService; each constructor replaces it
	 * with the RewardApi that AppSettings holds at that moment.
	 */
	private static RewardApi service;
	/**
	 * Options captured once at construction; getSessionVO and the placeholder invoke use this
	 * reference, while the URL builders read AppSettings again on each call.
	 */
	private AdOptions config;
	private Context context = null;
	public ApiServices(Context context) {
		this.context = context;

		service = AppSettings.getInstance(context).getRewardApi();
		config = AppSettings.getInstance(context).getOptions();
	}

	/**
	 * serviceId and method name the call. The server receives the array below
	 * in its own positional order, not in this method's parameter order, so keep the two in step.
	 */
	public void sendHelpDesk(String serviceId, String method, String video, String chkPerm, String ageType, String isPerm, String permAge, String inApp, String isRemain, final ServiceCallback callback) {
		// 비동기 방식(Async)
		AsyncPacketService service = new AsyncPacketService(context, true, callback);
		// The local task named service shadows the static RewardApi field, and the options are
		// read again at call time instead of using the field set by the constructor.
		final AdOptions config = AppSettings.getInstance(context).getOptions();

		final String ver = config.clientVersion;

		// Nine positional arguments with the app id first; the task runs the call in the
		// background and reports to callback through onReturn or onError.
		service.invoke(serviceId, method,
				new Object[] {
					config.appId,
					isRemain,
					permAge,
					video,
					isPerm,
					ageType,
					ver,
					inApp,
					chkPerm });
	}

	/**
	 * URL String 을 가져온다.
	 */
	public String invokeHttp(String path, String encoding) {
		// Reads the whole response as text and appends a newline after every line, so lines a and
		// b come back as a, newline, b, newline; an empty body gives an empty string, and any
		// failure, including a timeout or an unknown encoding name, is logged and yields null.
		StringBuilder sb = new StringBuilder();
		BufferedReader br = null;
		try {
			// path is appended to the decoded base URL as it is, with no separator inserted.
			String url = PrivacyConstants.decode(PrivacyConstants.BASE_URL) + path;
			URL u = new URL(url);
			URLConnection urlConnection = u.openConnection();
			urlConnection.setConnectTimeout(PrivacyConstants.CONNECT_TIMEOUT); //connection timeout
			urlConnection.setReadTimeout(PrivacyConstants.READ_TIMEOUT); //read timeout
			// encoding is the charset name used to turn the body bytes into characters.
			br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), encoding));
			String ln = null;
			while ((ln = br.readLine()) != null) {
				sb.append(ln).append("\n");
			}
			br.close();
		} catch (Exception e) {
			Logger.e("invokeHttp() error " + e.toString());
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ignored) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 자세히보기 URL 을 외부 화면으로 연다.
	 */
	public void openEncryptURL(Context ctx, String url) {
		// Same as the three-argument form with no extra parameters.
		openEncryptURL(ctx, url, "");
	}

	/**
	 * Builds the detail URL and hands it to whatever activity handles ACTION_VIEW for it; url goes
	 * through PrivacyConstants.decode first, and param is appended verbatim at the very end, so it
	 * must carry its own leading ampersand.
	 */
	public void openEncryptURL(Context ctx, String url, String param) {
		AdOptions config = AppSettings.getInstance(ctx).getOptions();

		StringBuilder sb = new StringBuilder();
		sb.append(PrivacyConstants.decode(url));
		// Picks the separator: a decoded URL ending in /p gets ?appid=7&pid=7, and one ending in
		// /p?x=1 gets &appid=7&pid=7; both parameters carry the app id.
		if (PrivacyConstants.decode(url).contains("?")) {
			sb.append("&appid=").append(config.appId);
			sb.append("&pid=").append(config.appId);
		} else {
			sb.append("?appid=").append(config.appId);
			sb.append("&pid=").append(config.appId);
		}
		if (config.userId != null) {
			sb.append("&uid=").append(config.userId);
		}
		// The advertising id from the options wins over the one stored by ClickRecordStore; only
		// when neither exists and no user id was set is the user key sent as u instead.
		String adid = null;
		if (config.advertisingId != null) {
			adid = config.advertisingId;
		} else {
			adid = ClickRecordStore.getAdvertisingId(ctx);
		}
		if (adid != null) {
			sb.append("&adid=").append(adid);
		} else if (config.userId == null && config.userKey != null) {
			sb.append("&u=").append(config.userKey);
		}
		sb.append("&lang=").append(config.language);
		String userName = ClickRecordStore.getMediaUserName(ctx);
		if (userName != null && userName.length() > 0) {
			try {
				// The media user name is sent as its UTF-8 bytes passed through Utils.toHexString,
				// and is left out when absent or empty.
				sb.append("&md_user_nm=").append(Utils.toHexString(userName.getBytes("utf-8")));
			} catch (Exception e) {
			}
		}
		sb.append("&app_ver=").append(config.appVersion);
		sb.append("&sdk_ver=").append("7.30.4");
		sb.append("&ph_os=").append(config.phoneOs);

		try {
			// The phone model is encoded the same way as the user name.
			sb.append("&ph_mdl=").append(Utils.toHexString(config.phoneModel.getBytes("utf-8")));
		} catch (Exception e) {
		}

		if (!TextUtils.isEmpty(param)) {
			sb.append(param);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
		ctx.startActivity(intent);
	}

	/**
	 * Builds the help-list URL like openEncryptURL but without uid, adds action=cpp, logs the
	 * result and loads it into the WebView. Settings come from the WebView's context. An exception
	 * while adding the id and language parameters is printed, and the URL is still finished from
	 * what was appended so far.
	 */
	public void getHelpListUrl(WebView wv, String url) {
		Context context = wv.getContext();
		AdOptions config = AppSettings.getInstance(context).getOptions();

		StringBuilder sb = new StringBuilder();
		sb.append(PrivacyConstants.decode(url));
		String userName = null;
		try {
			if (PrivacyConstants.decode(url).contains("?")) {
				sb.append("&appid=").append(config.appId);
				sb.append("&pid=").append(config.appId);
			} else {
				sb.append("?appid=").append(config.appId);
				sb.append("&pid=").append(config.appId);
			}

			String adid = null;
			if (config.advertisingId != null) {
				adid = config.advertisingId;
			} else {
				adid = ClickRecordStore.getAdvertisingId(context);
			}
			if (adid != null) {
				sb.append("&adid=").append(adid);
			} else if (config.userId == null && config.userKey != null) {
				sb.append("&u=").append(config.userKey);
			}
			sb.append("&lang=").append(config.language);
			userName = ClickRecordStore.getMediaUserName(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (userName != null && userName.length() > 0) {
			try {
				sb.append("&md_user_nm=").append(Utils.toHexString(userName.getBytes("utf-8")));
				userName.getBytes("utf-8");
			} catch (Exception e) {
			}
		}

		sb.append("&app_ver=").append(config.appVersion);
		sb.append("&sdk_ver=").append("7.30.4");
		sb.append("&ph_os=").append(config.phoneOs);
		try {
			sb.append("&ph_mdl=").append(Utils.toHexString(config.phoneModel.getBytes("utf-8")));
		} catch (Exception e) {
		}
		sb.append("&action=cpp");

		// url is reassigned to the finished string, which is both logged and loaded.
		Logger.d(url = sb.toString());

		wv.loadUrl(url);
	}

	/**
	 * 알림센터용 Webview를 로딩한다.<br>
	 *
	 * @param wv
	 * @param url
	 * 		알림센터 URL
	 */

	public void loadNoticeWebUrl(WebView wv, String url) {
		// Notice-center URLs use app_id and lang_cd rather than appid and lang, and carry no user
		// or device fields. Settings are read through the context given to the constructor, not
		// the WebView's. Any exception is printed, and the page is then not loaded.
		try {
			long nowLong = System.currentTimeMillis();

			AdOptions config = AppSettings.getInstance(context).getOptions();

			StringBuilder sb = new StringBuilder();
			sb.append(PrivacyConstants.decode(url));
			if (PrivacyConstants.decode(url).contains("?")) {
				sb.append("&app_id=").append(config.appId);
				sb.append("&pid=").append(config.appId);
			} else {
				sb.append("?app_id=").append(config.appId);
				sb.append("&pid=").append(config.appId);
			}
			// dt is the current time in milliseconds, so loads made at different moments produce
			// different URLs.
			sb.append("&dt=");
			sb.append(nowLong);
			sb.append("&lang_cd=" + config.language);
			url = sb.toString();

			wv.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUserId(Context context, String userId) {
		// Forwards the id to the shared RewardApi.
		service.setUserId(userId);
	}

	public ValueObject getSessionVO() {
		// Session parameters are built from the options cached at construction.
		return config.buildParams(context);
	}

	public Object invoke(String serviceId, String methodName, Object[] params, Map<String, Object> extras) {
		// Runs the call on the calling thread through the shared RewardApi and returns its result;
		// extras may be null, as the three-argument overload passes.
		return service.callService(serviceId, methodName, params, extras);
	}

	/**
	 * "::sessionInfo::" 자리표시 인수를 세션 정보로 바꾼 뒤 비동기로 호출한다.
	 */
	public void invoke(Context context, boolean showProgress, ServiceCallback callback, String serviceId, String methodName, Object[] params) {
		// Each element equal to the placeholder string is replaced in the caller's own array, so
		// that array holds the session ValueObject afterwards; any number of placeholders is
		// replaced, and a null params array throws here.
		for (int i = 0; i < params.length; i++) {
			if (params[i] instanceof String && ((String) params[i]).equals("::sessionInfo::")) {
				params[i] = config.buildParams(context);
			}
		}
		service.invokeService(context, showProgress, callback, serviceId, methodName, params);
	}

	public Object invoke(String serviceId, String methodName, Object[] params) {
		return invoke(serviceId, methodName, params, null);
	}

	public static class AsyncPacketService extends ProgressAsyncTask<Object, Void, Object> // 인수, 진행정도, 결과
	{
		/**
		 * May be null, in which case the outcome is dropped.
		 */
		private ServiceCallback callback = null;

		public AsyncPacketService(Context context, ServiceCallback callback) {
			super(context);
			this.callback = callback;
		}

		public AsyncPacketService(Context context, boolean showProgress, ServiceCallback callback) {
			super(context, showProgress);
			this.callback = callback;
		}

		public void invoke(String serviceId, String method, Object[] params) {
			// Packs service id, method and arguments into one three-element array, the layout
			// doWork unpacks by index.
			super.execute(new Object[] { serviceId, method, params });
		}

		@Override
		protected Object doWork(Object inputParameters[]) {
			Object object = null;

			try {
				Object[] params = null;
				// Anything that is not an Object[] is wrapped in a one-element array, so a null
				// params array reaches callService as a single null argument.
				if ((inputParameters[2] instanceof Object[])) {
					params = (Object[]) inputParameters[2];
				} else {
					params = new Object[1];
					params[0] = inputParameters[2];
				}
				// Re-initializes the shared static RewardApi with the task's context and its own
				// options before every call; this needs the static field set by an ApiServices
				// constructor.
				service.init(context, service.opts);
				object = service.callService(String.valueOf(inputParameters[0]), String.valueOf(inputParameters[1]), params);
			} catch (Throwable th) {
				// Any Throwable becomes the task result instead of escaping, so onPostExecute can
				// pass it on to onError.
				object = th;
			}
			return object;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			// isError decides the route; an error result is cast to Throwable for onError, and
			// neither callback method runs when callback is null.
			if (!isError(result)) {
				if (callback != null) {
					callback.onReturn(context, result);
				}
			} else {
				if (callback != null) {
					callback.onError(context, (Throwable) result);
				}
			}
		}
	}

	/** 로고 이미지를 가져온다. */
	public byte[] getLogoImage(long in_user_no) {
		// Fetches the RewardApi from AppSettings again instead of using the static field.
		byte[] arr = AppSettings.getInstance(context).getRewardApi().getImageBytes(in_user_no);
		return arr;
	}

	public boolean getAdWallReload() {
		return ClickRecordStore.getAdWallReload(context);

	}

	public void setAdWallReload() {
		ClickRecordStore.setAdWallReload(context);
	}

	/**
	 * 숨긴앱을 초기화한다.
	 */
	public void clearHiddenApp() {
		ClickRecordStore.clearHiddenApp(context);
	}

	public void loadEncryptURLEncryptMdId(WebView wv, String url) {
		// Same as the three-argument form with no extra parameters.
		loadEncryptURLEncryptMdId(wv, url, "");
	}

	/**
	 * 자세히보기 URL 을 WebView 에 로딩한다.
	 */
	public void loadEncryptURLEncryptMdId(WebView wv, String url, String param) {
		// Decodes the stored URL first, since loadEncryptMdId appends to the URL exactly as given.
		url = PrivacyConstants.decode(url);
		loadEncryptMdId(wv, url, param);
	}

	/**
	 * Appends the same parameters as openEncryptURL, plus user_id next to uid, and loads the
	 * result into the WebView. If reading settings or the first parameters fails, the error is
	 * printed and nothing is loaded. Later failures are printed too.
	 */
	public void loadEncryptMdId(WebView wv, String url, String param) {
		AdOptions config;
		StringBuilder sb;
		String userName;
		try {
			Context context = wv.getContext();
			config = AppSettings.getInstance(context).getOptions();

			sb = new StringBuilder();
			sb.append(url);

			if (url.contains("?")) {
				sb.append("&appid=").append(config.appId);
				sb.append("&pid=").append(config.appId);
			} else {
				sb.append("?appid=").append(config.appId);
				sb.append("&pid=").append(config.appId);
			}
			if (config.userId != null) {
				sb.append("&uid=").append(config.userId);
				sb.append("&user_id=").append(config.userId);
			}
			String adid = null;
			if (config.advertisingId != null) {
				adid = config.advertisingId;
			} else {
				adid = ClickRecordStore.getAdvertisingId(context);
			}
			if (adid != null) {
				sb.append("&adid=").append(adid);
			} else if (config.userId == null && config.userKey != null) {
				sb.append("&u=").append(config.userKey);
			}
			sb.append("&lang=").append(config.language);

			userName = ClickRecordStore.getMediaUserName(context);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (userName != null && userName.length() > 0) {
			try {
				sb.append("&md_user_nm=").append(Utils.toHexString(userName.getBytes("utf-8")));
			} catch (Exception e) {
			}
		}

		try {
			sb.append("&app_ver=").append(config.appVersion);
			sb.append("&sdk_ver=").append("7.30.4");
			sb.append("&ph_os=").append(config.phoneOs);
			try {
				sb.append("&ph_mdl=").append(Utils.toHexString(config.phoneModel.getBytes("utf-8")));
			} catch (Exception e) {
			}

			// param is appended verbatim, so it must start with its own ampersand.
			if (!TextUtils.isEmpty(param)) {
				sb.append(param);
			}
			url = sb.toString();
			wv.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
