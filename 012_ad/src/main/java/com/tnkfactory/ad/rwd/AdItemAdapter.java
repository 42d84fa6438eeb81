/*
 * Turns a flat list of ad items into list rows that each hold columnCount item cells, followed by
 * one trailing spacer row. setItems and refresh pad the list with blank items until its size is a
 * multiple of columnCount, so every data row is full and getCount is the row count plus one.
 * getView builds a fresh AdRowLayout for each data position and binds each cell from the item at
 * position * columnCount + column. Cells whose campaign key is 0 are hidden. AdRowLayout writes
 * its measured height into the shared LayoutMetrics, and EmptyRowLayout reads it back to size the
 * spacer so the list fills the remaining height.
 */
package com.tnkfactory.ad.rwd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AdItemAdapter extends BaseAdapter {
    // 아이콘 이미지 로딩
    private final IconLoader imageLoader;
    // 대표 이미지 로딩
    private final FeaturedImageLoader iconLoader;
    /**
     * Cells per row. Every padding, counting and row-building step divides or steps by it, so it
     * must be at least 1 or the modulo and division throw ArithmeticException.
     */
    private int columnCount = 1;
    private TnkAdItemLayout layout;
    private final Context context;
    private AdItemList adItems = null;
    private View.OnClickListener itemClickListener = null;
    private View.OnLongClickListener itemLongClickListener = null;

    public AdItemAdapter(Context context, int columnCount, TnkAdItemLayout layout) {
        this.context = context;
        imageLoader = new IconLoader(context);
        iconLoader = new FeaturedImageLoader(context);
        this.columnCount = columnCount;
        this.layout = layout;
    }

    public void resumeImageLoading() {
        this.imageLoader.pause();
    }

    public void pauseImageLoading() {
        this.imageLoader.resume();
    }

    public void resumeIconLoading() {
        this.iconLoader.pause();
    }

    public void pauseIconLoading() {
        this.iconLoader.resume();
    }

    /**
     * Only rows built after this call pick up the new layout, since nothing here calls
     * notifyDataSetChanged.
     */
    public void setLayout(TnkAdItemLayout layout) {
        this.layout = layout;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(View.OnLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Pads with blank AdItem entries until the size is a multiple of columnCount. For example, 7
     * items and 3 columns give (3 - 7 % 3) % 3 = 2 blanks, 9 in all, while 6 items give (3 - 0) %
     * 3 = 0. The outer modulo keeps an already full last row from gaining a whole row of blanks.
     * The blanks are added to the passed list object itself.
     */
    public void setItems(AdItemList itemList) {
        adItems = itemList;

        int clen = (columnCount - (adItems.size() % columnCount)) % columnCount;
        for (int i = 0; i < clen; i++) {
            adItems.addItem(new AdItem());
        }

        notifyDataSetChanged();
    }

    /**
     * Does nothing before setItems has supplied a list. After the list refreshes itself, the same
     * padding rule runs again so getCount and getItemViewType keep working on full rows.
     */
    public void refresh() {
        if (adItems == null) return;

        adItems.refresh(context);
        int clen = (columnCount - (adItems.size() % columnCount)) % columnCount;
        for (int i = 0; i < clen; i++) {
            adItems.addItem(new AdItem());
        }

        notifyDataSetChanged();
    }

    /**
     * Counts every entry in the list, including the blank padding entries added by setItems or
     * refresh.
     */
    public int getAdItemCount() {
        return adItems == null ? 0 : adItems.size();
    }

    @Override
    public int getCount() {
        // Row count plus one for the trailing spacer row. Because the list is padded, the division
        // is exact: 9 items in 3 columns give 3 data rows and a count of 4.
        return adItems == null ? 0 : adItems.size() / columnCount + 1;
    }

    @Override
    public Object getItem(int idx) {
        // Returns null both before a list is set and for an index past the end of the list.
        if (adItems == null) return null;
        if (idx < adItems.size())
            return adItems.getItem(idx);
        return null;
    }

    @Override
    public long getItemId(int idx) {
        // The list position doubles as the id.
        return idx;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a row of ad cells and type 1 is the spacer that follows the last data row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the number of full rows are data rows, and the one remaining position,
        // equal to rowsCount, is the spacer. With 9 items in 3 columns, positions 0 to 2 return 0
        // and position 3 returns 1.
        int rowsCount = adItems == null ? 0 : adItems.size() / columnCount;
        if (position < rowsCount) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call builds a new view; convertView is never reused.
        if (getItemViewType(position) == 1) {
            return EmptyRowLayout.createSpacer(context, position);
        }

        View view;
        AdRowLayout rowLayout = AdRowLayout.createRow(context, columnCount, layout);
        view = rowLayout;

        // ItemLayout 설정
        int firstIdx = position * columnCount;
        // Cell i of a row shows flat index position * columnCount + i, so row 2 with 3 columns
        // covers indexes 6, 7 and 8. Striping picks bgItemEven or bgItemOdd by row parity, and a
        // value of 0 leaves the cell background unchanged.
        for (int i = 0; i < columnCount; i++) {
            int idx = firstIdx + i;

            RewardItemLayout itemLayout = rowLayout.getItemView(i);
            this.bindItemView(itemLayout, (AdItem) getItem(idx));
            itemLayout.setTag(idx); // click 이벤트에서 idx값을 받기 위해

            // 줄무늬
            if (position % 2 == 0 && layout.bgItemEven != 0) {
                itemLayout.setBackgroundResourceById(layout.bgItemEven);
            } else if (position % 2 == 1 && layout.bgItemOdd != 0) {
                itemLayout.setBackgroundResourceById(layout.bgItemOdd);
            }
        }

        return view;
    }

    private void bindItemView(RewardItemLayout rewardItemLayout, AdItem adItem) {
        long campnKey = adItem.getCampnKey();

        // A campaign key of 0 marks a cell with no ad, such as a padding entry. Such cells go
        // INVISIBLE so they still keep their share of the row width, and they lose their click
        // listeners.
        if (campnKey != 0) {
            TextView textTitle = rewardItemLayout.getTitleView();
            if (textTitle != null) { // 광고 타이틀
                // Swapping spaces for no-break spaces stops the TextView from wrapping the text at
                // word boundaries.
                textTitle.setText(adItem.getTitle().replace(" ", "\u00A0")); // nbspace care
            }

            TextView textSubtitle = rewardItemLayout.getSubtitleView();
            if (textSubtitle != null) { // 광고 서브 타이틀
                textSubtitle.setText(adItem.getSubtitle().replace(" ", "\u00A0")); // nbspace care
            }

            ImageView imageIcon = rewardItemLayout.getIconView();
            if (imageIcon != null) { // 아이콘
                String iconUrl = adItem.getIconUrl();
                // With no icon URL, the icon is loaded by campaign key and thumbnail key instead.
                if (AdUtils.isEmpty(iconUrl)) {
                    // 썸네일로 대체
                    imageLoader.load(imageIcon, campnKey, adItem.getThumbnailKey());
                } else {
                    // 아이콘
                    imageLoader.load(imageIcon, iconUrl);
                }
            }

            ImageView iconMain = rewardItemLayout.getImageView();
            if (iconMain != null) { // 대표 아이콘
                // If the item has a main image URL, the featured loader draws it. Otherwise the
                // icon URL is loaded into this larger view with 60dp padding on every side, so the
                // small icon sits inset in the middle. With neither URL the view is left
                // untouched.
                if (!AdUtils.isEmpty(adItem.getImageUrl())) {
                    /** 대표 아이콘 설정 */
                    iconLoader.load(iconMain, adItem);
                } else {
                    String iconUrl = adItem.getIconUrl();
                    if (!AdUtils.isEmpty(iconUrl)) {
                        int padding = AdUtils.dpToPx(60);
                        iconMain.setPadding(padding, padding, padding, padding);
                        imageLoader.load(iconMain, iconUrl);
                    }
                }
            }

            TextView textTag = rewardItemLayout.getTagView();
            if (textTag != null) { // 가격
                bindPointText(textTag, rewardItemLayout.getTagPointView(), rewardItemLayout.getTagUnitView(), adItem);
            }

            TextView textCampnType = rewardItemLayout.getCampnTypeView();
            if (textCampnType != null) {
                int campnType = adItem.getCampnType();

                // Type 400 alone selects state 1 of layout.campn for text color and background;
                // every other type uses state 0. A background of 0 leaves the view's current
                // background in place.
                boolean install = campnType == 400;
                boolean repeat = install ? true : false;

                // text color
                int color = layout.campn.getTextColor(repeat ? 1 : 0);
                textCampnType.setTextColor(color);

                // bg color
                int bg = layout.campn.getBackgroundResource(repeat ? 1 : 0);
                if (bg != 0) {
                    textCampnType.setBackgroundResource(bg);
                }

                // text
                if (campnType == 100) {
                    // Each listed code maps to its own configured label in AdConfig, and any code
                    // not listed falls through to campnTypeDefault.
                    textCampnType.setText(AdConfig.getInstance().campnType100);
                } else if (campnType == 101) {
                    textCampnType.setText(AdConfig.getInstance().campnType101);
                } else if (campnType == 102) {
                    textCampnType.setText(AdConfig.getInstance().campnType102);
                } else if (campnType == 103) {
                    textCampnType.setText(AdConfig.getInstance().campnType103);
                } else if (campnType == 104) {
                    textCampnType.setText(AdConfig.getInstance().campnType104);
                } else if (campnType == 105) {
                    textCampnType.setText(AdConfig.getInstance().campnType105);
                } else if (campnType == 106) {
                    textCampnType.setText(AdConfig.getInstance().campnType106);
                } else if (campnType == 107) {
                    textCampnType.setText(AdConfig.getInstance().campnType107);
                } else if (campnType == 108) {
                    textCampnType.setText(AdConfig.getInstance().campnType108);
                } else if (campnType == 199) {
                    textCampnType.setText(AdConfig.getInstance().campnType199);

                } else if (campnType == 200) {
                    textCampnType.setText(AdConfig.getInstance().campnType200);
                } else if (campnType == 201) {
                    textCampnType.setText(AdConfig.getInstance().campnType201);
                } else if (campnType == 202) {
                    textCampnType.setText(AdConfig.getInstance().campnType202);
                } else if (campnType == 203) {
                    textCampnType.setText(AdConfig.getInstance().campnType203);
                } else if (campnType == 204) {
                    textCampnType.setText(AdConfig.getInstance().campnType204);
                } else if (campnType == 205) {
                    textCampnType.setText(AdConfig.getInstance().campnType205);
                } else if (campnType == 206) {
                    textCampnType.setText(AdConfig.getInstance().campnType206);
                } else if (campnType == 207) {
                    textCampnType.setText(AdConfig.getInstance().campnType207);
                } else if (campnType == 299) {
                    textCampnType.setText(AdConfig.getInstance().campnType299);

                } else if (campnType == 300) {
                    textCampnType.setText(AdConfig.getInstance().campnType300);
                } else if (campnType == 301) {
                    textCampnType.setText(AdConfig.getInstance().campnType301);
                } else if (campnType == 302) {
                    textCampnType.setText(AdConfig.getInstance().campnType302);
                } else if (campnType == 399) {
                    textCampnType.setText(AdConfig.getInstance().campnType399);

                } else if (campnType == 400) {
                    textCampnType.setText(AdConfig.getInstance().campnType400);
                } else {
                    textCampnType.setText(AdConfig.getInstance().campnTypeDefault);
                }
                textCampnType.setVisibility(View.VISIBLE);
            }

            // Visible
            rewardItemLayout.setVisibility(View.VISIBLE);

            // 클릭 이벤트
            rewardItemLayout.setOnClickListener(itemClickListener);
            // The same two listeners are shared by every cell; they can tell cells apart by the
            // flat index that getView stores as each cell's tag.
            rewardItemLayout.setOnLongClickListener(itemLongClickListener);
        } else {
            // No data
            rewardItemLayout.setVisibility(View.INVISIBLE);
            rewardItemLayout.setOnClickListener(null);
            rewardItemLayout.setOnLongClickListener(null);
        }
    }

    // 가격 설정
    private void bindPointText(TextView tagTextView, TextView tagMid, TextView tagUnit, AdItem adItem) {
        // The point is formatted once and substituted into three templates by replacing {point}
        // and {unit}. A template "{point}{unit}" with point text 500 and unit P gives 500P.
        // Checked items use the check template and state 1 for color and background.
        String pointText = AdConfig.getInstance().formatPoint(adItem.getPoint());
        int state = adItem.checked ? 1 : 0;

        String tagFormat = state == 1 ? layout.tag.tagCheckFormat : layout.tag.tagNormalFormat;
        String pointFormat = layout.tag.pointFormat;
        String pointUnitFormat = layout.tag.pointUnitFormat;

        if (tagMid != null) {
            tagMid.setText(AdUtils.toDisplayText(pointFormat.replace("{point}", pointText).replace("{unit}", adItem.getPointUnit())));
        }

        if (tagUnit != null) {
            tagUnit.setText(AdUtils.toDisplayText(pointUnitFormat.replace("{point}", pointText).replace("{unit}", adItem.getPointUnit())));
        }

        if (tagTextView != null) {
            tagTextView.setText(AdUtils.toDisplayText(tagFormat.replace("{point}", pointText).replace("{unit}", adItem.getPointUnit())));

            // 글자 색상
            int color = layout.tag.getTextColor(state);
            // A color or background of 0 means none is configured, and the view keeps its current
            // one.
            if (color != 0) {
                tagTextView.setTextColor(color);
            }

            //태그 backgound
            int bg = layout.tag.getBackgroundResource(state);
            if (bg != 0) {
                tagTextView.setBackgroundResource(bg);
            }

            if (adItem.checked) {
                tagTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("ViewConstructor")
    private static class AdRowLayout extends LinearLayout {
        /**
         * Uses AbsListView.LayoutParams because the row is handed straight to the list as an item.
         * It is full width, and its height wraps the tallest cell.
         */
        public static AdRowLayout createRow(Context context, int columnCount, TnkAdItemLayout layout) {
            AdRowLayout row = new AdRowLayout(context, columnCount, layout);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);
            return row;
        }

        public AdRowLayout(Context context, int columnCount, TnkAdItemLayout layout) {
            super(context);
            addItemViews(context, columnCount, layout);
        }

        public RewardItemLayout getItemView(int idx) {
            // Cells are found by id 300 plus the column, matching the ids set in addItemViews; an
            // idx at or above the column count finds no view and yields null.
            return (RewardItemLayout) findViewById(300 + idx);
        }

        private void addItemViews(Context context, int columnCount, TnkAdItemLayout layout) {
            for (int i = 0; i < columnCount; i++) {
                // A width of 10 with weight 1 splits the row width equally among the columns.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;

                // Every column after the first gets a 1-pixel left margin that acts as a gap
                // between cells.
                if (i > 0) // 가운데
                    lp.leftMargin = 1;

                // Each cell is wrapped in its own RelativeLayout, which carries the weighted
                // layout params.
                RelativeLayout arl = new RelativeLayout(context);
                arl.setLayoutParams(lp);

                RewardItemLayout itemLayout = RewardItemLayout.create(context, layout, columnCount);
                itemLayout.setId(300 + i);
                arl.addView(itemLayout);
                this.addView(arl);
            }
            this.setOrientation(LinearLayout.HORIZONTAL);
        }

        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Stores the laid-out height in shared static state that EmptyRowLayout.createSpacer
            // reads. Until some row has been sized, the spacer uses whatever value LayoutMetrics
            // already holds.
            LayoutMetrics.rowHeight = h;
        }
    }

    // 목록 아래 남은 공간을 채우는 빈 행
    private static class EmptyRowLayout extends LinearLayout {
        public static EmptyRowLayout createSpacer(Context context, int position) {
            // Spacer height is the space left below the header and extra rows, minus the height
            // the data rows above it take, each counted as rowHeight less rowOverlap. For example,
            // totalHeight 1000, headerHeight 100, no extra rows, rowHeight 200, overlap 0 and
            // position 3 give 900 - 600 = 300. At position 5 the result is -100, which is clamped
            // to 0.
            int listHeight = (LayoutMetrics.totalHeight - LayoutMetrics.headerHeight) - ((LayoutMetrics.extraRowHeight * LayoutMetrics.extraRowCount));
            int rowHeight = listHeight - (position * (LayoutMetrics.rowHeight - LayoutMetrics.rowOverlap));
            if (rowHeight < 0)
                rowHeight = 0;

            EmptyRowLayout row = new EmptyRowLayout(context);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
            row.setLayoutParams(lp);
            return row;
        }

        public EmptyRowLayout(Context context) {
            super(context);
        }
    }
}
