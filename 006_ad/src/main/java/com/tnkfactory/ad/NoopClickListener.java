/*
 * Dialog click listener whose onClick does nothing with the click.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;

final class NoopClickListener
  implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
