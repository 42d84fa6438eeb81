package com.tnkfactory.ad.pub.device;

/**
 * The result of a server call, on the main thread: the reply, or what went wrong.
 */
public abstract class ResponseCallback {

    public abstract void onSuccess(Object result);

    public abstract void onFailure(Throwable error);
}
