/*
 * Creates the blank row that fills the list's remaining height below the ad rows.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.LinearLayout;

final class AdItemSpacer extends LinearLayout {

    public static final AdItemSpacer createSpacer(Context context, int index) {
        // fills the space left below the ad rows
        int spaceHeight = AdCampaign.rowHeight - AdCampaign.rowInset;
        // Example: container 1000, header 100, no fixed rows, row height 200, inset 0 and index 3
        // give 1000 - 100 - 600 = 300; index 5 gives -100, clamped to 0.
        int height = (AdCampaign.containerHeight - AdCampaign.headerHeight - (AdCampaign.fixedRowCount * AdCampaign.fixedRowHeight) - spaceHeight * index);
        height = (height < 0) ? 0 : height;

        AdItemSpacer spacer = new AdItemSpacer(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
        spacer.setLayoutParams(layoutParams);
        return spacer;
    }

    private AdItemSpacer(Context context) {
        super(context);
    }
}
