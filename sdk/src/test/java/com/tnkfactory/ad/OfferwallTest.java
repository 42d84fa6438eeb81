/*
 * Runs the offerwall as a host app would: TnkSession.showAdList starts AdWallActivity, and the
 * tests build that activity from the started intent, wait for its list, then act on rows and
 * dialogs. Rows are read after a forced measure and layout, clicks go through
 * ListView.performItemClick, and confirmations press a dialog's positive button and then idle the
 * main looper. The tests cover the list and its icons, hiding offers by long click and restoring
 * them from the title, and an install offer from store visit to payment through a TnkReceiver
 * subclass. They also cover a web offer's page and the featured image of an offer view.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The offerwall (AdWallActivity) against the stand-in server: list, icons, hiding, offers. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {

	@Rule
	public StandIn server = new StandIn();

	private Context app;
	private Activity host;
	/**
	 * Set by openWall so that a test can pause and resume the wall, moving it through its
	 * lifecycle.
	 */
	private ActivityController<AdWallActivity> wallController;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		TnkSession.initInstance(app, "ui-test-app");
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** TnkSession.showAdList as a host app calls it; the wall it starts, once the offers are in. */
	private AdWallActivity openWall() {
		TnkSession.showAdList(host, "Free points");
		// Robolectric only records started activities, so the wall is built by hand from the
		// intent showAdList started, which must name AdWallActivity.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(AdWallActivity.class.getName(), started.getComponent().getClassName());
		wallController = Robolectric.buildActivity(AdWallActivity.class, started).setup();
		AdWallActivity wall = wallController.get();
		ListView list = wall.findViewById(AdWallView.ID_AD_LIST);
		// Five rows: the header plus the four offers the server returns.
		Wait.until("the offers", () -> list.getCount() == 5);
		return wall;
	}

	/** Row p of the list (0 is the header), laid out. */
	private static View row(ListView list, int p) {
		// A ListView creates its child views only when laid out, so it is measured and laid out at
		// a fixed 480 by 2000 first; getChildAt counts from the first visible row, hence the
		// subtraction, and gives null for a row outside those laid out.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	private static void click(ListView list, int p) {
		// Position and id are both p.
		list.performItemClick(row(list, p), p, p);
	}

	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the button click posted to the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showAdListListsTheServersOffersWithIcons() {
		AdWallActivity wall = openWall();
		ListView list = wall.findViewById(AdWallView.ID_AD_LIST);

		assertEquals("Free points", ((TextView) wall.findViewById(AdWallView.ID_TITLE_TEXT)).getText().toString());
		View first = row(list, 1);
		assertEquals("Puzzle Garden", ((TextView) first.findViewById(1)).getText().toString());
		assertEquals("Earn 100 P", ((TextView) first.findViewById(2)).getText().toString());
		assertEquals("Free", ((TextView) first.findViewById(4)).getText().toString());

		ImageView icon = first.findViewById(3);
		Wait.until("the icon", () -> icon.getDrawable() != null);
		assertEquals(96, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		// The icon is also kept in AdIconCache under the offer's app id, 101.
		assertNotNull(AdIconCache.getInstance().getImage(101));

		// the bottom text opens the help desk page of this app, at the server setting
		TextView bottom = (TextView) ((ViewGroup) list.getParent()).getChildAt(2);
		assertEquals("Missing points?   Ads by TnkAd 4.3", bottom.getText().toString());
		bottom.performClick();
		String help = shadowOf(wall).getNextStartedActivity().getDataString();
		// Only the prefix is checked: the appid is the one given to initInstance, and the uid
		// after it is not fixed by the test.
		assertTrue(help, help.startsWith(server.baseUrl() + "/customers.mqna.main?appid=ui-test-app&uid="));
	}

	@Test
	public void longClickHidesAnOfferAndTitleLongClickShowsAllAgain() {
		AdWallActivity wall = openWall();
		ListView list = wall.findViewById(AdWallView.ID_AD_LIST);

		// The long-click listener is called directly with row 1, the first offer.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Hide 'Puzzle Garden' from the list?", shadowOf(ask).getMessage().toString());
		confirm(ask);
		// Confirming drops the row at once: five rows become four, 101 is stored as hidden, and
		// the next offer moves up to row 1.
		assertEquals(4, list.getCount());
		assertTrue(Settings.getHiddenApps(app).contains(101L));
		assertEquals("City Runner", ((TextView) row(list, 1).findViewById(1)).getText().toString());

		wall.findViewById(AdWallView.ID_TITLE_TEXT).performLongClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		// The list does not come back at once, so the count is polled until all five rows return.
		Wait.until("the full list", () -> list.getCount() == 5);
		assertTrue(Settings.getHiddenApps(app).isEmpty());
	}

	/** The host app's receiver: it subclasses TnkReceiver and overrides onPayment. */
	static class HostReceiver extends TnkReceiver {
		/**
		 * Both stay 0 until onPayment runs; the test waits on points becoming non-zero.
		 */
		long transaction;
		int points;

		@Override
		protected void onPayment(Context context, long seqId, int payPoint, int currentPoint) {
			transaction = seqId;
			points = payPoint;
		}
	}

	@Test
	public void installOfferGoesToTheStoreThenPaysOnceInstalled() {
		HostReceiver receiver = new HostReceiver();
		// Registered for the completion broadcast only, and not exported.
		app.registerReceiver(receiver, new IntentFilter(TnkSession.PPI_ACTION_COMPLETED), Context.RECEIVER_NOT_EXPORTED);
		AdWallActivity wall = openWall();
		ListView list = wall.findViewById(AdWallView.ID_AD_LIST);

		// detail dialog, then its action button: the store page, remembered as joined
		click(list, 1);
		Wait.until("the offer dialog", () -> ShadowDialog.getLatestDialog() instanceof AdOfferDialog);
		Button go = ShadowDialog.getLatestDialog().findViewById(12);
		assertEquals("Go", go.getText().toString());
		go.performClick();
		assertEquals("Do action below\n\nConfirm after installation.", ShadowToast.getTextOfLatestToast());
		Wait.until("the store", () -> shadowOf(wall).peekNextStartedActivity() != null);
		Intent store = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.puzzlegarden", store.getDataString());
		// The joined offer's market URL is stored under its app id before the app is installed.
		assertEquals(store.getDataString(), Settings.getUserJoinedAppMarketInfo(app, 101));

		// back on the wall, not installed yet: asked to go to the store again
		wallController.pause().resume();
		assertEquals("Confirm\ninstallation", ((TextView) row(list, 1).findViewById(4)).getText().toString());
		click(list, 1);
		// The app is not installed yet, so the click asks again, and confirming opens the same
		// store page.
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("market://details?id=com.example.puzzlegarden", shadowOf(wall).getNextStartedActivity().getDataString());

		// installed: the install reward is paid once, and the host's receiver hears of it
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.puzzlegarden";
		shadowOf(app.getPackageManager()).installPackage(installed);
		click(list, 1);
		// Installed, then clicked: the payment reaches the receiver later, with 100 points and a
		// positive transaction id.
		Wait.until("the payment", () -> receiver.points != 0);
		assertEquals(100, receiver.points);
		assertTrue(receiver.transaction > 0);
		assertEquals("Payment requested successfully.\nIt takes a minute to be completed.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		click(list, 1);
		// A second click must answer that the item is already paid; String.valueOf turns a missing
		// message into text, so the poll can go on until the answer arrives.
		Wait.until("the second answer", () -> "Already paid item.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void offerViewShowsAFeaturedImage() {
		AdOfferView view = AdOfferView.inflate(host);
		Bitmap image = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		view.setFeaturedImage(image);
		ImageView shown = view.findViewById(AdOfferView.ID_FEATURED_IMAGE);
		// The view must show the very Bitmap instance that was set.
		assertEquals(image, ((BitmapDrawable) shown.getDrawable()).getBitmap());
	}

	@Test
	public void webOfferOpensItsPage() {
		AdWallActivity wall = openWall();
		ListView list = wall.findViewById(AdWallView.ID_AD_LIST);

		// Row 3 is the third offer, whose action opens a web page instead of a store.
		click(list, 3);
		Wait.until("the offer dialog", () -> ShadowDialog.getLatestDialog() instanceof AdOfferDialog);
		ShadowDialog.getLatestDialog().findViewById(12).performClick();
		Wait.until("the page", () -> shadowOf(wall).peekNextStartedActivity() != null);
		assertEquals(server.baseUrl() + "/page/103", shadowOf(wall).getNextStartedActivity().getDataString());
	}
}
