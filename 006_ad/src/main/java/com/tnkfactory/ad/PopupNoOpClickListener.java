package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click listener that does nothing when a view is clicked.
 */
final class PopupNoOpClickListener implements OnClickListener {
  public final void onClick(View v) {
  }
}
