/*
 * Builds one horizontal list row of equal-width ad cells for AdItemAdapter. Each cell is a
 * RelativeLayout holding an AdItemView with id 300 + column, the id the adapter looks cells up by.
 * The row also reports its laid-out height to AdCampaign.rowHeight, which AdItemSpacer uses to
 * size the trailing spacer.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class AdItemRow extends LinearLayout {

    public static final AdItemRow createRow(Context context, int numItem, TnkAdItemLayout cellStyle) {
        AdItemRow row = new AdItemRow(context, numItem, cellStyle);

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(layoutParams);

        // Without a style the divider colour shows through the 1-pixel gaps left by the cells'
        // left margins; with one, the style's padding is applied instead.
        if (cellStyle == null) {
            row.setBackgroundColor(TnkStyle.AdWall.dividerColor);
        } else {
            if (cellStyle != null) {
                row.setPadding(cellStyle.paddingLeft, cellStyle.paddingTop, cellStyle.paddingRight, cellStyle.paddingBottom);
            }
        }
        return row;
    }

    private AdItemRow(Context context, int numItem, TnkAdItemLayout cellStyle) {
        super(context);
        buildCells(context, numItem, cellStyle);
    }

    private void buildCells(Context context, int numItem, TnkAdItemLayout cellStyle) {
        for (int i = 0; i < numItem; i++) {
            // Width 10 with weight 1 gives each cell an equal share of the row width.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.weight = 1;
            if (i > 0)
                ll.leftMargin = 1;
            RelativeLayout rl = new RelativeLayout(context);
            rl.setLayoutParams(ll);
            if (cellStyle != null && cellStyle.colorBg != 0) {
                rl.setBackgroundColor(cellStyle.colorBg);
            } else {
                rl.setBackgroundColor(TnkStyle.AdWall.Item.backgroundColor);
            }

            AdItemView view = AdItemView.create(context, cellStyle);
            view.setId(300 + i);

            rl.addView(view);
            addView(rl);
        }
        setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        AdCampaign.rowHeight = h;
    }
}
