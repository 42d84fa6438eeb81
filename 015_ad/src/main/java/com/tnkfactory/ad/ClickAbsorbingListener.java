package com.tnkfactory.ad;

import android.view.View;

/** just used to be handled onClick event */
final class ClickAbsorbingListener implements View.OnClickListener {
  /**
   * Left empty on purpose: the listener only makes the view consume taps.
   */
  public final void onClick(View v) {}
}
