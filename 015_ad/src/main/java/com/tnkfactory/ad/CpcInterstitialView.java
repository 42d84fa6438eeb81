/*
 * Builds the CPC interstitial screen: a dimmed full-screen layer that holds a frame image, the ad
 * image and two buttons, all sized from the dimensions given to create. setAdImage and
 * setFrameImage find the two ImageViews by ids 3 and 4 and keep the bitmaps, so onCleanup can
 * detach and recycle them. Each button sets closeReason and removes the view. onAction either
 * opens clickUrl or sends a CPC click whose reply goes to CpcClickCallback.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

/**
 * CPC 타입 전면 광고 View
 */
public final class CpcInterstitialView extends InterstitialAdView {

  // --------------------------------------------------------------------
  // Components
  private Bitmap     adImage        = null;
  /**
   * Both bitmaps are held only so onCleanup can recycle them; they are set through setAdImage and
   * setFrameImage.
   */
  private Bitmap     frameImage     = null;

  // --------------------------------------------------------------------
  // Members
  private long  appId  = 0;
  /**
   * appId and osType are read only by onAction, which passes them to the CPC click request; osType
   * defaults to "A".
   */
  private String osType = "A";

  // --------------------------------------------------------------------
  public static CpcInterstitialView create(Context context, int dispW, int dispH) {
    // Fills the parent so the dim background covers the whole screen.
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    CpcInterstitialView v = new CpcInterstitialView(context, dispW, dispH);
    v.setLayoutParams(lp);
    // A do-nothing click listener makes the background clickable, so taps outside the ad are
    // consumed instead of reaching views underneath.
    v.setOnClickListener(new ClickAbsorbingListener());
    v.setId(99);

    // Passes dispH before dispW, the reverse of the constructor's order.
    v.addCloseButton(dispH, dispW);

    return v;
  }

