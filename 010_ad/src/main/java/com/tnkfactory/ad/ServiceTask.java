/*
 * Runs one service call through AdAsyncTask and routes the outcome to a ServiceCallback. invoke
 * packs the service name, method name and arguments. runInBackground loads the advertising ID,
 * calls AdApiClient.callService and turns any thrown error into the result. onPostExecute then
 * picks onError or onReturn.
 */
package com.tnkfactory.ad;

import android.content.Context;

class ServiceTask extends AdAsyncTask {

	final AdApiClient client;
	protected ServiceCallback callback = null;

	public ServiceTask(AdApiClient client, Context context, ServiceCallback callback) {
		super(context);
		this.client = client;
		this.callback = callback;
	}

	public ServiceTask(AdApiClient client, Context context, boolean doProgress, ServiceCallback callback) {
		super(context, doProgress);
		this.client = client;
		this.callback = callback;
	}

	public final void invoke(String service, String method, Object[] args) {
		// When the config says to skip this service and method, nothing executes and the callback
		// is never called.
		if (client.config.shouldSkip(service, method)) { return; }
		this.execute(new Object[] { service, method, args });
	}

	@Override
	protected Object runInBackground(Object[] args) {
		AdApiClient.loadAdvertisingId(this.context, this.client.params);
		Object ret = null;
		try {
			Object[] serviceArgs = null;
			// A third element that is not an array is wrapped into a one-element argument array.
			if (args[2] instanceof Object[]) {
				serviceArgs =(Object[])args[2];
			} else {
				serviceArgs = new Object[] { args[2] };
			}
			ret = client.callService(String.valueOf(args[0]), String.valueOf(args[1]), serviceArgs);
		} catch (Throwable t) {
			// Errors are returned, not thrown, so onPostExecute can tell them apart from results.
			ret = t;
		}
		return (ret);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A null result counts as success, so onReturn receives null. Only a Throwable goes to
		// onError, and a null callback silently drops either outcome.
		boolean isError = (result == null || !(result instanceof Throwable) ? false : true);
		if (!isError) {
			if (this.callback != null) {
				this.callback.onReturn(context, result);
			}
		} else {
			if (this.callback != null) {
				this.callback.onError(context, (Throwable) result);
			}
		}
	}
}
