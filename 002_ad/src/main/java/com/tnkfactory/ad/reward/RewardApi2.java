package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tnkfactory.ad.AdListTabView;
import com.tnkfactory.ad.AdListType;
import com.tnkfactory.ad.AdListView;
import com.tnkfactory.ad.RwdAdWallActivity;
import com.tnkfactory.ad.AgreePrivacyPopupListener;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TemplateLayoutUtils;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkCode;
import com.tnkfactory.ad.TnkLayout;

/**
 * 리워드 SDK 연동 API 클래스.
 */
public class RewardApi2 {
	/** 사용자 정의 매개변수를 등록한다. */
	public static final void setCustomParam(Context ctx, String keyField, String value){
		AppSettings settings2 = AppSettings.getInstance(ctx);
		settings2.getOptions().putCustomParam(keyField, value);
		ClickRecordStore.putCustomParam(ctx, keyField, value);
	}
	//----------	
	// 사용자별 설정값에 대해서 처리한다.
	//----------	
	public static final void reinitialize( Context ctx ) {
		// 초기화를 위해 AppSettings 를 파기한다. 
		AppSettings.destroyInstance();
		// 다시 초기화
		AppSettings.getInstance(ctx);
	}
	
	/** 리워드 SDK 와 연동한 각 매체는 id 를 설정해야 한다. */
	public static final void setUserId( Context ctx, String userId ){
		ClickRecordStore.setUserId(ctx, userId);
		// The id is saved before AppSettings is destroyed and rebuilt, the same sequence
		// reinitialize uses, so the new instance is created after the id is already stored.
		AppSettings.destroyInstance();
		AppSettings.getInstance(ctx);
	}
	/** 저장된 데이터를 초기화한다. */
	public static final void clearData(Context ctx) {
		ClickRecordStore.clearData(ctx);
	}
	/** 사용자 이름 세팅 */
	public static final void setUserName( Context ctx, String userName ){
		// Only values that Utils.isNull does not flag are length-checked; flagged values go on to
		// be stored as given.
		if ( Utils.isNull(userName) == false )
		{
			// The limit counts bytes in the platform default charset, not characters; in UTF-8,
			// 100 Hangul syllables are 300 bytes and are rejected.
			int nameLen = userName.getBytes().length;
			if ( nameLen > 256 )
			{
				// userName 이 너무 길다.
				Logger.e("setUserName : " + Resources.getResources().error_user_name_exceeded_256_bytes);
				// An overlong name is dropped entirely: neither the audience store nor
				// ClickRecordStore is updated, and the earlier name stays.
				return;				
			}
		}
		// 오디언스 스토어에 세팅한다.
		if ( AppSettings.isInitialized() )
			AppSettings.getInstance(ctx).getOptions().setUserName(userName);
		// ClickRecordStore is written whether or not AppSettings exists; the audience store is
		// updated only when already initialized, so this setter never creates AppSettings.
		ClickRecordStore.setUserName(ctx, userName); // 유저명
	}
	/** 설정한 사용자명 가져오기 */
	public static final String getUserName( Context ctx ){
		String ret;
		ret = ClickRecordStore.getUserName(ctx);
		return ret;
	}
	/** 사용자 연령 세팅 */
	public static final void setAgeGroup( Context ctx, int age ){
		// Same rule as setUserName: the audience store is updated only if AppSettings is
		// initialized, and ClickRecordStore is always updated.
		if ( AppSettings.isInitialized() )
			AppSettings.getInstance(ctx).getOptions().setTargetCode(age);
		ClickRecordStore.setAgeGroup(ctx, age);
	}	
	/** 코드를 세팅 
	 * <p>여기서 처리하는 작업도 AppSettings 와 ClickRecordStore 모두에 넣어준다.  
	 * @param ctx        (Context)
	 * @param tnkCode (TnkCode) */
	public static final void setTnkCode( Context ctx, TnkCode tnkCode ){
		// tnkCode must not be null; getCode() is called unconditionally for ClickRecordStore
		// below.
		if ( AppSettings.isInitialized() )
			AppSettings.getInstance(ctx).getOptions().setTargetCode(tnkCode.getCode());
		ClickRecordStore.setTnkCode(ctx, tnkCode.getCode());
	}
	/** 사용자 이메일 설정 */
	public static final void setUserEmail( Context ctx, String email ){
		if ( AppSettings.isInitialized() )
			AppSettings.getInstance(ctx).getOptions().setUserEmail(email);
		ClickRecordStore.setUserEmail(ctx, email);
	}
	/** 사용자 그룹 설정 */
	public static final void setUserGroup( Context ctx, String group ){
		if ( AppSettings.isInitialized() )
			AppSettings.getInstance(ctx).getOptions().setUserGroup(group);
		ClickRecordStore.setUserGroup(ctx, group);
	}
	/** 마케팅 수신 동의 여부 */
	public static final void setMarketingConsent(Context ctx, boolean marketingConsent) {
		// Both stores take an int flag, 1 for consent and 0 for none, not a boolean.
		int marketing = marketingConsent ? 1 : 0;
		if ( AppSettings.isInitialized() )
			AppSettings.getInstance(ctx).getOptions().setMarketingConsent(marketing); // 1:동의 0:미동의
		ClickRecordStore.setMarketingConsent(ctx, marketing);		
	}
	/**
	 * 푸시 수신 여부 설정
	 * @param ctx        (Context)
	 * @param pushEnabled (boolean)
	 */
	public static final void setPushEnabled(Context ctx, boolean pushEnabled) {
		// Both stores receive NetworkConfig's push constants rather than the boolean.
		int push = pushEnabled ? NetworkConfig.PUSH_ENABLED : NetworkConfig.PUSH_DISABLED;
		if ( AppSettings.isInitialized() )
			AppSettings.getInstance(ctx).getOptions().setPushEnabled(push); 
		ClickRecordStore.setPushEnabled(ctx, push);		
	}
	
