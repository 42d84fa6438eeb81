package com.tnkfactory.ad;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id and the limited-tracking flag from the device's advertising-id
 * service (Google Play services). Fails when the device has no such service. Not on the main thread.
 */
final class AdvertisingIdProvider {

	private static final String TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	static AdvertisingIdInfo getIdInfo(Context context) {
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
		if (context.getPackageManager().resolveService(intent, 0) == null) {
			throw new IllegalStateException("no advertising id service");
		}
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				binders.offer(service);
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		};
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IllegalStateException("advertising id service not bound");
		}
		try {
			IBinder binder = binders.poll(10, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IllegalStateException("advertising id service timed out");
			}
			Parcel id = call(binder, 1, false);
			Parcel limited = call(binder, 2, true);
			AdvertisingIdInfo info = new AdvertisingIdInfo(id.readString(), limited.readInt() != 0);
			id.recycle();
			limited.recycle();
			return info;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			context.unbindService(connection);
		}
	}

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
