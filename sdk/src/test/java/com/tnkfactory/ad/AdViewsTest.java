/*
 * Exercises the pub ad classes under Robolectric against the server that the StandIn rule runs.
 * These are native items bound to host views, interstitials shown in a StatusBarOverlay window,
 * banner and feed views, the exit-ad item, the pager, and HTML, MRAID, YouTube and video
 * creatives. Each test builds a host activity and loads through a Heard listener that records
 * callbacks as strings. It uses Wait.until for asynchronous answers, then checks both the recorded
 * events and the paths in server.seen(). Idling the main looper advances time where a close,
 * refresh or retry is delayed. PubHost.showWindows is called wherever a view must count as on
 * screen before its impression.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.tnkfactory.ad.pub.AdItem;
import com.tnkfactory.ad.pub.AdManager;
import com.tnkfactory.ad.pub.InterstitialAdItem;
import com.tnkfactory.ad.pub.NativeAdItem;
import com.tnkfactory.ad.pub.VideoAdView;
import com.tnkfactory.ad.pub.device.DeviceInfo;
import com.tnkfactory.ad.pub.view.LocaleStrings;
import com.tnkfactory.ad.pub.view.PagerLayout;
import com.tnkfactory.ad.pub.YoutubePlayerView;
import com.tnkfactory.ad.pub.error.MraidView;
import com.tnkfactory.ad.pub.view.StatusBarOverlay;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.webkit.WebView;
import android.widget.TextView;

import com.tnkfactory.framework.vo.ValueObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ad views (pub): native, banner and interstitial ads against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

	/**
	 * This is a plain field, not a rule on its own, so the chain below can both order it and pass
	 * it to PubHost.
	 */
	private final StandIn server = new StandIn();

	/**
	 * RuleChain applies the outer rule first and tears it down last, so PubHost runs entirely
	 * while the server is up.
	 */
	@Rule
	public RuleChain rules = RuleChain.outerRule(server).around(new PubHost(server));

	/** What the host's listener heard, in order. */
	static class Heard extends AdListener {
		/**
		 * Each callback appends one string, so tests compare whole lists. Error and close entries
		 * carry the AdError or the close type, for example "close " plus CLOSE_SIMPLE. Video
		 * entries carry the verify code, as in the "video 1" that the video tests wait for.
		 */
		final List<String> events = new ArrayList<String>();

		@Override
		public void onLoad(AdItem ad) {
			events.add("load");
		}

		@Override
		public void onError(AdItem ad, AdError error) {
			events.add("error " + error);
		}

		@Override
		public void onShow(AdItem ad) {
			events.add("show");
		}

		@Override
		public void onClick(AdItem ad) {
			events.add("click");
		}

		@Override
		public void onClose(AdItem ad, int type) {
			events.add("close " + type);
		}

		@Override
		public void onVideoCompletion(AdItem ad, int verifyCode) {
			events.add("video " + verifyCode);
		}
	}

	/**
	 * Loads a native ad, binds it into four host views, then checks the bound content, the
	 * impression once on screen, and the click.
	 */
	@Test
	public void nativeAdBindsTheHostsViewsAndReportsItsImpression() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(host);
		TextView title = new TextView(host);
		TextView text = new TextView(host);
		ImageView icon = new ImageView(host);
		FrameLayout content = new FrameLayout(host);
		for (View v : new View[] { title, text, icon, content }) {
			// Generated ids are needed because NativeViewBinder takes the views by id and finds
			// them inside the layout passed to attach.
			v.setId(View.generateViewId());
			layout.addView(v);
		}
		host.setContentView(layout);
		// The windows are marked as shown before the ad is attached, so the bound layout can count
		// as visible once the impression is due.
		PubHost.showWindows();

		Heard heard = new Heard();
		NativeAdItem ad = new NativeAdItem(host, "native_1", heard);
		ad.load();
		// load answers through the listener rather than on return, so the test polls; the first
		// event must be load, not an error.
		Wait.until("the ad", () -> !heard.events.isEmpty());
		assertEquals("load", heard.events.get(0));
		assertEquals("Garden Puzzle", ad.getAdTitle());
		// 96 px is the width of the icon as served, which shows that the icon bitmap was fetched
		// during load, before attach.
		assertEquals(96, ad.getAdIconBitmap().getWidth());

		// The content id names the box that receives the ad's main image view, read back as its
		// child 0. addClickView makes the title a click target.
		ad.attach(layout, new NativeViewBinder(content.getId()).titleId(title.getId()).textId(text.getId()).iconId(icon.getId())
				.addClickView(title.getId()));
		assertEquals("Garden Puzzle", title.getText().toString());
		assertEquals("Grow a calm garden, one puzzle a day.", text.getText().toString());
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		// 600 px is the served main image's width; the image view is added to the content box
		// rather than replacing it.
		assertEquals(600, ((BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable()).getBitmap().getWidth());

		// on screen: the impression call, then its tracking URL
		Wait.until("the impression", () -> server.seen().contains("/imp/native_1"));
		assertTrue(server.seen().contains("d66d03d8e0/d66a0e95ec428242fe6f76462dea3cbf84"));
		// show is only heard after the impression call, so it is the second event.
		assertEquals("show", heard.events.get(1));

		// a click (after the placement's click delay, 1 ms) opens the landing page through the click URL
		title.performClick();
		// The click is checked right after performClick with no looper idling, so the click
		// callback runs synchronously.
		assertEquals("click", heard.events.get(2));
		String opened = shadowOf(host).getNextStartedActivity().getDataString();
		// The landing page is opened through the server's /click path, with the landing URL
		// encoded into its url parameter.
		assertTrue(opened, opened.startsWith(server.baseUrl() + "/click?url=" + Uri.encode(server.baseUrl() + "/page/landing")));
	}

	/**
	 * Two items loaded for the same placement are attached in turn to the same content box; only
	 * one child may remain, so the second attach must remove the first item's view.
	 */
	@Test
	public void nativeAdTakingOverAContainerReplacesTheAdViewBefore() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(host);
		FrameLayout content = new FrameLayout(host);
		content.setId(View.generateViewId());
		layout.addView(content);
		host.setContentView(layout);
		Heard heard = new Heard();
		NativeAdItem first = new NativeAdItem(host, "native_1", heard);
		NativeAdItem second = new NativeAdItem(host, "native_1", heard);
		first.load();
		second.load();
		// Both loads answer asynchronously and in any order, so the wait is for two events, not
		// for a particular one.
		Wait.until("the ads", () -> heard.events.size() == 2);
		// a row that shows one ad, then another (as a list reuses its rows)
		first.attach(layout, new NativeViewBinder(content.getId()));
		second.attach(layout, new NativeViewBinder(content.getId()));
		assertEquals(1, content.getChildCount());
	}

	/**
	 * Attaching a never-loaded item to a layout must not keep that layout reachable once the test
	 * drops it; otherwise the weak reference would survive the gc loop.
	 */
	@Test
	public void containerDroppedWithoutDetachingIsCollected() throws InterruptedException {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout layout = new FrameLayout(host);
		new NativeAdItem(host, "native_1", new Heard()).attach(layout, new NativeViewBinder(View.NO_ID));
		WeakReference<FrameLayout> dropped = new WeakReference<FrameLayout>(layout);
		layout = null;
		// System.gc is only a request, so it is repeated up to 50 times with 10 ms sleeps, about
		// half a second at most, until the reference clears.
		for (int i = 0; i < 50 && dropped.get() != null; i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(dropped.get());
	}

	/**
	 * Uses no binder: the host places the item's image view itself, names its own layout as the
	 * event view, and sends the impression by hand.
	 */
	@Test
	public void nativeAdInTheHostsOwnViewsReportsItsImpressionAndClick() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		NativeAdItem ad = new NativeAdItem(host, "native_1", heard);
		ad.load();
		Wait.until("the ad", () -> !heard.events.isEmpty());
		// the host lays out the ad's parts itself
		LinearLayout own = new LinearLayout(host);
		View image = ad.getImageView(host);
		own.addView(image);
		host.setContentView(own);
		assertEquals(600, ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth());
		// The layout given here is what receives the click; the performClick on it below is what
		// the listener hears as click.
		ad.setAdEventView(own);
		ad.sendImpression(host);
		Wait.until("the impression", () -> server.seen().contains("/imp/native_1"));

		own.performClick();
		// The list holds no show event: on this path the impression reaches the server, but the
		// listener hears only load and click.
		assertEquals(List.of("load", "click"), heard.events);
		String opened = shadowOf(host).getNextStartedActivity().getDataString();
		assertTrue(opened, opened.startsWith(server.baseUrl() + "/click?url=" + Uri.encode(server.baseUrl() + "/page/landing")));
	}

	@Test
	public void unknownPlacementIsReported() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		new NativeAdItem(host, "no_such_placement", heard).load();
		Wait.until("the answer", () -> !heard.events.isEmpty());
		assertEquals("error " + AdError.FAIL_INCORRECT_PLACEMENT, heard.events.get(0));
	}

	@Test
	public void freshlyLoadedAdIsNotInvalidated() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		NativeAdItem ad = new NativeAdItem(host, "native_1", heard);
		ad.load();
		Wait.until("the ad", () -> !heard.events.isEmpty());
		assertTrue(ad.isLoaded());
		assertFalse(ad.isInvalidated());
	}

	@Test
	public void loadOnADeviceWithoutAnAdvertisingIdIsAnswered() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The advertising-id service is made unbindable, and the cached DeviceInfo is cleared so
		// it is rebuilt without an id. The load must still answer, with FAIL_SYSTEM.
		shadowOf(host.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		DeviceInfo.instance = null;
		Heard heard = new Heard();
		try {
			new NativeAdItem(host, "native_1", heard).load();
			Wait.until("the answer", () -> !heard.events.isEmpty());
		} finally {
			// The cache is cleared again in finally, so later tests rebuild DeviceInfo with the
			// service bindable even if the wait fails.
			DeviceInfo.instance = null;
		}
		assertEquals("error " + AdError.FAIL_SYSTEM, heard.events.get(0));
	}

	@Test
	public void interstitialShowsOverTheActivityAndClosesByItsCloseButton() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PubHost.showWindows();
		Heard heard = new Heard();
		InterstitialAdItem ad = new InterstitialAdItem(host, "inter_1", heard);
		ad.load();
		Wait.until("the ad", () -> !heard.events.isEmpty());
		assertEquals("load", heard.events.get(0));

		// the ad's window over the activity, with its image and the host's label on its close button
		TnkAdStyle.AdInterstitial.setCloseButtonLabel("Later");
		ad.show();
		// The window appears only after the task posted by show runs, and its 320 px image may
		// arrive later, so both are polled together.
		Wait.until("the ad's window", () -> PubHost.window(StatusBarOverlay.class) != null
				&& PubHost.find(PubHost.window(StatusBarOverlay.class), ImageView.class, v -> v.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 320) != null);
		Button later = PubHost.find(PubHost.window(StatusBarOverlay.class), Button.class, v -> "Later".contentEquals(v.getText()));
		// on screen: the impression call, then its tracking URL
		PubHost.showWindows();
		Wait.until("the impression", () -> server.seen().contains("/imp/inter_1"));
		// closed by its close button: the exit animation, then the window goes
		later.performClick();
		// One second of looper time lets the exit animation finish, after which the window is
		// removed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(PubHost.window(StatusBarOverlay.class));
		assertEquals(List.of("load", "show", "close " + AdListener.CLOSE_SIMPLE), heard.events);
	}

	/**
	 * close is called before the task posted by show has built the popup. The test passes if
	 * nothing throws, the window still appears, and neither show nor close is heard.
	 */
	@Test
	public void interstitialClosedBeforeItsPopupIsBuiltDoesNotFail() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		InterstitialAdItem ad = new InterstitialAdItem(host, "inter_1", heard);
		ad.load();
		Wait.until("the ad", () -> !heard.events.isEmpty());
		ad.show();
		ad.close(); // the popup is built by a task that show posts
		Wait.until("the ad's window", () -> PubHost.window(StatusBarOverlay.class) != null);
		assertEquals(List.of("load"), heard.events);
	}

	@Test
	public void interstitialShownOnAFinishingActivityCanBeLoadedAgain() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		InterstitialAdItem ad = new InterstitialAdItem(host, "inter_1", heard);
		ad.load();
		Wait.until("the ad", () -> !heard.events.isEmpty());
		host.finish();
		ad.show();
		// On a finishing activity, show reports FAIL_FINISHED_ACTIVITY synchronously, as the
		// second event with no wait, and adds no window.
		assertEquals("error " + AdError.FAIL_FINISHED_ACTIVITY, heard.events.get(1));
		assertNull(PubHost.window(StatusBarOverlay.class));
		// After that failure the same item must accept a new load, which answers with a third
		// event, load.
		ad.load();
		Wait.until("the ad", () -> heard.events.size() == 3);
		assertEquals("load", heard.events.get(2));
	}

	@Test
	public void interstitialClosesItselfAndWaitsItsIntervalBeforeTheNext() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		InterstitialAdItem ad = new InterstitialAdItem(host, "inter_2", heard);
		ad.load();
		Wait.until("the ad", () -> !heard.events.isEmpty());
		ad.show();
		Wait.until("the ad's window", () -> PubHost.window(StatusBarOverlay.class) != null);
		PubHost.showWindows();
		// inter_2 closes on its own: within three seconds of looper time the window is gone and
		// the last event is CLOSE_AUTO.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(PubHost.window(StatusBarOverlay.class));
		assertEquals("close " + AdListener.CLOSE_AUTO, heard.events.get(heard.events.size() - 1));

		ad.load(); // within the placement's minute
		// The refused load is read with no wait, so FAIL_CANCELED is reported synchronously while
		// the interval has not yet passed.
		assertEquals("error " + AdError.FAIL_CANCELED, heard.events.get(heard.events.size() - 1));
	}

	/** A 50 dp banner of that placement on the host's screen, with the listener. */
	private static BannerAdView banner(String placement, Heard heard) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BannerAdView banner = new BannerAdView(host, placement);
		banner.setListener(heard);
		FrameLayout frame = new FrameLayout(host);
		// 50 dp is converted with the display density, for example 50 px at density 1.0 or 150 px
		// at 3.0; the banner needs at least that height, as the 30 dp case below shows.
		frame.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (50 * host.getResources().getDisplayMetrics().density)));
		host.setContentView(frame);
		PubHost.showWindows();
		return banner;
	}

	@Test
	public void bannerShowsItsAdWhileOnScreenAndItsClickCarriesTheHostsValues() {
		Heard heard = new Heard();
		BannerAdView banner = banner("banner_1", heard);
		// The host's key and value are carried on the click URL, checked below as the trailing
		// &slot=home-top.
		banner.setValue("slot", "home-top");

		banner.load();
		Wait.until("the ad", () -> !heard.events.isEmpty());
		assertEquals("load", heard.events.get(0));
		// shown once on screen (the refresh thread counts visible seconds)
		Wait.until("the banner", () -> PubHost.find(banner, ImageView.class, v -> v.getDrawable() instanceof BitmapDrawable) != null);
		ImageView image = PubHost.find(banner, ImageView.class, v -> v.getDrawable() instanceof BitmapDrawable);
		// 640 px is the width of the banner image as served.
		assertEquals(640, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		Wait.until("the impression", () -> server.seen().contains("/imp/banner_1"));
		assertEquals(List.of("load", "show"), heard.events);

		image.performClick();
		// Idling the main looper lets any work posted by the click run before the event list is
		// compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("load", "show", "click"), heard.events);
		// The banner's context is the activity that banner() built, which is where the landing
		// intent was started.
		String opened = shadowOf((Activity) banner.getContext()).getNextStartedActivity().getDataString();
		assertTrue(opened, opened.startsWith(server.baseUrl() + "/click?url=") && opened.endsWith("&slot=home-top"));
	}

	@Test
	public void bannerGetsANewAdAfterItsRefreshSecondsOnScreen() {
		Heard heard = new Heard();
		BannerAdView banner = banner("banner_2", heard);

		banner.load();
		Wait.until("the banner", () -> banner.getChildCount() > 0);
		PubHost.showWindows();
		// the refresh thread counts the seconds on screen (the device's clock and the looper's go
		// together), then the next ad is asked for and shown
		Wait.until("the next ad", () -> {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				// A lambda body cannot throw a checked exception, so the interrupt is rethrown as
				// an AssertionError.
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return server.seen().stream().filter("d66d03d8f9/c17d15b7ed7d9878e7"::equals).count() == 2;
		});
		// The refreshed ad must repeat the same two callbacks, giving exactly load, show, load,
		// show.
		Wait.until("the next banner", () -> heard.events.equals(List.of("load", "show", "load", "show")));
	}

	@Test
	public void bannerInABoxLowerThanItsHeightReportsItInsteadOfShowingCut() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BannerAdView banner = new BannerAdView(host, "banner_1");
		Heard heard = new Heard();
		banner.setListener(heard);
		FrameLayout frame = new FrameLayout(host);
		frame.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		// The content frame is 30 dp high while the banner wraps its content, so a 50 dp banner
		// cannot fit. The second event must be FAIL_BANNER_HEIGHT_50DP rather than a cut-off show.
		host.setContentView(frame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (30 * host.getResources().getDisplayMetrics().density)));
		PubHost.showWindows();
		banner.load();
		Wait.until("the banner's answer", () -> heard.events.size() > 1);
		assertEquals("error " + AdError.FAIL_BANNER_HEIGHT_50DP, heard.events.get(1));
	}

	@Test
	public void bannerPausedBeforeItsRetryAsksAgainWhenResumed() {
		Heard heard = new Heard();
		// An unknown placement fails first, which gives the banner a retry to schedule.
		BannerAdView banner = banner("no_such_placement", heard);
		banner.load();
		Wait.until("the answer", () -> !heard.events.isEmpty());
		// hidden and shown again (a pause and a resume) before the retry is due
		banner.setVisibility(View.INVISIBLE);
		banner.setVisibility(View.VISIBLE);
		Wait.until("the retry", () -> {
			// The looper is advanced a minute per poll until a second event arrives; it must again
			// be FAIL_INCORRECT_PLACEMENT, which shows the retry survived the pause and resume.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
			return heard.events.size() == 2;
		});
		assertEquals("error " + AdError.FAIL_INCORRECT_PLACEMENT, heard.events.get(1));
	}

	/** A pager of clickable pages (an ad's slides), dragged forward from a page, snaps to the next one. */
	@Test
	public void pagerDraggedForwardFromAClickablePageGoesToTheNextPage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PagerLayout pager = new PagerLayout(host, LinearLayout.HORIZONTAL, 0);
		for (int i = 0; i < 3; i++) {
			View page = new View(host);
			page.setOnClickListener(v -> { });
			// Each page is 850 px wide, so one page forward means a horizontal scroll of exactly
			// 850.
			pager.pageContainer.addView(page, new LinearLayout.LayoutParams(850, 100));
		}
		host.setContentView(pager);
		shadowOf(Looper.getMainLooper()).idle();
		// the page takes the down; the scroll view takes the drag over once it passes the slop
		long now = android.os.SystemClock.uptimeMillis();
		// X goes 300, 200, 150, 50, a 250 px drag to the left spread over moves 20 ms apart. The
		// first 100 px move passes the slop, so the scroll view takes the gesture from the
		// clickable page.
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_MOVE, 50 }, { MotionEvent.ACTION_UP, 50 } }) {
			pager.dispatchTouchEvent(MotionEvent.obtain(now, now += 20, (int) e[0], e[1], pager.getHeight() / 2, 0));
		}
		// the snap (the scroller's clock is the device's)
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idle();
		// 850 means the pager settled exactly on the second page, not back on the first and not at
		// a partial offset.
		assertEquals(850, pager.horizontalScroll.getScrollX());
	}

	@Test
	public void showOnLoadShowsTheInterstitialOnceLoaded() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		AdManager.getInstance().loadInterstitialAd(host, "inter_1", heard);
		// show is asked for before the load has answered; AdManager shows the ad once it loads,
		// with no further call.
		AdManager.getInstance().showInterstitialAd(host, "inter_1");
		Wait.until("the ad's window", () -> PubHost.window(StatusBarOverlay.class) != null);
		assertEquals("load", heard.events.get(0));
		AdManager.getInstance().getInterstitialAdItem("inter_1").close();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No show is heard, since this test never calls showWindows; close from the item is
		// reported as CLOSE_SIMPLE.
		assertEquals(List.of("load", "close " + AdListener.CLOSE_SIMPLE), heard.events);
	}

	@Test
	public void exitAdShowsTheLoadedAdCancelsOnCloseAndConfirmsByItsExitButton() throws InterruptedException {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CloseAdItem exitAd = new CloseAdItem(host, "inter_1");
		exitAd.load();
		// The exit item loads through its own InterstitialAdItem, so readiness is read from that
		// field rather than from a listener.
		Wait.until("the ad", () -> exitAd.interstitialAd.isLoaded());
		InterstitialAdItem shown = exitAd.interstitialAd;
		List<String> heard = new ArrayList<String>();
		CloseAdItem.CloseAdListener listener = new CloseAdItem.CloseAdListener() {
			@Override
			public void onCancel() {
				heard.add("cancel");
			}

			@Override
			public void onConfirm() {
				heard.add("confirm");
			}

			@Override
			public void onError() {
				heard.add("error");
			}
		};
		exitAd.show(listener);
		Wait.until("the ad's window", () -> PubHost.window(StatusBarOverlay.class) != null);
		// on screen: the next back press gets a fresh ad, loaded now
		PubHost.showWindows();
		// Once the ad is on screen, the item swaps in a new InterstitialAdItem and loads it, so
		// the field is polled until it differs from the shown one and is loaded.
		Wait.until("the next ad", () -> exitAd.interstitialAd != shown && exitAd.interstitialAd.isLoaded());
		// Closing the shown ad rather than pressing exit is heard as cancel.
		shown.close();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(List.of("cancel"), heard);

		// the next back press (the item drops one within 200 ms of the last): the fresh ad, and its
		// exit button (the host's label) confirms
		TnkAdStyle.AdInterstitial.setExitButtonLabel("Quit");
		// Sleeping 200 ms keeps this second show from being dropped as a repeat of the last back
		// press.
		Thread.sleep(200);
		exitAd.show(listener);
		Wait.until("the exit button", () -> PubHost.window(StatusBarOverlay.class) != null
				&& PubHost.find(PubHost.window(StatusBarOverlay.class), Button.class, v -> "Quit".contentEquals(v.getText())) != null);
		// The exit button carries the host's label, and pressing it is heard as confirm, after
		// cancel.
		PubHost.find(PubHost.window(StatusBarOverlay.class), Button.class, v -> "Quit".contentEquals(v.getText())).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(List.of("cancel", "confirm"), heard);
	}

	@Test
	public void exitAdWithoutAnAdAsksBeforeFinishing() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CloseAdItem exitAd = new CloseAdItem(host, "no_such_placement");
		exitAd.load();
		// With no ad loaded for the placement, show asks through an AlertDialog instead.
		exitAd.show();
		Wait.until("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The positive button confirms, and the host activity finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.isFinishing());
	}

	@Test
	public void privacySettingsGoWithEachRequest() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdConfiguration.setCOPPA(host, true);
		AdConfiguration.setGDPRConsent(host, false);
		Heard heard = new Heard();
		new NativeAdItem(host, "native_1", heard).load();
		Wait.until("the ad", () -> !heard.events.isEmpty());
		// the device values that lead each call (their keys are the code's own)
		ValueObject device = (ValueObject) server.lastArgs().get(0);
		assertEquals(1, device.getInt("c5771186e8"));
		assertEquals(0, device.getInt("c17c1184"));
		// The stored advertising id is PubHost's id with its dashes removed, and it is the same
		// string that goes out in the request.
		assertEquals(PubHost.AD_ID.replace("-", ""), AdConfiguration.getAdid());
		assertEquals(AdConfiguration.getAdid(), device.getString("c27615"));
	}

	@Test
	public void feedBannerFillsItsBoxAndReportsItsImpressionAndClick() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FeedAdView feed = new FeedAdView(host, "feed_1");
		Heard heard = new Heard();
		feed.setListener(heard);
		feed.setValue("slot", "feed-3");
		FrameLayout frame = new FrameLayout(host);
		frame.addView(feed, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		host.setContentView(frame);
		PubHost.showWindows();

		feed.load();
		// The feed view wraps its content, so the wait is for a bitmap to appear inside it rather
		// than for a child count.
		Wait.until("the feed banner", () -> PubHost.find(feed, ImageView.class, v -> v.getDrawable() instanceof BitmapDrawable) != null);
		assertEquals("load", heard.events.get(0));
		// showWindows is called again after the image is laid out, so the feed view counts as on
		// screen and its impression follows.
		PubHost.showWindows();
		Wait.until("the impression", () -> server.seen().contains("/imp/feed_1"));
		assertEquals(List.of("load", "show"), heard.events);

		PubHost.find(feed, ImageView.class, v -> v.getDrawable() instanceof BitmapDrawable).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("load", "show", "click"), heard.events);
		String opened = shadowOf(host).getNextStartedActivity().getDataString();
		// As with the banner, the host's slot value must end the /click URL.
		assertTrue(opened, opened.startsWith(server.baseUrl() + "/click?url=") && opened.endsWith("&slot=feed-3"));
	}

	@Test
	public void htmlCreativeIsLoadedIntoItsWebView() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		InterstitialAdItem ad = new InterstitialAdItem(host, "html_1", heard);
		ad.load();
		Wait.until("the ad", () -> !heard.events.isEmpty());
		assertEquals("load", heard.events.get(0));
		ad.show();
		Wait.until("the ad's web view", () -> PubHost.window(StatusBarOverlay.class) != null
				&& PubHost.find(PubHost.window(StatusBarOverlay.class), WebView.class, v -> true) != null);
		WebView page = PubHost.find(PubHost.window(StatusBarOverlay.class), WebView.class, v -> true);
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(page).getLastLoadDataWithBaseURL();
		// The HTML is loaded with the server root, including its trailing slash, as the base URL,
		// so relative links in it resolve against the server.
		assertEquals(server.baseUrl() + "/", loaded.baseUrl);
		assertTrue(loaded.data.contains("<h1>Recipe Box</h1>"));
	}

	@Test
	public void rewardVideoAsksBeforeItIsClosedUnfinished() {
		// Every media source reports a 3000 ms length, so the video is still unfinished when close
		// is called right after show.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		InterstitialAdItem ad = new InterstitialAdItem(host, "reward_video_1", heard);
		ad.load();
		Wait.until("the ad", () -> !heard.events.isEmpty());
		ad.show();
		Wait.until("the ad's video", () -> PubHost.window(StatusBarOverlay.class) != null
				&& PubHost.find(PubHost.window(StatusBarOverlay.class), VideoAdView.class, v -> true) != null);
		ad.close();
		// close on an unfinished reward video shows a question first; the window stays up until it
		// is answered.
		Wait.until("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(LocaleStrings.getInstance().rewardLostMessage, String.valueOf(shadowOf(question).getMessage()));
		assertNotNull(PubHost.window(StatusBarOverlay.class));
		// The negative button lets the close go ahead: after a second of looper time the window is
		// gone and the last event is CLOSE_SIMPLE.
		question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(PubHost.window(StatusBarOverlay.class));
		assertEquals("close " + AdListener.CLOSE_SIMPLE, heard.events.get(heard.events.size() - 1));
	}

	@Test
	public void mraidCreativeIsLoadedAndALinkTappedInItIsTheClick() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Heard heard = new Heard();
		InterstitialAdItem ad = new InterstitialAdItem(host, "mraid_1", heard);
		ad.load();
		Wait.until("the ad", () -> !heard.events.isEmpty());
		ad.show();
		Wait.until("the ad's MRAID view", () -> PubHost.window(StatusBarOverlay.class) != null
				&& PubHost.find(PubHost.window(StatusBarOverlay.class), MraidView.class, v -> true) != null);
		MraidView page = PubHost.find(PubHost.window(StatusBarOverlay.class), MraidView.class, v -> true);
		// The MRAID view is flagged as interstitial because it is shown through an
		// InterstitialAdItem.
		assertTrue(page.interstitial);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Play Tile Match"));
		PubHost.showWindows();

		// a tap on the page, then the link it follows (the page's script does not run here)
		long now = android.os.SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The page's script does not run here, so after the tap the test calls
		// shouldOverrideUrlLoading with the link. true means the view took the URL and opened it
		// through /click instead of loading it in place.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "/page/tiles"));
		shadowOf(Looper.getMainLooper()).idle();
		String opened = shadowOf(host).getNextStartedActivity().getDataString();
		assertTrue(opened, opened.startsWith(server.baseUrl() + "/click?url=" + Uri.encode(server.baseUrl() + "/page/tiles")));
		// Only the presence of click is checked, since other callbacks may come before it.
		assertTrue(heard.events.toString(), heard.events.contains("click"));
	}

	@Test
	public void youtubeCreativeReportsThePlayersProgress() throws Exception {
		Heard heard = new Heard();
		BannerAdView banner = banner("youtube_1", heard);

		banner.load();
		Wait.until("the player", () -> PubHost.find(banner, YoutubePlayerView.class, v -> true) != null);
		WebView player = PubHost.find(PubHost.find(banner, YoutubePlayerView.class, v -> true), WebView.class, v -> true);
		// the player page (its template is the code's hidden literal, loaded as it stands)
		assertNotNull(shadowOf(player).getLastLoadDataWithBaseURL());
		PubHost.showWindows();
		// the page's script reports: playing, its length, the time at the end, ended
		Object bridge = shadowOf(player).getJavascriptInterface("ff7714a2fc53945bff7e7d462cdb27b98edd06");
		// Each row holds a bridge method name, its parameter type for getDeclaredMethod, and the
		// argument, replayed in order.
		for (Object[] call : new Object[][] { { "sendStateChange", int.class, 1 }, { "sendVideoDuration", float.class, 8f },
				{ "sendVideoCurrentTime", float.class, 8f }, { "sendStateChange", int.class, 0 } }) {
			java.lang.reflect.Method m = bridge.getClass().getDeclaredMethod((String) call[0], (Class<?>) call[1]);
			// The methods are taken from the bridge's own class and may not be public, so
			// setAccessible is needed before invoking them.
			m.setAccessible(true);
			m.invoke(bridge, call[2]);
		}
		Wait.until("the completion", () -> heard.events.contains("video 1"));
		// Exactly five calls to that path must reach the server for this sequence, so an extra or
		// missing report fails the test.
		assertEquals(5, server.seen().stream().filter("d66d03d8e0/d66a0e95ec42825dfa7b614c1df638a086df17102b4b"::equals).count());
	}

	@Test
	public void videoCreativePlaysAndItsCompletionIsVerified() {
		// the device's player: any source plays for 3 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		Heard heard = new Heard();
		BannerAdView banner = banner("video_1", heard);
		banner.setValue("slot", "home-top");

		banner.load();
		Wait.until("the video view", () -> PubHost.find(banner, SurfaceView.class, v -> true) != null);
		SurfaceView surface = PubHost.find(banner, SurfaceView.class, v -> true);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
		// The fake holder does not create a surface on its own, so each registered callback is
		// sent surfaceCreated. The list is copied first because a callback may change the holder's
		// callbacks.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// it plays to the end (the quartiles and the completion go to the server as events)
		PubHost.showWindows();
		// Four seconds of looper time covers the 3 s video set above, so playback reaches its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Wait.until("the completion", () -> heard.events.contains("video 1"));
		// Four calls to that event path are expected for a full play.
		assertEquals(4, server.seen().stream().filter("d66d03d8e0/d66a0e95ec42825dfa7b614c1df638a086df17102b4b"::equals).count());
		// each event call: the device values, bid id, advertiser id, event code, the host's values
		assertEquals("home-top", ((ValueObject) server.lastArgs().get(4)).getString("slot"));
	}
}
