package com.tnkfactory.ad;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 서비스 바인딩 완료까지 대기하는 ServiceConnection.
 * LinkedBlockingQueue로 바인더가 전달될 때까지 블로킹한다.
 */
final class ServiceBinderWaiter implements ServiceConnection {

	private final BlockingQueue binderQueue = new LinkedBlockingQueue();
	boolean taken 							= false;

	public final void onServiceConnected(ComponentName component, IBinder binder) {
		try {
			binderQueue.put(binder);
		} catch (InterruptedException e) {
		}
	}

	public final void onServiceDisconnected(ComponentName component) {
	}

	/**
	 * Single use: a second call throws IllegalStateException, because only one binder is ever
	 * taken from the queue.
	 */
	public final IBinder takeBinder() {
		if (taken)
			throw new IllegalStateException();

		taken = true;
		try {
			return (IBinder) binderQueue.take();  // 블로킹 대기, InterruptedException 즉시 전파
		} catch (InterruptedException e) {
			// The interrupt is rethrown unchanged without a throws clause, so callers still
			// receive InterruptedException.
			throw sneakyThrow(e);
		}
	}

	// 검사 예외를 선언 없이 그대로 던진다
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
