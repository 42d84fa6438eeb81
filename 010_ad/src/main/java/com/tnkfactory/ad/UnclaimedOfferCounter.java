/*
 * Counts offers from a getOfferList result that can still pay, and sums their points into {count,
 * points}. An offer counts when HiddenAdStore holds a tracking key for it. Otherwise it counts
 * only if its package is not installed and HiddenAdStore has not marked it processed. Take three
 * offers worth 100, 200 and 300: the first has a key, the second is installed and the third is
 * unprocessed, giving {2, 400}.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class UnclaimedOfferCounter implements ResultProcessor {

	final AdApiClient client;

	UnclaimedOfferCounter(AdApiClient client) {
		this.client = client;
	}

	@Override
	public final Object process(Context context, Object result) {
		// A missing or failed result reports {0, 0}, not an error.
		if (result == null || result instanceof Throwable) {
			return new int[] { 0, 0 };
		}
		ValueObject offers = (ValueObject) result;
		int availOffers = 0;
		int availPoints = 0;
		for (int i = 0; i < offers.size(); i++) {
			long ofrId = offers.getLong(i, "app_id");
			String pkgName = offers.getString(i, "app_pkg");
			String install = HiddenAdStore.getTrackingKey(context, ofrId);
			int pntAmt = offers.getInt(i, "pnt_amt");
			// A tracking key counts the offer even when its package is already installed.
			if (install != null) {
				availOffers++;
				availPoints += pntAmt;
			} else {
				boolean hasPackage = AdDialogHelper.isInstalled(context, pkgName);
				if (hasPackage) {
					continue;
				}
				// The offer ID is passed as a string together with the flag 0.
				boolean recorded = HiddenAdStore.isProcessed(context, String.valueOf(ofrId), 0);
				if (!recorded) {
					availOffers++;
					availPoints += pntAmt;
				}
			}
		}
		return new int[] { availOffers, availPoints };
	}

}
