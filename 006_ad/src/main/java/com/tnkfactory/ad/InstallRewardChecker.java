/*
 * Claims install rewards for joined offers whose app is now installed and returns {count, points}
 * for the claims that succeeded. For each offer with a join record, actn_id 0 and the package
 * present, it makes one synchronous AD_INFO call through the owner. A ret_cd of 0 saves an install
 * record in HiddenAdStore and adds pay_pnt. A null or Throwable result gives {0, 0}.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

final class InstallRewardChecker implements ResponseProcessor
{
    final AdRequestClient owner;

    public InstallRewardChecker(final AdRequestClient owner) {
        this.owner = owner;
    }

    @Override
    public final Object process(final Context context, final Object result) {
        int pointTotal = 0;
        int count = 0;
        if (result != null && !(result instanceof Throwable)) {
            final ValueObject offers = (ValueObject)result;
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < offers.size(); ++i) {
                final long appId = offers.getLong(i, "app_id");
                final String appName = offers.getString(i, "app_nm");
                final String packageName = offers.getString(i, "app_pkg");
                final int actionId = offers.getInt(i, "actn_id");
                if (AdPreferences.getJoinRecord(context, appId) != null && actionId == 0 && Utils.isPackageInstalled(context, packageName)) {
                    try {
                        final ValueObject reply;
                        if ((reply = (ValueObject)this.owner.invoke(ServiceKeys.resolve(ServiceKeys.AD_SERVICE), ServiceKeys.resolve(ServiceKeys.AD_INFO), new Object[] { this.owner.request.buildFullRequest(context), appId })) != null && reply.size() > 0 && reply.getInt("ret_cd") == 0) {
                            // The record is saved with type 0 and the "__tnk_install_" key before
                            // the offer is counted.
                            HiddenAdStore.saveAction(context, String.valueOf(appId), 0, "__tnk_install_", packageName);
                            if (count > 0) {
                                sb.append(",");
                            }
                            sb.append(appName);
                            // pay_pnt defaults to 0, so a success without it still counts the
                            // offer but adds no points.
                            final int paidPoints = reply.getInt("pay_pnt", 0);
                            ++count;
                            pointTotal += paidPoints;
                        }
                    }
                    catch (Exception ex) {
                        // A failing offer is logged and skipped, and the remaining offers are
                        // still tried.
                        Logger.e(ex.toString());
                    }
                }
            }
        }
        return new int[] { count, pointTotal };
    }
}
