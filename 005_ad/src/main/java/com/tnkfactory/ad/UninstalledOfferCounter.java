/*
 * Counts the offers in an offer-list reply that still earn points and sums their pnt_amt,
 * returning {count, total}. A null or Throwable reply gives {0, 0}, so through ParsedApiTask the
 * callback gets onReturn, never onError.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * 미설치 오퍼 집계 핸들러
 * 미설치된 오퍼의 개수와 총 포인트를 집계
 */
final class UninstalledOfferCounter implements ResultProcessor {

    final AdApiClient adClient;
    UninstalledOfferCounter(AdApiClient adClient) {
        this.adClient = adClient;
    }

    @Override
    public Object process(Context context, Object result) {
        int totalCount = 0;
        int totalPoint = 0;

        if (result != null && result instanceof Throwable == false) {
            ValueObject offers = (ValueObject) result;
            for (int i = 0; i < offers.size(); i++) {
                long appId = offers.getLong(i, "app_id");
                String pkg = offers.getString(i, "app_pkg");
                String trackingKey = HiddenAdStore.getTrackingKey(context, appId);
                int pntAmt = offers.getInt(i, "pnt_amt");

                // Offers with a tracking key count whether or not their app is installed. Example:
                // a tracked offer worth 100, an installed one worth 50 and an uninstalled,
                // unprocessed one worth 30 give {2, 130}.
                if (trackingKey != null) {
                    totalCount++;
                    totalPoint += pntAmt;
                } else if (!AdDialogHelper.isInstalled(context, pkg)) {
                    // 설치되지 않았고 숨기지 않은 오퍼
                    if (!HiddenAdStore.isProcessed(context, String.valueOf(appId), 0)) {
                        totalCount++;
                        totalPoint += pntAmt;
                    }
                }
            }
        }

        return new int[]{ totalCount, totalPoint };
    }
}
