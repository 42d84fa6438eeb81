/*
 * Binds to the Play services advertising-id service, waits on a latch for its connection, then
 * sends two raw Binder transactions for the id and the limited-tracking flag before unbinding.
 * Every failure reaches the caller as an IllegalStateException.
 */
package com.tnkfactory.ad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id and the limited-tracking flag from the device's advertising-id
 * service (Google Play services); the other parts' providers (002, 009, 012) read through it.
 * Fails when the device has no such service, and on the main thread (the connection arrives there).
 */
public final class AdvertisingIdProvider {

	/**
	 * Interface descriptor written at the head of each transaction; the service's stub checks it
	 * before handling the call.
	 */
	private static final String TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	private AdvertisingIdProvider() {
	}

	public static AdvertisingIdInfo getIdInfo(Context context) {
		// The connection callback is delivered on the main thread, so waiting here would block it
		// until the timeout.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("advertising id read on the main thread");
		}
		// A one-element array lets the anonymous callback hand the binder back to this thread.
		final IBinder[] bound = new IBinder[1];
		final CountDownLatch connected = new CountDownLatch(1);
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				bound[0] = service;
				connected.countDown();
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
		// A false return means no matching service, so nothing was bound and nothing needs
		// unbinding.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IllegalStateException("no advertising id service");
		}
		try {
			if (!connected.await(10, TimeUnit.SECONDS)) {
				throw new IllegalStateException("advertising id service timed out");
			}
			IBinder binder = bound[0];
			if (binder == null) {
				throw new IllegalStateException("no advertising id service");
			}
			// The id is read first, then the flag; each reply parcel is read from its start.
			Parcel id = call(binder, 1, false);
			Parcel limited = call(binder, 2, true);
			AdvertisingIdInfo info = new AdvertisingIdInfo(id.readString(), limited.readInt() != 0);
			id.recycle();
			limited.recycle();
			return info;
		} catch (IllegalStateException e) {
			throw e;
		} catch (Exception e) {
			// Remote exceptions rethrown by reply.readException() and other checked errors are
			// wrapped here.
			throw new IllegalStateException(e);
		} finally {
			// Runs on every path after a successful bind, including the timeout, so the connection
			// is always released.
			context.unbindService(connection);
		}
	}

	/** Transaction 1 is getId, 2 isLimitAdTrackingEnabled (sent with a true argument). */
	private static Parcel call(IBinder binder, int code, boolean withArg) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken(TOKEN);
		if (withArg) {
			data.writeInt(1);
		}
		binder.transact(code, data, reply, 0);
		reply.readException();
		data.recycle();
		return reply;
	}
}
