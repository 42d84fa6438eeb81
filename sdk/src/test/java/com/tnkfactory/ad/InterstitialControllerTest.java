package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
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

/** 015's interstitial loader (the 6.x AdManager's; PPI and CPC) on the 5.x client and views, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialControllerTest {

	@Rule
	public StandIn server = new StandIn();

	private final Events listener = new Events();
	private Activity host;
	private InterstitialAdController ads;

	@Before
	public void setUp() {
		TnkSession.initInstance(RuntimeEnvironment.getApplication(), "ui-test-app");
		host = Robolectric.buildActivity(Activity.class).setup().get();
		ads = AdManager.getInstance(host).getAdLoader();
	}

	/** Prepares the event's ad and shows it (at once: when it arrives), clicks it and returns the page opened. */
	private String showAndClick(String event, Class<?> view, boolean atOnce) {
		ads.prepareAd(host, event, listener);
		if (!atOnce) {
			Wait.until("the ad", () -> listener.has("load"));
		}
		ads.showAd(host, event, listener, 0);
		Wait.until("the ad view", () -> AdBaseView.getCurrentAdView(host) != null);
		AdBaseView shown = AdBaseView.getCurrentAdView(host);
		assertTrue(view.isInstance(shown));
		shown.onClick(shown);
		Wait.until("the page", () -> shadowOf(host).peekNextStartedActivity() != null);
		return shadowOf(host).getNextStartedActivity().getDataString();
	}

	@Test
	public void offerShowsCountsItsImpressionAndOpensTheStore() {
		assertEquals("market://details?id=com.example.puzzlegarden", showAndClick("ppi", AdPopupView.class, true));
		assertTrue(server.seen().contains("ad.f/processPpiInterstitialShow"));
	}

	@Test
	public void promotedAppOpensItsPromotionPage() {
		assertEquals(server.baseUrl() + "/page/201", showAndClick(TnkSession.CPC, ClickableAdView.class, false));
		assertTrue(server.seen().contains("ad.i/processInterstitialShow"));
	}

	/** Nothing prepared: -5; the interval the server set for the event blocks the next prepare: -4. */
	@Test
	public void showWithoutAdAndPrepareWithinIntervalFail() {
		ads.showAd(host, "ppi", listener, 0);
		showAndClick("ppi", AdPopupView.class, false);
		host.getSharedPreferences("__tnk_ad__", 0).edit().putLong("__tnk_fadintv_ppi", 3600000L).commit();
		ads.prepareAd(host, "ppi", listener);
		assertEquals("[failure -5, load, show, close 1, failure -4]", listener.toString());
	}
}
