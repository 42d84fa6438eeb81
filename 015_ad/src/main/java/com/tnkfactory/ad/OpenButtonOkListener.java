/*
 * Click handler for the left button when closeButtonAlignRight is unset: sets closeReason 0, then
 * removes the view.
 */
package com.tnkfactory.ad;

import android.view.View;

final class OpenButtonOkListener implements View.OnClickListener {
  final CpcInterstitialView owner;
  OpenButtonOkListener(CpcInterstitialView owner) {
    this.owner = owner;
  }
  @Override
  public final void onClick(View v) {
    owner.closeReason = 0;
    owner.removeFromParent(true);
  }
}
