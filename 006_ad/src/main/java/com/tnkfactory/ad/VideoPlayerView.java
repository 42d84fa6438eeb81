/*
 * Plays a local file or an http(s) URL on a SurfaceView, showing a countdown of the remaining
 * seconds and optional overlay buttons. When the surface is created, a MediaPlayer is built and
 * prepared. Playback starts once both onPrepared and a non-zero onVideoSizeChanged have arrived,
 * in either order. onPrepared then starts a one-second loop in which run updates the countdown and
 * ProgressHandler reposts run. The controls hide three seconds after the surface appears, taps in
 * the central area toggle them, and the player is released when the surface is destroyed.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 동영상을 플레이할 수 있는 커스텀 VideoView controller도 함께 지원한다.
 * 
 */

public final class VideoPlayerView 
	extends SurfaceView 
	implements OnBufferingUpdateListener, OnPreparedListener, OnVideoSizeChangedListener, SurfaceHolder.Callback, Runnable {

	private MediaPlayer mediaPlayer;
	
	private OnCompletionListener completionListener = null;
	
	private int videoWidth;
	private int videoHeight;
	
	/**
	 * Set by onVideoSizeChanged and onPrepared; playback begins when the second of the two is set.
	 * surfaceCreated resets both.
	 */
	private boolean sizeReady = false;
	private boolean prepared = false;
	
	private String videoPath = null;
	
	/**
	 * Fraction of the music stream's maximum, from 0 to 1; unmute restores full player gain.
	 */
	private float volume = 0.5f;
	
	private Handler progressHandler;
	private TextView remainingTimeView = null;
	private ImageButton firstButton = null;
	private ImageButton secondButton = null;
	
	/**
	 * The tap area is computed by layoutBounds. Until it is called all four bounds are 0, so no
	 * tap falls inside.
	 */
	private float viewWidth;
	private float viewHeight;
	private float hitLeft;
	private float hitRight;
	private float hitTop;
	private float hitBottom;

	public VideoPlayerView(Context context) {
		super(context);
		progressHandler = new ProgressHandler(this);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public final void layoutBounds(final float viewWidth, final float viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		// The hit box is the central 80% on each axis; a width of 1000 gives hitLeft 100 and
		// hitRight 900.
		hitLeft = (viewWidth - (viewWidth * 0.8f)) * 0.5f;
		hitRight = viewWidth - hitLeft;
		hitTop = (viewHeight - (viewHeight * 0.8f)) * 0.5f;
		hitBottom = viewHeight - hitTop;
	}
	
	public final void setTimeView(TextView timeView) {
		this.remainingTimeView = timeView;
	}
	
	public final void setFirstButton(ImageButton btn) {
		this.firstButton = btn;
	}
	
	public final void setSecondButton(ImageButton btn) {
		this.secondButton = btn;
	}
	
	public final void setVideoPath(String path) {
		videoPath = path;
	}
	
	public final void unmute() {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(1.0f, 1.0f);
		}
	}
	
	/**
	 * The system level is saved before silencing, and a later unmute returns the player to full
	 * gain under it; before the surface exists, both calls do nothing.
	 */
	public final void mute() {
		if (mediaPlayer != null) {
			volume = currentVolume();
			mediaPlayer.setVolume(0, 0);
		}
	}
	
	public final void setOnCompletionListener(OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}
	
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public final void surfaceCreated(SurfaceHolder holder) {
		
		// Each new surface gets a fresh player, so the size and prepared flags are reset and must
		// arrive again.
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		sizeReady = false;
		
		FileInputStream input = null;
		
		try {
			volume = currentVolume();
			
			mediaPlayer = new MediaPlayer();
			
			// videoPath must be set first. A null path throws here and, like any setup failure, is
			// only logged by the catch below. The prefix test is case-sensitive.
			if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
				mediaPlayer.setDataSource(videoPath);
			} else {
				// Local files are passed by descriptor. MediaPlayer allows the caller to close the
				// descriptor once setDataSource returns, which the finally block does.
				input = new FileInputStream(videoPath);
				FileDescriptor fd = input.getFD();
				mediaPlayer.setDataSource(fd);
			}
			mediaPlayer.setDisplay(getHolder());
			// A remote source is prepared asynchronously so the calling thread is not blocked;
			// a local file is prepared synchronously.
			if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
				mediaPlayer.prepareAsync();
			} else {
				mediaPlayer.prepare();
			}
			
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setLooping(false);
			
			mediaPlayer.setScreenOnWhilePlaying(true);
			
			// Only a listener set before the surface is created is attached to the current player.
			if (this.completionListener != null) {
				mediaPlayer.setOnCompletionListener(this.completionListener);
			}
			
			progressHandler.postDelayed(new HideControlsTask(this), 3000);
		} catch (Exception e) {
			Log.e("tnkad", "MVPV", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing and nulling the player makes run, mute and unmute do nothing until a new
		// surface is created.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent evt) {
		// Only an ACTION_DOWN inside the central box toggles the controls, and only once a time
		// view is set. Returning true consumes the whole gesture.
		switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (remainingTimeView != null) {
					if (evt.getX() > hitLeft && evt.getX() < hitRight &&
						evt.getY() > hitTop && evt.getY() < hitBottom) {
						setControlsVisible(false);
					}
				}
				break;
			default:
				break;
		}
		return true;
	}
	
	// true hides the controls; false toggles them
	void setControlsVisible(boolean force) {
		// The time view alone decides whether the controls show. It must be set before this runs,
		// including when HideControlsTask calls it.
		if (!force && remainingTimeView.getVisibility() != View.VISIBLE) {
			remainingTimeView.setVisibility(View.VISIBLE);
			if (firstButton != null) {
				firstButton.setVisibility(View.VISIBLE);
			}
			if (secondButton != null) {
				secondButton.setVisibility(View.VISIBLE);
			}
		} else {
			remainingTimeView.setVisibility(View.INVISIBLE);
			if (firstButton != null) {
				firstButton.setVisibility(View.INVISIBLE);
			}
			if (secondButton != null) {
				secondButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Returns the music stream's level as a fraction of its maximum; 7 of 15 gives about 0.467.
	 */
	private float currentVolume() {
		AudioManager audioManager = (AudioManager) getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		return (float) audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	private boolean updateRemainingTime(int currentTimeMs) {
		if (remainingTimeView != null && currentTimeMs >= 0) {
			// Shows whole seconds padded to two digits: 7500 ms shows "07" and 125000 ms shows
			// "125". A negative time or a missing view returns false, which stops the countdown
			// loop.
			String remainTime = String.valueOf((int)(currentTimeMs / 1000));
			
			if (remainTime.length() == 1) {
				remainTime = '0' + remainTime;
			}
			
			remainingTimeView.setText(remainTime);
			return true;
		}
		return false;
	}
	
	private void startPlayback() {
		// The surface buffer is set to the video's dimensions before playback starts.
		getHolder().setFixedSize(videoWidth, videoHeight);
		mediaPlayer.start();
	}

	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero width or height is logged and ignored, leaving sizeReady unchanged, so playback
		// keeps waiting for a real size.
		if (width == 0 || height == 0) {
			Logger.e("OVSC " + width + "," + height);
			return;
		}
		sizeReady = true;
		videoWidth = width;
		videoHeight = height;
		if (prepared && sizeReady) {
			startPlayback();
		}
	}

	public final void onPrepared(MediaPlayer player) {
		prepared = true;
		// The countdown first shows the full duration, and run takes over one second later.
		updateRemainingTime(player.getDuration());
		progressHandler.postDelayed(this, 1000);
		if (prepared && sizeReady) {
			startPlayback();
		}
	}
	
	@Override
	public final void run() {
		if (mediaPlayer != null) {
			try {
				// Remaining time is the duration minus the position; 30000 - 12400 = 17600 ms
				// shows "17". dispatchMessage runs handleMessage at once on this thread, and that
				// schedules the next run. An exception from the player is logged and ends the
				// loop, since nothing is reposted.
				if (updateRemainingTime(mediaPlayer.getDuration() - 
						mediaPlayer.getCurrentPosition())) {
					progressHandler.dispatchMessage(progressHandler.obtainMessage());
				}
			} catch (Exception e) {
				Log.e("tnkad", "MVRR", e);
			}
		}
	}
	
}
