/*
 * Checks what initInstance, applicationStarted and sessionStarted bring up, and how TnkReceiver
 * handles the install-referrer, PAY_FOR_START and PAY_FOR_ACTION broadcasts. The requests are read
 * back from Calls: index 1 holds the arguments, 2 the server reply, and 3 a map that carries
 * override_app_id. The start request goes out asynchronously, so startCall waits for it before
 * returning the entry.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tnkfactory.framework.vo.ValueObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The start (initInstance, applicationStarted) and TnkReceiver's broadcasts, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public StandIn server = new StandIn();

	private Context app;

	private Calls calls;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TnkSession.initInstance(app, "host-app-id");
		calls = Calls.record(app);
	}

	private Object[] startCall() {
		Wait.until("the start request", () -> calls.find("ad.a/requestPayForStart") != null);
		return calls.find("ad.a/requestPayForStart");
	}

	/**
	 * Idles the main looper after sending, so the receiver has run before the next step.
	 */
	private void referrer(String value) {
		app.sendBroadcast(new Intent(TnkReceiver.ACTION_INSTALL_REFERRER).putExtra("referrer", value));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The core comes up filled; the session begins; the start reward goes out once the store's referrer is in, which is kept once. */
	@Test
	public void startBringsUpTheCoreAndClaimsTheStartReward() {
		TnkSession.applicationStarted(app);
		TnkSession.sessionStarted(app, "launch");
		Wait.until("the session", () -> calls.find("ad.z/beginSession") != null);
		assertEquals("launch", ((Object[]) calls.find("ad.z/beginSession")[1])[1]);

		TnkCore core = TnkCore.getInstance(app);
		SessionInfo s = core.getSessionInfo();
		assertEquals("host-app-id", s.applicationId);
		assertNotNull(s.udid);
		assertNotNull(s.deviceId);
		// The mdid is expected to be exactly 32 characters long.
		assertEquals(32, s.mdid.length());
		assertNotNull(s.appVersion);
		assertNotNull(s.deviceLanguage);
		assertEquals("N", s.rootYn);
		assertTrue(s.screenScale > 0 && s.fontScale > 0);

		// The first referrer arrives URL-encoded and yields tnk_ref 123; the later 456 is ignored
		// because the first value is kept, so both the request and Settings hold 123.
		referrer("utm_source%3Dstore%26tnk_ref%3D123");
		referrer("tnk_ref=456");
		Object[] start = startCall();
		ValueObject params = (ValueObject) ((Object[]) start[1])[0];
		assertEquals(123, params.getInt("tnk_ref"));
		assertEquals(123, Settings.getReferrer(app));
		assertEquals(0, ((ValueObject) start[2]).getInt("ret_cd"));

		String uid = TnkSession.getUid(app);
		assertEquals(s.deviceId, uid);
		// Starting again builds a new core, but the uid, which equals the device ID, stays the
		// same.
		TnkSession.initInstance(app, "host-app-id");
		assertNotSame(core, TnkCore.getInstance(app));
		assertEquals(uid, TnkSession.getUid(app));
	}

	/** PAY_FOR_START (the alarm set while the referrer was awaited) claims at once, for the app it names. */
	@Test
	public void payForStartBroadcastClaimsForTheNamedApp() {
		// An explicit intent to TnkReceiver; its app_hex extra reaches the request as
		// override_app_id.
		app.sendBroadcast(new Intent(app, TnkReceiver.class).setAction("com.tnkfactory.action.PAY_FOR_START").putExtra("app_hex", "ab-cd"));
		Object[] start = startCall();
		assertEquals("ab-cd", ((Map<?, ?>) start[3]).get("override_app_id"));
		assertEquals(0, ((ValueObject) start[2]).getInt("ret_cd"));
	}

	/** PAY_FOR_ACTION (018's receiver job) reports the named action for the app it names, once. */
	@Test
	public void payForActionBroadcastReportsTheAction() {
		app.sendBroadcast(new Intent(app, TnkReceiver.class).setAction("com.tnkfactory.action.PAY_FOR_ACTION")
				.putExtra("actn_nm", "level5").putExtra("app_hex", "ab-cd").putExtra("adid", "x"));
		Wait.until("the action request", () -> calls.find("ad.a/requestPayForAction") != null);
		Object[] call = calls.find("ad.a/requestPayForAction");
		assertEquals("level5", ((Object[]) call[1])[1]);
		assertEquals("ab-cd", ((Map<?, ?>) call[3]).get("override_app_id"));
		assertEquals(0, ((ValueObject) call[2]).getInt("ret_cd"));
	}
}
