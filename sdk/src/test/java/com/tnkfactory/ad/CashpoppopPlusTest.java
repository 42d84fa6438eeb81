/*
 * Runs the add-on's screens end to end under Robolectric, against the StandIn server chained with
 * PubHost. setUp gives every test the same session, reward API and advertising id. Private helpers
 * call CppApiImpl directly and block on the callback, create a logged-in member the way the login
 * screen does, and build an AppCompat host. Other helpers follow started activities, press dialog
 * buttons and wait out the one-tap-per-second guard. Tests then act as a host app or a user would:
 * phone login and join, the hub sheet and floating button, event pages and their script bridge, my
 * page, store purchases, coupons, profile, helpdesk, search and notice.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tnkfactory.ad.cpp.BarcodeActivity;
import com.tnkfactory.ad.cpp.BarcodeDTO;
import com.tnkfactory.ad.cpp.CppCommonActivity;
import com.tnkfactory.ad.cpp.scene.event.EventWebViewFragment;
import com.tnkfactory.ad.cpp.scene.event.NativeAdPopupFragment;
import com.tnkfactory.ad.ui.OverlayButton;
import com.tnkfactory.ad.cpp.api.CppApiImpl;
import com.tnkfactory.ad.cpp.config.Settings;
import com.tnkfactory.ad.cpp.login.CommonLoginActivity;
import com.tnkfactory.ad.cpp.mypage.CoinOutActivity;
import com.tnkfactory.ad.cpp.mypage.MypageInfoActivity;
import com.tnkfactory.ad.cpp.scene.store.StoreItemActivity;
import com.tnkfactory.ad.cpp.scene.store.StoreListActivity;
import com.tnkfactory.ad.cpp.scene.store.StoreProductSearchActivity;
import com.tnkfactory.ad.pub.NativeAdItem;
import com.tnkfactory.ad.reward.RewardApi2;
import com.tnkfactory.framework.vo.ValueObject;
import com.tnkfactory.tnksoft.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The add-on (001): hub sheet, phone login and join, point store, as a host app opens them. */
@RunWith(RobolectricTestRunner.class)
public class CashpoppopPlusTest {

	/**
	 * Kept in a field as well as in the chain, so tests can read its SMS codes, seen calls and
	 * help form, its base URL, and stop it.
	 */
	private final StandIn server = new StandIn();

