/*
 * Shows a rewarded video ad full-screen. The AdItem is wrapped in a VideoAdItem, and the
 * listener's onAdShown result decides whether the reward already counts as completed. A
 * VideoControlView is then built to play the item's video path. When playback ends, the reward is
 * requested only if the ad is not already completed. Closing by the back key or the close button
 * goes through onCloseRequested, which blocks closing before completion when
 * TnkStyle.AdVideo.noClose is set.
 */
package com.tnkfactory.ad.rwd;

import com.tnkfactory.ad.MediaView;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import com.tnkfactory.ad.AdMediaActivity;
import com.tnkfactory.ad.TnkStyle;

public class VideoAdLayout extends AdLayout {

	private AdMediaActivity.VideoEventListener listener = null;
	private Bitmap bitmap = null;
	
	private int backgroundColor = 0xff101010;
	private int dimColor = backgroundColor;
	
	private int videoWidth = 720;
	private int videoHeight = 1280;

	private VideoAdItem videoItem = null;
	/**
	 * True either from onAdShown or after the first playback completion; it allows closing and
	 * stops further reward requests.
	 */
	private boolean completed = false;
	
	private VideoControlView videoView = null;
	
	public VideoAdLayout(Context context, final AdItem adItem,
						 final int width, final int height, AdMediaActivity.VideoEventListener listener) {
		super(context);
		this.videoItem = new VideoAdItem(adItem);
		this.videoWidth = width;
		this.videoHeight = height;
		this.listener = listener;
		
		prepare();
	}
	
	/**
	 * This layout has no parent layout, so removeFromParent has nothing to detach.
	 */
	@Override
	public AdLayout parentLayout() {
		return null;
	}

	@Override
	public void removeFromParent() {
		// parent 없음
	}

	private void prepare() {
		if (listener != null) {
			completed = this.listener.onAdShown(videoItem);
		}
		
		setupVideoView();
	}
	
	/**
	 * Back presses are always consumed, even when closing is currently blocked.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onCloseRequested();
			return true;
		}
		return false;
	}

	private void dismiss() {
		if (this.listener != null) {
			this.listener.onClose(AdListener.CLOSE_SIMPLE);
		}
	}
	
	/**
	 * Closing is allowed once the ad is completed, or at any time when noClose is false.
	 */
	private void onCloseRequested() {
		if (completed) {
			dismiss();
		} else if (!TnkStyle.AdVideo.noClose) {
			dismiss();
		}
	}
	
	private void setupVideoView() {
		// Id 200 is the container; the media view and close button are looked up inside it by
		// their own ids.
		videoView = VideoControlView.create(context, videoWidth, videoHeight, 200);
		
		MediaView mediaView = videoView.getMediaView();
		if (mediaView != null) {
			mediaView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The completed check ensures a replay or a second completion event does not
					// request the reward twice.
					if (listener != null && !completed) {
						listener.onRewardRequested(videoItem);
					}
					completed = true;
				}
			});
			mediaView.setPath(videoItem.videoPath);
		}
		
		View closeButton = videoView.getCloseButton();
		if (closeButton != null) {
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCloseRequested();
				}
			});
		}
		
		// Clears earlier children so only this control view remains.
		removeAllViews();
		addView(videoView);
	}
}
