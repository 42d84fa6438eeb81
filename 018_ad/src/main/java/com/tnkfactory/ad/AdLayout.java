package com.tnkfactory.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Base of the SDK's own panels (detail view, cards). A panel knows the panel it sits on
 * (parentLayout) and how to take itself off the screen.
 */
public abstract class AdLayout extends RelativeLayout {

	public interface OnCompleteListener {
		void onComplete();

		/** Nothing was opened (003's banner item tells it at once). */
		default void onCancel() {
		}
	}

	protected Context context = null;
	private ProgressDialog progressDialog = null;

	public AdLayout(Context context) {
		super(context);
		this.context = context;
	}

	/** The view group that takes the focus back when this panel closes (e.g. the list under a detail view), or null. */
	public abstract ViewGroup parentLayout();

	public abstract void removeFromParent();

	/** The child view with this id, or null. */
	protected View findView(int id) {
		return ViewFactory.findView(this, id);
	}

	protected void showProgress(Context context) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	protected void hideProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// the window is already gone
			}
			progressDialog = null;
		}
	}

	protected void showLoading(Context context) {
		showProgress(context);
	}

	protected void hideLoading() {
		hideProgress();
	}
}
