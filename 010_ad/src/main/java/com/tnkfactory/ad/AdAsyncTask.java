/*
 * Base for background jobs that can show an indeterminate, cancelable progress dialog while they
 * run. Subclasses put their work in runInBackground, which the final doInBackground calls on the
 * worker thread. The dialog opens in onPreExecute and is dismissed in onPostExecute, so a subclass
 * that overrides either hook must call super to keep that pairing.
 */
package com.tnkfactory.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

abstract class AdAsyncTask extends AsyncTask {

	protected Context context = null;
	protected ProgressDialog progressDialog = null;
	protected boolean showProgress = true;
	/**
	 * Both constructors set this to "wait..."; a subclass can replace it before execute, since
	 * onPreExecute reads it only then.
	 */
	protected String message = null;

	public AdAsyncTask(Context context) {
		this.context = context;
		this.message = "wait...";
		this.showProgress = true;
	}

	public AdAsyncTask(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
		this.message = "wait...";
	}

	@Override
	protected void onPreExecute() {
		// The null check keeps a repeated onPreExecute from opening a second dialog over the
		// first.
		if (showProgress && progressDialog == null) {
			progressDialog = ProgressDialog.show(context, null, message, true, true);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return runInBackground(params);
	}

	protected abstract Object runInBackground(Object[] params);

	@Override
	protected void onPostExecute(Object result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				// Any exception from dismiss is swallowed so that onPostExecute itself never
				// throws.
				progressDialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}

}
