/*
 * Dialog button listener whose onClick ignores both the dialog and the pressed button.
 */
package com.tnkfactory.ad;

final class NoOpDialogClickListener implements android.content.DialogInterface.OnClickListener {
    NoOpDialogClickListener() {
    }

    public final void onClick(android.content.DialogInterface dialog, int whichButton) {
    }
}
