/*
 * Default close behaviour: on error it asks the user in a non-cancelable dialog whether to exit,
 * and finishes the Activity if they confirm. A confirmed exit from the ad finishes the Activity
 * directly.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DefaultCloseListener extends CloseAdItem.CloseAdListener {
    public final CloseAdItem item;
    public DefaultCloseListener(CloseAdItem item) {
        this.item = item;
    }

    @Override
    public void onError() {
        new AlertDialog.Builder(item.context)
                .setMessage("앱을 종료하시겠습니까?")
                .setCancelable(false)
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //do nothing
                    }
                })
                .setPositiveButton("확인", new FinishOnClickListener(this))
                .show();
    }

    @Override
    public void onConfirm() {
        Context context = item.context;
        // A context that is not an Activity is left untouched.
        if (context instanceof Activity) {
            ((Activity)context).finish();
        }
    }

}
