/*
 * Plays the video at a set path on its own surface and shows the remaining play time in an
 * optional TextView. Playback is tied to the surface: surfaceCreated builds and prepares a
 * MediaPlayer and surfaceDestroyed releases it, so setPath and setTimeTextView must be called
 * before the surface is created. Start waits until onPrepared has fired and a non-zero video size
 * has been reported. A Handler loop calls run once a second to refresh the countdown while a
 * player exists, and the Listener hears when playback starts and ends.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

/**
 * 동영상 플레이를 위한 뷰 클래스입니다.
 * 영상재생시 남은 플레이타임을 표시합니다.
 */
public class MediaView extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, Runnable {

	private MediaPlayer.OnCompletionListener completionListener = null;
	private String mediaPath = null;
    /**
     * Null before the surface exists and after it is destroyed; seekTo, mute, unmute and
     * getPlayTimeLeft check for that first.
     */
    private MediaPlayer mMediaPlayer;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * These two flags gate startVideoPlayback; doCleanUp clears them for each new player.
     */
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    
    private TextView timeView = null;
    
    public MediaView(Context context) {
        super(context);
        init(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        getHolder().addCallback(this);
        // Push buffers are the surface type MediaPlayer output needed on early Android versions;
        // newer versions ignore this call.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
    
    public void setTimeTextView(TextView timeView) {
    	this.timeView = timeView;
    }
    
    public void seekTo(int msec) {
    	if (mMediaPlayer != null) {
    		mMediaPlayer.seekTo(msec);
    	}
    }
    
    public void setPath(String path) {
    	this.mediaPath = path;
    }
    
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    	this.completionListener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        releaseMediaPlayer();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        playVideo();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("tnkad", "onTouchEvent " + event.getAction());

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (timeView != null) {
				Log.d("tnkad", "onTouchEvent ## " + timeView.getVisibility());
				// A tap toggles the countdown label between visible and invisible; other actions
				// are only logged.
				if (timeView.getVisibility() == INVISIBLE) {
					timeView.setVisibility(VISIBLE);
				} else {
					timeView.setVisibility(INVISIBLE);
				}
			}
			break;
		}
		// Returning true consumes every touch, so the view keeps receiving the rest of each
		// gesture.
		return true;
	}

    private void playVideo() {
        // Clears the size and readiness flags so values from a previous surface cannot start
        // playback early.
        doCleanUp();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(mediaPath);
            mMediaPlayer.setDisplay(getHolder());
            // prepare is synchronous, so the duration read below is already known.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            
            // Shows the full length before the countdown begins.
            setTimeLength(mMediaPlayer.getDuration());
            
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completionListener != null) completionListener.onCompletion(mp);
                    // On completion the plain listener is told first, then the Listener.
                    if (listener != null) listener.onMediaEnded();
                }
            });
            
            // Starts the one-second countdown loop that run and mHandler keep going.
            mHandler.postDelayed(this, 1000L);
        } catch (Exception e) {
            Log.e("tnkad", "1121_070_01 00 001 " + e.getMessage(), e);
        }
    }
    
	/**
	 * Each message reposts this view's run one second later, so run and this handler keep each
	 * other alive.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			postDelayed(MediaView.this, 1000L);
		}
	};

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

	/**
	 * Formats milliseconds as m:ss with minutes uncapped: 125000 ms gives 125 s, then 2 min and 5
	 * s, shown as 2:05. Negative input leaves the text unchanged.
	 */
	private void setTimeLength(int msec) {
		Log.d("tnkad", "setTimeLength ## " + msec);
		if (timeView != null && msec >= 0) {
			int sec = msec / 1000;
			int min = sec / 60;
			sec = sec % 60;
			
			String strSec = String.valueOf(sec);
			if (strSec.length() == 1) {
				strSec = "0" + strSec;
			}
			timeView.setText(String.valueOf(min) + ":" + strSec);
		}
	}
    
    private void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    private void startVideoPlayback() {
        // Sizes the surface buffer to the video's own pixel size before starting.
        getHolder().setFixedSize(mVideoWidth, mVideoHeight);
        mMediaPlayer.start();
        // Right after start the value passed is about the full duration, since the position is
        // near 0.
        if (listener != null) listener.onPlayProgress(getPlayTimeLeft());
    }

    /** Told when playback starts (with the time left, ms) and when it ends (rwd's VideoControlView). */
    public interface Listener {
        void onPlayProgress(int timeLeft);

        void onMediaEnded();
    }

    private Listener listener = null;

    public void setMedieViewListener(Listener listener) {
        this.listener = listener;
    }

    public void mute() {
        if (mMediaPlayer != null) mMediaPlayer.setVolume(0f, 0f);
    }

    public void unmute() {
        if (mMediaPlayer != null) mMediaPlayer.setVolume(1f, 1f);
    }

    /** Milliseconds left to play; 0 when nothing plays. */
    public int getPlayTimeLeft() {
        try {
            // For a 30000 ms clip at position 12000 this gives 18000; an IllegalStateException
            // from a player not yet in a playable state yields 0.
            return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero size leaves the size flag false, so this call never starts playback.
        if (width == 0 || height == 0) {
            Log.e("tnkad", "1121_070_01 00 002 " + width + "," + height);
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
    }

	@Override
	public void run() {		
		// Once the player is released no message is dispatched, which ends the loop.
		if (mMediaPlayer != null) {
			try {
				setTimeLength(mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition());
				// dispatchMessage runs handleMessage at once on this thread, and that schedules
				// the next run.
				mHandler.dispatchMessage(mHandler.obtainMessage());
			} catch (Exception ex) {
				Log.e("tnkad", "1121_070_01 00 002 " + ex.getMessage(), ex);
			}
		}
	}
}
