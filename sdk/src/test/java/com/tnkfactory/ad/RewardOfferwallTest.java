package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.tnkfactory.ad.reward.RewardApi2;
import com.tnkfactory.ad.reward.RwdCpsSearchActivity;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The reward offerwall (RewardApi2) against the stand-in server, as a host app opens it. */
@RunWith(RobolectricTestRunner.class)
public class RewardOfferwallTest {

	public StandIn server = new StandIn();

	/** The device: its advertising-id service, and TLS that trusts the server's HTTPS (the images). */
	@Rule
	public org.junit.rules.RuleChain rules = org.junit.rules.RuleChain.outerRule(server).around(new PubHost(server));

	private Context app;
	private Activity host;

	/** The device's advertising-id service (Play services), as the host device would have it. */
	static void registerAdvertisingId(Context app) {
		Binder binder = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				reply.writeNoException();
				if (code == 1) {
					reply.writeString("38400000-8CF0-11BD-B23E-10B96E40000D");
				} else {
					reply.writeInt(0);
				}
				return true;
			}
		};
		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
		shadowOf((android.app.Application) app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.google.android.gms", "AdvertisingIdService"), binder);
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TnkSession.initInstance(app, "reward-test-app");
		RewardApi2.reinitialize(app);
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A view of the popups the SDK puts over the activity (window manager). */
	static View inWindows(Activity activity, int id) {
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		for (View v : windows.getViews()) {
			View found = v.findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View findText(View v, String text) {
		// (list titles keep their words together with no-break spaces)
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).replace('\u00a0', ' '))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The popup list: once consent is given and the notice closed, the server's ads are listed. */
	private ListView openList() {
		return openList(null);
	}

	private ListView openList(TnkLayout layout) {
		RewardApi2.setPrivacyAgreed(host, true);
		RewardApi2.showAdListDialog(host, "Free points", AdListType.ALL, null, layout);
		ListView list = host.findViewById(R.id.com_tnk_offerwall_list);
		closeNoticeAndWaitFor(list, "Quiz King");
		return list;
	}

	/** The first load shows the notice over the activity; once closed, the list loads and shows the title. */
	private void closeNoticeAndWaitFor(View root, String title) {
		Wait.until("the notice", () -> inWindows(host, 503) != null);
		inWindows(host, 503).performClick();
		Wait.until(title, () -> {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 4000);
			return findText(root, title) != null;
		});
	}

	/** The visible texts of a view and those within it. */
	static List<String> texts(View v) {
		List<String> texts = new ArrayList<String>();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			texts.add(String.valueOf(((TextView) v).getText()).replace('\u00a0', ' '));
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return texts;
	}

	/**
	 * The reward offerwall of one type, opened on a 360 dp screen: that type's rows, each seen with
	 * its points once, under a title bar whose title and Close fit the screen.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void openAdWallShowsItsTypeOnScreen() {
		RewardApi2.setPrivacyAgreed(host, true);
		RewardApi2.openAdWall(host, "Shopping", AdListType.CPS, null, 0);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(RwdAdWallActivity.class.getName(), started.getComponent().getClassName());
		host = Robolectric.buildActivity(RwdAdWallActivity.class, started).setup().get();
		host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		Wait.until("the notice", () -> inWindows(host, 503) != null);
		inWindows(host, 503).performClick();
		View screen = host.getWindow().getDecorView();
		Wait.until("the shopping list", () -> findText(screen, "Fresh Apples") != null);
		assertEquals(null, findText(screen, "Quiz King"));
		View row = findText(screen, "Fresh Apples");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		assertTrue(row.getHeight() > 0);
		assertEquals("[Fresh Apples, Example Farm, Other, 500P]", texts(row).toString());
		View close = host.findViewById(R.id.com_tnk_offerwall_close);
		assertTrue(host.findViewById(R.id.com_tnk_offerwall_title).getWidth() > 0);
		assertTrue(close.getWidth() > 0 && close.getRight() <= screen.getWidth());
	}

	/** The list of all ads; its header counts the offers' points and the shopping ads' (the server's total). */
	@Test
	public void listShowsOffersAndShoppingAds() {
		ListView list = openList();
		assertNotNull(findText(list, "News Sign-up"));
		assertNotNull(findText(list, "Fresh Apples"));
		Wait.until("the total", () -> findText(list, "1,065 P") != null);
	}

	/** The row of that title clicked: the ad's detail panel, shown. */
	private void openDetail(String title) {
		openDetail(title, null);
	}

	private void openDetail(String title, TnkLayout layout) {
		View row = findText(openList(layout), title);
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		Wait.until("the detail", () -> host.findViewById(R.id.com_tnk_detail_confirm) != null);
		assertNotNull(findText(host.findViewById(R.id.com_tnk_detail_title).getRootView(), title));
		// the window shows the panel (the platform's event; Robolectric leaves the window's visibility unset)
		host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
	}

	/** The detail's confirm asks for the reward and opens the store; the click is remembered. */
	@Test
	public void detailThenRewardOpensTheStore() {
		openDetail("Quiz King");
		assertEquals(1, java.util.Collections.frequency(texts((View) host.findViewById(R.id.com_tnk_detail_header_bg).getParent()), "150P"));
		host.findViewById(R.id.com_tnk_detail_confirm).performClick();
		Wait.until("the store", () -> shadowOf(host).peekNextStartedActivity() != null);
		assertEquals("market://details?id=com.example.quizking", shadowOf(host).getNextStartedActivity().getDataString());
		assertTrue(com.tnkfactory.ad.reward.ClickRecordStore.getClickTime(app, 301L) > 0);
	}

	/** A host's detail layout with no confirm button (the default confirm colours set): the panel shows. */
	@Test
	public void detailWithoutConfirmButtonShows() {
		TnkLayout layout = TemplateLayoutUtils.getBlueStyle_01();
		layout.adwall.detail.idConfirm = 0;
		openDetail("Quiz King", layout);
	}

	/** A video ad's confirm plays it in the program's video activity (which pays the view); its close refreshes the list. */
	@Test
	public void videoAdOpensTheVideoActivity() {
		openDetail("Trailer Time");
		host.findViewById(R.id.com_tnk_detail_confirm).performClick();
		Wait.until("the video", () -> shadowOf(host).peekNextStartedActivity() != null);
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(AdMediaActivity.class.getName(), started.getComponent().getClassName());
		AppDTO video = started.getParcelableExtra("extra_app_dto");
		assertEquals(305, video.appId);
		assertTrue(video.videoUrl.endsWith("/ads/vdo/305.mp4"));

		// the video closed (back), the detail's listener refreshes its list
		long loaded = com.tnkfactory.ad.reward.ClickRecordStore.getLastLoadTime(app);
		Robolectric.buildActivity(AdMediaActivity.class, started).setup().get().onBackPressed();
		Wait.until("the list refreshed", () -> com.tnkfactory.ad.reward.ClickRecordStore.getLastLoadTime(app) > loaded);
	}

	/** Points: the balance, a purchase that spends them (a second one too dear is refused), and a call through ApiServices. */
	@Test
	public void pointsAndPurchase() {
		assertEquals(1000, RewardApi2.getRewardBalance(app));
		long[] bought = RewardApi2.getRewardHistory(app, 300, "gift-1");
		assertEquals(700, bought[0]);
		assertTrue(bought[1] > 0);
		assertEquals(-1, RewardApi2.getRewardHistory(app, 5000, "gift-2")[1]);
		assertEquals(700, new com.tnkfactory.ad.reward.ApiServices(app).invoke("ad.t", "getUserPoint", new Object[0]));
	}

	/** An action report (loadBanner) is paid once and remembered, so it is not sent again. */
	@Test
	public void actionReportIsPaidOnce() {
		RewardApi2.loadBanner(app, "level_5");
		Wait.until("the action paid", () -> com.tnkfactory.ad.reward.ClickRecordStore.getClickTimestamp(app, "level_5") > 0);
	}

	/** Without the server the balance reads -1 (an error, not a zero balance). */
	@Test
	public void balanceWithoutServerIsAnError() {
		server.stop();
		assertEquals(-1, RewardApi2.getRewardBalance(app));
	}

	/**
	 * The offerwall of several types (as 001's hub opens it, through TnkSession): tabs, one list a
	 * type, behind the privacy consent; agreeing in the popup lets the first tab (offers) load.
	 */
	@Test
	public void privacyConsentThenTabbedList() {
		TnkSession.showAdListByType(host, null, new AdListType[] { AdListType.PPI, AdListType.CPS });
		host = Robolectric.buildActivity(RwdAdWallActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		inWindows(host, 204).performClick();
		assertTrue(RewardApi2.isPrivacyAgreed(host));

		View tabs = host.findViewById(R.id.com_tnk_offerwall_tabs).getRootView();
		host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		assertNotNull(findText(tabs, AdListType.CPS.getLabel()));
		closeNoticeAndWaitFor(tabs, "Quiz King");
		assertEquals(null, findText(tabs, "Fresh Apples"));
		// a tab's list shows the list alone, under the tabs' one title bar
		assertEquals(null, PubHost.find(tabs, AdListView.class, v -> true).findViewById(R.id.com_tnk_offerwall_title));

		findText(tabs, AdListType.CPS.getLabel()).performClick();
		host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		Wait.until("the shopping tab", () -> {
			tabs.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			tabs.layout(0, 0, 480, 4000);
			return findText(tabs, "Fresh Apples") != null;
		});
	}

	/** A tab's sort toggle, on at first as its list: on, the offers keep the server's order; turned off, they go by points, highest first. */
	@Test
	public void tabSortToggleSortsByPoints() {
		RewardApi2.setPrivacyAgreed(host, true);
		TnkSession.showAdListByType(host, null, new AdListType[] { AdListType.PPI, AdListType.CPS });
		host = Robolectric.buildActivity(RwdAdWallActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		ListView list = host.findViewById(R.id.com_tnk_offerwall_list);
		closeNoticeAndWaitFor(list, "Quiz King");
		View sort = host.findViewById(R.id.com_tnk_offerwall_sort);
		java.util.function.Supplier<String> points = () -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 4000);
			return texts(list).stream().filter(t -> t.matches("\\d+P")).collect(java.util.stream.Collectors.toList()).toString();
		};
		assertEquals("[150P, 40P, 20P, 30P, 25P]", points.get());
		sort.performClick();
		assertEquals("[150P, 40P, 30P, 25P, 20P]", points.get());
	}

	/** A PPI interstitial: prepared (the server's ad and its image fetched), shown over the activity, closed by its close button. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "land")
	public void interstitialIsPreparedThenShown() {
		final java.util.List<String> events = new java.util.ArrayList<String>();
		TnkAdListener listener = new TnkAdListener() {
			public void onLoad() {
				events.add("load");
			}

			public void onShow() {
				events.add("show");
			}

			public void onClose(int type) {
				events.add("close");
			}

			public void onFailure(int code) {
				events.add("failure " + code);
			}
		};
		RewardApi2.showNativeAd(host, null, null, null, listener);
		Wait.until("the ad", () -> RewardApi2.isReady(host) || events.size() > 0);
		assertEquals("[load]", events.toString());
		// asked by another ad's id: not shown, as when no ad is ready
		RewardApi2.showAdById(host, null, 102, listener);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[load, failure -5]", events.toString());
		RewardApi2.showAdById(host, null, 101, listener);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[load, failure -5, show]", events.toString());
		// the default frame's close button shows the SDK's own image (the server sends none for it)
		android.widget.ImageButton close = host.findViewById(99).findViewById(3);
		assertNotNull(((android.graphics.drawable.BitmapDrawable) close.getDrawable()).getBitmap());
		close.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("[load, failure -5, show, close]", events.toString());
	}

	/** Its close button pressed again during the hide animation closes it once. */
	@Test
	@Config(qualifiers = "land")
	public void interstitialClosedTwiceDuringItsHideClosesOnce() {
		Events events = new Events();
		RewardApi2.showNativeAd(host, null, null, null, events);
		Wait.until("the ad", () -> RewardApi2.isReady(host));
		RewardApi2.showAdById(host, null, 101, events);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View close = host.findViewById(99).findViewById(3);
		close.performClick();
		close.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("[load, show, close 0]", events.toString());
	}

	/** The shopping list's search button opens the search screen; a keyword finds the matching products only. */
	@Test
	public void shoppingSearchFindsByKeyword() {
		RewardApi2.setPrivacyAgreed(host, true);
		RewardApi2.showAdListDialog(host, "Shopping", AdListType.CPS, null, null);
		closeNoticeAndWaitFor(host.findViewById(R.id.com_tnk_offerwall_list), "Fresh Apples");
		host.findViewById(R.id.com_tnk_offerwall_search).performClick();
		Intent started = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(RwdCpsSearchActivity.class.getName(), started.getComponent().getClassName());
		Activity search = Robolectric.buildActivity(RwdCpsSearchActivity.class, started).setup().get();
		((TextView) search.findViewById(R.id.store_product_search_keyword_input)).setText("Cream");
		search.findViewById(R.id.com_tnk_header_search_btn).performClick();
		View results = search.findViewById(R.id.FrameLayout_rootview);
		Wait.until("the found product", () -> {
			results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			results.layout(0, 0, 480, 4000);
			return findText(results, "Face Cream") != null;
		});
		assertEquals(null, findText(results, "Fresh Apples"));
	}

	/** The list's help button opens the helpdesk page of this app and user, on the server's site. */
	@Test
	public void helpButtonOpensTheHelpdesk() {
		openList();
		host.findViewById(R.id.com_tnk_offerwall_helpdesk).performClick();
		android.webkit.WebView web = host.findViewById(R.id.com_tnk_offerwall_layout_helpdesk_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.baseUrl() + "/customers.mqna.main?appid=reward-test-app"));
	}

	/** The user's name is kept; one over 256 bytes is refused and the earlier one stays. */
	@Test
	public void userNameIsKeptAndTooLongOneRefused() {
		RewardApi2.setUserName(app, "kim");
		char[] longName = new char[300];
		java.util.Arrays.fill(longName, 'x');
		RewardApi2.setUserName(app, new String(longName));
		assertEquals("kim", RewardApi2.getUserName(app));
	}

	/**
	 * Install reward: after going to the store from the detail, the app's install (through a store)
	 * is reported by the receiver, ten seconds later, and the server pays the offer's points.
	 */
	@Test
	public void installAfterClickIsRewarded() throws InterruptedException {
		openDetail("Quiz King");
		host.findViewById(R.id.com_tnk_detail_confirm).performClick();
		Wait.until("the store", () -> shadowOf(host).peekNextStartedActivity() != null);
		android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
		installed.packageName = "com.example.quizking";
		shadowOf(app.getPackageManager()).installPackage(installed);
		app.getPackageManager().setInstallerPackageName("com.example.quizking", "com.android.vending");
		// the system's broadcast (an app may not send it): delivered to the SDK's receiver
		new com.tnkfactory.ad.reward.TnkReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.quizking")));
		long end = System.currentTimeMillis() + 20000;
		while (RewardApi2.getRewardBalance(app) != 1150 && System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(200);
		}
		assertEquals(1150, RewardApi2.getRewardBalance(app));
		// the paid app is left out of the list from now on
		Wait.until("the install recorded", () -> com.tnkfactory.ad.reward.ClickRecordStore.getClickedAppIds(app).contains(301L));
	}

	/** The same install, not through a store (no installer name): no reward, and the receiver's thread says so in a toast. */
	@Test
	public void installOutsideAStoreIsToldInAToast() {
		openDetail("Quiz King");
		host.findViewById(R.id.com_tnk_detail_confirm).performClick();
		Wait.until("the store", () -> shadowOf(host).peekNextStartedActivity() != null);
		android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
		installed.packageName = "com.example.quizking";
		shadowOf(app.getPackageManager()).installPackage(installed);
		new com.tnkfactory.ad.reward.TnkReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.quizking")));
		Wait.until("the toast", () -> "The app was not installed through a store.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
	}

	/** A row long-clicked and hidden leaves the list; the style button switches the rows to the feed style. */
	@Test
	public void hideAnAdAndSwitchTheStyle() {
		ListView list = openList();
		View row = findText(list, "News Sign-up");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until("the ad hidden", () -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 4000);
			return findText(list, "News Sign-up") == null;
		});
		assertNotNull(findText(list, "Quiz King"));

		host.findViewById(R.id.com_tnk_offerwall_list_style).performClick();
		Wait.until("the feed rows", () -> {
			list.layout(0, 0, 480, 4000);
			View image = list.findViewById(R.id.com_tnk_item_image);
			return image != null && image.getLayoutParams().height > 0;
		});
	}

	/** A rolling banner over the list: its page clicked asks for the reward and opens the store. */
	@Test
	public void rollingBannerOpensTheStore() {
		ListView list = openList();
		Wait.until("the banner", () -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 4000);
			return list.findViewById(R.id.com_tnk_offerwall_fragment_viewpager_img) != null;
		});
		assertEquals(null, findText(list, "Castle Rush"));
		View page = list.findViewById(R.id.com_tnk_offerwall_fragment_viewpager_img);
		while (!page.hasOnClickListeners()) {
			page = (View) page.getParent();
		}
		page.performClick();
		Wait.until("the store", () -> shadowOf(host).peekNextStartedActivity() != null);
		assertEquals("market://details?id=com.example.castlerush", shadowOf(host).getNextStartedActivity().getDataString());
	}

	/** A check-in ad: gone to from the list, installed, then its detail's check-in opens the app and pays the day. */
	@Test
	public void checkInOpensTheAppAndIsPaid() throws Exception {
		openDetail("Daily Quiz");
		host.findViewById(R.id.com_tnk_detail_confirm).performClick();
		Wait.until("the store", () -> shadowOf(host).peekNextStartedActivity() != null);
		shadowOf(host).getNextStartedActivity();

		ComponentName main = new ComponentName("com.example.dailyquiz", "com.example.dailyquiz.Main");
		android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
		installed.packageName = main.getPackageName();
		shadowOf(app.getPackageManager()).installPackage(installed);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

		ListView list = host.findViewById(R.id.com_tnk_offerwall_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		View row = findText(list, "Daily Quiz");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		Wait.until("the detail", () -> host.findViewById(R.id.com_tnk_detail_confirm) != null);
		host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		android.widget.TextView confirm = host.findViewById(R.id.com_tnk_detail_confirm);
		assertEquals(com.tnkfactory.ad.reward.Resources.getResources().check_attend, String.valueOf(confirm.getText()));
		assertEquals("Check in on day 1 to get the reward", String.valueOf(((TextView) host.findViewById(R.id.com_tnk_detail_action)).getText()));
		confirm.performClick();
		assertEquals(main, shadowOf(host).getNextStartedActivity().getComponent());
		Wait.until("the check-in paid", () -> RewardApi2.getRewardBalance(app) == 1030);
	}

	/** The list's icons are fetched from the server's HTTPS address and shown in their rows. */
	@Test
	public void listRowShowsItsIcon() {
		View row = findText(openList(), "Quiz King");
		while (row.findViewById(R.id.com_tnk_item_icon) == null) {
			row = (View) row.getParent();
		}
		android.widget.ImageView icon = row.findViewById(R.id.com_tnk_item_icon);
		Wait.until("the icon", () -> icon.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		assertEquals(96, ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
	}

	/**
	 * A YouTube ad's detail loads its video into the player; the reward waits for the video's end,
	 * which the player reports (the page's script does not run here: the test reports for it).
	 */
	@Test
	public void youtubeAdIsRewardedOnceWatched() {
		openDetail("Tube Tips");
		android.webkit.WebView player = PubHost.find(host.getWindow().getDecorView(), android.webkit.WebView.class, v -> true);
		assertTrue(shadowOf(player).getLastLoadDataWithBaseURL().data.contains("videoId:'tnkTips01'"));
		host.findViewById(R.id.com_tnk_detail_confirm).performClick();
		assertEquals(com.tnkfactory.ad.reward.Resources.getResources().detail_video_complete, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(!server.seen().contains("ad.p2/getMarketInfo"));

		((com.tnkfactory.ad.filter.YoutubeVideoView) shadowOf(player).getJavascriptInterface("tnkPlayer")).onEnded();
		host.findViewById(R.id.com_tnk_detail_confirm).performClick();
		Wait.until("the store", () -> shadowOf(host).peekNextStartedActivity() != null);
		assertEquals("market://details?id=com.example.tubetips", shadowOf(host).getNextStartedActivity().getDataString());
	}

	/** An event the host logs is sent to the server with its id. */
	@Test
	public void logEventIsSent() {
		RewardApi2.logEvent(app, "tutorial_done");
		Wait.until("the event", () -> server.seen().contains("ad.at/addTraceForReferrer"));
		assertEquals("tutorial_done", server.lastArgs().get(1));
	}

	/** The user's settings are sent with each call, also once the settings are made anew for a new user id. */
	@Test
	public void settingsAreSentAfterANewUserId() {
		RewardApi2.setUserEmail(app, "kim@mail.example");
		RewardApi2.setMarketingConsent(app, true);
		RewardApi2.setCustomParam(app, "level", "5");
		RewardApi2.setSettingValue(app, "theme", "dark");
		RewardApi2.setUserId(app, "kim");
		RewardApi2.logEvent(app, "tutorial_done");
		Wait.until("the event", () -> server.seen().contains("ad.at/addTraceForReferrer"));
		com.tnkfactory.framework.vo.ValueObject params = (com.tnkfactory.framework.vo.ValueObject) server.lastArgs().get(0);
		assertEquals("kim kim@mail.example 1 5 dark", params.getString("user_id") + " " + params.getString("user_email") + " "
				+ params.getInt("mkt_agree") + " " + params.getString("level") + " " + params.getString("theme"));
	}

	/** The notice asked for again shows over the activity, and its button closes it. */
	@Test
	public void noticeShowsAndCloses() {
		RewardApi2.showNotice(host);
		inWindows(host, 503).performClick();
		assertEquals(null, inWindows(host, 503));
	}

	/** A page opened with the user's ids: the name is sent whole, hex-encoded, whatever its characters. */
	@Test
	public void pageGetsTheUserNameEncoded() {
		RewardApi2.setUserName(app, "kim & lee");
		new com.tnkfactory.ad.reward.ApiServices(host).openEncryptURL(host, server.baseUrl() + "/page/302");
		android.net.Uri page = shadowOf(host).getNextStartedActivity().getData();
		assertEquals("6b696d2026206c6565", page.getQueryParameter("md_user_nm"));
		assertEquals(server.baseUrl() + "/page/302", page.toString().substring(0, page.toString().indexOf('?')));
	}

	/** A list the host puts in its own screen loads the server's ads there. */
	@Test
	public void embeddedListLoadsInTheHostScreen() {
		RewardApi2.setPrivacyAgreed(host, true);
		AdListView list = RewardApi2.createAdListView(host, null, false, null, AdListType.ALL, 0);
		host.setContentView(list);
		host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		closeNoticeAndWaitFor(list, "Quiz King");
	}

	/** The offers still to do come back to the host's callback, counted with their points. */
	@Test
	public void pendingOffersAreCountedWithTheirPoints() {
		final Object[] result = new Object[1];
		RewardApi2.fetchPendingOffers(app, false, new ServiceCallback() {
			@Override
			public void onReturn(Context context, Object o) {
				result[0] = o;
			}
		});
		Wait.until("the count", () -> result[0] != null);
		assertEquals("[6, 325]", java.util.Arrays.toString((int[]) result[0]));
	}

	/** The interstitial asked for before its ad has arrived is shown once the ad arrives. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "land")
	public void interstitialIsShownWhenItArrives() {
		RewardApi2.showInterstitial(host);
		Wait.until("the interstitial", () -> host.findViewById(99) != null);
	}

	/** The filter popup: purchase ads unticked and applied, the list keeps the offers only. */
	@Test
	public void filterLeavesOutShoppingAds() {
		ListView list = openList();
		assertNotNull(findText(list, "Fresh Apples"));
		host.findViewById(R.id.com_tnk_offerwall_filter).performClick();
		View root = inWindows(host, 417) != null ? inWindows(host, 417).getRootView() : host.getWindow().getDecorView();
		root.findViewById(417).performClick();
		root.findViewById(440).performClick();
		Wait.until("the shopping ads left out", () -> {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 4000);
			return findText(list, "Fresh Apples") == null;
		});
		assertNotNull(findText(list, "Quiz King"));
	}
}
