/*
 * Drives the interstitial through AdRequestTask, which prepares an ad for a placement, and
 * TimedAdRequestTask, which shows it, on a resumed Robolectric activity. One Events listener
 * records load, show, close and failure in order, and its string form is what the tests assert.
 * The tests cover the shown view and its logo button, a back key pressed during the hide
 * animation, and a show with nothing prepared.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The 6.x interstitial (006's InterstitialAdManager, the copy that 018's managers stand for) through
 * its tasks on the 6.x AdManager, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SixInterstitialTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Shared by every task in a test, so the asserted log interleaves events from several requests
	 * in the order they fire.
	 */
	private final Events listener = new Events();
	private Activity host;

	@Before
	public void setUp() {
		TnkSession.initInstance(RuntimeEnvironment.getApplication(), "ui-test-app");
		// setup() takes the activity to resumed so the interstitial view can be attached to it.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void preparedPopupShowsAndCloses() {
		new AdRequestTask().configure(host, "__tnk_cpc__", listener).run();
		// This second prepare, made while the first is still loading, is the one logged
		// immediately as "failure -4", which is why that entry comes before "load".
		new AdRequestTask().configure(host, "__tnk_cpc__", listener).run(); // still fetching
		Wait.until("the ad", () -> listener.has("load"));
		new TimedAdRequestTask(host, "__tnk_cpc__", listener, 0).run();
		InterstitialAdView shown = InterstitialAdView.getCurrentInterstitialAdView(host);
		assertTrue(shown instanceof AdLayoutView);
		// its logo: the first click shows it whole, the second opens the logo page of this app
		shown.logoButton.performClick();
		// The first click only expands the logo; the second opens the server's logo page for this
		// app ID.
		shown.logoButton.performClick();
		assertEquals(server.baseUrl() + "/ads/logo/ui-test-app", shadowOf(host).getNextStartedActivity().getDataString());
		InterstitialAdView.removeCurrentInterstitialAdView(host, false);
		assertNull(InterstitialAdView.getCurrentInterstitialAdView(host));
		assertEquals("[failure -4, load, show, close 0]", listener.toString());

		// the next one shows the same image, which the closed one recycled its copy of
		new AdRequestTask().configure(host, "__tnk_cpc__", listener).run();
		// Waits for the load that comes after the close, so the next show finds an ad ready.
		Wait.until("the next ad", () -> listener.toString().endsWith("close 0, load]"));
		new TimedAdRequestTask(host, "__tnk_cpc__", listener, 0).run();
		// The closed view recycled its own bitmap, so the new view must hold a usable copy of the
		// same image.
		assertFalse(((AdBannerView) InterstitialAdView.getCurrentInterstitialAdView(host)).image.isRecycled());
	}

	@Test
	public void backTwiceDuringTheHideAnimationClosesOnce() {
		new AdRequestTask().configure(host, "__tnk_cpc__", listener).run();
		Wait.until("the ad", () -> listener.has("load"));
		new TimedAdRequestTask(host, "__tnk_cpc__", listener, 0).run();
		InterstitialAdView shown = InterstitialAdView.getCurrentInterstitialAdView(host);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(shown.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		// The second back press comes while the fade-out is still running; it is consumed but does
		// not close the ad a second time.
		assertTrue(shown.onKeyDown(KeyEvent.KEYCODE_BACK, back)); // its fade-out still runs
		// Advancing the main looper by one second lets the fade-out finish and remove the view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(InterstitialAdView.getCurrentInterstitialAdView(host));
		assertEquals("[load, show, close 0]", listener.toString());
	}

	@Test
	public void showWithoutPrepareFails() {
		// The placement was never prepared, so no view appears and the listener hears only failure
		// -5.
		new TimedAdRequestTask(host, "never_prepared", listener, 0).run();
		assertNull(InterstitialAdView.getCurrentInterstitialAdView(host));
		assertEquals("[failure -5]", listener.toString());
	}
}
