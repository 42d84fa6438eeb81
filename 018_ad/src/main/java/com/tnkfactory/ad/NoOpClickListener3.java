/*
 * Dialog click handler whose onClick ignores both the dialog and the button index.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;

final class NoOpClickListener3 implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {            
    }
}
