package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** 003's rolling banner (BannerBaseAdView and its BannerAdController) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	@Rule
	public StandIn server = new StandIn();

	private final List<String> events = new ArrayList<String>();

	@Test
	public void bannerShowsItsFirstAdReportsItAndItsTapOpensThePage() {
		RewardOfferwallTest.registerAdvertisingId(RuntimeEnvironment.getApplication());
		TnkSession.initInstance(RuntimeEnvironment.getApplication(), "ui-test-app");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BannerBaseAdView banner = new BannerBaseAdView(host, new BannerAdListener() {
			public void onShow() { events.add("show"); }
			public void onClick() { events.add("click"); }
			public void onFailure(int errCode) { events.add("failure " + errCode); }
		});
		host.setContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
		banner.loadAd("main");
		Wait.until("the banner", () -> events.contains("show"));
		assertTrue(banner.hasBannerAd());
		Wait.until("the impression", () -> server.seen().contains("ad.i/processInterstitialShow"));

		ViewGroup item = banner.findViewById(1803082113);
		item.performClick();
		assertEquals("[show, click]", events.toString());
		View page = item.getChildAt(item.getChildCount() - 1);
		assertTrue(page.getClass().getName(), page instanceof WebOverlayLayout);
		banner.onDestroy();
		assertEquals(0, banner.getChildCount());
	}
}
