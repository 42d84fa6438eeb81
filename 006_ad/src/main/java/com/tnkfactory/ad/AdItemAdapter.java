/*
 * Feeds a ListView with rows of ad cells, itemsPerRow ads to a row, plus one spacer row at the
 * end. The ad list is padded with blank items so it divides evenly into rows, and getCount,
 * getItemViewType and getView all derive row positions from that padded size. getView reuses
 * AdItemRow views, finds each cell by id 300 + column, and binds it from its AdItem. Styling comes
 * from the optional TnkAdItemLayout, else from TnkStyle defaults.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class AdItemAdapter extends BaseAdapter {
    private Context context = null;
    private AdItemList itemList = null;
    /**
     * Columns per row; several methods divide by it, so it must be at least 1.
     */
    private int itemsPerRow = 1;
    private AdImageLoader imageLoader = null;
    private OnClickListener clickListener = null;
    private OnLongClickListener longClickListener = null;
    /**
     * Optional cell style; when null every style choice falls back to TnkStyle.AdWall.
     */
    private TnkAdItemLayout itemLayout = null;

    public AdItemAdapter(Context context, int itemsPerRow, TnkAdItemLayout itemLayout) {
        this.context = context;
        this.itemsPerRow = itemsPerRow;
        this.itemLayout = itemLayout;
        this.imageLoader = new AdImageLoader(context);
    }

    public final void startImageLoading() {
        this.imageLoader.start();
    }

    public final void stopImageLoading() {
        this.imageLoader.stop();
    }

    public final void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Keeps the caller's list by reference and appends padding to it directly, so the caller's
     * list grows as well.
     */
    public final void setItemList(AdItemList items) {
        this.itemList = items;
        // pad with empty items so the last row is full
        int emptyItemCount = (this.itemsPerRow - (this.itemList.size() % this.itemsPerRow)) % this.itemsPerRow;
        // Example: 7 items at 3 per row gives (3 - 1) % 3 = 2 blanks, 9 in all; 6 items gives (3 -
        // 0) % 3 = 0, the outer modulo avoiding a whole extra blank row.
        for (int i = 0; i < emptyItemCount; i++) {
            this.itemList.add(new AdItem());
        }
        notifyDataSetChanged();
    }

    /**
     * Reloads the list in place, then pads it again so its size is a multiple of itemsPerRow; does
     * nothing before setItemList.
     */
    public final void refreshItems() {
        if (this.itemList == null) {
            return;
        }
        this.itemList.refresh(this.context);
        int emptyItemCount = (this.itemsPerRow - (this.itemList.size() % this.itemsPerRow)) % this.itemsPerRow;
        for (int i = 0; i < emptyItemCount; i++) {
            this.itemList.add(new AdItem());
        }
        notifyDataSetChanged();
    }

    /**
     * Counts list entries including padding blanks, not rows.
     */
    public final int getAdItemCount() {
        if (this.itemList == null) {
            return 0;
        }
        return this.itemList.size();
    }

    @Override
    public final int getCount() {
        if (this.itemList == null) {
            return 0;
        }
        // One entry per full row plus one trailing spacer; 9 items at 3 per row gives 3 + 1 = 4.
        return (this.itemList == null ? 0 : this.itemList.size() / this.itemsPerRow) + 1;
    }

    @Override
    public final Object getItem(int position) {
        if (this.itemList == null) {
            return null;
        }
        // Positions past the end give null; getView relies on the padding so every cell index it
        // asks for is in range.
        if (position < this.itemList.size()) {
            return this.itemList.get(position);
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        // Type 0 is an ad row, type 1 the spacer, so the ListView recycles rows only into rows.
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        int itemCount = this.itemList == null ? 0 : this.itemList.size();
        // With 9 items at 3 per row, positions 0 to 2 are rows and position 3, the last one
        // getCount reports, is the spacer.
        if (position < itemCount / this.itemsPerRow) {
            return 0;
        }
        return 1;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Spacers ignore convertView and are built fresh, so their height always reflects the
        // current AdCampaign sizes.
        if (getItemViewType(position) == 1) {
            return AdItemSpacer.createSpacer(this.context, position);
        }

        // A recycled row already holds cells for this itemsPerRow and layout, so only new rows are
        // built.
        if (convertView == null) {
            convertView = AdItemRow.createRow(this.context, this.itemsPerRow, this.itemLayout);
        }

        // First list index in this row; row 2 at 3 per row covers indices 6, 7 and 8.
        int idx = position * this.itemsPerRow;
        for (int i = 0; i < this.itemsPerRow; i++) {
            int index = idx + i;
            // Cell ids 300 + column match the ids AdItemRow assigns when building the row.
            AdItemView view = (AdItemView) ((AdItemRow) convertView).findViewById(300 + i);

            AdItem item = (AdItem) getItem(index);
            ImageView imgView;
            AdItemAdapter adapter = this;
            AdItemView itemView = view;
            long appId = item.getAppId();
            String imageUrl = item.getBannerImageUrl();
            // A zero appId marks a cell with nothing to show; it is hidden below instead of bound.
            if (appId != 0) {
                TextView textView = itemView.getTitleView();
                if (textView != null) {
                    // Spaces become non-breaking so the TextView does not wrap at them.
                    textView.setText(item.getTitle().replace(" ", "\u00A0"));
                }
                textView = itemView.getSubtitleView();
                if (textView != null) {
                    textView.setText(item.getSubtitle().replace(" ", "\u00A0"));
                }
                imgView = itemView.getIconView();
                if (imgView != null) {
                    // Without a banner URL the app icon is loaded by appId and updateMillis;
                    // otherwise the banner image is loaded from its URL.
                    if (imageUrl == null) {
                        adapter.imageLoader.loadAppIcon(imgView, appId, item.getUpdateMillis());
                    } else {
                        adapter.imageLoader.loadImage(imgView, imageUrl);
                    }
                }
                imgView = itemView.getBadgeView();
                if (imgView != null) {
                    // Badge 1 and 2 map to the new and best drawables; any other value, or a
                    // drawable of 0, clears the image so a recycled cell keeps no old badge.
                    int badge = item.getBadgeType();
                    if (badge == 1) {
                        if (TnkStyle.AdWall.Item.badgeNewDrawable != 0) {
                            imgView.setImageResource(TnkStyle.AdWall.Item.badgeNewDrawable);
                        } else {
                            imgView.setImageDrawable(null);
                        }
                    } else if (badge == 2) {
                        if (TnkStyle.AdWall.Item.badgeBestDrawable != 0) {
                            imgView.setImageResource(TnkStyle.AdWall.Item.badgeBestDrawable);
                        } else {
                            imgView.setImageDrawable(null);
                        }
                    } else {
                        imgView.setImageDrawable(null);
                    }
                }
                TextView tagView = itemView.getTagView();
                if (tagView != null) {
                    TextView pointView = itemView.getPointView();
                    TextView tagLabelView = itemView.getTagLabelView();
                    int tagType;
                    String actionLabel;
                    String unitLabel;
                    String pointLabel2;
                    // Point text and unit fill the {point} and {unit} placeholders in all three
                    // label formats below.
                    String point = AdStrings.getInstance().formatPoint(item.getPointAmount());
                    String unit = item.getPointUnit();
                    boolean isInstall = item.confirmed;
                    // tagType selects tag colours and background: 3 confirmed, 2 web contents, 0
                    // free contents, 1 any other ad; web is checked before free.
                    if (isInstall) {
                        tagType = 3;
                        if (adapter.itemLayout != null) {
                            actionLabel = adapter.itemLayout.tag.confirmLabelFormat;
                        } else {
                            actionLabel = TnkStyle.AdWall.Item.Tag.confirmLabelFormat;
                        }
                        if (actionLabel == null) {
                            actionLabel = AdStrings.getInstance().confirmLabel;
                        }
                    } else {
                        if (item.isWebContents()) {
                            tagType = 2;
                        } else if (item.isFreeContents()) {
                            tagType = 0;
                        } else {
                            tagType = 1;
                        }
                        if (adapter.itemLayout != null) {
                            actionLabel = adapter.itemLayout.tag.pointLabelFormat;
                        } else {
                            actionLabel = TnkStyle.AdWall.Item.Tag.pointLabelFormat;
                        }
                        if (actionLabel == null) {
                            // Unlike the point label default below, this one keeps a trailing
                            // space.
                            actionLabel = "{point} {unit} ";
                        }
                    }
                    if (adapter.itemLayout != null) {
                        pointLabel2 = adapter.itemLayout.tag.pointLabelFormat;
                        unitLabel = adapter.itemLayout.tag.pointUnitFormat;
                    } else {
                        pointLabel2 = TnkStyle.AdWall.Item.Tag.pointLabelFormat;
                        unitLabel = TnkStyle.AdWall.Item.Tag.pointUnitFormat;
                    }
                    if (pointLabel2 == null) {
                        pointLabel2 = "{point} {unit}";
                    }
                    if (unitLabel == null) {
                        unitLabel = "{unit}";
                    }
                    // Example: if formatPoint gives "100" and the unit is "P", "{point} {unit} "
                    // becomes "100 P " and "{unit}" becomes "P".
                    actionLabel = actionLabel.replace("{point}", point).replace("{unit}", unit);
                    pointLabel2 = pointLabel2.replace("{point}", point).replace("{unit}", unit);
                    unitLabel = unitLabel.replace("{point}", point).replace("{unit}", unit);

                    // Confirmed items, or layouts without a point view, show the HTML-parsed
                    // action label in the tag, with the point and label views INVISIBLE but still
                    // holding their space; otherwise those two views show and the tag text is
                    // cleared.
                    if (isInstall || pointView == null) {
                        if (pointView != null) {
                            pointView.setText(pointLabel2);
                            pointView.setVisibility(View.INVISIBLE);
                        }
                        if (tagLabelView != null) {
                            tagLabelView.setText(unitLabel);
                            tagLabelView.setVisibility(View.INVISIBLE);
                        }
                        if (tagView != null) {
                            tagView.setText(Html.fromHtml(actionLabel));
                        }
                    } else {
                        if (pointView != null) {
                            pointView.setText(pointLabel2);
                            pointView.setVisibility(View.VISIBLE);
                        }
                        if (tagLabelView != null) {
                            tagLabelView.setText(unitLabel);
                            tagLabelView.setVisibility(View.VISIBLE);
                        }
                        if (tagView != null) {
                            tagView.setText("");
                        }
                    }

                    // A custom layout's background resource of 0 falls back to the AdImages tag
                    // background; under TnkStyle, applyBackground returning false or a missing
                    // per-type style falls back the same way.
                    if (adapter.itemLayout != null) {
                        tagView.setTextColor(adapter.itemLayout.tag.getTextColor(tagType));
                        int drawable = adapter.itemLayout.tag.getBackgroundResource(tagType);
                        if (drawable == 0) {
                            AdUtils.setBackground(tagView, AdImages.getTagBackground(adapter.context, tagType));
                        } else {
                            tagView.setBackgroundResource(drawable);
                        }
                    } else {
                        TnkStyle tagStyle = TnkStyle.AdWall.Item.Tag.getStyle(tagType);
                        if (tagStyle != null) {
                            tagStyle.applyTextStyle(tagView);
                            if (!tagStyle.applyBackground(tagView)) {
                                AdUtils.setBackground(tagView, AdImages.getTagBackground(adapter.context, tagType));
                            }
                        } else {
                            tagView.setTextColor(AdImages.getTagTextColor(tagType));
                            AdUtils.setBackground(tagView, AdImages.getTagBackground(adapter.context, tagType));
                        }
                    }
                }
                // Listeners are set on every bind and cleared for hidden cells, so a recycled cell
                // never keeps handlers from an earlier item.
                itemView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(adapter.clickListener);
                itemView.setOnLongClickListener(adapter.longClickListener);
            } else {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
                itemView.setOnLongClickListener(null);
            }

            // Stores the flat list index on the cell, hidden cells included.
            view.setTag(index);

            // Even rows take the even or plain background, odd rows the odd or stripe one; a value
            // of 0 leaves the cell's current background unchanged.
            if (this.itemLayout != null) {
                if (position % 2 == 0 && this.itemLayout.bgItemEven != 0) {
                    view.setItemBackground(this.itemLayout.bgItemEven);
                } else if (position % 2 == 1 && this.itemLayout.bgItemOdd != 0) {
                    view.setItemBackground(this.itemLayout.bgItemOdd);
                }
            } else {
                if (position % 2 == 0 && TnkStyle.AdWall.Item.background != 0) {
                    view.setItemBackground(TnkStyle.AdWall.Item.background);
                } else if (position % 2 == 1 && TnkStyle.AdWall.Item.backgroundStripe != 0) {
                    view.setItemBackground(TnkStyle.AdWall.Item.backgroundStripe);
                }
            }
        }
        return convertView;
    }
}
