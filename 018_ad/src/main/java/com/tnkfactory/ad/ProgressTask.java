/*
 * AsyncTask base that can show a blocking, non-cancelable spinner dialog while subclass work runs.
 * onPreExecute builds the dialog on the UI thread when showProgress is set. doInBackground is
 * final and forwards to runInBackground, and onPostExecute dismisses the dialog, so subclasses
 * that override it should call super.
 */
package com.tnkfactory.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

abstract class ProgressTask extends AsyncTask {

	protected Context context = null;
	protected ProgressDialog progressDialog = null;
	protected boolean showProgress = true;

	public ProgressTask(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	protected void onPreExecute() {
		if(showProgress && progressDialog == null) {

			// 40 dp converted to pixels and truncated, e.g. 80 px at density 2.
			int progressBarSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			RelativeLayout layout = new RelativeLayout(context);
			layout.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(progressBarSize, progressBarSize);
			progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			ProgressBar progressBar = new ProgressBar(context);
			progressBar.setLayoutParams(progressBarParams);
			layout.addView(progressBar);

			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();

			// Set after show(), because the dialog installs its default content when first shown
			// and would replace a layout set earlier.
			progressDialog.setContentView(layout);
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return runInBackground(params);
	}

	protected abstract Object runInBackground(Object[] params);

	@Override
	protected void onPostExecute(Object result) {
		if(progressDialog != null && progressDialog.isShowing()) {
			try {
				// Any exception from dismiss is ignored.
				progressDialog.dismiss();
			} catch(Exception e) {}
		}
	}

	/**
	 * A Throwable returned by runInBackground counts as failure; null or any other value does not.
	 */
	protected boolean isFailure(Object result) {
		return result != null && result instanceof Throwable;
	}
}
