/*
 * Shows one video ad full-screen inside AdMediaActivity, switching between a video player and an
 * end card by replacing its only child view. The listener's onShow result picks the starting mode,
 * and with no listener the video plays. When playback finishes, the view switches to card mode for
 * good, reports completion only once, and builds the card. Close and back clicks are sent back to
 * the listener, and the card's action button reports a market click.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

class VideoAdView extends AdCardLayout {

    private AdMediaActivity.AdEventListener listener = null;
    private Bitmap cardImage = null;
    /**
     * These gradient colors are used until setCardImage computes colors from the image.
     */
    private int topColor = -15724528;
    private int bottomColor = -15724528;
    /**
     * These defaults are always replaced by the constructor arguments.
     */
    private int screenWidth = 720;
    private int screenHeight = 1280;
    private VideoAdItem item = null;

    private boolean useCardMode = false;
    private VideoEndCard cardView = null;
    private VideoPlayerView videoView = null;

    public VideoAdView(Context context, AdItem item, int screenWidth, int screenHeight, AdMediaActivity.AdEventListener listener) {
        super(context);

        this.item = new VideoAdItem(item);

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.listener = listener;

        initialize();
    }

    private void initialize() {
        // With no listener, useCardMode stays false and the video plays.
        if (listener != null){
            //true : card 로 보여주기 // false : video 재생
            useCardMode = listener.onShow(item);
        }
        showContent();
    }

    private void showContent() {
        if (useCardMode) {
            showCard();
        } else {
            showVideo();
        }
    }


    @Override
    public void setCardImage(Bitmap bitmap) {
        // A null bitmap is ignored. The new colors are applied only when showCard next builds a
        // card, so a card already on screen gets the new image but keeps its old colors.
        if (bitmap != null) {
            cardImage = bitmap;
            topColor = AdUtils.getEdgeColor(cardImage, 0, 10);
            bottomColor = AdUtils.getEdgeColor(cardImage, 1, 10);
            if (cardView != null) {
                ImageView iv = cardView.getImageView();
                if (iv != null) {
                    iv.setImageBitmap(cardImage);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the ACTION_DOWN of the back key is consumed. Every other key returns false and gets
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onCloseClicked();
                return true;
            }
        }
        return false;
    }

    private void notifyClose() {
        if (listener != null){
            listener.onClose(0);
        }
    }

    private void notifyGo() {
        if (listener != null){
            listener.onMarketClick();
        }
    }

    /**
     * close 버튼이나 back 버튼이 눌려졌을 때 호출된다.
     */
    private void onCloseClicked() {

        if (useCardMode) {

            // In card mode, a player found under id 200, the id showVideo creates it with, means a
            // replay is running, so back returns to the card. Otherwise the ad closes.
            if (ViewFactory.findOverlay(this, 200) != null) {
                showCard();
            } else {
                notifyClose();
            }
        } else {
            // In video mode with noClose set, the press does nothing but is still consumed by
            // onKeyDown.
            if (!TnkStyle.AdVideo.noClose) {

                notifyClose();
            }
        }
    }

    private void showVideo() {

        // A new player is built on every call, including replays from the card.
        videoView = VideoPlayerView.create(host, screenWidth, screenHeight, 200);

        MediaView media = videoView.getMediaView();
        if (media != null) {
            media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // onVideoComplete fires only for a playback that started in video mode. After
                    // the first completion useCardMode is true, so replays do not report
                    // completion again.
                    if (listener != null && !useCardMode) {
                        listener.onVideoComplete(item);
                    }
                    useCardMode = true;
                    showCard();
                }
            });

            media.setPath(item.videoPath);
        }

        View viewClose = videoView.getCloseButton();
        if (viewClose != null){
            viewClose.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    onCloseClicked();
                }
            });
        }

        // Keeps exactly one child, so switching between video and card drops the previous view.
        removeAllViews();                // 현재 뷰에서 기존 View를 전부 제거한 후
        addView(videoView);              // 새로운 View를 추가하여 노출시킨다.
    }

    private void showCard() {

        // A new card is built each time, with the item's layout and style.
        cardView = VideoEndCard.create(host, screenWidth, screenHeight, item.endCardLayout, item.endCardStyle, 300);

        ImageButton replayButton = cardView.getReplayButton();
        if (replayButton != null) {
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVideo();
                }
            });
        }

        ImageButton closeButton = cardView.getCloseButton();
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyClose();
                }
            });
        }

        // If setCardImage has not run yet, cardImage is null and the image is cleared.
        cardView.getImageView().setImageBitmap(cardImage);      //카드 배경이미지.
        cardView.setIconImage(AdIconCache.getInstance().loadCachedBitmap(getContext(),item.getAppId(), 0L));//아이콘
        cardView.setTitle(item.getTitle());                 //앱 이름.
        cardView.setDescription(item.description);     //한줄 설명.
        cardView.setStarRateImage(item.starRate);   //별 이미지.

        String text = item.getActionText(getContext());
        // With no action text, the default web or go label is used. The second argument is false
        // for web content and true otherwise.
        if (AdUtils.isEmpty(text)) {

            if (item.isWebContents()) {
                AdStrings strings = AdStrings.getInstance();
                text = strings.webButtonText;
                cardView.setActionButton(text, false);
            } else {
                AdStrings strings = AdStrings.getInstance();
                text = strings.goButtonText;
                cardView.setActionButton(text, true);
            }
        } else {
            if (item.isWebContents()) {
                cardView.setActionButton(text, false);
            } else {
                // For non-web items, the flag is true only for text under 11 characters: "Install"
                // (7) gives true, and "Download now!" (13) gives false.
                cardView.setActionButton(text, text.length() < 11);
            }
        }

        cardView.setBackgroundColors(topColor, bottomColor);

        cardView.setGoClickListener(new OnClickListener() {
            public void onClick(View v) {
                notifyGo();
            }
        });

        removeAllViews();                // 현재 뷰에서 기존 View를 전부 제거한 후
        addView(cardView);               // 새로운 View를 추가하여 노출시킨다.
    }
}