	/** AdWall 을 오픈한다.
	 * @param act 현재 화면 activity
	 * @param title 타이틀 문자열
	 */
	public static final void openAdWall( Activity act, String title, AdListType type, TnkLayout tnkLayout, long appId ){
		Intent intent = new Intent(act, RwdAdWallActivity.class);
		if ( Utils.isNull(title ) ){
			title = Resources.getResources().default_title;
		}
		intent.putExtra("extra_adwall_title", title);
		// 어떤 리스트를 보여줄 것인지 파라미터 전달해야 한다.
		int[] adListTypes = new int[1];
		// RwdAdWallActivity reads the list types as an int array under the key openAdWallWithTypes
		// also uses, so a single type is wrapped in a one-element array.
		adListTypes[0] = type.getValue();
		intent.putExtra("extra_adlist_type", adListTypes);
		// With no layout, the extra is left out, whereas openAdWallWithTypes falls back to a
		// default tab style.
		if ( tnkLayout != null ){
			intent.putExtra("extra_adlist_layout", tnkLayout);
		}
		// An appId of 0 or below means none; the extra is then absent rather than set to 0.
		if ( appId > 0L ){
			intent.putExtra("app_id", appId);
		}
		act.startActivity(intent);		
	}
	public static final void openAdWallWithTypes( Activity act, String title, TnkLayout tnkLayout, long appId, AdListType... types ){
		Intent intent = new Intent(act, RwdAdWallActivity.class);
		if ( Utils.isNull(title) ){
			title = Resources.getResources().default_title;
		}
		// Type ids keep argument order; an empty types list gives an empty array.
		int[] adListTypes = new int[types.length];
		for( int i=0; i < types.length; i++ ){
			adListTypes[i] = types[i].getValue();
		}
		intent.putExtra("extra_adwall_title", title);
		intent.putExtra("extra_adlist_type", adListTypes);
		if ( tnkLayout != null ){
			intent.putExtra("extra_adlist_layout", tnkLayout);
		}else{
			TnkLayout defaultLayout = TemplateLayoutUtils.getBlueTabStyle_01();
			intent.putExtra("extra_adlist_layout", defaultLayout);
		}
		if ( appId > 0L ){
			intent.putExtra("app_id", appId);
		}
		act.startActivity(intent);		
	}
	/** 팝업형 리스트를 다이얼로그 형태로 보여준다. */
	public static void showAdListDialog( final Activity activity, final String title, 
			final AdListType type, final TnkAdListener listener, final TnkLayout layout ) {
		// The view is built and shown inside the runnable on the UI thread, which runs it at once
		// if already there, so callers may use any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 필요할 때마다 인플레이트한다.
				AdListView adListView = AdListView.inflate(activity, layout, true, type, 0);
				if ( Utils.isNull(title) ){
					adListView.setTitle(Resources.getResources().default_title);
				}else{
					adListView.setTitle(title);
				}
				adListView.setListener(listener);
				adListView.show(activity);
			}
		});
	}	

	public static AdListView createAdListView( Activity activity, TnkLayout layout, 
			boolean isPopup, TnkAdListener listener, AdListType type, int id ){
		AdListView adListView = AdListView.inflate(activity, layout, isPopup, type, id);
		adListView.setListener(listener);
		return adListView;
	}
	/** 여러개의 AdList 를 탭으로 보여주는 AdList 탭 화면을 생성한다. */
	public static AdListTabView createAdListTabView( Activity activity, String title, TnkLayout layout, AdListType... types ){
		if ( Utils.isNull(title) ){
			title = Resources.getResources().default_title;
		}
		return AdListTabView.inflate(activity, title, layout, types);
	}
	public static boolean hasDetailView( Activity activity ){
		return ( AdWallListLayout.getCurrentDetailView(activity) != null );
	}
	public static void closeDetailView( Activity activity ){
		AdWallListLayout.removeCurrentDetailView(activity);
	}
	//-------------------------------------------
	// 네이티브 광고
	//-------------------------------------------
	/**
	 * 네이티브 광고를 UI 쓰레드에서 보여준다.
	 * @param activity 현재 화면
	 * @param placementName 배치명
	 * @param primaryView 광고 항목을 채워넣을 View
	 * @param secondaryView 예비용 View
	 * @param listener 네이티브 광고 성공 여부를 통지받을 listener
	 */
	public static void showNativeAd(final Activity activity, final String placementName, 
			final View primaryView, final View secondaryView, final TnkAdListener listener) {
		// The runnable copies its arguments into fields through bind(), which returns the same
		// runnable so creation and binding fit in one expression.
		Runnable tempRunnable = new Runnable() {
			// 매개변수를 필드로 보관한다.
			private Activity activityRef = null;
			private String placementRef = null;
			private View primary = null;
			private View secondary = null;
			private TnkAdListener listenerRef = null;
			public Runnable bind( final Activity activity, final String placementName, 
					final View primaryView, final View secondaryView, final TnkAdListener listener ) {
				this.activityRef = activity;
				this.placementRef = placementName;
				this.primary = primaryView;
				this.secondary = secondaryView;
				this.listenerRef = listener;
				return this;
			}
			@Override
			public void run() {
				AppSettings settings =  AppSettings.getInstance(activityRef);
				InterstitialAdController mgr = settings.getNativeAdManager(activityRef);
				mgr.prepareAd(activityRef, placementRef, primary, secondary, listenerRef);
			}
		}.bind(activity, placementName, primaryView, secondaryView, listener);
		// AppSettings lookup and the native ad call both run on the UI thread, not on the caller's
		// thread.
		activity.runOnUiThread(tempRunnable);
	}

	/**
	 * 광고 아이디로 광고를 UI 쓰레드에서 보여준다.
	 * @param activity 현재 화면
	 * @param placementName 배치명
	 * @param adId 대상 광고 아이디
	 * @param listener 결과 통지를 받을 리스너
	 */
	public static void showAdById(final Activity activity, final String placementName, final long adId, final TnkAdListener listener) {
		Runnable tempRunnable = new Runnable() {
			@Override
			public void run() {
				AppSettings settings =  AppSettings.getInstance(activity);
				InterstitialAdController mgr = settings.getNativeAdManager(activity);
				mgr.showAdById(activity, placementName, listener, adId);
			}
		};
		activity.runOnUiThread(tempRunnable);
	}
	
	/** Native Ad 가 준비되었는지 확인. */
	public static boolean isReady( Context context ){
		// Unlike the setters above, this and the later query methods call getInstance
		// unconditionally, so they create AppSettings if it does not exist yet.
		InterstitialAdController mgr = AppSettings.getInstance(context).getNativeAdManager(context);
		return mgr.isAdAvailable();
	}
	/** 배치에 광고가 있는지 확인 */
	public static boolean isAdAvailable( Context context, String placement )	{
		InterstitialAdController mgr = AppSettings.getInstance(context).getNativeAdManager(context);
		return mgr.isAdLoaded(placement);
	}
	/** 디스플레이 크기를 설정한다. 저장소에는 hSize, vSize 순으로 넘긴다. */
	public static final void setDisplaySize( Context ctx, int vSize, int hSize ) {
		// Parameters arrive vertical first, but the store takes horizontal first, so the swap is
		// deliberate: setDisplaySize(ctx, 1920, 1080) stores hSize 1080 and vSize 1920.
		ClickRecordStore.setDisplaySize(ctx, hSize, vSize);
	}
	/** 디스플레이모드를 설정한다. */
	public static final void setDisplayMode( Context ctx, int displayMode ) {
		ClickRecordStore.setDisplayMode(ctx, displayMode);
	}
	/** 개인정보정책 수집 동의 alert 를 띄운다. */
	public static final void showPrivacyPopup( Activity activity, AgreePrivacyPopupListener listener ) {
		// 동의 처리 이력 초기화. 새로 동의 물어보기 위함
		ClickRecordStore.setPrivacyAgreed(activity, false);
		// The agreed flag was reset to false just before, so the popup asks again even when
		// consent was already recorded.
		com.tnkfactory.ad.filter.PrivacyPopup agreePopup = new com.tnkfactory.ad.filter.PrivacyPopup(activity);
		agreePopup.setAgreePrivacyPopupListener(listener);
		agreePopup.show(activity);		
	}
	/** notice popup dialog 를 띄운다. */
	public static final void showNotice( Activity activity ) {
		// 공지사항 확인 처리 이력을 초기화. 다시 띄우기 위함.
		ClickRecordStore.setNoticeChecked(activity, false);
		// The checked flag was cleared just before, so the notice is shown again even if it was
		// already seen.
		com.tnkfactory.ad.filter.TutorialDialog noticeDialog = new com.tnkfactory.ad.filter.TutorialDialog(activity);
		noticeDialog.show(activity);
	}
	/** 전면광고 alert. */
	public static final void showInterstitial( Context ctx ) {
		// No listener is passed; null is given in its place.
		AppSettings.getInstance(ctx).getNativeAdManager(ctx).showInterstitial(ctx, null);
	}
	/** 설정값을 등록한다. */
	public static final void setSettingValue( Context ctx, String key, String value ) {
		AppSettings.getInstance(ctx).setValue(key, value);
		ClickRecordStore.putCustomParam(ctx, key, value);
	}
	/** 광고 배너를 불러온다.
	 * @param ctx
	 * @param key
	 */
	public static final void loadBanner( Context ctx, String key ) {
		AppSettings.getInstance(ctx).getRewardApi().startPayForAction(ctx, key, null);
	}	
	/**
	 * Writes only ClickRecordStore; showPrivacyPopup resets this same flag to false before
	 * showing.
	 */
	public static final void setPrivacyAgreed( Activity activity, boolean agreed ) {
		ClickRecordStore.setPrivacyAgreed(activity, agreed);
	}
	public static final boolean isPrivacyAgreed( Activity activity ) {
		return ClickRecordStore.isPrivacyAgreed(activity);
	}
	/**
	 * 이벤트를 로그로 남긴다.
	 */
	public static final void logEvent(Context ctx, String eventId ) {
		AppSettings.getInstance(ctx).getRewardApi().startTrackReferer(ctx, eventId);
	}
	
	/** 광고 리스트를 가져온다. */
	public static final void fetchOffers( Context ctx, boolean useCache, ServiceCallback callback ) {
		AppSettings.getInstance(ctx).getRewardApi().getPointListAsync(ctx, callback, useCache);
	}
	/** 적립된/적립될 광고 이력을 가져온다. */
	public static final void fetchHistory( Context ctx, boolean useCache, ServiceCallback callback ) {
		AppSettings.getInstance(ctx).getRewardApi().getAdCountAsync(ctx, callback, useCache);
	}
	/** 적립된 광고 리스트를 가져온다. */
	public static final void fetchCompletedOffers( Context ctx, boolean useCache, ServiceCallback callback ) {
		AppSettings.getInstance(ctx).getRewardApi().getInstalledAppPointsAsync(ctx, callback, useCache);
	}
	/** 지급 대기 광고 리스트를 가져온다. */
	public static final void fetchPendingOffers( Context ctx, boolean useCache, ServiceCallback callback ) {
		AppSettings.getInstance(ctx).getRewardApi().getAdInfoAsync(ctx, callback, useCache);
	}
	/** 쌓인 적립액을 조회한다. */
	public static final int getRewardBalance( Context ctx ) {
		return AppSettings.getInstance(ctx).getRewardApi().getAdCount(ctx);
	}
	/** 지급 받은 포인트 조회. */
	public static final void requestPoints(Context ctx, boolean useCache, ServiceCallback callback) {
		AppSettings.getInstance(ctx).getRewardApi().getAdListAsync(ctx, callback, useCache);
	}
	/** 광고 매체 정보를 리턴한다. */
	public static final int[] getAdTypeIds( Context ctx ) {
		return AppSettings.getInstance(ctx).getRewardApi().getInstalledAppPoints(ctx);
	}
	/** 해당 광고에 대한 클릭/참여 이력을 가져온다.
	 * @param ctx 
	 * @param adType 광고 타입
	 * @param key 기본 항목은 proid/proname
	 * @return 해당 광고에 대한 클릭/참여 이력
	 */
	public static final long[] getRewardHistory( Context ctx, int adType, String key ) {
		return AppSettings.getInstance(ctx).getRewardApi().getPpiRewards(ctx, adType, key);
	}
	/** 적립금 받기 */
	public static final void requestReward( Context ctx, int adType, String appId, boolean useCache, ServiceCallback callback ) {
		AppSettings.getInstance(ctx).getRewardApi().getPpiRewardsAsync(ctx, adType, appId, callback, useCache);
	}
	/** 아이템 개수를 조회한다. */
	public static final int getItemCount( Context ctx, String appId ) {
		return AppSettings.getInstance(ctx).getRewardApi().getPaymentPoint(ctx, appId);
	}
	/** 적립포인트를 교환하기 (교환 요청)*/
	public static final void requestCoupon( Context ctx, String tableName, boolean useCache, ServiceCallback callback ){
		AppSettings.getInstance(ctx).getRewardApi().getPaymentPointAsync(ctx, tableName, callback, useCache);
	}	
	/** 불러온 광고 리스트를 업데이트 한다. */
	public static final void syncRewards( Context ctx ){
		AppSettings.getInstance(ctx).getRewardApi().requestPayment(ctx);
	}

	/** 저장된 포인트를 조회한다. */
	public static final int getUserPoints( Context ctx ){
		return ClickRecordStore.getUserPoints(ctx);
	}
}
