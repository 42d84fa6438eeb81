/*
 * Wraps one shared ad request in typed calls to the remote ad, point, user, list, tag and report
 * services, each sent through invoke with keys from ServiceKeys. Before a call, the request gets
 * its advertising id from getAdvertisingId, either directly or inside the task or thread that runs
 * the call. Synchronous methods block the caller, and the count, point-info and install-reward
 * ones turn failure into a fixed value. The Async methods hand the call to AdServiceTask or
 * FilteredServiceTask, where an optional ResponseProcessor shapes the result on the worker thread
 * before the callback sees it. isEligible holds the install rules the ad pickers share.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.tnkfactory.framework.vo.ValueObject;

final class AdRequestClient extends ServiceClient
{
    AdRequestClient(final AdRequest adRequest, final FlagStore flagStore, final boolean debug) {
        super(adRequest, flagStore, debug);
    }

    /**
     * The setters write into the shared request, so they affect every later call made through this
     * client. networkType is sent as an argument by the point calls below, so it has to be set
     * before them.
     */
    final void setNetworkType(final String networkType) {
        this.request.networkType = networkType;
    }

    final void setUserSex(final String userSex) {
        this.request.userSex = userSex;
    }

    final void setUserBirth(final int userBirth) {
        this.request.userBirth = userBirth;
    }

    /**
     * TrackThread is started only when tracing is on for the request; otherwise the buy key is
     * dropped.
     */
    final void traceBuy(final Context context, final String buyKey) {
        if (this.request.doTrace) {
            new TrackThread(this, context, buyKey).start();
        }
    }

    /**
     * A ReferralThread is started on every call; the thread itself returns early if the action was
     * already reported.
     */
    final void payForAction(final Context context, final String actionKey) {
        new ReferralThread(this, context, actionKey).start();
    }

    /**
     * Blocks while the point service answers. Returns -1 when invoke returns a Throwable and when
     * anything is thrown, including a ClassCastException for a non-Integer result and a
     * NullPointerException when a null result is unboxed.
     */
    final int getCount(final Context context) {
        getAdvertisingId(context, this.request);
        try {
            final Object o;
            if ((o = this.invoke(ServiceKeys.resolve(ServiceKeys.POINT_SERVICE), ServiceKeys.resolve(ServiceKeys.COUNT), new Object[0])) instanceof Throwable) {
                return -1;
            }
            return (int)o;
        }
        catch (Throwable t) {
            return -1;
        }
    }

    /**
     * The service's long array is returned as it comes; any failure gives {0, -1}, so -1 in
     * element 1 marks a failed call.
     */
    final long[] fetchPointInfo(final Context context, final int payType, final String productKey) {
        getAdvertisingId(context, this.request);
        try {
            final Object o;
            if ((o = this.invoke(ServiceKeys.resolve(ServiceKeys.POINT_SERVICE), ServiceKeys.resolve(ServiceKeys.POINT_INFO), new Object[] { payType, productKey, this.request.networkType })) instanceof Throwable) {
                final long[] array = new long[2];
                array[0] = 0L;
                array[1] = -1L;
                return array;
            }
            return (long[])o;
        }
        catch (Throwable t) {
            final long[] array2 = new long[2];
            array2[0] = 0L;
            array2[1] = -1L;
            return array2;
        }
    }

    /**
     * This method does not call getAdvertisingId because AdServiceTask.runInBackground does it on
     * the worker thread before invoking. The result goes to onReturn and a Throwable goes to
     * onError.
     */
    final void fetchPointInfoAsync(final Context context, final int payType, final String productKey, final ServiceCallback serviceCallback, final boolean showProgress) {
        new AdServiceTask(this, context, showProgress, serviceCallback).dispatchCall(ServiceKeys.resolve(ServiceKeys.POINT_SERVICE), ServiceKeys.resolve(ServiceKeys.POINT_INFO), new Object[] { payType, productKey, this.request.networkType });
    }

    /**
     * Follows the same pattern as getCount, but a failure gives 0, so a failed call looks the same
     * as zero pending items.
     */
    final int getPendingCount(final Context context, final String productKey) {
        getAdvertisingId(context, this.request);
        try {
            final Object o;
            if ((o = this.invoke(ServiceKeys.resolve(ServiceKeys.POINT_SERVICE), ServiceKeys.resolve(ServiceKeys.PENDING_COUNT), new Object[] { productKey, this.request.networkType })) instanceof Throwable) {
                return 0;
            }
            return (int)o;
        }
        catch (Throwable t) {
            return 0;
        }
    }

    final void getPendingCountAsync(final Context context, final String productKey, final ServiceCallback serviceCallback, final boolean showProgress) {
        new AdServiceTask(this, context, showProgress, serviceCallback).dispatchCall(ServiceKeys.resolve(ServiceKeys.POINT_SERVICE), ServiceKeys.resolve(ServiceKeys.PENDING_COUNT), new Object[] { productKey, this.request.networkType });
    }

    /**
     * Unlike the counting calls, nothing is caught here: what invoke throws reaches the caller,
     * and the result is cast as it comes.
     */
    final ValueObject getIconAd(final Context context, final int iconType) {
        getAdvertisingId(context, this.request);
        final ValueObject buildFullRequest;
        (buildFullRequest = this.request.buildFullRequest(context)).set("ic_type", iconType);
        return (ValueObject)this.invoke(ServiceKeys.resolve(ServiceKeys.AD_SERVICE), ServiceKeys.resolve(ServiceKeys.QUERY_ADS), new Object[] { buildFullRequest });
    }

    final ValueObject requestAttendance(final Context context, final long appId, final int n2) {
        getAdvertisingId(context, this.request);
        return (ValueObject)this.invoke(ServiceKeys.resolve(ServiceKeys.AD_SERVICE), ServiceKeys.resolve(ServiceKeys.ATTENDANCE), new Object[] { appId, this.request.phoneLang, false, n2 });
    }

    final ValueObject getAdDetail(final Context context, final long appId) {
        getAdvertisingId(context, this.request);
        final String buildExtMarketList = this.request.buildExtMarketList();
        return (ValueObject)this.invoke(ServiceKeys.resolve(ServiceKeys.AD_SERVICE), ServiceKeys.resolve(ServiceKeys.AD_DETAIL), new Object[] { this.request.buildFullRequest(context), appId, buildExtMarketList, false });
    }

    /**
     * Uses the same method key as getAdDetail, but the two ints and the string replace the
     * trailing false, so six arguments go out instead of four.
     */
    final ValueObject getAdDetailPaged(final Context context, final long appId, final int n2, final int n4, final String s) {
        getAdvertisingId(context, this.request);
        final String buildExtMarketList = this.request.buildExtMarketList();
        return (ValueObject)this.invoke(ServiceKeys.resolve(ServiceKeys.AD_SERVICE), ServiceKeys.resolve(ServiceKeys.AD_DETAIL), new Object[] { this.request.buildFullRequest(context), appId, buildExtMarketList, n2, n4, s });
    }

    /**
     * Here the service and method are given as literal names, not through ServiceKeys.resolve.
     */
    final ValueObject requestAttendPay(final Context context, final long appId, final long campaignId, final int actionType) {
        getAdvertisingId(context, this.request);
        return (ValueObject)this.invoke("ad.p2", "requestPayForAttend", new Object[] { appId, campaignId, actionType, this.request.buildFullRequest(context) });
    }

    final ValueObject getAdInfo(final Context context, final long appId) {
        getAdvertisingId(context, this.request);
        return (ValueObject)this.invoke(ServiceKeys.resolve(ServiceKeys.AD_SERVICE), ServiceKeys.resolve(ServiceKeys.AD_INFO), new Object[] { this.request.buildFullRequest(context), appId });
    }

    final ValueObject getAdResult(final Context context, final long appId) {
        getAdvertisingId(context, this.request);
        return (ValueObject)this.invoke(ServiceKeys.resolve(ServiceKeys.AD_SERVICE), ServiceKeys.resolve(ServiceKeys.AD_RESULT), new Object[] { this.request.buildFullRequest(context), appId });
    }

    final ValueObject getUserInfo(final Context context) {
        getAdvertisingId(context, this.request);
        return (ValueObject)this.invoke(ServiceKeys.resolve(ServiceKeys.USER_SERVICE), ServiceKeys.resolve(ServiceKeys.USER_INFO), new Object[] { this.request.buildFullRequest(context), false });
    }

    /**
     * getAdItemPaged calls the same method with two ints and a string in place of the trailing 0.
     */
    final ValueObject getAdItem(final Context context, final long appId) {
        getAdvertisingId(context, this.request);
        return (ValueObject)this.invoke(ServiceKeys.resolve(ServiceKeys.USER_SERVICE), ServiceKeys.resolve(ServiceKeys.AD_ITEM), new Object[] { this.request.buildFullRequest(context), appId, 0 });
    }

    final ValueObject getAdItemPaged(final Context context, final long appId, final int n2, final int n3, final String s) {
        getAdvertisingId(context, this.request);
        return (ValueObject)this.invoke(ServiceKeys.resolve(ServiceKeys.USER_SERVICE), ServiceKeys.resolve(ServiceKeys.AD_ITEM), new Object[] { this.request.buildFullRequest(context), appId, n2, n3, s });
    }

    final ValueObject getAdList(final Context context, final int n, final String s) {
        getAdvertisingId(context, this.request);
        return (ValueObject)this.invoke(ServiceKeys.resolve(ServiceKeys.LIST_SERVICE), ServiceKeys.resolve(ServiceKeys.AD_LIST), new Object[] { this.request.buildFullRequest(context), n, s });
    }

    /**
     * The raw invoke result, a Throwable included, goes to AdSelector.process on the calling
     * thread, and what it returns is cast to ValueObject.
     */
    final ValueObject getAdByTag(final Context context, final String s, final int n) {
        getAdvertisingId(context, this.request);
        return (ValueObject)new AdSelector(this).process(context, this.invoke(ServiceKeys.resolve(ServiceKeys.TAG_SERVICE), ServiceKeys.resolve(ServiceKeys.AD_BY_TAG), new Object[] { this.request.buildFullRequest(context), s, n }));
    }

    /**
     * buildFullRequest runs now, on the caller's thread. FilteredServiceTask then invokes on a
     * worker thread, and FrameAdParser turns the reply into one eligible ad with its images before
     * the callback gets it. No progress dialog is shown.
     */
    final void fetchAdListAsync(final Context context, final int density, final String placementName, final ServiceCallback serviceCallback) {
        final FrameAdParser frameAdParser = new FrameAdParser(this);
        new FilteredServiceTask(this, context, false, frameAdParser, serviceCallback).dispatchCall(ServiceKeys.resolve(ServiceKeys.LIST_SERVICE), ServiceKeys.resolve(ServiceKeys.FRAME_AD), new Object[] { this.request.buildFullRequest(context), density, placementName });
    }

    /**
     * n is used twice: as IconAdFilter's flags, where bit 0x4 adds the icon bitmap, and as the
     * argument after the request, ahead of the tag string s.
     */
    final void fetchAdByTagAsync(final Context context, final String s, final int n, final ServiceCallback serviceCallback) {
        final IconAdFilter iconAdFilter = new IconAdFilter(this, n);
        new FilteredServiceTask(this, context, false, iconAdFilter, serviceCallback).dispatchCall(ServiceKeys.resolve(ServiceKeys.ICON_SERVICE), ServiceKeys.resolve(ServiceKeys.ICON_AD), new Object[] { this.request.buildFullRequest(context), n, s });
    }

    /**
     * The report methods call invoke on the calling thread and discard its result.
     */
    final void reportAction(final Context context, final long n, final int n2, final int n3, final int n4, final String s) {
        getAdvertisingId(context, this.request);
        this.invoke(ServiceKeys.resolve(ServiceKeys.ACTION_SERVICE), ServiceKeys.resolve(ServiceKeys.ACTION_REPORT), new Object[] { n, n2, n3, n4, s });
    }

    /**
     * Takes the same arguments as reportAction but sends them to the list service's event method.
     */
    final void reportEvent(final Context context, final long n, final int n2, final int n3, final int n4, final String s) {
        getAdvertisingId(context, this.request);
        this.invoke(ServiceKeys.resolve(ServiceKeys.LIST_SERVICE), ServiceKeys.resolve(ServiceKeys.EVENT_REPORT), new Object[] { n, n2, n3, n4, s });
    }

    final void reportSimple(final Context context, final long n, final int n2, final int n3) {
        getAdvertisingId(context, this.request);
        this.invoke(ServiceKeys.resolve(ServiceKeys.ACTION_SERVICE), ServiceKeys.resolve(ServiceKeys.SIMPLE_REPORT), new Object[] { n, n2, n3 });
    }

    final void reportExtended(final Context context, final long n, final int n2, final int n3, final int n4, final String s) {
        getAdvertisingId(context, this.request);
        this.invoke(ServiceKeys.resolve(ServiceKeys.ACTION_SERVICE), ServiceKeys.resolve(ServiceKeys.EXTENDED_REPORT), new Object[] { n, n2, n3, n4, s });
    }

    /**
     * Runs the offer query and then InstallRewardChecker on the calling thread. The checker makes
     * one more server call per qualifying offer, so this can block for several round trips.
     * Returns {count, points}, or {0, 0} if an Exception is thrown.
     */
    final int[] countInstallRewards(final Context context) {
        getAdvertisingId(context, this.request);
        try {
            final ValueObject valueObject = (ValueObject)this.invoke(ServiceKeys.resolve(ServiceKeys.AD_SERVICE), ServiceKeys.resolve(ServiceKeys.QUERY_ADS), new Object[] { this.request.buildFullRequest(context) });
            return (int[])new InstallRewardChecker(this).process(context, valueObject);
        }
        catch (Exception ex) {
            return new int[2];
        }
    }

    /**
     * Does the same work on a worker thread. Because the checker maps a Throwable to {0, 0}, a
     * failed query reaches onReturn, not onError.
     */
    final void countInstallRewardsAsync(final Context context, final ServiceCallback serviceCallback, final boolean showProgress) {
        final InstallRewardChecker installRewardChecker = new InstallRewardChecker(this);
        new FilteredServiceTask(this, context, showProgress, installRewardChecker, serviceCallback).dispatchCall(ServiceKeys.resolve(ServiceKeys.AD_SERVICE), ServiceKeys.resolve(ServiceKeys.QUERY_ADS), new Object[] { this.request.buildFullRequest(context) });
    }

    /**
     * Uses the same offer query, but InstallCounter counts open offers instead; no rewards are
     * claimed.
     */
    final void countPendingInstallsAsync(final Context context, final ServiceCallback serviceCallback, final boolean showProgress) {
        final InstallCounter installCounter = new InstallCounter(this);
        new FilteredServiceTask(this, context, showProgress, installCounter, serviceCallback).dispatchCall(ServiceKeys.resolve(ServiceKeys.AD_SERVICE), ServiceKeys.resolve(ServiceKeys.QUERY_ADS), new Object[] { this.request.buildFullRequest(context) });
    }

    /**
     * The lookup runs only while adId is null, and the id is then cached on the request, so later
     * calls skip it. A null id is stored as an empty string, which is not null, so it is not
     * looked up again.
     */
    public static String getAdvertisingId(final Context context, final AdRequest adRequest) {
        if (adRequest.adId == null) {
            try {
                final AdvertisingIdInfo info = AdvertisingIdInfo.requestIdInfo(context);
                final String id;
                if ((id = info.getId()) != null) {
                    // Hyphens are removed and the text is lowercased, so "AB12-CD34" becomes
                    // "ab12cd34".
                    adRequest.adId = id.replaceAll("-", "").toLowerCase();
                    final String adId;
                    // The normalized id is written to private preferences only when it differs
                    // from the stored value, so an unchanged id causes no write.
                    if (!(adId = adRequest.adId).equals(context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getString("__tnk_40016_", (String)null))) {
                        final SharedPreferences sharedPreferences;
                        (sharedPreferences = context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE)).edit().putString("__tnk_40016_", adId).commit();
                    }
                }
                else {
                    adRequest.adId = "";
                }
                // The limited flag is taken from the same info object, even when the id was null.
                adRequest.adIdLimited = info.isLimited();
            }
            catch (Exception ex) {
                // On failure the message is logged and kept on the request, and the device id from
                // AdPreferences takes the id's place.
                Logger.e("GAID " + context.getPackageName() + ": " + ex.getMessage());
                adRequest.errorMessage = ex.getMessage();
                adRequest.adId = AdPreferences.getDeviceId(context);
            }
        }
        return adRequest.adId;
    }

    // An ad qualifies unless it is install-only and already installed, or its
    // "inst_apps" rule fails: every entry needs at least two characters, no
    // "!" entry may be installed and at least one other entry must be installed.
    static boolean isEligible(final Context context, final ValueObject valueObject) {
        // no_inst defaults to "N", so only an explicit "Y" with the package present rules the ad
        // out.
        if ("Y".equals(valueObject.getString("no_inst", "N")) && Utils.isPackageInstalled(context, valueObject.getString("app_pkg"))) {
            return false;
        }
        final String string;
        if (!AppLauncher.isBlank(string = valueObject.getString("inst_apps"))) {
            boolean found = false;
            // Example with "a.b, !c.d", a.b installed and c.d not: the first entry sets found, the
            // second entry is not installed, so the result is true. With c.d installed the loop
            // breaks and returns false. split drops trailing empty pieces, so "a.b," reads as
            // "a.b".
            for (final String entry : string.split(",")) {
                final String trim;
                // An empty or one-character entry, such as the middle piece of "a.b,,c.d", rejects
                // the ad outright.
                if ((trim = entry.trim()).length() < 2) {
                    return false;
                }
                if (trim.startsWith("!") && Utils.isPackageInstalled(context, trim.substring(1))) {
                    found = false;
                    break;
                }
                // Once found is true, later plain entries are not checked again, but "!" entries
                // still are.
                if (!found && Utils.isPackageInstalled(context, trim)) {
                    found = true;
                }
            }
            return found;
        }
        return true;
    }
}