  // --------------------------------------------------------------------
  // constructor
  private CpcInterstitialView(Context context, int dispW, int dispH) {
    super(context);
    // Translucent black (alpha 0xa0) dims whatever is behind the ad.
    setBackgroundColor(0xa0000000);

    // create is called with the display height as dispW and its width as dispH
    // (InterstitialAdController), so screenW holds the height and screenH the width.
    int screenW = dispW;
    int screenH = dispH;
    
    float adW;
    float adH;
    float bgW;
    float bgH;
    float contW;
    float contH;
    float btW;
    float btH;
    
    // 화면 방향에 따라 각 영역의 크기를 계산
    if (screenH > screenW) {
      
      // Landscape sizes all derive from screenH (display width). For screenH 1920: adW 1497.6, adH 998.9, bgW
      // 1373.3, bgH 771.8, contW 1373.3, contH 895.4, btW 686.6, btH 119.0.
      adW = screenH * 0.78f;
      adH = adW * 0.667f;
      
      bgW = adW * 0.917f;
      bgH = bgW * 0.562f;
      
      contW = adW * 0.917f;
      contH = contW * 0.652f;
      
      btW = bgW * 0.5f;
      btH = screenH * 0.062f;
      
    } else {
      
      // Portrait: width is 93.4% of screenH (display width), then height is 1.5 times width. For screenH 1080: adW
      // 1008.7, adH 1513.1.
      adW = screenH * 0.934f;
      adH = adW * 1.5f;
      
      // Clamp for when the 1.5 ratio is too tall. With screenW 1400 and screenH 1080, adH 1513.1
      // exceeds 1400, so adH becomes 1307.6 and adW 872.2.
      if (adH > screenW) {
        adH = screenW * 0.934f;
        adW = adH * 0.667f;
      }
      
      bgW = adW * 0.875f;
      bgH = bgW * 1.501f;
      
      contW = adW * 0.875f;
      contH = contW * 1.643f;
      
      // btW is half of bgW, and contW equals bgW in both orientations, so the two buttons side by
      // side exactly span the content box. btH again comes from screenH.
      btW = bgW * 0.5f;
      btH = screenH * 0.113f;
    }
    
    // Background image (frame)
    RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams((int) (adW + 0.5f), (int) (adH + 0.5f));    
    // The +0.5f before each int cast rounds to the nearest pixel; for example, adW 1497.6 becomes
    // 1498.
    bgLp.addRule(RelativeLayout.CENTER_IN_PARENT);    
  
    // Outer box of adW by adH, centered on screen; the frame ImageView fills it.
    RelativeLayout adBg = new RelativeLayout(context);
    adBg.setLayoutParams(bgLp);      
    this.addView(adBg);
    
    RelativeLayout.LayoutParams lpBg = new RelativeLayout.LayoutParams(-1, -1);
    lpBg.addRule(RelativeLayout.CENTER_IN_PARENT);
    
    ImageView adBgImg = new ImageView(context);
    adBgImg.setLayoutParams(lpBg);
    // Id 4 is how setFrameImage and onCleanup find this view again.
    adBgImg.setId(4);    
    adBgImg.setScaleType(ScaleType.FIT_XY);
    adBg.addView(adBgImg);
    
    // Content image (ad image)
    RelativeLayout.LayoutParams lpcont = new RelativeLayout.LayoutParams((int) (contW + 0.5f), (int) (contH + 0.5f));
    // Content box of contW by contH, centered in the frame, with the ad image at its top and the
    // buttons at its bottom. Landscape example: contH 895.4 minus image height bgH 771.8 leaves
    // 123.6 px, enough for btH 119.0.
    lpcont.addRule(RelativeLayout.CENTER_IN_PARENT);    
    
    RelativeLayout adCont = new RelativeLayout(context);
    adCont.setLayoutParams(lpcont);       
    adBg.addView(adCont);

    // Content image
    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) (bgW + 0.5f), (int) (bgH + 0.5f));
    lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    ImageView adImg = new ImageView(context);
    adImg.setLayoutParams(lp1);
    // Id 3 is used by setAdImage and onCleanup to find the ad image view.
    adImg.setId(3);
    adImg.setScaleType(ScaleType.FIT_XY);
    // Clicks on the ad image go to this view's own OnClickListener implementation.
    adImg.setOnClickListener(this);
    adCont.addView(adImg);    
    
    // open/cancel button
    RelativeLayout.LayoutParams oLp = new RelativeLayout.LayoutParams((int) (btW + 0.5f), (int) (btH + 0.5f));
    // Right-hand button, labeled with the style override when set, else with the default right
    // label.
    oLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    oLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    
    Button oButton = new Button(context);
    oButton.setLayoutParams(oLp);
    oButton.setId(2);
    oButton.setGravity(Gravity.CENTER);
    oButton.setTextColor(0xffffffff);
    oButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    if (TnkStyle.AdInterstitial.rightButtonLabel != null) {      
      oButton.setText(TnkStyle.AdInterstitial.rightButtonLabel);      
    } else {
      oButton.setText(Strings.getInstance().defaultRightLabel);
    }
    oButton.setPadding(0, 0, 0, 0);
    // Transparent background that lightens only while pressed.
    oButton.setBackgroundDrawable(restoreGlFocus());
    
    // open/cancel button
    RelativeLayout.LayoutParams cLp = new RelativeLayout.LayoutParams((int) (btW + 0.5f), (int) (btH + 0.5f));
    cLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    // Left-hand button, labeled from leftButtonLabel or the default left label.
    cLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    
    Button cButton = new Button(context);
    cButton.setLayoutParams(cLp);
    cButton.setId(6);
    cButton.setGravity(Gravity.CENTER);
    cButton.setTextColor(0xffffffff);
    cButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    if (TnkStyle.AdInterstitial.leftButtonLabel != null) {      
      cButton.setText(TnkStyle.AdInterstitial.leftButtonLabel);      
    } else {
      cButton.setText(Strings.getInstance().defaultLeftLabel);
    }
    cButton.setPadding(0, 0, 0, 0);
    cButton.setBackgroundDrawable(restoreGlFocus());

    // 버튼 설정 
    if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
      // All four listeners set closeReason and call removeFromParent(true); the flag only chooses
      // the side. When it is set, the right button reports 0 and the left reports 2. Otherwise the
      // right reports 2 and the left reports 0.
      oButton.setOnClickListener(new CloseButtonOkListener(this));
      cButton.setOnClickListener(new CloseButtonCancelListener(this));
    } else {
      oButton.setOnClickListener(new OpenButtonCancelListener(this));
      cButton.setOnClickListener(new OpenButtonOkListener(this));

    }
    
    // Added after the image, so in this RelativeLayout the buttons draw on top of it wherever they
    // overlap.
    adCont.addView(oButton);
    adCont.addView(cButton);
  }

  // --------------------------------------------------------------------
  /** ad image of center */
  public final void setAdImage(Bitmap image) {
    // Updates the ImageView if it is found, and always keeps the bitmap for recycling in
    // onCleanup.
    ImageView adImage = (ImageView)findViewById(3);
    if (adImage != null) {
      adImage.setImageBitmap(image);
    }
    this.adImage = image;
  }

  /** background for ad slot */
  public final void setFrameImage(Bitmap image) {
    ImageView adBgImage = (ImageView)findViewById(4);
    if (adBgImage != null) {
      adBgImage.setImageBitmap(image);
    }
    this.frameImage = image;
  }

  // --------------------------------------------------------------------
  // overridden: container
  @Override
  protected final void onCleanup() {    
    
    // clear resources
    ImageView ivImage = (ImageView)findViewById(3);
    // The ImageView drops the bitmap before recycle, so it never draws a recycled bitmap.
    if (ivImage != null) ivImage.setImageBitmap(null);
    if (adImage != null) {
      adImage.recycle();
      adImage = null;
    }

    // Same order for the frame: detach first, then recycle.
    ImageView ivFrame = (ImageView)findViewById(4);
    if (ivFrame != null) ivFrame.setImageBitmap(null);
    if (frameImage != null) {
      frameImage.recycle();
      frameImage = null;
    }
  }
  
  // --------------------------------------------------------------------
  public final void setAppId(long appId) {
    this.appId = appId;
  }
  
  public final void setOsType(String osType) {
    this.osType = osType;
  }

  // --------------------------------------------------------------------
  // User actions against ads
  @Override
  protected final void onAction() {
    // adType 0 is a web link. clickUrl opens through an ACTION_VIEW intent unless it is null or
    // starts with "empty", and the view closes either way. Any other adType sends a CPC click, and
    // CpcClickCallback opens the returned URL with this view as parent.
    if (adType == 0) {
      // web page
      if (clickUrl != null && !clickUrl.startsWith("empty")) {
        // actual action when user click the ad       
        try {
          Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
          context.startActivity(i);
        } catch (Exception e) {
          Logger.e("error while moving on click url : " + clickUrl + ", exception = " + e.toString());
        }
      }
      this.removeFromParent();
    } else {
      // CPC
      AdService.getInstance(context).getClient().sendCpcClick(context, appId, logicId, imageId, clickUrl, new CpcClickCallback(context, osType, this));
    }
  }

  // --------------------------------------------------------------------
  /**
   * 버튼의 눌림 상태 배경 StateListDrawable
   */
  private static Drawable restoreGlFocus() {
    StateListDrawable res = new StateListDrawable();
    // Pressed is white at alpha 0x20; every other state is fully transparent.
    ColorDrawable dw = new ColorDrawable(0x20ffffff);
    
    ColorDrawable dw2 = new ColorDrawable(0x00ffffff);    
    
    // Order matters: StateListDrawable uses the first matching entry, and the empty state set
    // matches everything, so the pressed entry must be added first.
    res.addState(new int[] {android.R.attr.state_pressed}, dw);
    res.addState(new int[] {}, dw2);
    
    return res;
  }

}
