/*
 * Runs one server call for AdApiClient through AdAsyncTask and reports the outcome to a
 * ServiceCallback. callService skips the call entirely when callGuard.checkInvoke says so;
 * otherwise it packs service, method and arguments into one execute parameter array.
 * runInBackground loads the advertising id, unpacks the array, calls the client and turns any
 * thrown error into the result. onPostExecute sends a Throwable to onError and anything else, null
 * included, to onReturn.
 */
package com.tnkfactory.ad;

import android.content.Context;

/**
 * 비동기 API 호출 태스크
 */
class ApiTask extends AdAsyncTask {

    final AdApiClient adClient;
    /**
     * May be null, in which case the result is dropped.
     */
    protected ServiceCallback callback = null;

    public ApiTask(AdApiClient adClient, Context context, ServiceCallback cb) {
        super(context);
        this.adClient = adClient;
        callback = cb;
    }

    public ApiTask(AdApiClient adClient, Context context, boolean showProgress, ServiceCallback cb) {
        super(context, showProgress);
        this.adClient = adClient;
        callback = cb;
    }

    /**
     * 비동기 서비스 호출 (차단된 호출이면 건너뜀)
     */
    public final void callService(String serviceName, String methodName, Object[] params) {
        // A guarded call returns without executing, so the callback is never invoked.
        if (adClient.callGuard.checkInvoke(serviceName, methodName))
            return;
        execute(new Object[] { serviceName, methodName, params });
    }

    @Override
    protected Object runInBackground(Object[] params) {
        AdApiClient.loadAdvertisingId(context, adClient.info);

        Object result = null;
        try {
            Object[] args;
            // A lone non-array argument is wrapped in a one-element array.
            if (params[2] instanceof Object[]) {
                args = (Object[]) params[2];
            } else {
                args = new Object[] { params[2] };
            }
            result = adClient.callService(String.valueOf(params[0]), String.valueOf(params[1]), args);
        } catch (Throwable t) {
            // Failures become the result instead of escaping the background method, so they can be
            // reported through onError.
            result = t;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        boolean isError = result != null && result instanceof Throwable;
        if (isError == false) {
            if (callback != null) callback.onReturn(context, result);
        } else {
            if (callback != null) callback.onError(context, (Throwable) result);
        }
    }
}
