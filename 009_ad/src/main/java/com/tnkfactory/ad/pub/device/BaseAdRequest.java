package com.tnkfactory.ad.pub.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A server call's context and URL, and the main-thread handler that hands its result on.
 */
public class BaseAdRequest {

    public Context context;
    public String baseUrl;

    public BaseAdRequest(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    /** ApiRequestTask posts what == 1 with the reply or a Throwable. */
    public static class CallbackHandler extends Handler {

        private final ResponseCallback callback;

        public CallbackHandler(ResponseCallback callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) {
                return;
            }
            if (msg.obj instanceof Throwable) {
                callback.onFailure((Throwable) msg.obj);
            } else {
                callback.onSuccess(msg.obj);
            }
        }
    }
}
