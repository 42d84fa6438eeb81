package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tnkfactory.ad.reward.RewardApi2;

public class TnkSession {
	public static final int STATE_NO = 0; 
	public static final int STATE_YES = 1;
	public static final int STATE_TEST = 2; 
	public static final int STATE_CHECK = 3; 
	public static final int STATE_PASSED = 4; 
	public static final int STATE_STOP = 8;
	public static final int STATE_ERROR = 9;
	public static final int STATE_UNKNOWN = 99;
	
	public static final String PPI = "__tnk_ppi__";
	public static final String CPC = "__tnk_cpc__"; 

	public static final String PPI_ACTION_COMPLETED = "com.tnkfactory.ad.PPI_ACTION_COMPLETED";

	/**
	 * 로그 메시지 활성화
	 */
	public static final void enableLogging(boolean value) {
		Logger.enableLogging(value);
	}
	
	/**
	 * API 중복 호출 금지
	 * 
	 * @param serviceName 서비스 이름
	 * @param apiName API 이름
	 */
	public static final void prohibitConcurrentInvoke(Context context, String serviceName, String apiName) {
		TnkCore tnk = TnkCore.getInstance(context);
		ConcurrentInvokeControl invokeControl = tnk.getConcurrentInvokeControl();
		invokeControl.prohibitConcurrentInvoke(serviceName, apiName);
	}
	
	/**
	 * 초기화
	 * 
	 * @param context
	 * @param applicationId 애플리케이션 ID
	 */
	public static final void initInstance(Context context, String applicationId) {
		Settings.setApplicationId(context, applicationId);
		
		TnkCore.removeInstance();
		TnkCore.getInstance(context);
	}

