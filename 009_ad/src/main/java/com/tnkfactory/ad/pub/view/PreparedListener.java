/*
 * A player prepared-listener whose constructor and callback both do nothing; the view argument is
 * not kept.
 */
package com.tnkfactory.ad.pub.view;

import android.media.MediaPlayer;

import com.tnkfactory.ad.pub.AdMediaView;

public class PreparedListener
  implements MediaPlayer.OnPreparedListener
{
  public PreparedListener(AdMediaView mediaView) {}
  
  public void onPrepared(MediaPlayer mp) {}
}
