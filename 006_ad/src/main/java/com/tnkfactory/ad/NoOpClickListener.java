/*
 * Click listener that ignores every click it receives.
 */
package com.tnkfactory.ad;

import android.view.View;
import android.view.View.OnClickListener;

final class NoOpClickListener implements OnClickListener {
	  @Override
	  public final void onClick(View v) {
	  }
}
