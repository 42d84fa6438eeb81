/*
 * Base AsyncTask that can show a modal, non-cancelable spinner dialog while a subclass's runTask
 * executes in the background, and dismisses it once the result arrives. onPreExecute creates the
 * dialog and onPostExecute dismisses it, so a subclass override that skips the super call leaves
 * the dialog unmanaged.
 */
package com.tnkfactory.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

@SuppressWarnings("rawtypes")
abstract class LoadingAsyncTask extends AsyncTask {

    protected Context context = null;
    protected ProgressDialog progressDialog = null;
    protected boolean showProgress = true;

    public LoadingAsyncTask(Context context) {
        this.context = context;
        this.showProgress = true;
    }

    public LoadingAsyncTask(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {

        // With showProgress false no dialog is made; the null check keeps a single dialog per
        // task.
        if (showProgress && progressDialog == null) {

            // 40 dp converted to pixels for the spinner's square side; e.g. a density of 2.0 gives
            // 80 px.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);

            RelativeLayout layout = new RelativeLayout(context);
            layout.setLayoutParams(params);

            RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(size, size);
            centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setLayoutParams(centerParams);

            layout.addView(progressBar);

            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Called after show, this replaces the dialog's default content with the centered
            // spinner layout.
            progressDialog.setContentView(layout);
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {

        // Runs on the worker thread; the returned object is passed to onPostExecute.
        return runTask(params);

    }

    protected abstract Object runTask(Object[] params);

    @Override
    protected void onPostExecute(Object result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Any exception from dismiss is swallowed, so a subclass's result handling after super
            // still runs.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

}
