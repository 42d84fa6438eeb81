/*
 * Feeds a list with rows of columnCount ad cells, followed by one spacer row that fills the
 * leftover height. setItems and refreshItems pad the item list with empty AdItems up to a multiple
 * of columnCount, so getCount is the number of data rows plus one. getView builds a new RowView of
 * AdItemView cells and binds each item as a type 99 marker, a banner or a text cell, attaching the
 * shared click listeners and tagging each cell with its item index. Images load through an
 * IconLoader and a FeaturedImageLoader, which callers pause and resume. Rows record their height
 * in ListMetrics, and the spacer reads it along with other ListMetrics values.
 */
package com.tnkfactory.ad.reward;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.filter.AdEventListener;

class ItemAdapter extends BaseAdapter {

    /**
     * This loader handles icons and banner images, while featureLoader handles featured images;
     * each is paused and resumed by its own pair of methods.
     */
    private final IconLoader imageLoader;
    private final FeaturedImageLoader featureLoader;
    /**
     * Cells per row; positions, padding and item indexes are all computed from it, so it must be
     * at least 1.
     */
    private int columnCount = 1;
    private TnkAdItemLayout layout;
    /**
     * Shared with the caller: setItems and refreshItems append blank AdItems to this same list.
     */
    private AdItemList items = null;
    private final Context context;
    private View.OnClickListener clickListener = null;
    private View.OnLongClickListener longClickListener = null;
    private AdEventListener impressionListener;

    public ItemAdapter(Context context, int columnCount, TnkAdItemLayout layout) {
        super();
        this.context = context;
        this.imageLoader = new IconLoader(context);
        this.featureLoader = new FeaturedImageLoader(context);
        this.columnCount = columnCount;
        this.layout = layout;
    }

    public void resumeImageLoading() {
        imageLoader.resume();
    }

    public void pauseImageLoading(){
        imageLoader.pause();
    }

    public void resumeFeatureLoading() {
        featureLoader.resume();
    }

    public void pauseFeatureLoading(){
        featureLoader.pause();
    }

    /**
     * Only rows built by later getView calls pick up the new layout, since each call builds its
     * row from this field.
     */
    public void setLayout(TnkAdItemLayout layout){
        this.layout = layout;
    }
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setImpressionListener(AdEventListener impressionListener) {
        this.impressionListener = impressionListener;
    }

    /**
     * Keeps the caller's list and pads it in place; invalide picks notifyDataSetInvalidated
     * instead of notifyDataSetChanged.
     */
    public void setItems(AdItemList items, boolean invalide) {
        this.items = items;

        // 열개수에 맞추어서 빈아이템 추가
        int blankCount = columnCount - (items.size() % columnCount);
        // The second modulo turns a full last row into zero blanks: 4 items in 2 columns give 2 -
        // 0 = 2, then 0, while 5 items give 1 blank, so 6 items fill 3 rows.
        blankCount = blankCount % columnCount;
        for (int i=0; i<blankCount; i++) {
            this.items.add(new AdItem());
        }

        if (invalide) {
            notifyDataSetInvalidated();
        }
        else {
            notifyDataSetChanged();
        }
    }


    /**
     * Does nothing before setItems; otherwise refreshes the list in place and pads it again so its
     * size stays a multiple of columnCount before notifying.
     */
    public void refreshItems() {

        if (items == null) {
            return;
        }

        items.refresh(context);

        // 열개수에 맞추어서 빈아이템 추가
        int blankCount = columnCount - (items.size() % columnCount);
        blankCount = blankCount % columnCount;
        for (int i = 0; i < blankCount; i++) {
            this.items.add(new AdItem());
        }

        notifyDataSetChanged();
    }

