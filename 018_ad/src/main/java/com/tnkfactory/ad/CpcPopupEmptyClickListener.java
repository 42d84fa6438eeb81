/*
 * No-op click handler; setting it makes a view clickable, so it absorbs taps.
 */
package com.tnkfactory.ad;

import android.view.View;

final class CpcPopupEmptyClickListener implements View.OnClickListener {
    public void onClick(View v) {
    }
}
