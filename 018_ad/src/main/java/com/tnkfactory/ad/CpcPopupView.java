/*
 * Builds a dimmed popup for a click-type ad, made up of a sized box that holds the ad image, a
 * background image over it, and a top layer with a title and a two-button bar. The constructor
 * splits viewStyle into design, image option, color and place. It fills a 13-entry size array with
 * computeLayoutSizes for design 0 or computeDetailedSizes for designs 1 and 2, then passes that
 * array to buildLayout. The buttons end the popup through the listener classes, which set
 * closeType and call removeFromParent. setCachedImage puts a bitmap into the background view and
 * keeps it, so release can detach and recycle it.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The lint check is suppressed because the only constructor takes extra size and style arguments,
 * so this view cannot be inflated from an XML layout.
 */
@SuppressLint("ViewConstructor")
class CpcPopupView extends BaseAdView {
    /**
     * Bitmap shown by the background view; release recycles it, so it must not be drawn anywhere
     * after that.
     */
    private Bitmap cachedImage = null;
    
    /**
     * viewStyle bits:
     *   bits 0-1 : design (0, 1 or 2; anything else builds no layout)
     *   bits 2-3 : image option (2 adds an extra bottom padding to the buttons)
     *   bits 4-7 : color (1 or 2 - black title, otherwise white)
     *   bit  8   : place (1 - bottom, 0 - center)
     */
    CpcPopupView(Context context, int height, int width, int viewStyle, int popupId) {
        super(context);

        // Example: viewStyle 0x125 gives design 1, image option 1, color 2 and place 1 (bottom).
        int viewDesign = viewStyle & 0x3;
        int viewImage = (viewStyle >> 2) & 0x3;
        int viewColor = (viewStyle >> 4) & 0xF;
        int viewPlace = (viewStyle >> 8) & 0x1;
        
        int[] viewSizes;
        // Design 0 uses simple proportional sizes; designs 1 and 2 also size a title and may add
        // button padding.
        if (viewDesign == 0) {
            viewSizes = computeLayoutSizes(width, height);
        } else {
            if (viewDesign == 1 || viewDesign == 2) {
                viewSizes = computeDetailedSizes(width, height, viewImage, viewPlace);
            } else {
                // Design 3 returns before setId and buildLayout, leaving a popup with no id set
                // and no children.
                return;
            }
        }

        setId(popupId);
        
        buildLayout(context, height, width, viewSizes, viewDesign, viewColor, viewPlace);

        initialized = false;
    }
    
    public static CpcPopupView createCpcPopup(Context context, int width, int height, int viewStyle) {
        ViewGroup.LayoutParams popupParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
        // The constructor takes height before width, so the arguments are passed here in swapped
        // order; the popup id is always 99.
        CpcPopupView popup = new CpcPopupView(context, height, width, viewStyle, 99);
        popup.setLayoutParams(popupParam);
        // A do-nothing listener makes the whole dimmed area clickable, so taps outside the box are
        // absorbed instead of reaching views underneath.
        popup.setOnClickListener(new CpcPopupEmptyClickListener());

        popup.setScreenSize(width, height);
        
        return popup;
    }

    public void setCachedImage(Bitmap cachedImage) {
        // Id 4 is the background ImageView made in buildLayout; the null check matters when no
        // layout was built, as with design 3.
        ImageView v = (ImageView)getChildById(4);
        if (v != null) v.setImageBitmap(cachedImage);
        this.cachedImage = cachedImage;
    }
    
    @Override
    protected void release() {
        super.release();
        
        // The ImageView is cleared before the bitmap is recycled, so the view never draws a
        // recycled bitmap.
        ImageView v = (ImageView)getChildById(4);
        if (v != null) v.setImageBitmap(null);
        if (cachedImage != null) {
            cachedImage.recycle();
            cachedImage = null;
        }
    }
    
