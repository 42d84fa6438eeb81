/*
 * Builds a full-screen interstitial ad: a dimmed overlay that holds a framed image, a two-button
 * bar and an optional title, sized from the given width and height and from a packed style
 * integer. The constructor decodes the style and picks one of two sizing routines, each returning
 * a 13-entry pixel array. buildLayout turns that array into nested RelativeLayouts, whose children
 * are found again later by fixed ids. Image content arrives either through setBitmap, which fills
 * the background image, or through loadAd, which swaps the ad image for an MRAID view and drives
 * showing, closing and clicking from that view's callbacks. reset and onFailed release the bitmap
 * the view took in setBitmap.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.mraid.MraidAdView;
import com.tnkfactory.ad.mraid.MraidAdViewListener;

@SuppressLint("ViewConstructor")
class InterstitialAdView extends BaseAdView {

  /**
   * Bitmap handed in through setBitmap, kept so that reset can clear the image view and recycle
   * it; reset sets it back to null.
   */
  private Bitmap bitmap = null;
  
  /**
   * Factory that makes the view fill its parent and records the requested ad size; the fixed id 99
   * is passed on to setId. Width and height reach the constructor in its own height-then-width
   * parameter order.
   */
  public static InterstitialAdView create(Context context, int width, int height, int type) {
    ViewGroup.LayoutParams adParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    InterstitialAdView adView = new InterstitialAdView(context, height, width, type, 99);

    adView.setLayoutParams(adParams);
    // Setting a click listener makes the view clickable, so taps on the dim overlay are consumed
    // here instead of reaching the views behind the interstitial.
    adView.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) { /* DO NOTHING! */ } });

    adView.setAdSize(width, height);

    return adView;
  }
  
  /**
   * A style type of 3 returns before setId, buildLayout and the back-press setting, leaving a view
   * with no children.
   */
  InterstitialAdView(Context context, int height, int width, int type, int id) {
    super(context);

    int[] sizes;
    
    // packed style: bits 0-1 type, 2-3 sub type, 4-7 color theme, 8 direction
    int st = type & 0x03;
    // For example, type 0x115 decodes to type 1, sub type 1, theme 1 and direction 1, so the
    // extended sizing runs and the frame is pinned to the bottom.
    int ss = (type >> 2) & 0x03;
    int sc = (type >> 4) & 0x0F;
    int ds = (type >> 8) & 0x01;
    
    // Type 0 uses the title-less sizing, whose title and padding entries are zero; types 1 and 2
    // add a title strip and padding that depends on the sub type.
    if (st == 0) {
      sizes = computeSizes(width, height, ds);
    } else if (st == 1 || st == 2) {      
      sizes = computeSizesExtended(width, height, ss, ds);
    } else {
      return;
    }
    
    setId(id);
    
    buildLayout(context, height, width, sizes, st, sc, ds);
    
    // Read from TnkStyle once, when the view is built.
    backPressCloseEnabled = TnkStyle.AdInterstitial.enableBackPressClose;
  }

  /**
   * Shows the bitmap in the full-frame background image (id 4) and takes ownership of it: reset
   * later recycles it, so callers must not keep drawing it after the view resets.
   */
  public void setBitmap(final Bitmap bitmap) {
    ImageView imageView = (ImageView)findChildById(4);
    if (imageView != null) {
      imageView.setImageBitmap(bitmap);
    }

    this.bitmap = bitmap;
  }
  
  /**
   * Loads MRAID markup into the ad area; nothing is shown until the MRAID view reports that it has
   * loaded, and then the interstitial shows itself on the host activity.
   */
  public void loadAd(String baseUrl, String data) {
    final MraidAdViewListener mraidListener = new MraidAdViewListener() {

      @Override
      public void onLoadFailed() {
        onFailed();
      }

      @Override
      public void onClosed() {
        closeAd();
      }

      @Override
      public void onLoaded(boolean useCustomClose) {
        // Showing needs an Activity, so hostContext is cast to one; a missing host is treated as a
        // load failure, so the listener still hears back.
        if (hostContext != null) {
          prepareShow();
          show((Activity)hostContext);
        } else {
          onFailed();
        }
      }

      @Override
      public void onExpandedChanged(boolean expanded) {
        // An expanded state is turned into a landing click, while a collapse runs performAction
        // directly.
        onResult(expanded);
      }
      
    };

    attachMraidView(baseUrl, data, mraidListener);
  }
  
  // replaces the ad image view with an MRAID view at the same position
  private void attachMraidView(String baseUrl, String data, MraidAdViewListener callback) {
    // Keeps the image's layout params, uses its size as the MRAID maximum size and keeps its index
    // in the parent, so the MRAID view takes the same place in both layout and drawing order.
    // onResult looks the new view up by id 18. If the image or its parent is missing, no MRAID
    // view is created and the listener is never called.
    ImageView imageView = (ImageView) findChildById(2);
    if (imageView == null) {
      return;
    }

    RelativeLayout parent = (RelativeLayout)imageView.getParent();
    if (parent == null) {
      return;
    }

    MraidAdView mraidAdView = new MraidAdView(hostContext, baseUrl, data, true);

    int idx = parent.indexOfChild(imageView);
    
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
    mraidAdView.setLayoutParams(params);
    mraidAdView.calculateMaxSize(params.width, params.height);
    
    parent.removeView(imageView);

    mraidAdView.setId(18);
    mraidAdView.setAdViewListener(callback);

    // indexOfChild returns -1 when the view is not a child; in that case the MRAID view is added
    // at the end.
    if (idx == -1) {
      parent.addView(mraidAdView);
    } else {
      parent.addView(mraidAdView, idx);
    }
  }

  /**
   * Tears the view down fully: it removes every child, recycles the bitmap through reset, and
   * reports error code -1 to the ad listener if one is set.
   */
  @Override
  protected void onFailed() {
    super.onFailed();

    this.removeAllViews();
    reset();
    
    if (adListener != null) {
      adListener.onFailure(-1);
    }
  }
  
  /**
   * Exit type 0 marks a plain close, the same value the close button sets, before the view removes
   * itself.
   */
  private void closeAd() {
    exitType = 0;
    removeFromParent(true);
  }

  private void onResult(boolean isExpanded) {
    if (isExpanded) {
      final MraidAdView mraidAdView = (MraidAdView)findChildById(18);
      if (mraidAdView != null) {
        // Posting defers the click to a later pass of the message queue, after the current MRAID
        // callback has returned. Routing the click through this view's own click handler gives it
        // the same landing path as tapping the ad image.
        mraidAdView.post(new Runnable() {

          @Override
          public void run() {
            mraidAdView.setOnClickListener(InterstitialAdView.this);
            mraidAdView.performClick();
          }
          
        });
      }
    } else {
      performAction();
    }
  }
  
  @Override
  protected void reset() {
    super.reset();
    
    // The image view is cleared before the bitmap is recycled, because an ImageView still holding
    // a recycled bitmap fails when it is drawn.
    ImageView imageView = (ImageView)findChildById(4);
    if(imageView != null) {
      imageView.setImageBitmap(null);
    }
    
    if (bitmap != null) {
      bitmap.recycle();
      bitmap = null;
    }
  }
  
  private void buildLayout(Context context, int height, int width, int[] sizes, int type, int theme, int direction) {
    // Semi-transparent black (alpha 0xA0, about 63 percent) dims the app behind the ad.
    setBackgroundColor(0xA0000000);

    // Sizes are read in the order the compute methods write them: image, canvas, frame bounds,
    // close button, other button, title, then bottom padding.
    int imagew = sizes[0];
    int imageh = sizes[1];
    int canvasw = sizes[2];
    int canvash = sizes[3];
    int boundsw = sizes[4];
    int boundsh = sizes[5];
    int buttonw = sizes[6];
    int buttonh = sizes[7];
    int gbuttonw = sizes[8];
    int gbuttonh = sizes[9];
    int titlew = sizes[10];
    int titleh = sizes[11];
    int paddingb = sizes[12];
    // Layout 1 is a portrait-shaped image with the title above or below it. Layout 2, chosen when
    // the image is wider than tall, puts both buttons at the right of the bar and the title at the
    // lower left.
    int layout = 1;
      
    if (imagew > imageh) {
      layout = 2;
    }
    
    // The theme picks the normal and pressed text colours: theme 0 or any unknown theme gives
    // white over grey, theme 1 gives black over white, and theme 2 gives black over grey.
    int itextc = Color.WHITE;
    int etextc = 0xFF808080;
    if (theme == 1) {
      itextc = Color.BLACK;
      etextc = Color.WHITE;
    } else if (theme == 2) {
      itextc = Color.BLACK;
      etextc = 0xFF808080;
    }

    ScaleType stype = ScaleType.CENTER_CROP;
    // Text size in dip is 24 on large screens, 15 for the landscape arrangement and 16 otherwise.
    float tf = 16f;
    if (AdUtils.isLargeScreen(context)) {
      tf = 24f;
    } else if (layout == 2) {
      tf = 15f;
    }

    // The title text comes from closeTitleLabel; the TnkStyle override wins over the AdConfig
    // value when it is set.
    String exitButtonLabel = AdConfig.getInstance().closeTitleLabel;
    if (TnkStyle.AdInterstitial.closeTitleLabel != null) {
      exitButtonLabel = TnkStyle.AdInterstitial.closeTitleLabel;
    }
    
    RelativeLayout.LayoutParams boundsParam = new RelativeLayout.LayoutParams(boundsw, boundsh);

    // Direction 1 pins the ad frame to the bottom centre; every other value centres it.
    if (direction == 1) {
      boundsParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      boundsParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
    } else {
      boundsParam.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    // The bounds layout holds the canvas with the ad image, then the full-size background image,
    // then the buttons layer. RelativeLayout draws children in the order they were added, so the
    // background image covers the canvas and the buttons layer sits on top.
    RelativeLayout bounds = new RelativeLayout(context);
    bounds.setLayoutParams(boundsParam);

    addView(bounds);

    RelativeLayout.LayoutParams canvasParam = new RelativeLayout.LayoutParams(canvasw, canvash);
    canvasParam.addRule(RelativeLayout.CENTER_IN_PARENT);

    RelativeLayout canvas = new RelativeLayout(context);
    canvas.setLayoutParams(canvasParam);

    bounds.addView(canvas);

    RelativeLayout.LayoutParams backgroundParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    backgroundParam.addRule(RelativeLayout.CENTER_IN_PARENT);

    ImageView bgView = ViewFactory.createImageView(context, backgroundParam, 4);
    bgView.setScaleType(ScaleType.FIT_XY);

    bounds.addView(bgView);

    // The buttons layer has the canvas size and is centred the same way, so the bar and the title
    // line up with the ad image beneath them.
    RelativeLayout.LayoutParams buttonsParam = new RelativeLayout.LayoutParams(canvasw, canvash);
    buttonsParam.addRule(RelativeLayout.CENTER_IN_PARENT);

    RelativeLayout buttons = new RelativeLayout(context);
    buttons.setLayoutParams(buttonsParam);

    bounds.addView(buttons);

    RelativeLayout.LayoutParams adbuttonLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonh);
    adbuttonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    RelativeLayout adbutton = ViewFactory.createLayout(context, adbuttonLayoutParam, 8);

    buttons.addView(adbutton);
    // The empty listener makes the bar clickable, so taps between the buttons are consumed by it
    // rather than reaching the views below.
    adbutton.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) { /* DO NOTHING! */ } });

    RelativeLayout.LayoutParams exitParam = new RelativeLayout.LayoutParams(buttonw, buttonh);
    exitParam.addRule(RelativeLayout.CENTER_VERTICAL);
    exitParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    Button exit = ViewFactory.createButton(context, exitParam, 3);
    exit.setGravity(Gravity.CENTER);
    exit.setTextColor(createTextColors(itextc, etextc));
    exit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tf);

    if (TnkStyle.AdInterstitial.rightButtonLabel != null) {
      exit.setText(TnkStyle.AdInterstitial.rightButtonLabel);
    } else {
      exit.setText(AdConfig.getInstance().rightButtonLabel);
    }

    exit.setPadding(0, 0, 0, paddingb);
    AdUtils.setBackground(exit, transparentBackground());

    // In layout 2 the second button sits directly left of the close button (id 3). Otherwise it
    // sits at the bar's left edge, so the two buttons are at opposite ends of the bar.
    RelativeLayout.LayoutParams invertParam = new RelativeLayout.LayoutParams(gbuttonw, gbuttonh);
    invertParam.addRule(RelativeLayout.CENTER_VERTICAL);
    if (layout == 2) {
      invertParam.addRule(RelativeLayout.LEFT_OF, 3);
    } else {
      invertParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    }

    Button invert = ViewFactory.createButton(context, invertParam, 6);
    invert.setGravity(Gravity.CENTER);
    invert.setTextColor(createTextColors(itextc, etextc));
    invert.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tf);

    if (TnkStyle.AdInterstitial.leftButtonLabel != null) {
      invert.setText(TnkStyle.AdInterstitial.leftButtonLabel);
    } else {
      invert.setText(AdConfig.getInstance().leftButtonLabel);
    }

    invert.setPadding(0, 0, 0, paddingb);
    AdUtils.setBackground(invert, transparentBackground());

    // closeButtonAlignRight decides which button is the plain close (exit type 0): the right one
    // when it is set, the left one otherwise. The other button either opens the landing page
    // through this view's click handler, when exitButtonUseForLanding is set, or closes with exit
    // type 2.
    if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
      exit.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          exitType = 0;
          removeFromParent(true);
        }
      });

      if (TnkStyle.AdInterstitial.exitButtonUseForLanding) {
        invert.setOnClickListener(this);
      } else {
        invert.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            exitType = 2;
            removeFromParent(true);
          }
        });
      }
    } else {
      if (TnkStyle.AdInterstitial.exitButtonUseForLanding) {
        exit.setOnClickListener(this);
      } else {
        exit.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            exitType = 2;
            removeFromParent(true);
          }
        });
      }

      invert.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          exitType = 0;
          removeFromParent(true);
        }
      });
    }

    adbutton.addView(exit);
    adbutton.addView(invert);

    if (layout == 1) {
      // Type 1 puts the title strip on top and pushes the image down by the title's height. Type 2
      // keeps the image at the top and places the title just above the button bar (id 8). Any
      // other type has no title.
      if (type == 1) {

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(titlew, titleh);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        TextView title = ViewFactory.createTextView(context, titleParam, 7);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tf);
        title.setTextColor(itextc);
        title.setText(exitButtonLabel);

        buttons.addView(title);

        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(imagew, imageh);
        imageLayoutParam.topMargin = titleh;
        imageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        ImageView image = ViewFactory.createImageView(context, imageLayoutParam, 2);
        image.setScaleType(stype);
        image.setOnClickListener(this);

        canvas.addView(image);

      } else if (type == 2) {

        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(imagew, imageh);
        imageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        ImageView image = ViewFactory.createImageView(context, imageLayoutParam, 2);
        image.setScaleType(stype);
        image.setOnClickListener(this);

        canvas.addView(image);

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(titlew, titleh);
        titleParam.addRule(RelativeLayout.ABOVE, 8);

        TextView title = ViewFactory.createTextView(context, titleParam, 7);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tf);
        title.setTextColor(itextc);
        title.setText(exitButtonLabel);

        buttons.addView(title);

      } else {

        RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(imagew, imageh);
        imageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        ImageView image = ViewFactory.createImageView(context, imageLayoutParam, 2);
        image.setScaleType(stype);
        image.setOnClickListener(this);

        canvas.addView(image);
      }
    } else {

      // In the landscape arrangement the image always starts at the top. Types 1 and 2 add the
      // title at the lower left of the buttons layer, beside the two buttons on the right.
      RelativeLayout.LayoutParams imageLayoutParam = new RelativeLayout.LayoutParams(imagew, imageh);
      imageLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);

      ImageView image = ViewFactory.createImageView(context, imageLayoutParam, 2);
      image.setScaleType(stype);
      image.setOnClickListener(this);

      canvas.addView(image);

      if (type == 1 || type == 2) {

        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(titlew, titleh);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        TextView title = ViewFactory.createTextView(context, titleParam, 7);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tf);
        title.setTextColor(itextc);
        title.setText(exitButtonLabel);

        buttons.addView(title);
      }
    }
  }

  /**
   * Title-less sizing for type 0. Each of four cases (landscape or portrait, direction 1 or not)
   * fixes the frame's aspect ratio, fits it to the given size and derives the other sizes as
   * fractions of it. Values are rounded half up into the array, and entries 10 to 12 stay zero.
   * Example, 1000x600 landscape with direction 0: frame 900x600, image 825x464, canvas 825x538,
   * each button 413x72.
   */
  private int[] computeSizes(int width, int height, int direction) {
    int[] sizes = new int[13];

    float bounds_width;
    float bounds_height;
    float canvas_width;
    float canvas_height;
    float button_width;
    float button_height;
    float image_width;
    float image_height;
    float hbutton_width;
    float hbutton_height;

    if (width > height) {
      if (direction == 1) {
        bounds_width = width;
        bounds_height = height;
        // In direction 1 the frame takes the full width, with its height capped at about 0.604 of
        // the width; for example, 1000x800 gives a 1000x604 frame.
        if (bounds_height / bounds_width > .6041667f) {
          bounds_height = bounds_width * .6041667f;
        }

        canvas_width = bounds_width;
        canvas_height = bounds_height;

        button_width = canvas_width * 0.43891403f * 0.5f;
        button_height = canvas_height * 0.074074075f;

        image_width = canvas_width;
        image_height = image_width * 0.562f;

        hbutton_width = button_width;
        hbutton_height = button_height;
      } else {
        bounds_height = height;
        bounds_width = bounds_height * 1.5f;

        // The 3:2 frame is built from the height first and refitted to the width only when it
        // comes out too wide.
        if (bounds_width > width) {
          bounds_width = width;
          bounds_height = bounds_width / 1.5f;
        }

        image_width = bounds_width * 0.917f;
        image_height = image_width * 0.562f;

        canvas_width = bounds_width * 0.917f;
        canvas_height = canvas_width * 0.652f;

        button_width = image_width * 0.5f;
        button_height = bounds_width * 0.08f;

        hbutton_width = button_width;
        hbutton_height = button_height;
      }
    } else if (direction == 1) {
      bounds_width = width;
      bounds_height = height;
      // A screen wider than about 0.629 of its height gets a narrower frame, about 0.621 of the
      // height wide, while the height stays full.
      if (bounds_width / bounds_height > .6286837f) {
        bounds_width = bounds_height * 0.6213592f;
      }

      canvas_width = bounds_width;
      canvas_height = bounds_height;

      button_width = canvas_width * 0.5f;
      button_height = canvas_height * 0.06876228f;

      image_width = canvas_width;
      image_height = image_width * 1.5f;
      // The image grows so that it at least fills the canvas above the button bar.
      if (image_height < canvas_height - button_height) {
        image_height = canvas_height - button_height;
      }

      hbutton_width = button_width;
      hbutton_height = button_height;
    } else {
      bounds_width = width;
      bounds_height = bounds_width * 1.5f;

      // A 2:3 frame is built from the width and refitted to the height when too tall; for example,
      // 600x1000 gives frame 600x900, image 525x788, canvas 525x863 and buttons 263x72.
      if (bounds_height > height) {
        bounds_height = height;
        bounds_width = bounds_height * 0.6667f;
      }

      image_width = bounds_width * 0.875f;
      image_height = image_width * 1.501f;

      canvas_width = bounds_width * 0.875f;
      canvas_height = canvas_width * 1.643f;

      button_width = image_width * 0.5f;
      button_height = bounds_width * 0.12f;

      hbutton_width = button_width;
      hbutton_height = button_height;
    }

    sizes[0] = (int)(image_width + .5f);
    sizes[1] = (int)(image_height + .5f);
    sizes[2] = (int)(canvas_width + .5f);
    sizes[3] = (int)(canvas_height + .5f);
    sizes[4] = (int)(bounds_width + .5f);
    sizes[5] = (int)(bounds_height + .5f);
    sizes[6] = (int)(button_width + .5f);
    sizes[7] = (int)(button_height + .5f);
    sizes[8] = (int)(hbutton_width + .5f);
    sizes[9] = (int)(hbutton_height + .5f);
    sizes[10] = 0;
    sizes[11] = 0;
    sizes[12] = 0;

    return sizes;
  }
  
  /**
   * Sizing for types 1 and 2. It covers the same four cases as computeSizes and adds a title strip
   * (entries 10 and 11). In portrait, and only for sub type 2, it also adds bottom padding for the
   * button text (entry 12).
   */
  private int[] computeSizesExtended(int width, int height, int sub_type, int direction) {
    int[] sizes = new int[13];

    float padding_bottom = 0.0f;

    Log.d("tnkad", "###### " + width + ", " + height);

    float bounds_width;
    float bounds_height;
    float canvas_width;
    float canvas_height;
    float button_width;
    float button_height;
    float image_width;
    float image_height;
    float hbutton_width;
    float hbutton_height;
    float title_width;
    float title_height;
    
    if (width > height) {
      if (direction == 1) {
        bounds_width = width;
        bounds_height = height;
        if (bounds_height / bounds_width > .6041667f) {
          bounds_height = bounds_width * .6041667f;
        }

        canvas_width = bounds_width;
        canvas_height = bounds_height;

        button_width = canvas_width * 0.43891403f * 0.5f;
        button_height = canvas_height * 0.074074075f;

        image_width = canvas_width;
        image_height = image_width * 0.562f;

        hbutton_width = button_width;
        hbutton_height = button_height;

        title_width = canvas_width * 0.5656109f;
        title_height = button_height;
      } else {
        // In landscape with direction 0, the frame keeps a 4 percent margin on the limiting side.
        bounds_height = height * 0.96f;
        bounds_width = bounds_height * 1.5f;

        if (bounds_width > width) {
          bounds_width = width * 0.96f;
          bounds_height = bounds_width / 1.5f;
        }

        image_width = bounds_width * 0.917f;
        image_height = image_width * 0.563f;

        canvas_width = bounds_width * 0.917f;
        canvas_height = canvas_width * 0.652f;

        title_width = canvas_width * 0.5656109f;
        title_height = bounds_width * 0.083f;

        button_width = image_width * 0.4321267f * 0.5f;
        button_height = title_height;

        hbutton_width = button_width;
        hbutton_height = button_height;
      }
    } else if (direction == 1) {
      bounds_width = width;
      bounds_height = height;
      if (bounds_width / bounds_height > .6286837f) {
        bounds_width = bounds_height * .58715594f;
      }

      canvas_width = bounds_width;
      canvas_height = bounds_height;

      button_width = canvas_width * 0.5f;
      button_height = canvas_height * 0.06876228f;

      title_width = canvas_width;
      // The title height is about 5.9 percent of the canvas minus 2 px; the image then grows to at
      // least fill the space left above the bar and the title.
      title_height = canvas_height * 0.058939096f - 2.0f;

      image_width = canvas_width;
      image_height = image_width * 1.5f;
      if (image_height < canvas_height - button_height - title_height) {
        image_height = canvas_height - button_height - title_height;
      }

      if (sub_type == 2) {
        padding_bottom = button_height * 0.18f;
      } else {
        padding_bottom = 0.0f;
      }

      hbutton_width = button_width;
      hbutton_height = button_height;
    } else {
      // Example, 640x1200 portrait with direction 0: frame 640x1000, canvas 560x972, image
      // 560x846, title 560x50, buttons 280x76, and sub type 2 padding of 17 (22 percent of 75.52).
      bounds_width = width * 1.0f;
      bounds_height = bounds_width * 1.5625f;

      if (bounds_height > height) {
        bounds_height = height * 1.0f;
        bounds_width = bounds_height * 0.64f;
      }

      canvas_width = bounds_width * 0.875f;
      canvas_height = canvas_width * 1.736f;

      image_width = canvas_width;
      image_height = image_width * 1.51f;

      title_width = image_width;
      title_height = image_width * 0.09f;

      button_width = image_width * 0.5f;
      button_height = bounds_width * 0.118f;

      if (sub_type == 2) {
        padding_bottom = button_height * 0.22f;
      } else {
        padding_bottom = 0.0f;
      }

      hbutton_width = button_width;
      hbutton_height = button_height;
    }

    sizes[0] = (int)(image_width + .5f);
    sizes[1] = (int)(image_height + .5f);
    sizes[2] = (int)(canvas_width + .5f);
    sizes[3] = (int)(canvas_height + .5f);
    sizes[4] = (int)(bounds_width + .5f);
    sizes[5] = (int)(bounds_height + .5f);
    sizes[6] = (int)(button_width + .5f);
    sizes[7] = (int)(button_height + .5f);
    sizes[8] = (int)(hbutton_width + .5f);
    sizes[9] = (int)(hbutton_height + .5f);
    sizes[10] = (int)(title_width + .5f);
    sizes[11] = (int)(title_height + .5f);
    sizes[12] = (int)(padding_bottom + .5f);

    return sizes;
  }

  /**
   * 0xFFFFFF has a zero alpha byte, so the drawable is fully transparent and only the button text
   * shows.
   */
  private Drawable transparentBackground() {
      return new ColorDrawable(0xFFFFFF);
  }

  /**
   * The first matching state wins, so the pressed entry must come before the empty set, which
   * matches every state.
   */
  private ColorStateList createTextColors(int notPressed, int pressed) {
      int[][] states = new int[][] {
          new int[] { android.R.attr.state_pressed},
          new int[] { }
      };

      int[] colors = new int[] {
              pressed,
              notPressed
      };
      
      return new ColorStateList(states, colors);
  }
  
}
