/*
 * Builds a full-screen interstitial ad card that shows either a popup-style layout or an image
 * layout, then overlays a video area on it. The constructor builds the base layout through
 * setupAdView and reports onShow. setCardImage must be called afterwards: it parses layoutConfig
 * and adds the video view, dim overlay, spinner, play icon, volume button and optional button bar,
 * each tagged with a numeric id that later methods look up. When the item has a video URL, a
 * background HandlerThread loads a thumbnail and posts it to a handler on the calling thread's
 * looper; after the media is prepared, that thumbnail is dropped and the thread stopped.
 */
package com.tnkfactory.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The lint check is suppressed because the only constructor takes ad-specific arguments instead of
 * the standard View constructor signature.
 */
@SuppressLint("ViewConstructor")
public class InterstitialCardView extends AdCardLayout implements MediaView.VideoListener {

    /**
     * Receives show, impression, video-complete, market-click and close events; every call site
     * checks it for null first.
     */
    private AdMediaActivity.AdEventListener listener = null;

    private InterstitialAdItem adItem = null;
    /**
     * Holds an AdPopupView or an ImageAdLayout, chosen in setupAdView. setCardImage casts it back
     * using the same popupVideo/orientation test, so the two conditions must stay identical.
     */
    private Object adLayout = null;
    
    /**
     * Card size in pixels from the constructor. It drives the portrait/landscape tests, the volume
     * button size and the button bar height.
     */
    private int width = 720;
    private int height = 1280;
    /**
     * Set from the optional third "|" field of layoutConfig; "Y" starts the video without a tap,
     * but only if AdUtils.canAutoPlay also allows it.
     */
    private boolean autoPlay = false;
    /**
     * Makes sure onVideoComplete is reported only once, even when the user replays the video.
     */
    private boolean completed = false;
    /**
     * "|"-separated config. The first field is the video area "x,y,w,h" in bitmap coordinates, the
     * second is a clickable area, and an optional third "Y" turns on autoplay.
     */
    private String layoutConfig = null;
    private boolean showButtonBar = false;
    
    /**
     * Both this thread and the handler below are created only when the item has a video URL, and
     * both are nulled in releaseThumbnailLoader.
     */
    private ThumbnailLoader thumbnailLoader = null;
    private Handler handler = null;

    InterstitialCardView(Context context, AdItem item, int width, int height, AdMediaActivity.AdEventListener listener, String layoutConfig, boolean showButtonBar) {
        super(context);

        this.adItem = new InterstitialAdItem(item);
        this.width = width;
        this.height = height;
        this.listener = listener;
        this.layoutConfig = layoutConfig;
        this.showButtonBar = showButtonBar;

        // Only the base layout is built here; the video views need the ad bitmap, so they are
        // added later by setCardImage.
        setupAdView(context, width, height);
    }

