package com.tnkfactory.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

class AdServiceTask extends AdAsyncTask
{
    protected ServiceCallback callback;
    private long delayMillis;
    final AdConfig2 owner;
    
    public AdServiceTask(final AdConfig2 owner, final Context context, final boolean b, final ServiceCallback callback) {
        super(context, b);
        this.callback = null;
        this.delayMillis = 0L;
        this.owner = owner;
        this.callback = callback;
        this.delayMillis = 0L;
    }
    
    public final void dispatchCall(final String s, final String s2, final Object[] array) {
        // Calls flagged in the owner's FlagStore are dropped silently, and the callback never
        // fires.
        if (this.owner.flagStore.isSet(s, s2)) {
            return;
        }
        // From API 11, execute() runs tasks one at a time; the thread pool lets these calls run
        // side by side.
        if (Build.VERSION.SDK_INT >= 11) {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] { s, s2, array });
            return;
        }
        this.execute(new Object[] { s, s2, array });
    }
    
    // array holds the service name, the method name and its arguments
    @Override
    protected Object runInBackground(final Object[] array) {
        AdConfig2.getAdvertisingId(this.context, this.owner.request);
        try {
            if (this.delayMillis > 0L) {
                Thread.sleep(this.delayMillis);
            }
            final Object[] array2;
            // A single non-array argument is wrapped so invoke always receives an array.
            if (array[2] instanceof Object[]) {
                array2 = (Object[])array[2];
            }
            else {
                array2 = new Object[] { array[2] };
            }
            return this.owner.invoke(String.valueOf(array[0]), String.valueOf(array[1]), array2);
        }
        catch (Throwable t) {
            // Throwables are returned, not thrown, so onPostExecute can route them to onError.
            return t;
        }
    }
    
    @Override
    protected void onPostExecute(final Object o) {
        super.onPostExecute(o);
        // A null result counts as success, so onReturn may receive null. Exceptions from the
        // callback are logged and not rethrown.
        if (!(o != null && o instanceof Throwable)) {
            if (this.callback == null) {
                return;
            }
            try {
                this.callback.onReturn(this.context, o);
                return;
            }
            catch (Throwable t) {
                Logger.e(this.callback.getClass().getName() + " : Unexpected error at onReturn() " + t.toString());
                return;
            }
        }
        if (this.callback != null) {
            try {
                this.callback.onError(this.context, (Throwable)o);
            }
            catch (Throwable t2) {
                Logger.e(this.callback.getClass().getName() + " : Unexpected error at onError() " + t2.toString());
            }
        }
    }
}
