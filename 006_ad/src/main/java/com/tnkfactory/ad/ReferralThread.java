/*
 * Reports an action key to the referral service on its own thread, so the caller does not wait.
 * run checks HiddenAdStore for an earlier report and fetches the advertising id, then checks again
 * under a lock on the owner before building the request. The request carries referral data from
 * HiddenAdStore and private preferences and goes out through invokeWithExtras, and
 * PayResultHandler takes the result.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

import java.util.HashMap;

final class ReferralThread extends Thread
{
    private Context context;
    private String actionKey;
    private String overrideAppId;
    final AdRequestClient owner;
    
    public ReferralThread(final AdRequestClient owner, final Context context, final String actionKey) {
        super();
        this.context = null;
        this.actionKey = null;
        this.overrideAppId = null;
        this.owner = owner;
        this.context = context;
        this.actionKey = actionKey;
        this.overrideAppId = null;
    }
    
    @Override
    public final void run() {
        // With no action key, the skip depends on flag 2 for the app key. Otherwise it depends
        // on a recorded time for the key.
        if ((this.actionKey == null) ? HiddenAdStore.isProcessed(this.context, this.owner.request.appKey, 2) : (HiddenAdStore.getProcessedTime(this.context, this.actionKey) > 0L)) {
            return;
        }
        // The id is fetched outside the lock, so the lookup does not hold up other threads waiting
        // on the owner.
        AdRequestClient.getAdvertisingId(this.context, this.owner.request);
        if (this.overrideAppId != null) {
            try {
                Thread.sleep(10000L);
            }
            catch (Exception ex) {}
        }
        // Locks on the owner and checks the record again, so two threads for the same key do
        // not both report.
        synchronized (this.owner) {
            // If another thread recorded the key while this one waited for the lock, nothing is
            // sent.
            if (HiddenAdStore.getProcessedTime(this.context, this.actionKey) > 0L) {
            }
            else {
                try {
                    final ValueObject payRequest;
                    (payRequest = this.owner.request.buildFullRequest(this.context)).set("tnk_ref", HiddenAdStore.getInboundAdId(this.context));
                    // have_ref is false when the flag was never stored, and tnk_sid is added only
                    // when a value is stored.
                    payRequest.set("have_ref", this.context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getBoolean("__tnk_30015_", false));
                    final String referrerSid;
                    if ((referrerSid = this.context.getSharedPreferences("__tnk_ad__", Context.MODE_PRIVATE).getString("__tnk_30016_", (String)null)) != null) {
                        payRequest.set("tnk_sid", referrerSid);
                    }
                    // extras stays null unless overrideAppId is set, so invokeWithExtras then gets
                    // no extra options.
                    HashMap extras = null;
                    if (this.overrideAppId != null) {
                        (extras = new HashMap()).put("override_app_id", this.overrideAppId);
                    }
                    final Object result = this.owner.invokeWithExtras(ServiceKeys.resolve(ServiceKeys.REFERRAL_SERVICE), ServiceKeys.resolve(ServiceKeys.REFERRAL), new Object[] { payRequest, this.actionKey }, extras);
                    // The raw result goes to PayResultHandler with the app key, type 2 and the
                    // action key, which are the values the checks above read.
                    new PayResultHandler(this.owner.request.appKey, 2, this.actionKey).onReturn(this.context, result);
                }
                catch (Exception ex2) {
                    // Failures are only logged, and the thread then ends.
                    Logger.e("RPFA " + ex2);
                }
            }
        }
    }
}
