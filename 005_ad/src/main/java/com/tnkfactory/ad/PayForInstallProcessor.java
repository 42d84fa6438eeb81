/*
 * Claims install payment for ads in a server list, one synchronous request per ad. An ad is
 * claimed only if HiddenAdStore holds it, its actn_id is 0 and its package is installed. Returns
 * int[]{claimed count, total points}; null or Throwable input gives {0, 0}.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class PayForInstallProcessor implements ResultProcessor {
	final AdApiClient owner;

	public PayForInstallProcessor(AdApiClient owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final Object process(Context context, Object inObj) {
		if (inObj == null || inObj instanceof Throwable)
			return new int[] { 0, 0 };

		int payPnt = 0;
		int retCd = 0;
		ValueObject vo = (ValueObject)inObj;

		StringBuilder installAds = new StringBuilder();
		int cnt = 0;

		// On ret_cd 0 the install action is saved and the count and pay_pnt (default 0) are added;
		// two successes paying 100 and 50 give {2, 150}.
		for (int i = 0; i < vo.size(); i++) {
			long adId = vo.getLong(i, "app_id");
			String adName = vo.getString(i, "app_nm");
			String pgName = vo.getString(i, "app_pkg");
			int actId = vo.getInt(i, "actn_id");

			Object storedAd = HiddenAdStore.findStoredAd(context, adId);
			if (storedAd == null) {
				continue;
			}

			if (actId != 0) { //Action광고 제외
				continue;
			}

			boolean installed = AdDialogHelper.isInstalled(context, pgName);
			if (installed == false) {
				continue;
			}

			try {
				ValueObject reqObj = owner.requestInfo.buildPayRequest(context);

				Object payResult = owner.request("ad.p", "requestPayForInstall", new Object[]{reqObj, Long.valueOf(adId)});

				if (payResult != null && ((ValueObject)payResult).size() > 0) {
					retCd = ((ValueObject)payResult).getInt("ret_cd");
					if (retCd == 0) {
						HiddenAdStore.saveAction(context, String.valueOf(adId), 
								0, 
								"__tnk_install_", pgName);

						if (cnt > 0) {							
							installAds.append(",");
						}
						installAds.append(adName);
						payPnt += ((ValueObject)payResult).getInt("pay_pnt", 0);
						cnt += 1;
					}
				}
			} catch (Exception e) {
				Logger.e(e.toString());
			}
		}

		return new int[] { cnt, payPnt };
	}
}
