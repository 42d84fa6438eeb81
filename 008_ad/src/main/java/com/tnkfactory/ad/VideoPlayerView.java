/*
 * Plays a video from an http(s) URL or a file path on a SurfaceView through MediaPlayer. When the
 * surface is created, it prepares the player, shows the duration and schedules run() after one
 * second. run() shows the remaining seconds and hands a message to ProgressHandler, which posts
 * run() again, so the countdown repeats while the player exists and updateTime succeeds. Playback
 * starts only after both onPrepared and a nonzero video size have arrived, in either order.
 * Destroying the surface releases the player.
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
 * 비디오를 플레이 하기 위한 SurfaceView.
 * MediaPlayer를 이용하여 구현.
 */
public final class VideoPlayerView extends SurfaceView implements
		OnBufferingUpdateListener,
		OnPreparedListener,
		OnVideoSizeChangedListener,
		SurfaceHolder.Callback,
		Runnable {


	private MediaPlayer player;

	private OnCompletionListener completionListener = null;

	private String videoPath = null;

    private int videoWidth;
    private int videoHeight;

    private boolean videoSizeKnown = false;

    private boolean prepared = false;

    private float volume = 0.5f;
    private TextView timeView = null;
    private ImageButton toggleButton = null;

	/**
	 * Creates a new video view.
	 */
    public VideoPlayerView(final Context pContext) {
        super(pContext);
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private float width;
    private float height;
    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * 터치 영역(가운데 80%) 계산을 위한 크기를 설정한다.
     * @param pWidth 가로 길이
     * @param pHeight 세로 길이
     */
    public void setSize(final float pWidth, final float pHeight) {
        width = pWidth;
        height = pHeight;

        // Worked example: a width of 1000 gives left 100 and right 900, so touches count only
        // within the middle 800px, and height works the same way. Before setSize all bounds are 0,
        // so no touch falls inside.
        left = (width - width * 0.8f) * 0.5f;
        right = width - left;
        top = (height - height * 0.8f) * 0.5f;
        bottom = height - top;
    }

    /**
     * 시간을 표시할 뷰를 설정한다.
     * @param pTimeView 초단위 시간을 표시할 뷰
     * @see #setToggleButton(ImageButton) setToggleButton
     */
    public void setTimeView(final TextView pTimeView) {
    	timeView = pTimeView;
    }

    /**
     * 화면을 클릭했을 때 시간 뷰와 함께 보임 상태를 toggle하는 버튼.
     * @param pToggleButton 보임 상태를 toggle할 버튼
     * @see #setTimeView(TextView) setTimeView
     */
    public void setToggleButton(final ImageButton pToggleButton) {
    	toggleButton = pToggleButton;
    }

    /**
     * 비디오의 URL을 설정한다.
     * @param pVideoPath http로 시작하는 경우 URL, 또는 file의 절대경로.
     */
    public void setVideoPath(final String pVideoPath) {
        videoPath = pVideoPath;
    }

    /**
     * 볼륨을 원래대로 복구한다.
     */
	public void restoreVolume() {
		if (player != null) {
			// Sets the player's gain on both channels to 1.0, full gain relative to the stream
			// volume, without using the value saved by mute().
			player.setVolume(1.0f, 1.0f);
		}
	}

    /** 볼륨을 꺼준다. */
	public void mute() {
		if (player != null) {
			// 현재 볼륨을 가져와서 참조한다.
			volume = getVolumeRatio();
			player.setVolume(0, 0);
		}
	}

	/**
	 * 비디오 플레이를 완료했을 때의 리스너를 설정한다.
	 * @param pListener 완료되었을 때 리스너
	 */
    public void setCompletionListener(final OnCompletionListener pListener) {
    	completionListener = pListener;
    }

    public void surfaceChanged(
    		final SurfaceHolder pSurfaceHolder,
    		final int pFormat,
    		final int pWidth,
    		final int pHeight) {
        // do nothing
    }

    public void surfaceCreated(final SurfaceHolder pSurfaceHolder) {

        // Resetting these makes a recreated surface wait for fresh prepared and size events before
        // playing.
        videoWidth = 0;
        videoHeight = 0;

        prepared = false;
        videoSizeKnown = false;

		FileInputStream wFIS = null;

		try {
	        volume = getVolumeRatio();

			player = new MediaPlayer();

			if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
				player.setDataSource(videoPath);
			} else {
				wFIS = new FileInputStream(videoPath);
				FileDescriptor wFD = wFIS.getFD();
				player.setDataSource(wFD);
			}

			player.setDisplay(getHolder());
			// prepare() blocks until the source is ready. Any failure here or above, including a
			// null path, lands in the catch and is only logged.
			player.prepare();
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setLooping(false);
			player.setScreenOnWhilePlaying(true);

			updateTime(player.getDuration());
            if (completionListener != null) {
                player.setOnCompletionListener(completionListener);
            }

            // Starts the countdown loop: run() executes on the handler's thread one second from
            // now.
            handler.postDelayed(this, 1000);

        } catch(Exception e) {
        	Log.e("tnkad", "MVPV", e);
        } finally {
        	// MediaPlayer allows the descriptor to be closed once setDataSource returns, so the
        	// stream is closed here on every path.
        	if (wFIS != null) {
        		try {
        			wFIS.close();
        		} catch (IOException e) {
        		}
        	}
        }
    }

    public void surfaceDestroyed(final SurfaceHolder pSurfaceHolder) {
        if (player != null) {
            player.release();
            // With the player null, run() does nothing and posts nothing, so the countdown stops.
            player = null;
        }
    }

    public void onBufferingUpdate(final MediaPlayer pPlayer, final int pPercent) {
        // nothing to do
    }

	@Override
    public boolean onTouchEvent(final MotionEvent pEvent) {
        int wAction = pEvent.getAction();

        switch (wAction) {
	        case MotionEvent.ACTION_DOWN:
	        	if (timeView != null) {
	        		if (pEvent.getX() > left && pEvent.getX() < right && pEvent.getY() > top && pEvent.getY() < bottom) {
		        		if (timeView.getVisibility() == View.INVISIBLE) {
		        			timeView.setVisibility(View.VISIBLE);

		        			if (toggleButton != null) {
								toggleButton.setVisibility(View.VISIBLE);
							}

		        		} else {
		        			timeView.setVisibility(View.INVISIBLE);

		        			if (toggleButton != null) {
								toggleButton.setVisibility(View.INVISIBLE);
							}
						}
	        		}
	        	}
	    		break;
        }

        return true;
    }

	/**
	 * 볼륨이 최대 볼륨의 몇 %인지 값을 알아온다.
	 * @return 최대 볼륨의 %.
	 */
	private float getVolumeRatio() {
        AudioManager wAM = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        int wStreamVolume = wAM.getStreamVolume(AudioManager.STREAM_MUSIC);
        int wStreamMaxVolume = wAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Float division: 7 of 15 gives about 0.47, and a zero maximum yields NaN or infinity
        // instead of throwing.
        float wRatio = (float)wStreamVolume / wStreamMaxVolume;
        return wRatio;
	}

	private boolean updateTime(final int pDuration) {
		if (timeView != null && pDuration >= 0) {
			// Converts milliseconds to whole seconds padded to two digits: 9500 shows 09 and
			// 125000 shows 125. A missing time view or a negative value returns false, which ends
			// the loop in run().
			String wRemain = String.valueOf(pDuration / 1000);

			if (wRemain.length() == 1) {
				wRemain = "0" + wRemain;
			}

			timeView.setText(wRemain);

			return true;

		} else {
			return false;

		}
	}

    private void startPlayback() {
        getHolder().setFixedSize(videoWidth, videoHeight);
        player.start();
    }

    public void onVideoSizeChanged(final MediaPlayer pPlayer, final int pWidth, final int pHeight) {

    	// Zero dimensions are logged and ignored, so playback keeps waiting for a real size.
    	if (pWidth == 0 || pHeight == 0) {
    		Logger.e("OVSC " + pWidth + "," + pHeight);
    		return;
    	}

    	videoSizeKnown = true;
        videoWidth = pWidth;
        videoHeight = pHeight;

        if (prepared && videoSizeKnown) {
            startPlayback();
        }
    }

    public void onPrepared(final MediaPlayer pPlayer) {

    	prepared = true;

        if (prepared && videoSizeKnown) {
            startPlayback();
        }
    }

    /**
     * Field initializers run before the constructor body, so this exists before surfaceCreated.
     * The no-argument Handler binds to the Looper of the thread that builds the view.
     */
    private Handler handler = new ProgressHandler(this);

    public void run() {
    	if (player != null) {
    		try {
	    		// 남은 시간을 표시하지 못하면 다시 예약하지 않는다.
	        	if (updateTime(player.getDuration() - player.getCurrentPosition())) {
	        		// dispatchMessage calls ProgressHandler.handleMessage synchronously, and that
	        		// posts this run() again in one second.
	        		handler.dispatchMessage(handler.obtainMessage());
	        	}
    		} catch (Exception e) {
    			Log.e("tnkad", "MVRR", e);
    		}
    	}
	}
}
