package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * Returns {count, point total} for ads still worth an install. An ad counts if it has a
 * pending-install record, or if its app is not installed and flag 0 is not set. A null or
 * Throwable input gives {0, 0}.
 */
final class InstallCounter implements ResponseProcessor
{
    final AdConfig2 owner;

    InstallCounter(final AdConfig2 owner) {
        this.owner = owner;
    }

    @Override
    public final Object process(final Context context, final Object o) {
        int n = 0;
        int n2 = 0;
        if (o != null && !(o instanceof Throwable)) {
            final ValueObject valueObject = (ValueObject)o;
            for (int i = 0; i < valueObject.size(); ++i) {
                final long long1 = valueObject.getLong(i, "app_id");
                final String string = valueObject.getString(i, "app_pkg");
                final String pendingInstall = AdPreferences.getJoinRecord(context, long1);
                final int int1 = valueObject.getInt(i, "pnt_amt");
                if (pendingInstall != null) {
                    ++n2;
                    n += int1;
                }
                else if (!Utils.isPackageInstalled(context, string) && !HiddenAdStore.isProcessed(context, String.valueOf(long1), 0)) {
                    ++n2;
                    n += int1;
                }
            }
        }
        return new int[] { n2, n };
    }
}
