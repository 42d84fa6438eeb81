package com.tnkfactory.ad.rwd;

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
 * Reads the advertising id from the device's advertising-id service (bound by its intent action,
 * asked over its binder interface). Not on the main thread.
 */
final class AdIdProvider {
	private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	private AdIdProvider() {
	}

	static AdvertisingIdInfo getAdvertisingIdInfo(Context context) {
		try {
			return getInfo(context);
		} catch (Exception e) {
			return null;
		}
	}

	static AdvertisingIdInfo getInfo(Context context) throws Exception {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("called on the main thread");
		}
		final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				queue.offer(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(ACTION).setPackage("com.google.android.gms");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IllegalStateException("no advertising id service");
		}
		try {
			IBinder binder = queue.poll(10, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IllegalStateException("advertising id service timed out");
			}
			String id = (String) call(binder, 1, null);
			boolean limited = (Boolean) call(binder, 2, Boolean.TRUE);
			return new AdvertisingIdInfo(id, limited);
		} finally {
			context.unbindService(connection);
		}
	}

	/** Code 1 reads the id (a String); code 2 the limit flag, sent with a true argument. */
	private static Object call(IBinder binder, int code, Boolean arg) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			if (arg != null) {
				data.writeInt(arg ? 1 : 0);
			}
			binder.transact(code, data, reply, 0);
			reply.readException();
			return arg == null ? reply.readString() : (Object) (reply.readInt() != 0);
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