    @Override
    public void setCardImage(Bitmap bitmap) {

        // Without a base layout the casts below would fail, so nothing is added.
        if (adLayout == null) {
            return;
        }

        if (null == layoutConfig) {
            // Default config: a video area at (25,414) sized 590x334 and a click area at (0,660)
            // sized 640x360, both in bitmap coordinates, with no autoplay.
            layoutConfig = "25,414,590,334|0,660,640,360";
        }
        String[] values = layoutConfig.split("\\|");
        if (values.length >= 3) {
            autoPlay = "Y".equals(values[2]);
        }
        // This is the same test setupAdView used, so adLayout is an AdPopupView exactly when this
        // is true.
        boolean autoWeb = "Y".equals(adItem.popupVideo) && (width < height || adItem.popupType == 3);
        RelativeLayout.LayoutParams mediaParams = null;
        RelativeLayout.LayoutParams loadingParams = null;

        RelativeLayout prLayout = null;
        int iconSize = 0;
        int videoMargin = 0;
        boolean horizontalCut = false;

        // Popup case: the video is scaled to cover the popup's media layout with the aspect ratio
        // of the first rect. Overflow on one axis is cut off by giving prLayout negative margins
        // on that axis.
        if (autoWeb) {
            String[] prs = values[0].split(",");
            int prWidth = Integer.parseInt(prs[2].trim());
            int prHeight = Integer.parseInt(prs[3].trim());

            // 비디오 사이즈 세팅을 위한 playruler layout
            mediaParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mediaParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            RelativeLayout mediaLayout = ((AdPopupView) adLayout).getMediaLayout();
            // These are the sizes from the last layout pass; View.getWidth and getHeight return 0
            // before the view has been laid out.
            int mWidth = mediaLayout.getWidth();
            int mHeight = mediaLayout.getHeight();
            float sRatio = (float) prWidth / prHeight;
            int videoWidth, videoHeight;

            // Example: a 400x300 media layout with ratio 590/334≈1.766 gives videoWidth 529 and
            // 400-529=-129, so -64 on each side. prLayout then spans 528 px wide and is cropped at
            // both edges.
            if (sRatio > 1) {
                videoHeight = mHeight;
                videoWidth = (int) (mHeight * sRatio);
                videoMargin =  mWidth - videoWidth;
                videoMargin = (int)((videoMargin > 0 ? -1 * videoMargin: videoMargin) / 2f);
                mediaParams.leftMargin = videoMargin;
                mediaParams.rightMargin = videoMargin;
                horizontalCut = true;
            } else {
                videoWidth = mWidth;
                videoHeight = (int)(mWidth / sRatio);
                videoMargin =  mHeight - videoHeight;
                videoMargin = (int)((videoMargin > 0 ? -1 * videoMargin: videoMargin) / 2f);
                mediaParams.topMargin = videoMargin;
                mediaParams.bottomMargin = videoMargin;
            }
            // 로딩 싸이즈 세팅을 위한 layout
            iconSize = mWidth/5;
            // prLayout (id 202) hosts the video, overlay, spinner, play icon and volume button;
            // handleClose shows or hides it as a group.
            prLayout = ViewFactory.createRelativeLayout(context, mediaParams, 202);
            mediaLayout.addView(prLayout);
            // mediaParams is replaced only after prLayout has taken the old object, so the media
            // view gets the exact video size, centred in prLayout.
            mediaParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
            mediaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            ((ImageAdLayout) adLayout).setAdImage(bitmap);
            Rect prRect = computeRect(values[0], bitmap);
            Rect pmRect = computeRect(values[1], bitmap);
            int prWidth = prRect.width();
            int prHeight = prRect.height();
            iconSize = prHeight / 3;
            mediaParams = new RelativeLayout.LayoutParams(pmRect.width(), pmRect.height());
            // On portrait tablets computeRect narrows the image to 85%, so the areas are centred
            // horizontally instead of pinned to the top-left.
            if (AdUtils.isTablet(context) && width < height) {
                mediaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                mediaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mediaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            mediaParams.leftMargin = pmRect.left;
            mediaParams.topMargin = pmRect.top;
            // pmLayout has no id. It forwards clicks to the ImageAdLayout, which makes the second
            // config rect a click target.
            RelativeLayout pmLayout = ViewFactory.createRelativeLayout(context,mediaParams,-1);
            pmLayout.setOnClickListener((ImageAdLayout) adLayout);
            addView(pmLayout);
            // 로딩 싸이즈 세팅을 위한 layout
            RelativeLayout.LayoutParams prParams = new RelativeLayout.LayoutParams(prWidth, prHeight);
            if (AdUtils.isTablet(context) && width < height) {
                prParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                prParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                prParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            prParams.leftMargin = prRect.left;
            prParams.topMargin = prRect.top;

            prLayout = ViewFactory.createRelativeLayout(context,prParams,202);
            addView(prLayout);

            // In the image case the media view simply fills prLayout.
            mediaParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        
        // mediaPlayRuler 영역설정
        final MediaView media = ViewFactory.createMediaView(context,mediaParams,201);
        media.setVisibility(View.INVISIBLE);
        // The end card is shown first. The completed flag then suppresses repeat onVideoComplete
        // calls after a replay.
        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                showEndCard();

                if (null != listener && !completed) {
                    listener.onVideoComplete(adItem);
                }
                completed = true;
            }
        });
        // Registers this card for onMediaPrepared and onMediaStopped.
        media.setMedieViewListener(this);
        prLayout.addView(media);

        // default Black background
        View defBg = ViewFactory.createView(context,mediaParams,204);
        defBg.setBackgroundColor(0x40000000);
        prLayout.addView(defBg);
        
        loadingParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Spinner (id 203): resetToVideoState shows it and onMediaPrepared hides it.
        ProgressBar pb = ViewFactory.createProgressBar(context,loadingParams,203);
        pb.setVisibility(View.INVISIBLE);
        prLayout.addView(pb);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Play icon (id 205), shown whenever the overlay is back and hidden while the video plays.
        ImageView iv = ViewFactory.createImageView(context,params,205);
        iv.setLayoutParams(params);
        iv.setImageBitmap(ColorUtil.getPlayImage());
        iv.setScaleType(ScaleType.FIT_XY);
        prLayout.addView(iv);

        // 볼륨 버튼의 크기와 여백은 화면 너비에 비례
        int margin = (int)(width * 0.072f * 0.333f);
        int size = (int)(width * 0.072f + 0.5f);
        int pad = (int)(width * 0.072f * 1.167f);
        
		// In landscape each already-rounded part is halved again, for example 17, 52, 60 becomes
		// 8, 26, 30.
		if(width > height){
			margin = (int)(margin*0.5f);
			size = (int)(size*0.5f);
			pad = (int)(pad*0.5f);
		}
		
        // The padding of pad on the left and top and margin on the right and bottom leaves a
        // size-by-size icon in the lower-right, with a larger touch area around it.
        params = new RelativeLayout.LayoutParams(margin + size + pad, margin+size+pad);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // videoMargin is zero or negative, so this moves the button in from the cut edge by the cut
        // amount. It stays 0 in the image layout.
        if (horizontalCut) {
            params.rightMargin = (-1) * videoMargin;
        } else {
            params.bottomMargin = (-1) * videoMargin;
        }
        ImageButton volumnButton = ViewFactory.createImageButton(context,params,206);
        volumnButton.setBackgroundColor(Color.TRANSPARENT);
		volumnButton.setScaleType(ScaleType.FIT_XY);
		volumnButton.setPadding(pad, pad, margin, margin);
		// The tag holds the mute state: 0 means muted and 1 means sound on. toggleVolume casts it
		// to Integer, so it must always be set to an Integer.
		volumnButton.setTag(0);
        volumnButton.setImageBitmap(ColorUtil.getSoundOffImage());
        volumnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVolume();
            }
        });
		volumnButton.setVisibility(View.INVISIBLE);
		prLayout.addView(volumnButton);

        // Without autoplay the overlay becomes tap-to-play. showEndCard later replaces this
        // listener with a replay listener.
        if (autoPlay && AdUtils.canAutoPlay(context)) {
            startVideo();
        } else {
            defBg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startVideo();					
				}
			});
        }

        if (showButtonBar) {
            // The bar is 5% of the card height, for example 64 px on a 1280 px card.
            int buttonH = (int) (height * 0.05f);

            RelativeLayout.LayoutParams buttonBarParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonH);
            buttonBarParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            LinearLayout buttonBar = ViewFactory.createLinearLayout(context,buttonBarParam,-1);
            buttonBar.setOrientation(LinearLayout.HORIZONTAL);
            buttonBar.setBackgroundColor(0x60000000);

            // A width of 1 with equal weights of 10 splits the bar evenly; the 2 px margins sit
            // only at the bar's outer edges.
            LinearLayout.LayoutParams btnParam1 = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
            btnParam1.weight = 10;
            btnParam1.leftMargin = 2;

            Button button1 = ViewFactory.createButton(context,btnParam1,-1);
            button1.setGravity(Gravity.CENTER);
            button1.setTextColor(Color.WHITE);
            button1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            button1.setBackgroundColor(0x80000000);
            button1.setPadding(0, 0, 0, 0);

            // A label set in TnkStyle takes precedence; otherwise the default string from
            // AdStrings is used.
            if (TnkStyle.AdInterstitial.rightButtonLabel != null) {
                button1.setText(TnkStyle.AdInterstitial.rightButtonLabel);
            } else {
                button1.setText(AdStrings.getInstance().rightButtonLabel);
            }

            LinearLayout.LayoutParams btnParam2 = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
            btnParam2.weight = 10;
            btnParam2.rightMargin = 2;

            Button button2 = ViewFactory.createButton(context,btnParam2,-1);
            button2.setGravity(Gravity.CENTER);
            button2.setTextColor(Color.WHITE);
            button2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            button2.setBackgroundColor(0x80000000);
            button2.setPadding(0, 0, 0, 0);

            if (TnkStyle.AdInterstitial.leftButtonLabel != null) {
                button2.setText(TnkStyle.AdInterstitial.leftButtonLabel);
            } else {
                button2.setText(AdStrings.getInstance().leftButtonLabel);
            }

            // button2 is added first, so it sits on the left. This flag decides which side sends
            // close type 0 and which sends type 2; both go to the non-market branch of
            // handleClose.
            if (TnkStyle.AdInterstitial.closeButtonAlignRight) {
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClose(0);
                    }
                });
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClose(2);
                    }
                });
            } else {
                button1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClose(2);
                    }
                });
                button2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClose(0);
                    }
                });
            }
            buttonBar.addView(button2);
            buttonBar.addView(button1);

            addView(buttonBar);
        }


        // The thumbnail pipeline runs only for items with a video URL, so handler stays null
        // otherwise.
        if (null != adItem.getVideoUrl()) {
            // Message 0 carries the thumbnail bitmap from the loader thread. Message 1, sent by
            // onMediaPrepared, drops the thumbnail and shuts the loader down.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            setThumbnail((Bitmap) msg.obj);
                            break;
                        case 1:
                            releaseMedia();
                            releaseThumbnailLoader();
                            break;
                    }

                    return false;
                }
            });

            thumbnailLoader = new ThumbnailLoader();
            // Starting the thread leads to onLooperPrepared, which queues the single thumbnail
            // load.
            thumbnailLoader.start();
        }
    }

    @Override
    public void onMediaPrepared(int duration) {
    	// Once the media is prepared the spinner is no longer needed.
    	View loading = getChildView(203);
    	if (null != loading) {
            loading.setVisibility(View.INVISIBLE);
    	}

        if (null != handler) {
            // After a 350 ms delay the thumbnail background is cleared and the loader is stopped.
            // handler is null when there is no video URL or it has already been released.
            handler.sendMessageDelayed(handler.obtainMessage(1), 350);
        }
	}

    @Override
    public void onMediaStopped() {
        // When playback stops, the volume button is reset to muted and made visible so its state
        // matches the player.
        MediaView media = (MediaView) getChildView(201);
        ImageButton volumnButton = getVolumnButton();

        if (null == media || null == volumnButton) {
            return;
        }

        volumnButton.setTag(0);
        volumnButton.setImageBitmap(ColorUtil.getSoundOffImage());
        media.mute();
        volumnButton.setVisibility(View.VISIBLE);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are consumed and treated as a close with the configured type.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			handleClose(TnkStyle.AdInterstitial.backPressCloseType);
			return true;
		}
		return false;
	}

    public MediaView getMediaView() {
        return (MediaView) getChildView(201);
    }

    public ImageButton getVolumnButton() {
        // The button is found by searching from this view with ViewFactory, unlike the other
        // views, which use getChildView.
        return (ImageButton)ViewFactory.findView(this,206);
    }
    
    private void setupAdView(Context context, int width, int height) {
        Bitmap defBg = ColorUtil.getCloseImage();

        // The popup layout is used for popup videos in portrait, or whenever popupType is 3;
        // otherwise the image layout is used.
        if ("Y".equals(adItem.popupVideo) && (width < height || adItem.popupType == 3)) {
            // PopupView
            adLayout = AdPopupView.create(context, width, height, adItem.popupType, adItem.starRate != 0, !AdUtils.isEmpty(adItem.secondButtonText), adItem.popupTheme);

            AdPopupView popup = (AdPopupView) adLayout;
            // Bitmap.copy with true returns a mutable copy, so the layout gets its own close image
            // instead of the shared one.
            popup.setCloseButton(defBg.copy(defBg.getConfig(), true));

            // set icon image
            Bitmap icon = AdIconCache.getInstance().getIcon(context, adItem.iconUrl, adItem.getUpdateMillis());
            // The cached icon may be missing or already recycled; it is set only when it is
            // usable.
            if (icon != null && !icon.isRecycled()) popup.setIconImage(icon);
            // A non-zero star rate shows the stars and the discount text; otherwise the price text
            // is shown.
            if (adItem.starRate != 0) {
                popup.setStarRateImage(adItem.starRate);
                popup.setDiscountText(adItem.discountText, adItem.textColor);
            } else {
                popup.setPriceText(adItem.priceText, adItem.textColor);
            }
            popup.setTitle(adItem.title, adItem.textColor);
            popup.setDescription(adItem.description, adItem.textColor);
            popup.setSubtitle(adItem.subtitle, adItem.textColor);
            popup.setButtonStyle(adItem.buttonText, adItem.buttonTextColor, adItem.buttonColor, adItem.buttonShape, adItem.buttonAction);
            popup.setSecondButtonStyle(adItem.secondButtonText, adItem.secondButtonTextColor, adItem.secondButtonColor, adItem.buttonShape, adItem.secondButtonAction);
            popup.setInfoBgColor(adItem.infoBgColor);
            popup.setAdItem(adItem);

            // Only onClose matters here. It goes through handleClose, so popup buttons share the
            // market and close handling with the button bar.
            popup.setListener(new TnkAdListener() {
                @Override
                public void onLoad() {}
                @Override
                public void onFailure(int code) {}
                @Override
                public void onShow() {}
                @Override
                public void onClose(int type) {
                    handleClose(type);
                }
            });
            popup.getAdImageView().setOnClickListener(null);

            addView(popup);
            popup.show();
        } else {
            // ImageView
            adLayout = ImageAdLayout.create(context, width, height, 0);

            ImageAdLayout view = (ImageAdLayout) adLayout;
            // In landscape the image is cropped to fill the card, and on phones the guide layout
            // background becomes fully transparent.
            if (width > height) {
                view.getAdImageView().setAdjustViewBounds(false);
                view.getAdImageView().setScaleType(ScaleType.CENTER_CROP);

                if (!AdUtils.isTablet(context)) {
                    view.getGuideLayout().setBackgroundColor(0x00000000);
                }
            }
            view.setImages(null, defBg.copy(defBg.getConfig(), true));

            view.setAdItem(adItem);
            view.setListener(new TnkAdListener() {
                @Override
                public void onLoad() {
                }

                @Override
                public void onFailure(int code) {
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onClose(int type) {
                    handleClose(type);
                }
            });
            view.getAdImageView().setOnClickListener(null);

            addView(view);
            view.show();
        }

        // onShow fires during construction, before setCardImage has added any video views.
        if (null != listener) {
            listener.onShow(adItem);
        }
    }

    private void handleClose(int type) {
        // The media view is hidden and detached from its parent on every close type, so playback
        // is no longer shown.
        MediaView media = getMediaView();
        if (media != null) {
            media.setVisibility(View.INVISIBLE);
            if (media.getParent() instanceof ViewGroup) {
                ((ViewGroup) media.getParent()).removeView(media);
            }
        }

        // Type 1 means a market click: the video area is hidden and only onMarketClick is
        // reported, with no onClose.
        if (type == 1) {
            View prLayout = getChildView(202);
            if (prLayout != null) {
                prLayout.setVisibility(View.INVISIBLE);
            }

            if (null != listener) {
                listener.onMarketClick();
            }
        } else {
            // For other types the video area, overlay and play icon are made visible again before
            // onClose receives the type unchanged.
            View prLayout = getChildView(202);
            if (prLayout != null) {
                prLayout.setVisibility(View.VISIBLE);
            }

            View defBg = getChildView(204);
            if (defBg != null) {
                defBg.setVisibility(View.VISIBLE);
            }

            View iv = getChildView(205);
            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
            }

            if (null != listener) {
                listener.onClose(type);
            }
        }
    }

    /**
     * The thumbnail becomes the media view's background, so a still frame shows before playback
     * begins.
     */
    public void setThumbnail(Bitmap thumbnailImage) {
        MediaView media = (MediaView) getChildView(201);
        if (media == null) {
            return;
        }
        AdUtils.setBackground(media, new BitmapDrawable(getResources(), thumbnailImage));
        media.setVisibility(View.VISIBLE);
    }

    public void releaseMedia() {
        MediaView media = (MediaView) getChildView(201);
        if (media == null) {
            return;
        }

        // The drawable's callback is cleared before it is detached, so the drawable no longer
        // holds a reference to the view.
        if (media.getBackground() != null) {
            media.getBackground().setCallback(null);
        }
        AdUtils.setBackground(media, null);
    }

    private void releaseThumbnailLoader() {
        if (null != thumbnailLoader) {
            // On API 18 and later, quitSafely lets messages already due finish; quit discards
            // them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                thumbnailLoader.quitSafely();
            } else {
                thumbnailLoader.quit();
            }

            thumbnailLoader = null;
        }

        if (null != handler) {
            // Pending thumbnail or release messages are discarded. Because handler is now null,
            // the loader thread's null check also skips posting any bitmap it finishes later.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void startVideo() {
        MediaView media = (MediaView) getChildView(201);
        if (media == null) {
            return;
        }
        // The UI is reset first, so the spinner shows and the overlay is GONE before setPath
        // starts loading.
        resetToVideoState();
        media.setVisibility(View.VISIBLE);
        // set video url
        media.setPath(adItem.getVideoUrl());

        if (null != listener) {
            // Impressions are reported each time startVideo runs; replays go through replayVideo
            // and report nothing.
            listener.onImpression(adItem);
        }
    }

    private void replayVideo() {
        MediaView media = (MediaView) getChildView(201);
        if (media == null) {
            return;
        }

        resetToVideoState();
        media.setVisibility(View.VISIBLE);
        // Reuses the source already set by startVideo instead of calling setPath again.
        media.replay();
    }

    private void resetToVideoState() {

        View loading = getChildView(203);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }

        View defBg = getChildView(204);
        if (defBg != null) {
            // GONE rather than INVISIBLE, so the overlay takes no space while the video plays.
            defBg.setVisibility(View.GONE);
        }

        View playIcon = getChildView(205);
        if (playIcon != null) {
            playIcon.setVisibility(View.INVISIBLE);
        }

        MediaView media = (MediaView) getChildView(201);
        ImageButton volumnButton = getVolumnButton();
    	
        if (null == media || null == volumnButton) {
            return;
        }

        volumnButton.setTag(0);
        volumnButton.setImageBitmap(ColorUtil.getSoundOffImage());
        // Every new playback starts muted, matching the button's tag of 0.
        media.mute();
        volumnButton.setVisibility(View.VISIBLE);
    }

    private void showEndCard() {

        View defBg = getChildView(204);
    	
        if (null != defBg) {
            defBg.setVisibility(View.VISIBLE);
            // After completion the overlay returns as a replay target in place of the start-video
            // listener.
            defBg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					replayVideo();
				}
			});
        }

        ImageView iv = (ImageView) getChildView(205);
        if (null != iv) {
            iv.setVisibility(View.VISIBLE);
        }

        MediaView media = (MediaView) getChildView(201);
        ImageButton volumnButton = getVolumnButton();
    	
        if (null == media || null == volumnButton) {
            return;
        }

    	
        volumnButton.setTag(0);
        volumnButton.setImageBitmap(ColorUtil.getSoundOffImage());
        media.mute();
        // The volume control is hidden on the end card, but its state is still reset to muted for
        // the next replay.
        volumnButton.setVisibility(View.INVISIBLE);
    }

    private void toggleVolume() {
        ImageButton volumnButton = getVolumnButton();
        MediaView media = getMediaView();

        if (null == volumnButton || null == media) {
            return;
        }

        // The tag flips between 0 and 1, and the image and player mute state follow it.
        if ((Integer)volumnButton.getTag() == 1) {
            volumnButton.setTag(0);
            volumnButton.setImageBitmap(ColorUtil.getSoundOffImage());
            media.mute();
        } else {
            volumnButton.setTag(1);
            volumnButton.setImageBitmap(ColorUtil.getSoundOnImage());
            media.unmute();
        }
    }

    /**
     * pauseMedia and resumeMedia let the host pause and resume playback, for example on its own
     * lifecycle events.
     */
    public void pauseMedia() {
        MediaView media = getMediaView();
        if (null != media) {
            media.pauseVideo();
        }
    }

    public void resumeMedia() {
        MediaView media = getMediaView();
        if (null != media) {
            media.resumeVideo();
        }
    }

    public void destroy() {
        // The loader is stopped first, so no new thumbnail can be set after the background is
        // released.
        releaseThumbnailLoader();
        releaseMedia();
    }

    /**
     * Scales a bitmap-space rect so the bitmap width maps to the card width (85% on portrait
     * tablets), then centres it vertically. Example: card 720x1280 and bitmap 640x1000 give a
     * ratio of 1.125 and a margin of (1280-1125)/2=77, so "25,414,590,334" becomes
     * (28,542)-(691,918).
     */
    private Rect computeRect(String config, Bitmap bm) {
        int bm_width = bm.getWidth();
        int bm_height = bm.getHeight();
        int imageWidth = width;
        if (AdUtils.isTablet(context) && width < height) {
            imageWidth = (int)(imageWidth * 0.85f);
        }
        float ratio = ((float)imageWidth) / bm_width;

        // The cast applies before the division, so the halving is integer division.
        int margin = (int) (this.height - (bm_height * ratio))/ 2;

        try {
            String[] values = config.split(",");
            int x = Integer.parseInt(values[0].trim());
            int y = Integer.parseInt(values[1].trim());
            int w = Integer.parseInt(values[2].trim());
            int h = Integer.parseInt(values[3].trim());
            return new Rect((int)(x * ratio), (int)(y * ratio + margin),
                    (int)((x+w) * ratio), (int)((y+h) * ratio + margin));
        } catch (Exception e) {
            // A malformed or short config falls back to the area (0,300)-(640,660) in bitmap
            // coordinates.
            return new Rect(0, (int)(300 * ratio + margin), (int)(640 * ratio), (int)(660 * ratio + margin));
        }
    }

    /**
     * The thread's own handler field shadows the outer one, which is why the outer handler is
     * accessed as InterstitialCardView.this.handler.
     */
    private class ThumbnailLoader extends HandlerThread {

        private Handler handler;

        public ThumbnailLoader() {
            super("TnkThumbnailImageLoader");
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();

            handler = new Handler(getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0: {
                            try {
                                // Any exception while loading is swallowed, and then the media
                                // view simply gets no thumbnail.
                                Bitmap thumb = AdImageLoader.loadVideoThumbnail(context, adItem.getVideoUrl(), 150L);
                                if (null != thumb && null != InterstitialCardView.this.handler) {
                                    InterstitialCardView.this.handler.sendMessage(InterstitialCardView.this.handler.obtainMessage(0, thumb));
                                }
                            } catch (Exception e) {
                            }
                        }
                        default:
                            break;
                    }

                    return false;
                }
            });

            requestLoad();
        }

        private void requestLoad() {
            // A duplicate request is dropped while one is still queued.
            if (handler.hasMessages(0)) {
                return;
            }

            handler.sendEmptyMessage(0);
        }
    }
}
