/*
 * Drives banner views under Robolectric against the StandIn rule's server. Each test registers the
 * advertising-id service, starts TnkSession with one app id, builds an activity host, and waits on
 * listener callbacks collected in a shared list. The first test follows one banner from show
 * through impression and tap to destroy, then checks that a second request for the same placement
 * is refused. The second test pauses and resumes a hidden banner, and the third runs
 * BannerAdManager inside a host container.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rolling banners (003's BannerBaseAdView with its BannerAdController; 018's BannerAdManager) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	/**
	 * As a JUnit rule, StandIn is set up before and torn down after every test, and its seen()
	 * list is what the impression wait checks.
	 */
	@Rule
	public StandIn server = new StandIn();

	/**
	 * JUnit makes a new test instance per method, so every test starts with this list empty and
	 * its string form can be compared whole.
	 */
	private final List<String> events = new ArrayList<String>();

	@Test
	public void bannerShowsItsFirstAdReportsItAndItsTapOpensThePage() {
		// Registers the advertising-id service the same way RewardOfferwallTest does, before the
		// session starts with the test app id.
		RewardOfferwallTest.registerAdvertisingId(RuntimeEnvironment.getApplication());
		TnkSession.initInstance(RuntimeEnvironment.getApplication(), "ui-test-app");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BannerAdListener listener = new BannerAdListener() {
			public void onShow() { events.add("show"); }
			public void onClick() { events.add("click"); }
			public void onFailure(int errCode) { events.add("failure " + errCode); }
		};
		BannerBaseAdView banner = new BannerBaseAdView(host, listener);
		host.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
		banner.loadAd("main");
		// onShow arrives asynchronously, so the test polls the event list instead of asserting
		// right after loadAd.
		Wait.until("the banner", () -> events.contains("show"));
		assertTrue(banner.hasBannerAd());
		// The impression call is checked on the server's seen list on its own, apart from the
		// onShow callback.
		Wait.until("the impression", () -> server.seen().contains("ad.i/processInterstitialShow"));

		// Taps the banner's item view by its fixed id; the expected list shows onClick fired
		// exactly once after onShow.
		ViewGroup item = banner.findViewById(1803082113);
		item.performClick();
		assertEquals("[show, click]", events.toString());
		// The page opened by the tap is expected as the item's last child; the class name is the
		// assertion message, so a failure shows what was found there instead.
		View page = item.getChildAt(item.getChildCount() - 1);
		assertTrue(page.getClass().getName(), page instanceof WebOverlayLayout);
		banner.onDestroy();
		// onDestroy leaves the banner with no children.
		assertEquals(0, banner.getChildCount());

		// The answer's interval (60 s) holds the placement's next request back.
		BannerBaseAdView next = new BannerBaseAdView(host, listener);
		next.loadAd("main");
		// Waiting on the count alone catches whatever the third event is, and the full-list
		// assertion then pins it to failure -4.
		Wait.until("the refusal", () -> events.size() == 3);
		assertEquals("[show, click, failure -4]", events.toString());
		next.onDestroy();
	}

	/** Resumed twice while its parent is hidden, the banner waits for one draw and then lets every frame draw. */
	@Test
	public void bannerResumedTwiceWhileHiddenBlocksNoLaterDraw() {
		RewardOfferwallTest.registerAdvertisingId(RuntimeEnvironment.getApplication());
		TnkSession.initInstance(RuntimeEnvironment.getApplication(), "ui-test-app");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout parent = new FrameLayout(host);
		host.setContentView(parent);
		BannerBaseAdView banner = new BannerBaseAdView(host, new BannerAdListener() {
			public void onShow() { events.add("show"); }
			public void onClick() { }
			public void onFailure(int errCode) { events.add("failure " + errCode); }
		});
		parent.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
		banner.loadAd("main");
		Wait.until("the banner", () -> events.contains("show"));

		// The parent is hidden before the two pause/resume pairs, so both resumes happen while the
		// banner is not visible.
		parent.setVisibility(View.INVISIBLE);
		banner.onPause();
		banner.onResume();
		banner.onPause();
		banner.onResume();
		parent.setVisibility(View.VISIBLE);
		ViewTreeObserver observer = banner.getViewTreeObserver();
		observer.dispatchOnPreDraw(); // the one frame the waiting banner skips
		// dispatchOnPreDraw returns true when a listener cancels the draw, so false here means the
		// repeated resume left no listener still holding frames back.
		assertFalse(observer.dispatchOnPreDraw());
		banner.onDestroy();
	}

	@Test
	public void managerShowsTheFirstBannerInTheHostsContainer() {
		RewardOfferwallTest.registerAdvertisingId(RuntimeEnvironment.getApplication());
		TnkSession.initInstance(RuntimeEnvironment.getApplication(), "ui-test-app");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(host);
		host.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
		BannerAdManager banner = new BannerAdManager(host, container, 1);
		banner.setListener(new BannerStateListener() {
			public void onLoaded() { events.add("loaded"); }
			public void onFailed(int code) { events.add("failed " + code); }
		});
		banner.loadAd("main");
		// Waits for either callback, then asserts it was onLoaded and not onFailed.
		Wait.until("the banner", () -> !events.isEmpty());
		assertEquals("[loaded]", events.toString());
		// The banner view is polled for on its own, after the loaded event.
		Wait.until("the view", () -> container.getChildCount() > 0);
		banner.destroy();
		// destroy takes the banner view back out of the container that was handed to the manager.
		assertEquals(0, container.getChildCount());
	}
}
