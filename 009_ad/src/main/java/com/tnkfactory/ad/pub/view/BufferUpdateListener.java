package com.tnkfactory.ad.pub.view;

import android.media.MediaPlayer;

import com.tnkfactory.ad.pub.AdMediaView;

/**
 * Keeps the media view it was built for; this listener never reads that reference.
 */
public class BufferUpdateListener
  implements MediaPlayer.OnBufferingUpdateListener
{
  public final AdMediaView holder;
  
  public BufferUpdateListener(AdMediaView paramAdMediaView)
  {
    holder = paramAdMediaView;
  }
  
  public void onBufferingUpdate(MediaPlayer paramMediaPlayer, int paramInt)
  {
    // Buffering progress is not tracked
  }
}
