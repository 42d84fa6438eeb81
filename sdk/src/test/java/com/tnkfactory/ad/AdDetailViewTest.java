package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 6.x ad detail view (018) over an item of the 6.x item model, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AdDetailViewTest {

	@Rule
	public StandIn server = new StandIn();

	/** The detail shows the offer; its confirm button joins it and then opens its store page. */
	@Test
	public void confirmJoinsAndOpensTheMarket() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		TnkSession.initInstance(activity, "host-app-id");
		AdItem item = AdItemList.getAdItemList(activity, 1, 0).findAdItem(101);
		AdDetailView view = AdDetailView.create(activity, item, 1080, 1920, null);
		activity.addContentView(view, view.getLayoutParams());
		PubHost.showWindows();
		assertEquals("Puzzle Garden", ((TextView) view.findViewById(1001)).getText().toString());

		view.findViewById(1010).performClick();
		Wait.until("the store page", () -> AdPreferences.getJoinRecord(activity, 101) != null);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.example.puzzlegarden", market.getDataString());
	}

	/** A description of exactly three lines is shown whole, so it has no more button. */
	@Test
	public void threeLineDescriptionHasNoMoreButton() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		TnkSession.initInstance(activity, "host-app-id");
		AdItem item = AdItemList.getAdItemList(activity, 1, 0).findAdItem(101);
		item.description = "One\nTwo\nThree";
		AdDetailView view = AdDetailView.create(activity, item, 1080, 1920, null);
		assertEquals("One\nTwo\nThree", ((TextView) view.findViewById(1007)).getText().toString());
		assertEquals(View.GONE, view.findViewById(1008).getVisibility());
	}
}
