/*
 * Builds an ad's view tree from an AdResponse through ViewBuilder, then binds the response's
 * images, web view, video, YouTube id, rating and texts into views found by key. On attach it
 * registers layout and scroll listeners and sends the creativeView pings once. A delayed
 * visibility check then drops the listeners and calls showAd, which starts the load request once,
 * schedules toggle tasks and looping animations, and notifies _callback. Messages posted by
 * adViews reach AdMessageHandler, which holds the layout weakly and, while it is active, closes
 * it, shows a label, opens links or sends events. showLabel and openLink turn a click into a
 * sliding label on the banner host or an opened click URL.
 */
package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.pub.RatingBarView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.AdContainerLayout;
import com.tnkfactory.ad.pub.AdResponse;
import com.tnkfactory.ad.pub.YoutubePlayerView;
import com.tnkfactory.ad.pub.ToggleTask;
import com.tnkfactory.ad.pub.VideoAdView;
import com.tnkfactory.ad.pub.device.AdLoadRequest;
import com.tnkfactory.ad.pub.device.EventSender;
import com.tnkfactory.ad.pub.device.UrlRequestThread;
import com.tnkfactory.ad.pub.model.EvtTrackUrls;
import com.tnkfactory.ad.pub.ping.UrlPinger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 광고뷰 부모 클래스
 *
 */
public abstract class AdLayout extends RelativeLayout {

    /**
     * The enter animation is what showWithAnimation plays. bindAd sets both fields from the ad's
     * animation type, so they reflect the last bound response.
     */
    public Animation enterAnimation = null;
    public Animation exitAnimation = null;

    /**
     * showAd calls onShown on this listener and openLink calls onClick on it; while it is null,
     * neither event is reported.
     */
    public AdStateListener _callback = null;
    public AdResponse adData = null;

    /**
     * The constructor creates this handler after bindAd and hands it to adViews through
     * setHandler2. It stays null when the view tree could not be built.
     */
    public Handler _handler = null;
    /**
     * bindAd sets this for a wifiOnly value of 1. AdMessageHandler clears it after sending event
     * type 100.
     */
    public boolean pendingLoad = false;
    /**
     * Zero until showAd first runs. After that, a nonzero value makes onAttachedToWindow skip
     * listener registration and serves as the base time for the pollMillis check in showLabel.
     */
    public long startTime = 0;
    /**
     * Guards the creativeView pings so they are sent once per layout, even across detach and
     * re-attach.
     */
    public boolean creativeViewSent = false;
    public AdContainerLayout adViews = null;

    /**
     * Passed unchanged to EventSender and to buildClickUrl; it may be null.
     */
    public Map<String, Object> extras = null;
    /**
     * True only after ViewBuilder returns a view tree. Failure and stopAnimations set it to false,
     * and AdMessageHandler ignores messages while it is false.
     */
    public boolean active = false;
    /**
     * When this is non-null, showLabel casts it to BannerHostAdapter, so any value stored here
     * must be of that type for labels to work.
     */
    public AdHost container = null;
    /**
     * Both listeners are non-null only while registered, because removeListeners removes them and
     * nulls them together.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    public ViewTreeObserver.OnScrollChangedListener scrollListener = null;

    /**
     * When ViewBuilder throws or returns null, the constructor returns early with active false. On
     * that path bindAd never runs, so adData, _handler and all bound content stay null, and only
     * active reports the outcome.
     */
    public AdLayout(Context context, int availableWidth, int availableHeight, AdResponse ad, boolean shouldCache) {
        super(context);
        try {
            // ad must be non-null, since its layoutConfig, styleConfig and iconsArray are read
            // before any check.
            adViews = ViewBuilder.create(context, availableWidth, availableHeight, ad.layoutConfig, ad.styleConfig, ad.iconsArray, shouldCache, ad);
            if (adViews == null) {
                active = false;
                return;
            }
            active = true;
            addView(adViews);

        } catch (Exception e) {
            e.printStackTrace();
            active = false;
            return;
        }

        // bindAd needs adViews already built, because it looks up every target view by key in it.
        // The handler is created afterwards and given to adViews so that messages posted from the
        // view tree reach AdMessageHandler.
        bindAd(ad);
        _handler = new AdMessageHandler(this);
        adViews.setHandler2(_handler);
    }

