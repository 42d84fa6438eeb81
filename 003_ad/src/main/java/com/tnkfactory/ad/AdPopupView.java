/*
 * Builds a dimmed, full-screen interstitial ad popup in code and fills it in afterward. The
 * constructor picks a mode from scaleParam: compact when it is 0, large from 1200 up, and a scaled
 * card for other values. It then runs one of three layout builders chosen by layoutType. Each
 * builder first asks a size routine for a 22-slot int array of pixel sizes and font sizes, then
 * creates child views with fixed integer ids. Most public setters look those children up by the
 * same ids and skip the change when the lookup yields null. onRecycle releases the bitmaps handed
 * to setAdFrame and setCloseButton and empties the top and bottom slot containers.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tnkfactory.ad.graphics.RoundedBitmapDrawable;

/**
 * Child view ids tie the builders to the setters: 2 is the ad image, 3 the close button, 4 the
 * frame image, 7 the title, 8 the button container, 9 and 10 the slot containers, 11 the icon, 12
 * the description, 13 the subtitle, 14 the main button, 15 the second button, 16 the info area, 17
 * and 18 the top and bottom info areas of layouts 2 and 3, 19 the star row, 20 to 24 the stars, 25
 * the discount, 26 the price, 27 the media area and 28 the card.
 */
public class AdPopupView extends BaseAdView {
    /**
     * Kept after display so onRecycle can recycle it; handing a bitmap to setAdFrame gives its
     * lifetime to this view, and only the latest one is held.
     */
    private Bitmap adFrameBitmap = null;
    /**
     * Same ownership rule as adFrameBitmap, for the bitmap passed to setCloseButton.
     */
    private Bitmap closeButtonBitmap = null;
    /**
     * True only when scaleParam is 0. The product area then fills the parent directly, without
     * card, frame image or slot containers, and close button placement changes.
     */
    private boolean compact = false;
    /**
     * True when scaleParam is 1200 or more. It anchors the product area to the parent bottom,
     * crops the frame image and lets a style color replace the backdrop. Both flags are set in the
     * constructor before any builder runs, because every builder and size routine reads them.
     */
    private boolean largeMode = false;

    /**
     * Returns a popup with view id 99 that matches its parent in both directions; width and height
     * go to the builder and also to setSize.
     */
    public static AdPopupView create(Context context, int width, int height, int layoutType,
            boolean hasStarRating, boolean hasMultipleButtons, int scaleParam) {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        AdPopupView popup = new AdPopupView(context, width, height, layoutType, 99,
                hasStarRating, hasMultipleButtons, scaleParam);

        popup.setLayoutParams(params);
        // The empty listener makes the root clickable, so taps on the dimmed backdrop are consumed
        // here instead of reaching views behind the popup.
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        popup.setSize(width, height);
        return popup;
    }

    /**
     * scaleParam selects the mode. A value of 0 means compact. A value of 1200 or more means
     * large: its low two bits pick a large-mode variant, and 1300 or more shrinks the media. Other
     * values scale the card by scaleParam/1000 in the banner and stacked layouts. A negative value
     * sets neither flag.
     */
    public AdPopupView(Context context, int width, int height, int layoutType, int viewId,
                        boolean hasStarRating, boolean hasMultipleButtons, int scaleParam) {
        super(context);
        setId(viewId);
        setBackgroundColor(0xD0000000); // semi-transparent background

        if (scaleParam == 0) {
            compact = true;
        } else if (scaleParam >= 1200) {
            largeMode = true;
        }

        // Type 1 puts one info bar under the media, type 2 puts 16:9 media over a two-part info
        // area, and type 3 puts square media above or beside the info area. Any other type leaves
        // only the dimmed background with no children.
        switch (layoutType) {
            case 1:
                buildSimpleLayout(context, width, height, hasStarRating, scaleParam);
                break;
            case 2:
                buildBannerLayout(context, width, height, hasStarRating, hasMultipleButtons, scaleParam);
                break;
            case 3:
                buildStackedLayout(context, width, height, hasStarRating, hasMultipleButtons, scaleParam);
                break;
        }
    }

    public void setBackPressCloseYn(String yn) {
        // Only the exact string "Y" turns back-press closing on; any other string, including
        // lowercase "y", turns it off.
        backPressCloseYn = yn.equals("Y");
    }

    /**
     * The bitmap is wrapped in a new rounded drawable rather than stored. onRecycle therefore
     * clears the drawable but never recycles this bitmap, so the caller keeps ownership of it.
     */
    public void setIconImage(Bitmap bitmap) {
        if (bitmap == null) return;
        ImageView iconImg = (ImageView) findChild(11);
        if (iconImg == null) return;
        RoundedBitmapDrawable rounded = new RoundedBitmapDrawable(context, bitmap, 0.19F);
        iconImg.setImageDrawable(rounded);
    }

    public void setTitle(String title, int color) {
        TextView titleTv = (TextView) findChild(7);
        if (titleTv != null) {
            // Each two-character sequence of a backslash followed by n becomes a real line break;
            // a null title skips the replace and goes to setText as is.
            if (title != null) title = title.replace("\\n", "\n");
            titleTv.setText(title);
            titleTv.setTextColor(color);
        }
    }

    public void setDescription(String desc, int color) {
        TextView descTv = (TextView) findChild(12);
        if (descTv != null) {
            // Same line-break conversion as setTitle. The description view exists only in compact
            // mode or large variant 2 of the banner layout, and in compact mode of the stacked
            // layout.
            if (desc != null) desc = desc.replace("\\n", "\n");
            descTv.setText(desc);
            descTv.setTextColor(color);
        }
    }

    /**
     * Unlike setTitle and setDescription, this also shows the view, because every builder that
     * creates the subtitle creates it INVISIBLE. In the banner layout a one-time layout check may
     * have removed the subtitle already when it did not fit.
     */
    public void setSubtitle(String subtitle, int color) {
        TextView subTv = (TextView) findChild(13);
        if (subTv != null) {
            if (subtitle != null) subtitle = subtitle.replace("\\n", "\n");
            subTv.setText(subtitle);
            subTv.setTextColor(color);
            subTv.setVisibility(VISIBLE);
        }
    }

