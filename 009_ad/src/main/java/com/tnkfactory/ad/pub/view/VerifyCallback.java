/*
 * Callback for the video verify request. It holds the AdLayout whose _callback receives the code,
 * and with no _callback set, a failure is only logged and a success is dropped.
 */
package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.device.ResponseCallback;

/**
 * Reports the verify outcome to the owner's callback. Every outcome, including a code from the
 * server, goes through onVideoCompletion.
 */
public class VerifyCallback
  extends ResponseCallback
{
  public final AdLayout owner;
  
  public VerifyCallback(AdLayout owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onFailure(Throwable e)
  {
    Logger.e(StringTable.decrypt("853b41b3fb439e79b3686c4a32fc75a38fd407102a4288861e61be7a1aea85373858cb55b88d6cef0d389448fb0149") + e.toString());
    if (owner._callback != null) {
      owner._callback.onVideoCompletion(AdListener.VIDEO_VERIFY_FAILED_ERROR);
    }
  }
  
  @Override
  public void onSuccess(Object response)
  {
    // A null result falls back to VIDEO_VERIFY_FAILED_ERROR; any other Integer is passed on
    // unchanged as the code.
    Integer result = (Integer)response;
    int errorCode = AdListener.VIDEO_VERIFY_FAILED_ERROR;
    if (result != null) {
      errorCode = result;
    }
    if (owner._callback != null) {
      owner._callback.onVideoCompletion(errorCode);
    }
  }
}
