package com.tnkfactory.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the SDK's own panels (detail view, cards). A panel knows the panel it sits on
 * (parentLayout) and how to take itself off the screen.
 */
public abstract class AdLayout extends RelativeLayout {

	public interface OnCompleteListener {
		void onComplete();
	}

	protected Context context = null;

	public AdLayout(Context context) {
		super(context);
		this.context = context;
	}

	public abstract AdLayout parentLayout();

	public abstract void removeFromParent();

	/** The child view with this id, or null. */
	protected View findView(int id) {
		return ViewFactory.findView(this, id);
	}
}
