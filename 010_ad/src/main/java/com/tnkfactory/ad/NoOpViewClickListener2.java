/*
 * A second click listener with an empty onClick; clicking a view that uses it has no effect.
 */
package com.tnkfactory.ad;

import android.view.View;

final class NoOpViewClickListener2 implements View.OnClickListener {
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View v) {
    }
}
