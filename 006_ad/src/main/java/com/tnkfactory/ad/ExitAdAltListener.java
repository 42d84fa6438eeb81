/*
 * Click handler that sets the owning popup's close reason to exit and then removes the popup from
 * its parent view.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class ExitAdAltListener implements OnClickListener {
  final PopupAdView owner;

  ExitAdAltListener(PopupAdView popup) {
    this.owner = popup;
  }

  public final void onClick(View v) {
    this.owner.closeReason = TnkAdListener.CLOSE_EXIT;
    this.owner.removeFromParent(true);
  }
}
