/*
 * Buffering listener with the same shape: it stores the given media view in holder and ignores
 * every buffering percentage it receives.
 */
package com.tnkfactory.ad.pub.view;

import android.media.MediaPlayer;

import com.tnkfactory.ad.pub.AdMediaView;

public class BufferUpdateListener2
  implements MediaPlayer.OnBufferingUpdateListener
{
  public final AdMediaView holder;
  
  public BufferUpdateListener2(AdMediaView holder)
  {
    this.holder = holder;
  }
  
  public void onBufferingUpdate(MediaPlayer mp, int percent)
  {
    // Buffering progress is not tracked
  }
}
