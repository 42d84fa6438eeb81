/*
 * A single ad cell whose child views are found through ids kept in seven int fields, so the
 * adapter binds any layout through the same getters. With a TnkAdItemLayout naming a layout
 * resource, that layout is inflated and the child ids come from the style; otherwise a fixed icon,
 * badge, title, subtitle and tag layout is built in code with TnkStyle defaults and fixed ids. In
 * both modes the root child has id 10, which setItemBackground targets.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AdItemView extends RelativeLayout {
    /**
     * Ids stay 0 for views a mode does not provide: the inflated mode never sets badgeId, and the
     * built-in mode never sets pointId or tagLabelId.
     */
    private int iconId = 0;
    private int titleId = 0;
    private int subtitleId = 0;
    private int tagId = 0;
    private int badgeId = 0;
    private int pointId = 0;
    private int tagLabelId = 0;

    public static AdItemView create(Context context, TnkAdItemLayout cellStyle) {
        AdItemView view = new AdItemView(context, cellStyle);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        // Makes the cell clickable and long-clickable even before any listener is attached.
        view.setClickable(true);
        view.setLongClickable(true);
        return view;
    }

    private AdItemView(Context context, TnkAdItemLayout cellStyle) {
        super(context);
        RelativeLayout.LayoutParams rl;

        if (cellStyle != null && cellStyle.layout != 0) { //make inflate view
            float dp = AdManager.getInstance(context).getDeviceInfo().density;
            int height = cellStyle.height;
            // Only a positive height is scaled from dp to pixels; zero or negative values pass
            // through unchanged, so the platform's FILL_PARENT and WRAP_CONTENT constants still
            // work.
            if (height > 0) {
                height = (int) (height * dp);
            }
            RelativeLayout.LayoutParams cellLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cellLayout = inflater.inflate(cellStyle.layout, null);
            cellLayout.setLayoutParams(cellLayoutParams);
            // Id 10 marks the root cell view for setItemBackground.
            cellLayout.setId(10);
            addView(cellLayout);
            this.iconId = cellStyle.idIcon;
            this.titleId = cellStyle.idTitle;
            this.subtitleId = cellStyle.idSubtitle;
            this.tagId = cellStyle.idTag;
            this.pointId = cellStyle.idTagPoint;
            this.tagLabelId = cellStyle.idTagLabel;
        } else {
            float dp = AdManager.getInstance(context).getDeviceInfo().density;
            // Built-in mode: the cell height is TnkStyle's item height in dp, converted with the
            // device density.
            int newHeight = (int) (TnkStyle.AdWall.Item.height * dp);
            RelativeLayout.LayoutParams cellLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, newHeight);
            RelativeLayout rl2 = new RelativeLayout(this.getContext());
            rl2.setLayoutParams(cellLayoutParams);
            rl2.setId(10);
            rl2.setPadding((int) (10 * dp), (int) (10 * dp), (int) (10 * dp), (int) (10 * dp));
            // Pressed cells show a light tint, all other states white; the empty state array
            // matches any state, so it has to be added last.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xffe0e0ef));
            drawable.addState(new int[]{}, new ColorDrawable(Color.WHITE));
            AdUtils.setBackground(rl2, drawable);

            // Icon: 60 by 66 dp, at the left and centred vertically; badge, title and subtitle
            // position themselves against its id 3.
            rl = new RelativeLayout.LayoutParams((int) (60 * dp), (int) (66 * dp));
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            ImageView imageView = new ImageView(this.getContext());
            imageView.setLayoutParams(rl);
            imageView.setId(3);
            rl2.addView(imageView);
            this.iconId = 3;

            // Badge: 20 dp square overlaid on the icon's top-left corner.
            rl = new RelativeLayout.LayoutParams((int) (20 * dp), (int) (20 * dp));
            rl.addRule(RelativeLayout.ALIGN_LEFT, 3);
            rl.addRule(RelativeLayout.ALIGN_TOP, 3);
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(rl);
            imageView.setId(4);
            rl2.addView(imageView);
            this.badgeId = 4;

            // Tag: sized by TnkStyle, at the right, three centred lines of 12 dp text; title and
            // subtitle end left of its id 5.
            rl = new RelativeLayout.LayoutParams((int) (TnkStyle.AdWall.Item.Tag.width * dp), (int) (TnkStyle.AdWall.Item.Tag.height * dp));
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addRule(RelativeLayout.CENTER_VERTICAL);
            TextView tagView = new TextView(this.getContext());
            tagView.setLayoutParams(rl);
            tagView.setId(5);
            tagView.setLines(3);
            tagView.setGravity(Gravity.CENTER);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            rl2.addView(tagView);
            this.tagId = 5;

            // Title: two lines at the top, filling the width between icon and tag.
            rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rl.addRule(RelativeLayout.RIGHT_OF, 3);
            rl.addRule(RelativeLayout.LEFT_OF, 5);
            TextView titleView = new TextView(this.getContext());
            titleView.setLayoutParams(rl);
            titleView.setLines(2);
            titleView.setId(1);
            // The left padding of 15 is in raw pixels, while the other paddings are scaled by
            // density.
            titleView.setPadding(15, (int) (-2 * dp), (int) (2 * dp), 0);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            TnkStyle.AdWall.Item.Title.applyTextStyle(titleView);
            TnkStyle.AdWall.Item.Title.applyBackground(titleView);
            rl2.addView(titleView);
            this.titleId = 1;

            // Subtitle: below the title between icon and tag, at most three lines.
            rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            rl.addRule(RelativeLayout.BELOW, 1);
            rl.addRule(RelativeLayout.RIGHT_OF, 3);
            rl.addRule(RelativeLayout.LEFT_OF, 5);
            TextView subtitleView = new TextView(this.getContext());
            subtitleView.setLayoutParams(rl);
            subtitleView.setGravity(Gravity.CENTER_VERTICAL);
            subtitleView.setId(2);
            subtitleView.setPadding(15, 0, (int) (2 * dp), 0);
            subtitleView.setMaxLines(3);
            // This later gravity call replaces the CENTER_VERTICAL set above, so the subtitle text
            // aligns to the top.
            subtitleView.setGravity(Gravity.TOP);
            TnkStyle.AdWall.Item.Subtitle.applyTextStyle(subtitleView);
            TnkStyle.AdWall.Item.Subtitle.applyBackground(subtitleView);
            rl2.addView(subtitleView);
            this.subtitleId = 2;

            addView(rl2);
        }
    }

    /**
     * Each getter searches this cell's views for the stored id and returns null when none matches.
     */
    public final ImageView getIconView() {
        return (ImageView) this.findViewById(this.iconId);
    }

    public final TextView getTitleView() {
        return (TextView) this.findViewById(this.titleId);
    }

    public final TextView getSubtitleView() {
        return (TextView) this.findViewById(this.subtitleId);
    }

    public final TextView getTagView() {
        return (TextView) this.findViewById(this.tagId);
    }

    public final TextView getPointView() {
        return (TextView) this.findViewById(this.pointId);
    }

    public final TextView getTagLabelView() {
        return (TextView) this.findViewById(this.tagLabelId);
    }

    public final ImageView getBadgeView() {
        return (ImageView) this.findViewById(this.badgeId);
    }

    /**
     * Sets a drawable resource on the id 10 root child, replacing the built-in pressed-state
     * background in that mode.
     */
    public final void setItemBackground(int drawableId) {
        View view = this.findViewById(10);
        if (view != null) {
            view.setBackgroundResource(drawableId);
        }
    }
}