	/**
	 * 세션 시작알림
	 * @param context
	 * @param extraInfo
	 */
	@Deprecated
	public static final void sessionStarted(Context context, String extraInfo) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.beginSession(context, extraInfo);
	}

	/**
	 * 미디어 결과를 다시 로드 합니다. 
	 * 
	 */
	public static final void setAdWallReload(Context context){
		Settings.setAdWallReload(context);
	}
	
	/**
	 * 인수로 지정된 사용자 이름을 설정한다.
	 * 
	 * @param userName 사용자 이름
	 */
	public static final void setUserName(Context context, String userName) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.setUserName(userName);

		Settings.setMediaUserName(context, userName);
		// One user name: the reward API's (002, read by 001's links) is the same.
		RewardApi2.setUserName(context, userName);
	}
	
	/**
	 * 사용자나이 설정한다.
	 * 
	 * @param userAge 사용자나이
	 */
	public static final void setUserAge(Context context, int userAge) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.setUserAge(userAge);

		Settings.setUserAge(context, userAge);
	}
	
	/**
	 * 사용자 성별을 설정한다.
	 * 
	 * @param userGender 사용자 성별
	 */
	public static final void setUserGender(Context context, TnkCode userGender) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.setUserGender( userGender.getCode() );

		Settings.setUserSex(context, userGender.getCode() );
	}

	/**
	 * 매체형광고를 디폴트 타이틀로 보여준다.
	 * @param context
	 */
	public static final void showAdList(Context context) {
		Intent intent = new Intent(context, AdWallActivity.class);
		intent.putExtra("extra_adwall_title", Resources.getResources().default_title);
		context.startActivity(intent);
	}


	/**
	 * 매체형광고를 보여준다.
	 * 
	 * @param title 타이틀 텍스트
	 */
	public static final void showAdList(Context context, String title) {
		Intent intent = new Intent(context, AdWallActivity.class);
		intent.putExtra("extra_adwall_title", title);
		context.startActivity(intent);
	}

	/** The offerwall as a popup over the activity (002's list dialog); the listener hears show and close. */
	public static void popupAdList(Activity activity) {
		popupAdList(activity, null, null);
	}

	public static void popupAdList(Activity activity, String title) {
		popupAdList(activity, title, null);
	}

	public static void popupAdList(Activity activity, String title, TnkAdListener listener) {
		RewardApi2.showAdListDialog(activity, title, AdListType.ALL, listener, null);
	}
	/**
	 * 앱 시작시 동작한다.
	 * @param context
	 */
	public static final void applicationStarted(Context context) {
		Settings.addRunCount(context);

		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.payForStartOnThread(context, null);		
	}

	/**
	 * 기본 적립을 요청합니다.
	 * 
	 * @param context 
	 * @param actionName 액션 ID
	 */
	public static final void actionCompleted(Context context, String actionName) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.payForActionOnThread(context, actionName, null);
	}
	
	/**
	 * 기본 적립의 기본 액션을 요청합니다.
	 * 
	 * @param context
	 */
	public static final void actionCompleted(Context context) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.payForActionOnThread(context, null, null);
	}

	/**
	 * 구매를 완료했을 때 호출한다.
	 * 
	 * @param itemName 구매 아이템 이름
	 */
	public static final void buyCompleted(Context context, String itemName) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.addTraceForBuyOnThread(context, itemName);
	}
	

	/**
	 * 광고주 수를 확인한다.(비동기호출)
	 */
	public static final void queryAdvertiseCount(Context context, boolean showDialog, ServiceCallback callback) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.getAdvertiserCount(context, callback, showDialog);
	}

	/**
	 * 매체 상태를 확인한다.(비동기호출)
	 * 
	 * @param context
	 * @param showDialog
	 * @param callback
	 */
	public static final void queryPublishState(Context context, boolean showDialog, ServiceCallback callback) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.queryPublishState(context, callback, showDialog);
	}
	
	/**
	 * 광고 상태를 확인한다.(비동기호출)
	 * @param context
	 * @param showDialog - show progress-dialog
	 * @param callback
	 */
	public static final void queryAdvertiseState(Context context, boolean showDialog, ServiceCallback callback) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.queryAdvertiseState(context, callback, showDialog);
	}

	/**
	 * 현재 포인트를 확인한다.(동기호출)
	 * 
	 * @return 현재 포인트
	 */
	public static final int queryPoint(Context context) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		return serviceTask.queryPoint(context);
	}
	
	/**
	 * 현재 포인트를 확인한다.(비동기호출)
	 * 
	 * 
	 * @param callback
	 */
	public static final void queryPoint(Context context, boolean showDialog, ServiceCallback callback) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.queryPoint(context, callback, showDialog);
	}
	
	/**
	 * 지급할 포인트를 지급한다.(비동기호출)
	 */
	public static final void requestPayForInstalls(Context context, boolean showDialog, ServiceCallback callback) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.payForAllInstalls(context, callback, showDialog);
	}
	
	/**
	 * 지급할 포인트를 지급한다.(동기호출)
	 */
	public static final int[] requestPayForInstalls(Context context) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		return serviceTask.payForAllInstalls(context);
	}

	/**
	 * 구매요청을 서버로 전송한다.(동기호출)
	 * 
	 * @param pointCost
	 * @param itemId
	 */
	public static final long[] purchaseItem(Context context, int pointCost, String itemId) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		return serviceTask.purchaseItem(context, pointCost, itemId);
	}
	
	public static final void purchaseItem(Context context, int pointCost, String itemId, boolean showDialog, ServiceCallback callback) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.purchaseItem(context, pointCost, itemId, callback, showDialog);
	}

	public static final void purchaseItem(Context context, int pointCost, String itemId, String userName, boolean showDialog, ServiceCallback callback) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.purchaseItem(context, pointCost, itemId, userName, callback, showDialog);
	}
	
	/**
	 * 유효한 포인트를 회수한다.(동기호출)
	 * 
	 * @param description
	 *            : 요청메모
	 * @return 회수 포인트
	 */
	public static final int withdrawPoints(Context context, String description) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		return serviceTask.withdrawPoints(context, description);
	}
	
	/**
	 * 유효한 포인트를 회수한다.(비동기호출)
	 * 
	 * @param description
	 *            : 요청메모
	 */
	public static final void withdrawPoints(Context context, String description, boolean showDialog, ServiceCallback callback) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.withdrawPoints(context, description, callback, showDialog);
	}
	
	/**
	 * 인수로 지정된 사용자 이름으로 유효한 포인트를 회수한다.(비동기호출)
	 * 
	 * @param description
	 * 			: 요청메모
	 * @param userName
	 * 			: 사용자 이름
	 */
	public static final void withdrawPoints(Context context, String description, String userName, boolean showDialog, ServiceCallback callback) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.withdrawPoints(context, description, userName, callback, showDialog);
	}
	
	
	/**
	 * 등록된 테스트 결과를 초기화한다.
	 * 
	 */
	public static final void deleteTestLog(Context context) {
		TnkCore tnk = TnkCore.getInstance(context);
		ServiceTask serviceTask = tnk.serviceTask();
		serviceTask.deleteTestLog(context);
	}
	
	/**
	 * 기기고유값
	 */
	public static final String getUid(Context context) {
		TnkCore tnk = TnkCore.getInstance(context);
		SessionInfo session = tnk.getSessionInfo();
		return session.deviceId;		
	}
	
	
	/**
	 * 사용되지 않습니다. prepareInterstitialAd()를 사용하라는 알림을 표시합니다.
	 * 
	 * @param activity 앱의 참조 activity
	 * @param title 타이틀
	 */
	@Deprecated
	public static void prepareFeaturedAd(Activity activity, String title) {
		Utils.showAlert(activity, "prepareFeaturedAd() is deprecated. Use prepareInterstitialAd() instead.");
	}

	@Deprecated
	public static void showFeaturedAd(Activity activity) {
		Utils.showAlert(activity, "showFeaturedAd() is deprecated. Use showInterstitialAd() instead.");
	}
	
	/**
	 * 사용되지 않습니다. showInterstitialAd()를 사용하라는 알림을 표시합니다.
	 * 
	 * @param activity 앱의 참조 activity
	 * @param listener 광고 동작 감지를 위한 리스너
	 * 
	 */
	@Deprecated
	public static void showFeaturedAd(Activity activity, TnkAdListener listener) {
		Utils.showAlert(activity, "showFeaturedAd() is deprecated. Use showInterstitialAd() instead.");
	}
	
	/**
	 * 전면형 광고를 출력하기 위한 준비를 합니다.<br>
	 * prepareInterstitialAd()와 ShowInterstitialAd()를 함께 호출해야 전면형 광고가 화면에 출력됩니다.<br>
	 * <br>
	 * 
	 * @param activity 앱의 참조 activity
	 * @param event 이벤트 이름
	 * @param listener 광고 동작 감지를 위한 리스너
	 * 
	 */
	public static void prepareInterstitialAd(Activity activity, String event, TnkAdListener listener) {
		TnkCore tnk = TnkCore.getInstance(activity);
		InterstitialAdService interstitialAdService = tnk.interstitialAdService();
		interstitialAdService.prepareInterstitialAd(activity, event, listener);
	}

	/**
	 * 전면형 광고를 출력하기 위한 준비를 합니다.<br>
	 * prepareInterstitialAd(Activity, String, TnkAdListener) 에 리스너 인자를 null로 넘기는 것과 같습니다.<br>
	 * <br>
	 * 
	 * @param activity 앱의 참조 activity
	 * @param event 이벤트 이름
	 * 
	 */
	public static void prepareInterstitialAd(Activity activity, String event) {
		TnkCore tnk = TnkCore.getInstance(activity);
		InterstitialAdService interstitialAdService = tnk.interstitialAdService();
		interstitialAdService.prepareInterstitialAd(activity, event, null);
	}
	
	/**
	 * 전면 광고를 출력합니다.<br>
	 * <br>
	 * 
	 * @param activity 앱의 참조 activity
	 * 
	 */
	public static void showInterstitialAd(Activity activity) {
		TnkCore tnk = TnkCore.getInstance(activity);
		InterstitialAdService interstitialAdService = tnk.interstitialAdService();
		interstitialAdService.showInterstitialAd(activity, null);
	}
	
	/**
	 * 전면 광고를 출력합니다.<br>
	 * <br>
	 * 
	 * @param activity 앱의 참조 activity
	 * @param listener 광고 클릭 감지를 위한 리스너
	 * 
	 */
	public static void showInterstitialAd(Activity activity, TnkAdListener listener) {
		TnkCore tnk = TnkCore.getInstance(activity);
		InterstitialAdService interstitialAdService = tnk.interstitialAdService();
		interstitialAdService.showInterstitialAd(activity, listener);
	}
	
	/**
	 * 전면 형 광고가 노출중인지 확인한다.
	 * 
	 */
	public static boolean isInterstitalAdVisible(Activity activity) {
		AbstractAdView view = AbstractAdView.getCurrentAdView(activity);
		if (view != null) {
			return true;
		}
		
		return false;
	}

	/**
	 * 전면 광고를 제거 합니다. 
	 * 
	 * @param activity 앱의 참조 activity
	 * 
	 */
	public static void removeCurrentInterstitialAd(Activity activity) {
		AbstractAdView.removeCurrentAdView(activity, true);
	}

	/**
	 * 더보기 광고(MoreApps) 형태의 광고를 출력합니다.<br>
	 * 
	 * @param activity 앱의 참조 activity
	 * 
	 */
	public static void showMoreApps(Activity activity) {
		TnkSession.showMoreApps(activity, Resources.getResources().cpc_default_title);
	}
	
	/**
	 * 더보기 광고(MoreApps) 형태의 광고를 출력합니다.<br>
	 * 
	 * @param activity 앱의 참조 activity
	 * 
	 */
	public static void showMoreApps(Activity activity, String title) {
		TnkCore tnk = TnkCore.getInstance(activity);
		MoreAppsService cpcAdList = tnk.cpcAdListService();
		cpcAdList.showAdList(activity, title, null, false, null, null);
	}

	/**
	 * 더보기 광고(MoreApps) 형태의 광고를 출력합니다.<br>
	 * 
	 * @param activity 앱의 참조 activity
	 * @param listener 광고 클릭 감지를 위한 리스너
	 * 
	 */
	public static void showMoreApps(Activity activity, String title, TnkAdListener listener) {
		TnkCore tnk = TnkCore.getInstance(activity);
		MoreAppsService cpcAdList = tnk.cpcAdListService();
		cpcAdList.showAdList(activity, title, listener, false, null, null);
	}

	/**
	 * 더보기 광고(MoreApps) 형태의 광고를 출력합니다.<br>
	 * 
	 * @param activity 앱의 참조 activity
	 * 
	 */
	public static void showMoreAppsWithButtons(Activity activity, String title, String btnClose, String btnExit, TnkAdListener listener) {
		TnkCore tnk = TnkCore.getInstance(activity);
		MoreAppsService cpcAdList = tnk.cpcAdListService();
		cpcAdList.showAdList(activity, title, listener, true, btnClose, btnExit);
	}

	/**
	 * 사용되지 않습니다. showMoreApps()를 사용하라는 알림을 표시합니다.<br>
	 * 
	 * @param activity 앱의 참조 activity
	 * 
	 */
	@Deprecated	
	public static void showCpcAdList(Activity activity) {
		Utils.showAlert(activity, "showCpcAdList() is deprecated. Use showMoreApps() instead.");
	}
	
	/**
	 * 사용되지 않습니다. showMoreApps()를 사용하라는 알림을 표시합니다.<br>
	 * 
	 * @param activity 앱의 참조 activity
	 * 
	 */
	@Deprecated
	public static void showCpcAdList(Activity activity, String title) {
		Utils.showAlert(activity, "showCpcAdList() is deprecated. Use showMoreApps() instead.");
	}

	/**
	 * 사용되지 않습니다. showMoreApps()를 사용하라는 알림을 표시합니다.<br>
	 * 
	 * @param activity 앱의 참조 activity
	 * @param listener 광고 클릭 감지를 위한 리스너
	 * 
	 */
	@Deprecated
	public static void showCpcAdList(Activity activity, String title, TnkAdListener listener) {
		Utils.showAlert(activity, "showCpcAdList() is deprecated. Use showMoreApps() instead.");
	}

	/**
	 * 사용되지 않습니다. showMoreAppsWithButtons()를 사용하라는 알림을 표시합니다.<br>
	 * 
	 * @param activity 앱의 참조 activity
	 * 
	 */
	@Deprecated	
	public static void showCpcAdListWithButtons(Activity activity, String title, String btnClose, String btnExit, TnkAdListener listener) {
		Utils.showAlert(activity, "showCpcAdListWithButtons() is deprecated. Use showMoreAppsWithButtons() instead.");
	}

	/**
	 * 사용되지 않습니다. prepareInterstitialAd()를 사용하라는 알림을 표시합니다.<br>
	 * <br>
	 * 
	 * @param activity 앱의 참조 activity
	 * @param title 타이틀
	 */
	@Deprecated
	public static void prepareCpcFeaturedAd(Activity activity, String title) {
		Utils.showAlert(activity, "prepareCpcFeaturedAd() is deprecated. Use prepareInterstitialAd() instead.");
	}

	@Deprecated
	public static void showCpcFeaturedAd(Activity activity) {
		Utils.showAlert(activity, "showCpcFeaturedAd() is deprecated. Use showInterstitialAd() instead.");
	}

	/**
	 * 사용되지 않습니다. showInterstitialAd()를 사용하라는 알림을 표시합니다.<br>
	 * <br>
	 * 
	 * @param activity 앱의 참조 activity
	 * @param listener 광고 동작 감지를 위한 리스너
	 * 
	 */
	@Deprecated
	public static void showCpcFeaturedAd(Activity activity, TnkAdListener listener) {
		Utils.showAlert(activity, "showCpcFeaturedAd() is deprecated. Use showInterstitialAd() instead.");
	}
	
	/**
	 * 팝업 애니메이션의 리소스를 설정 합니다. 
	 * 
	 * @param resourceId - 애니메이션 리소스
	 */
	public static final void setPopupAnimationResourceId(Context context, int resourceId) {
		Settings.setPopupAnimationResId(context, resourceId);
	}
	
	@Deprecated
	public static void startPush(Context context, int ignoredNotificationIconDrawableId) {
		Settings.setLastTimeAppExecuted(context);
	}

	/** The member id of the add-on (001) for the reward offerwall; the device id is not used. */
	public static final void setDeviceIds(Context context, String userId, String udid) {
		RewardApi2.setUserId(context, userId);
	}

	/** The reward offerwall with the given ad types (001's hub). */
	public static final void showAdListByType(Activity activity, TnkLayout layout, AdListType[] types) {
		RewardApi2.openAdWallWithTypes(activity, null, layout, 0L, types);
	}
}
