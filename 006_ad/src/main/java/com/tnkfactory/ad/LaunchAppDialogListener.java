/*
 * On a dialog button press, tries to start the item's app with the intent from AppLauncher. On
 * success it tells the list view through handleAppLaunched; otherwise it shows the configured
 * launch-failure toast.
 */
package com.tnkfactory.ad;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class LaunchAppDialogListener implements DialogInterface.OnClickListener {

    final AdListView listView;
    private final AdItem item;

    LaunchAppDialogListener(AdListView listview, AdItem item) {
        listView = listview;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean launched = false;
        Intent intent = AppLauncher.createLaunchIntent(listView.context, item.getAppPackage());
        // A null intent, or any exception thrown by startActivity, leaves launched false and leads
        // to the failure toast instead of a crash.
        if (intent != null) {
            try {
                listView.context.startActivity(intent);
                launched = true;
            } catch (Exception e) {
                launched = false;
            }
        }
        if (launched) {
            listView.handleAppLaunched(item);
        } else {
            Toast.makeText(listView.context, AdConfig.getInstance().launchFailedMessage, Toast.LENGTH_LONG).show();
        }
    }
}
