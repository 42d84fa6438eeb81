package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * For each ad with a pending-install record, actn_id 0 and its package now installed, asks the
 * server for ad info. A ret_cd of 0 saves the install and adds pay_pnt. Returns {count, points}; a
 * null or Throwable input gives {0, 0}.
 */
final class InstallRewardChecker implements ResponseProcessor
{
    final AdConfig2 owner;

    public InstallRewardChecker(final AdConfig2 owner) {
        this.owner = owner;
    }

    @Override
    public final Object process(final Context context, final Object o) {
        int n = 0;
        int n2 = 0;
        if (o != null && !(o instanceof Throwable)) {
            final ValueObject valueObject = (ValueObject)o;
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < valueObject.size(); ++i) {
                final long long1 = valueObject.getLong(i, "app_id");
                final String string = valueObject.getString(i, "app_nm");
                final String string2 = valueObject.getString(i, "app_pkg");
                final int int1 = valueObject.getInt(i, "actn_id");
                if (AdPreferences.getJoinRecord(context, long1) != null && int1 == 0 && Utils.isPackageInstalled(context, string2)) {
                    try {
                        final ValueObject valueObject2;
                        // One blocking server call per candidate, on the calling thread. An error
                        // on one ad is logged and the loop goes on.
                        if ((valueObject2 = (ValueObject)this.owner.invoke(ServiceKeys.resolve(ServiceKeys.AD_SERVICE), ServiceKeys.resolve(ServiceKeys.AD_INFO), new Object[] { this.owner.request.buildFullRequest(context), long1 })) != null && valueObject2.size() > 0 && valueObject2.getInt("ret_cd") == 0) {
                            HiddenAdStore.saveAction(context, String.valueOf(long1), 0, "__tnk_install_", string2);
                            if (n2 > 0) {
                                sb.append(",");
                            }
                            sb.append(string);
                            final int int2 = valueObject2.getInt("pay_pnt", 0);
                            ++n2;
                            n += int2;
                        }
                    }
                    catch (Exception ex) {
                        Logger.e(ex.toString());
                    }
                }
            }
        }
        return new int[] { n2, n };
    }
}
