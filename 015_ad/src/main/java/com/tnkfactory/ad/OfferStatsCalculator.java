/*
 * Turns a fetched offer list into an int array of {offer count, point total}. It counts only
 * offers that have a cached app state, or whose package is not installed and that CachePrefs has
 * not recorded. A null or Throwable input yields {0, 0}, so the callback receives zeros through
 * onReturn rather than an error.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

// 미설치 광고개수와 적립포인트 계산 프로세서
final class OfferStatsCalculator implements OfferResultProcessor {

	final TnkApiClient client;
	
	OfferStatsCalculator(TnkApiClient client) {
		this.client = client;
	}

	@Override
	public final Object process(final Context context, final Object results) {
		int count = 0, point = 0;
		if (results != null && !(results instanceof Throwable)) {
			ValueObject resultVo = (ValueObject) results;
			for (int i = 0; i < resultVo.size(); i++) {
				long appId = resultVo.getLong(i, "app_id");
				String pkgName = resultVo.getString(i, "app_pkg");
				String openString = CachePrefs.getAppState(context, appId);
				int amount = resultVo.getInt(i, "pnt_amt");
				// Example: offers worth 100, 200 and 300 points, where the first has a cached
				// state, the second is installed with none, and the third is neither installed nor
				// recorded, give {2, 400}.
				if (openString != null) {
					count++;
					point += amount;
				} else if (!AdTextFormatter.isInstalled(context, pkgName)
						&& !CachePrefs.isRecorded(context, String.valueOf(appId), 0)) {
					count++;
					point += amount;
				}
			}
		}
		return new int[]{count, point};
	}
}
