/*
 * Click handler for the right button when closeButtonAlignRight is unset: sets closeReason 2, then
 * removes the view.
 */
package com.tnkfactory.ad;

import android.view.View;

final class OpenButtonCancelListener implements View.OnClickListener {
  final CpcInterstitialView owner;
  OpenButtonCancelListener(CpcInterstitialView owner) {
    this.owner = owner;
  }
  @Override
  public final void onClick(View v) {
    owner.closeReason = 2;
    owner.removeFromParent(true);
  }
}
