package com.tnkfactory.ad.pub.view;

import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.device.ResponseCallback;

/**
 * Reports the verify outcome to the owner's callback. Every outcome, including a code from the
 * server, goes through onError.
 */
public class VerifyCallback
  extends ResponseCallback
{
  public final AdLayout owner;
  
  public VerifyCallback(AdLayout paramAdLayout)
  {
    this.owner = paramAdLayout;
  }
  
  @Override
  public void onFailure(Throwable paramThrowable)
  {
    Logger.e(StringTable.decrypt("853b41b3fb439e79b3686c4a32fc75a38fd407102a4288861e61be7a1aea85373858cb55b88d6cef0d389448fb0149") + paramThrowable.toString());
    if (owner._callback != null) {
      owner._callback.onError(AdListener.VIDEO_VERIFY_FAILED_ERROR);
    }
  }
  
  @Override
  public void onSuccess(Object paramObject)
  {
    Integer result = (Integer)paramObject;
    // A null result is reported as VIDEO_VERIFY_FAILED_ERROR.
    int i = AdListener.VIDEO_VERIFY_FAILED_ERROR;
    if (result != null) {
      i = result;
    }
    if (owner._callback != null) {
      owner._callback.onError(i);
    }
  }
}
