/*
 * Runs AdCore under Robolectric against the HTTP server that the StandIn rule starts for each
 * test. Each test first initializes a TnkSession with a dashed app id and then gets the AdCore
 * singleton. From there a test either reads the core's request settings and its loader's start
 * report, or runs the video service's load and show. tearDown calls AdCore.destroy after every
 * test, which pairs with the getInstance call each test makes.
 */
package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** 003's core (AdCore) and its video service, against the stand-in server; nothing in the program starts them. */
@RunWith(RobolectricTestRunner.class)
public class AdCoreTest {

	/**
	 * JUnit starts this rule before each test and stops it afterwards, so every test has its own
	 * server; the last test stops it early itself.
	 */
	@Rule
	public StandIn server = new StandIn();

	private Context app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The app id is saved here, before any AdCore.getInstance call, because the core builds
		// its request from it; the first test reads it back as "hostappid", with the dashes
		// removed.
		TnkSession.initInstance(app, "host-app-id");
	}

	@After
	public void tearDown() {
		// Runs after every test, including one whose server was stopped, so the core is not left
		// behind for the next test.
		AdCore.destroy();
	}

	/** The core fills the request from the saved app id and the device, and its client reports the start once. */
	@Test
	public void coreFillsTheRequestAndReportsTheStart() {
		AdCore core = AdCore.getInstance(app);
		AdRequest request = core.getSettings();
		assertEquals("hostappid", request.appKey); // dashes dropped
		assertEquals(app.getPackageName(), request.appPackage);
		assertTrue(request.isMetaDataValid);
		assertTrue(request.hasMediaActivity);
		assertTrue(request.receiverInstalled);
		assertNotNull(request.phoneModel);
		// Only presence and sign are checked here, because the phone model and the screen width
		// come from the Robolectric device and have no fixed value.
		assertTrue(request.screenWidth > 0);

		// The start report is sent asynchronously with a null listener, so the only sign of it is
		// the path appearing in server.seen(), which Wait.until polls.
		core.getLoader().requestStartup(app, null);
		Wait.until("the start report", () -> server.seen().contains("ad.a/requestPayForStart"));
	}

	/** A video ad is fetched with its file, then shown once in the program's video activity. */
	@Test
	public void videoAdLoadsAndShowsOnce() {
		VideoAdService videos = AdCore.getInstance(app).getOrCreateVideoService(app);
		final List<String> events = new ArrayList<String>();
		// Each callback appends a tag, so an unexpected callback such as "failure -9" shows up in
		// the list compared below.
		videos.loadAd(app, "level_end", new VideoAdListener() {
			public void onLoad() { events.add("load"); }
			public void onShow() { events.add("show"); }
			public void onFailure(int code) { events.add("failure " + code); }
			public void onClose(int type) { events.add("close"); }
			public void onVideoCompleted(boolean skipped) { events.add("completed"); }
		}, false);
		Wait.until("the video ad", () -> !events.isEmpty());
		// The load answers asynchronously; the whole list must be exactly [load], so any failure
		// or extra callback before the wait ends fails here.
		assertEquals("[load]", events.toString());
		assertTrue(videos.hasVideoAd("level_end"));

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(videos.showVideoAd(host, "level_end"));
		// Robolectric records started intents instead of launching them, so the next started
		// intent is read to check that AdMediaActivity was chosen.
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AdMediaActivity.class.getName(), intent.getComponent().getClassName());
		AppDTO ad = intent.getParcelableExtra("extra_app_dto");
		// 104 is the app id of the video ad the server returns, which shows that the ad carried in
		// the extra is the one that was loaded.
		assertEquals(104, ad.appId);
		// Showing consumes the ad, so the placement has no ad left until it is loaded again.
		assertFalse(videos.hasVideoAd("level_end"));
	}

	/** Without the server the load fails with -9 and there is nothing to show. */
	@Test
	public void videoAdLoadFailsWithoutTheServer() {
		// The server is stopped before the core is created, so every request the load makes fails
		// to connect.
		server.stop();
		VideoAdService videos = AdCore.getInstance(app).getOrCreateVideoService(app);
		final List<Integer> failures = new ArrayList<Integer>();
		videos.loadAd(app, "level_end", new VideoAdListener() {
			public void onLoad() { }
			public void onShow() { }
			public void onFailure(int code) { failures.add(code); }
			public void onClose(int type) { }
			public void onVideoCompleted(boolean skipped) { }
		}, false);
		Wait.until("the failure", () -> !failures.isEmpty());
		assertEquals("[-9]", failures.toString());
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The return value is not checked; what matters is that no activity was started, which is
		// confirmed by the null intent below.
		videos.showVideoAd(host, "level_end");
		assertEquals(null, shadowOf(host).getNextStartedActivity());
	}
}
