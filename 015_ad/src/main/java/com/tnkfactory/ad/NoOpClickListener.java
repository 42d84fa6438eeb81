/*
 * Click listener that ignores every click, used to consume taps with no action.
 */
package com.tnkfactory.ad;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    public final void onClick(View view) {
    }
}
