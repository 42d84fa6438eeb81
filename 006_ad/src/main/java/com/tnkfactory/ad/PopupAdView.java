/*
 * Builds a full-screen dimmed interstitial: a centered container with a background frame image (id
 * 4) holds a stripe with the ad image (id 2), an optional title (id 7), and two text buttons (ids
 * 3 and 6). create gives the view match-parent size, a do-nothing click listener, id 99 and a logo
 * button. The private constructor decodes a packed layout int into arrangement option, image fit
 * and text color, computes a 13-entry size table, and adds the views. Button clicks set
 * closeReason and remove the popup. setImage2 fills the background and keeps the bitmap so
 * onClosed can recycle it.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PopupAdView extends AdBannerView {
  private Bitmap image2 = null;

  public static PopupAdView create(Context context, int width, int height, int imgFit) {
    PopupAdView popup = new PopupAdView(context, width, height, imgFit);
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    popup.setLayoutParams(lp);
    // A click listener makes the full-screen overlay clickable, so taps on the dimmed area are
    // used up here and don't reach views beneath.
    popup.setOnClickListener(new PopupNoOpClickListener());
    popup.setId(99);
    popup.addLogoButton(height, width);
    return popup;
  }

  /**
   *
   * @param context
   *          Activity
   * @param width
   *          광고 화면의 너비
   * @param height
   *          광고 화면의 높이
   * @param layout
   *          배치 옵션(하위 2비트), 이미지 맞춤(다음 2비트), 텍스트 색(다음 4비트)
   */
  private PopupAdView(Context context, int width, int height, int layout) {
    super(context);

    int sizes[] = null;

    // Only the low eight bits are read; for example, layout 0x25 decodes to opt 1, imgFit 1 and
    // txt 2.
    int opt = layout & 0x03;
    int imgFit = (layout >> 2) & 0x03;
    int txt = (layout >> 4) & 0x0f;

    // Option 0 sizes everything inline and sets the title and margin entries to 0. Width 600 and
    // height 1000 give a 900 by 600 container, an 825 by 464 image, an 825 by 538 stripe and 413
    // by 72 buttons.
    if (opt == 0) {
      // compute size according to width and height
      float imgW = width;
      float imgH = height;

      float containerW, containerH, openImageW, openImageH, stripeW, stripeH, buttonW, buttonH;

      if (imgH > imgW) {
        // portrait

        containerH = imgW;
        containerW = containerH * 1.5f;
        // If a container 1.5 times as wide would overflow the height, it is refit to the height
        // instead.
        if (containerW > imgH) {
          containerW = imgH;
          containerH = containerW / 1.5f;
        }

        openImageW = containerW * 0.917f;
        openImageH = openImageW * 0.562f;

        stripeW = containerW * 0.917f;
        stripeH = stripeW * 0.652f;

        buttonW = openImageW * 0.5f;
        buttonH = containerW * 0.08f;

      } else {
        // landscape

        containerW = imgH;
        containerH = containerW * 1.5f;
        if (containerH > imgW) {
          containerH = imgW;
          containerW = containerH * 0.6667f;
        }

        openImageW = containerW * 0.875f;
        openImageH = openImageW * 1.501f;

        stripeW = containerW * 0.875f;
        stripeH = stripeW * 1.643f;

        buttonW = openImageW * 0.5f;
        buttonH = containerW * 0.12f;

      }

      // The index layout is shared with computeSizes: 0-1 ad image, 2-3 stripe, 4-5 container, 6-7
      // right button, 8-9 left button, 10-11 title, 12 button bottom margin. Adding 0.5 before
      // truncation rounds positive values to the nearest integer.
      sizes = new int[]{(int) (openImageW + 0.5f), (int) (openImageH + 0.5f), (int) (stripeW + 0.5f), (int) (stripeH + 0.5f),
          (int) (containerW + 0.5f), (int) (containerH + 0.5f), (int) (buttonW + 0.5f), (int) (buttonH + 0.5f),
          (int) (buttonW + 0.5f), (int) (buttonH + 0.5f), 0, 0, 0};

    } else {

      if (opt == 1) {
        // computeSizes takes width first, so this call passes the constructor's height as its
        // width.
        sizes = computeSizes(height, width, imgFit);
      } else if (opt == 2) {
        sizes = computeSizes(height, width, imgFit);
      } else {
        // Option 3 returns before any background or children are added, which leaves an empty
        // view.
        return;
      }
    }

    // Black at alpha 0xA0, 160 of 255, dims the screen behind the popup.
    setBackgroundColor(0xA0000000);

    // text colors
    int txtColor = Color.WHITE;
    int txtColorAlt = 0xFF808080;
    // txtColorAlt is the pressed-state button text color. Values of txt other than 1 and 2 keep
    // white text with grey when pressed.
    if (txt == 1) {
      txtColor = Color.BLACK;
      txtColorAlt = Color.WHITE;
    } else if (txt == 2) {
      txtColor = Color.BLACK;
      txtColorAlt = 0xFF808080;
    }

    // width > height : landscape
    // width < height : portrait
    int arrangement = (sizes[0] > sizes[1]) ? 2 : 1;

    String closeTitle = AdConfig.getInstance().defaultButtonText;
    if (TnkStyle.AdInterstitial.closeTitleLabel != null)
      closeTitle = TnkStyle.AdInterstitial.closeTitleLabel;

    // create layout and add it
    // popup/banner
    RelativeLayout.LayoutParams lpDefault;

    // popup
    lpDefault = new RelativeLayout.LayoutParams(sizes[4], sizes[5]);
    lpDefault.addRule(RelativeLayout.CENTER_IN_PARENT);
    RelativeLayout plain = new RelativeLayout(context);
    plain.setLayoutParams(lpDefault);
    addView(plain);

    // background image
    lpDefault = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    lpDefault.addRule(RelativeLayout.CENTER_IN_PARENT);
    ImageView bgImage = new ImageView(context);
    bgImage.setLayoutParams(lpDefault);
    // setImage2 and onClosed find this background view by id 4.
    bgImage.setId(4);
    bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
    plain.addView(bgImage);

    // banner
    lpDefault = new RelativeLayout.LayoutParams(sizes[2], sizes[3]);
    lpDefault.addRule(RelativeLayout.CENTER_IN_PARENT);
    RelativeLayout stripe = new RelativeLayout(context);
    stripe.setLayoutParams(lpDefault);
    plain.addView(stripe);

    // In portrait, option 1 puts the title above the image, option 2 puts it below, and option 0
    // leaves it out.
    if (arrangement == 1) {// portrait
      if (opt == 1) {
        lpDefault = new RelativeLayout.LayoutParams(sizes[10], sizes[11]);
        lpDefault.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        TextView textTitle = new TextView(context);
        textTitle.setLayoutParams(lpDefault);
        textTitle.setId(7);
        textTitle.setGravity(Gravity.CENTER);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textTitle.setTextColor(txtColor);
        textTitle.setText(closeTitle);
        stripe.addView(textTitle);

        lpDefault = new RelativeLayout.LayoutParams(sizes[0], sizes[1]);
        lpDefault.addRule(RelativeLayout.BELOW, 7);
        ImageView btnOpen = new ImageView(context);
        btnOpen.setLayoutParams(lpDefault);
        btnOpen.setId(2);
        btnOpen.setScaleType(ImageView.ScaleType.FIT_XY);
        // Clicks on the ad image go to the click handler this view inherits from AdBannerView.
        btnOpen.setOnClickListener(this);
        stripe.addView(btnOpen);

      } else if (opt == 2) {
        lpDefault = new RelativeLayout.LayoutParams(sizes[0], sizes[1]);
        lpDefault.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ImageView btnOpen = new ImageView(context);
        btnOpen.setLayoutParams(lpDefault);
        btnOpen.setId(2);
        btnOpen.setScaleType(ImageView.ScaleType.FIT_XY);
        btnOpen.setOnClickListener(this);
        stripe.addView(btnOpen);

        lpDefault = new RelativeLayout.LayoutParams(sizes[10], sizes[11]);
        lpDefault.addRule(RelativeLayout.BELOW, 2);
        TextView textTitle = new TextView(context);
        textTitle.setLayoutParams(lpDefault);
        textTitle.setId(7);
        textTitle.setGravity(Gravity.CENTER);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textTitle.setTextColor(txtColor);
        textTitle.setText(closeTitle);
        stripe.addView(textTitle);
      } else {
        lpDefault = new RelativeLayout.LayoutParams(sizes[0], sizes[1]);
        lpDefault.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ImageView btnOpen = new ImageView(context);
        btnOpen.setLayoutParams(lpDefault);
        btnOpen.setId(2);
        btnOpen.setScaleType(ImageView.ScaleType.FIT_XY);
        btnOpen.setOnClickListener(this);
        stripe.addView(btnOpen);
      }

    } else {// landscape
      lpDefault = new RelativeLayout.LayoutParams(sizes[0], sizes[1]);
      lpDefault.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      ImageView btnOpen = new ImageView(context);
      btnOpen.setLayoutParams(lpDefault);
      btnOpen.setId(2);
      btnOpen.setScaleType(ImageView.ScaleType.FIT_XY);
      btnOpen.setOnClickListener(this);
      stripe.addView(btnOpen);

      // In landscape the title sits at the bottom left under the image, and the left button is
      // later placed to its right.
      if (opt == 1 || opt == 2) {
        lpDefault = new RelativeLayout.LayoutParams(sizes[10], sizes[11]);
        lpDefault.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpDefault.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView textTitle = new TextView(context);
        textTitle.setLayoutParams(lpDefault);
        textTitle.setId(7);
        textTitle.setGravity(Gravity.CENTER);
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textTitle.setTextColor(txtColor);
        textTitle.setText(closeTitle);
        stripe.addView(textTitle);
      }
    }

    // more button
    lpDefault = new RelativeLayout.LayoutParams(sizes[6], sizes[7]);
    lpDefault.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    lpDefault.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // sizes[12] is nonzero only for portrait layouts from computeSizes.
    lpDefault.bottomMargin = sizes[12];
    Button btnMore = new Button(context);
    btnMore.setLayoutParams(lpDefault);
    btnMore.setId(3);
    btnMore.setGravity(Gravity.CENTER);
    btnMore.setTextColor(createTextColors(txtColor, txtColorAlt));
    btnMore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    if (TnkStyle.AdInterstitial.rightButtonLabel != null)
      btnMore.setText(TnkStyle.AdInterstitial.rightButtonLabel);
    else
      btnMore.setText(AdConfig.getInstance().okLabel);
    btnMore.setPadding(0, 0, 0, 0);
    AdUtils.setBackground(btnMore, createTransparentDrawable());

    // close button
    lpDefault = new RelativeLayout.LayoutParams(sizes[8], sizes[9]);
    lpDefault.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    if (arrangement == 2 && (opt == 1 || opt == 2))
      lpDefault.addRule(RelativeLayout.RIGHT_OF, 7);
    else
      lpDefault.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    lpDefault.bottomMargin = sizes[12];
    Button btnClose = new Button(context);
    btnClose.setLayoutParams(lpDefault);
    btnClose.setId(6);
    btnClose.setGravity(Gravity.CENTER);
    btnClose.setTextColor(createTextColors(txtColor, txtColorAlt));
    btnClose.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    if (TnkStyle.AdInterstitial.leftButtonLabel != null)
      btnClose.setText(TnkStyle.AdInterstitial.leftButtonLabel);
    else
      btnClose.setText(AdConfig.getInstance().defaultButtonText);
    btnClose.setPadding(0, 0, 0, 0);
    AdUtils.setBackground(btnClose, createTransparentDrawable());

    // With closeButtonAlignRight set, the right button closes with CLOSE_SIMPLE and the left
    // button with CLOSE_EXIT. Otherwise the two roles swap.
    if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
      btnMore.setOnClickListener(new DismissAdListener(this));
      btnClose.setOnClickListener(new ExitAdListener(this));
    } else {
      btnMore.setOnClickListener(new ExitAdAltListener(this));
      btnClose.setOnClickListener(new DismissAdAltListener(this));
    }

    stripe.addView(btnMore);
    stripe.addView(btnClose);

    // do not close on back-press key
    closeOnBackPress = false;
  }

  /**
   * The bitmap is kept even when the background view is missing, so onClosed can still recycle it.
   */
  public final void setImage2(Bitmap image) {
    ImageView bg = (ImageView) findViewById(4);
    if (bg != null) {
      bg.setImageBitmap(image);
    }
    image2 = image;
  }

  @Override
  protected final void onClosed() {
    super.onClosed();
    // The bitmap is detached from the ImageView before it is recycled, so the view never draws a
    // recycled bitmap. Clearing image2 makes a second call do nothing.
    ImageView bg = (ImageView) findViewById(4);
    if (bg != null) {
      bg.setImageBitmap(null);
    }
    if (image2 != null) {
      image2.recycle();
      image2 = null;
    }
  }

  /**
   * As a landscape example, 1000 by 600 gives an 864 by 576 container, a 792 by 445 image, a 448
   * by 70 title and 174 by 70 buttons with no margin.
   */
  private static int[] computeSizes(int width, int height, int imgFit) {
    int[] sizes = new int[13];

    float imgW = (float) width;
    float imgH = (float) height;

    float containerW, containerH, openImageW, openImageH, stripeW, stripeH, titleW, titleH, buttonW, buttonH;
    float h_margin = 0f;

    if (imgW > imgH) { // width > height : landscape
      containerH = imgH * 0.96f;
      containerW = containerH * 1.5f;
      if (containerW > imgW) {
        containerW = imgW * 0.96f;
        containerH = containerW / 1.5f;
      }
      openImageW = containerW * 0.917f;
      openImageH = openImageW * 0.562f;

      stripeW = containerW * 0.917f;
      stripeH = stripeW * 0.652f;

      titleW = stripeW * 0.5656109f;
      titleH = containerW * 0.081f;

      buttonW = openImageW * 0.43891403f * 0.5f;
      buttonH = titleH;

    } else {
      containerW = imgW * 1.0f;
      containerH = containerW * 1.5625f;
      // As a portrait example, 600 by 1000 gives a 600 by 938 container, a 525 by 911 stripe and a
      // 525 by 788 image. If 1.5625 times the width overflows the height, the width becomes 0.64
      // of the height.
      if (containerH > imgH) {
        containerH = imgH * 1.0f;
        containerW = containerH * 0.64f;
      }

      stripeW = containerW * 0.875f;
      stripeH = stripeW * 1.736f;

      openImageW = stripeW;
      openImageH = stripeW * 1.501f;

      titleW = openImageW;
      titleH = openImageW * 0.1f;

      buttonW = openImageW * 0.5f;

      // imgFit 2 uses shorter buttons with a larger margin. At width 600 this gives buttons 55
      // high with a margin of 14, while other values give 68 high with 2.
      if (imgFit == 2) {
        buttonH = containerW * 0.092f;
        h_margin = buttonH * 0.25f;
      } else {
        buttonH = containerW * 0.113f;
        h_margin = buttonH * 0.03f;
      }
    }

    sizes[0] = (int) (openImageW + 0.5f);
    sizes[1] = (int) (openImageH + 0.5f);
    sizes[2] = (int) (stripeW + 0.5f);
    sizes[3] = (int) (stripeH + 0.5f);

    sizes[4] = (int) (containerW + 0.5f);
    sizes[5] = (int) (containerH + 0.5f);

    sizes[6] = (int) (buttonW + 0.5f);
    sizes[7] = (int) (buttonH + 0.5f);

    sizes[8] = (int) (buttonW + 0.5f);
    sizes[9] = (int) (buttonH + 0.5f);

    sizes[10] = (int) (titleW + 0.5f);
    sizes[11] = (int) (titleH + 0.5f);

    sizes[12] = (int) (h_margin + 0.5f);

    return sizes;
  }

  private static Drawable createTransparentDrawable() {
    // The drawable is fully transparent, so the buttons show only their text.
    return new ColorDrawable(0x00FFFFFF);
  }

  private static ColorStateList createTextColors(int normal, int pressed) {
    // The pressed state set must come first, because ColorStateList uses the first set that
    // matches and the empty set matches every state.
    int states[][] = {new int[]{android.R.attr.state_pressed}, new int[]{}};
    int colors[] = new int[]{pressed, normal};
    return new ColorStateList(states, colors);
  }
}
