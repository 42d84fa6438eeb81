/*
 * Shows a long toast on this handler's thread for each message whose what equals
 * HANDLE_TOAST_MESSAGE, taking the text from the message data under EXTRA_TOAST_MESSAGE; other
 * messages are ignored.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastMessageHandler extends Handler
{
    public static final String EXTRA_TOAST_MESSAGE = "_tnk_extra_0001";

    public static final int HANDLE_TOAST_MESSAGE = 2322;

    /**
     * The context used for every toast, kept for the handler's lifetime.
     */
    private Context context = null;
    
    public ToastMessageHandler(Context context)
    {
        this.context = context;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what) {
        case ToastMessageHandler.HANDLE_TOAST_MESSAGE:
            String message = msg.getData().getString(ToastMessageHandler.EXTRA_TOAST_MESSAGE);
            Toast.makeText(this.context, message, Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
    }
}
