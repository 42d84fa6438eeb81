/*
 * Lays out a popup interstitial: a translucent black backdrop, a centered frame, and inside it a
 * clickable main image, a secondary image added after it (so drawn above it), and a close button
 * pinned to a frame corner chosen by TnkStyle.AdInterstitial flags. The constructor sizes
 * everything from the view height and a style code. setMainImage and setImages fill the views and
 * keep the bitmaps, and onCleanup clears the views and recycles those bitmaps. Views are looked up
 * again by the ids 3, 4 and 2, so those ids tie the constructor to the other methods.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 인터스티셜 광고
 *
 */
public abstract class PopupInterstitialAdView extends InterstitialAdView {

    /**
     * Kept so onCleanup can recycle them; each is set by setMainImage or setImages.
     */
    private Bitmap mainBitmap = null;
    private Bitmap subBitmap = null;
    private Bitmap closeBitmap = null;

    /**
     * style 0 makes the frame and both images fill the parent; any other value is a per-mille
     * scale for the main image only. viewWidth only picks the orientation branch, and every size
     * derives from viewHeight.
     */
    PopupInterstitialAdView(Context context, int viewWidth, int viewHeight, int style) {
        super(context);
        // 0xa0000000 is black at alpha 160 of 255, about 63% opaque.
        setBackgroundColor(0xa0000000);

        int baseWidth = viewWidth;
        int baseHeight = viewHeight;
        int[] sizes = new int[11];

        if (style == 0) {
            sizes[0] = RelativeLayout.LayoutParams.FILL_PARENT;
            sizes[1] = RelativeLayout.LayoutParams.FILL_PARENT;
            sizes[2] = RelativeLayout.LayoutParams.FILL_PARENT;
            sizes[3] = RelativeLayout.LayoutParams.FILL_PARENT;
            sizes[4] = RelativeLayout.LayoutParams.FILL_PARENT;
            sizes[5] = RelativeLayout.LayoutParams.FILL_PARENT;

            float closeWidth = 0;
            float closeHeight = 0;
            // The close side is a fraction of the height, larger when height does not exceed
            // width; e.g. a portrait height of 1000 gives 1000*0.0516*1.2 = 61.92.
            if (baseHeight > baseWidth) {
                closeWidth = baseHeight * 0.0516f * 1.2f;
                closeHeight = closeWidth;
            } else {
                closeWidth = baseHeight * 0.0833f * 1.2f;
                closeHeight = closeWidth;
            }

            // The style scales stretch each axis separately, so the button need not stay square.
            closeWidth *= TnkStyle.AdInterstitial.closeButtonWidthScale;
            closeHeight *= TnkStyle.AdInterstitial.closeButtonHeightScale;

            // Adding 0.5 before the int cast rounds positive values to nearest, e.g. 61.92 becomes
            // 62.
            sizes[6] = (int) (closeWidth + 0.5f);
            sizes[7] = (int) (closeHeight + 0.5f);
            sizes[8] = 0;
            // With unit scales and a side of 61.92, the padding is 6 and the extra padding is 30,
            // so the button box is 62+6+30 = 98 pixels per side.
            sizes[9] = (int) (closeWidth * 0.1f);
            sizes[10] = (int) (closeWidth * 0.5f);
        } else {

            int n = baseHeight;

            // e.g. style 900 gives a scale of 0.9, applied only to the main width; the main height
            // follows it through the aspect factor.
            float scale = (float) style / 1000f;

            float mainWidth = 0;
            float mainHeight = 0;
            float subWidth = 0;
            float subHeight = 0;
            float closeWidth = 0;
            float closeHeight = 0;
            float popupWidth = 0;
            float popupHeight = 0;

            // Branch used when height exceeds width: e.g. height 1600 at scale 1 gives a main
            // image 1128.16 by 635.15 and a popup 1320 by 880.44.
            if (n > baseWidth) {
                float ratio = 1.1f;
                mainWidth = n * 0.641f * ratio * scale;
                mainHeight = mainWidth * 0.563f;
                subWidth = n * 0.734f * ratio;
                subHeight = subWidth * 0.631f;
                closeWidth = n * 0.046f * 1.2f;
                closeHeight = closeWidth;

                popupWidth = n * 0.75f * ratio;

                popupHeight = popupWidth * 0.667f;
            } else {

                // Branch used when height does not exceed width: no 1.1 ratio, and heights exceed
                // widths; e.g. height 720 gives a main image 500.4 wide and 751.1 high.
                mainWidth = (n * 0.695f) * scale;
                mainHeight = mainWidth * 1.501f;
                subWidth = n * 0.856f;
                subHeight = subWidth * 1.394f;
                closeWidth = n * 0.076f * 1.2f;
                closeHeight = closeWidth;

                popupWidth = n * 0.889f;
                popupHeight = popupWidth * 1.5f;
            }

            closeWidth *= TnkStyle.AdInterstitial.closeButtonWidthScale;
            closeHeight *= TnkStyle.AdInterstitial.closeButtonHeightScale;

            sizes[0] = (int) (mainWidth + 0.5f);
            sizes[1] = (int) (mainHeight + 0.5f);
            sizes[2] = (int) (subWidth + 0.5f);
            sizes[3] = (int) (subHeight + 0.5f);
            sizes[4] = (int) (popupWidth + 0.5f);
            sizes[5] = (int) (popupHeight + 0.5f);
            sizes[6] = (int) (closeWidth + 0.5f);
            sizes[7] = (int) (closeHeight + 0.5f);

            sizes[8] = 0;
            // Here the button has no top or right padding; only the left and bottom get 60% of its
            // width.
            sizes[9] = 0; // padding
            sizes[10] = (int) (closeWidth * 0.6f);
        }

        int mainWidth = sizes[0];
        int mainHeight = sizes[1];
        int subWidth = sizes[2];
        int subHeight = sizes[3];
        int popupWidth = sizes[4];
        int popupHeight = sizes[5];

        int closeWidth = sizes[6];
        int closeHeight = sizes[7];
        int closeMargin = sizes[8];
        int closePadding = sizes[9];
        int closePadding2 = sizes[10];

        RelativeLayout.LayoutParams params;
        // The frame takes the popup size and is centered; with style 0 it fills this view.
        params = new RelativeLayout.LayoutParams(popupWidth, popupHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout frame = new RelativeLayout(context);
        frame.setLayoutParams(params);
        addView(frame);

        params = new RelativeLayout.LayoutParams(mainWidth, mainHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView mainView = new ImageView(context);
        mainView.setLayoutParams(params);
        // Ids 3, 4 and 2 are the keys that the setters and onCleanup later pass to findViewById.
        mainView.setId(3);
        mainView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Only the main image forwards clicks to this view; the secondary image has no listener.
        mainView.setOnClickListener(this);
        frame.addView(mainView);

        params = new RelativeLayout.LayoutParams(subWidth, subHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView subView = new ImageView(context);
        subView.setLayoutParams(params);
        subView.setId(4);
        subView.setScaleType(ImageView.ScaleType.FIT_XY);
        frame.addView(subView);

        // The box adds both paddings on each axis, so the image keeps a closeWidth by closeHeight
        // area inside it.
        params = new RelativeLayout.LayoutParams(closeWidth + closePadding + closePadding2, closeHeight + closePadding + closePadding2);
        if (TnkStyle.AdInterstitial.closeButtonAlignTop) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        // Margins apply only when closeMargin is positive; both branches set it to 0.
        if (closeMargin > 0) {
            params.rightMargin = closeMargin;
            params.topMargin = closeMargin;
        }

        ImageButton closeButtonView = new ImageButton(context);
        closeButtonView.setLayoutParams(params);
        closeButtonView.setId(2);
        // The padding order is left, top, right, bottom: closePadding2 goes left and bottom,
        // pushing the image toward the top-right of its box.
        closeButtonView.setPadding(closePadding2, closePadding, closePadding, closePadding2);

        closeButtonView.setOnClickListener(new CloseButtonClickListener(this));
        frame.addView(closeButtonView);
    }

    @Override
    protected final void onCleanup() {

        // Each view is cleared before its bitmap is recycled, so no view is left holding a
        // recycled bitmap.
        ImageView mainView = (ImageView) findViewById(3);
        if (mainView != null) {
            mainView.setImageBitmap(null);
        }
        if (mainBitmap != null) {
            mainBitmap.recycle();
            mainBitmap = null;
        }

        ImageView subView = (ImageView) findViewById(4);
        if (subView != null) {
            subView.setImageBitmap(null);
        }

        ImageButton closeButtonView = (ImageButton) findViewById(2);
        if (closeButtonView != null) {
            closeButtonView.setImageBitmap(null);
        }

        if (subBitmap != null) {
            subBitmap.recycle();
            subBitmap = null;
        }
        if (closeBitmap != null) {
            closeBitmap.recycle();
            closeBitmap = null;
        }

    }

    /**
     * The bitmap is stored even if the main view is not found, so onCleanup still recycles it.
     */
    public final void setMainImage(Bitmap image) {
        ImageView mainView = (ImageView) findViewById(3);
        if (mainView != null) {
            mainView.setImageBitmap(image);
        }
        mainBitmap = image;
    }

    /**
     * Also makes the close button background transparent and stretches its image; both bitmaps are
     * kept for recycling in onCleanup.
     */
    public final void setImages(Bitmap secondary, Bitmap closeButton) {

        ImageView subView = (ImageView) findViewById(4);
        if (subView != null) {
            subView.setImageBitmap(secondary);
        }

        ImageButton closeButtonView = (ImageButton) findViewById(2);
        if (closeButtonView != null) {
            closeButtonView.setBackgroundColor(Color.TRANSPARENT);
            closeButtonView.setImageBitmap(closeButton);
            closeButtonView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        subBitmap = secondary;
        closeBitmap = closeButton;
    }

}
