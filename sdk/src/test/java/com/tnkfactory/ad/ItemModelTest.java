package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 6.x item model (006): the custom-UI item API (AdItemList, AdItem) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ItemModelTest {

	@Rule
	public StandIn server = new StandIn();

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TnkSession.initInstance(app, "host-app-id");
	}

	/** The list comes from the offer list; joining an install offer opens its store page and keeps the join. */
	@Test
	public void listsOffersAndJoinsOne() {
		AdItemList list = AdItemList.getAdItemList(app, 1, 0);
		assertEquals(4, list.size());
		AdItem item = list.findAdItem(101);
		assertEquals("Puzzle Garden", item.getTitle());
		assertEquals(100, item.getPointAmount());
		assertEquals(0, item.getActionType());

		assertEquals(0, item.requestJoin(app));
		assertTrue(item.gotoMarket(app, null));
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.example.puzzlegarden", market.getDataString());
		assertEquals("Gcom.example.puzzlegarden", AdPreferences.getJoinRecord(app, 101));
		assertTrue(item.hasJoinedForInstall(app));
	}

	/** The list drops hidden offers, and install offers of apps installed without a join. */
	@Test
	public void listDropsHiddenAndAlreadyInstalled() {
		app.getSharedPreferences("__tnk_ad__", 0).edit().putString("__tnk_30008_", "[102]").commit();
		shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.puzzlegarden"));
		AdItemList list = AdItemList.getAdItemList(app, 1, 0);
		assertEquals(2, list.size());
		assertNull(list.findAdItem(101));
		assertNull(list.findAdItem(102));
	}

	/** An install reward needs the join first, then the app installed; the server pays it once. */
	@Test
	public void installRewardNeedsJoinAndInstall() {
		AdItem item = AdItemList.getAdItemList(app, 1, 0).findAdItem(101);
		assertEquals(5, item.requestRewardForInstall(app));
		item.requestJoin(app);
		item.gotoMarket(app, null);
		assertEquals(10, item.requestRewardForInstall(app));
		shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.puzzlegarden"));
		assertEquals(0, item.requestRewardForInstall(app));
		assertEquals(4, item.requestRewardForInstall(app));
		assertEquals(AdConfig.getInstance().alreadyInstalledMessage, item.getErrorMessage());
	}

	/** Installing a joined app (the package-added broadcast to TnkReceiver) claims its install reward. */
	@Test
	public void installOfJoinedAppClaimsItsReward() {
		AdItem item = AdItemList.getAdItemList(app, 1, 0).findAdItem(101);
		item.requestJoin(app);
		item.gotoMarket(app, null);
		shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.puzzlegarden"));
		new TnkReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.puzzlegarden")));
		Wait.until("the install reward", () -> HiddenAdStore.isProcessed(app, "101", 0));
		assertTrue(server.seen().contains("ad.p/requestPayForInstall"));
	}

	/** Image ads: a shown offer reports its impression; a promoted app gives its page. */
	@Test
	public void imageAdsReportAndPromote() {
		AdItemList list = AdItemList.getImageAdItemList(app, 0, "main");
		assertEquals(4, list.size()); // the stand-in's interstitial rows
		((ImageAdItem) list.findAdItem(101)).sendImpression(app);
		assertTrue(server.seen().contains("ad.f/processPpiInterstitialShow"));
		AdItem promoted = list.findAdItem(201);
		assertEquals(0, promoted.requestPromotionUrl(app));
		assertEquals(server.baseUrl() + "/page/201", promoted.getMarketUrl());
	}

	/** An offer the server doesn't know gives the error code, no market. */
	@Test
	public void unknownOfferFails() {
		AdItem item = AdItemList.getAdItemList(app, 1, 0).findAdItem(103);
		item.appId = 999;
		assertEquals(99, item.requestJoin(app));
		assertNull(item.getMarketUrl());
		assertFalse(item.gotoMarket(app, null));
	}

	private static android.content.pm.PackageInfo packageInfo(String name) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = name;
		return info;
	}
}
