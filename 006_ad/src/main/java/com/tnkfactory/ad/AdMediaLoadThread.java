/*
 * Requests the ad item's media info on a background thread, then sends empty message 0 to the
 * given handler.
 */
package com.tnkfactory.ad;

import android.os.Handler;

final class AdMediaLoadThread
  extends Thread
{

	final AdMediaActivity activity;
	
  private final Handler handler;

  AdMediaLoadThread(AdMediaActivity paramAdMediaActivity, Handler paramHandler)
  {
	this.activity = paramAdMediaActivity;
    this.handler = paramHandler;
  }

  @Override
  public final void run()
  {
    activity.adItem.requestMediaInfo(this.activity);
    this.handler.sendEmptyMessage(0);
  }
}