    /**
     * Counts list entries including blank padding, unlike getCount, which counts rows.
     */
    public int getDataSize() {
        return (items == null ? 0 : items.size());
    }
    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        // With padded data, e.g. 6 items in 2 columns, this gives 3 data rows plus the spacer, 4;
        // an empty list still yields the single spacer row.
        return items.size()/columnCount + (1);      // 맨끝에 추가된 빈행

    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        // Takes an item index, not a row position; indexes past the list return null.
        if (position < items.size() ) {
            return (AdItem)items.get(position);
        }
        else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two row kinds: 0 for data rows and 1 for the trailing spacer.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // head is the number of data rows, so only the last position, equal to head, is the
        // spacer.
        int head = (items == null ? 0 : items.size()/columnCount);
        if (position < head) {
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The spacer is rebuilt on each call because its height depends on its position and the
        // current ListMetrics values.
        if (getItemViewType(position) == 1) {
            return SpacerView.create(context, position);
        }

        // A new row is built on every call with the current layout and column count; convertView
        // is not reused.
        RowView row = RowView.create(context, columnCount, layout);

        // Item index is position * columnCount + col, e.g. row 2 with 3 columns covers items 6, 7
        // and 8.
        int startIndex = position*columnCount;

        for (int col=0; col<columnCount; col++) {

            int itemIndex = startIndex+col;
            AdItemView itemView = row.getItemView(col);
            AdItem item = (AdItem) getItem(itemIndex);
            // Type 99 cells carry no ad; when one is bound while useYn is "Y", the listener's
            // onLoadMore fires, and useYn becomes "N" even without a listener, so later binds of
            // the same item skip it. Such cells get no other binding.
            if (item.getAdType() == 99) {             // 광고없음
                if (impressionListener != null) {
                    if (((BaseAdItem) item).useYn.equals("Y")) {
                        impressionListener.onLoadMore();
                    }
                }
                ((BaseAdItem) item).useYn = "N";
            }
            else if (((BaseAdItem) item).hasBanner()) {
                // Banner items replace the cell's item layout with the banner layout before the
                // banner image is bound.
                itemView.inflateBanner(context);
                bindImageItem(itemView, item);
            } else {
                bindTextItem(itemView, item);
            }

            // The tag stores the item index so click listeners can map the cell back through
            // getItem.
            itemView.setTag(itemIndex);

            // Backgrounds alternate by row position, not item index; a zero resource id leaves
            // that row's background as inflated.
            if (position % 2 == 0 && layout.bgItemEven != 0) {
                itemView.setBackgroundRes(layout.bgItemEven);
            } else if (position % 2 == 1 && layout.bgItemOdd != 0) {
                itemView.setBackgroundRes(layout.bgItemOdd);
            }

        }   // End for

        return row;
    }

    /**
     * A zero bnrId leaves the banner cell unbound and without listeners.
     */
    private void bindImageItem(AdItemView convertView, AdItem item) {
        if (((BaseAdItem) item).bnrId == 0) {
            // 광고없는 경우임.
            return;
        }

        ImageView imageView = convertView.getBannerImageView();
        if (imageView != null) {
            // The banner image URL comes from the item's extra info and loads through the icon
            // loader.
            String imageURL = item.getExtraInfo();
            if (!Utils.isNull(imageURL)) {
                imageLoader.loadIcon(imageView, imageURL);
            }
        }
        ((RelativeLayout)convertView).setOnClickListener(clickListener);
        ((RelativeLayout)convertView).setOnLongClickListener(longClickListener);

    }

