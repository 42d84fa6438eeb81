/*
 * Opens the more-apps popup from TnkSession over a Robolectric activity and works through its
 * views: the title, the grid filled from the server, and the buttons that close it. Each test
 * finds the popup by view id 99 on the host after idling the main looper, then acts on it.
 * Afterwards it checks that the popup is gone and what the Events listener recorded.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The "more apps" grid popup (TnkSession.showMoreApps…) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

	@Rule
	public StandIn server = new StandIn();

	private Activity host;
	/**
	 * One listener per test, so the close codes of both popups in the second test land in one
	 * string.
	 */
	private final Events listener = new Events();

	@Before
	public void setUp() {
		TnkSession.initInstance(RuntimeEnvironment.getApplication(), "ui-test-app");
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The popup over the host, once its show animation has played. */
	private MoreAppsView popup() {
		// Advances the main looper by one second of time, so the posted animation has played
		// before the lookup below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return host.findViewById(99);
	}

	@Test
	public void gridListsTheServersAppsAndAClickOpensThePromotionUrl() {
		TnkSession.showMoreApps(host, "More apps", listener);
		MoreAppsView view = popup();
		assertEquals("More apps", ((TextView) view.findViewById(1)).getText().toString());
		GridView grid = view.findViewById(9);
		// The grid fills after the popup shows, so its count is polled until all four apps are in.
		Wait.until("the apps", () -> grid.getCount() == 4);
		View cell = grid.getAdapter().getView(0, null, grid);
		// The cell title has a no-break space (U+00A0) between the words, so a plain-space string
		// would not match.
		assertEquals("Word\u00A0Cards", ((TextView) cell.findViewById(MoreAppsItemView.ID_TITLE_TEXT)).getText().toString());
		grid.performItemClick(cell, 0, 0);
		Wait.until("the promotion page", () -> shadowOf(host).peekNextStartedActivity() != null);
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(server.baseUrl() + "/page/201", page.getDataString());
		// A click on an app must also remove the popup from the host.
		assertNull(host.findViewById(99));
		assertEquals("[show, close 1]", listener.toString());
	}

	@Test
	public void closeAndExitButtonsCloseThePopup() {
		TnkSession.showMoreApps(host, "More apps", listener);
		MoreAppsView view = popup();
		Button close = view.findViewById(3);
		assertEquals("Close", close.getText().toString());
		// No exit button beside Close (a loaded grid cell's text also has id 2).
		assertNull(((View) close.getParent()).findViewById(2));
		close.performClick();
		assertNull(host.findViewById(99));

		// A second popup opens on the same host after the first one closed; its Close button now
		// reads Later, and the exit button, id 2, reads Quit.
		TnkSession.showMoreAppsWithButtons(host, "More apps", "Later", "Quit", listener);
		view = popup();
		Button exit = view.findViewById(2);
		assertEquals("Quit", exit.getText().toString());
		assertEquals("Later", ((Button) view.findViewById(3)).getText().toString());
		exit.performClick();
		assertNull(host.findViewById(99));
		// Close and exit give different close codes, 0 and 2, while a grid click in the other test
		// gives 1.
		assertEquals("[show, close 0, show, close 2]", listener.toString());
	}
}
