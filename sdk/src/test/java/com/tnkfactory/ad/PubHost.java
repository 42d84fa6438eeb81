package com.tnkfactory.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import javax.net.ssl.SSLContext;

/**
 * Test helper: the device services the ad views (pub) use, as the host's device has them: the
 * advertising-id service (its binder interface) and a TLS setup that trusts the stand-in's
 * certificate. Use after a StandIn rule: {@code @Rule public PubHost device = new PubHost(server);}
 */
public class PubHost extends ExternalResource {

	static final String AD_ID = "38400000-8cf0-11bd-b23e-10b96e40000d";

	private final StandIn server;
	private SSLContext saved;

	public PubHost(StandIn server) {
		this.server = server;
	}

	@Override
	protected void before() throws Throwable {
		Binder service = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				reply.writeNoException();
				if (code == 1) {
					reply.writeString(AD_ID);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
		};
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
				new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
		saved = SSLContext.getDefault();
		SSLContext.setDefault(server.trust());
	}

	/** The window manager shows the activity's window on screen (Robolectric leaves it hidden). */
	static void show(Activity activity) {
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ClassParameter.from(boolean.class, true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Override
	protected void after() {
		SSLContext.setDefault(saved);
	}
}
