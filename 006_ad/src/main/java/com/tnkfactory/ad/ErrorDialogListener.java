/*
 * Dialog button listener that finishes the activity of the given AdMediaHandler, whichever button
 * was clicked.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;

final class ErrorDialogListener
  implements DialogInterface.OnClickListener
{

	final AdMediaHandler parent;

	ErrorDialogListener(AdMediaHandler paramMH)
	{
		this.parent = paramMH;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		this.parent.activity.finish();
	}
}
