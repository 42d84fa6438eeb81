/*
 * Setting this listener makes a view clickable, so taps stop there instead of reaching views
 * beneath.
 */
package com.tnkfactory.ad;

import android.view.View;

/**
 * Ignores every click.
 */
final class ClickAbsorbingListener
  implements View.OnClickListener
{
  public final void onClick(View view)
  {
  }
}
