/*
 * Click listener whose onClick ignores every click.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class NoOpClickListener implements OnClickListener {		
	public void onClick(View view) {}
}