    /**
     * Cells with app id 0 are made INVISIBLE rather than GONE, so they keep their weighted column
     * space; otherwise every child view the layout provides is filled and absent ones are skipped.
     */
    private void bindTextItem(AdItemView convertView, AdItem item) {

        // 광고 없는경우.
        if (item.getAppId() == 0) {
            // 광고없는 경우임.
            ((RelativeLayout)convertView).setVisibility(View.INVISIBLE);
            ((RelativeLayout)convertView).setOnClickListener(null);
            ((RelativeLayout)convertView).setOnLongClickListener(null);
            return;
        }

        TextView titleView = convertView.getTitleView();
        if (titleView != null) {
            // Spaces become no-break spaces so the text does not wrap between words.
            titleView.setText(item.getTitle().replace(" ", "\u00a0"));
        }

        TextView subtitleView = convertView.getSubtitleView();
        if (subtitleView != null) {
            subtitleView.setText(item.getSubtitle().replace(" ", "\u00a0"));
        }

        ImageView iconView = convertView.getIconView();
        if (iconView != null) {
            // Without an icon URL the loader is asked by app id and cache time instead.
            String iconURL = item.getIconUrl();
            if (Utils.isNull(iconURL)) {
                imageLoader.loadIcon(iconView, item.getAppId(), item.getCacheTime());
            } else {
                imageLoader.loadIcon(iconView, iconURL);
            }
        }

        ImageView imageView = convertView.getImageView();
        if (imageView != null) {
            // A featured image URL wins; failing that, the icon fills the image area with the
            // layout's no-image padding; with neither, the view is left as it was.
            if (!Utils.isNull(item.getFeatureImageUrl())) {
                featureLoader.showFeaturedImage(imageView, item);
            } else {
                String iconURL = item.getIconUrl();
                if (!Utils.isNull(iconURL)) {
                    imageView.setPadding(Utils.dip(layout.noImagePaddingLeft), Utils.dip(layout.noImagePaddingTop),
                            Utils.dip(layout.noImagePaddingRight), Utils.dip(layout.noImagePaddingBottom));
                    imageLoader.loadIcon(imageView, iconURL);
                }
            }
        }

        TextView tvTag = convertView.getTagView();
        TextView tvTagPoint = convertView.getTagPointView();
        TextView tvTagUnit = convertView.getTagUnitView();
        // Point tags are bound only when the layout has a tag view; the point and unit views may
        // be null.
        if (tvTag != null) {
            bindPointTags(tvTag, tvTagPoint, tvTagUnit, item);
        }

        TextView tvCampnType = convertView.getCampnTypeView();
        if (tvCampnType != null) {
            // 캠페인 종류별 텍스트 및 배경 (CPS 는 별도 스타일)
            int campnType = item.getCampnType();
            // Style index 1 is used only for campaign type 400 and index 0 for all other types; a
            // zero background leaves the view's background unchanged.
            tvCampnType.setTextColor(layout.campn.getTextColor((campnType == 400 ? 1 : 0)));
            if (layout.campn.getBgColor((campnType == 400 ? 1 : 0)) != 0) {
                tvCampnType.setBackgroundResource(layout.campn.getBgColor((campnType == 400 ? 1 : 0)));
            }
            String campnTypeText;
            // Codes map to labels from Resources; any code not listed, such as 401, falls back to
            // the etc label.
            if (campnType == 100) {
                campnTypeText = Resources.getResources().item_campn_type_install;
            } else if (campnType == 101) {
                campnTypeText = Resources.getResources().item_campn_type_run;
            } else if (campnType == 102) {
                campnTypeText = Resources.getResources().item_campn_type_login_kakao;
            } else if (campnType == 103) {
                campnTypeText = Resources.getResources().item_campn_type_login;
            } else if (campnType == 104) {
                campnTypeText = Resources.getResources().item_campn_type_join_app;
            } else if (campnType == 105) {
                campnTypeText = Resources.getResources().item_campn_type_level;
            } else if (campnType == 106) {
                campnTypeText = Resources.getResources().item_campn_type_tutorial;
            } else if (campnType == 107) {
                campnTypeText = Resources.getResources().item_campn_type_reservation;
            } else if (campnType == 108) {
                campnTypeText = Resources.getResources().item_campn_type_attendance;
            } else if (campnType == 109) {
                campnTypeText = Resources.getResources().item_campn_type_click;
            } else if (campnType == 199) {
                campnTypeText = Resources.getResources().item_campn_type_action_etc;
            } else if (campnType == 200) {
                campnTypeText = Resources.getResources().item_campn_type_facebook;
            } else if (campnType == 201) {
                campnTypeText = Resources.getResources().item_campn_type_twitter;
            } else if (campnType == 202) {
                campnTypeText = Resources.getResources().item_campn_type_instagram;
            } else if (campnType == 203) {
                campnTypeText = Resources.getResources().item_campn_type_kakao_story;
            } else if (campnType == 204) {
                campnTypeText = Resources.getResources().item_campn_type_join_web;
            } else if (campnType == 205) {
                campnTypeText = Resources.getResources().item_campn_type_db;
            } else if (campnType == 206) {
                campnTypeText = Resources.getResources().item_campn_type_subscribe_youtube;
            } else if (campnType == 207) {
                campnTypeText = Resources.getResources().item_campn_type_join_naver_cafe;
            } else if (campnType == 299) {
                campnTypeText = Resources.getResources().item_campn_type_sns_etc;
            } else if (campnType == 300) {
                campnTypeText = Resources.getResources().item_campn_type_video;
            } else if (campnType == 301) {
                campnTypeText = Resources.getResources().item_campn_type_video_youtube;
            } else if (campnType == 302) {
                campnTypeText = Resources.getResources().item_campn_type_video_naver;
            } else if (campnType == 399) {
                campnTypeText = Resources.getResources().item_campn_type_video_etc;
            } else if (campnType == 400) {
                campnTypeText = Resources.getResources().item_campn_type_cps;
            } else if (campnType == 402) {
                campnTypeText = Resources.getResources().item_campn_type_paid_payment;
            } else {
                campnTypeText = Resources.getResources().item_campn_type_etc;
            }
            tvCampnType.setText(campnTypeText);
            tvCampnType.setVisibility(View.VISIBLE);
        }

        ((RelativeLayout)convertView).setVisibility(View.VISIBLE);
        ((RelativeLayout)convertView).setOnClickListener(clickListener);
        ((RelativeLayout)convertView).setOnLongClickListener(longClickListener);
    }

