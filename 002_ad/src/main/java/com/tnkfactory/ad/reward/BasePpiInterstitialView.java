/*
 * Builds a full-screen PPI interstitial inside a RelativeLayout, with a style taken from
 * scaleFactor: 0 gives plain, 2048 and above gives large, 1200 to 2047 gives tablet, and anything
 * else gives default. setupViews sets the style flags, asks computeLayout for a twelve-slot size
 * array, and creates the child views under fixed ids: 1 canvas, 2 ad image, 3 close button, 4
 * center or overlay image, 9 and 10 tablet panes, 16 and 17 color bands. Every later lookup
 * through findChildView depends on these ids. After construction, callers fill the view with
 * setImages, setAdImage and setTopView or setBottomView, and onRemoved detaches and recycles the
 * bitmaps kept by setImages and empties the panes.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tnkfactory.ad.TnkAdInterstitialStyle;
import com.tnkfactory.ad.TnkStyle;
import com.tnkfactory.ad.filter.ViewFinder;

/**
 * PPI 전면 광고 뷰의 베이스.
 * - scaleFactor 값으로 스타일 (plain, large, tablet, default) 을 정한다.
 */
public abstract class BasePpiInterstitialView extends AbstractAdView {
    /**
     * Style flags written once by setupViews before computeLayout reads them; at most one is true,
     * and all false means the default style.
     */
    private boolean isPlainStyle = false;
    private boolean isLargeStyle = false;
    private boolean isTabletStyle = false;

    /**
     * Bitmaps handed in through setImages, kept only so onRemoved can recycle them.
     */
    private Bitmap adImageBitmap = null;
    private Bitmap closeButtonBitmap = null;

    /**
     * The whole view tree is built here, so the style cannot change after construction.
     */
    BasePpiInterstitialView(Context context, int height, int width, int scaleFactor) {
        super(context);
        setupViews(context, height, width, scaleFactor);
    }

