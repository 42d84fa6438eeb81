package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A video offer: AdMediaActivity plays it, is paid for the view at its end and shows the end card. */
@RunWith(RobolectricTestRunner.class)
public class VideoRewardTest {

	@Rule
	public StandIn server = new StandIn();

	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		TnkSession.initInstance(RuntimeEnvironment.getApplication(), "ui-test-app");
		// the device's player: any source plays for 3 s
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void tearDown() {
		ShadowMediaPlayer.setCreateListener(null);
	}

	/** The player's surface is there: the view starts its player. */
	private static void surfaceReady(MediaView mediaView) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(mediaView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	@Test
	public void videoOfferPlaysThenPaysAndShowsTheEndCard() {
		OfferwallTest.HostReceiver receiver = new OfferwallTest.HostReceiver();
		Context app = RuntimeEnvironment.getApplication();
		app.registerReceiver(receiver, new IntentFilter(TnkSession.PPI_ACTION_COMPLETED), Context.RECEIVER_NOT_EXPORTED);

		// the wall's video offer: its dialog's action button starts the video page
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TnkSession.showAdList(host);
		AdWallActivity wall = Robolectric.buildActivity(AdWallActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ListView list = wall.findViewById(AdWallView.ID_AD_LIST);
		Wait.until("the offers", () -> list.getCount() == 5);
		list.performItemClick(null, 4, 4);
		Wait.until("the offer dialog", () -> ShadowDialog.getLatestDialog() instanceof AdOfferDialog);
		Button action = ShadowDialog.getLatestDialog().findViewById(12);
		assertEquals("Video", action.getText().toString());
		action.performClick();
		Wait.until("the video page", () -> shadowOf(wall).peekNextStartedActivity() != null);
		Intent video = shadowOf(wall).getNextStartedActivity();
		assertEquals(AdMediaActivity.class.getName(), video.getComponent().getClassName());

		// it plays the server's video once its surface is there, and is paid at the end
		AdMediaActivity media = Robolectric.buildActivity(AdMediaActivity.class, video).setup().get();
		ViewGroup page = (ViewGroup) ((ViewGroup) media.findViewById(android.R.id.content)).getChildAt(0);
		surfaceReady((MediaView) page.getChildAt(0));
		assertEquals(DataSource.toDataSource(server.baseUrl() + "/ads/vdo/104.mp4"), players.get(0).getDataSource());
		assertEquals("0:03", ((TextView) page.getChildAt(1)).getText().toString());

		players.get(0).invokeCompletionListener();
		Wait.until("the end card", () -> page.getChildAt(0) instanceof MediaPostView);
		assertEquals("You just earned 20 P.", ((TextView) page.findViewById(2)).getText().toString());
		assertEquals(20, receiver.points);

		// a replay ends on the card as already paid, without asking the server again
		page.findViewById(7).performClick();
		surfaceReady((MediaView) page.getChildAt(0));
		players.get(1).invokeCompletionListener();
		assertEquals("Already paid item.", ((TextView) page.findViewById(2)).getText().toString());
		assertEquals(1, Collections.frequency(server.seen(), "ad.p/requestPayForVideoView"));

		// its install button opens the store page of the app
		page.findViewById(8).performClick();
		assertEquals("market://details?id=com.example.movies", shadowOf(media).getNextStartedActivity().getDataString());
	}
}
