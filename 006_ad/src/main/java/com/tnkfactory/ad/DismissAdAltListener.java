/*
 * Click handler that marks the owning popup's close reason as a simple close, then removes the
 * popup from its parent.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissAdAltListener implements OnClickListener {
  final PopupAdView owner;

  DismissAdAltListener(PopupAdView popup) {
    this.owner = popup;
  }

  public final void onClick(View v) {
    this.owner.closeReason = TnkAdListener.CLOSE_SIMPLE;
    this.owner.removeFromParent(true);
  }
}