    // 광고 종료
    public void stopAnimations(final int closeType, final boolean shouldClose) {
        // Stop animations
        for (String viewKey : adViews.animationDirections.keySet()) {
            // Only views keyed in animationDirections get their animations cleared; these are the
            // views showAd animates. The enter animation on the layout itself is left running.
            View v = adViews.findViewByKey(viewKey);
            if (null != v) {
                String direction = adViews.animationDirections.get(viewKey);
                v.clearAnimation();
            }
        }

        // Turning active off makes AdMessageHandler drop every later message for this layout.
        active = false;
    }

    /**
     * Hook called by showWithAnimation, either when the enter animation's duration has passed or
     * at once when there is none; it does nothing here.
     */
    public void onShown() {

    }

    @Override
    public void onDetachedFromWindow() {
        // Removing the listeners stops callbacks to a detached view. startTime is left as it is,
        // so a re-attach after the ad was shown registers nothing.
        super.onDetachedFromWindow();

        removeListeners();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Once showAd has recorded a start time, attaching again registers no listeners and
        // schedules no visibility check.
        if (startTime != 0) {
            return;
        }

        // The null check keeps a repeated attach from registering a second layout listener.
        if (layoutListener == null) {
            layoutListener = new AdLayoutListener(this);
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        // The creativeView pings fire once, with the first scroll listener. A detach clears the
        // listener, and a re-attach that has not yet been shown registers it again.
        if (scrollListener == null) {
            scrollListener = new AdScrollListener(this);

            // creativeView tracking
            EvtTrackUrls trackUrls = adData.eventUrls;
            // When eventUrls is present, its creativeView list must be non-null, since isEmpty is
            // called on it directly.
            if (!creativeViewSent && trackUrls != null && ! trackUrls.creativeView.isEmpty()) {
                creativeViewSent = true;
                UrlPinger.getInstance().pingAll(adData.eventUrls.creativeView);
            }

            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }

        // Visibility is checked 100 ms after attach. If the view is not visible then, the
        // registered listeners stay in place and nothing is shown from here.
        postDelayed(() -> {
            boolean visible = ViewUtils.isViewVisible(AdLayout.this, true);

            if (! visible) {
                return;
            }

            // If a detach or an earlier show removed the listeners before this runs, both are null
            // and showAd is not called a second time from this path.
            if (visible && layoutListener != null && scrollListener != null) {
                removeListeners();
                showAd();
            }
        }, 100);
    }

    /**
     * Makes the layout focusable and plays enterAnimation. When the animation's duration has
     * passed, it requests focus, except for format 4, and calls onShown. With no enter animation,
     * both happen at once.
     */
    public void showWithAnimation() {
        // Allow link to be clicked.
        setFocusableInTouchMode(true);
        setFocusable(true);

        if (enterAnimation != null) {
            // The follow-up is timed by posting a runnable after the animation's duration, not by
            // an animation listener. It runs on the UI thread after that delay.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adData.format != 4) {
                        requestFocus();
                    }
                    onShown();
                }
            }	, enterAnimation.getDuration());

            startAnimation(enterAnimation);

        } else {
            if (adData.format != 4) {
                requestFocus();
            }

            onShown();
        }
    }

    // bind data
    public final boolean bindAd(AdResponse ad) {
        adData = ad;
        int animationType = ad.animationType;
        // An animation type of 0 picks an entry animation from the clock: millis % 9 gives 0..8, plus
        // 1 gives 1..9. For example, 1000 ms gives 1000 % 9 = 1, so type 2, the fade.
        if (animationType == 0) {
            animationType = (int)(System.currentTimeMillis() % 9) + 1;
        }

        // Slot 0 holds the enter animation built below, and slot 1 holds the exit animation that
        // AnimationUtils gives for the same type number.
        Animation[] animations = new Animation[2];

        Animation enterAnimation = null;
        RotateAnimation rotationIn = null;
        ScaleAnimation scaleBlink = null;
        AlphaAnimation alpha = null;
        // Type 1 and any value outside 2..9 leave the enter animation null, so
        // showWithAnimation shows the ad at once.
        switch (animationType) {
            case 2:
                // Type 2 is a 200 ms fade-in from fully transparent.
                enterAnimation = new AlphaAnimation(0, 1);
                enterAnimation.setDuration(200);

                break;
            case 3:
                enterAnimation = AnimationUtils.slideInFromBottom();
                break;
            case 4:
                enterAnimation = AnimationUtils.slideInFromTop();
                break;
            case 5:
                enterAnimation = AnimationUtils.slideInFromLeft();
                break;
            case 6:
                enterAnimation = AnimationUtils.slideInFromRight();
                break;
            // rotate animation
            case 7:
                // Type 7 spins the view through two full turns while it grows from zero to full
                // size, both pivoting on its centre. setDuration on the set gives 500 ms to both
                // children, and AnimationSet(false) lets each child keep its own interpolator.
                rotationIn = new RotateAnimation(0, 2*360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                scaleBlink = new ScaleAnimation(0f, 1f,
                        0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                AnimationSet animationSet = new AnimationSet(false);
                animationSet.addAnimation(rotationIn);
                animationSet.addAnimation(scaleBlink);

                animationSet.setDuration(500);
                enterAnimation = animationSet;
                break;
            case 8:
                // Type 8 grows from 20% to full size around the centre while fading in, over 300
                // ms.
                scaleBlink = new ScaleAnimation(0.2f, 1f,
                        0.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                alpha = new AlphaAnimation(0f, 1f);
                AnimationSet animationSet2 = new AnimationSet(false);
                animationSet2.addAnimation(scaleBlink);
                animationSet2.addAnimation(alpha);
                animationSet2.setDuration(300);

                enterAnimation = animationSet2;
                break;
            case 9:
                // Type 9 shrinks from double size to full size around the centre while fading in,
                // over 300 ms.
                scaleBlink = new ScaleAnimation(2f, 1f,
                        2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                alpha = new AlphaAnimation(0f, 1f);
                AnimationSet animationSet3 = new AnimationSet(false);
                animationSet3.addAnimation(scaleBlink);
                animationSet3.addAnimation(alpha);
                animationSet3.setDuration(300);

                enterAnimation = animationSet3;
                break;

        }

        animations[0] = enterAnimation;
        animations[1] = AnimationUtils.getAnimation(animationType);

        this.enterAnimation = animations[0];
        this.exitAnimation = animations[1];

        // Animations are assigned even without a view tree; content binding needs adViews.
        if (adViews == null) {
            return false;
        }

        boolean autoLoadBackgroundImage = bindImages(ad);

        // The creative web view goes into a container chosen by displayType 4 or 5 and fills it
        // through MATCH_PARENT frame parameters. Here it is loaded only when skipSeconds is at
        // least 3, with imageUrl passed as the HTML data and baseUrl as its base.
        if (null != ad.creativeWebView) {
            View containerView = null;

            if (ad.displayType == 4) {
                containerView = adViews.findViewByKey(StringTable.decrypt("c77c0982e45d"));
            }
            else if (ad.displayType == 5) {
                containerView = adViews.findViewByKey(StringTable.decrypt("c77c0c84e85895"));
            } else {
                Logger.e("can't find webview");
            }

            // The instanceof test also rejects a null container. The flag is raised only when the
            // web view was actually attached.
            if (null != containerView && containerView instanceof ViewGroup) {
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ad.creativeWebView.setLayoutParams(p);
                ((ViewGroup) containerView).addView(ad.creativeWebView);
                if (ad.skipSeconds >= 3)
                    ad.creativeWebView.loadDataWithBaseURL(ad.baseUrl, ad.imageUrl, "text/html", "utf-8", null);
                autoLoadBackgroundImage = true;
            }

        }

        // The video settings apply only when the key resolves to a VideoAdView. ipCheckMode 1
        // turns on autostart, wifiOnly 1 sets pendingLoad and showTime, and retryCount 1 starts
        // the video muted.
        if (ad.videoUrl != null) {
            VideoAdView videoView = null;

            View t = adViews.findViewByKey(StringTable.decrypt("c77c179fed549e"));
            if (t instanceof VideoAdView) {
                videoView = (VideoAdView)t;
            }

            if (videoView != null) {
                videoView.setAdData(ad);
                videoView.setAutoStart(ad.ipCheckMode == 1);
                videoView.setMediaPath(ad.videoUrl);

                if (ad.wifiOnly == 1) {
                    pendingLoad = true;
                    videoView.showTime = true;
                }

                if (ad.retryCount == 1) {
                    videoView.setMuteOnStart(true);
                }

                autoLoadBackgroundImage = true;
            }
        }

        // packageName is passed as the YouTube id. The flag is raised only when the keyed view is
        // a YoutubePlayerView.
        if (ad.packageName != null) {
            View t = adViews.findViewByKey(StringTable.decrypt("c77c1899fc458469f6"));
            if (t instanceof YoutubePlayerView) {
                YoutubePlayerView view = (YoutubePlayerView)t;
                view.setAutoStart(ad.ipCheckMode == 1);
                view.setYoutubeId(ad.packageName);

                autoLoadBackgroundImage = true;
            }
        }

        // A positive ratio is written to two keyed views, each as a RatingBarView rating or as its
        // String.valueOf text, whichever type the view is. A ratio of zero or below leaves both
        // views unchanged.
        if (ad.ratio > 0) {
            View rating = adViews.findViewByKey(StringTable.decrypt("c77c1397fd589f6c"));
            if (rating instanceof RatingBarView) {
                ((RatingBarView) rating).setRating(ad.ratio);
            } else if (rating instanceof TextView) {
                ((TextView) rating).setText(String.valueOf(ad.ratio));
            }

            View ratio = adViews.findViewByKey(StringTable.decrypt("c86d0c84e8459865f4"));
            if (ratio instanceof TextView) {
                ((TextView) ratio).setText(String.valueOf(ad.ratio));
            } else if (ratio instanceof RatingBarView) {
                ((RatingBarView) ratio).setRating(ad.ratio);
            }
        }

        // setText2 skips null values and keys that do not resolve to a TextView, so each value
        // lands only in the keyed views that exist in this layout.
        setText2(ad.adTitle, StringTable.decrypt("c77c159ffd5d94"));
        setText2(ad.adTitle, StringTable.decrypt("c77c159ffd5d9439"));
        setText2(ad.adDesc, StringTable.decrypt("c77c0593fa52"));
        setText2(ad.coverUrl, StringTable.decrypt("c77c0593fa52c3"));
        setText2(ad.trackingId, StringTable.decrypt("c77c0282e8"));
        setText2(ad.trackingId, StringTable.decrypt("c77c0282e803"));

        // Converts skipOffset to whole seconds for hideAfter. For example, "00:01:30.500" splits
        // into three tokens, the ".500" is cut off, and the result is 0*3600 + 1*60 + 30 = 90.
        // "1:30" also gives 90. A value with no colon, or with four or more parts, leaves the
        // result at 0.
        if (null != ad.skipOffset) {
            long seconds = 0;
            String offset = ad.skipOffset;		// HH:MM:SS.FFF or HH:MM:SS. FFF is optional
            String[] tokens = offset.split(":");
            if (0 != tokens.length) {
                try {
                    // 시간:분:초.밀리초
                    if (3 == tokens.length) {
                        // tokens 3번째 인덱스 부분에서 밀리초 부분이 있으면 Substring 하고, 없으면 값이 변하지 않는다.
                        int milliSecIndex = tokens[2].indexOf(".");
                        if (-1 != milliSecIndex) {
                            tokens[2] = tokens[2].substring(0, milliSecIndex);
                        }

                        seconds = (seconds + Integer.parseInt(tokens[0]) * 3600) + Integer.parseInt(tokens[1]) * 60;
                        seconds = seconds + Integer.parseInt(tokens[2]);
                    }
                    // 분:초
                    else if (2 == tokens.length) {
                        seconds += Integer.parseInt(tokens[0]) * 60;
                        seconds += Integer.parseInt(tokens[1]);
                    }
                }
                catch (NumberFormatException e) {
                    seconds = 0;
                }
            }

            // hideAfter is called whenever skipOffset is present, including with 0 after a failed
            // or unmatched parse.
            adViews.hideAfter(seconds);
        }

        return autoLoadBackgroundImage;
    }

    /**
     * For each imageMap entry, it sets the first bitmap on an ImageView. Other views get a
     * background: none, a single bitmap, or a state list that uses the second bitmap. It returns
     * true only when the banner image key has a first bitmap.
     */
    public final boolean bindImages(AdResponse ad) {
        boolean autoLoadBackgroundImage = false;

        for (String viewKey : ad.imageMap.keySet()) {

            ImageResult bmPair = ad.imageMap.get(viewKey);

            View view;
            Bitmap bitmap;

            view = null;
            bitmap = null;

            if (null != bmPair) {
                view = adViews.findViewByKey(viewKey);
                bitmap = bmPair.firstBitmap;

                if (view instanceof ImageView) {
                    if (bitmap != null) {
                        ImageView imageView = (ImageView)view;

                        // MATRIX is used as the cue to choose between fit and crop from aspect
                        // ratios taken from the explicit layout width and height. For a 300x100
                        // view (ratio 3), a 400x100 bitmap (ratio 4) gets CENTER_CROP and a
                        // 200x100 bitmap gets FIT_CENTER. For a 100x200 view (ratio 0.5), a square
                        // bitmap gets FIT_CENTER and a 100x300 bitmap gets CENTER_CROP.
                        if (imageView.getScaleType() == ImageView.ScaleType.MATRIX) {
                            double bitmapRatio = bitmap.getWidth() / (double)bitmap.getHeight();
                            double viewRatio = imageView.getLayoutParams().width / (double)
                                    imageView.getLayoutParams().height;

                            boolean fitCenter;
                            if (viewRatio > 1) {	// 가로가 세로보다 큰 뷰
                                fitCenter = !(bitmapRatio > viewRatio);
                            } else {				// 가로가 세로와 같거나 작은 뷰
                                fitCenter = bitmapRatio > viewRatio;
                            }

                            if (fitCenter) {
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            } else {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }

                        imageView.setImageBitmap(bitmap);

                        // For the banner image key, each non-empty key list gets a background
                        // colour averaged from the bitmap. getAverageColor is called with 2 for
                        // leftKeys, 3 for rightKeys, 0 for topKeys and 1 for bottomKeys, each with
                        // 1 as the last argument.
                        if (StringTable.decrypt("c77c089be85694").equals(viewKey)) {
                            // Set average color to the background of banner.
                            int c;
                            if (adViews.leftKeys != null && adViews.leftKeys.size() > 0) {
                                c = ViewUtils.getAverageColor(bitmap, 2, 1);
                                for (String  key : adViews.leftKeys) {
                                    adViews.setViewBackground(key, c);
                                }
                            }
                            if (adViews.rightKeys != null && adViews.rightKeys.size() > 0) {
                                c = ViewUtils.getAverageColor(bitmap, 3, 1);
                                for (String  key : adViews.rightKeys) {
                                    adViews.setViewBackground(key, c);
                                }
                            }
                            if (adViews.topKeys != null && adViews.topKeys.size() > 0) {
                                c = ViewUtils.getAverageColor(bitmap, 0, 1);
                                for (String  key : adViews.topKeys) {
                                    adViews.setViewBackground(key, c);
                                }
                            }
                            if (adViews.bottomKeys != null && adViews.bottomKeys.size() > 0) {
                                c = ViewUtils.getAverageColor(bitmap, 1, 1);
                                for (String  key : adViews.bottomKeys) {
                                    adViews.setViewBackground(key, c);
                                }
                            }
                        }

                    }

                } else if (view != null) {
                    // ImageView를 제외한 View에 BG 설정이 필요한 경우
                    Resources res = view.getContext().getResources();
                    // A missing first bitmap clears the background, whatever the second bitmap is.
                    if (bmPair.firstBitmap == null) {
                        view.setBackground(null);

                    } else if (bmPair.secondBitmap == null) {
                        view.setBackground(new BitmapDrawable(res, bmPair.firstBitmap));

                    } else {
                        Drawable drawable;
                        // A ToggleButton shows the second bitmap while checked, and other views
                        // show it while pressed. The empty state set is added last because a
                        // StateListDrawable uses the first entry that matches, and the empty set
                        // matches every state.
                        if (view instanceof ToggleButton) {
                            drawable = new StateListDrawable();
                            ((StateListDrawable) drawable).addState(new int[] {android.R.attr.state_checked}, new BitmapDrawable(res, bmPair.secondBitmap));
                            ((StateListDrawable) drawable).addState(new int[] {}, new BitmapDrawable(res, bmPair.firstBitmap));

                        } else {
                            drawable = new StateListDrawable();
                            ((StateListDrawable) drawable).addState(new int[] {android.R.attr.state_pressed}, new BitmapDrawable(res, bmPair.secondBitmap));
                            ((StateListDrawable) drawable).addState(new int[] {}, new BitmapDrawable(res, bmPair.firstBitmap));
                        }

                        view.setBackground(drawable);
                    }
                }
            }//if (null != bmPair) {

            // The flag depends only on the banner key having a first bitmap. It is raised even
            // when the keyed view is missing or is not an ImageView.
            if (viewKey.equals(StringTable.decrypt("c77c089be85694")) && bmPair != null && bmPair.firstBitmap != null) {
                autoLoadBackgroundImage = true;
            }

        } // for (String viewKey : ad.imageMap.keySet())

        return autoLoadBackgroundImage;
    }

    /**
     * It is safe to call repeatedly. Nulling the fields lets onAttachedToWindow register new
     * listeners later.
     */
    public final void removeListeners() {
        if (layoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (scrollListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
    }

    /**
     * The first call records startTime and starts an AdLoadRequest. Later calls skip the request
     * but post the toggle tasks, start the animations and notify _callback again.
     */
    public final void showAd() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            final AdLoadRequest loader = new AdLoadRequest(getContext(), adData);
            // The request waits for the page to finish when HTML data and a web view exist and
            // skipSeconds is above 3. For example, skipSeconds 5 waits for onPageFinished2, while
            // skipSeconds 3 requests at once.
            if (! AdEligibility.isEmpty(adData.imageUrl) && null != adData.creativeWebView && adData.skipSeconds >= 3
                    && adData.skipSeconds != 3) {
                // 페이지 로드가 끝난 뒤 요청
                adData.creativeWebView.setPageListener(new AdWebView.PageListener() {
                    @Override
                    public void onPageStarted2(String url) {

                    }

                    @Override
                    public void onPageFinished2(String url) {
                        loader.startRequest();
                    }
                });
            } else {
                loader.startRequest();
            }
        }

        // Each slide item gets its own ToggleTask, posted on adViews after that item's
        // delayMillis.
        for (TimedToggleEvent item : adViews.slideViews) {
            adViews.postDelayed(new ToggleTask(adViews, item), item.delayMillis);
        }

        for (String viewKey : adViews.animationDirections.keySet()) {
            View v = adViews.findViewByKey(viewKey);
            // Only views that are VISIBLE now get an animation, and direction names are trimmed
            // before matching. Unknown names leave the view still.
            if (null != v && v.getVisibility() == VISIBLE) {
                Animation animation = null;
                String direction = adViews.animationDirections.get(viewKey);
                if (direction != null) {
                    switch (direction.trim()) {
                        case "blink":
                            animation = new AlphaAnimation(1.0f, 0.0f);
                            animation.setDuration(500);
                            // A repeat count of -1 is Animation.INFINITE. With no REVERSE mode,
                            // each blink jumps back to opaque and fades again after the 2000 ms
                            // start offset.
                            animation.setRepeatCount(-1);
                            animation.setFillAfter(true);
                            animation.setStartOffset(2000);
                            animation.setInterpolator(new AccelerateInterpolator(2));

                            break;
                        case "shrink":
                            // Shrink pulses between full and half size around the centre, taking
                            // 1000 ms each way, and its accelerating interpolator makes each half
                            // start slowly.
                            animation = new ScaleAnimation(1, 0.5f,
                                    1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            animation.setDuration(1000);
                            animation.setRepeatCount(Animation.INFINITE);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setInterpolator(new AccelerateInterpolator(4));
                            break;
                        case "shake":
                            // Shake moves the view up to 10 px right and back, with
                            // CycleInterpolator(7) giving seven swings in each 700 ms pass, after
                            // a 2000 ms offset.
                            animation = new TranslateAnimation(0, 10f, 0, 0);
                            animation.setDuration(700);
                            animation.setRepeatCount(-1);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setInterpolator(new CycleInterpolator(7));
                            animation.setFillAfter(true);
                            animation.setStartOffset(2000);
                            break;
                    }
                }
                if (animation != null) {
                    v.startAnimation(animation);
                }
            }
        }

        // 광고 표시 되었다는 옵저버
        if (_callback != null) {
            _callback.onShown();
        }
    }

    /**
     * Holds the layout through a WeakReference, so queued messages do not keep a discarded layout
     * in memory. The codes are: 0 and 2 close, 1 and 9 show a label, 8 opens ctaText, and any
     * other code minus 100 is an event type.
     */
    public static class AdMessageHandler extends Handler {
        public final WeakReference<AdLayout> owner;

        public AdMessageHandler(AdLayout owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            final AdLayout ad;
            ad = owner.get();

            // Messages are dropped once the layout has been collected, or when the message is
            // null.
            if (ad == null || msg ==null) {
                return;
            }

            if (! ad.active) {
                return;
            }

            int etype;
            switch (msg.what) {
                case 0:
                    ad.stopAnimations(AdListener.CLOSE_SIMPLE, true);
                    break;
                case 2:
                    ad.stopAnimations(AdListener.CLOSE_EXIT, true);
                    break;
                case 1:
                    // arg1 carries the event type, which showLabel later passes to openLink as
                    // part of the click URL.
                    ad.showLabel(msg.arg1, ad.adData.description);
                    break;
                case 9:
                    // Code 9 needs a String in obj; any other type makes this cast throw.
                    String url = (String) msg.obj;
                    ad.showLabel(msg.arg1, url);
                    break;
                case 8:
                    if (null != ad.adData.ctaText) {
                        AdEligibility.openUrl(ad.getContext(), ad.adData.ctaText, false);
                    }
                    break;
                default:
                    // An offset of 100 maps message codes to event types. For example, what 105
                    // sends event 5, and what 200 sends event 100 with a VerifyCallback and clears
                    // pendingLoad.
                    etype = msg.what - 100;
                    EventSender s = new EventSender(ad.getContext(), ad.adData);
                    if (etype == 100) {
                        s.sendEvent(etype, ad.extras, new VerifyCallback(ad));
                        ad.pendingLoad = false;
                    } else {
                        s.sendEvent(etype, ad.extras, null);
                    }
                    break;
            }
        }
    }

    /**
     * Stores the text as adData.description, which openLink uses in the click URL. It then returns
     * until the ad has been shown and pollMillis has passed. For example, with startTime 10000,
     * pollMillis 3000 and now 12000, 2000 < 3000, so it returns with only the description updated.
     * Null text is logged and changes nothing.
     */
    public final void showLabel(int etype, String text) {
        if (text == null) {
            Logger.e("error #2103");

        } else {
            adData.description = text;
            if (startTime == 0) {
                return;
            }
            if (System.currentTimeMillis() - startTime < adData.pollMillis) {
                return;
            }

            // With a host, a tappable label slides onto the banner and opening waits for a click.
            // Without a host, the link opens at once.
            if (container != null) {
                final TextView labelView = new TextView(getContext());
                labelView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLink(etype);
                    }
                });
                // The cast throws unless container was given a BannerHostAdapter.
                BannerHostAdapter host = (BannerHostAdapter) container;
                BannerAdController controller = host.controller;
                Context context = labelView.getContext();

                // 라벨을 감싸는 투명 레이아웃
                RelativeLayout root = new RelativeLayout(context);
                root.setBackgroundColor(Color.parseColor("#00000000"));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                labelView.setLayoutParams(params);
                // Seven dp of horizontal padding is converted to pixels using display density; at
                // density 2 that is 14 px on each side.
                labelView.setPadding(
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()), 0,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, context.getResources().getDisplayMetrics()), 0);
                labelView.setGravity(Gravity.CENTER);
                // The label stays on one line, at most 7 ems wide, and scrolls overflowing text as
                // a marquee.
                labelView.setMaxEms(7);
                labelView.setSingleLine(true);
                labelView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                labelView.setTextColor(ViewUtils.createColorStateList("0xFFFFFFFF", "0xFF006B00"));
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                labelView.setText(LocaleStrings.getInstance().goText);

                GradientDrawable background = new GradientDrawable();
                // GradientDrawable accepts a colour state list only from API 21. Older devices get
                // a single fixed green with no pressed shade.
                if (Build.VERSION.SDK_INT >= 21) {
                    background.setColor(ViewUtils.createColorStateList("0xFF00BF00", "0xFF008F00"));
                } else {
                    background.setColor(Color.parseColor("#00BF00"));
                }
                labelView.setBackground(background);
                // The label starts INVISIBLE and is made VISIBLE with a slide-in from the right
                // attached. TextAnimationListener receives the controller and the label.
                labelView.setVisibility(INVISIBLE);
                root.addView(labelView);

                // 오른쪽에서 들어오는 애니메이션으로 표시
                if (labelView.getVisibility() != VISIBLE) {
                    Animation animation = AnimationUtils.getSlideAnimation("right");
                    animation.setAnimationListener(new TextAnimationListener(controller, labelView));
                    labelView.setAnimation(animation);
                    labelView.setVisibility(VISIBLE);
                    root.setOnClickListener(null);
                }

                // Each call that gets this far adds another root to the banner view, using the
                // host's layout params.
                controller.bannerView.addView(root, host.params);

            } else {
                openLink(etype);
            }
        }
    }

    /**
     * Builds the click URL from adKey, the current description, title, event type and extras, then
     * opens it. It pings any clickUrls on a new thread and reports onClick to _callback.
     */
    public final void openLink(int etype) {
        String link = AdEligibility.buildClickUrl(adData.adKey, adData.description, adData.title, etype, extras);

        // 광고 클릭
        AdEligibility.openUrl(getContext(), link, true);

        if (null != adData.clickUrls) {
            new UrlRequestThread(adData.clickUrls).start();
        }

        // 클릭 옵저버
        if (_callback != null) {
            _callback.onClick();
        }
    }

    /**
     * Null text or a key that does not resolve to a TextView leaves the view untouched.
     */
    public final void setText2(String text, String key) {
        if (text != null) {
            View view = adViews.findViewByKey(key);
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

    /**
     * Marker type for the object stored in container. showLabel expects a BannerHostAdapter.
     */
    public interface AdHost {
    }
}
