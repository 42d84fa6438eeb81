/*
 * Empty click handler that makes a view swallow taps without acting on them.
 */
package com.tnkfactory.ad;

import android.view.View;

final class ClickAbsorbingListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {}
}