    private void buildLayout(Context context, int height, int width, int[] viewSizes, int design, int color, int place) {
        // Semi-transparent black behind the box dims the host screen.
        setBackgroundColor(0xa0000000);
        
        // Index layout shared by both sizing methods: 0-1 image, 2-3 canvas, 4-5 box, 6-7 right
        // button, 8-9 left button, 10-11 title, 12 bottom padding for button text.
        int imageWidth = viewSizes[0];
        int imageHeight = viewSizes[1];
        int canvasWidth = viewSizes[2];
        int canvasHeight = viewSizes[3];
        int boxWidth = viewSizes[4];
        int boxHeight = viewSizes[5];
        int okWidth = viewSizes[6];
        int okHeight = viewSizes[7];
        int closeWidth = viewSizes[8];
        int closeHeight = viewSizes[9];
        int titleWidth = viewSizes[10];
        int titleHeight = viewSizes[11];
        int buttonOffset = viewSizes[12];

        int imageOrientation;
        // A square image counts as portrait (1); only an image that is strictly wider than tall is
        // landscape (2).
        if (imageWidth > imageHeight) imageOrientation = 2;
        else                          imageOrientation = 1;
        
        int titleColor, closeFontColor;
        
        // The first color is the normal text and title color and the second is the pressed button
        // text: color 1 gives black text that turns white when pressed, color 2 black that turns
        // gray, and any other value white that turns gray.
        if (color == 1) {
            titleColor = Color.BLACK;
            closeFontColor = Color.WHITE;
        } else if (color == 2) {
            titleColor = Color.BLACK;
            closeFontColor = 0xff808080;
        } else {
            titleColor = Color.WHITE;
            closeFontColor = 0xff808080;
        }
        
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        float buttonTextSize = 16;
        
        // Text size in dp is 24 on tablets, otherwise 16, or 15 when the image is landscape;
        // titles use the same size.
        if (AdUtils.isTablet(context)) {
            buttonTextSize = 24;
        } else {
            if (imageOrientation == 2) buttonTextSize = 15;
        }
        
        // A label set on TnkStyle.AdInterstitial overrides the one from AdConfig; the same rule
        // picks both button labels below.
        String noMoreLabel = AdConfig.getInstance().closeTitleLabel;
        if (TnkStyle.AdInterstitial.closeTitleLabel != null) {
            noMoreLabel = TnkStyle.AdInterstitial.closeTitleLabel;
        }
        
        // Container
        RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
        // Place 1 pins the box to the bottom edge, centered horizontally; place 0 centers the box
        // on the screen.
        if (place == 1) {
            boxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            boxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        else            boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        RelativeLayout box = new RelativeLayout(context);
        box.setLayoutParams(boxParams);
        addView(box);
        
        // Contents
        RelativeLayout.LayoutParams canvasParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
        canvasParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout canvas = new RelativeLayout(context);
        canvas.setLayoutParams(canvasParams);
        box.addView(canvas);

        // Background
        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        backgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        // Children draw in the order they are added: first the canvas with the ad image, then this
        // background over it, then the title layer. The background therefore covers the ad image
        // except where its pixels are transparent.
        ImageView background = ViewFactory.createImageView(context, backgroundParams, 4);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        box.addView(background);

        // Titles Layer
        RelativeLayout.LayoutParams titleLayerParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
        titleLayerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout titleLayer = new RelativeLayout(context);
        titleLayer.setLayoutParams(titleLayerParams);
        // The title layer has the same size and centering as the canvas, so the title and buttons
        // line up with the image area.
        box.addView(titleLayer);

        // Buttons
        RelativeLayout.LayoutParams buttonBarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, okHeight);
        buttonBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        // Id 8 lets a design-2 title sit just above the button bar.
        RelativeLayout buttonBar = ViewFactory.createRelativeLayout(context, buttonBarParams, 8);
        titleLayer.addView(buttonBar);
        // Without a listener, taps between the buttons would fall through this layer to the ad
        // image below it, whose clicks go to this popup.
        buttonBar.setOnClickListener(new PopupEmptyClickListener(this));
        
        RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(okWidth, okHeight);
        rightButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Id 3 is the id that the left button's LEFT_OF rule refers to.
        Button rightButton = ViewFactory.createButton(context, rightButtonParams, 3);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setTextColor(buildTextColors(titleColor, closeFontColor));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
        if (TnkStyle.AdInterstitial.rightButtonLabel != null) {
            rightButton.setText(TnkStyle.AdInterstitial.rightButtonLabel);
        } else {
            rightButton.setText(AdConfig.getInstance().rightButtonLabel);
        }
        // Bottom padding lifts the label; buttonOffset is nonzero only from computeDetailedSizes
        // in portrait with image option 2.
        rightButton.setPadding(0, 0, 0, buttonOffset);

        AdUtils.setBackground(rightButton, transparentBackground());

        RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(closeWidth, closeHeight);
        leftButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // In landscape designs 1 and 2, both buttons sit together on the right, leaving the left
        // of the bar for the title; otherwise the left button takes the left edge.
        if (imageOrientation == 2 && (design == 1 || design == 2))
            leftButtonParams.addRule(RelativeLayout.LEFT_OF, 3);
        else
            leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        Button leftButton = ViewFactory.createButton(context, leftButtonParams, 6);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setTextColor(buildTextColors(titleColor, closeFontColor));
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
        if (TnkStyle.AdInterstitial.leftButtonLabel != null) {
            leftButton.setText(TnkStyle.AdInterstitial.leftButtonLabel);
        } else {
            leftButton.setText(AdConfig.getInstance().leftButtonLabel);
        }
        leftButton.setPadding(0, 0, 0, buttonOffset);
        
        AdUtils.setBackground(leftButton, transparentBackground());
        
        // Close handlers set closeType 0 and confirm handlers set it to 2; closeButtonAlignRight
        // gives the close role to the right button and the confirm role to the left one.
        if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
            rightButton.setOnClickListener(new CloseAltButtonListener(this));
            leftButton.setOnClickListener(new ConfirmButtonListener(this));
        } else {
            rightButton.setOnClickListener(new ConfirmAltButtonListener(this));
            leftButton.setOnClickListener(new CloseAltButtonListener(this));
        }
        
