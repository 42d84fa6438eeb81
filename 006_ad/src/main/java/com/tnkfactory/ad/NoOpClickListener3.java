/*
 * Click listener that ignores every click it receives.
 */
package com.tnkfactory.ad;

import android.view.View;

final class NoOpClickListener3 implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
    	// intentionally empty
    }
}
