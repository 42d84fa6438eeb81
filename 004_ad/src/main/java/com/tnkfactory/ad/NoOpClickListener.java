/*
 * Click listener whose onClick does nothing; a view given it as its listener consumes taps without
 * reacting.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

/*pacakge*/ final class NoOpClickListener implements OnClickListener {

	@Override
	public void onClick(View v) {
		
	}

}
