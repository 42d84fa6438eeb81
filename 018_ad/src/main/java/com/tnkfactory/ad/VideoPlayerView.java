/*
 * Plays a local file or an http(s) URL on a SurfaceView, tying the MediaPlayer's life to the
 * surface: the player is created when the surface appears and released when it goes away. setPath
 * may come before or after the surface exists; the data source is set once both a path and a
 * player are present, and asynchronous preparation starts then. Playback begins only after
 * onPrepared and a non-zero onVideoSizeChanged have both arrived, in either order, and only while
 * shouldPlay is true.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class VideoPlayerView extends SurfaceView implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

	private MediaPlayer.OnCompletionListener completionListener = null;
	private VideoPlayerListener listener = null;

	private MediaPlayer player;
	/**
	 * Gate checked by startPlayback; allowPlayback sets it and starts playback at once if both
	 * readiness flags are already true.
	 */
	private boolean shouldPlay = true;
	private String path = null;
	private int videoWidth, videoHeight;
	/**
	 * sizeReady and prepared together decide when playback can start; resetState clears both.
	 */
	private boolean sizeReady = false;
	private boolean prepared = false;

	/**
	 * Fraction 0 to 1 of the music stream volume, saved by mute; restoreVolume returns the player
	 * to full gain under it.
	 */
	private float volume = 0.5f;

	public VideoPlayerView(Context context) {
		super(context);
		init(context, true);
	}

	private void init(Context context, boolean shouldPlay) {
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.shouldPlay = shouldPlay;
	}

	public int getPlayTimeLeft() {
		if (player != null) {
			// Milliseconds left: duration 30000 at position 12000 gives 18000; -1 means no player
			// exists.
			return player.getDuration() - player.getCurrentPosition();
		}
		return -1;
	}

	public void setPath(String path) {
		this.path = path;
		// Before the surface exists the player is null and this returns early; prepareMediaPlayer
		// makes the call again later.
		setDataSource();
	}

	public void restoreVolume() {
		if (player != null) {
			player.setVolume(1.0f, 1.0f);
		}
	}

	public void mute() {
		if (player != null) {
			// Saves the system music volume fraction and silences only this player; the system
			// volume is unchanged.
			volume = getCurrentVolumn();
			player.setVolume(0.0f, 0.0f);
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		// Attached only when a new player is created, so it must be set before the surface appears
		// to reach the current player.
		completionListener = l;
	}

	public void setMedieViewListener(VideoPlayerListener l) {
		listener = l;
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		prepareMediaPlayer();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// A new surface builds a new player, which prepares the video again from the start.
		releaseMediaPlayer();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	public void allowPlayback() {
		shouldPlay = true;
		if (sizeReady && prepared) {
			startPlayback();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaplayer, int width, int height) {
		// A 0 x 0 report is logged and ignored, so playback waits for a later non-zero size.
		if (width != 0 && height != 0) {
			sizeReady = true;
			videoWidth = width;
			videoHeight = height;
			if (prepared) {
				startPlayback();
			}
		}
		else {
			Logger.e("OVSC " + width + "," + height);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		prepared = true;
		if (sizeReady) {
			startPlayback();
		}
	}

	private void prepareMediaPlayer() {
		// Cleared before the new player is built, so readiness left from an earlier player cannot
		// start this one.
		resetState();

		player = new MediaPlayer();
		setDataSource();
		player.setDisplay(getHolder());
		player.setOnBufferingUpdateListener(this);
		player.setOnPreparedListener(this);
		player.setOnVideoSizeChangedListener(this);

		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setLooping(false);
		player.setScreenOnWhilePlaying(true);
		if (completionListener != null) {
			player.setOnCompletionListener(completionListener);
		}
		volume = getCurrentVolumn();
	}

	private void releaseMediaPlayer() {
		if (player != null) {
			player.release();
			player = null;
			resetState();
		}
	}

	private void setDataSource() {
		if (path == null || player == null) return;
		// A prepared MediaPlayer does not accept a new source, so the source is set only once per
		// player.
		if (prepared) return;

		FileInputStream is = null;
		try {
			// Only http and https paths go to the player as URLs; anything else is opened as a
			// local file and passed as a descriptor.
			if (path.startsWith("http://") || path.startsWith("https://")) {
				player.setDataSource(path);
			}
			else {
				is = new FileInputStream(path);
				FileDescriptor fd = is.getFD();
				player.setDataSource(fd);
			}
			player.prepareAsync();
			if (listener != null) {
				listener.onPreparing();
			}
		}
		catch (Exception e) {
			// On failure no preparation starts, so this player never reaches playback.
			Log.e("tnkad", "MVPV", e);
		}
		finally {
			// MediaPlayer lets the caller close the descriptor once setDataSource returns, so the
			// stream is closed right away.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private float getCurrentVolumn() {
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float audioCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Example: level 7 of a maximum of 15 gives about 0.467.
		return (audioCurrentVolume / audioMaxVolume);
	}

	private void resetState() {
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		sizeReady = false;
	}

	private void startPlayback() {
		// The surface buffer is sized to the video's own pixel dimensions before playback starts.
		getHolder().setFixedSize(videoWidth, videoHeight);
		if (shouldPlay) {
			player.start();
			if (listener != null) {
				listener.onPlaybackStarted(player.getDuration());
			}
		}
	}

}
