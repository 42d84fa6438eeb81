package com.tnkfactory.ad;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.function.Predicate;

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

	/**
	 * The window manager shows the app's windows on screen with the input focus: Robolectric
	 * leaves their window visibility at GONE, so each root's is set to VISIBLE and laid out again.
	 */
	static void showWindows() {
		Object global = ReflectionHelpers.callStaticMethod(WindowManagerGlobal.class, "getInstance");
		for (String name : (String[]) ReflectionHelpers.callInstanceMethod(global, "getViewRootNames")) {
			View root = ReflectionHelpers.callInstanceMethod(global, "getRootView", ClassParameter.from(String.class, name));
			if (root.isAttachedToWindow() && root.getWindowVisibility() != View.VISIBLE) {
				ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
				root.dispatchWindowVisibilityChanged(View.VISIBLE);
				root.requestLayout();
			}
			if (root.getViewRootImpl() != null && !root.hasWindowFocus()) {
				((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(true);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The root view of the app's window of that class, or null. */
	static View window(Class<? extends View> type) {
		Object global = ReflectionHelpers.callStaticMethod(WindowManagerGlobal.class, "getInstance");
		for (String name : (String[]) ReflectionHelpers.callInstanceMethod(global, "getViewRootNames")) {
			View root = ReflectionHelpers.callInstanceMethod(global, "getRootView", ClassParameter.from(String.class, name));
			if (type.isInstance(root) && root.isAttachedToWindow()) {
				return root;
			}
		}
		return null;
	}

	/** The first view of that type under the given one that passes the test, or null. */
	static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
		if (type.isInstance(view) && test.test(type.cast(view))) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	protected void after() {
		SSLContext.setDefault(saved);
	}
}
