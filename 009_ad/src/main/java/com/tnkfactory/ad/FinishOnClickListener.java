/*
 * Finishes the owning CloseAdItem's context when the dialog's confirm button is pressed; that
 * context must be an Activity for the cast to succeed.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.DialogInterface;

public class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final DefaultCloseListener owner;

    public FinishOnClickListener(DefaultCloseListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ((Activity)owner.item.context).finish();
    }
}
