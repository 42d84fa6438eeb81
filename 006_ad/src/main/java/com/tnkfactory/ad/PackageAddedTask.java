package com.tnkfactory.ad;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 패키지 설치를 확인한 뒤 결과를 서버에 전송하는 스레드.
 * 
 * <br/><br/>(본 API 는 Tnk Android SDK 내부에서만 사용하는 API 입니다)
 */
final class PackageAddedTask extends Thread {
	final TnkReceiver receiver;
	
	private Context context = null;
	private AdRequestClient adManager = null;
	private long adId = 0;
	private String packageName = null;
	
	/**
	 * PackageAddedTask 객체를 생성한다.
	 * 
	 * @param tnkReceiver {@link TnkReceiver} 객체
	 * @param context Context 객체
	 * @param packageName String 형 package name
	 * @param adId long 형의 광고 ID
	 */
	public PackageAddedTask(TnkReceiver tnkReceiver, Context context, String packageName, long adId) {
		receiver = tnkReceiver;
		this.context = context;
		adManager = AdManager.getInstance(context).getApi();
		this.adId = adId;
		this.packageName = packageName;
	}
	
	/**
	 * 
	 * @see java.lang.Thread#run()
	 */
	public final void run() {
		// Waits 10 seconds before checking. An interrupt only cuts the wait short.
		try { Thread.sleep(10000); } catch (InterruptedException e5) {}
		
		PackageManager pm = context.getPackageManager();
		
		boolean ex = false;
		try {
			// Throws NameNotFoundException when the package is absent, and then nothing is
			// reported.
			pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			ex = true;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(packageName+" APIS "+e.toString());
		}
		if (!ex) return;

		try {
			// Only ads that already have a stored entry are reported.
			if (AdPreferences.getJoinRecord(context, adId) == null) return;

			// Called before the identifier is built from appInfo.
			AdRequestClient.getAdvertisingId(context, adManager.request);

			final String service = UrlConfig.get(UrlConfig.INSTALL_SERVICE);
			final String method = UrlConfig.get(UrlConfig.INSTALL_METHOD);
			
			Object[] args = new Object[2];
			
			args[0] = adManager.request.buildFullRequest(context);
			args[1] = adId;
			
			ValueObject result = (ValueObject)adManager.invoke(service, method, args);
			// A null or empty reply ends the task with nothing saved.
			if (result == null || result.size() == 0) return;

			switch (result.getInt("ret_cd"))
			{
			// Codes 0 and 4 both record the install. Any other code records nothing.
			case 0:
			case 4:
			{
				HiddenAdStore.saveAction(context, String.valueOf(adId), 0, "__tnk_install_", packageName);
				break;
			}
			}
		} catch (Exception e) {
			// Every failure is only logged, so the thread always ends quietly.
			Logger.e("APIS "+e.toString());
		}
	}
}
