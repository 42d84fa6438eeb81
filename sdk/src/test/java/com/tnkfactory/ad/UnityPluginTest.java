/*
 * Calls TnkUnityPlugin's static methods the way a Unity script would, and reads what reached the
 * game from UnityPlayer.messages through received(). setUp points UnityPlayer.currentActivity at a
 * fresh activity and clears the static message list, so each test sees only its own messages. The
 * tests cover the interstitial, the offerwall and more-apps popups, reports carrying the profile
 * set from Unity, and points, purchase and publish-state results sent back to a named game object.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tnkfactory.ad.unity.TnkUnityPlugin;
import com.tnkfactory.framework.vo.ValueObject;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The Unity plug-in (023 TnkUnityPlugin), called as a Unity script calls it, against the stand-in
 * server; what reaches the game is what the Unity host's stand-in got through UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {

	@Rule
	public StandIn server = new StandIn();

	private Context app;
	private Activity host;
	private Calls calls;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TnkSession.initInstance(app, "unity-test-app");
		calls = Calls.record(app);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// The plug-in has no activity parameter; the host activity is supplied through this static
		// field.
		UnityPlayer.currentActivity = host;
		// The list is static and outlives each test, so it must be emptied here.
		UnityPlayer.messages.clear();
	}

	/** The messages sent to Unity so far, as "object.method(param)" separated by spaces. */
	private static String received() {
		StringBuilder sb = new StringBuilder();
		// Reads under the list's own lock; each entry is {object, method, param}.
		synchronized (UnityPlayer.messages) {
			for (String[] m : UnityPlayer.messages) {
				// For example, {"Ads", "onCloseBinding", "0"} becomes " Ads.onCloseBinding(0)".
				sb.append(' ').append(m[0]).append('.').append(m[1]).append('(').append(m[2]).append(')');
			}
		}
		// trim drops the leading space added before the first entry.
		return sb.toString().trim();
	}

	private static void await(String message) {
		// Matches the message anywhere in the log, not only as its last entry.
		Wait.until(message, () -> received().contains(message));
	}

	@Test
	public void interstitialEventsReachUnity() {
		TnkUnityPlugin.prepareInterstitialAd(TnkSession.CPC, "Ads");
		await("Ads.onLoadBinding()");
		assertFalse(TnkUnityPlugin.isInterstitialAdVisible());
		TnkUnityPlugin.showInterstitialAd();
		assertTrue(TnkUnityPlugin.isInterstitialAdVisible());
		// Back closes the visible ad, so Unity gets onCloseBinding(0).
		TnkUnityPlugin.onBackPressed();
		assertFalse(TnkUnityPlugin.isInterstitialAdVisible());
		// Nothing is prepared any more, so this show only sends onFailureBinding(-1).
		TnkUnityPlugin.showInterstitialAd();
		assertEquals("Ads.onLoadBinding() Ads.onShowBinding() Ads.onCloseBinding(0) Ads.onFailureBinding(-1)", received());

		TnkUnityPlugin.prepareInterstitialAdForPPI();
		TnkUnityPlugin.showInterstitialAd();
		// This ad loads before it can appear, so the test waits until it is visible.
		Wait.until("the offer", TnkUnityPlugin::isInterstitialAdVisible);
	}

	@Test
	public void offerwallAndMoreAppsOpenFromUnity() {
		TnkUnityPlugin.showAdList("Free points");
		Intent wall = shadowOf(host).getNextStartedActivity();
		assertEquals(AdWallActivity.class.getName(), wall.getComponent().getClassName());
		// The title passed from Unity reaches the offerwall activity as an extra.
		assertEquals("Free points", wall.getStringExtra("extra_adwall_title"));
		TnkUnityPlugin.popupAdList("Offers", "Wall"); // the popup offerwall tells Unity it shows and closes
		// Removing the popup is what sends Wall its close(0) message.
		AdListView.removeCurrentView(host);

		TnkUnityPlugin.popupMoreAppsWithButtons("More apps", "Later", "Quit", "More");
		// A second of looper time lets the more-apps popup appear under view id 99.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MoreAppsView view = host.findViewById(99);
		assertEquals("More apps", ((TextView) view.findViewById(1)).getText().toString());
		// Clicking child view 2 closes the popup, and More receives onCloseBinding(2).
		view.findViewById(2).performClick();
		assertEquals("Wall.onShowBinding() Wall.onCloseBinding(0) More.onShowBinding() More.onCloseBinding(2)", received());
	}

	/** The start, action and purchase reports reach the server with the profile set from Unity. */
	@Test
	public void reportsAndUserInfoReachTheServer() {
		TnkUnityPlugin.setUserAge(31);
		// Gender 0 is reported as "M" in the action reply.
		TnkUnityPlugin.setUserGender(0);
		// The referrer is in before applicationStarted, so the start request carries tnk_ref 7.
		app.sendBroadcast(new Intent(TnkReceiver.ACTION_INSTALL_REFERRER).putExtra("referrer", "tnk_ref=7"));
		TnkUnityPlugin.applicationStarted();
		TnkUnityPlugin.actionCompleted("level_10");
		TnkUnityPlugin.buyCompleted("gem_pack");
		Wait.until("the reports", () -> calls.find("ad.a/requestPayForStart") != null
				&& calls.find("ad.a/requestPayForAction") != null && calls.find("ad.at/addTraceForBuy") != null);

		assertEquals(7, ((ValueObject) ((Object[]) calls.find("ad.a/requestPayForStart")[1])[0]).getInt("tnk_ref"));
		Object[] action = calls.find("ad.a/requestPayForAction");
		assertEquals("level_10", ((Object[]) action[1])[1]);
		assertEquals(31, ((ValueObject) action[2]).getInt("user_brth"));
		assertEquals("M", ((ValueObject) action[2]).getString("user_sex"));
		assertEquals("gem_pack", ((Object[]) calls.find("ad.at/addTraceForBuy")[1])[1]);
	}

	/** Points, a purchase with points (for the user named from Unity) and the publish state go back to Unity. */
	@Test
	public void pointsPurchaseAndPublishStateReturnToUnity() {
		TnkUnityPlugin.setUserName("bob");
		TnkUnityPlugin.purchaseItem(300, "sword", "Shop");
		// bob's 1000 minus 300 leaves 700, returned together with 1001 as the second value.
		await("Shop.onReturnPurchaseItemBinding(700,1001)");
		// Argument 2 of purchaseItem is the user name set from Unity.
		assertEquals("bob", ((Object[]) calls.find("ad.t/purchaseItem")[1])[2]);
		TnkUnityPlugin.queryPoint("Shop");
		await("Shop.onReturnQueryPointBinding(700)");
		TnkUnityPlugin.queryPublishState("Shop");
		await("Shop.onReturnQueryPublishStateBinding(4)");
	}
}
