/*
 * Click handler that sets the owning popup's close reason to a simple close and then removes the
 * popup from its parent.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class DismissAdListener implements OnClickListener {
  final PopupAdView owner;

  DismissAdListener(PopupAdView popup) {
    this.owner = popup;
  }

  public final void onClick(View v) {
    this.owner.closeReason = TnkAdListener.CLOSE_SIMPLE;
    this.owner.removeFromParent(true);
  }
}
