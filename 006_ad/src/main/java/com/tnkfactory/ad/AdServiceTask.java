/*
 * Runs one remote call on an AsyncTask worker and routes the outcome to a ServiceCallback.
 * dispatchCall packs service, method and arguments into the task parameters. runInBackground
 * resolves the advertising id and calls the owner's invoke, returning any Throwable instead of
 * throwing it. onPostExecute then sends a Throwable to onError and anything else to onReturn.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

class AdServiceTask extends AdAsyncTask
{
    protected ServiceCallback callback;
    private long delayMillis;
    final AdRequestClient owner;
    
    public AdServiceTask(final AdRequestClient owner, final Context context, final boolean showProgress, final ServiceCallback callback) {
        super(context, showProgress);
        this.callback = null;
        this.delayMillis = 0L;
        this.owner = owner;
        this.callback = callback;
        this.delayMillis = 0L;
    }
    
    public final void dispatchCall(final String service, final String method, final Object[] args) {
        // If the owner's flag store has this service and method set, the call is dropped: the task
        // never runs and the callback is never called.
        if (this.owner.flagStore.isSet(service, method)) {
            return;
        }
        // From API 11 the task goes on the shared thread pool, so several calls can run at once
        // instead of waiting one after another.
        if (Build.VERSION.SDK_INT >= 11) {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] { service, method, args });
            return;
        }
        this.execute(new Object[] { service, method, args });
    }
    
    // params holds the service name, the method name and its arguments
    @Override
    protected Object runInBackground(final Object[] params) {
        AdRequestClient.getAdvertisingId(this.context, this.owner.request);
        try {
            if (this.delayMillis > 0L) {
                Thread.sleep(this.delayMillis);
            }
            final Object[] args;
            // Arguments may arrive as one Object[] or as a single value; a single value is wrapped
            // in a one-element array.
            if (params[2] instanceof Object[]) {
                args = (Object[])params[2];
            }
            else {
                args = new Object[] { params[2] };
            }
            return this.owner.invoke(String.valueOf(params[0]), String.valueOf(params[1]), args);
        }
        catch (Throwable t) {
            return t;
        }
    }
    
    @Override
    protected void onPostExecute(final Object result) {
        super.onPostExecute(result);
        // A null result counts as success and goes to onReturn. An exception thrown by the
        // callback is logged and not rethrown.
        if (!(result != null && result instanceof Throwable)) {
            if (this.callback == null) {
                return;
            }
            try {
                this.callback.onReturn(this.context, result);
                return;
            }
            catch (Throwable t) {
                Logger.e(this.callback.getClass().getName() + " : Unexpected error at onReturn() " + t.toString());
                return;
            }
        }
        if (this.callback != null) {
            try {
                this.callback.onError(this.context, (Throwable)result);
            }
            catch (Throwable t2) {
                Logger.e(this.callback.getClass().getName() + " : Unexpected error at onError() " + t2.toString());
            }
        }
    }
}