	/**
	 * In the RuleChain the server's setup runs before PubHost's and its teardown after, so PubHost
	 * always has a running server around it.
	 */
	@Rule
	public RuleChain rules = RuleChain.outerRule(server).around(new PubHost(server));

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TnkSession.initInstance(app, "cpp-test-app");
		// Order: session first with the test app id, then the reward API is reinitialised, then
		// the advertising id is registered, before each test.
		RewardApi2.reinitialize(app);
		RewardOfferwallTest.registerAdvertisingId(app);
	}

	/**
	 * Gives the consumer a callback that stores the reply, then polls until something arrives and
	 * casts it to ValueObject. A call that answers null never satisfies the wait.
	 */
	private static ValueObject call(Consumer<ServiceCallback> call) {
		AtomicReference<Object> result = new AtomicReference<Object>();
		call.accept(new ServiceCallback() {
			@Override
			public void onReturn(Context context, Object r) {
				result.set(r);
			}
		});
		Wait.until("the server", () -> result.get() != null);
		return (ValueObject) result.get();
	}

	/** A member joined by the server calls that the login screen makes; logged in on this device. */
	private String join(String phone) {
		// Requests a code, then checks it with the code the server kept for that phone, which
		// answers with the user_id. insertMember then joins that id with M and birth year 1990 and
		// must answer ret_cd 0.
		call(cb -> CppApiImpl.requestPhoneVerificationCode(app, false, phone, cb));
		String id = call(cb -> CppApiImpl.checkPhoneVerificationCode(app, phone, server.smsCode(phone), cb)).getString("user_id");
		assertEquals(0, call(cb -> CppApiImpl.insertMember(app, false, id, "M", 1990, cb)).getInt("ret_cd"));
		// These Settings writes make the device count as logged in as the new member; the id is
		// also stored as the user name.
		Settings.setUserNewId(app, id);
		Settings.setUserTelNum(app, phone);
		Settings.setUserName(app, id);
		return id;
	}

	/** The host app's activity, with an AppCompat theme as the sheet needs. */
	private static AppCompatActivity host() {
		ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
		// The theme is set before setup, which runs onCreate, so the activity's views are created
		// with it.
		c.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
		return c.setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call moves on to the next one.
	 * The target class is asserted before the activity is built and fully set up from that same
	 * intent.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Wait.until(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for DialogUtil's dialog with this button and presses it; returns its message. */
	private static String press(int button, int message) {
		Wait.until("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(button) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		// A message id of 0 skips reading any text and makes press return null.
		String text = message == 0 ? null : String.valueOf(((TextView) d.findViewById(message)).getText());
		// The message is read before the click, while the dialog is still the latest one shown.
		d.findViewById(button).performClick();
		return text;
	}

	/** A tap on a my-page control: they take one tap a second (CommonClickListener), so this waits that out. */
	private static void tap(View v) {
		try {
			// 1100 ms leaves 100 ms beyond the one-second gap between accepted taps.
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		v.performClick();
	}

	private static void layout(View v) {
		// An exact 480 by 4000 size with a layout pass gives the list views room to create row
		// views, so adapter positions and child rows can be found.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	@Test
	public void joinsByPhoneCodeTermsAndBirthYear() {
		AppCompatActivity login = Robolectric.buildActivity(CommonLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.com_tnk_cpp_edt_phone_number)).setText("01012345678");
		login.findViewById(R.id.com_tnk_cpp_btn_request_verify_code).performClick();
		// The code reaches the test through the server, which keeps the last code it issued for
		// each phone.
		Wait.until("the code", () -> server.smsCode("01012345678") != null);
		((EditText) login.findViewById(R.id.com_tnk_cpp_edt_verify_code)).setText(server.smsCode("01012345678"));
		login.findViewById(R.id.com_tnk_cpp_tv_confirm).performClick();
		press(R.id.confirm_dialog_btns_confirm_btn, 0); // not a member yet: join
		Wait.until("the terms", () -> login.findViewById(R.id.all_confirm_layout) != null);
		login.findViewById(R.id.all_confirm_layout).performClick();
		login.findViewById(R.id.terms_next_btn).performClick();
		Wait.until("the join form", () -> login.findViewById(R.id.confirm_btn) != null);
		((EditText) login.findViewById(R.id.profile_02_birthday_input)).setText("1990");
		login.findViewById(R.id.confirm_btn).performClick();
		// Joining finishes asynchronously; a non-empty stored member id is the sign that it is
		// done.
		Wait.until("the member id", () -> Settings.getUserNewId(app) != null && !Settings.getUserNewId(app).isEmpty());
		assertEquals("01012345678", Settings.getUserTelNum(app));
		assertTrue(server.seen().contains("cpp.mem/insertMember"));
	}

	@Test
	public void threeWrongCodesEndTheLogin() {
		AppCompatActivity login = Robolectric.buildActivity(CommonLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.com_tnk_cpp_edt_phone_number)).setText("01013131313");
		login.findViewById(R.id.com_tnk_cpp_btn_request_verify_code).performClick();
		Wait.until("the code", () -> server.smsCode("01013131313") != null);
		((EditText) login.findViewById(R.id.com_tnk_cpp_edt_verify_code)).setText("wrong");
		String said = null;
		// Three wrong tries, each answered by an inform dialog that press confirms. Only the last
		// message is kept for the assertion.
		for (int i = 0; i < 3; i++) {
			login.findViewById(R.id.com_tnk_cpp_tv_confirm).performClick();
			said = press(R.id.inform_dialog_btns_confirm_btn, R.id.inform_dialog_message);
		}
		// The third refusal's message must mention three tries, and the login screen is then
		// finishing.
		assertTrue(said, said.contains("3회"));
		assertTrue(login.isFinishing());
	}

	/** The hub sheet over a host activity, once its member check and points came back. */
	private View openHub(AppCompatActivity host, List<CppMainViewId> menus) {
		// Menu taps reach the config's listener, which records each id into the caller's list.
		new CashpoppopPlus(host, new CppConfig.Builder().listener(new CppAdViewListener() {
			@Override
			public void onClickMenu(CppMainViewId id) {
				menus.add(id);
			}
		}).build()).showAdView(host);
		Wait.until("the sheet", () -> host.getSupportFragmentManager().findFragmentByTag("tnk_cpp") != null);
		// Waits until both the member check and the points request have reached the server, so the
		// sheet has its data.
		Wait.until("the member check", () -> server.seen().contains("cpp.mem/validateMember") && server.seen().contains("cpp.mem/getUserPoint"));
		return host.getSupportFragmentManager().findFragmentByTag("tnk_cpp").getView();
	}

	@Test
	public void hubShowsPointsAndOpensTheOfferwallByType() {
		String id = join("01022223333");
		AppCompatActivity host = host();
		List<CppMainViewId> menus = new ArrayList<CppMainViewId>();
		View sheet = openHub(host, menus);
		TextView points = sheet.findViewById(R.id.point_amount_tx);
		// The 5,000 points from join show formatted with a thousands separator and the points
		// unit.
		Wait.until("the points", () -> "5,000 포인트".equals(String.valueOf(points.getText())));

		sheet.findViewById(R.id.cl_cps).performClick();
		// The intent is read without waiting, so the tap must start the offerwall synchronously.
		Intent wall = shadowOf(host).getNextStartedActivity();
		assertEquals(RwdAdWallActivity.class.getName(), wall.getComponent().getClassName());
		// The offerwall gets its list type as an int-array extra holding only CPS's value.
		assertArrayEquals(new int[] { AdListType.CPS.getValue() }, wall.getIntArrayExtra("extra_adlist_type"));
		sheet.findViewById(R.id.tv_sns).performClick();
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The SNS menu opens an ACTION_VIEW page on the server's host, with the member id as
		// md_user_nm.
		assertEquals("api.adplatform.example", page.getData().getHost());
		assertEquals(id, page.getData().getQueryParameter("md_user_nm"));
		// The listener heard both menus, in tap order.
		assertEquals(List.of(CppMainViewId.CPS, CppMainViewId.SNS), menus);
	}

	@Test
	public void floatingButtonOpensTheHubAndHidesOnItsDeleteTarget() {
		AppCompatActivity host = host();
		FrameLayout layout = new FrameLayout(host);
		OverlayButton hover = new OverlayButton(host);
		View close = new View(host), closeOver = new View(host), background = new View(host);
		// Builds by hand the four views the floating button looks up by id, all GONE at first. The
		// button sits at the top and the other three 600 px down, so a drag to y 650 ends over
		// them.
		int[] ids = { R.id.btn_hover, R.id.iv_hover_close, R.id.iv_hover_close_over, R.id.cl_hover_background };
		View[] views = { hover, close, closeOver, background };
		for (int i = 0; i < views.length; i++) {
			views[i].setId(ids[i]);
			views[i].setVisibility(View.GONE);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
			lp.topMargin = i == 0 ? 0 : 600;
			layout.addView(views[i], lp);
		}
		host.setContentView(layout);
		new CashpoppopPlus(host, new CppConfig.Builder().visiblePopupBtn(true).build());
		// One second of main-looper time lets the button become visible.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, hover.getVisibility());

		hover.performClick();
		// Opening the sheet from the button uses the tag "tnkBottomDialog", unlike showAdView's
		// "tnk_cpp", and hides the button while it is shown.
		Wait.until("the sheet", () -> host.getSupportFragmentManager().findFragmentByTag("tnkBottomDialog") != null);
		assertEquals(View.GONE, hover.getVisibility());
		((CashpoppopPlus) host.getSupportFragmentManager().findFragmentByTag("tnkBottomDialog")).dismiss();
		// After dismissal, running the looper makes the button visible again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, hover.getVisibility());

		// dragged down onto the delete target and dropped there
		float[][] moves = { { 50, 80 }, { 50, 650 } };
		hover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		for (float[] m : moves) {
			hover.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, m[0], m[1], 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Hovering over the targets shows the highlighted close view.
		assertEquals(View.VISIBLE, closeOver.getVisibility());
		hover.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 650, 0));
		// Releasing over the targets hides the button.
		assertEquals(View.GONE, hover.getVisibility());
	}

	@Test
	public void olderSheetOpensTheOfferwallThroughItsListener() {
		join("01055556666");
		AppCompatActivity host = host();
		List<String> heard = new ArrayList<String>();
		// The older sheet is built from NewTnkSetting and shown by its own method, not through
		// CashpoppopPlus.
		TnkBottomSheetDialog sheet = new TnkBottomSheetDialog(host, new NewTnkSetting.Builder(host).build());
		sheet.setAdViewListener(new BottomAdViewListener() {
			@Override
			public void onCoinlickListener() {
				heard.add("coin");
			}
		});
		sheet.tnkBottomSheetShow(host.getSupportFragmentManager(), "tnk");
		Wait.until("the points", () -> sheet.getView() != null
				&& "5,000 포인트".equals(String.valueOf(((TextView) sheet.getView().findViewById(R.id.point_amount_tx)).getText())));
		sheet.getView().findViewById(R.id.cl_common).performClick();
		Intent wall = shadowOf(host).getNextStartedActivity();
		assertEquals(RwdAdWallActivity.class.getName(), wall.getComponent().getClassName());
		// The common menu opens the offerwall with only PPI's list type and also calls the
		// listener's coin callback.
		assertArrayEquals(new int[] { AdListType.PPI.getValue() }, wall.getIntArrayExtra("extra_adlist_type"));
		assertEquals(List.of("coin"), heard);
	}

	@Test
	public void hubLogsOutAMemberTheServerDoesNotKnow() {
		// Stores a member id that join never created, so the server's member check does not know
		// it.
		Settings.setUserNewId(app, "cpp-gone");
		openHub(host(), new ArrayList<CppMainViewId>());
		Wait.until("the logout", () -> Settings.getUserNewId(app) == null || Settings.getUserNewId(app).isEmpty());
	}

	@Test
	public void hubClosedBeforeTheMemberCheckAnswersStillLogsOut() {
		Settings.setUserNewId(app, "cpp-gone");
		AppCompatActivity host = host();
		CashpoppopPlus hub = new CashpoppopPlus(host, new CppConfig.Builder().build());
		hub.showAdView(host);
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(hub.isResumed()); // the member check is asked; its answer waits for the main looper
		hub.dismiss();
		host.getSupportFragmentManager().executePendingTransactions();
		// The sheet is gone before the member check has answered.
		assertTrue(hub.isDetached() || !hub.isAdded());
		// The logout still happens once the answer is handled.
		Wait.until("the logout", () -> Settings.getUserNewId(app) == null || Settings.getUserNewId(app).isEmpty());
	}

	@Test
	public void hubShownAgainWhenTheHostIsRecreated() {
		ActivityController<CoinOutActivity> c = Robolectric.buildActivity(CoinOutActivity.class).setup(); // its theme is kept on recreation
		AppCompatActivity host = c.get();
		new CashpoppopPlus(host, new CppConfig.Builder().build()).showAdView(host);
		Wait.until("the sheet", () -> host.getSupportFragmentManager().findFragmentByTag("tnk_cpp") != null);
		c.recreate(); // a rotation
		// instanceof also fails on null, so the wait needs the restored fragment to exist.
		Wait.until("the sheet again", () -> c.get().getSupportFragmentManager().findFragmentByTag("tnk_cpp") instanceof CashpoppopPlus);
	}

	@Test
	public void nativeAdPopupClosesWhenTheHostIsRecreated() {
		ActivityController<CoinOutActivity> c = Robolectric.buildActivity(CoinOutActivity.class).setup();
		AppCompatActivity host = c.get();
		AtomicReference<com.tnkfactory.ad.pub.AdItem> loaded = new AtomicReference<>();
		NativeAdItem ad = new NativeAdItem(host, "cpp_native", new AdListener() {
			@Override
			public void onLoad(com.tnkfactory.ad.pub.AdItem item) {
				loaded.set(item);
			}
		});
		ad.load();
		Wait.until("the ad", () -> loaded.get() != null);
		// The popup is shown over a loaded native ad, with the given message.
		NativeAdPopupFragment.Companion.newInstance(ad, "Checked in").show(host.getSupportFragmentManager(), "popup");
		Wait.until("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ad_pop_message) != null
				&& "Checked in".equals(String.valueOf(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ad_pop_message)).getText())));
		c.recreate(); // a rotation
		// After recreation the popup is not restored, and its tag finds nothing.
		Wait.until("the popup closed", () -> c.get().getSupportFragmentManager().findFragmentByTag("popup") == null);
	}

	@Test
	public void luckyBoxOpensTheMembersEventPage() {
		String id = join("01044445555");
		AppCompatActivity host = host();
		View sheet = openHub(host, new ArrayList<CppMainViewId>());
		// The member check stores the event address; it must point at the server before the menu
		// is tapped.
		Wait.until("the event address", () -> Settings.getEvent1Url(app).startsWith(server.baseUrl()));
		sheet.findViewById(R.id.tv_event1).performClick();
		Activity page = next(host, com.tnkfactory.ad.cpp.CppCommonActivity.class);
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.com_tnk_offerwall_layout_helpdesk_webview)).getLastLoadedUrl();
		// The roulette URL carries the event, the member id and a chkcd value, with the action
		// added later in the query.
		assertTrue(url, url.startsWith(server.baseUrl() + "/cpp/event?evt=roulette&user_id=" + id + "&chkcd="));
		assertTrue(url, url.contains("&action=roulette"));
	}

	@Test
	public void eventPageShowsTheNativeAdWithThePagesMessageAndCloses() {
		join("01045454545");
		Activity page = Robolectric.buildActivity(CppCommonActivity.class, new Intent(app, CppCommonActivity.class)
				.putExtra("target", "evnet2").putExtra("option", "evt_attnd")).setup().get();
		WebView web = page.findViewById(R.id.com_tnk_offerwall_layout_helpdesk_webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("&action=attendance"));
		// the page's script calls its bridge (Robolectric runs no script)
		EventWebViewFragment.HelpBridge bridge = (EventWebViewFragment.HelpBridge) shadowOf(web).getJavascriptInterface("HelpBridge");
		bridge.adPopupWithMessage("Checked in: 10 points");
		Wait.until("the ad popup", () -> page.findViewById(R.id.ll_ad_popup).getVisibility() == View.VISIBLE);
		assertEquals("Checked in: 10 points", String.valueOf(((TextView) page.findViewById(R.id.tv_ad_pop_message)).getText()));
		// The popup's native ad shows the title of the ad the server sent.
		assertEquals("Garden Puzzle", String.valueOf(((TextView) page.findViewById(R.id.event_list_new_native_ad_item_title)).getText()));
		page.findViewById(R.id.tv_ad_popup_done).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.ll_ad_popup).getVisibility());

		bridge.showMessageDialog("Come back tomorrow");
		bridge.showNonContents("No event today");
		// 200 ms of looper time lets the posted toast and the no-content text run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("Come back tomorrow", ShadowToast.getTextOfLatestToast());
		assertEquals("No event today", String.valueOf(((TextView) page.findViewById(R.id.tv_not_exist_contents)).getText()));
		bridge.helpClose();
		// helpClose finishes the page once the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void eventPagesToastComesFromTheScriptsThread() throws InterruptedException {
		Activity page = Robolectric.buildActivity(CppCommonActivity.class, new Intent(app, CppCommonActivity.class)
				.putExtra("target", "evnet2").putExtra("option", "evt_attnd")).setup().get();
		WebView web = page.findViewById(R.id.com_tnk_offerwall_layout_helpdesk_webview);
		EventWebViewFragment.HelpBridge bridge = (EventWebViewFragment.HelpBridge) shadowOf(web).getJavascriptInterface("HelpBridge");
		Thread script = new Thread(() -> bridge.showToastMessage("See you tomorrow")); // a bridge thread has no Looper
		script.start();
		// join waits until the thread has posted the toast; idle then runs it on the main looper.
		script.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("See you tomorrow", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myPageOpenedAgainShowsTheAskedScreen() {
		join("01056565656");
		ActivityController<MypageInfoActivity> my = Robolectric.buildActivity(MypageInfoActivity.class,
				new Intent(app, MypageInfoActivity.class).putExtra("screen", "mypage_screen")).setup();
		// A new intent to the live activity switches it to the store screen without building
		// another one.
		my.newIntent(new Intent(app, MypageInfoActivity.class).putExtra("screen", "store_screen"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(my.get().getSupportFragmentManager().findFragmentByTag("StoreNew_Fragment"));
	}

	@Test
	public void myPageShowsPointsAndLogsOut() {
		join("01066667777");
		MypageInfoActivity my = Robolectric.buildActivity(MypageInfoActivity.class,
				new Intent(app, MypageInfoActivity.class).putExtra("screen", "mypage_screen")).setup().get();
		TextView points = my.findViewById(R.id.point_amount_tx);
		// Checked with contains, since the text carries more than the number.
		Wait.until("the points", () -> String.valueOf(points.getText()).contains("5,000"));
		tap(my.findViewById(R.id.logout_tx));
		// Confirming the logout dialog clears the stored member id and finishes my page.
		press(R.id.confirm_dialog_btns_confirm_btn, 0);
		assertTrue(Settings.getUserNewId(app) == null || Settings.getUserNewId(app).isEmpty());
		assertTrue(my.isFinishing());
	}

	@Test
	public void storeSellsAProductForPointsAndShowsItsCoupon() {
		join("01033334444"); // 5000 points
		MypageInfoActivity store = Robolectric.buildActivity(MypageInfoActivity.class,
				new Intent(app, MypageInfoActivity.class).putExtra("screen", "store_screen")).setup().get();
		RecyclerView grid = store.findViewById(R.id.store_grid);
		// Each poll lays the grid out again, so its first item gets a view holder once the groups
		// arrive.
		Wait.until("the groups", () -> {
			layout(grid);
			return grid.findViewHolderForAdapterPosition(0) != null;
		});
		grid.findViewHolderForAdapterPosition(0).itemView.performClick(); // Coffee
		StoreListActivity list = next(store, StoreListActivity.class);
		ListView products = list.findViewById(R.id.store_list_new);
		assertEquals(2, products.getAdapter().getCount());
		products.performItemClick(null, 1, 1); // Cafe Latte, 9000: more than the member has
		StoreItemActivity latte = next(list, StoreItemActivity.class);
		latte.findViewById(R.id.store_item_buy_btn).performClick();
		press(R.id.confirm_dialog_btns_confirm_btn, 0);
		// The refused purchase's message mentions points.
		assertTrue(press(R.id.inform_dialog_btns_confirm_btn, R.id.inform_dialog_message).contains("포인트"));

		products.performItemClick(null, 0, 0); // Americano, 2000
		StoreItemActivity item = next(list, StoreItemActivity.class);
		item.findViewById(R.id.store_item_buy_btn).performClick();
		press(R.id.confirm_dialog_btns_confirm_btn, 0);
		press(R.id.inform_dialog_btns_confirm_btn, 0);
		// 5000 points minus the 2000 Americano leaves 3000, asked for directly from the server.
		assertEquals(3000, call(cb -> CppApiImpl.getUserPoint(app, false, cb)).getInt("cur_pnt"));

		// After the purchase the purchase history opens, listing the single item bought.
		CoinOutActivity history = next(item, CoinOutActivity.class);
		ListView bought = history.findViewById(R.id.more_coin_item_list);
		Wait.until("the purchase", () -> bought.getAdapter() != null && bought.getAdapter().getCount() == 1);
		bought.performItemClick(null, 0, 0);
		BarcodeActivity coupon = next(history, BarcodeActivity.class);
		// The coupon screen draws a barcode image for the bought item.
		assertNotNull(((ImageView) coupon.findViewById(R.id.barcode_image)).getDrawable());
	}

	@Test
	public void barcodeCouponWithoutAProductImageIsDrawn() {
		// Built in the test with text fields and a barcode number but no product image, so only
		// the barcode has to be drawn.
		BarcodeDTO dto = new BarcodeDTO();
		dto.barcodeNumber = "123456789012";
		dto.productName = "Americano";
		dto.productDesc = "One hot or iced Americano.";
		dto.providerName = "Example Coffee";
		dto.expireDate = "2030-01-31";
		BarcodeActivity coupon = Robolectric.buildActivity(BarcodeActivity.class,
				new Intent(app, BarcodeActivity.class).putExtra("EXTRA_0000001", dto)).setup().get();
		assertNotNull(((ImageView) coupon.findViewById(R.id.barcode_image)).getDrawable());
	}

	private MypageInfoActivity myPage() {
		return Robolectric.buildActivity(MypageInfoActivity.class,
				new Intent(app, MypageInfoActivity.class).putExtra("screen", "mypage_screen")).setup().get();
	}

	@Test
	public void profileChangesTheBirthYear() {
		String id = join("01011112222");
		MypageInfoActivity my = myPage();
		tap(my.findViewById(R.id.tv_my_info));
		Wait.until("the profile", () -> my.findViewById(R.id.modify_btn) != null);
		((EditText) my.findViewById(R.id.profile_02_birthday_input)).setText("1985");
		my.findViewById(R.id.modify_btn).performClick();
		assertTrue(press(R.id.inform_dialog_btns_confirm_btn, R.id.inform_dialog_message).contains("완료"));
		// The server must return the changed birth year for the member.
		assertEquals("1985", call(cb -> CppApiImpl.getUserInfo2(app, false, id, cb)).getString("birthyy"));
	}

	@Test
	public void earnHistoryListsTheJoinPoints() {
		join("01099990000");
		MypageInfoActivity my = myPage();
		tap(my.findViewById(R.id.tv_save_point));
		Activity earned = next(my, com.tnkfactory.ad.cpp.mypage.CoinInActivity.class);
		ListView rows = earned.findViewById(R.id.more_coin_item_list);
		Wait.until("the join points", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		layout(rows);
		// The row for the join points has the title Welcome.
		assertEquals("Welcome", String.valueOf(((TextView) rows.getChildAt(0).findViewById(R.id.more_coin_earn_list_item_title2)).getText()));
	}

	/** A member's helpdesk form, filled in. */
	private MypageInfoActivity helpdeskForm(String phone) {
		join(phone);
		MypageInfoActivity my = myPage();
		tap(my.findViewById(R.id.qa_tx));
		Wait.until("the form", () -> my.findViewById(R.id.tv_done) != null);
		// Each field gets "a" plus its own id, so every field is filled and all values differ.
		int[] fields = { R.id.edt_user_name, R.id.edt_app_name, R.id.edt_phone_number, R.id.edt_email, R.id.edt_content };
		for (int f : fields) {
			((EditText) my.findViewById(f)).setText("a" + f);
		}
		return my;
	}

	@Test
	public void helpdeskFormReachesTheServer() {
		MypageInfoActivity my = helpdeskForm("01077778888");
		tap(my.findViewById(R.id.tv_done));
		assertTrue(press(R.id.inform_dialog_btns_confirm_btn, R.id.inform_dialog_message).contains("접수"));
		// The form is posted to the help path, and its body carries the test app id as its own
		// parameter.
		assertTrue(server.seen().contains("/support.help.main"));
		assertTrue(server.helpForm(), server.helpForm().contains("&app_id=cpp-test-app&"));
	}

	@Test
	public void helpdeskFormWithoutANetworkSaysSo() {
		MypageInfoActivity my = helpdeskForm("01078787878");
		// Stopping the server before the submit makes the request fail, so the dialog must carry
		// the error message.
		server.stop();
		tap(my.findViewById(R.id.tv_done));
		assertTrue(press(R.id.inform_dialog_btns_confirm_btn, R.id.inform_dialog_message).contains("오류"));
	}

	@Test
	public void profileOpensWhenTheStoredPhoneNumberFailsItsCheck() {
		join("01023232323");
		// Writes a different phone number straight into the add-on's preferences, so the stored
		// number fails its check.
		app.getSharedPreferences("__cpp_sdk__", Context.MODE_PRIVATE).edit().putString(Settings.USER_TEL_NUM, "01099999999").commit();
		MypageInfoActivity my = myPage();
		tap(my.findViewById(R.id.tv_my_info));
		Wait.until("the profile", () -> my.findViewById(R.id.modify_btn) != null
				&& "1990".equals(String.valueOf(((EditText) my.findViewById(R.id.profile_02_birthday_input)).getText())));
		// The profile still opens with the server's birth year, but with the phone number left
		// blank.
		assertEquals("", String.valueOf(((TextView) my.findViewById(R.id.profile_02_phone_number_text)).getText()));
	}

	@Test
	public void searchFindsAProductByName() {
		join("01088889999");
		StoreProductSearchActivity search = Robolectric.buildActivity(StoreProductSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.store_product_search_keyword_input)).setText("Latte");
		search.findViewById(R.id.com_tnk_store_search_btn).performClick();
		ListView found = search.findViewById(R.id.store_product_search_list);
		// The adapter type is checked too, so the wait ends only on the search result list.
		Wait.until("the result", () -> found.getAdapter() instanceof com.tnkfactory.ad.cpp.adapter.StoreListAdapter && found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		StoreItemActivity item = next(search, StoreItemActivity.class);
		assertEquals("Cafe Latte", String.valueOf(((TextView) item.findViewById(R.id.store_item_prd_name)).getText()));
	}

	@Test
	public void noticeOpensTheServersNoticePage() {
		join("01012121212");
		openHub(host(), new ArrayList<CppMainViewId>()); // the member check stores the member's pages
		MypageInfoActivity my = myPage();
		tap(my.findViewById(R.id.noti_tx));
		Activity page = next(my, com.tnkfactory.ad.cpp.CppCommonActivity.class);
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.com_tnk_offerwall_layout_helpdesk_webview)).getLastLoadedUrl();
		// The notice page is the server's notice path, with the app id first in its query.
		assertTrue(url, url.startsWith(server.baseUrl() + "/cpp/notice?app_id="));
	}

	@Test
	public void pinCouponShowsItsNumberToCopy() {
		join("01034343434");
		// Buys product P2001 for 1000 points directly through the API, which must answer ret_cd 0.
		assertEquals(0, call(cb -> CppApiImpl.purchaseProduct(app, false, cb, Settings.getUserNewId(app), "", "", "P2001", "1000")).getInt("ret_cd"));
		CoinOutActivity history = Robolectric.buildActivity(CoinOutActivity.class).setup().get();
		ListView bought = history.findViewById(R.id.more_coin_item_list);
		Wait.until("the purchase", () -> bought.getAdapter() != null && bought.getAdapter().getCount() == 1);
		bought.performItemClick(null, 0, 0);
		Wait.until("the coupon", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.inform_dialog_image) != null);
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.inform_dialog_message);
		// The PIN is the second line of the coupon dialog's message.
		String pin = String.valueOf(message.getText()).split("\n")[1];
		// Tapping the message puts the PIN on the clipboard as its first item.
		message.performClick();
		android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(pin, String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
	}
}
