/*
 * Plays one video with MediaPlayer on a SurfaceView, from an http or https URL or else a local
 * file path. The player is built when the surface is created and released when it is destroyed.
 * Playback starts only after both onPrepared and a non-zero onVideoSizeChanged have arrived, in
 * either order. run() and VideoProgressHandler form a one-second loop that shows the remaining
 * seconds in the time view. A tap inside the central area set by setSize toggles the time view and
 * buttons. setVideoPath must be called before the surface is created.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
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

public final class VideoPlayerView extends SurfaceView 
implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, Runnable 
{
	private MediaPlayer.OnCompletionListener completionListener = null;
	/**
	 * Read in surfaceCreated; a null path throws there, and the exception is only logged.
	 */
	private String videoPath = null;
	private MediaPlayer player;
	private int videoWidth;
	private int videoHeight;
	private boolean videoSizeKnown = false;
	private boolean prepared = false;
	private float volume = 0.5f;
	private TextView timeView = null;
	private ImageButton primaryButton = null;
	private ImageButton secondaryButton = null;
	// region in which a touch toggles the controls; touches outside it are ignored
	private float viewWidth;  // the width of the view. this will be set by setSize(float, float)
	private float viewHeight; // the height of the view. this will be set by setSize(float, float)
	private float touchLeft;	// controls available region
	private float touchTop;   // controls available region
	private float touchRight;   // controls available region
	private float touchBottom;   // controls available region
	private Handler handler = new VideoProgressHandler(this);

	public VideoPlayerView(Context context)	{
		super(context);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Keeps the central 80% in each direction; for 1000x500, touches count only strictly between x
	 * 100 and 900 and y 50 and 450.
	 */
	public final void setSize(float width, float height) {
		viewWidth = width;
		viewHeight = height;
		touchLeft = (viewWidth - (viewWidth * 0.8f)) * 0.5f;
		touchRight = viewWidth - touchLeft;
		touchTop = (viewHeight - (viewHeight * 0.8f)) * 0.5f;
		touchBottom = viewHeight - touchTop;
	}

	public final void setTimeView(TextView view) { timeView = view; }
	public final void setPrimaryButton(ImageButton btn) { primaryButton = btn; }
	public final void setSecondaryButton(ImageButton btn) { secondaryButton = btn; }
	public final void setVideoPath(String videoPath) { this.videoPath = videoPath; }
	public final void restoreVolume() { if (player != null) { player.setVolume(1.0f, 1.0f); } }
	/**
	 * Saves the system music volume ratio before muting; restoreVolume returns the player to full
	 * gain under it. Both do nothing without a player.
	 */
	public final void muteVolume() { if (player != null) { volume = getSystemVolumeRatio(); player.setVolume(0, 0); } }
	public final void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) { completionListener = listener; }

	@Override
	public final void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
	{
	}
	@Override
	public final void surfaceCreated(SurfaceHolder surfaceholder)
	{
		// Resets the readiness flags each time a surface is created, so a new player waits for its
		// own prepare and size callbacks.
		videoWidth = (videoHeight = 0);
		prepared = false;
		videoSizeKnown = false;

		FileInputStream fis = null;
		try
		{
			volume = getSystemVolumeRatio();
			player = new MediaPlayer();
			// URLs go straight to the player. Anything else is opened as a file and handed over by
			// descriptor, and the stream is closed in finally.
			if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
				player.setDataSource(videoPath);
			}
			else {
				fis = new FileInputStream(videoPath);
				FileDescriptor fd = fis.getFD();
				player.setDataSource(fd);
			}
			player.setDisplay(getHolder());
			// prepare() blocks until the source is ready, so getDuration below can report the
			// length.
			player.prepare();  
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setLooping(false);
			player.setScreenOnWhilePlaying(true);
			// Shows the full length before playback, e.g. 30000 ms as 30.
			updateTime(player.getDuration());
			if (completionListener != null) { player.setOnCompletionListener(completionListener); }
			// Starts the countdown after one second and hides the controls after three.
			handler.postDelayed(this, 1000);
			handler.postDelayed(new ControlsShowTask(this), 3000);
		}
		catch(Exception e) {
			// A failure at any setup step is only logged, and the steps after it, including both
			// posts, are skipped.
			Log.e("tnkad", "MVPV", e);
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				}
				catch (IOException ie) {
				}
			}
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder surfaceholder)
	{
		if(player != null)
		{
			// Releasing and clearing the player ends the countdown, because run() does nothing
			// while player is null.
			player.release();
			player = null;
		}
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mediaplayer, int i)
	{
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Needs a time view. Touches outside the setSize region do nothing, and neither do
				// any touches before setSize, since all bounds are then 0.
				if (timeView != null && event.getX() > touchLeft && event.getX() < touchRight && event.getY() > touchTop && event.getY() < touchBottom) {
					setControlsVisible(false);
				}
		}
		return true;
	}

	// true hides the controls; false toggles them
	void setControlsVisible(boolean visible) {
		// Reads timeView without a null check, so a time view must be set before this runs,
		// including when ControlsShowTask calls it.
		if (visible || timeView.getVisibility() == View.VISIBLE) {
			timeView.setVisibility(View.INVISIBLE);
			if (primaryButton != null) { primaryButton.setVisibility(View.INVISIBLE); }
			if (secondaryButton != null) { secondaryButton.setVisibility(View.INVISIBLE); }
		}
		else {
			timeView.setVisibility(View.VISIBLE);
			if (primaryButton != null) { primaryButton.setVisibility(View.VISIBLE); }
			if (secondaryButton != null) { secondaryButton.setVisibility(View.VISIBLE); }
		}
	}

	private float getSystemVolumeRatio() {
		AudioManager audio = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		// Fraction of the music stream's maximum, e.g. level 5 of 15 gives 0.333.
		return (float)audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Writes whole seconds zero-padded to two digits, so 7500 ms shows 07 and 125000 shows 125. It
	 * returns false without a time view or for negative input, and run() then stops the loop.
	 */
	private boolean updateTime(int duration) {
		if (timeView != null && duration >= 0) {
			String time = String.valueOf(duration / 1000);
			if (time.length() == 1) {
				time = "0" + time;
			}
			timeView.setText(time);
			return true;
		}
		return false;
	}

	private void startPlayback() {
		// Sizes the surface buffer to the reported video size before starting.
		getHolder().setFixedSize(videoWidth, videoHeight);
		player.start();
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height)
	{
		// A zero dimension is logged and ignored, so playback keeps waiting for a real size.
		if(width == 0 || height == 0)
		{
			Logger.e("OVSC " + width + "," + height);
			return;
		}
		videoSizeKnown = true;
		videoWidth = width;
		videoHeight = height;
		if(prepared && videoSizeKnown)
			startPlayback();
	}

	@Override
	public final void onPrepared(MediaPlayer player) {
		prepared = true;
		if(prepared && videoSizeKnown)
			startPlayback();
	}

	@Override
	public final void run() {
		if (player != null) {
			try {
				// Remaining time, e.g. 30000 - 12400 = 17600 ms shows 17. On true, the dispatched
				// message makes VideoProgressHandler repost this run one second later.
				if (updateTime(player.getDuration() - player.getCurrentPosition())) {
					handler.dispatchMessage(handler.obtainMessage());
				}
			}
			catch (Exception e) {
				// If the player throws here, the exception is logged and no message is dispatched,
				// so the loop ends.
				Log.e("tnkad", "MVRR", e);
			}
		}
	}
}
