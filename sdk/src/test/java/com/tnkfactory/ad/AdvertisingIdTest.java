/*
 * Checks that AdvertisingIdInfo.requestIdInfo reads the id and limit flag from a bound
 * advertising-id service under Robolectric. One test binds IdService for the service intent and
 * expects its answers back. The other makes the action unbindable and expects null. Both go
 * through request, which runs the lookup on a worker thread and polls until it returns.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import com.tnkfactory.ad.rwd.AdvertisingIdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** 012's advertising id (AdvertisingIdInfo.requestIdInfo), read from the device's advertising-id service. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdTest {
	private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";

	/** The device's service: the id for code 1, the limit-tracking flag (on) for code 2. */
	private static class IdService extends Binder {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
			// enforceInterface reads the interface token off the request parcel, so a caller that
			// wrote a different descriptor makes the transaction throw instead of getting an
			// answer.
			data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
			// The no-exception header comes before the payload because a caller that reads replies
			// with readException expects it first.
			reply.writeNoException();
			if (code == 1) {
				reply.writeString("38400000-8CF0-11BD-B23E-10B96E40000D");
			} else {
				// Any code other than 1 gets the int 1, which the first test reads back as
				// isLimited() being true.
				reply.writeInt(1);
			}
			return true;
		}
	}

	/**
	 * The lookup runs on its own thread, and the test thread waits on the done flag. The flag, not
	 * the info reference, marks completion, so a finished lookup that returned null is told apart
	 * from one still running.
	 */
	private static AdvertisingIdInfo request(Application app) {
		AtomicReference<AdvertisingIdInfo> info = new AtomicReference<>();
		AtomicReference<Boolean> done = new AtomicReference<>(false);
		new Thread(() -> {
			info.set(AdvertisingIdInfo.requestIdInfo(app));
			done.set(true);
		}).start();
		Wait.until("advertising id", done::get);
		return info.get();
	}

	@Test
	public void readsTheIdFromTheDeviceService() {
		Application app = RuntimeEnvironment.getApplication();
		// After this, a bindService call for this action-and-package intent connects to IdService
		// under the given component name.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(ACTION).setPackage("com.google.android.gms"),
				new ComponentName("com.google.android.gms", "AdIdService"), new IdService());
		AdvertisingIdInfo info = request(app);
		assertEquals("38400000-8CF0-11BD-B23E-10B96E40000D", info.getId());
		assertTrue(info.isLimited());
	}

	@Test
	public void noServiceGivesNoId() {
		Application app = RuntimeEnvironment.getApplication();
		// Binding this action now fails, so the lookup has no service to ask and the test expects
		// null rather than an exception.
		shadowOf(app).declareActionUnbindable(ACTION);
		assertNull(request(app));
	}
}
