/*
 * Lays out a video MediaView with a remaining-time label, a volume toggle, an optional close
 * button and a watermark. Each child gets a fixed id from 201 to 204, and the getters find it
 * again through AdViewFactory.findChildView. The constructor first computes the touch band and a
 * size table from the video dimensions, then creates the children in that order. Acting as the
 * MediaView listener, onPlayProgress starts a one-second countdown loop on handler and schedules
 * the controls to hide after three seconds. Taps inside the central band toggle the controls, and
 * the volume state lives in the button's Integer tag.
 */
package com.tnkfactory.ad.rwd;

import com.tnkfactory.ad.MediaView;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tnkfactory.ad.R;
import com.tnkfactory.ad.TnkStyle;

@SuppressLint("ViewConstructor")
public class VideoControlView extends RelativeLayout implements MediaView.Listener {

    /**
     * Sets the caller's id and fills the parent; VideoAdLayout passes 200.
     */
    public static VideoControlView create(Context context,
                                          int videoWidth, int videoHeight, int layoutId) {
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        VideoControlView view = new VideoControlView(context, videoWidth, videoHeight);
        view.setId(layoutId);
        view.setLayoutParams(p);
        return view;
    }

    /**
     * Limits of the tap area, in view coordinates, set by setTouchBounds.
     */
    private float touchLeft, touchTop, touchRight, touchBottom;

    public VideoControlView(Context context, int videoWidth, int videoHeight) {
        super(context);
        buildViews(context, videoWidth, videoHeight);
    }

    public MediaView getMediaView() {
        return (MediaView) AdViewFactory.findChildView(this, 201);
    }

    public ImageButton getVolumnButton() {
        return (ImageButton) AdViewFactory.findChildView(this, 202);
    }

    /**
     * The close button is added only when TnkStyle.AdVideo.noClose is false, which is why callers
     * check the result for null.
     */
    public ImageButton getCloseButton() {
        return (ImageButton) AdViewFactory.findChildView(this, 203);
    }

    public TextView getTimeView() {
        return (TextView) AdViewFactory.findChildView(this, 204);
    }

    /**
     * Only ACTION_DOWN strictly inside the band toggles the controls. Returning true for every
     * event keeps the gesture in this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (event.getX() > touchLeft && event.getX() < touchRight &&
                        event.getY() > touchTop && event.getY() < touchBottom) {
                    toggleControls(false);
                }
                break;
        }
        return true;
    }

    private int controlVisibility = VISIBLE;
    private Handler handler = new Handler();
    /**
     * Reposts itself every second while updateTimeText succeeds; a negative time or a missing
     * label ends the loop.
     */
    private Runnable timeUpdater = new Runnable() {
        @Override
        public void run() {
            MediaView mediaView = getMediaView();
            if (mediaView != null) {
                int timeLeft = mediaView.getPlayTimeLeft();
                if (updateTimeText(timeLeft)) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    @Override
    public void onPlayProgress(int timeLeft) {
        updateTimeText(timeLeft);
        // start ticking
        handler.postDelayed(timeUpdater, 1000);
        // 3초 후 invisible
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleControls(true);
            }
        }, 3000);
    }

    @Override
    public void onMediaEnded() {
    }

    /**
     * Milliseconds become whole seconds, padded to two digits: 5400 gives "05", 12000 gives "12"
     * and 125000 gives "125".
     */
    private boolean updateTimeText(int timeLeft) {
        TextView timeView = getTimeView();
        if (timeView != null && timeLeft >= 0) {
            String s = String.valueOf(timeLeft / 1000);
            if (s.length() == 1) {
                s = "0" + s;
            }
            timeView.setText(s);
            return true;
        }
        return false;
    }

    /**
     * forceHide always yields INVISIBLE. Otherwise the state flips: VISIBLE becomes INVISIBLE and
     * INVISIBLE becomes VISIBLE. Only the time label, volume button and close button are affected.
     */
    private void toggleControls(boolean forceHide) {
        if (!forceHide && controlVisibility != VISIBLE) {
            controlVisibility = VISIBLE;
        } else {
            controlVisibility = INVISIBLE;
        }

        TextView timeView = getTimeView();
        if (timeView != null) {
            timeView.setVisibility(controlVisibility);
        }

        ImageButton volumnButton = getVolumnButton();
        if (volumnButton != null) {
            volumnButton.setVisibility(controlVisibility);
        }

        ImageButton closeButton = getCloseButton();
        if (closeButton != null) {
            closeButton.setVisibility(controlVisibility);
        }
    }

    private void toggleVolume() {
        ImageButton volumnButton = getVolumnButton();
        MediaView mediaView = getMediaView();
        if (volumnButton == null || mediaView == null) {
            return;  // invalid button
        }

        // The tag must hold an Integer, and buildViews starts it at 1, meaning sound on; 0 means
        // muted.
        if (((Integer) volumnButton.getTag()) == 1) {  // sound on
            volumnButton.setTag(0);
            volumnButton.setImageBitmap(EmbeddedImageCache.getMutedImage());
            mediaView.mute();
        } else {  // sound off
            volumnButton.setTag(1);
            volumnButton.setImageBitmap(EmbeddedImageCache.getSoundOnImage());
            mediaView.unmute();
        }
    }

