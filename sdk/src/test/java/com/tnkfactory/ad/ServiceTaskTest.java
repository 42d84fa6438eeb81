/*
 * Runs TnkSession's points, purchase, withdraw, report and state calls against the in-process
 * server that the StandIn rule starts for each test. setUp starts the session and records the
 * PacketService traffic through Calls, so a test can check both what a call returned and what the
 * server replied. Synchronous forms return their result directly. Callback forms hand it to a
 * Result, which the test blocks on through Wait.until. The assertions assume each user starts at
 * 1000 points, which the first queryPoint checks.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tnkfactory.framework.vo.ValueObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The points, report and state jobs of TnkSession (through ServiceTask) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTaskTest {

	/**
	 * The rule's before() runs ahead of setUp and sets the server URL property, so the
	 * initInstance in setUp already targets this test's server.
	 */
	@Rule
	public StandIn server = new StandIn();

	private Context app;

	/** The calls that went through PacketService, each with what the server answered. */
	private Calls calls;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TnkSession.initInstance(app, "points-test-app");
		// Recording starts only after initInstance; actionAndBuyReportsReachTheServer repeats this
		// same pair after its second initInstance.
		calls = Calls.record(app);
	}

	/** Collects what reaches onReturn or onError. */
	private static class Result extends ServiceCallback {
		Object value;
		Throwable error;
		/**
		 * Set after value or error has been stored, so await only returns once one of them is in.
		 */
		boolean done;

		@Override
		public void onReturn(Context context, Object result) {
			value = result;
			done = true;
		}

		@Override
		public void onError(Context context, Throwable e) {
			error = e;
			done = true;
		}

		/**
		 * Polls until either callback fires; returns null after an error, so callers that expect
		 * failure read error instead.
		 */
		Object await() {
			Wait.until("the callback", () -> done);
			return value;
		}
	}

	/**
	 * Registers the package with Robolectric's package manager, so installed-app checks in the SDK
	 * see it as present.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void queryPointSyncAndWithCallback() {
		assertEquals(1000, TnkSession.queryPoint(app));
		Result r = new Result();
		TnkSession.queryPoint(app, false, r);
		assertEquals(1000, r.await());
	}

	@Test
	public void purchaseItemTakesPointsOffTheUserOrRefuses() {
		// 1000 - 300 leaves 700 in the first element, and a successful purchase puts a positive
		// value in the second.
		long[] bought = TnkSession.purchaseItem(app, 300, "sword");
		assertEquals(700, bought[0]);
		assertTrue(bought[1] > 0);

		Result r = new Result();
		TnkSession.purchaseItem(app, 200, "shield", false, r);
		// 700 - 200 = 500.
		assertEquals(500, ((long[]) r.await())[0]);

		Result tooDear = new Result();
		TnkSession.purchaseItem(app, 800, "castle", false, tooDear);
		// A cost of 800 is more than the 500 balance, so the purchase is refused: the balance
		// stays 500 and the second element is -1.
		assertArrayEquals(new long[] { 500, -1 }, (long[]) tooDear.await());
		assertEquals(500, TnkSession.queryPoint(app));
	}

	/** The named form buys for that user; setUserName makes the short forms buy for the name too. */
	@Test
	public void purchaseItemForANamedUser() {
		Result r = new Result();
		// bob starts at 1000 and ends at 900, while the device user's balance stays at 1000.
		TnkSession.purchaseItem(app, 100, "sword", "bob", false, r);
		assertEquals(900, ((long[]) r.await())[0]);
		assertEquals(1000, TnkSession.queryPoint(app));

		TnkSession.setUserName(app, "bob");
		// Once the name is set, the short form charges bob: 900 - 100 = 800, and queryPoint now
		// reads bob's balance too.
		assertEquals(800, TnkSession.purchaseItem(app, 100, "shield")[0]);
		assertEquals(800, TnkSession.queryPoint(app));
	}

	@Test
	public void withdrawPointsInAllThreeForms() {
		// The return value is the amount taken, which is the whole 1000, so a second withdrawal
		// returns 0 and bob's separate balance still yields 1000.
		assertEquals(1000, TnkSession.withdrawPoints(app, "cash out"));
		assertEquals(0, TnkSession.queryPoint(app));

		Result again = new Result();
		TnkSession.withdrawPoints(app, "cash out", false, again);
		assertEquals(0, again.await());

		Result named = new Result();
		TnkSession.withdrawPoints(app, "cash out", "bob", false, named);
		assertEquals(1000, named.await());
	}

	/** The reports reach the server, the action with the profile that the app set before the last start. */
	@Test
	public void actionAndBuyReportsReachTheServer() {
		TnkSession.setUserAge(app, 31);
		TnkSession.setUserGender(app, TnkCode.FEMALE);
		// The age and gender are set before this second start so that the start picks them up; the
		// recording is then renewed for the new session.
		TnkSession.initInstance(app, "points-test-app");
		calls = Calls.record(app);
		TnkSession.actionCompleted(app, "level_10");
		TnkSession.buyCompleted(app, "gem_pack");
		// Both reports are sent asynchronously, so the test waits for both entries before reading
		// either.
		Wait.until("both reports", () -> calls.find("ad.a/requestPayForAction") != null && calls.find("ad.at/addTraceForBuy") != null);

		// An entry holds the call arguments at index 1 and the server reply at index 2; argument 1
		// is the action name.
		Object[] action = calls.find("ad.a/requestPayForAction");
		assertEquals("level_10", ((Object[]) action[1])[1]);
		ValueObject reply = (ValueObject) action[2];
		assertEquals(0, reply.getInt("ret_cd"));
		// The reply echoes the profile: age 31, and TnkCode.FEMALE sent as "F".
		assertEquals(31, reply.getInt("user_brth"));
		assertEquals("F", reply.getString("user_sex"));
		assertEquals("gem_pack", ((Object[]) calls.find("ad.at/addTraceForBuy")[1])[1]);
	}

	@Test
	public void publishStateAdvertiseStateAndCount() {
		Result publish = new Result();
		TnkSession.queryPublishState(app, false, publish);
		assertEquals(TnkSession.STATE_PASSED, publish.await());

		Result advertise = new Result();
		TnkSession.queryAdvertiseState(app, false, advertise);
		assertEquals(TnkSession.STATE_PASSED, advertise.await());

		// Of the four offers (100+50+30+20 points) the installed one (102, 50) no longer counts.
		install("com.example.cityrunner");
		Result count = new Result();
		TnkSession.queryAdvertiseCount(app, false, count);
		assertArrayEquals(new int[] { 3, 150 }, (int[]) count.await());
	}

	/** Only an offer the user joined and installed is paid, and only once. */
	@Test
	public void requestPayForInstallsPaysJoinedInstalledOffers() {
		// Only offer 101 (100 points) is marked as joined, so of the two installed apps only that
		// one is paid: 1 offer and 100 points, leaving a balance of 1100.
		Settings.setUserJoinedAppMarketInfo(app, 101, "G");
		install("com.example.puzzlegarden");
		install("com.example.cityrunner");

		assertArrayEquals(new int[] { 1, 100 }, TnkSession.requestPayForInstalls(app));
		assertEquals(1100, TnkSession.queryPoint(app));
		Result count = new Result();
		TnkSession.queryAdvertiseCount(app, false, count);
		// Four offers minus the paid 101 and the installed 102 leave two, worth 30 + 20 = 50.
		assertArrayEquals(new int[] { 2, 50 }, (int[]) count.await());

		Result again = new Result();
		TnkSession.requestPayForInstalls(app, false, again);
		// Offer 101 is already paid, so a repeat request pays nothing.
		assertArrayEquals(new int[] { 0, 0 }, (int[]) again.await());
	}

	@Test
	public void serverErrorReplyGoesToOnError() {
		Result r = new Result();
		// Goes straight to the service task with offer 999; the server answers with an error,
		// which reaches onError as a PacketException naming 999.
		TnkCore.getInstance(app).serviceTask().payForInstall(app, 999, r);
		r.await();
		assertTrue(String.valueOf(r.error), r.error instanceof PacketException && r.error.getMessage().contains("999"));
	}

	@Test
	public void withoutNetworkSyncFormsFailAndCallbacksGetOnError() {
		// After the stop nothing is listening, so each synchronous form returns its failure value:
		// -1 points, 0 withdrawn, {0, -1} and {0, 0}.
		server.stop();
		assertEquals(-1, TnkSession.queryPoint(app));
		assertEquals(0, TnkSession.withdrawPoints(app, "cash out"));
		assertArrayEquals(new long[] { 0, -1 }, TnkSession.purchaseItem(app, 100, "sword"));
		assertArrayEquals(new int[] { 0, 0 }, TnkSession.requestPayForInstalls(app));

		Result r = new Result();
		TnkSession.queryPoint(app, false, r);
		r.await();
		assertTrue(String.valueOf(r.error), r.error instanceof PacketException);
	}
}
