/*
 * Background thread that waits ten seconds, confirms a package is installed, and then asks the
 * server to pay for that install. The request is sent only if a tracking key is stored for the ad
 * id. A reply whose ret_cd is 0 or 4 makes it save an install action locally.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tnkfactory.framework.vo.ValueObject;

final class InstallPayRequester extends Thread {

    private Context context = null;
    private AdApiClient apiClient = null;
    private long adId = 0L;
    private String packageName = null;

    public InstallPayRequester(TnkReceiver receiver, Context context,
                               String packageName, long adId) {
        this.context = context;
        apiClient = AdManager.getInstance(this.context).getApiClient();
        this.adId = adId;
        this.packageName = packageName;
    }

    @Override
    public final void run() {

        //설치 여부 확인 전 10초 대기한다.
        try {
            // An interrupted sleep is ignored, so the install check simply runs early.
            Thread.sleep(1000 * 10);
        } catch (InterruptedException e) {
        }

        //패키지 설치 여부 확인
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; that
            // exception is the only installed test here.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("tnkad", "Not installed : " + packageName);
            return;
        }

        try {
            //전송 대기 중인 결과가 있는 경우 전송하고 종료한다.
            String pendedAd = HiddenAdStore.getTrackingKey(context, adId);
            // Without a stored tracking key for this ad, no pay request is sent.
            if (pendedAd == null) {
                return;
            }

            ValueObject vo = null;
            // The advertising id is loaded into the shared client info before the pay request
            // payload is built from that info.
            AdApiClient.loadAdvertisingId(context, apiClient.info);
            vo = (ValueObject) apiClient.invoke("ad.p", "requestPayForInstall",
                    new Object[]{apiClient.info.buildPayRequest(context), Long.valueOf(adId)});

            if (vo == null || vo.size() == 0) {
                return;
            }
            int ret_cd = vo.getInt("ret_cd");
            // Codes 0 and 4 both save the install action; any other code leaves the store
            // untouched.
            switch (ret_cd) {
                case 0:
                case 4:
                    HiddenAdStore.saveAction(context, String.valueOf(adId), 0, "__tnk_install_", packageName);
                    break;
                default:
            }
        } catch (Exception e) {
            Log.e("tnkad", "RequestAction error : " + e.toString());
        }
    }

}
