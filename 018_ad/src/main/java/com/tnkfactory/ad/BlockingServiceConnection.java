/*
 * Passes a bound service's binder from the connection callback to a waiting thread.
 * onServiceConnected puts the binder into a queue, and takeBinder blocks until one arrives.
 * takeBinder may be called once per instance; a second call throws IllegalStateException.
 */
package com.tnkfactory.ad;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class BlockingServiceConnection implements ServiceConnection {
	boolean taken;

	private final BlockingQueue<IBinder> binderQueue;

	public BlockingServiceConnection() {
		taken = false;
		this.binderQueue = new LinkedBlockingQueue<IBinder>();
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
			binderQueue.put(service);
		} catch (InterruptedException e) {

		}
	}

	public void onServiceDisconnected(ComponentName name) {
	}

	public IBinder takeBinder() throws InterruptedException {
		if (taken)
			throw new IllegalStateException();
		taken = true;
		return binderQueue.take();
	}
}
