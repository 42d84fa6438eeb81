/*
 * Dialog click listener with no effect, for buttons that need only the dialog's default handling.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener{
	public final void onClick(DialogInterface dialog, int which) {
		//do nothing
	}
}
