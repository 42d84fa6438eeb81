/*
 * Counts the offers still open to the user, adds up their pnt_amt, and returns {count, points}. An
 * offer counts when a join record exists for its app, or when its package is absent and
 * HiddenAdStore has no type 0 record for it. A null or Throwable result gives {0, 0}.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class InstallCounter implements ResponseProcessor
{
    final AdRequestClient owner;

    InstallCounter(final AdRequestClient owner) {
        this.owner = owner;
    }

    @Override
    public final Object process(final Context context, final Object result) {
        int pointTotal = 0;
        int count = 0;
        if (result != null && !(result instanceof Throwable)) {
            final ValueObject offers = (ValueObject)result;
            for (int i = 0; i < offers.size(); ++i) {
                final long appId = offers.getLong(i, "app_id");
                final String packageName = offers.getString(i, "app_pkg");
                final String pendingInstall = AdPreferences.getJoinRecord(context, appId);
                final int points = offers.getInt(i, "pnt_amt");
                // Example: A is joined at 100 points, B is installed but not joined at 50, and C
                // is absent and unrecorded at 30, which gives {2, 130}.
                if (pendingInstall != null) {
                    ++count;
                    pointTotal += points;
                }
                else if (!Utils.isPackageInstalled(context, packageName) && !HiddenAdStore.isProcessed(context, String.valueOf(appId), 0)) {
                    ++count;
                    pointTotal += points;
                }
            }
        }
        return new int[] { count, pointTotal };
    }
}