    /**
     * 컴포넌트 사이즈 계산.
     *  [0] ad image - width
     *  [1] ad image - height
     *  [2] center image - width
     *  [3] center image - height
     *  [4] canvas - width
     *  [5] canvas - height
     *  [6] close-button - width
     *  [7] close-button - height
     *  [8] close-button - margin
     *  [9] close-button - inner padding
     *  [10] close-button - outer padding
     *  [11] top/bottom pane - height
     */
    private int[] computeLayout(int width, int height, int scaleFactor) {
        // Every branch below fills all twelve slots; sizes are in pixels except slot 5, which
        // holds MATCH_PARENT in plain and large styles.
        int[] cmpt = new int[12];

        // Default and tablet styles size a center image and a canvas as well as the ad image;
        // plain and large are handled in the else branch.
        if (!isPlainStyle && !isLargeStyle) {
            int btnMargin = 0;
            float adW;
            float adH;
            float centerW;
            float centerH;
            float canvasW;
            float canvasH;
            float btnBase;

            if (isTabletStyle) {
                // In tablet landscape the ratios cancel, so the ad width is round(975 * height /
                // 640) whatever the width is. For 1320 x 640 that gives width 975, ad height
                // 548.925 rounding to 549, button base 72.864, and pane height (640 - 548.925) / 2
                // - 3 truncated to 42. From scaleFactor 1300 on, the width shrinks by 9.24
                // percent, so 975 becomes 884.91.
                if (width > height) { // landscape
                    centerW = width;
                    float originRatio = 1320.0f / centerW;
                    float originHeight = height;
                    float uu = originHeight / (640.0f / originRatio);
                    float temp = Math.round(975.0f / originRatio * uu);
                    if (scaleFactor >= 1300) {
                        temp -= temp * 0.0924f;
                    }
                    float tempH = temp * 0.563f;
                    btnBase = centerW * 0.046f * 1.2f;
                    cmpt[11] = (int) ((originHeight - tempH) / 2.0f - uu * 3.0f);

                    canvasH = originHeight;
                    canvasW = centerW;
                    centerH = originHeight;
                    adH = tempH;
                    adW = temp;
                } else { // portrait
                    float originHeight = height;
                    float originRatio = 1320.0f / originHeight;
                    centerW = width;
                    float uu = centerW / (640.0f / originRatio);
                    float sv1 = 856.0f;
                    float sv2 = 0.666f;
                    if (scaleFactor >= 1300) {
                        sv1 = 776.0f;
                        sv2 = 0.668f;
                    }

                    // The low two bits pick a narrower image: values 1 and 2 replace both numbers,
                    // also overriding the 1300 pair set just above, while 0 and 3 keep them.
                    switch (scaleFactor & 3) {
                        case 1:
                            sv1 = 962.0f;
                            sv2 = 0.593f;
                            if (scaleFactor >= 1300) {
                                sv1 = 872.0f;
                                sv2 = 0.594f;
                            }
                            break;
                        case 2:
                            sv1 = 1068.0f;
                            sv2 = 0.534f;
                            if (scaleFactor >= 1300) {
                                sv1 = 968.0f;
                                sv2 = 0.535f;
                            }
                            break;
                        default:
                            break;
                    }

                    float imageH = Math.round(sv1 / originRatio * uu) * 1.0015f;
                    float imageW = imageH * sv2;
                    btnBase = centerW * 0.085f * 1.2f;
                    float halfSpace = (originHeight - imageH) / 2.0f;
                    float paneHeight = halfSpace - uu * 3.0f;
                    // The button's top margin is about half the gap above the image minus a
                    // fraction of the button base, with a different gap and divisor from
                    // scaleFactor 1300 on.
                    if (scaleFactor >= 1300) {
                        btnMargin = (int) ((halfSpace - uu * 7.0f) / 2.0f - btnBase / 3.5f);
                    } else {
                        btnMargin = (int) (paneHeight / 2.0f - btnBase / 4.5f);
                    }
                    cmpt[11] = (int) paneHeight;

                    canvasH = originHeight;
                    canvasW = centerW;
                    centerH = originHeight;
                    adH = imageH;
                    adW = imageW;
                }
            } else {
                // Default style: xs scales only the ad image, so scaleFactor 1000 gives factor 1
                // and 800 shrinks the image to 80 percent, while the canvas, center image and
                // button follow the width alone.
                float xs = scaleFactor / 1000.0f;
                if (width > height) { // landscape
                    float w = width;
                    adW = w * 0.641f * 1.1f * xs;
                    adH = adW * 0.563f;
                    centerW = w * 0.734f * 1.1f;
                    centerH = centerW * 0.631f;
                    btnBase = w * 0.046f * 1.2f;
                    canvasW = w * 0.75f * 1.1f;
                    canvasH = canvasW * 0.667f;
                } else { // portrait
                    float w = width * 1.0f;
                    canvasH = w * 1.5f;
                    float h = height;
                    if (canvasH > h) {
                        canvasH = h * 1.0f;
                        w = canvasH * 0.6667f;
                    }
                    centerW = w * 0.963f;
                    centerH = centerW * 1.394f;
                    adW = w * 0.782f * xs;
                    adH = adW * 1.501f;
                    btnBase = w * 0.085f * 1.2f;
                    canvasW = w;
                }
                // No panes in default style, so setupViews creates no views 9 and 10.
                cmpt[11] = 0;
            }

            TnkAdInterstitialStyle st = TnkStyle.AdInterstitial;
            // The shared interstitial style stretches the button independently in each direction.
            float btnActualWidth = btnBase * st.closeButtonWidthScale;
            float btnActualHeight = btnBase * st.closeButtonHeightScale;

            // ad image
            cmpt[0] = (int) (adW + .5f);
            // Adding .5f before the cast rounds non-negative sizes to the nearest pixel.
            cmpt[1] = (int) (adH + .5f);
            // center image
            cmpt[2] = (int) (centerW + .5f);
            cmpt[3] = (int) (centerH + .5f);
            // canvas
            cmpt[4] = (int) (canvasW + .5f);
            cmpt[5] = (int) (canvasH + .5f);
            // button
            cmpt[6] = (int) (btnActualWidth + .5f);
            cmpt[7] = (int) (btnActualHeight + .5f);
            cmpt[8] = btnMargin;
            cmpt[9] = 0;
            // Default and tablet buttons get no inner padding and an outer padding of 60 percent
            // of the button width; setupViews adds this padding to the button size.
            cmpt[10] = (int) (btnActualWidth * 0.6f);
        } else {
            float adW;
            float adH;
            float btnBase;
            // Plain and large landscape ads span the full width at 16:9. Portrait ads are 1.5
            // times as tall as wide, using 85 percent of the width on tablets.
            if (width > height) { // landscape
                float w = width;
                adW = w;
                adH = w * 0.5625f;
                btnBase = w * 0.0516f * 1.2f;
            } else { // portrait
                if (Utils.isTablet(context)) {
                    adW = width * 0.85f;
                } else {
                    adW = width;
                }
                adH = adW * 1.5f;
                btnBase = width * 0.0833f * 1.2f;
            }

            TnkAdInterstitialStyle st = TnkStyle.AdInterstitial;
            float btnActualWidth = btnBase * st.closeButtonWidthScale;
            float btnActualHeight = btnBase * st.closeButtonHeightScale;

            cmpt[0] = (int) (adW + .5f);
            cmpt[1] = (int) (adH + .5f);
            if (isPlainStyle) {
                cmpt[2] = -1;
                cmpt[3] = (int) ((height - adH) * 0.5f);
            } else {
                // large 스타일의 이미지 크기는 scaleFactor 의 4~10 비트로 정한다.
                cmpt[2] = (int) (((scaleFactor >> 4 & 0x7f) + 1.0f) * width / 128.0f);
                // The 7-bit field plus one gives 1 to 128 parts of width/128, so scaleFactor 2048
                // gives width/128 and 4080 gives the full width. The box is square here, and
                // setImages later sets its height from the bitmap's aspect ratio.
                cmpt[3] = cmpt[2];
            }
            cmpt[4] = width;
            // The canvas height fills the parent.
            cmpt[5] = ViewGroup.LayoutParams.MATCH_PARENT;
            cmpt[6] = (int) (btnActualWidth + .5f);
            cmpt[7] = (int) (btnActualHeight + .5f);
            // The button keeps a top margin of 20 percent of its height only in portrait.
            cmpt[8] = (int) (btnActualHeight * (width > height ? 0.0f : 0.2f));
            cmpt[9] = (int) (btnActualWidth * 0.1f);
            cmpt[10] = (int) (btnActualWidth * 0.5f);
            cmpt[11] = 0;
        }

        return cmpt;
    }