    /**
     * viewType 0 is the normal tag and 1 the checked tag; it selects the tag format, text color
     * and background.
     */
    private void bindPointTags(TextView tagView, TextView pointView, TextView unitView, AdItem item) {

        int viewType = 0;

        String point = Resources.getResources().formatPoint(item.getPointAmount());

        String tagText;
        if (((BaseAdItem)item).checked) {
            viewType = 1;
            tagText = layout.tag.tagCheckFormat;
        }
        else {
            tagText = layout.tag.tagNormalFormat;
        }

        String pointText;
        String unitText;
        // Each format may hold {point} and {unit}, e.g. "{point}{unit}" with point "100" and unit
        // "P" gives "100P"; all three results are parsed as HTML.
        pointText = layout.tag.pointFormat.replace("{point}", point)
                .replace("{unit}", item.getPointUnit());
        unitText = layout.tag.pointUnitFormat.replace("{point}", point)
                .replace("{unit}", item.getPointUnit());
        tagText = tagText.replace("{point}", point)
                .replace("{unit}", item.getPointUnit());

        if (pointView != null) {
            pointView.setText(Utils.fromHtml(pointText));
        }

        if (unitView != null) {
            unitView.setText(Utils.fromHtml(unitText));
        }

        if (tagView != null) {
            tagView.setText(Utils.fromHtml(tagText));

            // A zero color or background keeps the inflated style.
            if (layout.tag.getTextColor(viewType) != 0) {
                tagView.setTextColor(layout.tag.getTextColor(viewType));
            }

            if (layout.tag.getBackgroundResource(viewType) != 0) {
                // 이미지 오버레이 컬러 적용
                try {
                    Drawable drawable = context.getResources().getDrawable(layout.tag.getBackgroundResource(viewType));
                    // The overlay tints only the normal tag; mutate() gives this drawable its own
                    // state so the SRC_IN filter does not carry over to other users of the same
                    // resource.
                    if (viewType == 0 && layout.tag.bgTagOverlayColor != 0 && drawable != null) {
                        try {
                            drawable.mutate().setColorFilter(layout.tag.bgTagOverlayColor, PorterDuff.Mode.SRC_IN);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    tagView.setBackground(drawable);
                }
                catch (Exception e) {
                    // 배경 적용 실패는 무시
                }
            }
            // Checked tags are forced visible; unchecked tags keep the visibility from the
            // inflated layout.
            if (((BaseAdItem)item).checked) {
                tagView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Horizontal row holding one AdItemView per column, each wrapped in its own RelativeLayout.
     */
    @SuppressLint("ViewConstructor")
    private static class RowView extends LinearLayout {

        public static RowView create(Context context, int columnCount, TnkAdItemLayout layout) {
            RowView row = new RowView(context, columnCount, layout);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }

        public RowView(Context context, int columnCount, TnkAdItemLayout layout) {
            super(context);
            buildColumns(context, columnCount, layout);
        }

        private void buildColumns(Context context, int columnCount, TnkAdItemLayout layout) {

            for (int i=0; i<columnCount; i++) {
                // Width 10 with weight 1 makes the columns share the row width equally; columns
                // after the first get a 1 px left gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                if (i > 0) {
                    params.leftMargin = 1;
                }

                RelativeLayout itemLayout = new RelativeLayout(context);
                itemLayout.setLayoutParams(params);

                AdItemView itemView = AdItemView.create(context, layout, columnCount);
                // Ids of 300 + column let getItemView find each cell, e.g. column 2 gets id 302.
                itemView.setId(i+300);

                itemLayout.addView(itemView);
                this.addView(itemLayout);
            }

            this.setOrientation(HORIZONTAL);
        }

        public AdItemView getItemView(int col) {
            return (AdItemView)findViewById(col+300);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Records the height of the row laid out most recently, which SpacerView then uses for
            // every row.
            ListMetrics.rowHeight = h;
        }
    }

    /**
     * Empty view at the last list position, sized from ListMetrics.
     */
    private static class SpacerView extends LinearLayout {

        public static SpacerView create(Context context, int position) {

            // The spacer fills the part of the view height not taken by the offsets and the data
            // rows, and is never negative. For example, listHeight 1000, topOffset 100, 1 footer
            // row of 50 and 3 rows of 200 with rowOffset 0 gives 1000 - 100 - 50 - 600 = 250.
            int lastHeight = position*(ListMetrics.rowHeight-ListMetrics.rowOffset);
            int scrollHeight = ListMetrics.listHeight-ListMetrics.topOffset-(ListMetrics.footerCount*ListMetrics.extraRowHeight)-lastHeight;

            if (scrollHeight < 0) scrollHeight = 0;

            SpacerView view = new SpacerView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollHeight));
            return view;
        }


        public SpacerView(Context context) {
            super(context);
        }
    }

}
