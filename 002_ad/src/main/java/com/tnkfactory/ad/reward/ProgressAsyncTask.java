/*
 * Base AsyncTask that shows a modal, transparent dialog with a centred spinner before the work
 * starts and dismisses it when a result comes back. Subclasses put their background work in
 * doWork, because doInBackground is final and only forwards to it. Whether the dialog appears is
 * fixed by the constructor, and TnkStyle decides whether the screen behind it is dimmed.
 */
package com.tnkfactory.ad.reward;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.TnkStyle;

abstract class ProgressAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected Dialog dialog = null;
	protected Context context;
	
	protected boolean showProgress;
	
	public ProgressAsyncTask(Context context) {
		this.context = context;
		// The one-argument constructor always shows the progress dialog.
		showProgress = true; // default show progress dialog
	}
	
	public ProgressAsyncTask(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	protected void onPreExecute() {
		if (showProgress) {
				// The dialog is built only once for each task, so an extra onPreExecute call does
				// not add a second dialog.
				if(dialog==null) {
					
					// A 50 dp spinner, converted to pixels for the current screen density; at
					// density 3.0 it is 150 pixels.
					int sizePixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 50, context.getResources().getDisplayMetrics());
					
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sizePixel, sizePixel);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					
					ProgressBar progressBar = new ProgressBar(context);
					progressBar.setIndeterminate(true);
					progressBar.setLayoutParams(layoutParams);
					
					ViewGroup.LayoutParams dialogLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					RelativeLayout relativeLayout = new RelativeLayout(context);
					relativeLayout.setLayoutParams(dialogLayoutParams);
					relativeLayout.addView(progressBar);	
					
					dialog = new Dialog(this.context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				    // The dialog cannot be cancelled by back or outside touches, so only
				    // onPostExecute closes it.
				    dialog.setCancelable(false);
				    dialog.setCanceledOnTouchOutside(false);
				    dialog.setContentView(relativeLayout);
				    // Failures while showing the dialog, such as the context's window being gone,
				    // are ignored and the task still runs.
				    try {
				        if (!TnkStyle.showProgressDim) {
				            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				        }
				        dialog.show();
				    } catch (Exception e) {
				    }
				}
		}
	}

	/**
	 * Final, so every subclass goes through doWork and keeps the dialog handling in the pre- and
	 * post-execute steps.
	 */
	protected final Result doInBackground(Params... params) {
		return doWork(params);
	}

	protected void onPostExecute(Result result) {
		// The dialog is dismissed only if it is showing, and dismiss errors are ignored.
		// Subclasses that override this should call super, or the dialog stays up.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}
	
	protected abstract Result doWork(Params[] params);
	
	/**
	 * True only for non-null Throwable results, which lets a subclass return an exception as its
	 * result to signal failure.
	 */
	protected boolean isError(Object o) {
		return o != null && o instanceof Throwable;
	}
	
}
