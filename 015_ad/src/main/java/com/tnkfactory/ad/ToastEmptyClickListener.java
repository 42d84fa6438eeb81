/*
 * Empty click handler that create() registers on the toast ad's root view.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class ToastEmptyClickListener implements OnClickListener {

	ToastEmptyClickListener() {
	}

	public final void onClick(View view) {
	}

}
