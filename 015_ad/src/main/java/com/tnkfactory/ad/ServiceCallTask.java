/*
 * Runs one named remote service call through the owning TnkApiClient and hands the outcome to a
 * ServiceCallback. The advertising id is fetched before each invocation. Any Throwable thrown by
 * the call becomes the result itself, which onPostExecute then routes to onError, while every
 * other result, null included, goes to onReturn.
 */
package com.tnkfactory.ad;

import android.content.Context;

class ServiceCallTask extends LoadingAsyncTask {
	protected ServiceCallback callback = null;

    final TnkApiClient owner;
	public ServiceCallTask(TnkApiClient owner, Context context, ServiceCallback callback) {
		super(context);
        this.owner=owner;
		this.callback = callback;
	}
	public ServiceCallTask(TnkApiClient owner, Context context, boolean showDialog, ServiceCallback callback) {
		super(context, showDialog);
        this.owner=owner;
		this.callback = callback;
	}
	public final void invokeService(String service, String method, Object[] args) {
		// When the client's ConcurrentInvokeControl reports this service and method pair, the call
		// is dropped, so the callback never fires.
		if (owner.flagStore.checkInvoke(service, method)) return;
		execute(new Object[]{service, method, args});
	}
	@Override
	protected Object runTask(Object[] args) {
        TnkApiClient.fetchAdvertisingId(context, owner.settings);
		Object result;
		try {
			Object servCall = args[2];
			// A payload that is not an Object[] is wrapped into a one-element array, so a single
			// Long becomes {Long} and null becomes {null}.
			Object[] servArgs = servCall instanceof Object[] ? (Object[])servCall : new Object[]{servCall};
			result = owner.invoke(String.valueOf(args[0]), String.valueOf(args[1]), servArgs);
 		}
 		catch (Throwable t) {
 			// Failures are returned rather than thrown so that onPostExecute can tell them apart
 			// from normal results.
 			result = t;
 		}
		return result;
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Only a Throwable counts as an error; a null result is passed to onReturn as null.
		boolean hasError = result != null && result instanceof Throwable;
		if (!hasError) {
			if (callback != null) {
				// Exceptions thrown by the callback are logged under "adkit" and swallowed, so
				// they go no further than this method.
				try {
					callback.onReturn(context, result);
				}
				catch (Throwable tx) {
					android.util.Log.e("adkit", callback.getClass().getName()+" : Unexpected error at onReturn() "+tx.toString());
				}
			}
		}
		else {
			if (callback != null) {
				try {
					callback.onError(context, (Throwable)result);
				}
				catch (Throwable tx) {
					android.util.Log.e("adkit", callback.getClass().getName()+" : Unexpected error at onError() "+tx.toString());
				}
			}
		}
	}
}
