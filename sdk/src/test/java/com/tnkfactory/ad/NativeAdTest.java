/*
 * Loads native ads into views of a Robolectric activity and checks their text, images, impressions
 * and clicks against the server. Ads come one at a time through NativeAdItem or in batches through
 * NativeAdManager. Both listeners append to one events list, so each assertion on its string
 * checks the order of item and manager callbacks together. An item is prepared and waited on until
 * load, then attached to a layout, whose click opens the store or a promotion page. The last test
 * also covers the refusal of a repeated manager request and of a stopped server.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Native ads (NativeAdItem, NativeAdManager) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

	@Rule
	public StandIn server = new StandIn();

	/**
	 * Ordered log shared by both listeners; manager events carry a manager prefix to keep them
	 * apart.
	 */
	private final List<String> events = new ArrayList<String>();
	private final NativeAdListener listener = new NativeAdListener() {
		public void onLoad(NativeAdItem item) { events.add("load"); }
		public void onFailure(int errCode) { events.add("failure " + errCode); }
		public void onShow() { events.add("show"); }
		public void onClick() { events.add("click"); }
	};
	private final NativeAdManagerListener managerListener = new NativeAdManagerListener() {
		public void onLoad() { events.add("manager load"); }
		public void onFailure(int errCode) { events.add("manager failure " + errCode); }
	};
	private Activity host;
	private FrameLayout layout;

	@Before
	public void setUp() {
		TnkSession.initInstance(RuntimeEnvironment.getApplication(), "ui-test-app");
		host = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new FrameLayout(host);
		// The layout is the activity's content, so an item attached to it sits in a shown view
		// tree.
		host.setContentView(layout);
	}

	@Test
	public void itemLoadsShowsOnceVisibleAndItsClickOpensTheStore() {
		// Style flags combine with bitwise OR; this item asks for both the icon and the landscape
		// style, and both images are then checked as loaded.
		NativeAdItem item = new NativeAdItem(host, NativeAdItem.STYLE_ICON | NativeAdItem.STYLE_LANDSCAPE, listener);
		item.prepareAd();
		Wait.until("the ad", () -> events.contains("load"));
		assertEquals("Puzzle Garden", item.getTitle());
		assertEquals("Install and open the app.", item.getActionText());
		assertNotNull(item.getIconImage());
		assertNotNull(item.getCoverImage());

		item.attachLayout(layout);
		// Attaching leads to the impression, so the test waits until the server has seen the show
		// report before clicking.
		Wait.until("the impression", () -> server.seen().contains("ad.f/processPpiInterstitialShow"));
		layout.performClick();
		Wait.until("the store", () -> shadowOf(host).peekNextStartedActivity() != null);
		assertEquals("market://details?id=com.example.puzzlegarden", shadowOf(host).getNextStartedActivity().getDataString());
		// Exactly one show for the one attach, between the load and the click.
		assertEquals("[load, show, click]", events.toString());
	}

	/** A loaded ad moved to another layout (detach, then attach, as a recycled list row) stays loaded. */
	@Test
	public void detachedItemKeepsItsAdWhenAttachedAgain() {
		NativeAdItem item = new NativeAdItem(host, NativeAdItem.STYLE_ICON, listener);
		item.prepareAd();
		Wait.until("the ad", () -> events.contains("load"));
		item.attachLayout(layout);
		item.detachLayout();
		FrameLayout row = new FrameLayout(host);
		// row is never added to the activity, yet the reattached item still gives its title and
		// takes the click.
		item.attachLayout(row);
		assertEquals("Puzzle Garden", item.getTitle());
		row.performClick();
		assertTrue(events.contains("click"));
	}

	@Test
	public void managerHandsOutItsAdsInTurnAndPromotedAppOpensItsPage() {
		NativeAdManager manager = new NativeAdManager(host, "main", NativeAdItem.STYLE_ICON, 2);
		manager.setManagerListener(managerListener);
		manager.setAdListener(listener);
		manager.prepareAds();
		Wait.until("the ads", () -> events.contains("manager load"));
		// Two ads asked for, two unique ones back; nextAdItem then cycles through them, so the
		// third call returns the first again.
		assertEquals(2, manager.getUniqueAdCount());
		assertEquals("Puzzle Garden", manager.nextAdItem().getTitle());
		NativeAdItem promoted = manager.nextAdItem();
		assertEquals("Word Cards", promoted.getTitle());
		assertEquals("Puzzle Garden", manager.nextAdItem().getTitle());

		promoted.attachLayout(layout);
		layout.performClick();
		// Here the promotion page is read without a wait, right after the click.
		assertEquals(server.baseUrl() + "/page/201", shadowOf(host).getNextStartedActivity().getDataString());
	}

	/** The placement's interval (from the server) refuses a new request: -4; no server: -9. */
	@Test
	public void managerRefusedWithinTheIntervalAndWithoutServer() {
		NativeAdManager manager = new NativeAdManager(host, "feed", NativeAdItem.STYLE_ICON, 3);
		manager.setManagerListener(managerListener);
		manager.prepareAds();
		Wait.until("the ads", () -> events.contains("manager load"));
		// Three were asked for on the feed placement, but only one came back.
		assertEquals(1, manager.getUniqueAdCount());
		manager.prepareAds();
		// The second prepareAds fails at once, with no wait, and adds only the manager failure
		// after the first load.
		assertEquals("[manager load, manager failure -4]", events.toString());

		server.stop();
		NativeAdItem item = new NativeAdItem(host, NativeAdItem.STYLE_ICON, listener);
		item.prepareAd();
		Wait.until("the failure", () -> events.contains("failure -9"));
		// After the failure the item has no title.
		assertNull(item.getTitle());
	}
}
