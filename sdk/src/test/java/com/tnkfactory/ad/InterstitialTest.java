/*
 * Drives interstitial ads through TnkSession's static calls on a Robolectric activity, checking
 * what the user sees, what reaches the Events listener and what the recorded Calls hold. Each test
 * prepares and shows ads, waits for them to appear, clicks through, and then compares the page
 * opened and the listener's event string. That string gathers callbacks in call order across the
 * whole test.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Interstitial ads (TnkSession.prepareInterstitialAd, showInterstitialAd…) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Shared by every call in a test, so the asserted strings hold the events of all its prepares
	 * and shows in order.
	 */
	private final Events listener = new Events();
	private Activity host;
	private Calls calls;

	@Before
	public void setUp() {
		TnkSession.initInstance(RuntimeEnvironment.getApplication(), "ui-test-app");
		// Recording starts after initInstance and before any ad call, so calls.find can see every
		// request the tests make.
		calls = Calls.record(RuntimeEnvironment.getApplication());
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Shows the ad of the event at once (it pops up when it arrives), clicks its image and returns the page opened. */
	private String clickThrough(String event) {
		TnkSession.prepareInterstitialAd(host, event, listener);
		TnkSession.showInterstitialAd(host);
		Wait.until("the ad", () -> TnkSession.isInterstitalAdVisible(host));
		AbstractAdView.getCurrentAdView(host).findViewById(3).performClick();
		// The click must also remove the ad, before the page opens.
		assertFalse(TnkSession.isInterstitalAdVisible(host));
		Wait.until("the page", () -> shadowOf(host).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so a second clickThrough in the same test
		// reads its own page and not the first one.
		return shadowOf(host).getNextStartedActivity().getDataString();
	}

	@Test
	public void preparedOfferShowsAndItsClickOpensTheStore() {
		TnkSession.prepareInterstitialAd(host, TnkSession.PPI, listener);
		Wait.until("the ad", () -> listener.has("load"));
		assertFalse(TnkSession.isInterstitalAdVisible(host));
		TnkSession.showInterstitialAd(host);
		assertTrue(AbstractAdView.getCurrentAdView(host) instanceof PpiInterstitialAdView);
		TnkSession.removeCurrentInterstitialAd(host);
		assertFalse(TnkSession.isInterstitalAdVisible(host));
		TnkSession.showInterstitialAd(host);

		assertEquals("market://details?id=com.example.puzzlegarden", clickThrough(TnkSession.PPI));
		assertEquals(1, ((Object[]) calls.find("ad.p/requestAction")[1])[2]);
		// Traced against the calls: load from the prepare, then show, then close 0 at the removal,
		// then failure -1 after the show that follows it, then show and close 1 from clickThrough,
		// whose own prepare adds no second load.
		assertEquals("[load, show, close 0, failure -1, show, close 1]", listener.toString());
	}

	/** A promoted app opens its click URL, or the promotion page the server gives where it has none. */
	@Test
	public void promotedAppOpensItsClickUrlOrPromotionPage() {
		assertEquals(server.baseUrl() + "/page/201", clickThrough(TnkSession.CPC));
		// The event name cpc_no_link is passed as is, and its page path differs from CPC's, 202
		// against 201.
		assertEquals(server.baseUrl() + "/page/202", clickThrough("cpc_no_link"));
		assertEquals(3, ((Object[]) calls.find("ad.m/getPromotionUrl")[1])[2]);
		// Each clickThrough adds only show and close 1, with no load, because it shows at once.
		assertEquals("[show, close 1, show, close 1]", listener.toString());
	}
}
