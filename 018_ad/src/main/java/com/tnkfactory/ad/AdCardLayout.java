/*
 * Builds a full-screen ad card view whose parts are filled in after construction. The constructor
 * picks one of two builds from layoutType. One is an image between two colored bars. The other is
 * a square image with an info panel holding an icon, title, description, go badge, logo and star
 * rating. Each build takes its pixel boxes from a 20-slot int array computed from the screen size
 * and gives most views a numeric id; the public setters look views up by those ids, so they act
 * only on views the chosen build created. styleFlags fixes two indices into the color tables and
 * artwork before building, and both builds end by adding replay and close buttons to the card's
 * top corners.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.drawable.RoundedIconDrawable;

@SuppressLint("ViewConstructor")
public class AdCardLayout extends AdLayout {
    /**
     * Two-entry color tables: titleColors is indexed by textColorIndex, shadowColors and
     * accentColors by layoutVariant, so both indices must stay 0 or 1.
     */
    private static final int[] titleColors = new int[]{-13421773, -1};
    private static final int[] shadowColors = new int[]{-2958, -6946923};
    private static final int[] accentColors = new int[]{-75509, -14821587};
    /**
     * Taken from the tens digit of styleFlags and set before the build runs, since the build reads
     * it to pick accent, shadow, corner, divider, small-icon and star artwork.
     */
    private int layoutVariant = 0;
    /**
     * Taken from the parity of styleFlags; picks the title color and the info panel's background
     * bitmap.
     */
    private int textColorIndex = 0;

    /**
     * The view id and layout params are applied after the constructor has already built every
     * child, and layoutId goes on the card itself, not on any inner view.
     */
    public static AdCardLayout create(Context context, int width, int height, int layoutType, int styleFlags, int layoutId) {
        // The card fills its container and centers its root layout inside
        // it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AdCardLayout card = new AdCardLayout(context, width, height, layoutType, styleFlags);
        card.setId(layoutId);
        card.setLayoutParams(params);
        // This fixed color shows wherever the centered root does not cover the card, e.g. the
        // strips around a landscape tablet root whose height is width*9/16.
        card.setBackgroundColor(-15724528);
        return card;
    }

    /**
     * All child views are built here at once; the setters below find a view only if the chosen
     * build made it.
     */
    public AdCardLayout(Context context, int width, int height, int layoutType, int styleFlags) {
        super(context);
        // Example: styleFlags 11 gives textColorIndex 1 and layoutVariant 1, 10 gives 0 and 1, 1
        // gives 1 and 0. styleFlags is expected to be non-negative, since a negative value yields
        // -1 here and indexes outside the two-entry tables.
        this.textColorIndex = styleFlags % 2;
        this.layoutVariant = (styleFlags / 10) % 2;
        // Only layoutType 3 gets the image-plus-info-panel card; every other value gets the
        // image-only card with bars.
        if (layoutType == 3) {
            buildStyleTwo(context, width, height);
        } else {
            buildStyleOne(context, width, height);
        }
    }

    /**
     * The card reports no enclosing AdLayout.
     */
    @Override
    public AdLayout parentLayout() {
        return null;
    }

    /**
     * Precondition: the card must be attached, because getParent() is cast and used without a null
     * check.
     */
    @Override
    public void removeFromParent() {
        ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Both builds create the id 6 image, sized and stretched with FIT_XY.
     */
    public ImageView getImageView() {
        return (ImageView) findView(6);
    }

    /**
     * Routes taps on the go badge, main image, icon, title, description and star row to one
     * listener. The null checks let this run on the image-only card, which creates only id 6 of
     * these.
     */
    public void setGoClickListener(View.OnClickListener onClickListener) {
        View goButton = findView(4);
        if (goButton != null) {
            goButton.setOnClickListener(onClickListener);
        }
        View imageView = findView(6);
        if (imageView != null) {
            imageView.setOnClickListener(onClickListener);
        }
        View iconView = findView(3);
        if (iconView != null) {
            iconView.setOnClickListener(onClickListener);
        }
        View titleView = findView(1);
        if (titleView != null) {
            titleView.setOnClickListener(onClickListener);
        }
        View descriptionView = findView(2);
        if (descriptionView != null) {
            descriptionView.setOnClickListener(onClickListener);
        }
        View starRow = findView(19);
        if (starRow != null) {
            starRow.setOnClickListener(onClickListener);
        }
    }

    /**
     * A null bitmap, or a card with no id 3 icon (the image-only build), leaves the view
     * unchanged; otherwise the bitmap is wrapped in RoundedIconDrawable rather than set directly.
     */
    public void setIconImage(Bitmap iconBitmap) {
        if (iconBitmap == null) {
            return;
        }
        ImageView iconView = (ImageView) findView(3);
        if (iconView == null) {
            return;
        }
        iconView.setImageDrawable(new RoundedIconDrawable(context, iconBitmap, 0.19f));
    }

    /**
     * setupCornerButtons adds ids 7 and 8 in both builds, so these two lookups work in either
     * style.
     */
    public ImageButton getReplayButton() {
        return (ImageButton) findView(7);
    }

    public ImageButton getCloseButton() {
        return (ImageButton) findView(8);
    }

    /**
     * Id 4 is the two-tone go badge container, created only by the panel build.
     */
    public View getGoButton() {
        return findView(4);
    }

    /**
     * Has no effect on the image-only card; in the panel card the title view is limited to one
     * line, centered and bold.
     */
    public void setTitle(String title) {
        TextView titleText = (TextView) findView(1);
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Has no effect on the image-only card; in the panel card the description is capped at one
     * line.
     */
    public void setDescription(String desc) {
        TextView descText = (TextView) findView(2);
        if (descText != null) {
            descText.setText(desc);
        }
    }

    /**
     * GONE frees the icon's space, so the title row stays
     * centered. The text is set whatever isNew is.
     */
    public void setBadge(String text, boolean isNew) {
        View badgeView = findView(10);
        if (badgeView != null) {
            if (isNew) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
        TextView badgeText = (TextView) findView(11);
        if (badgeText != null) {
            badgeText.setText(text);
        }
    }

    /**
     * Ids 16 and 17 are the bars that only buildStyleOne creates, so on the panel card neither
     * lookup finds a view and nothing changes.
     */
    public void setBackgroundColors(int topColor, int bottomColor) {
        View topView = findView(16);
        if (topView != null) {
            topView.setBackgroundColor(topColor);
        }
        View bottomView = findView(17);
        if (bottomView != null) {
            bottomView.setBackgroundColor(bottomColor);
        }
    }

    /**
     * Image-only card: a root of sizes[0] by sizes[17] holding two full-width bars and a centered
     * image, with corner buttons on the outer card. Example portrait phone 1080x1920: root
     * 1080x1920, image 1080x1620, bars 150 px each.
     */
    private void buildStyleOne(Context context, int width, int height) {
        ConfigManager cfg = ConfigManager.getInstance(context);
        int[] sizes = computeWideLayoutSizes(height, width, cfg.getSettings().layoutScale);
        int layoutWidth = sizes[0];
        int layoutHeight = sizes[17];
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        // The root keeps its computed size and is centered in the
        // full-screen card.
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(rootParams);
        addView(rootLayout);
        // Portrait bars are non-negative only when the height is at least 1.5 times the layout
        // width; on a 16:9 landscape screen the image fills the root and the bars are 0 px tall.
        int bannerHeight = sizes[4];
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        // The bars are pinned to the top and bottom, and the image is centered between
        // them. This matches the banner height computed as half the leftover height.
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout topBar = ViewFactory.createRelativeLayout(context, topBarParams, 16);
        rootLayout.addView(topBar);
        RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout bottomBar = ViewFactory.createRelativeLayout(context, bottomBarParams, 17);
        rootLayout.addView(bottomBar);
        int imageWidth = sizes[1];
        int imageHeight = sizes[2];
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView imageView = ViewFactory.createImageView(context, imageParams, 6);
        // FIT_XY stretches the creative to exactly the computed 16:9 or 2:3 box, ignoring the
        // bitmap's own aspect.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        rootLayout.addView(imageView);
        // The corner buttons go on the outer card, not on rootLayout, so they sit in the screen
        // corners even when the root is letterboxed.
        setupCornerButtons(sizes);
    }

    /**
     * Panel card: a square image, a thin accent divider, then an info panel with a header (icon,
     * title, description) and a footer (go badge, logo, stars). sizes[16] decides the stacking: 1
     * puts the panel below the image, 2 beside it.
     */
    private void buildStyleTwo(Context context, int width, int height) {
        boolean testMode = ConfigManager.getInstance(context).isTestMode();
        ConfigManager cfg = ConfigManager.getInstance(context);
        int[] sizes = computeNarrowLayoutSizes(height, width, cfg.getSettings().layoutScale);
        int buttonTextSize = sizes[13];
        int titleSize = sizes[14];
        int descSize = sizes[15];
        // 1 when the width does not exceed the height, otherwise 2.
        int orientation = sizes[16];
        int layoutWidth = sizes[0];
        int layoutHeight = sizes[17];
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(rootParams);
        addView(rootLayout);
        int imageWidth = sizes[1];
        int imageHeight = sizes[2];
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageParams.addRule(RelativeLayout.ALIGN_LEFT);
        ImageView imageView = ViewFactory.createImageView(context, imageParams, 6);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        rootLayout.addView(imageView);
        if (orientation == 1) {
            // The divider is 1% of the image width thick, e.g. 1080 gives 10 px; the info panel
            // anchors on its id 13 with BELOW or RIGHT_OF.
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (imageWidth * 0.01f));
            dividerParams.addRule(RelativeLayout.BELOW, 6);
            RelativeLayout divider = ViewFactory.createRelativeLayout(context, dividerParams, 13);
            divider.setBackgroundColor(accentColors[layoutVariant]);
            rootLayout.addView(divider);
        } else {
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams((int) (imageWidth * 0.01f), RelativeLayout.LayoutParams.MATCH_PARENT);
            dividerParams.addRule(RelativeLayout.RIGHT_OF, 6);
            RelativeLayout divider = ViewFactory.createRelativeLayout(context, dividerParams, 13);
            divider.setBackgroundColor(accentColors[layoutVariant]);
            rootLayout.addView(divider);
        }
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (orientation == 1) {
            infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            infoParams.addRule(RelativeLayout.BELOW, 13);
        } else {
            infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            infoParams.addRule(RelativeLayout.RIGHT_OF, 13);
        }
        RelativeLayout infoLayout = ViewFactory.createRelativeLayout(context, infoParams, 12);
        // The background bitmap is chosen by textColorIndex, the same index that picks the title
        // color below.
        AdUtils.setBackground(infoLayout, new BitmapDrawable(context.getResources(), DrawableFactory.getCardBitmap(textColorIndex)));
        rootLayout.addView(infoLayout);
        // The header height is sizes[4]: half the space below the square image in portrait, 56% of
        // the root height in landscape. The footer takes whatever remains below it.
        int headerHeight = sizes[4];
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight);
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout headerLayout = ViewFactory.createRelativeLayout(context, headerParams, 14);
        infoLayout.addView(headerLayout);
        RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        footerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footerParams.addRule(RelativeLayout.BELOW, 14);
        RelativeLayout footerLayout = ViewFactory.createRelativeLayout(context, footerParams, 15);
        infoLayout.addView(footerLayout);
        int iconWidth = sizes[5];
        int iconHeight = sizes[6];
        // The frame is 7% larger than the icon, e.g. an icon of 270 gives a frame of 288, leaving
        // a thin accent rim around the centered icon.
        int circleWidth = (int) (iconWidth * 1.07f);
        int circleHeight = (int) (iconHeight * 1.07f);
        RelativeLayout circleLayout;
        // In portrait the frame is added to rootLayout after infoLayout, so it draws over the
        // panel and straddles the seam. ALIGN_BOTTOM to the image plus a negative margin of half
        // the header pushes it down; with a 420 header and a 288 frame, 210 px fall in the header
        // and 78 px over the image.
        if (orientation == 1) {
            RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(circleWidth, circleHeight);
            circleParams.addRule(RelativeLayout.ALIGN_BOTTOM, 6);
            circleParams.bottomMargin = -((int) (headerHeight * 0.5f));
            circleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            circleLayout = ViewFactory.createRelativeLayout(context, circleParams, 18);
            AdUtils.setBackground(circleLayout, createRoundedDrawable(accentColors[layoutVariant], iconWidth * 0.22f));
            rootLayout.addView(circleLayout);
        } else {
            RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(circleWidth, circleHeight);
            circleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            circleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            circleParams.topMargin = (int) (iconHeight * 0.5f);
            circleLayout = ViewFactory.createRelativeLayout(context, circleParams, 18);
            AdUtils.setBackground(circleLayout, createRoundedDrawable(accentColors[layoutVariant], iconWidth * 0.22f));
            headerLayout.addView(circleLayout);
        }
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView iconView = ViewFactory.createImageView(context, iconParams, 3);
        circleLayout.addView(iconView);
        int textHeight;
        TextView titleText;
        // In portrait the title and description each take a quarter of the header and stack at its
        // bottom. With a 420 header that is 105 px each: the title spans 210 to 315 and the
        // description 315 to 420, so the title starts where the lower half of the frame ends.
        if (orientation == 1) {
            textHeight = (int) (headerHeight * 0.25f);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, textHeight);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            titleParams.bottomMargin = textHeight;
            titleText = ViewFactory.createTextView(context, titleParams, 1);
        } else {
            textHeight = (int) (headerHeight * 0.18f);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, textHeight);
            titleParams.addRule(RelativeLayout.BELOW, 18);
            titleText = ViewFactory.createTextView(context, titleParams, 1);
        }
        titleText.setLines(1);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(titleColors[textColorIndex]);
        // Text sizes come from sizes[13..15] in dip, not pixels, so they scale with density unlike
        // the pixel-sized boxes around them.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        headerLayout.addView(titleText);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, textHeight);
        if (orientation == 1) {
            descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            descParams.addRule(RelativeLayout.BELOW, 1);
        }
        TextView descText = ViewFactory.createTextView(context, descParams, 2);
        descText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        descText.setMaxLines(1);
        descText.setTextColor(-7960954);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, descSize);
        headerLayout.addView(descText);
        int badgeWidth = sizes[7];
        int badgeHeight = sizes[8];
        // The go badge (id 4) is centered in the footer; in landscape a bottom margin of 36% of
        // its height lifts it, e.g. 174 gives 62 px.
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(badgeWidth, badgeHeight);
        badgeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (orientation == 2) {
            badgeParams.bottomMargin = (int) (badgeHeight * 0.36f);
        }
        RelativeLayout badgeLayout = ViewFactory.createRelativeLayout(context, badgeParams, 4);
        footerLayout.addView(badgeLayout);
        // The badge background is two stacked layers: the top half (id 30) with the corner
        // drawable and the rest below it with the divider drawable, both picked by layoutVariant.
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, badgeHeight / 2);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        View topBar = ViewFactory.createView(context, topBarParams, 30);
        AdUtils.setBackground(topBar, DrawableFactory.getCornerDrawable(context, layoutVariant));
        badgeLayout.addView(topBar);
        RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBarParams.addRule(RelativeLayout.BELOW, 30);
        View bottomBar = ViewFactory.createView(context, bottomBarParams, -1);
        AdUtils.setBackground(bottomBar, DrawableFactory.getDividerDrawable(context, layoutVariant));
        badgeLayout.addView(bottomBar);
        // The text (id 11) and small icon (id 10) sit in a wrap-content row centered over both
        // layers; setBadge shows or hides the icon.
        RelativeLayout.LayoutParams titleRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleRowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout titleRow = ViewFactory.createLinearLayout(context, titleRowParams, -1);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER);
        badgeLayout.addView(titleRow);
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView badgeTitle = ViewFactory.createTextView(context, titleViewParams, 11);
        badgeTitle.setLines(1);
        badgeTitle.setGravity(Gravity.CENTER);
        badgeTitle.setTextColor(-14474461);
        badgeTitle.setShadowLayer(2.0f, 3.0f, 3.0f, shadowColors[layoutVariant]);
        badgeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
        badgeTitle.setTypeface(Typeface.DEFAULT_BOLD);
        titleRow.addView(badgeTitle);
        // The icon is 28% of the badge height with a gap of half its size, e.g. a 167 badge gives
        // a 46 px icon and a 23 px gap.
        int iconSize = (int) (badgeHeight * 0.28f);
        LinearLayout.LayoutParams badgeIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        badgeIconParams.leftMargin = iconSize / 2;
        ImageView badgeIcon = ViewFactory.createImageView(context, badgeIconParams, 10);
        badgeIcon.setImageBitmap(DrawableFactory.getSmallIconBitmap(layoutVariant));
        badgeIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        titleRow.addView(badgeIcon);
        // The logo height is 20% of the badge height and its width keeps a 114:24 ratio, e.g. 167
        // gives 33 high and 156 wide; the bitmap depends on the test-mode flag read at the start.
        int logoHeight = (int) (badgeHeight * 0.2f);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int) (logoHeight * 114.0f / 24.0f), logoHeight);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoParams.addRule(RelativeLayout.BELOW, 4);
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ImageView logoView = new ImageView(context);
        logoView.setLayoutParams(logoParams);
        logoView.setImageBitmap(DrawableFactory.getLogoBitmap(testMode));
        footerLayout.addView(logoView);
        // Stars are 30% (portrait) or 34% (landscape) of the badge height with 16% spacing, e.g. a
        // 167 badge gives 50 px stars and 8 px gaps.
        int starSize = (int) (orientation == 1 ? badgeHeight * 0.3f : badgeHeight * 0.34f);
        int starSpacing = (int) (starSize * 0.16f);
        RelativeLayout.LayoutParams starRowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, starSize);
        starRowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        LinearLayout starRow = ViewFactory.createLinearLayout(context, starRowParams, 19);
        starRow.setOrientation(LinearLayout.HORIZONTAL);
        starRow.setGravity(Gravity.CENTER);
        footerLayout.addView(starRow);
        // Five stars with ids 20 to 24, which setStarRateImage finds by index + 20; the last has
        // no right margin so the centered row stays symmetric.
        for (int starIndex = 0; starIndex < 5; starIndex++) {
            LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(starSize, starSize);
            if (starIndex < 4) {
                starParams.rightMargin = starSpacing;
            }
            ImageView starView = new ImageView(context);
            starView.setId(starIndex + 20);
            starView.setLayoutParams(starParams);
            // The initial artwork passes starIndex as the second argument, the same slot
            // setStarRateImage uses for a star's fill level.
            starView.setImageBitmap(DrawableFactory.getStarBitmap(layoutVariant, starIndex));
            starRow.addView(starView);
        }
        setupCornerButtons(sizes);
    }

    /**
     * Replay (top-left) and close (top-right) share one size: sizes[9]+sizes[10]+sizes[11] wide
     * and sizes[9]+sizes[10]+sizes[12] tall. Their padding mirrors per corner, so the drawn bitmap
     * is sizes[11] square, inset sizes[9] from the outer edges, and the rest is extra touch area.
     * Example: a corner width of 77.76 gives 25+90+78 = 193 px buttons, a 78 px bitmap and a 25 px
     * inset.
     */
    private void setupCornerButtons(int[] sizes) {
        int buttonSize = sizes[9];
        int buttonPadding = sizes[10];
        int buttonWidthExtra = sizes[11];
        int buttonHeightExtra = sizes[12];
        RelativeLayout.LayoutParams replayParams = new RelativeLayout.LayoutParams(buttonSize + buttonWidthExtra + buttonPadding, buttonSize + buttonHeightExtra + buttonPadding);
        replayParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        replayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ImageButton replayButton = ViewFactory.createImageButton(this.context, replayParams, 7);
        // A transparent background shows only the bitmap, with no default button frame.
        replayButton.setBackgroundColor(0);
        replayButton.setScaleType(ImageView.ScaleType.FIT_XY);
        replayButton.setPadding(buttonSize, buttonSize, buttonPadding, buttonPadding);
        addView(replayButton);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(buttonSize + buttonWidthExtra + buttonPadding, buttonSize + buttonHeightExtra + buttonPadding);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageButton closeButton = ViewFactory.createImageButton(this.context, closeParams, 8);
        closeButton.setBackgroundColor(0);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setPadding(buttonPadding, buttonSize, buttonSize, buttonPadding);
        addView(closeButton);
        closeButton.setImageBitmap(DrawableFactory.getCloseBitmap());
        replayButton.setImageBitmap(DrawableFactory.getReplayBitmap());
    }

    /**
     * The rating uses a 0 to 25 scale, five steps per star, and out-of-range values are clamped.
     * Example 17: stars 20 to 22 get level 5, star 23 gets level 2 and star 24 is empty. 25 fills
     * all five and the filledStars < 5 guard skips the partial star; 0 sets star 20 to level 0,
     * the same as empty.
     */
    public void setStarRateImage(int rateIndex) {
        if (rateIndex < 0) {
            rateIndex = 0;
        } else if (rateIndex > 25) {
            rateIndex = 25;
        }
        int filledStars = rateIndex / 5;
        int partialStars = rateIndex % 5;
        Bitmap fullStar = DrawableFactory.getStarBitmap(layoutVariant, 5);
        Bitmap emptyStar = DrawableFactory.getStarBitmap(layoutVariant, 0);
        for (int index = 0; index < filledStars; index++) {
            ImageView starView = (ImageView) findView(index + 20);
            if (starView != null) {
                starView.setImageBitmap(fullStar);
            }
        }
        if (filledStars < 5) {
            ImageView partialStar = (ImageView) findView(filledStars + 20);
            if (partialStar != null) {
                partialStar.setImageBitmap(DrawableFactory.getStarBitmap(layoutVariant, partialStars));
            }
        }
        // Starts one past the partial star so that star is not overwritten with the empty bitmap.
        for (int index = filledStars + 1; index < 5; index++) {
            ImageView starView = (ImageView) findView(index + 20);
            if (starView != null) {
                starView.setImageBitmap(emptyStar);
            }
        }
    }

    // Result indices: 0/17 layout width/height, 1/2 image size, 4 banner height,
    // 5/6 icon size, 7/8 button size, 9-12 corner buttons, 13-15 text sizes,
    // 16 orientation (1 portrait, 2 landscape).
    private int[] computeWideLayoutSizes(float height, float width, float scale) {
        float layoutWidth;
        float layoutHeight;
        float imageWidth;
        float imageHeight;
        float bannerWidth;
        float bannerHeight;
        float iconWidth;
        float iconHeight;
        float buttonWidth;
        float buttonHeight;
        float cornerWidth;
        float cornerHeight;
        int buttonTextSize;
        int titleSize;
        int descSize;
        int orientation;
        // Slots 18 and 19 are never written and stay 0; slot 3 is filled but neither build reads
        // it.
        int[] result = new int[20];
        // A square screen counts as portrait.
        if (width > height) {
            layoutWidth = width;
            // Landscape tablets get a 16:9 root derived from the width, ignoring the real height,
            // while phones use the full height; e.g. a 2560x1600 tablet gives a 2560x1440 root.
            if (AdUtils.isTablet(context)) {
                layoutHeight = layoutWidth * 9.0f / 16.0f;
            } else {
                layoutHeight = height;
            }
            // This is the largest 16:9 image that fits the root; a 1920x1080 phone gives 1920x1080
            // and bars of 0 px.
            imageWidth = Math.min(layoutWidth, layoutHeight * 16.0f / 9.0f);
            imageHeight = imageWidth * 9.0f / 16.0f;
            bannerWidth = layoutWidth;
            bannerHeight = (layoutHeight - imageHeight) * 0.5f;
            iconWidth = layoutHeight * 0.24f;
            iconHeight = iconWidth;
            buttonWidth = iconHeight * 1.4f;
            buttonHeight = buttonWidth * 0.7f;
            cornerWidth = width * 0.036f;
            cornerHeight = cornerWidth;
            buttonTextSize = 20;
            titleSize = 20;
            descSize = 15;
            orientation = 2;
        } else {
            // Portrait tablets get a 2:3 root, and because the image fills the width at 2:3 it
            // then covers the whole root and both bars are 0 px.
            layoutHeight = height;
            if (AdUtils.isTablet(context)) {
                layoutWidth = layoutHeight * 2.0f / 3.0f;
            } else {
                layoutWidth = width;
            }
            imageWidth = layoutWidth;
            imageHeight = imageWidth * 3.0f / 2.0f;
            bannerWidth = layoutWidth;
            bannerHeight = (layoutHeight - imageHeight) * 0.5f;
            iconWidth = bannerHeight * 0.4f;
            iconHeight = iconWidth;
            buttonWidth = bannerWidth * 0.8f;
            buttonHeight = buttonWidth * 0.2f;
            cornerWidth = width * 0.072f;
            cornerHeight = cornerWidth;
            buttonTextSize = 20;
            titleSize = 20;
            descSize = 15;
            orientation = 1;
        }
        // Adding 0.5 before the cast rounds non-negative values to the nearest pixel; corner slots
        // 9 and 10 truncate instead.
        result[0] = (int) (layoutWidth + 0.5f);
        result[1] = (int) (imageWidth + 0.5f);
        result[2] = (int) (imageHeight + 0.5f);
        result[3] = (int) (bannerWidth + 0.5f);
        result[4] = (int) (bannerHeight + 0.5f);
        result[5] = (int) (iconWidth + 0.5f);
        result[6] = (int) (iconHeight + 0.5f);
        result[7] = (int) (buttonWidth + 0.5f);
        result[8] = (int) (buttonHeight + 0.5f);
        // Slot 9 becomes the outer inset and slot 10 the inner touch margin in setupCornerButtons;
        // a corner width of 77.76 gives 25 and 90.
        result[9] = (int) (cornerWidth * 0.333f);
        result[10] = (int) (cornerWidth * 1.167f);
        result[11] = (int) (cornerWidth + 0.5f);
        result[12] = (int) (cornerHeight + 0.5f);
        result[13] = buttonTextSize;
        result[14] = titleSize;
        result[15] = descSize;
        result[16] = orientation;
        result[17] = (int) (layoutHeight + 0.5f);
        return result;
    }

    /**
     * Uses the same slot layout as computeWideLayoutSizes, but the image is always square and slot
     * 4 is the info header height.
     */
    private int[] computeNarrowLayoutSizes(float height, float width, float scale) {
        float layoutWidth;
        float layoutHeight;
        float imageWidth;
        float imageHeight;
        float bannerWidth;
        float bannerHeight;
        float iconWidth;
        float iconHeight;
        float buttonWidth;
        float buttonHeight;
        float cornerWidth;
        float cornerHeight;
        int buttonTextSize;
        int titleSize;
        int descSize;
        int orientation;
        int[] result = new int[20];
        // In landscape the square image spans the root height on the left, the header is 56% of
        // the root height and the badge is 84% of the width left beside the image. Example
        // 1920x1080 phone: image 1080, header 604, icon 248, badge 706x174.
        if (width > height) {
            layoutWidth = width;
            if (AdUtils.isTablet(context)) {
                layoutHeight = layoutWidth * 9.0f / 16.0f;
            } else {
                layoutHeight = height;
            }
            imageHeight = layoutHeight;
            imageWidth = imageHeight;
            // -1 is stored only in slot 3, which neither build reads.
            bannerWidth = -1.0f;
            bannerHeight = layoutHeight * 0.56f;
            iconWidth = imageHeight * 0.23f;
            iconHeight = iconWidth;
            buttonWidth = (layoutWidth - imageWidth) * 0.84f;
            buttonHeight = iconHeight * 0.7f;
            cornerWidth = width * 0.036f;
            cornerHeight = cornerWidth;
            buttonTextSize = 20;
            titleSize = 22;
            descSize = 16;
            orientation = 2;
        } else {
            layoutHeight = height;
            if (AdUtils.isTablet(context)) {
                // Portrait tablets get a 9:16 root, e.g. 1600x2560 gives 1440 wide, a 1440 square
                // image and a header of (2560-1440)/2 = 560.
                layoutWidth = layoutHeight * 9.0f / 16.0f;
            } else {
                layoutWidth = width;
            }
            imageWidth = layoutWidth;
            imageHeight = imageWidth;
            bannerWidth = layoutWidth;
            bannerHeight = (layoutHeight - imageHeight) * 0.5f;
            // The icon is a quarter of the root width and the badge is 67% of the width by 62% of
            // the icon; a width of 1080 gives a 270 icon and a 724x167 badge.
            iconWidth = layoutWidth * 0.25f;
            iconHeight = iconWidth;
            buttonWidth = layoutWidth * 0.67f;
            buttonHeight = iconHeight * 0.62f;
            cornerWidth = width * 0.072f;
            cornerHeight = cornerWidth;
            buttonTextSize = 20;
            titleSize = 22;
            descSize = 16;
            orientation = 1;
        }
        result[0] = (int) (layoutWidth + 0.5f);
        result[1] = (int) (imageWidth + 0.5f);
        result[2] = (int) (imageHeight + 0.5f);
        // Slots 3 and 4 truncate instead of rounding, so a header of 604.8 becomes 604.
        result[3] = (int) bannerWidth;
        result[4] = (int) bannerHeight;
        result[5] = (int) (iconWidth + 0.5f);
        result[6] = (int) (iconHeight + 0.5f);
        result[7] = (int) (buttonWidth + 0.5f);
        result[8] = (int) (buttonHeight + 0.5f);
        result[9] = (int) (cornerWidth * 0.333f);
        result[10] = (int) (cornerWidth * 1.167f);
        result[11] = (int) (cornerWidth + 0.5f);
        result[12] = (int) (cornerHeight + 0.5f);
        result[13] = buttonTextSize;
        result[14] = titleSize;
        result[15] = descSize;
        result[16] = orientation;
        result[17] = (int) (layoutHeight + 0.5f);
        return result;
    }

    /**
     * A solid-color drawable with rounded corners, used as the icon frame; the caller passes a
     * radius of 22% of the icon width, e.g. 270 gives 59.4 px.
     */
    private Drawable createRoundedDrawable(int fillColor, float cornerRadius) {
        PaintDrawable drawable = new PaintDrawable(fillColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
