/*
 * Feeds a list view with rows of ad cells. setItems pads the AdItemList so its size is a multiple
 * of the column count, and getCount then reports one row per group of columns plus a trailing
 * spacer row. getView builds or reuses an AdRowLayout holding one AdBannerView per column, and
 * bindItem fills each cell from its AdInfo and hides padding cells. The row height measured by
 * AdRowLayout is written into DeviceInfo and read back by SpacerLayout to size the spacer that
 * fills the rest of the list. The ImageLoader created in the constructor is paused and resumed
 * through stopImageLoading and startImageLoading.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AdListAdapter extends BaseAdapter {

    private Context context = null;
    private AdItemList adapterData = null;
    private int columns = 1;
    private ImageLoader imageLoader = null;

    /**
     * The banner's own click listener is taken from this field at bind time, while each cell
     * button reads it when tapped, so a listener set after binding reaches only the buttons until
     * rows are rebound.
     */
    private View.OnClickListener itemClickListener = null;
    private View.OnLongClickListener itemLongClickListener = null;
    private TnkAdItemLayout itemLayout = null;

    private static final int TYPE_AD = 0;
    private static final int TYPE_SPACER = 1;
    private static final int TYPE_MAX_COUNT = 3;

    public AdListAdapter(Context context, int columns, TnkAdItemLayout itemLayout) {
        this.context = context;
        this.columns = columns;
        this.itemLayout = itemLayout;
        this.imageLoader = new ImageLoader(context);
    }

    public void startImageLoading() {
        if (imageLoader != null)
            imageLoader.resume();

    }

    public void stopImageLoading() {
        if (imageLoader != null)
            imageLoader.pause();

    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Pads the given list in place with empty AdInfo entries until its size is a multiple of
     * columns. Example with 2 columns: 5 items give 2 - 1 = 1 padding entry for 6 in total; 4
     * items give 2 - 0 = 2, which the modulo turns into 0.
     */
    public void setItems(AdItemList items) {
        adapterData = items;

        int dummyCount = columns - (adapterData.size() % columns);
        dummyCount %= columns;
        for (int i = 0; i < dummyCount; i++) {
            adapterData.addItem(new AdInfo());
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (adapterData == null)
            return 0;
        // After padding, size divided by columns is the number of ad rows, and the extra 1 is the
        // spacer row. Example: 6 entries in 2 columns give ad rows at positions 0 to 2 and a
        // spacer at position 3.
        return adapterData.size() / columns + 1;
    }

    @Override
    public Object getItem(int position) {
        if (adapterData == null)
            return null;
        // Indexes by entry, not by row; getView passes row * columns + column here, and positions
        // past the end yield null.
        if (position < adapterData.size())
            return adapterData.getItemAt(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        int itemCount = (adapterData == null) ? 0 : (adapterData.size() / columns);
        // Only positions at or beyond the number of full rows, which after padding is just the
        // final position, get the spacer type.
        return position < itemCount ? TYPE_AD : TYPE_SPACER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if (type == TYPE_SPACER) {
            // Spacers are built fresh instead of reusing convertView because their height depends
            // on the row position.
            return SpacerLayout.create(context, position);
        }
        if (convertView == null) {
            // A recycled row already holds the right number of cells because columns is fixed per
            // adapter; only its contents are rebound below.
            convertView = AdRowLayout.create(context, columns, itemLayout);
        }
        // First entry index of this row; for example, row 2 with 3 columns starts at entry 6.
        int offset = position * columns;
        for (int i = 0; i < columns; i++) {

            final AdBannerView banner = ((AdRowLayout) convertView).getCellAt(i);

            AdInfo adInfo = (AdInfo) getItem(offset + i);

            // 컨텐츠 바인딩
            bindItem(banner, adInfo);

            // View 에게 position 값 설정 (click 시 알 수 있도록)
            banner.setTag(offset + i);
        }

        return convertView;
    }


    @SuppressLint("ViewConstructor")
    private static class AdRowLayout extends LinearLayout {

        /**
         * Without a custom item layout the row background takes the divider color, which shows
         * through the 1-pixel left margins between cells; with one, its padding is applied
         * instead.
         */
        public static AdRowLayout create(Context context, int columns, TnkAdItemLayout itemLayout) {
            AdRowLayout adRowLayout = new AdRowLayout(context, columns, itemLayout);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adRowLayout.setLayoutParams(lp);
            if (itemLayout == null) {
                adRowLayout.setBackgroundColor(TnkStyle.AdWall.dividerColor);
            } else {
                adRowLayout.setPadding(itemLayout.paddingLeft, itemLayout.paddingTop,
                        itemLayout.paddingRight, itemLayout.paddingBottom);
            }
            return adRowLayout;
        }

        public AdRowLayout(Context context, int columns, TnkAdItemLayout itemLayout) {
            super(context);
            buildCells(context, columns, itemLayout);
        }

        protected void onSizeChanged(int w, int h, int ow, int oh) {
            // SpacerLayout 높이 계산을 위한 값 저장.
            DeviceInfo.rowHeight = h;
        }

        public AdBannerView getCellAt(int index) {
            // Cells are found by the ids 300 + column assigned in buildCells, so both places must
            // use the same base.
            return findViewById(300 + index);
        }

        private void buildCells(Context context, int columns, TnkAdItemLayout itemLayout) {
            for (int i = 0; i < columns; i++) {
                // Equal weights split the row width evenly among the cells; the small fixed width
                // is only a base that the weight distribution overrides.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                if (i > 0) {
                    lp.leftMargin = 1;
                }
                RelativeLayout cellLayout = new RelativeLayout(context);
                cellLayout.setLayoutParams(lp);
                if (itemLayout != null && itemLayout.colorBg != 0) {
                    cellLayout.setBackgroundColor(itemLayout.colorBg);
                } else {
                    cellLayout.setBackgroundColor(TnkStyle.AdWall.Item.backgroundColor);
                }
                AdBannerView adView = AdBannerView.create(context, columns);
                adView.setId(300 + i);
                cellLayout.addView(adView);
                addView(cellLayout);
            }
            this.setOrientation(LinearLayout.HORIZONTAL);
        }

    }

    private static class SpacerLayout extends LinearLayout {

        public static SpacerLayout create(Context context, int rowIndex) {
            // Fills the list height left below the ad rows: list height minus header, fixed rows,
            // and rowIndex rows of (rowHeight - rowHeightMargin). Example: list 1000, header 100,
            // no fixed rows, 3 rows of 200 with margin 0 give 1000 - 100 - 600 = 300. A negative
            // result, when the rows already fill the list, is clamped to 0.
            int height = rowIndex * (DeviceInfo.rowHeight - DeviceInfo.rowHeightMargin);
            height = DeviceInfo.listHeight - DeviceInfo.headerHeight - DeviceInfo.fixedRowCount * DeviceInfo.fixedRowHeight - height;

            if (height < 0)
                height = 0;

            SpacerLayout spacerLayout = new SpacerLayout(context);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            spacerLayout.setLayoutParams(lp);
            return spacerLayout;
        }

        public SpacerLayout(Context context) {
            super(context);
        }
    }

    private void bindItem(final AdBannerView banner, AdInfo adInfo) {

        // INVISIBLE rather than GONE keeps the empty cell's share of the row width, and clearing
        // the listeners stops a recycled cell that once showed a real ad from reacting to clicks.
        if (adInfo.getProductId() == 0) {
            // 더미행
            banner.setVisibility(View.INVISIBLE);
            banner.setOnClickListener(null);
            banner.setOnLongClickListener(null);
            return;
        }

        ImageView imageView = banner.getImageView();
        if (imageView != null && adInfo.getImageUrl() != null && imageLoader != null) {
            // 광고 이미지
            imageLoader.display(imageView, adInfo);
        }

        TextView textView = banner.getTitleView();
        if (textView != null) {
            // 광고 타이틀
            String productTitle = adInfo.getProductTitle().replace(" ", "\u00A0");      // 광고 타이틀 공백을 "&nbsp;"으로 치환
            textView.setText(productTitle);
        }

        textView = banner.getDescriptionView();
        if (textView != null) {
            // 광고 설명
            String productDesc = adInfo.getProductDesc().replace(" ", "\u00A0");        // 광고 설명 공백을 "&nbsp;"으로 치환
            textView.setText(productDesc);
        }

        textView = banner.getSubtitleView();
        if (textView != null) {
            long pointAmount = adInfo.getPointAmount();
            String pointUnit = adInfo.getPointUnit();

            String cssPointAmount = String.valueOf(TnkStyle.AdWall.Item.Cps.pointTextColor);
            cssPointAmount = cssPointAmount.replace("0x", "#");
            // The subtitle is HTML rendered by AdUtils.fromHtml: the reward label in black,
            // followed by a bold "+amount unit" in the point color.
            String html = "<font color=#000000>" + AdStrings.getInstance().cpsRewardLabel + "</font>" +
                    "<font color=" + cssPointAmount + "><b> +" + AdUtils.formatNumber(Long.valueOf(pointAmount)) + pointUnit + "</b></font>";
            textView.setText(AdUtils.fromHtml(html));
        }

        Button button = banner.getButton();
        if (button != null) {
            String payStatus = adInfo.getPayStatus();
            // "N" shows the active purchase label, "P" shows pending, and any other status, null
            // included, shows done; the last two use a light gray background.
            if ("N".equals(payStatus)) {
                button.setBackgroundColor(TnkStyle.AdWall.Item.Cps.buttonBackgroundColor);
                button.setText(AdStrings.getInstance().cpsButtonTextNew);
            } else if ("P".equals(payStatus)) {
                button.setBackgroundColor(Color.LTGRAY);
                button.setText(AdStrings.getInstance().cpsButtonTextPending);
            } else {
                button.setBackgroundColor(Color.LTGRAY);
                button.setText(AdStrings.getInstance().cpsButtonTextDone);
            }

            // The button reports the banner rather than itself, so the listener receives the view
            // that carries the entry index tag.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(banner);
                    }
                }
            });
        }

        banner.setVisibility(View.VISIBLE);
        banner.setOnClickListener(itemClickListener);
        banner.setOnLongClickListener(itemLongClickListener);
    }
}
