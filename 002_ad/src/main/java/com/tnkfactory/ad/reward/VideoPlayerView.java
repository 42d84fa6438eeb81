package com.tnkfactory.ad.reward;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tnkfactory.ad.filter.ValueListener;
import com.tnkfactory.ad.filter.VideoActionListener;

/** An inline video ad player (the platform's VideoView): muted or not, started on its own or not. */
public class VideoPlayerView extends FrameLayout {

	private final VideoView video;
	private boolean muteOnStart;
	private boolean autoStart;
	private ValueListener progressListener;
	private VideoActionListener actionListener;

	/** mode, showControls, id and loop as the detail panel gives them; id is the view id when positive. */
	public VideoPlayerView(Context context, int mode, boolean showControls, int id, boolean fit) {
		super(context);
		if (id > 0) {
			setId(id);
		}
		video = new VideoView(context);
		addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (muteOnStart) {
					mp.setVolume(0f, 0f);
				}
				if (actionListener != null) {
					actionListener.onVideoProgress(mp.getVideoWidth(), mp.getVideoHeight());
				}
				if (progressListener != null) {
					progressListener.onValueSet(0);
				}
				if (autoStart) {
					video.start();
				}
			}
		});
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (progressListener != null) {
					progressListener.onValueSet(100);
				}
				if (actionListener != null) {
					actionListener.onVideoEnded(VideoPlayerView.this);
				}
			}
		});
	}

	public void setMuteOnStart(boolean mute) {
		this.muteOnStart = mute;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public void setVideoProgressListener(ValueListener listener) {
		this.progressListener = listener;
	}

	public void setVideoActionListener(VideoActionListener listener) {
		this.actionListener = listener;
	}

	/** The video's file path or url. */
	public void setMediaPath(String path) {
		video.setVideoPath(path);
	}
}