    /**
     * Places v in the top tablet pane, id 9, which exists only when the tablet layout computed a
     * positive pane height. A null v, a missing pane, or a pane that already holds a view leaves
     * everything unchanged until onRemoved empties it.
     */
    public void setTopView(View v) {
        RelativeLayout rl = (RelativeLayout) findChildView(9);
        if (v != null && rl != null) {
            if (rl.getChildCount()<1) {
                rl.addView(v);
            }
        }
    }

    /**
     * Same rules as setTopView, applied to the bottom pane, id 10.
     */
    public void setBottomView(View v) {
        RelativeLayout rl = (RelativeLayout) findChildView(10);
        if (v != null && rl != null) {
            if (rl.getChildCount()<1) {
                rl.addView(v);
            }
        }
    }

    /**
     * Puts adImage into view 4 and closeImage into the close button, id 3. In large style, view
     * 4's height is recomputed from its layout width and the bitmap's aspect ratio, so width 540
     * and a 200 x 100 bitmap give height 270. Both bitmaps are recycled in onRemoved, so callers
     * must not use them after the view is removed.
     */
    public void setImages(Bitmap adImage, Bitmap closeImage) {
        ImageView iv = (ImageView) findChildView(4);
        if (iv != null) {
            iv.setImageBitmap(adImage);
            if (isLargeStyle) {

                float contentW = adImage.getWidth();
                float contentH = adImage.getHeight();
                int imageHeight = iv.getLayoutParams().width;
                float ratio = contentH / contentW;
                iv.getLayoutParams().height = (int)(imageHeight * ratio);
            }
        }

        ImageButton ib = (ImageButton) findChildView(3);
        if (ib != null) {
            // A transparent background leaves only the bitmap visible, stretched by FIT_XY into
            // the button's bounds minus its padding.
            ib.setBackgroundColor(0);
            ib.setImageBitmap(closeImage);
            ib.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        adImageBitmap = adImage;
        closeButtonBitmap = closeImage;
    }

    /**
     * These getters return the canvas, the ad image and the two color bands by id; bands 16 and 17
     * exist only in plain and large styles on non-tablet devices.
     */
    public RelativeLayout getGuideLayout() {
        return (RelativeLayout) findChildView(1);
    }

    public ImageView getAdImageView() {
        return (ImageView) findChildView(2);
    }

    public RelativeLayout getUpperBgLayout() {
        return (RelativeLayout) findChildView(16);
    }

    public RelativeLayout getLowerBgLayout() {
        return (RelativeLayout) findChildView(17);
    }

    @Override
    public void setAdImage(Bitmap bmp) {
        // After the base class handles bmp, plain and large styles resize view 2 to the bitmap's
        // aspect ratio from its layout width. They then paint upper band 16 and lower band 17 with
        // colors from Utils.getDominantColor, using arguments 0 and 1, so the space above and
        // below the image takes colors drawn from it.
        super.setAdImage(bmp);

        if (isPlainStyle || isLargeStyle) {
            ImageView iv = (ImageView) findChildView(2);
            if (iv != null) {
                float contentW = bmp.getWidth();
                float contentH = bmp.getHeight();
                int imageHeight = iv.getLayoutParams().width;
                float ratio = contentH / contentW;
                iv.getLayoutParams().height = (int)(imageHeight * ratio);
            }
            ViewGroup vg = (ViewGroup) findChildView(16);
            if (vg != null) {
                vg.setBackgroundColor(Utils.getDominantColor(bmp,0,10));
            }
            vg = (ViewGroup) findChildView(17);
            if (vg != null) {
                vg.setBackgroundColor(Utils.getDominantColor(bmp,1,10));
            }
        }
    }

    @Override
    protected void onRemoved() {
        // Views are detached from their bitmaps before recycling, so none keeps a recycled bitmap;
        // emptying panes 9 and 10 lets setTopView and setBottomView add views again.
        super.onRemoved();
        // view recycle
        ImageView iv = (ImageView) findChildView(4);
        if (iv != null) {
            iv.setImageBitmap(null);
        }
        if (adImageBitmap != null) {
            adImageBitmap.recycle();
            adImageBitmap = null;
        }
        ImageButton ib = (ImageButton) findChildView(3);
        if (ib != null) {
            ib.setImageBitmap(null);
        }
        if (closeButtonBitmap != null) {
            closeButtonBitmap.recycle();
            closeButtonBitmap = null;
        }
        RelativeLayout rl = (RelativeLayout) findChildView(9);
        if (rl != null) {
            rl.removeAllViews();
        }
        rl = (RelativeLayout) findChildView(10);
        if (rl != null) {
            rl.removeAllViews();
        }
    }

    protected void setupViews(Context context, int height, int width, int scaleFactor) {
        // Translucent black backdrop with alpha 0xd0 behind the canvas.
        setBackgroundColor(0xd0000000);

        // scaleFactor 로 스타일 결정.
        if (scaleFactor == 0) {
            isPlainStyle = true;
        } else if (scaleFactor >= 2048) {
            isLargeStyle = true;
        } else if (scaleFactor >= 1200) {
            isTabletStyle = true;
        }

        // computeLayout runs only after the flags above are set, since it reads them; values 1 to
        // 1199 and negative values leave every flag false and give the default style.
        int[] size = computeLayout(width, height, scaleFactor);

        int adImageW = size[0];
        int adImageH = size[1];
        int canvasW = size[4];
        int canvasH = size[5];
        int closeW = size[6];
        int closeH = size[7];

        int closeMargin = size[8];
        int paddingInner = size[9];
        int paddingOuter = size[10];

        // canvas (id 1)
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(canvasW, canvasH);
        // The tablet canvas hugs the bottom edge; every other style centers it.
        rp.addRule(isTabletStyle ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout root = ViewFinder.createRelativeLayout(context, rp, 1);
        addView(root);

        // ad image (id 2)
        rp = new RelativeLayout.LayoutParams(adImageW, adImageH);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView bgImage = ViewFinder.createImageView(context, rp, 2);
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clicks on the ad image are handled by this view as its OnClickListener.
        bgImage.setOnClickListener(this);
        root.addView(bgImage);


        if(isPlainStyle || isLargeStyle) {
            // Tablets get a black canvas and no color bands. Phones get bands 16 and 17 filling
            // the space above and below view 2, which setAdImage colors later.
            if(Utils.isTablet(context)) {
                root.setBackgroundColor(0xff000000);
            } else {
                if (isPlainStyle && width > height) {
                    // 광고 이미지 사이즈 wrap-content.
                    bgImage.setAdjustViewBounds(true);
                    root.setBackgroundColor(0xff000000);
                }

                // 광고 이미지 위쪽 배경 (id 16)
                rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rp.addRule(RelativeLayout.ABOVE, 2);
                View v = ViewFinder.createRelativeLayout(context, rp, 16);
                root.addView(v);

                // 광고 이미지 아래쪽 배경 (id 17)
                rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rp.addRule(RelativeLayout.BELOW, 2);
                v = ViewFinder.createRelativeLayout(context, rp, 17);
                root.addView(v);
            }

            if (isLargeStyle) {
                // The low two bits set the overlay's horizontal place (1 right, 2 center, 0 or 3
                // left), and bits 2 and 3 set its vertical place (0 top, 2 center, 1 or 3 bottom).
                // For example, 2054 centers the overlay horizontally and aligns it to the bottom.
                int workartType = scaleFactor&3;
                int sidepaneType = (scaleFactor >> 2) & 3;

                // 컨트롤 사이즈 계산.
                int imageW = size[2];
                int imageH = size[3];
                rp = new RelativeLayout.LayoutParams(imageW, imageH);
                switch (workartType) {
                    case 1:
                        rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;
                    case 2:
                        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        break;
                    default:
                        rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;
                }
                switch (sidepaneType) {
                    case 0:
                        rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        break;
                    case 2:
                        rp.addRule(RelativeLayout.CENTER_VERTICAL);
                        break;
                    default:
                        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        break;
                }

                // The overlay reuses id 4, so setImages and onRemoved treat it as the center
                // image.
                bgImage = ViewFinder.createImageView(context, rp, 4);
                bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
                bgImage.setOnClickListener(this);
                root.addView(bgImage);
            }
        } else {
            if (isTabletStyle) {
                // Tablets replace the translucent backdrop with the style's background color
                // unless that color is 0.
                int bgColor = TnkStyle.AdInterstitial.backgroundColor;
                if (bgColor != 0) {
                    setBackgroundColor(bgColor);
                }
            }

            // center image (id 4)
            int contentW = size[2];
            int contentH = size[3];
            rp = new RelativeLayout.LayoutParams(contentW, contentH);
            rp.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout canvas = root;
            ImageView centerImage = ViewFinder.createImageView(context, rp, 4);
            // Tablet crops the center image to fill its box; default stretches it.
            centerImage.setScaleType(isTabletStyle ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
            canvas.addView(centerImage);

            int topPaneHeight = size[11];
            if (isTabletStyle) {
                // Transparent panes of the computed height, at top and bottom, hold the views
                // given to setTopView and setBottomView.
                if(topPaneHeight>0) {
                    // top pane (id 9), bottom pane (id 10)
                    rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topPaneHeight);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    RelativeLayout topPane = ViewFinder.createRelativeLayout(context, rp, 9);
                    topPane.setBackgroundColor(0);
                    canvas.addView(topPane);
                    rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, topPaneHeight);
                    rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    topPane = ViewFinder.createRelativeLayout(context, rp, 10);
                    topPane.setBackgroundColor(0);
                    canvas.addView(topPane);
                }
            }
        }

        // 버튼 배치.
        TnkAdInterstitialStyle st = TnkStyle.AdInterstitial;
        // Padding is included in the button size. Inner padding goes on the sides facing the
        // aligned corner and outer padding on the opposite sides, so a top-right button gets inner
        // padding at top and right and outer padding at bottom and left.
        int buttonWidth = closeW + paddingInner + paddingOuter;
        int buttonHeight = closeH + paddingInner + paddingOuter;
        rp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

        int paddingTop;
        int paddingBottom;
        if (st.closeButtonAlignTop) {
            rp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            paddingBottom = paddingOuter;
            paddingTop = paddingInner;
        } else {
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            paddingBottom = paddingInner;
            paddingTop = paddingOuter;
        }
        int paddingRight;
        int paddingLeft;
        if (st.closeButtonAlignRight) {
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paddingRight = paddingInner;
            paddingLeft = paddingOuter;
        } else {
            rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paddingRight = paddingOuter;
            paddingLeft = paddingInner;
        }

        // Plain and large buttons aligned to the top are pushed below 75 percent of the status bar
        // height plus closeMargin and kept 9dp from the side edge, with all their padding moved to
        // the bottom.
        if ((isPlainStyle | isLargeStyle) && st.closeButtonAlignTop) {
            // plain 일 경우, status-바 때문에, 닫기 버튼 위치 조정.
            int sh = Utils.getStatusBarHeight(context, true);
            rp.topMargin = (int)(sh * 0.75f) + closeMargin;

            // 닫기버튼 마진 9dp.
            int buttonPadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9.0f, getResources().getDisplayMetrics());
            if (st.closeButtonAlignRight) {
                rp.rightMargin = buttonPadding;
                rp.leftMargin = 0;
            } else {
                rp.leftMargin = buttonPadding;
                rp.rightMargin = 0;
            }

            paddingTop = 0;
            paddingBottom = paddingInner + paddingOuter;
        } else if (closeMargin > 0) {
            // Otherwise a positive margin offsets the button from the top and, except on tablets,
            // from the right.
            rp.rightMargin = isTabletStyle ? 0 : closeMargin;
            rp.topMargin = closeMargin;
        }

        // 닫기 버튼 (id 3)
        ImageButton closeButton = ViewFinder.createImageButton(context, rp, 3);
        closeButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // closeType is set before removal starts, so it already reads 0 while
                // removeFromParent runs.
                closeType = 0;
                removeFromParent(true);
            }
        });
        root.addView(closeButton);

    }

}
