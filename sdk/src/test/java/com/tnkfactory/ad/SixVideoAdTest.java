package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The 6.x video ad (006's VideoAdManager, the copy that 018's VideoAdLoader stands for) on the 6.x
 * AdManager, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SixVideoAdTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void loadedVideoPlaysInTheMediaActivity() {
		TnkSession.initInstance(RuntimeEnvironment.getApplication(), "ui-test-app");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		VideoAdManager videos = AdManager.getInstance(host).getVideoAdController();
		Events events = new Events();
		videos.loadVideoAd(host, "video_zone", new VideoAdListenerAdapter(events), true);
		Wait.until("the video", () -> videos.hasVideoAd("video_zone"));
		videos.showVideoAd(host, "video_zone");
		Intent shown = shadowOf(host).getNextStartedActivity();
		assertEquals(AdMediaActivity.class.getName(), shown.getComponent().getClassName());
		assertTrue(shown.hasExtra("extra_app_dto"));
		assertFalse(videos.hasVideoAd("video_zone"));

		// the host's listener hears the video shown and closed (back); a repeat ad loads its next one
		Robolectric.buildActivity(AdMediaActivity.class, shown).setup().get().onBackPressed();
		assertEquals("[load, show, close 0]", events.toString());
		Wait.until("the next video", () -> videos.hasVideoAd("video_zone"));
	}
}
