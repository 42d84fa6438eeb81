package com.tnkfactory.ad;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 메시지를 받으면 뷰의 confirmAction 을 호출하는 핸들러 
 * Memory leak 이 나지 않도록 Weak Reference 사용 
 *
 */
class ConfirmActionHandler extends Handler {
	
	private final WeakReference viewRef;

	public ConfirmActionHandler(AdDetailView view) 
	{
		this.viewRef = new WeakReference<>(view);
	}

	@Override
	public void handleMessage(Message msg) 
	{
		AdDetailView view = (AdDetailView) this.viewRef.get();
		// The view may be collected before the message arrives, and the message is then dropped.
		if(view != null)
		{
			view.confirmAction();
		}
	}
}
