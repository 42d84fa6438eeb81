/*
 * Plays a video file on this surface once both a path and a surface exist: setMediaPath and
 * surfaceCreated each call open, which returns early until both are set, then builds a fresh
 * MediaPlayer and prepares it asynchronously. A play or start that comes before preparation only
 * sets playWhenReady, and the prepared callback applies the saved mute setting and starts if that
 * flag still holds. Destroying the surface releases the player and resets playState to 0, so the
 * next surface reopens the same path.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.view.BufferUpdateListener;

/**
 * The video creative's surface and player: plays the downloaded file once its surface is there.
 * playState: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 ended. The play listener
 * hears of the start (with the duration) and the end.
 */
public class AdMediaView extends SurfaceView implements SurfaceHolder.Callback {

    public MediaPlayer mediaPlayer;
    public int playState = 0;
    public VideoAdView.VideoPlayListener playListener;

    private String path;
    private SurfaceHolder holder;
    private boolean looping, muted, playWhenReady;

    public AdMediaView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setVideoPlayListener(VideoAdView.VideoPlayListener listener) {
        playListener = listener;
    }

    public void setMediaPath(String path) {
        this.path = path;
        open();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        setVolumeOn(!mute);
    }

    public void setVolumeOn(boolean on) {
        muted = !on;
        // Volume is applied only once the player is prepared; before that the muted flag is just
        // kept, and the prepared callback applies it.
        if (mediaPlayer != null && playState >= 2) {
            float v = on ? 1f : 0f;
            mediaPlayer.setVolume(v, v);
        }
    }

    /** Plays as soon as the player is prepared. */
    public void play() {
        playWhenReady = true;
        start();
    }

    public void start() {
        // Starts only from prepared, paused or ended (2, 4, 5), so onStart fires once per actual
        // start; a call while already playing does nothing.
        if (mediaPlayer != null && playState >= 2 && playState != 3) {
            mediaPlayer.start();
            playState = 3;
            if (playListener != null) {
                playListener.onStart(mediaPlayer.getDuration());
            }
        } else if (mediaPlayer == null || playState < 2) {
            playWhenReady = true;
        }
    }

    public void pause() {
        if (mediaPlayer != null && playState == 3) {
            mediaPlayer.pause();
            playState = 4;
        }
        // Runs even when nothing was playing, so a pause before preparation cancels a pending
        // play.
        onPaused();
    }

    public void onPaused() {
        playWhenReady = false;
    }

    public long getPlayCurrentTime() {
        return mediaPlayer != null && playState >= 2 ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Milliseconds left; -1 before the player is prepared. */
    public int getPlayTimeLeft() {
        if (mediaPlayer == null || playState < 2) {
            return -1;
        }
        // For example, a duration of 30000 and a position of 12000 give 18000; once ended, 0 is
        // returned without asking the player.
        return playState == 5 ? 0 : mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
    }

    private void open() {
        if (path == null || holder == null) {
            return;
        }
        // Releasing first means a second open (new path or new surface) never leaves an old player
        // alive.
        release();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnBufferingUpdateListener(new BufferUpdateListener(this));
            mediaPlayer.setOnPreparedListener(mp -> {
                playState = 2;
                setVolumeOn(!muted);
                if (playWhenReady) {
                    start();
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                playState = 5;
                if (playListener != null) {
                    playListener.onComplete();
                }
            });
            // State 1 is set before prepareAsync so calls made while preparing see the player as
            // not ready.
            playState = 1;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On any failure the player is released, leaving state 0 and no player; a pending play
            // waits for the next successful open.
            Logger.e("error #v001 : " + e);
            release();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playState = 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        open();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder makes a later setMediaPath wait for a new surface instead of opening
        // without a display.
        this.holder = null;
        release();
    }
}
