package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 메시지를 받으면 뷰의 finishWithAppId 를 호출하는 핸들러 
 * Memory leak 이 나지 않도록 Weak Reference 사용한다. 
 *
 */
class FinishWithAppIdHandler extends Handler {
	
	private final WeakReference viewRef;

	public FinishWithAppIdHandler(AdDetailView view) 
	{
		this.viewRef = new WeakReference<>(view);
	}

	@Override
	public void handleMessage(Message msg) 
	{
		AdDetailView view = (AdDetailView) this.viewRef.get();
		// Only a view that is still alive gets the call. After it is collected, the message does
		// nothing.
		if(view != null)
		{
			view.finishWithAppId();
		}
	}
}