    /**
     * cornerStyle 1 gives a 12 dp corner radius and 2 gives 27 dp; any other value leaves square
     * corners. borderStyle 1 draws the 1.3 dp border in textColor; any other value draws it in
     * strokeColor. strokeColor also serves as the fill color in both API branches below.
     */
    public void setButtonStyle(String text, int textColor, int strokeColor, int cornerStyle, int borderStyle) {
        Button btn = (Button) findChild(14);
        if (btn == null) return;
        btn.setText(text);

        GradientDrawable gradient = new GradientDrawable();
        if (cornerStyle == 1) {
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, getResources().getDisplayMetrics());
            gradient.setCornerRadius(radius);
        } else if (cornerStyle == 2) {
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27.0F, getResources().getDisplayMetrics());
            gradient.setCornerRadius(radius);
        }

        int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.3F, getResources().getDisplayMetrics());
        if (borderStyle == 1) {
            gradient.setStroke(borderWidth, textColor);
        } else {
            gradient.setStroke(borderWidth, strokeColor);
        }

        // On API 21 and up, AdUtils.pickColor receives strokeColor and a shifted copy for the
        // fill, and the text uses plain textColor. On older releases the fill is plain
        // strokeColor, and the shifted copy is derived from textColor and passed with it to the
        // text color instead.
        if (Build.VERSION.SDK_INT >= 21) {
            int r = Color.red(strokeColor);
            int g = Color.green(strokeColor);
            int b = Color.blue(strokeColor);
            int alpha = Color.alpha(strokeColor);

            // Only the first channel above 30 is lowered by 30, checking red, then green, then
            // blue; if all three are 30 or less, each gains 70. For 0xFF2080FF, red 32 becomes 2.
            // For 0xFF101080, blue 128 becomes 98. Black becomes (70, 70, 70). Alpha is kept
            // unchanged.
            if (r > 30) { r -= 30; }
            else if (g > 30) { g -= 30; }
            else if (b > 30) { b -= 30; }
            else { r += 70; g += 70; b += 70; }

            int adjustedColor = Color.argb(alpha, r, g, b);
            gradient.setColor(AdUtils.pickColor(strokeColor, adjustedColor));
            btn.setTextColor(textColor);
        } else {
            int r2 = Color.red(textColor);
            int g2 = Color.green(textColor);
            int b2 = Color.blue(textColor);
            int alpha2 = Color.alpha(textColor);

            // Same channel shift as above, applied to textColor, so dark text gets a lighter
            // companion color and bright text a darker one.
            if (r2 > 30) { r2 -= 30; }
            else if (g2 > 30) { g2 -= 30; }
            else if (b2 > 30) { b2 -= 30; }
            else { r2 += 70; g2 += 70; b2 += 70; }

            int pressedColor = Color.argb(alpha2, r2, g2, b2);
            gradient.setColor(strokeColor);
            btn.setTextColor(AdUtils.pickColor(textColor, pressedColor));
        }

        AdUtils.setButtonBackground(btn, gradient);
    }

    /**
     * Applies the same corner, border and color rules as setButtonStyle to the second button (id
     * 15). The banner and stacked layouts build that button only in compact mode with multiple
     * buttons, placing it left of the main button.
     */
    public void setSecondButtonStyle(String text, int textColor, int strokeColor, int cornerStyle, int borderStyle) {
        Button btn = (Button) findChild(15);
        if (btn == null) return;
        btn.setText(text);

        GradientDrawable gradient = new GradientDrawable();
        if (cornerStyle == 1) {
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, getResources().getDisplayMetrics());
            gradient.setCornerRadius(radius);
        } else if (cornerStyle == 2) {
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27.0F, getResources().getDisplayMetrics());
            gradient.setCornerRadius(radius);
        }

        int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.3F, getResources().getDisplayMetrics());
        if (borderStyle == 1) {
            gradient.setStroke(borderWidth, textColor);
        } else {
            gradient.setStroke(borderWidth, strokeColor);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            int r = Color.red(strokeColor);
            int g = Color.green(strokeColor);
            int b = Color.blue(strokeColor);
            int alpha = Color.alpha(strokeColor);

            if (r > 30) { r -= 30; }
            else if (g > 30) { g -= 30; }
            else if (b > 30) { b -= 30; }
            else { r += 70; g += 70; b += 70; }

            int adjustedColor = Color.argb(alpha, r, g, b);
            gradient.setColor(AdUtils.pickColor(strokeColor, adjustedColor));
            btn.setTextColor(textColor);
        } else {
            int r2 = Color.red(textColor);
            int g2 = Color.green(textColor);
            int b2 = Color.blue(textColor);
            int alpha2 = Color.alpha(textColor);

            if (r2 > 30) { r2 -= 30; }
            else if (g2 > 30) { g2 -= 30; }
            else if (b2 > 30) { b2 -= 30; }
            else { r2 += 70; g2 += 70; b2 += 70; }

            int pressedColor = Color.argb(alpha2, r2, g2, b2);
            gradient.setColor(strokeColor);
            btn.setTextColor(AdUtils.pickColor(textColor, pressedColor));
        }

        AdUtils.setButtonBackground(btn, gradient);
    }

    /**
     * The rating counts fifths of a star and is clamped to 0..25. The first rating/5 stars get the
     * bitmap requested with 5, the next star gets the one for the remainder, and the rest get the
     * one for 0. For 17, stars 20 to 22 are full, star 23 gets value 2, and star 24 is empty. Star
     * ids exist only in layouts built with star rating.
     */
    public void setStarRateImage(int rating) {
        if (rating < 0) rating = 0;
        else if (rating > 25) rating = 25;

        int fullStars = rating / 5;
        int partialStars = rating % 5;
        Bitmap fullStar = ColorUtil.getStarBitmap(0, 5);
        Bitmap emptyStar = ColorUtil.getStarBitmap(0, 0);

        for (int i = 0; i < fullStars; i++) {
            ImageView star = (ImageView) findChild(20 + i);
            if (star != null) star.setImageBitmap(fullStar);
        }
        // At a rating of 25, fullStars is 5 and there is no sixth star. Without this guard, id 25
        // would be looked up; in the banner and stacked layouts that id is the discount TextView,
        // which cannot be cast to ImageView.
        if (fullStars < 5) {
            ImageView star = (ImageView) findChild(20 + fullStars);
            if (star != null) star.setImageBitmap(ColorUtil.getStarBitmap(0, partialStars));
        }
        // Starts after the partial star, so for fullStars 5 the loop body never runs.
        for (int i = fullStars + 1; i < 5; i++) {
            ImageView star = (ImageView) findChild(20 + i);
            if (star != null) star.setImageBitmap(emptyStar);
        }
    }

    public void setDiscountText(String text, int color) {
        // Empty text, as judged by AdUtils.isEmpty, leaves the view hidden. Otherwise the text is
        // wrapped in parentheses, so "30%" shows as "(30%)". The discount view exists only in the
        // banner and stacked layouts built with star rating.
        if (AdUtils.isEmpty(text)) return;
        TextView discountTv = (TextView) findChild(25);
        if (discountTv != null) {
            discountTv.setText("(" + text + ")");
            discountTv.setTextColor(color);
            discountTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Unlike setDiscountText, this shows the view for any text, empty or null included. The price
     * view exists only in layouts built without star rating, where it takes the place of the
     * stars.
     */
    public void setPriceText(String text, int color) {
        TextView priceTv = (TextView) findChild(26);
        if (priceTv != null) {
            priceTv.setText(text);
            priceTv.setTextColor(color);
            priceTv.setVisibility(VISIBLE);
        }
    }

    /**
     * Id 16 is the info area in all three layouts, so this recolors the whole area behind the
     * icon, title and buttons.
     */
    public void setInfoBgColor(int color) {
        View infoBg = findChild(16);
        if (infoBg != null) {
            infoBg.setBackgroundColor(color);
        }
    }

    /**
     * Adds at most one caller view; a second call is ignored while the container already holds a
     * child. Only large-mode layouts with a positive safe-area height create container 9.
     * onRecycle empties it, after which a new view can be set.
     */
    public void setTopView(View view) {
        RelativeLayout topContainer = (RelativeLayout) findChild(9);
        if (view != null && topContainer != null && topContainer.getChildCount() < 1) {
            topContainer.addView(view);
        }
    }

    /**
     * Same rules as setTopView, for container 10 at the bottom of the product area.
     */
    public void setBottomView(View view) {
        RelativeLayout bottomContainer = (RelativeLayout) findChild(10);
        if (view != null && bottomContainer != null && bottomContainer.getChildCount() < 1) {
            bottomContainer.addView(view);
        }
    }

    /**
     * The bitmap is stored even when no frame view exists, since compact mode builds none, so
     * onRecycle still recycles it.
     */
    public void setAdFrame(Bitmap bitmap) {
        ImageView frameIv = (ImageView) findChild(4);
        if (frameIv != null) {
            frameIv.setImageBitmap(bitmap);
        }
        adFrameBitmap = bitmap;
    }

    public void setCloseButton(Bitmap bitmap) {
        ImageButton closeBtn = (ImageButton) findChild(3);
        if (closeBtn != null) {
            // A transparent background leaves only the bitmap visible; FIT_XY stretches it over
            // the area inside the padding set by addCloseButton.
            closeBtn.setBackgroundColor(0);
            closeBtn.setImageBitmap(bitmap);
            closeBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        closeButtonBitmap = bitmap;
    }

    public RelativeLayout getMediaLayout() {
        // Id 27 is the media container holding the ad image view; its size differs per layout
        // (16:9 in layout 2, square in layout 3).
        return (RelativeLayout) findChild(27);
    }

    public ImageView getAdImageView() {
        // Layout 1 crops this image to fill the media area; layouts 2 and 3 stretch it to the
        // area's exact size.
        return (ImageView) findChild(2);
    }

    @Override
    protected void onRecycle() {
        // Each image is detached from its view before its bitmap is recycled, so a later draw
        // never uses a recycled bitmap. The fields are then set to null, which makes a repeated
        // call skip the recycling.
        super.onRecycle();

        // Recycle icon image
        ImageView iconImg = (ImageView) findChild(11);
        if (iconImg != null && iconImg.getDrawable() != null) {
            // Clearing the drawable callback drops the drawable's reference back to the icon view
            // before the drawable is released.
            iconImg.getDrawable().setCallback(null);
            iconImg.setImageDrawable(null);
        }

        // Recycle ad frame image
        ImageView frameIv = (ImageView) findChild(4);
        if (frameIv != null) {
            frameIv.setImageBitmap(null);
        }
        // The isRecycled test turns a second recycle of the same bitmap into a no-op.
        if (adFrameBitmap != null && !adFrameBitmap.isRecycled()) {
            adFrameBitmap.recycle();
            adFrameBitmap = null;
        }

        // Recycle close button bitmap
        ImageButton closeBtn = (ImageButton) findChild(3);
        if (closeBtn != null) {
            closeBtn.setImageBitmap(null);
        }
        if (closeButtonBitmap != null && !closeButtonBitmap.isRecycled()) {
            closeButtonBitmap.recycle();
            closeButtonBitmap = null;
        }

        // Remove custom views
        RelativeLayout topContainer = (RelativeLayout) findChild(9);
        // Emptying both slot containers lets setTopView and setBottomView accept a view again,
        // since they refuse to add to a non-empty container.
        if (topContainer != null) topContainer.removeAllViews();
        RelativeLayout bottomContainer = (RelativeLayout) findChild(10);
        if (bottomContainer != null) bottomContainer.removeAllViews();
    }

    /**
     * Layout 1 places media on top and a fixed-height info bar at the bottom. The bar holds the
     * icon at left, up to two title lines with a star row or price beside it, and the main button
     * at the right edge.
     */
    private void buildSimpleLayout(Context context, int width, int height, boolean hasStarRating, int scaleParam) {
        float universalScale = AdCore.getInstance(context).getSettings().scale;
        int[] sizes = computeLayoutSizes(width, height, universalScale, scaleParam);

        int totalWidth = sizes[0];
        int totalHeight = sizes[1];
        int imageWidth = sizes[2];
        int imageHeight = sizes[3];
        int mediaWidth = sizes[4];
        int mediaHeight = sizes[5];
        int infoAreaHeight = sizes[7];
        int iconWidth = sizes[8];
        int iconHeight = sizes[9];
        int buttonWidth = sizes[10];
        int buttonHeight = sizes[11];
        int titleFontSize = sizes[17];
        int starFontSize = sizes[18];
        int buttonFontSize = sizes[19];
        int scaleDirection = sizes[20];

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(totalWidth, totalHeight);
        // Large mode pins the product area to the parent bottom; the other modes center it in the
        // dimmed root.
        params.addRule(largeMode ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout productArea = new RelativeLayout(context);
        productArea.setLayoutParams(params);
        addView(productArea);

        // Outside compact mode, the media height excludes the info bar from the card height. For
        // the 1080x1920 example in computeLayoutSizes, a 1805 px card with a 268 px bar leaves
        // 1537 px of media. The compact size routine has already subtracted the bar, so its value
        // is used unchanged.
        int mediaHeightAdjusted = mediaHeight - infoAreaHeight;
        if (compact) {
            mediaHeightAdjusted = mediaHeight;
        }

        RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(mediaWidth, mediaHeightAdjusted);
        mediaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mediaParams.addRule(RelativeLayout.ABOVE, 16);
        RelativeLayout mediaArea = ViewFactory.createRelativeLayout(context, mediaParams, 27);

        // Ten percent of the bar height on every side, for example 26 px for a 268 px bar.
        int infoAreaPadding = (int) (infoAreaHeight * 0.1F);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, infoAreaHeight);
        infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout infoArea = ViewFactory.createRelativeLayout(context, infoParams, 16);
        infoArea.setPadding(infoAreaPadding, infoAreaPadding, infoAreaPadding, infoAreaPadding);
        // Taps on the info bar go to this view's own click handler, the same one wired to the ad
        // image and the main button.
        infoArea.setOnClickListener(this);

        // Compact mode adds media and bar straight to the product area. Otherwise they go into a
        // centered card of media size. The frame image is added after the card so it draws over
        // it, and the close button, added last in addCloseButton, draws over both.
        if (compact) {
            productArea.addView(mediaArea);
            productArea.addView(infoArea);
        } else {
            // A nonzero style color replaces the semi-transparent backdrop in large mode; zero
            // keeps the backdrop.
            if (largeMode && TnkStyle.AdInterstitial.backgroundColor != 0) {
                setBackgroundColor(TnkStyle.AdInterstitial.backgroundColor);
            }

            RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(mediaWidth, mediaHeight);
            cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout cardArea = ViewFactory.createRelativeLayout(context, cardParams, 28);
            productArea.addView(cardArea);
            cardArea.addView(mediaArea);
            cardArea.addView(infoArea);

            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView frameIv = ViewFactory.createImageView(context, frameParams, 4);
            // Large mode crops the frame image to fill the screen-sized view; other modes stretch
            // it to the exact frame size.
            frameIv.setScaleType(largeMode ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
            productArea.addView(frameIv);

            int safeAreaMargin = sizes[21];
            // Each slot container spans the gap between the centered card and the product area
            // edge, less three design units. Both are transparent until setTopView or
            // setBottomView add content.
            if (largeMode && safeAreaMargin > 0) {
                RelativeLayout.LayoutParams topSafeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, safeAreaMargin);
                topSafeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                RelativeLayout topSafe = ViewFactory.createRelativeLayout(context, topSafeParams, 9);
                topSafe.setBackgroundColor(0);
                productArea.addView(topSafe);

                RelativeLayout.LayoutParams bottomSafeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, safeAreaMargin);
                bottomSafeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                RelativeLayout bottomSafe = ViewFactory.createRelativeLayout(context, bottomSafeParams, 10);
                bottomSafe.setBackgroundColor(0);
                productArea.addView(bottomSafe);
            }
        }

        RelativeLayout.LayoutParams adImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView adImageIv = ViewFactory.createImageView(context, adImageParams, 2);
        adImageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adImageIv.setOnClickListener(this);
        mediaArea.addView(adImageIv);

        // The icon is vertically centered at the left. Its right margin of 20% of icon width
        // separates it from the title and star row, which are placed to its right.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.rightMargin = (int) (iconWidth * 0.2F);
        ImageView iconIv = ViewFactory.createImageView(context, iconParams, 11);
        infoArea.addView(iconIv);

        // The container is wider than the button by buttonHeight/2.5. Because the title and star
        // row are placed to its left, this keeps a gap before the button.
        RelativeLayout.LayoutParams buttonContainerParams = new RelativeLayout.LayoutParams(
            buttonWidth + (int) (buttonHeight / 2.5F),
            RelativeLayout.LayoutParams.MATCH_PARENT
        );
        buttonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout buttonArea = ViewFactory.createRelativeLayout(context, buttonContainerParams, 8);
        infoArea.addView(buttonArea);
        // The empty listener makes the container consume taps around the button, so they do not
        // fall through to the info bar's handler.
        buttonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        Button button = ViewFactory.createButton(context, buttonParams, 14);
        // Gravity 17 is Gravity.CENTER; font padding and view padding are zeroed so the text
        // centers within the fixed button height.
        button.setGravity(17);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonFontSize);
        button.setIncludeFontPadding(false);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(this);
        // Removing the state list animator drops the default Material elevation and press
        // animation on API 21 and up, leaving only the drawable set by setButtonStyle.
        if (Build.VERSION.SDK_INT >= 21) {
            button.setStateListAnimator(null);
        }
        buttonArea.addView(button);

        // The title takes 65% of the icon height and aligns to the icon's top. The star row takes
        // 27% and aligns to its bottom, so both fit beside the icon. Gravity 51 is TOP|LEFT, and
        // two lines with an end ellipsis cap long titles.
        int titleHeight = (int) (iconHeight * 0.65F);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
        titleParams.addRule(RelativeLayout.LEFT_OF, 8);
        titleParams.addRule(RelativeLayout.RIGHT_OF, 11);
        titleParams.addRule(RelativeLayout.ALIGN_TOP, 11);
        titleParams.bottomMargin = (int) (titleHeight * 0.05F);

        TextView titleTv = ViewFactory.createTextView(context, titleParams, 7);
        titleTv.setLines(2);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setGravity(51);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
        titleTv.setTypeface(Typeface.DEFAULT);
        titleTv.setIncludeFontPadding(false);
        titleTv.setLineSpacing(0.0F, 0.9F);
        infoArea.addView(titleTv);

        int starHeight = (int) (iconHeight * 0.27F);
        int starPadding = (int) (starHeight * 0.16F);

        RelativeLayout.LayoutParams starAreaParams;
        LinearLayout starContainer;

        // With stars the row wraps its content and keeps a right margin of one star height;
        // without stars it spans the full width for the price text.
        if (hasStarRating) {
            starAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, starHeight);
        } else {
            starAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, starHeight);
        }
        starAreaParams.addRule(RelativeLayout.LEFT_OF, 8);
        starAreaParams.addRule(RelativeLayout.RIGHT_OF, 11);
        starAreaParams.addRule(RelativeLayout.ALIGN_BOTTOM, 11);
        starAreaParams.rightMargin = hasStarRating ? starHeight : 0;

        starContainer = ViewFactory.createLinearLayout(context, starAreaParams, 19);
        starContainer.setOrientation(LinearLayout.HORIZONTAL);
        starContainer.setGravity(19);
        infoArea.addView(starContainer);

        // Star views get ids 20 to 24, the ids setStarRateImage addresses. Every star but the last
        // has a right gap of 16% of the star height. The initial bitmaps are replaced once
        // setStarRateImage runs.
        if (hasStarRating) {
            for (int i = 0; i < 5; i++) {
                LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(starHeight, starHeight);
                if (i < 4) {
                    starParams.rightMargin = starPadding;
                }
                ImageView starIv = new ImageView(context);
                starIv.setId(20 + i);
                starIv.setLayoutParams(starParams);
                starIv.setImageBitmap(ColorUtil.getStarBitmap(0, i));
                starContainer.addView(starIv);
            }
        } else {
            // The price view stays INVISIBLE until setPriceText. Gravity 83 is BOTTOM|LEFT, and
            // its text is 85% of the star font size.
            RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, starHeight);
            priceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            TextView priceTv = ViewFactory.createTextView(context, priceParams, 26);
            priceTv.setGravity(83);
            priceTv.setSingleLine(true);
            priceTv.setEllipsize(TextUtils.TruncateAt.END);
            priceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, starFontSize * 0.85F);
            priceTv.setIncludeFontPadding(false);
            priceTv.setVisibility(INVISIBLE);
            starContainer.addView(priceTv);
        }

        // Layout 1 adds the close button unconditionally, as the last child of the product area.
        addCloseButton(productArea, sizes);
    }

    /**
     * Layout 2 places media at 16:9 of its width on top. Below it, the info area is split into a
     * top area (id 17, height sizes[7]) holding icon and title, and a bottom area (id 18) filling
     * the rest. The bottom area holds the star row or price, optional description lines and the
     * buttons.
     */
    private void buildBannerLayout(Context context, int width, int height, boolean hasStarRating, boolean hasMultipleButtons, int scaleParam) {
        float universalScale = AdCore.getInstance(context).getSettings().scale;
        int[] sizes = computeLayoutSizesWide(width, height, universalScale, hasMultipleButtons, scaleParam);

        int totalWidth = sizes[0];
        int totalHeight = sizes[1];
        int imageWidth = sizes[2];
        int imageHeight = sizes[3];
        int mediaWidth = sizes[4];
        int mediaHeight = sizes[5];
        int buttonWidth = sizes[10];
        final int buttonHeight = sizes[11];
        int titleFontSize = sizes[17];
        int starFontSize = sizes[18];
        int buttonFontSize = sizes[19];
        int scaleDirection = sizes[20];

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(totalWidth, totalHeight);
        params.addRule(largeMode ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout productArea = new RelativeLayout(context);
        productArea.setLayoutParams(params);
        addView(productArea);

        // The compact size routine computes mediaHeight as totalWidth times 0.5625 as well, so
        // both branches yield a 16:9 media area.
        int mediaHeightAdjusted = (int) (mediaWidth * 0.5625F);
        if (compact) {
            mediaHeightAdjusted = mediaHeight;
        }

        RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(mediaWidth, mediaHeightAdjusted);
        mediaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout mediaArea = ViewFactory.createRelativeLayout(context, mediaParams, 27);

        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The info area stretches from below the media to the parent bottom, so it takes whatever
        // height the card or product area leaves.
        infoParams.addRule(RelativeLayout.BELOW, 27);
        RelativeLayout infoArea = ViewFactory.createRelativeLayout(context, infoParams, 16);
        infoArea.setOnClickListener(this);

        if (compact) {
            productArea.addView(mediaArea);
            productArea.addView(infoArea);
        } else {
            if (largeMode && TnkStyle.AdInterstitial.backgroundColor != 0) {
                setBackgroundColor(TnkStyle.AdInterstitial.backgroundColor);
            }

            RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(mediaWidth, mediaHeight);
            cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout cardArea = ViewFactory.createRelativeLayout(context, cardParams, 28);
            productArea.addView(cardArea);
            cardArea.addView(mediaArea);
            cardArea.addView(infoArea);

            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView frameIv = ViewFactory.createImageView(context, frameParams, 4);
            frameIv.setScaleType(largeMode ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
            productArea.addView(frameIv);

            int safeAreaMargin = sizes[21];
            if (largeMode && safeAreaMargin > 0) {
                RelativeLayout.LayoutParams topSafeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, safeAreaMargin);
                topSafeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                RelativeLayout topSafe = ViewFactory.createRelativeLayout(context, topSafeParams, 9);
                topSafe.setBackgroundColor(0);
                productArea.addView(topSafe);

                RelativeLayout.LayoutParams bottomSafeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, safeAreaMargin);
                bottomSafeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                RelativeLayout bottomSafe = ViewFactory.createRelativeLayout(context, bottomSafeParams, 10);
                bottomSafe.setBackgroundColor(0);
                productArea.addView(bottomSafe);
            }
        }

        RelativeLayout.LayoutParams adImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView adImageIv = ViewFactory.createImageView(context, adImageParams, 2);
        adImageIv.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageIv.setOnClickListener(this);
        mediaArea.addView(adImageIv);

        int infoAreaHeight = sizes[7];
        // Side and top paddings are fractions of sizes[7]: 10% and 13% in compact mode, 25% and
        // 12.5% otherwise.
        int infoAreaPadding = (int) (infoAreaHeight * (compact ? 0.1F : 0.25F));
        int infoAreaPaddingTop = (int) (infoAreaHeight * (compact ? 0.13F : 0.125F));

        RelativeLayout.LayoutParams topAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, infoAreaHeight);
        topAreaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout topArea = ViewFactory.createRelativeLayout(context, topAreaParams, 17);
        topArea.setPadding(infoAreaPadding, infoAreaPaddingTop, infoAreaPadding, 0);
        infoArea.addView(topArea);

        RelativeLayout.LayoutParams bottomAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomAreaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomAreaParams.addRule(RelativeLayout.BELOW, 17);
        final RelativeLayout bottomArea = ViewFactory.createRelativeLayout(context, bottomAreaParams, 18);
        // Top padding of the bottom area: compact mode reuses the side padding, large variant 2
        // uses the top padding divided by 1.5, and the rest use the top padding as is. The variant
        // is scaleParam & 3; for example 1202 gives 2 and 1301 gives 1.
        bottomArea.setPadding(infoAreaPadding, compact ? infoAreaPadding : (largeMode && (scaleParam & 3) == 2 ? (int) (infoAreaPaddingTop / 1.5F) : infoAreaPaddingTop), infoAreaPadding, 0);
        infoArea.addView(bottomArea);

        int iconWidth = sizes[8];
        int iconHeight = sizes[9];
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The icon sits centered at the top of the top area, with a gap below it of a quarter of
        // its width.
        iconParams.bottomMargin = (int) (iconWidth * 0.25F);
        topArea.addView(ViewFactory.createImageView(context, iconParams, 11));

        final int titleHeight = (int) (iconHeight * 0.7F);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
        // Stars are 30% of the icon height with gaps of 21% of a star, or 27% and 17% in compact
        // mode.
        int starHeight = compact ? (int) (iconHeight * 0.27F) : (int) (iconHeight * 0.3F);
        int starPadding = compact ? (int) (starHeight * 0.17F) : (int) (starHeight * 0.21F);
        RelativeLayout.LayoutParams starAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, starHeight);
        starAreaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        starAreaParams.bottomMargin = starPadding;
        ViewGroup targetLayout;

        // Non-compact modes other than large variant 2 pin the title to the top area's bottom and
        // put the star row at the top of the bottom area. Compact mode and large variant 2 stack
        // everything in the top area instead: icon, then title, then the star row above the
        // discount view (or at the bottom when there are no stars). That frees the bottom area for
        // description lines.
        if (!compact && (!largeMode || (scaleParam & 3) != 2)) {
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.bottomMargin = (int) (titleHeight * 0.17F);
            starAreaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            targetLayout = bottomArea;
        } else {
            titleParams.addRule(RelativeLayout.BELOW, 11);
            titleParams.addRule(RelativeLayout.ABOVE, 19);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.bottomMargin = (int) (titleHeight * 0.15F);
            if (hasStarRating) {
                starAreaParams.addRule(RelativeLayout.ABOVE, 25);
            } else {
                starAreaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            targetLayout = topArea;
        }

        // The title always goes into the top area; only the star row and the discount view follow
        // targetLayout. Gravity 17 centers the title text.
        TextView titleTv = ViewFactory.createTextView(context, titleParams, 7);
        titleTv.setLines(2);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setGravity(17);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
        titleTv.setTypeface(Typeface.DEFAULT);
        titleTv.setIncludeFontPadding(false);
        titleTv.setLineSpacing(0.0F, 0.9F);
        topArea.addView(titleTv);

        LinearLayout starContainer = ViewFactory.createLinearLayout(context, starAreaParams, 19);
        starContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity 17 centers the stars. Gravity 19 (CENTER_VERTICAL|LEFT) is used when the row
        // holds only the price text.
        starContainer.setGravity(hasStarRating ? 17 : 19);
        targetLayout.addView(starContainer);

        if (hasStarRating) {
            for (int i = 0; i < 5; i++) {
                LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(starHeight, starHeight);
                if (i < 4) {
                    starParams.rightMargin = starPadding;
                }
                ImageView starIv = new ImageView(context);
                starIv.setId(20 + i);
                starIv.setLayoutParams(starParams);
                starIv.setImageBitmap(ColorUtil.getStarBitmap(0, i));
                starContainer.addView(starIv);
            }
            RelativeLayout.LayoutParams discountParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, starHeight);
            // A target id of 17 means the stacked arrangement: the discount sits at the top area's
            // bottom, matching the star row's rule to stay above id 25. Otherwise the discount
            // goes under the star row in the bottom area.
            if (targetLayout.getId() == 17) {
                discountParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                discountParams.addRule(RelativeLayout.BELOW, 19);
            }

            TextView discountTv = ViewFactory.createTextView(context, discountParams, 25);
            discountTv.setGravity(17);
            discountTv.setSingleLine(true);
            discountTv.setEllipsize(TextUtils.TruncateAt.END);
            discountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, starFontSize * 0.85F);
            discountTv.setIncludeFontPadding(false);
            discountTv.setVisibility(INVISIBLE);
            targetLayout.addView(discountTv);
        } else {
            // The price view sits in the star row with gravity 81 (BOTTOM|CENTER_HORIZONTAL) and
            // stays hidden until setPriceText.
            RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, starHeight);
            priceParams.addRule(RelativeLayout.BELOW, 7);
            TextView priceTv = ViewFactory.createTextView(context, priceParams, 26);
            priceTv.setGravity(81);
            priceTv.setSingleLine(true);
            priceTv.setEllipsize(TextUtils.TruncateAt.END);
            priceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, starFontSize * 0.85F);
            priceTv.setIncludeFontPadding(false);
            priceTv.setVisibility(INVISIBLE);
            starContainer.addView(priceTv);
        }

        // Description and subtitle are built only in compact mode or large variant 2, the
        // arrangements that leave the bottom area free. The description has a bottom margin of 25%
        // of the title height in large variant 2 and 30% in compact mode.
        if (compact || largeMode && (scaleParam & 3) == 2) {
            final RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
            descParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            descParams.bottomMargin = (int) (titleHeight * (largeMode && (scaleParam & 3) == 2 ? 0.25F : 0.3F));
            TextView descTv = ViewFactory.createTextView(context, descParams, 12);
            descTv.setGravity(17);
            descTv.setLines(2);
            descTv.setEllipsize(TextUtils.TruncateAt.END);
            descTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, starFontSize);
            descTv.setIncludeFontPadding(false);
            descTv.setLineSpacing(0.0F, 0.9F);
            descTv.setPadding(infoAreaPadding, 0, infoAreaPadding, 0);
            bottomArea.addView(descTv);

            RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
            subParams.addRule(RelativeLayout.BELOW, 12);
            // The subtitle sits below the description and stays INVISIBLE until setSubtitle; the
            // layout check below may remove it first.
            final TextView subTv = ViewFactory.createTextView(context, subParams, 13);
            subTv.setGravity(17);
            subTv.setLines(2);
            subTv.setEllipsize(TextUtils.TruncateAt.END);
            subTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, starFontSize);
            subTv.setIncludeFontPadding(false);
            subTv.setLineSpacing(0.0F, 0.9F);
            subTv.setPadding(infoAreaPadding, 0, infoAreaPadding, 0);
            subTv.setVisibility(INVISIBLE);
            bottomArea.addView(subTv);

            // Drop the sub description once laid out if it does not fit
            bottomArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first callback, so the fit check runs
                    // once, after the first layout. API 16 introduced the renamed removal method,
                    // hence the version branch.
                    if (Build.VERSION.SDK_INT >= 16) {
                        bottomArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        bottomArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    try {
                        // The bottom area must hold two title-height rows, one button height, the
                        // description's bottom margin and the area's top padding. With title 70,
                        // button 65, margin 17 and padding 20 that is 242 px; a shorter area loses
                        // the subtitle. Any exception ends the check and leaves the views as they
                        // are.
                        int requiredHeight = titleHeight * 2 + buttonHeight + descParams.bottomMargin + bottomArea.getPaddingTop();
                        if (bottomArea.getHeight() < requiredHeight) {
                            bottomArea.removeView(subTv);
                            bottomArea.invalidate();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        // The container is two buttons wide plus a third of a button height between them, and
        // about 1.53 button heights tall. For buttons 300 by 60 it measures 620 by 91 px, and it
        // sits centered at the bottom of the bottom area.
        RelativeLayout.LayoutParams bottomButtonContainerParams = new RelativeLayout.LayoutParams(
            buttonWidth * 2 + (int) (buttonHeight / 3.0F),
            buttonHeight + (int) (buttonHeight / 1.9F)
        );
        bottomButtonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomButtonContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout bottomButtonArea = ViewFactory.createRelativeLayout(context, bottomButtonContainerParams, 8);
        bottomArea.addView(bottomButtonArea);
        // Consumes taps between and around the buttons, as in layout 1, so they do not reach the
        // info area's handler.
        bottomButtonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

        // Compact mode with two buttons puts the second button (id 15) at left and the main button
        // at right, and adds no close button; the second button closes with resultCode 0 just as
        // the close button does. Otherwise the main button is centered alone and the close button
        // is added to the product area.
        if (compact && hasMultipleButtons) {
            RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
            cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            Button cancelButton = ViewFactory.createButton(context, cancelButtonParams, 15);
            cancelButton.setGravity(17);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonFontSize);
            cancelButton.setIncludeFontPadding(false);
            cancelButton.setPadding(0, 0, 0, 0);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultCode = 0;
                    removeFromParent(true);
                }
            });
            if (Build.VERSION.SDK_INT >= 21) {
                cancelButton.setStateListAnimator(null);
            }
            bottomButtonArea.addView(cancelButton);
        } else {
            buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addCloseButton(productArea, sizes);
        }

        // The main button is added after any second button and uses this view's click handler,
        // unlike the closing handlers of the other buttons.
        Button button = ViewFactory.createButton(context, buttonParams, 14);
        button.setGravity(17);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonFontSize);
        button.setIncludeFontPadding(false);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            button.setStateListAnimator(null);
        }
        bottomButtonArea.addView(button);
    }

    /**
     * Layout 3 uses a square media area. The info area sits below it when the size routine reports
     * direction 1, or to its right when it reports direction 2; the routine chooses 2 for
     * landscape screens.
     */
    private void buildStackedLayout(Context context, int width, int height, boolean hasStarRating, boolean hasMultipleButtons, int scaleParam) {
        float universalScale = AdCore.getInstance(context).getSettings().scale;
        int[] sizes = computeLayoutSizesStacked(width, height, universalScale, hasMultipleButtons, scaleParam);

        int totalWidth = sizes[0];
        int totalHeight = sizes[1];
        int imageWidth = sizes[2];
        int imageHeight = sizes[3];
        int mediaWidth = sizes[4];
        int mediaHeight = sizes[5];
        int buttonWidth = sizes[10];
        final int buttonHeight = sizes[11];
        int titleFontSize = sizes[17];
        int starFontSize = sizes[18];
        int buttonFontSize = sizes[19];
        int scaleDirection = sizes[20];

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(totalWidth, totalHeight);
        params.addRule(largeMode ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout productArea = new RelativeLayout(context);
        productArea.setLayoutParams(params);
        addView(productArea);

        // The square's side is the media width when stacked vertically, or the media height when
        // side by side. In the 1920x1080 normal example from the size routine, a 762 px square
        // inside a 1354 px card leaves 592 px for the info area.
        int mediaSize = scaleDirection == 1 ? mediaWidth : mediaHeight;
        RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(mediaSize, mediaSize);
        mediaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout mediaArea = ViewFactory.createRelativeLayout(context, mediaParams, 27);

        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Direction 1 fills from below the media to the bottom; direction 2 fills from right of
        // the media to the right edge.
        if (scaleDirection == 1) {
            infoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            infoParams.addRule(RelativeLayout.BELOW, 27);
        } else {
            infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            infoParams.addRule(RelativeLayout.RIGHT_OF, 27);
        }

        RelativeLayout infoArea = ViewFactory.createRelativeLayout(context, infoParams, 16);
        infoArea.setOnClickListener(this);

        if (compact) {
            productArea.addView(mediaArea);
            productArea.addView(infoArea);
        } else {
            if (largeMode && TnkStyle.AdInterstitial.backgroundColor != 0) {
                setBackgroundColor(TnkStyle.AdInterstitial.backgroundColor);
            }

            RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(mediaWidth, mediaHeight);
            cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout cardArea = ViewFactory.createRelativeLayout(context, cardParams, 28);
            productArea.addView(cardArea);
            cardArea.addView(mediaArea);
            cardArea.addView(infoArea);

            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView frameIv = ViewFactory.createImageView(context, frameParams, 4);
            frameIv.setScaleType(largeMode ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
            productArea.addView(frameIv);

            int safeAreaMargin = sizes[21];
            if (largeMode && safeAreaMargin > 0) {
                RelativeLayout.LayoutParams topSafeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, safeAreaMargin);
                topSafeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                RelativeLayout topSafe = ViewFactory.createRelativeLayout(context, topSafeParams, 9);
                topSafe.setBackgroundColor(0);
                productArea.addView(topSafe);

                RelativeLayout.LayoutParams bottomSafeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, safeAreaMargin);
                bottomSafeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                RelativeLayout bottomSafe = ViewFactory.createRelativeLayout(context, bottomSafeParams, 10);
                bottomSafe.setBackgroundColor(0);
                productArea.addView(bottomSafe);
            }
        }

        RelativeLayout.LayoutParams adImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ImageView adImageIv = ViewFactory.createImageView(context, adImageParams, 2);
        adImageIv.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageIv.setOnClickListener(this);
        mediaArea.addView(adImageIv);

        int infoAreaHeight = sizes[7];
        // Paddings are fractions of sizes[7]. Vertical stacking uses 10% side and 13% top in
        // compact mode, or 25% and 15% otherwise. Side by side uses 13% and 23% in compact mode,
        // or 11% and 15% otherwise.
        int infoAreaPadding = (int) (infoAreaHeight * (scaleDirection == 1 ? (compact ? 0.1F : 0.25F) : (compact ? 0.13F : 0.11F)));
        int infoAreaPaddingTop = (int) (infoAreaHeight * (scaleDirection == 1 ? (compact ? 0.13F : 0.15F) : (compact ? 0.23F : 0.15F)));

        RelativeLayout.LayoutParams topAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, infoAreaHeight);
        topAreaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout topArea = ViewFactory.createRelativeLayout(context, topAreaParams, 17);
        topArea.setPadding(infoAreaPadding, infoAreaPaddingTop, infoAreaPadding, 0);
        infoArea.addView(topArea);

        RelativeLayout.LayoutParams bottomAreaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomAreaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomAreaParams.addRule(RelativeLayout.BELOW, 17);
        final RelativeLayout bottomArea = ViewFactory.createRelativeLayout(context, bottomAreaParams, 18);
        // The bottom area's top padding reuses the side padding in compact mode; otherwise it is
        // the top padding divided by 1.5.
        bottomArea.setPadding(infoAreaPadding, compact ? infoAreaPadding : (int) (infoAreaPaddingTop / 1.5F), infoAreaPadding, 0);
        infoArea.addView(bottomArea);

        int iconWidth = sizes[8];
        int iconHeight = sizes[9];
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        // The title takes 67% of the icon height; with the icon 137 px, that is 91 px for two
        // lines.
        final int titleHeight = (int) (iconHeight * 0.67F);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);

        int starHeight = compact ? (int) (iconHeight * 0.25F) : (int) (iconHeight * 0.3F);
        int starPadding = compact ? (int) (starHeight * 0.17F) : (int) (starHeight * 0.21F);

        // With stars the row wraps its content, so a discount placed to its right starts just
        // after the last star.
        RelativeLayout.LayoutParams starAreaParams = new RelativeLayout.LayoutParams(hasStarRating ? RelativeLayout.LayoutParams.WRAP_CONTENT : RelativeLayout.LayoutParams.MATCH_PARENT, starHeight);
        int titleGravity;
        ViewGroup targetLayout;

        // Java evaluates the && pairs before ||, so this is non-compact side by side, or large
        // variant 2. These cases center everything: icon at top, title below it, star row and
        // discount centered at the top of the bottom area. Otherwise the icon sits at left, pinned
        // to the top area's bottom outside compact mode, with title and star row to its right as
        // in layout 1.
        if (!compact && scaleDirection == 2 || largeMode && (scaleParam & 3) == 2) {
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            iconParams.bottomMargin = (int) (iconWidth * 0.15F);

            titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            titleParams.addRule(RelativeLayout.BELOW, 11);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.bottomMargin = (int) (titleHeight * 0.03F);
            titleGravity = 17;

            starAreaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            starAreaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            starAreaParams.bottomMargin = starPadding;

            targetLayout = bottomArea;
        } else {
            if (!compact) {
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconParams.rightMargin = (int) (iconWidth * 0.2F);
            titleParams.addRule(RelativeLayout.RIGHT_OF, 11);
            titleParams.addRule(RelativeLayout.ALIGN_TOP, 11);
            titleParams.bottomMargin = (int) (titleHeight * 0.05F);
            titleGravity = 51;

            starAreaParams.addRule(RelativeLayout.RIGHT_OF, 11);
            starAreaParams.addRule(RelativeLayout.ALIGN_BOTTOM, 11);
            starAreaParams.rightMargin = hasStarRating ? starHeight : 0;

            targetLayout = topArea;
        }

        topArea.addView(ViewFactory.createImageView(context, iconParams, 11));

        TextView titleTv = ViewFactory.createTextView(context, titleParams, 7);
        titleTv.setLines(2);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setGravity(titleGravity);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
        titleTv.setTypeface(Typeface.DEFAULT);
        titleTv.setIncludeFontPadding(false);
        titleTv.setLineSpacing(0.0F, 0.9F);
        topArea.addView(titleTv);

        LinearLayout starContainer = ViewFactory.createLinearLayout(context, starAreaParams, 19);
        starContainer.setOrientation(LinearLayout.HORIZONTAL);
        starContainer.setGravity(19);
        targetLayout.addView(starContainer);

        if (hasStarRating) {
            for (int i = 0; i < 5; i++) {
                LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(starHeight, starHeight);
                if (i < 4) {
                    starParams.rightMargin = starPadding;
                }
                ImageView starIv = new ImageView(context);
                starIv.setId(20 + i);
                starIv.setLayoutParams(starParams);
                starIv.setImageBitmap(ColorUtil.getStarBitmap(0, i));
                starContainer.addView(starIv);
            }

            RelativeLayout.LayoutParams discountParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, starHeight);
            int discountGravity = 83;
            int contentWidth = sizes[6];
            // Compact side-by-side layouts with info width at most 80% of the media height put the
            // discount under the star row beside the icon. With a 1920x1080 screen that
            // AdUtils.isWideScreen rejects, 840 is at most 864, so it stacks. The centered
            // arrangement puts the discount centered under the stars; any other case continues the
            // star line, aligned to the icon's bottom.
            if (compact && scaleDirection == 2 && contentWidth <= mediaHeight * 0.8F) {
                discountParams.addRule(RelativeLayout.RIGHT_OF, 11);
                discountParams.addRule(RelativeLayout.BELOW, 19);
            } else if (!compact && scaleDirection == 2 || largeMode && (scaleParam & 3) == 2) {
                discountParams.addRule(RelativeLayout.BELOW, 19);
                discountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                discountGravity = 17;
            } else {
                discountParams.addRule(RelativeLayout.RIGHT_OF, 19);
                discountParams.addRule(RelativeLayout.ALIGN_BOTTOM, 11);
            }

            TextView discountTv = ViewFactory.createTextView(context, discountParams, 25);
            discountTv.setGravity(discountGravity);
            discountTv.setMaxLines(1);
            discountTv.setEllipsize(TextUtils.TruncateAt.END);
            // The discount text is 80% of the star font, a single line with an end ellipsis, and
            // stays INVISIBLE until setDiscountText is given non-empty text.
            discountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, starFontSize * 0.8F);
            discountTv.setIncludeFontPadding(false);
            discountTv.setVisibility(INVISIBLE);
            targetLayout.addView(discountTv);
        } else {
            RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, starHeight);
            priceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            TextView priceTv = ViewFactory.createTextView(context, priceParams, 26);
            // Gravity 83 is BOTTOM|LEFT; the price stays hidden until setPriceText.
            priceTv.setGravity(83);
            priceTv.setSingleLine(true);
            priceTv.setEllipsize(TextUtils.TruncateAt.END);
            priceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, starFontSize * 0.85F);
            priceTv.setIncludeFontPadding(false);
            priceTv.setVisibility(INVISIBLE);
            starContainer.addView(priceTv);
        }

        // Only compact mode builds description text here; where it goes depends on the space test
        // below.
        if (compact) {
            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
            final TextView descTv = ViewFactory.createTextView(context, descParams, 12);
            descTv.setGravity(81);
            descTv.setLines(2);
            descTv.setEllipsize(TextUtils.TruncateAt.END);
            descTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, starFontSize);
            descTv.setIncludeFontPadding(false);
            descTv.setLineSpacing(0.0F, 0.9F);

            // When two info heights fit within 70% of the media height, the description goes to
            // the top of the bottom area and the top area's top padding grows by a factor of 1.7.
            // Otherwise the description moves to the top area's bottom, and a hidden subtitle
            // takes the top of the bottom area.
            if (infoAreaHeight * 2 <= mediaHeight * 0.7F) {
                descParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                descTv.setLayoutParams(descParams);
                topArea.setPadding(infoAreaPadding, (int) (infoAreaPaddingTop * 1.7F), infoAreaPadding, 0);
                bottomArea.setPadding(infoAreaPadding, 0, infoAreaPadding, 0);
                bottomArea.addView(descTv);

                // Drop the description once laid out if it does not fit
                bottomArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Same one-shot pattern as in layout 2: the listener unregisters before
                        // checking, with the API 16 method split.
                        if (Build.VERSION.SDK_INT >= 16) {
                            bottomArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            bottomArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        try {
                            // Here the bottom area needs room for one title-height row plus the
                            // button height; below that, the description is removed.
                            int requiredHeight = titleHeight + buttonHeight;
                            if (bottomArea.getHeight() < requiredHeight) {
                                bottomArea.removeView(descTv);
                                bottomArea.invalidate();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                descParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                descTv.setLayoutParams(descParams);
                topArea.addView(descTv);

                RelativeLayout.LayoutParams subParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleHeight);
                subParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                TextView subTv = ViewFactory.createTextView(context, subParams, 13);
                subTv.setGravity(17);
                subTv.setLines(2);
                subTv.setEllipsize(TextUtils.TruncateAt.END);
                subTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, starFontSize);
                subTv.setIncludeFontPadding(false);
                subTv.setLineSpacing(0.0F, 0.9F);
                subTv.setPadding(infoAreaPadding, 0, infoAreaPadding, 0);
                subTv.setVisibility(INVISIBLE);
                bottomArea.addView(subTv);
            }
        }

        // Same width rule as layout 2, but the height adds buttonHeight/2.1 instead of /1.9, so a
        // 60 px button gives a 60 + 28 = 88 px container.
        RelativeLayout.LayoutParams bottomButtonContainerParams = new RelativeLayout.LayoutParams(
            buttonWidth * 2 + (int) (buttonHeight / 3.0F),
            buttonHeight + (int) (buttonHeight / 2.1F)
        );
        bottomButtonContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The centered arrangement places the container below the discount view with half a button
        // height above it. Compact mode pins it to the bottom area's bottom; the remaining case
        // pins it to the top.
        if (!compact && scaleDirection == 2 || largeMode && (scaleParam & 3) == 2) {
            bottomButtonContainerParams.addRule(RelativeLayout.BELOW, 25);
            bottomButtonContainerParams.topMargin = (int) (buttonHeight / 2.0F);
        } else if (compact) {
            bottomButtonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            bottomButtonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        RelativeLayout bottomButtonArea = ViewFactory.createRelativeLayout(context, bottomButtonContainerParams, 8);
        bottomArea.addView(bottomButtonArea);
        bottomButtonArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

        // Same split as layout 2: compact mode with two buttons gets a left cancel button and a
        // right main button, and no close button.
        if (compact && hasMultipleButtons) {
            RelativeLayout.LayoutParams cancelButtonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
            cancelButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            Button cancelButton = ViewFactory.createButton(context, cancelButtonParams, 15);
            cancelButton.setGravity(17);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonFontSize);
            cancelButton.setPadding(0, 0, 0, 0);
            cancelButton.setIncludeFontPadding(false);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultCode = 0;
                    removeFromParent(true);
                }
            });
            if (Build.VERSION.SDK_INT >= 21) {
                cancelButton.setStateListAnimator(null);
            }
            bottomButtonArea.addView(cancelButton);
        } else {
            // Rule 13 is CENTER_IN_PARENT and 14 is CENTER_HORIZONTAL. Non-compact layouts other
            // than large variant 2 center the button both ways within its container; compact mode
            // and large variant 2 center it only horizontally.
            buttonParams.addRule(!compact && (!largeMode || (scaleParam & 3) != 2) ? 13 : 14);
            addCloseButton(productArea, sizes);
        }

        Button button = ViewFactory.createButton(context, buttonParams, 14);
        button.setGravity(17);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonFontSize);
        button.setIncludeFontPadding(false);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            button.setStateListAnimator(null);
        }
        bottomButtonArea.addView(button);
    }

    /**
     * The close button (id 3) is sized as close size plus padding plus offset in each direction.
     * The small padding goes on the edge it aligns to and the larger offset on the inner edge, so
     * the image sits near the corner while the touch area extends inward. For a 110 px button:
     * padding 11, offset 55, 176 px total. A tap sets resultCode 0 and calls
     * removeFromParent(true).
     */
    private void addCloseButton(ViewGroup parent, int[] sizes) {
        int closeButtonWidth = sizes[12];
        int closeButtonHeight = sizes[13];
        int closeButtonPadding = sizes[14];
        int closeButtonOffset = sizes[15];
        int closeButtonMargin = sizes[16];

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(closeButtonWidth + closeButtonPadding + closeButtonOffset,
                                                closeButtonHeight + closeButtonPadding + closeButtonOffset);

        int paddingTop, paddingBottom, paddingLeft, paddingRight;

        // TnkStyle flags pick the corner; the padding roles swap with the chosen side so the
        // offset always faces the popup's interior.
        if (TnkStyle.AdInterstitial.closeButtonAlignTop) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            paddingTop = closeButtonPadding;
            paddingBottom = closeButtonOffset;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paddingTop = closeButtonOffset;
            paddingBottom = closeButtonPadding;
        }

        if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paddingLeft = closeButtonOffset;
            paddingRight = closeButtonPadding;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paddingLeft = closeButtonPadding;
            paddingRight = closeButtonOffset;
        }

        // Compact mode with top alignment pushes the button down by three quarters of
        // AdUtils.getScreenDimension(context, true) plus sizes[16]. It gets a 9 dp margin on its
        // aligned side, and all vertical padding moves below the image.
        if (compact && TnkStyle.AdInterstitial.closeButtonAlignTop) {
            params.topMargin = (int) (AdUtils.getScreenDimension(context, true) * 0.75F) + closeButtonMargin;
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0F, getResources().getDisplayMetrics());
            if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
                params.rightMargin = margin;
                params.leftMargin = 0;
            } else {
                params.leftMargin = margin;
                params.rightMargin = 0;
            }
            paddingTop = 0;
            paddingBottom = closeButtonPadding + closeButtonOffset;
        } else if (closeButtonMargin > 0) {
            params.rightMargin = largeMode ? 0 : closeButtonMargin;
            params.topMargin = closeButtonMargin;
        }

        ImageButton closeButton = ViewFactory.createImageButton(context, params, 3);
        closeButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // A null background through AdUtils leaves only the image set by setCloseButton visible.
        AdUtils.setButtonBackground(closeButton, null);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 0;
                removeFromParent(true);
            }
        });
        parent.addView(closeButton);
    }

    /**
     * Slot layout of the returned array: 0 and 1 total width and height; 2 and 3 frame size; 4 and
     * 5 media size; 6 content width; 7 info height; 8 and 9 icon size; 10 and 11 button size; 12
     * and 13 close button size; 14 close padding; 15 close offset; 16 close margin; 17 to 19
     * title, star and button font sizes in dp; 20 layout direction; 21 safe-area height.
     */
    private int[] computeLayoutSizes(float width, float height, float scale, int scaleParam) {
        int[] sizes = new int[22];
        float totalHeight;
        float totalWidth;
        float contentWidth;
        float infoHeight;
        float mediaWidth;
        float mediaHeight;
        float iconWidth;
        float iconHeight;
        float buttonWidth;
        float buttonHeight;
        float baseCloseWidth;
        float baseCloseHeight;
        int titleFontSize;
        int starFontSize;
        int buttonFontSize;
        int scaleDirection;
        float frameWidth;
        float frameHeight;
        int closeButtonMargin;
        int safeAreaHeight;

        // Compact mode fills the parent height; screens that AdUtils.isWideScreen accepts get a
        // 9:16 width instead of the full width. The info bar is 0.27778 of the width, the media
        // takes the remaining height, and no frame, margin or safe area is used.
        if (compact) {
            totalHeight = height;
            if (AdUtils.isWideScreen(context)) {
                totalWidth = totalHeight * 9.0F / 16.0F;
            } else {
                totalWidth = width;
            }
            contentWidth = totalWidth;
            infoHeight = contentWidth * 0.27778F;
            mediaWidth = totalWidth;
            mediaHeight = totalHeight - infoHeight;
            iconWidth = totalWidth * 0.18F;
            iconHeight = iconWidth;
            buttonWidth = totalWidth * 0.25F;
            buttonHeight = iconHeight * 0.73F;
            baseCloseWidth = width * 0.0833F * 1.2F;
            baseCloseHeight = baseCloseWidth;
            titleFontSize = 19;
            starFontSize = 15;
            buttonFontSize = 16;
            scaleDirection = 1;
            frameWidth = 0.0F;
            frameHeight = 0.0F;
            closeButtonMargin = 0;
            safeAreaHeight = 0;
        } else {
            totalWidth = width;
            totalHeight = height;
            frameWidth = totalWidth;
            frameHeight = totalHeight;
            // With designScale = 1320/height and unit = width/(640/designScale), the product
            // frameBase/designScale*unit reduces to frameBase*width/640, so media height depends
            // only on width. For 1080x1920: round(1068*1080/640) = 1802, times 1.0015 gives a
            // media height of 1804.7 and a width of 963.7. From 1300 up, 968 and 0.535 are used
            // instead.
            float designScale = 1320.0F / height;
            float unit = width / (640.0F / designScale);
            float frameBase = 1068.0F;
            float widthRatio = 0.534F;
            if (scaleParam >= 1300) {
                frameBase = 968.0F;
                widthRatio = 0.535F;
            }
            mediaHeight = Math.round(frameBase / designScale * unit) * 1.0015F;
            mediaWidth = mediaHeight * widthRatio;
            contentWidth = mediaWidth;
            infoHeight = contentWidth * 0.27778F;
            iconWidth = mediaWidth * 0.17F * 1.13F;
            iconHeight = iconWidth;
            buttonWidth = totalWidth * 0.23F;
            buttonHeight = iconHeight * 0.67F;
            baseCloseWidth = totalWidth * 0.085F * 1.2F;
            baseCloseHeight = baseCloseWidth;
            // The margin halves the gap above the card, less three units, then subtracts a
            // fraction of the close width. For 1080x1920: gap (1920 - 1804.7)/2 = 57.6, unit 1.16,
            // base close width 110.2, giving (57.6 - 3.5)/2 - 24.5 = 2.6, truncated to 2. Tall
            // media can drive it negative.
            closeButtonMargin = (int) (((totalHeight - mediaHeight) / 2.0F - 3.0F * unit) / 2.0F - baseCloseWidth / 4.5F);
            if (scaleParam >= 1300) {
                closeButtonMargin = (int) (((totalHeight - mediaHeight) / 2.0F - 7.0F * unit) / 2.0F - baseCloseWidth / 3.5F);
            }
            titleFontSize = 17;
            starFontSize = 13;
            buttonFontSize = 14;
            scaleDirection = 1;
            // Safe-area height is the gap above the card less three units, 57.6 - 3.5 = 54 px in
            // the 1080x1920 example.
            safeAreaHeight = (int) ((totalHeight - mediaHeight) / 2.0F - 3.0F * unit);
        }

        // Style scale factors stretch the close button after the base size is set; every derived
        // close padding, offset and margin follows the scaled values.
        float closeButtonWidth = baseCloseWidth * TnkStyle.AdInterstitial.closeButtonWidthScale;
        float closeButtonHeight = baseCloseHeight * TnkStyle.AdInterstitial.closeButtonHeightScale;

        // Adding 0.5 before the int cast rounds non-negative values to nearest. A compact height
        // of -1 equals MATCH_PARENT, so the product area then fills the parent height.
        sizes[0] = (int) (totalWidth + 0.5F);
        sizes[1] = compact ? -1 : (int) (totalHeight + 0.5F);
        sizes[2] = (int) (frameWidth + 0.5F);
        sizes[3] = (int) (frameHeight + 0.5F);
        sizes[4] = (int) (mediaWidth + 0.5F);
        sizes[5] = (int) (mediaHeight + 0.5F);
        sizes[6] = (int) (contentWidth + 0.5F);
        sizes[7] = (int) (infoHeight + 0.5F);
        sizes[8] = (int) (iconWidth + 0.5F);
        sizes[9] = (int) (iconHeight + 0.5F);
        sizes[10] = (int) (buttonWidth + 0.5F);
        sizes[11] = (int) (buttonHeight + 0.5F);
        sizes[12] = (int) (closeButtonWidth + 0.5F);
        sizes[13] = (int) (closeButtonHeight + 0.5F);
        // The close padding is 10% and the offset 50% of the scaled close width, truncated rather
        // than rounded.
        sizes[14] = (int) (closeButtonWidth * 0.1F);
        sizes[15] = (int) (closeButtonWidth * 0.5F);
        // Compact mode derives the margin from 20% of close height; other modes round the computed
        // margin, which can stay zero or negative.
        sizes[16] = compact ? (int) (closeButtonHeight * 0.2F) : (int) (closeButtonMargin + 0.5F);
        sizes[17] = titleFontSize;
        sizes[18] = starFontSize;
        sizes[19] = buttonFontSize;
        sizes[20] = scaleDirection;
        sizes[21] = safeAreaHeight;

        return sizes;
    }

    /**
     * Sizes for layout 2 use the same slot order as computeLayoutSizes. The info height here is
     * half of the card height left after 16:9 media, and the card size differs per mode.
     */
    private int[] computeLayoutSizesWide(float screenWidth, float screenHeight, float scale, boolean hasMultipleButtons, int scaleParam) {
        int[] sizes = new int[22];
        float totalHeight;
        float totalWidth;
        float mediaWidth;
        float mediaHeight;
        float contentWidth;
        float infoHeight;
        float iconWidth;
        float iconHeight;
        float buttonWidth;
        float buttonHeight;
        float baseCloseWidth;
        float baseCloseHeight;
        int titleFontSize;
        int starFontSize;
        int buttonFontSize;
        int adType;
        float frameWidth;
        float frameHeight;
        int closeButtonMargin;
        int safeAreaHeight;

        // Compact mode keeps media at 16:9 of the width, and the top info area takes half of the
        // remaining height.
        if (compact) {
            totalHeight = screenHeight;
            if (AdUtils.isWideScreen(context)) {
                totalWidth = totalHeight * 9.0F / 16.0F;
            } else {
                totalWidth = screenWidth;
            }
            mediaWidth = totalWidth;
            mediaHeight = totalWidth * 0.5625F;
            contentWidth = totalWidth;
            infoHeight = (totalHeight - mediaHeight) * 0.5F;
            iconWidth = totalWidth * 0.17F;
            iconHeight = iconWidth;
            buttonWidth = totalWidth * 0.4F;
            buttonHeight = iconHeight * 0.65F;
            baseCloseWidth = screenWidth * 0.0833F * 1.2F;
            baseCloseHeight = baseCloseWidth;
            titleFontSize = 21;
            starFontSize = 17;
            buttonFontSize = 19;
            adType = 1;
            frameWidth = 0.0F;
            frameHeight = 0.0F;
            closeButtonMargin = 0;
            safeAreaHeight = 0;
        } else if (largeMode) {
            totalWidth = screenWidth;
            totalHeight = screenHeight;
            frameWidth = totalWidth;
            frameHeight = totalHeight;
            float designScale = 1320.0F / screenHeight;
            float unit = screenWidth / (640.0F / designScale);
            float frameBase = 856.0F;
            float widthRatio = 0.666F;
            if (scaleParam >= 1300) {
                frameBase = 776.0F;
                widthRatio = 0.668F;
            }
            titleFontSize = 17;
            starFontSize = 14;
            buttonFontSize = 16;
            float iconScale = 1.1F;
            // The variant comes from scaleParam & 3. Variant 1 raises the media to about 1625 px
            // and variant 2 to 1805 px, while the width ratios keep the width near 964 px. Each
            // variant also enlarges fonts and the icon. Value 3 falls to the default.
            switch (scaleParam & 3) {
                case 1:
                    frameBase = 962.0F;
                    widthRatio = 0.593F;
                    if (scaleParam >= 1300) {
                        frameBase = 872.0F;
                        widthRatio = 0.594F;
                    }
                    titleFontSize = 18;
                    starFontSize = 15;
                    buttonFontSize = 17;
                    iconScale = 1.25F;
                    break;
                case 2:
                    frameBase = 1068.0F;
                    widthRatio = 0.534F;
                    if (scaleParam >= 1300) {
                        frameBase = 968.0F;
                        widthRatio = 0.535F;
                    }
                    titleFontSize = 19;
                    starFontSize = 16;
                    buttonFontSize = 18;
                    iconScale = 1.3F;
                    break;
                default:
                    break;
            }
            mediaHeight = Math.round(frameBase / designScale * unit) * 1.0015F;
            mediaWidth = mediaHeight * widthRatio;
            contentWidth = mediaWidth;
            // The info height is half of what the card leaves after 16:9 media: with 1447 by 964
            // media, (1447 - 542)/2 gives about 452 px.
            infoHeight = (mediaHeight - mediaWidth * 0.5625F) * 0.5F;
            iconWidth = mediaWidth * 0.17F * iconScale;
            iconHeight = iconWidth;
            buttonWidth = totalWidth * 0.33F;
            buttonHeight = iconHeight * 0.7F;
            baseCloseWidth = totalWidth * 0.085F * 1.2F;
            baseCloseHeight = baseCloseWidth;
            closeButtonMargin = (int) (((totalHeight - mediaHeight) / 2.0F - 3.0F * unit) / 2.0F - baseCloseWidth / 4.5F);
            if (scaleParam >= 1300) {
                closeButtonMargin = (int) (((totalHeight - mediaHeight) / 2.0F - 7.0F * unit) / 2.0F - baseCloseWidth / 3.5F);
            }
            adType = 1;
            safeAreaHeight = (int) ((totalHeight - mediaHeight) / 2.0F - 3.0F * unit);
        } else {
            // In normal mode the card is 2:3, clipped to screen height when taller, and the media
            // width scales by scaleParam/1000. For 1080x1440 at 1000, the height 1620 exceeds the
            // screen, so the card becomes 960 by 1440 with 751 by 1127 media and a 352 px info
            // height.
            float sizeScale = scaleParam / 1000.0F;
            totalWidth = screenWidth * 1.0F;
            totalHeight = totalWidth * 1.5F;
            if (totalHeight > screenHeight) {
                totalHeight = screenHeight * 1.0F;
                totalWidth = totalHeight * 0.6667F;
            }
            // The frame is 96.3% of the card width with a 1.394 height ratio, so it stays within
            // the card bounds.
            frameWidth = totalWidth * 0.963F;
            frameHeight = frameWidth * 1.394F;
            mediaWidth = totalWidth * 0.782F * sizeScale;
            mediaHeight = mediaWidth * 1.501F;
            contentWidth = mediaWidth;
            infoHeight = (mediaHeight - mediaWidth * 0.5625F) * 0.5F;
            iconWidth = totalWidth * 0.15F;
            iconHeight = iconWidth;
            buttonWidth = totalWidth * 0.35F;
            buttonHeight = iconHeight * 0.67F;
            baseCloseWidth = screenWidth * 0.0833F * 1.2F;
            baseCloseHeight = baseCloseWidth;
            titleFontSize = 17;
            starFontSize = 14;
            buttonFontSize = 15;
            adType = 1;
            closeButtonMargin = 0;
            safeAreaHeight = 0;
        }

        float closeButtonWidth = baseCloseWidth * TnkStyle.AdInterstitial.closeButtonWidthScale;
        float closeButtonHeight = baseCloseHeight * TnkStyle.AdInterstitial.closeButtonHeightScale;

        sizes[0] = (int) (totalWidth + 0.5F);
        sizes[1] = compact ? -1 : (int) (totalHeight + 0.5F);
        sizes[2] = (int) (frameWidth + 0.5F);
        sizes[3] = (int) (frameHeight + 0.5F);
        sizes[4] = (int) (mediaWidth + 0.5F);
        sizes[5] = (int) (mediaHeight + 0.5F);
        sizes[6] = (int) (contentWidth + 0.5F);
        sizes[7] = (int) (infoHeight + 0.5F);
        sizes[8] = (int) (iconWidth + 0.5F);
        sizes[9] = (int) (iconHeight + 0.5F);
        sizes[10] = (int) (buttonWidth + 0.5F);
        sizes[11] = (int) (buttonHeight + 0.5F);
        sizes[12] = (int) (closeButtonWidth + 0.5F);
        sizes[13] = (int) (closeButtonHeight + 0.5F);
        sizes[14] = (int) (closeButtonWidth * 0.1F);
        sizes[15] = (int) (closeButtonWidth * 0.5F);
        sizes[16] = compact ? (int) (closeButtonHeight * 0.2F) : (int) (closeButtonMargin + 0.5F);
        sizes[17] = titleFontSize;
        sizes[18] = starFontSize;
        sizes[19] = buttonFontSize;
        sizes[20] = adType;
        sizes[21] = safeAreaHeight;

        return sizes;
    }

    /**
     * Sizes for layout 3 use the same slot order as computeLayoutSizes. Landscape screens get
     * direction 2 (side by side) and portrait screens direction 1 (stacked); each mode has its own
     * rules for the two orientations.
     */
    private int[] computeLayoutSizesStacked(float screenWidth, float screenHeight, float scale, boolean hasMultipleButtons, int scaleParam) {
        int[] sizes = new int[22];
        float totalWidth;
        float totalHeight;
        float mediaHeight;
        float mediaWidth;
        float contentWidth;
        float infoHeight;
        float iconWidth;
        float iconHeight;
        float buttonWidth;
        float buttonHeight;
        float baseCloseWidth;
        float baseCloseHeight;
        int titleFontSize;
        int starFontSize;
        int buttonFontSize;
        int scaleDirection;
        float frameWidth;
        float frameHeight;
        int closeButtonMargin;
        int safeAreaHeight;

        if (compact) {
            // Compact landscape uses the full width, with 16:9 height on wide screens or the
            // screen height otherwise. The square media takes the full height, and the info width
            // is the remainder: 1920 - 1080 = 840 px for a 1920x1080 screen.
            if (screenWidth > screenHeight) {
                totalWidth = screenWidth;
                if (AdUtils.isWideScreen(context)) {
                    totalHeight = totalWidth * 9.0F / 16.0F;
                } else {
                    totalHeight = screenHeight;
                }
                mediaHeight = totalHeight;
                mediaWidth = mediaHeight;
                contentWidth = totalWidth - mediaWidth;
                infoHeight = totalHeight * 0.5F;
                iconWidth = mediaHeight * 0.18F;
                iconHeight = iconWidth;
                buttonWidth = contentWidth * 0.4F;
                buttonHeight = iconHeight * 0.625F;
                baseCloseWidth = screenWidth * 0.0516F * 1.05F;
                baseCloseHeight = baseCloseWidth;
                titleFontSize = 19;
                starFontSize = 16;
                buttonFontSize = 17;
                scaleDirection = 2;
            } else {
                // Compact portrait mirrors compact landscape: the square media takes the full
                // width, and half of the height left below it becomes the top info area.
                totalHeight = screenHeight;
                if (AdUtils.isWideScreen(context)) {
                    totalWidth = totalHeight * 9.0F / 16.0F;
                } else {
                    totalWidth = screenWidth;
                }
                mediaWidth = totalWidth;
                mediaHeight = mediaWidth;
                contentWidth = totalWidth;
                infoHeight = (totalHeight - mediaHeight) * 0.5F;
                iconWidth = totalWidth * 0.165F;
                iconHeight = iconWidth;
                buttonWidth = totalWidth * 0.4F;
                buttonHeight = iconHeight * 0.65F;
                baseCloseWidth = screenWidth * 0.0833F * 1.2F;
                baseCloseHeight = baseCloseWidth;
                titleFontSize = 19;
                starFontSize = 16;
                buttonFontSize = 18;
                scaleDirection = 1;
            }
            frameWidth = 0.0F;
            frameHeight = 0.0F;
            closeButtonMargin = 0;
            safeAreaHeight = 0;
        } else if (largeMode) {
            if (screenWidth > screenHeight) {
                totalWidth = screenWidth;
                totalHeight = screenHeight;
                frameWidth = totalWidth;
                frameHeight = totalHeight;
                // Large landscape swaps the axes, so the base media width reduces to
                // round(975*screenHeight/640). For 1080 px that is 1645, or 9.24% less (1493) from
                // 1300 up; the height is 0.563 of the width. The example leaves a 73 px safe area.
                float designScale = 1320.0F / screenWidth;
                float unit = screenHeight / (640.0F / designScale);
                float baseMediaWidth = Math.round(975.0F / designScale * unit);
                float baseMediaHeight = baseMediaWidth * 0.562F;
                if (scaleParam >= 1300) {
                    mediaWidth = baseMediaWidth - baseMediaWidth * 0.0924F;
                } else {
                    mediaWidth = baseMediaWidth;
                }
                mediaHeight = mediaWidth * 0.563F;
                contentWidth = totalWidth - mediaWidth;
                infoHeight = mediaHeight * 0.55F;
                iconWidth = mediaHeight * 0.18F;
                iconHeight = iconWidth;
                // From 1300 up, the narrower media leaves more info width, so the button takes a
                // smaller share of it but gets a slightly taller height ratio.
                buttonWidth = contentWidth * (scaleParam >= 1300 ? 0.47F : 0.55F);
                buttonHeight = iconHeight * (scaleParam >= 1300 ? 0.69F : 0.67F);
                baseCloseWidth = screenWidth * 0.046F * 1.2F;
                baseCloseHeight = baseCloseWidth;
                closeButtonMargin = 0;
                titleFontSize = 17;
                starFontSize = 15;
                buttonFontSize = 16;
                scaleDirection = 2;
                safeAreaHeight = (int) ((totalHeight - mediaHeight) / 2.0F - 3.0F * unit);
            } else {
                totalWidth = screenWidth;
                totalHeight = screenHeight;
                frameWidth = totalWidth;
                frameHeight = totalHeight;
                // Large portrait follows the large-mode rules of computeLayoutSizesWide. Because
                // the media is square here, the info height is half of mediaHeight minus
                // mediaWidth instead of the 16:9 remainder.
                float designScale = 1320.0F / screenHeight;
                float unit = screenWidth / (640.0F / designScale);
                float frameBase = 856.0F;
                float widthRatio = 0.666F;
                if (scaleParam >= 1300) {
                    frameBase = 776.0F;
                    widthRatio = 0.668F;
                }
                float iconScale = 1.0F;
                switch (scaleParam & 3) {
                    case 1:
                        frameBase = 962.0F;
                        widthRatio = 0.593F;
                        if (scaleParam >= 1300) {
                            frameBase = 872.0F;
                            widthRatio = 0.594F;
                        }
                        iconScale = 1.03F;
                        break;
                    case 2:
                        frameBase = 1068.0F;
                        widthRatio = 0.534F;
                        if (scaleParam >= 1300) {
                            frameBase = 968.0F;
                            widthRatio = 0.535F;
                        }
                        iconScale = 1.05F;
                        break;
                    default:
                        break;
                }
                mediaHeight = Math.round(frameBase / designScale * unit) * 1.0015F;
                mediaWidth = mediaHeight * widthRatio;
                contentWidth = mediaWidth;
                infoHeight = (mediaHeight - mediaWidth) * 0.5F;
                iconWidth = totalWidth * 0.17F * iconScale;
                iconHeight = iconWidth;
                buttonWidth = totalWidth * 0.35F;
                buttonHeight = iconHeight * 0.67F;
                baseCloseWidth = totalWidth * 0.085F * 1.2F;
                baseCloseHeight = baseCloseWidth;
                closeButtonMargin = (int) (((totalHeight - mediaHeight) / 2.0F - 3.0F * unit) / 2.0F - baseCloseWidth / 4.5F);
                if (scaleParam >= 1300) {
                    closeButtonMargin = (int) (((totalHeight - mediaHeight) / 2.0F - 7.0F * unit) / 2.0F - baseCloseWidth / 3.5F);
                }
                titleFontSize = 17;
                starFontSize = 14;
                buttonFontSize = 16;
                scaleDirection = 1;
                safeAreaHeight = (int) ((totalHeight - mediaHeight) / 2.0F - 3.0F * unit);
            }
        } else {
            // In normal mode scaleParam/1000 scales only the media width; the card and frame keep
            // their sizes.
            float sizeScale = scaleParam / 1000.0F;
            if (screenWidth > screenHeight) {
                // Normal landscape card is 82.5% of the screen width at a 0.667 ratio. For
                // 1920x1080 at 1000, the card is 1584 by 1057, the media 1354 by 762, and the info
                // width 592.
                totalWidth = screenWidth * 0.75F * 1.1F;
                totalHeight = totalWidth * 0.667F;
                frameWidth = screenWidth * 0.734F * 1.1F;
                frameHeight = frameWidth * 0.631F;
                mediaWidth = screenWidth * 0.641F * 1.1F * sizeScale;
                mediaHeight = mediaWidth * 0.563F;
                contentWidth = mediaWidth - mediaHeight;
                infoHeight = mediaHeight * 0.55F;
                iconWidth = mediaHeight * 0.18F;
                iconHeight = iconWidth;
                buttonWidth = contentWidth * 0.5F;
                buttonHeight = iconHeight * 0.67F;
                baseCloseWidth = screenWidth * 0.046F * 1.2F;
                baseCloseHeight = baseCloseWidth;
                titleFontSize = 17;
                starFontSize = 15;
                buttonFontSize = 16;
                scaleDirection = 2;
            } else {
                // Normal portrait uses the same 2:3 card fitting as the wide routine, with a
                // square media area and a 0.73 button-height ratio.
                totalWidth = screenWidth * 1.0F;
                totalHeight = totalWidth * 1.5F;
                if (totalHeight > screenHeight) {
                    totalHeight = screenHeight * 1.0F;
                    totalWidth = totalHeight * 0.6667F;
                }
                frameWidth = totalWidth * 0.963F;
                frameHeight = frameWidth * 1.394F;
                mediaWidth = totalWidth * 0.782F * sizeScale;
                mediaHeight = mediaWidth * 1.501F;
                contentWidth = mediaWidth;
                infoHeight = (mediaHeight - mediaWidth) * 0.5F;
                iconWidth = totalWidth * 0.15F;
                iconHeight = iconWidth;
                buttonWidth = totalWidth * 0.35F;
                buttonHeight = iconHeight * 0.73F;
                baseCloseWidth = screenWidth * 0.0833F * 1.2F;
                baseCloseHeight = baseCloseWidth;
                titleFontSize = 17;
                starFontSize = 14;
                buttonFontSize = 15;
                scaleDirection = 1;
            }
            closeButtonMargin = 0;
            safeAreaHeight = 0;
        }

        float closeButtonWidth = baseCloseWidth * TnkStyle.AdInterstitial.closeButtonWidthScale;
        float closeButtonHeight = baseCloseHeight * TnkStyle.AdInterstitial.closeButtonHeightScale;

        // Compact mode marks the axis the product area should fill with -1, the MATCH_PARENT
        // value. Stacked layouts fill the height and side-by-side layouts fill the width; the
        // other axis keeps its computed size.
        sizes[0] = scaleDirection == 1 ? (int) (totalWidth + 0.5F) : compact ? -1 : (int) (totalWidth + 0.5F);
        sizes[1] = scaleDirection == 1 ? (compact ? -1 : (int) (totalHeight + 0.5F)) : (int) (totalHeight + 0.5F);
        sizes[2] = (int) (frameWidth + 0.5F);
        sizes[3] = (int) (frameHeight + 0.5F);
        sizes[4] = (int) (mediaWidth + 0.5F);
        sizes[5] = (int) (mediaHeight + 0.5F);
        sizes[6] = (int) (contentWidth + 0.5F);
        sizes[7] = (int) (infoHeight + 0.5F);
        sizes[8] = (int) (iconWidth + 0.5F);
        sizes[9] = (int) (iconHeight + 0.5F);
        sizes[10] = (int) (buttonWidth + 0.5F);
        sizes[11] = (int) (buttonHeight + 0.5F);
        sizes[12] = (int) (closeButtonWidth + 0.5F);
        sizes[13] = (int) (closeButtonHeight + 0.5F);
        sizes[14] = (int) (closeButtonWidth * 0.1F);
        sizes[15] = (int) (closeButtonWidth * 0.5F);
        // The close margin follows the same rules as the other size routines, including 20% of
        // close height in compact mode.
        sizes[16] = compact ? (int) (closeButtonHeight * 0.2F) : (int) (closeButtonMargin + 0.5F);
        sizes[17] = titleFontSize;
        sizes[18] = starFontSize;
        sizes[19] = buttonFontSize;
        sizes[20] = scaleDirection;
        sizes[21] = safeAreaHeight;

        return sizes;
    }
}
