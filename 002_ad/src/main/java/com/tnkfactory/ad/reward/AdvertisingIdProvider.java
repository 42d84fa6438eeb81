package com.tnkfactory.ad.reward;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The device's advertising id, read from the Play services advertising-id service through its
 * binder (off the main thread).
 */
final class AdvertisingIdProvider {

	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	private AdvertisingIdProvider() {
	}

	static AdvertisingIdInfo getInfo(Context context) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("advertising id read on the main thread");
		}
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binders.offer(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
		if (!context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
			throw new IllegalStateException("no advertising id service");
		}
		try {
			IBinder binder = binders.poll(10, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IllegalStateException("advertising id service timed out");
			}
			return new AdvertisingIdInfo(call(binder, 1).readString(), call(binder, 2).readInt() != 0);
		} catch (Exception e) {
			throw new IllegalStateException(e.toString());
		} finally {
			context.unbindService(conn);
		}
	}

	/** Transaction 1 is getId, 2 isLimitAdTrackingEnabled; the reply is positioned at the value. */
	private static Parcel call(IBinder binder, int code) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		if (code == 2) {
			data.writeInt(1);
		}
		binder.transact(code, data, reply, 0);
		reply.readException();
		data.recycle();
		return reply;
	}
}