    private void buildViews(Context context, int videoWidth, int videoHeight) {
        setTouchBounds(videoWidth, videoHeight);

        // dimens[0] is the inset, [1] the padding, [2] and [3] the rounded icon sizes, and [4] and
        // [5] the video size. Only the first six of the 20 slots are written.
        int[] dimens = computeLayoutSizes(videoWidth, videoHeight);

        // Center video
        LayoutParams p = new LayoutParams(dimens[4], dimens[5]);
        p.addRule(CENTER_IN_PARENT);
        MediaView mediaView = AdViewFactory.newCustomView(context, p, 201);
        mediaView.setMedieViewListener(this);

        // Video time display
        p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.addRule(ALIGN_PARENT_TOP);
        p.addRule(ALIGN_PARENT_LEFT);
        p.leftMargin = 40;
        TextView timeView = AdViewFactory.newTextView(context, p, 204);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(14.0f);

        // Volumn button
        final int offset = dimens[0], padding = dimens[1], size = dimens[2] + offset;
        p = new LayoutParams(size + padding, size + padding);
        p.addRule(ALIGN_PARENT_BOTTOM);
        p.addRule(ALIGN_PARENT_RIGHT);
        ImageButton volumnButton = AdViewFactory.newImageButton(context, p, 202);
        volumnButton.setBackgroundColor(Color.TRANSPARENT);
        volumnButton.setScaleType(ImageView.ScaleType.FIT_XY);
        // Large padding on the left and top with a small inset on the right and bottom pushes the
        // icon into the bottom-right corner.
        volumnButton.setPadding(padding, padding, offset, offset);
        volumnButton.setTag(1);
        volumnButton.setImageBitmap(EmbeddedImageCache.getSoundOnImage());
        volumnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVolume();
            }
        });

        addView(mediaView);
        addView(timeView);
        addView(volumnButton);

        // Close button
        if (!TnkStyle.AdVideo.noClose) {
            p = new LayoutParams(size + padding, size + padding);
            p.addRule(ALIGN_PARENT_TOP);
            p.addRule(ALIGN_PARENT_RIGHT);
            ImageButton closeButton = AdViewFactory.newImageButton(context, p, 203);
            closeButton.setBackgroundColor(Color.TRANSPARENT);
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
            // Mirrors the volume button so the icon sits in the top-right corner.
            closeButton.setPadding(padding, offset, offset, padding);
            closeButton.setImageBitmap(EmbeddedImageCache.getCloseImage());

            addView(closeButton);
        }

        // Watermark
        final int[] wmarkSize = SdkUtils.getWatermarkSize(videoWidth, videoHeight);
        int wmWidth = (int)(wmarkSize[0] * 1.4f);
        int wmHeight = (int)(wmarkSize[1] * 1.4f);
        p = new LayoutParams(wmWidth, wmHeight);
        p.addRule(ALIGN_PARENT_BOTTOM);
        p.addRule(ALIGN_PARENT_LEFT);
        ImageButton watermark = new ImageButton(context);
        watermark.setLayoutParams(p);
        watermark.setBackgroundResource(R.drawable.com_tnk_logo_watermark);
        watermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkUtils.handleWatermarkClick(context);
            }
        });

        addView(watermark);
    }

    /**
     * Portrait always uses full width at 16:9, so 1080 wide gives 1080x607. Landscape below a 1.5
     * ratio does the same, so 1280x1024 gives 1280x720. Wider landscape keeps -1, which equals
     * MATCH_PARENT, so 1920x1080 fills the parent. Icon offsets are 3.6% of width in landscape and
     * 7.2% in portrait.
     */
    private int[] computeLayoutSizes(float sWidth, float sHeight) {
        int[] dimens = new int[20];
        int vWidth = -1, vHeight = -1;
        float offset, size;
        if (sWidth > sHeight) {
            // 16:9 when the aspect ratio is under 1.5
            if ((sWidth / sHeight) < 1.5f) {
                vWidth = (int) sWidth;
                vHeight = (int) ((sWidth * 9) / 16f);
            }
            offset = sWidth * 0.036f;
            size = offset;
        } else {
            // 16:9
            vWidth = (int) sWidth;
            vHeight = (int) ((sWidth * 9) / 16f);
            offset = sWidth * 0.072f;
            size = offset;
        }
        dimens[0] = (int) (offset * 0.333f);
        dimens[1] = (int) (offset * 1.167f);
        dimens[2] = (int) (offset + 0.5f);
        dimens[3] = (int) (size + 0.5f);
        dimens[4] = vWidth;
        dimens[5] = vHeight;

        return dimens;
    }

    /**
     * The band spans the full width and the middle 80% of the height; with a height of 1920 it
     * runs from 192 to 1728.
     */
    private void setTouchBounds(float vWidth, float vHeight) {
        touchLeft = 0f;
        touchRight = vWidth;
        touchTop = (vHeight - vHeight * 0.8f) * 0.5f;
        touchBottom = vHeight - touchTop;
    }
}
