/*
 * Full-screen ad view hosted by an OverlayLayout. create builds it; attachTo adds it to the
 * layout, wrapped in a centred fixed-size FrameLayout on tablets, then shows it and, when the ad
 * data has an expiration, schedules an automatic close. Every close goes through clearAnimations.
 * If a video has started, it first asks for confirmation. It then cancels the pending auto-close,
 * clears the host background, and either plays the out animation or at once removes the host
 * window and notifies the listener. The back key closes the ad only as a down/up pair. A layout
 * change whose orientation differs from the ad's closes it without animation.
 */
package com.tnkfactory.ad.pub;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tnkfactory.ad.AdListener;

/**
 * 전면 광고.
 */
@SuppressLint("ViewConstructor")
final class InterstitialAdView extends AdLayout {

    /**
     * Returns null instead of throwing when construction fails, so callers must check the result;
     * the exception is only printed.
     */
    public static InterstitialAdView create(Context context, int EQ, int CT, AdResponse adData) {
        InterstitialAdView adView = null;
        try {
            System.currentTimeMillis();
            adView = new InterstitialAdView(context, EQ, CT, adData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adView;
    }

    /**
     * Pending expiration close, posted on the superclass handler; kept so clearAnimations can
     * cancel it, and set to null once cancelled.
     */
    private Runnable autoCloseTask = null;

    private InterstitialAdView(Context context, int EQ, int CT, AdResponse adData) {
        super(context, EQ, CT, adData, true);
        // Close type used by the back key; a negative value makes onKeyUp consume the back press
        // without closing.
        this.closeOnBackType = adData.maxShow;
    }

    public final void attachTo(OverlayLayout layout) {
        // On tablets the ad is placed in an extra FrameLayout sized by getViewSize and centred, so
        // findHostParent has to walk past that frame to reach the OverlayLayout.
        if (layout.isTablet) {
            int[] size = layout.getViewSize();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size[0], size[1]);
            lp.gravity = Gravity.CENTER;
            FrameLayout frame = new FrameLayout(layout.getContext());
            frame.setLayoutParams(lp);
            layout.addView(frame);
            frame.addView(this);
        } else {
            layout.addView(this);
        }

        show();

        // expiration 있다면 자동 종료
        if (adData.expiration > 0) {
            autoCloseTask = new Runnable() {
                @Override
                public void run() {
                    clearAnimations(AdListener.CLOSE_EXPIRATION, true);
                }
            };
            // expiration is in seconds, e.g. 15 posts the close after 15000 ms; the close is
            // reported as CLOSE_EXPIRATION with animation.
            handler.postDelayed(autoCloseTask, adData.expiration * 1000L);
        }
    }

    @Override
    protected final void onShown() {
        this.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int l, int t, int r, int b, int oL, int oT, int oR, int oB) {
                // Orientation comes from the new bounds: 1080x1920 is portrait (1), 1920x1080 or a
                // square is not (0). On a mismatch videoStarted is cleared first, so the close
                // skips the confirmation dialog.
                boolean portrait = ((r-l) < (b-t));
                if (adData.portraitOrientation != (portrait?1:0)) {
                    videoStarted = false;
                    clearAnimations(AdListener.CLOSE_SIMPLE, false);
                }
            }
        });
    }

    @Override
    public final void clearAnimations(final int closeType, final boolean anim) {
        // While a started video has a VideoView, the close is deferred. The video pauses and a
        // non-cancelable dialog either retries the close or resumes playback, and this call
        // returns without closing.
        if (this.videoStarted) {
            final VideoView videoView = getVideoView();
            if (videoView != null) {
                // 광고 중지
                videoView.pause();

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(Html.fromHtml(LocalText.getInstance().closeVideoPrompt));
                builder.setMessage(LocalText.getInstance().rewardLostMessage);
                builder.setNegativeButton(Html.fromHtml(LocalText.getInstance().closeVideoLabel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the flag before the recursive call keeps the retry from
                                // showing the dialog again.
                                videoStarted = false;
                                clearAnimations(closeType, anim);
                            }
                        });
                builder.setPositiveButton(Html.fromHtml(LocalText.getInstance().resumeVideoLabel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                videoView.resumeRequested = true;
                                videoView.resume();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();
                return;
            }
        }

        super.clearAnimations(closeType, anim);

        // Cancels the expiration close so it cannot fire a second close after this one.
        if (autoCloseTask != null) {
            handler.removeCallbacks(autoCloseTask);
            autoCloseTask = null;
        }

        // Without an OverlayLayout ancestor, nothing is removed and no listener is notified.
        OverlayLayout host = findHostParent(this.getParent());
        if (host == null)
            return;

        // 오버레이 배경 투명하게.
        host.setBackgroundColor(0x00000000);
        // The animated path runs only when an out animation exists and the close is not
        // CLOSE_EXIT; otherwise the host is removed and the listener notified at once.
        if (anim && outAnimation != null && closeType != AdListener.CLOSE_EXIT) {
            // flying 위젯을 사라지게 하기 위함.
            for (Object flying : ViewUtils.findChildrenOfType(this, FlyingView.class))
                ((View) flying).setVisibility(View.GONE);

            final int closeTypeCopy = closeType;
            this.post(new Runnable() {
                public void run() {
                    // Hides the view, schedules host removal and the listener call after
                    // outAnimation's duration, then starts the animation.
                    setVisibility(View.GONE);

                    // animation 끝난 후 제거
                    InterstitialAdView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeWatchers();
                            notifyListener(closeTypeCopy);
                        }
                    }, outAnimation.getDuration());
                    InterstitialAdView.this.startAnimation(outAnimation);
                }
            });

        } else {
            removeWatchers();
            notifyListener(closeType);
        }
    }

    private boolean backPressed = false;
    private int closeOnBackType;

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The down event only records the press and consumes it; closing waits for the matching
        // up, so an up event alone does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backPressed = true;
            return true;
        }
        return false;
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backPressed) {
                backPressed = false;
                if (closeOnBackType >= 0) {
                    clearAnimations(closeOnBackType, true);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Walks up the parent chain and returns the nearest OverlayLayout, or null if there is none.
     */
    private static OverlayLayout findHostParent(ViewParent v) {
        while (v != null) {
            if (v instanceof OverlayLayout) {
                return (OverlayLayout) v;
            }
            v = v.getParent();
        }
        return null;
    }

    final void removeWatchers() {
        OverlayLayout host = findHostParent(this.getParent());
        if (host != null) {
            host.removeFromWindow();
        }
    }
}