        buttonBar.addView(rightButton);
        buttonBar.addView(leftButton);

        // For a portrait image, design 1 puts the title above the image, design 2 puts it just
        // above the button bar, and design 0 shows the image alone.
        if (imageOrientation == 1) {
            if (design == 1) {
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(titleWidth, titleHeight);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                TextView titleView = ViewFactory.createTextView(context, titleParams, 7);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
                titleView.setTextColor(titleColor);
                titleView.setText(noMoreLabel);

                titleLayer.addView(titleView);
                
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                // A top margin equal to the title height keeps the image from overlapping the
                // title, which sits in the aligned title layer.
                imageParams.topMargin = titleHeight;
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                ImageView imageView = ViewFactory.createImageView(context, imageParams, 2);
                imageView.setScaleType(scaleType);
                imageView.setOnClickListener(this);
                
                canvas.addView(imageView);
            } else if (design == 2) {
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                ImageView imageView = ViewFactory.createImageView(context, imageParams, 2);
                imageView.setScaleType(scaleType);
                imageView.setOnClickListener(this);
                
                canvas.addView(imageView);

                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(titleWidth, titleHeight);
                titleParams.addRule(RelativeLayout.ABOVE, 8);

                TextView titleView = ViewFactory.createTextView(context, titleParams, 7);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
                titleView.setTextColor(titleColor);
                titleView.setText(noMoreLabel);

                titleLayer.addView(titleView);
            } else {
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                ImageView imageView = ViewFactory.createImageView(context, imageParams, 2);
                imageView.setScaleType(scaleType);
                imageView.setOnClickListener(this);
                
                canvas.addView(imageView);
            }
        } else {
            // For a landscape image, the title, when present, goes at the bottom left beside the
            // two right-hand buttons.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            ImageView imageView = ViewFactory.createImageView(context, imageParams, 2);
            imageView.setScaleType(scaleType);
            imageView.setOnClickListener(this);
            
            canvas.addView(imageView);
            
            if (design == 1 || design == 2) {
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(titleWidth, titleHeight);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    
                TextView titleView = ViewFactory.createTextView(context, titleParams, 7);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
                titleView.setTextColor(titleColor);
                titleView.setText(noMoreLabel);
    
                titleLayer.addView(titleView);
            }
        }
    }
    
    /**
     * Sizes for design 0, with no title and no padding. The box is 3:2 in landscape and 2:3 in
     * portrait, shrunk to fit the screen, and the other sizes are fractions of it. Example
     * 1280x720: box 1080x720, image 990x557, canvas 990x646, each button 495x86.
     */
    private int[] computeLayoutSizes(int width, int height) {
        int[] viewSizes = new int[13];
        
        float fw, fh;
        float w1, h1, w2, h2, w3, h3, w4, h4;
        float width_ = width, height_ = height;
        
        // 우선 기준이 되는 사이즈들을 구한다.
        if (width_ > height_) {
            fh = height_;
            fw = 1.5f * fh;
            // Width becomes the limit only on screens narrower than 3:2; for example, 1024x720
            // gives a 1024x683 box.
            if (fw > width_) {
                fw = width_;
                fh = fw / 1.5f;
            }
            
            w1 = 0.917f * fw;
            h1 = 0.562f * w1;
            
            w2 = 0.917f * fw;
            h2 = 0.652f * w2;
            
            w3 = 0.500f * w1;
            h3 = 0.080f * fw;
            
            w4 = w3;
            h4 = h3;
        } else {
            fw = width_;
            fh = 1.5f * fw;
            if (fh > height_) {
                fh = height_;
                fw = fh * 0.6667f;
            }
            
            // Portrait example 720x1280: box 720x1080, image 630x946, canvas 630x1035, buttons
            // 315x86.
            w1 = 0.875f * fw;
            h1 = 1.501f * w1;
            
            w2 = 0.875f * fw;
            h2 = 1.643f * w2;
            
            w3 = 0.500f * w1;
            h3 = 0.120f * fw;
            
            w4 = w3;
            h4 = h3;
        }
        
        // Adding 0.5 before the int cast rounds these positive sizes to the nearest pixel.
        viewSizes[ 0] = (int)(w1 + 0.5f);
        viewSizes[ 1] = (int)(h1 + 0.5f);
        viewSizes[ 2] = (int)(w2 + 0.5f);
        viewSizes[ 3] = (int)(h2 + 0.5f);
        viewSizes[ 4] = (int)(fw + 0.5f);
        viewSizes[ 5] = (int)(fh + 0.5f);
        viewSizes[ 6] = (int)(w3 + 0.5f);
        viewSizes[ 7] = (int)(h3 + 0.5f);
        viewSizes[ 8] = (int)(w4 + 0.5f);
        viewSizes[ 9] = (int)(h4 + 0.5f);
        // Title size and padding are zero; buildLayout adds no title for design 0.
        viewSizes[10] = 0;
        viewSizes[11] = 0;
        viewSizes[12] = 0;
        
        return viewSizes;
    }
    
    /**
     * Sizes for designs 1 and 2, split into four cases by orientation and place. Bottom placement
     * fills the screen with the box and canvas and caps one side by a ratio. Center placement
     * leaves a margin and scales the canvas and image from the box.
     */
    private int[] computeDetailedSizes(int width, int height, int viewImage, int place) {
        int[] viewSizes = new int[13];
        
        float extraButtonOffset = 0;
        
        Log.d("tnkad", "###### " + width + ", " + height);
        
        // fw/fh : box, w1/h1 : image, w2/h2 : canvas, w3/h3 : ok button, w4/h4 : close button, w5/h5 : title
        float fw, fh;
        float w1, h1, w2, h2, w3, h3, w4, h4, w5, h5;
        float width_ = width, height_ = height;
        
        // 우선 기준이 되는 사이즈들을 구한다.
        if (width_ > height_) {
            if (place == 1) {
                fw = width_;
                fh = height_;
                // Caps the box height at about 0.604 of the width; 1280x720 passes unchanged,
                // since 720/1280 is 0.5625.
                if (fh / fw > 0.6041667f) {
                    fh = fw * 0.6041667f;
                }
                
                w2 = fw;
                h2 = fh;
                
                // The two buttons share about 0.439 of the width and the title takes about 0.566,
                // so together they fill the bar row; at 1280x720 each button is 281x53 and the
                // title is 724 wide.
                w3 = w2 * 0.43891403f * 0.5f;
                h3 = h2 * 0.074074075f;
                
                w1 = w2;
                h1 = w1 * 0.562f;
                
                w4 = w3;
                h4 = h3;
                
                w5 = w2 * 0.5656109f;
                h5 = h3;
            } else {
                // The box height is 96% of the screen height at a 3:2 ratio; on 1280x720 that
                // gives a 1037x691 box.
                fh = height_ * 0.96f;
                fw = fh * 1.5f;
                if (fw > width_) {
                    fw = width_ * 0.96f;
                    fh = fw / 1.5f;
                }
                
                w1 = fw * 0.917f;
                h1 = w1 * 0.563f;
                
                w2 = fw * 0.917f;
                h2 = w2 * 0.652f;
                
                w5 = w2 * 0.5656109f;
                h5 = fw * 0.083f;
                
                w3 = w1 * 0.4321267f * 0.5f;
                h3 = h5;
                
                w4 = w3;
                h4 = h3;
            }

        } else {
            if (place == 1) {
                fw = width_;
                fh = height_;
                // Narrows the box when the screen is wider than about 0.629 of its height;
                // 720x1280 (0.5625) keeps its full width.
                if (fw / fh > 0.6286837f) {
                    fw = fh * 0.58715594f;
                }
                
                w2 = fw;
                h2 = fh;
                
                w3 = w2 * 0.5f;
                h3 = h2 * 0.06876228f;
                
                w5 = w2;
                h5 = h2 * 0.058939096f - 2.0f;
                
                w1 = w2;
                // At 720x1280 the image starts at 720x1080, but the height left after the 88px
                // buttons and the 73px title is 1119, so the image grows to 720x1119.
                h1 = w1 * 1.5f;
                // 이미지는 버튼과 타이틀을 뺀 나머지 높이를 최소로 채운다.
                if (h1 < h2 - h3 - h5) h1 = h2 - h3 - h5;
                
                // Image option 2 adds bottom padding of 18% of the button height, which is 16px
                // for 88px buttons.
                if (viewImage == 2) {
                    extraButtonOffset = h3 * 0.18f;
                }
                
                w4 = w3;
                h4 = h3;
            } else {
                // The center portrait box is 1:1.5625, or 0.64:1 when the height limits it;
                // 720x1280 gives a 720x1125 box, canvas 630x1094, image 630x951 and buttons
                // 315x85.
                fw = width_ * 1.0f;
                fh = fw * 1.5625f;
                if (fh > height_) {
                    fh = height_ * 1.0f;
                    fw = fh * 0.64f;
                }
                
                w2 = fw * 0.875f;
                h2 = w2 * 1.736f;
                
                w1 = w2;
                h1 = w1 * 1.51f;
                
                w5 = w1;
                h5 = w1 * 0.09f;
                
                w3 = w1 * 0.5f;
                h3 = fw * 0.118f;
                
                // Here the padding is 22% of the button height, which is 19px for 85px buttons.
                if (viewImage == 2) {
                    extraButtonOffset = h3 * 0.22f;
                }
                
                w4 = w3;
                h4 = h3;
            }
        }
        
        viewSizes[ 0] = (int)(w1 + 0.5f);
        viewSizes[ 1] = (int)(h1 + 0.5f);
        viewSizes[ 2] = (int)(w2 + 0.5f);
        viewSizes[ 3] = (int)(h2 + 0.5f);
        
        viewSizes[ 4] = (int)(fw + 0.5f);
        viewSizes[ 5] = (int)(fh + 0.5f);

        viewSizes[ 6] = (int)(w3 + 0.5f);
        viewSizes[ 7] = (int)(h3 + 0.5f);
        viewSizes[ 8] = (int)(w4 + 0.5f);
        viewSizes[ 9] = (int)(h4 + 0.5f);
        viewSizes[10] = (int)(w5 + 0.5f);
        viewSizes[11] = (int)(h5 + 0.5f);
        
        viewSizes[12] = (int)(extraButtonOffset + 0.5f);
        
        return viewSizes;
    }
    
    private Drawable transparentBackground() {
        // 0xffffff has a zero alpha byte, so the button background is fully transparent.
        return new ColorDrawable(0xffffff);
    }
    
    private ColorStateList buildTextColors(int textColor, int pressedTextColor) {
        // Entries match in order and the empty state set matches any state, so it must stay last
        // or the pressed color never shows.
        int states[][] = { { android.R.attr.state_pressed }, {} };
        int colors[]   = { pressedTextColor, textColor };
        
        return new ColorStateList(states, colors);
    }


}
