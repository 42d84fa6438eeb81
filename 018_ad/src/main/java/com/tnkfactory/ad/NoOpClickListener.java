/*
 * Does nothing on click; setting it makes a view clickable, so taps stop at that view.
 */
package com.tnkfactory.ad;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	public void onClick(View v) { return; }
}
