/*
 * Click handler that records an exit as the owning popup's close reason, then removes the popup
 * from its parent.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class ExitAdListener implements OnClickListener {
  final PopupAdView owner;

  ExitAdListener(PopupAdView popup) {
    this.owner = popup;
  }

  public final void onClick(View v) {
    this.owner.closeReason = TnkAdListener.CLOSE_EXIT;
    this.owner.removeFromParent(true);
  }
}
