package com.tnkfactory.ad;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;

import com.tnkfactory.ad.reward.PpiAdItem;
import com.tnkfactory.ad.reward.PpiAdItemList;
import com.tnkfactory.ad.reward.RewardApi2;
import com.tnkfactory.framework.vo.ValueObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The reward list in code (002's reward.PpiAdItemList / PpiAdItem, the program's copy of 003's) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardListTest {

	@Rule
	public StandIn server = new StandIn();

	@Test
	public void listHoldsTheRewardedOffersAndSumsTheirPoints() {
		Context app = RuntimeEnvironment.getApplication();
		RewardOfferwallTest.registerAdvertisingId(app);
		TnkSession.initInstance(app, "reward-test-app");
		RewardApi2.reinitialize(app);
		// The host calls it off the main thread (it waits for the server and the advertising id).
		Object[] got = new Object[2];
		Thread call = new Thread(() -> {
			got[0] = PpiAdItemList.getAdItemList(app);
			got[1] = PpiAdItemList.getEarnPoints(app);
		});
		call.start();
		Wait.until("the list", () -> got[1] != null);
		PpiAdItemList list = (PpiAdItemList) got[0];
		List<String> titles = new ArrayList<String>();
		for (PpiAdItem item : list) {
			titles.add(item.getTitle() + " " + item.getPointAmount());
		}
		assertEquals("[Quiz King 150, News Sign-up 40, Trailer Time 20, Castle Rush 60, Daily Quiz 30, Tube Tips 25]", titles.toString());
		assertEquals(325, got[1]);
	}

	/** A total asked while the server is out of reach is not kept: asked again with the server back, it holds the server's points. */
	@Test
	public void totalPointsAskedOfflineAreNotKept() {
		Context app = RuntimeEnvironment.getApplication();
		RewardOfferwallTest.registerAdvertisingId(app);
		TnkSession.initInstance(app, "reward-test-app");
		RewardApi2.reinitialize(app);
		long[] totals = { -1, -1 };
		Thread call = new Thread(() -> {
			System.setProperty(ServerUrl.PROPERTY, "http://127.0.0.1:1");
			totals[0] = com.tnkfactory.ad.reward.AdItemList.getTotalPointAmount(app);
			System.setProperty(ServerUrl.PROPERTY, server.baseUrl());
			totals[1] = com.tnkfactory.ad.reward.AdItemList.getTotalPointAmount(app);
		});
		call.start();
		Wait.until("the totals", () -> totals[1] >= 0);
		assertEquals(0, totals[0]);
		assertEquals(1065, totals[1]);
	}

	/** 012's list (rwd.AdItemList) asks under the app id the host gave TnkSession; the server answers no call without one. */
	@Test
	public void coreListSumsThePointsOfTheSessionsApp() {
		Context app = RuntimeEnvironment.getApplication();
		RewardOfferwallTest.registerAdvertisingId(app);
		TnkSession.initInstance(app, "reward-test-app");
		int[] points = { -1 };
		Thread call = new Thread(() -> points[0] = com.tnkfactory.ad.rwd.AdItemList.totalPoints(app));
		call.start();
		Wait.until("the points", () -> points[0] >= 0);
		assertEquals(170, points[0]);
	}

	/** 012's PpiAdItem, handed on in an Intent (a Parcel), keeps its icon and the data the host reads. */
	@Test
	public void coreItemKeepsItsDataThroughAParcel() {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("app_id", 7L);
		row.put("app_nm", "Quiz King");
		row.put("icon_url", "https://img.example/7.png");
		row.put("free_yn", "Y");
		row.put("no_inst", "Y");
		row.put("updt_dt", 1700000000000L);
		ValueObject vo = new ValueObject();
		vo.add(row);
		com.tnkfactory.ad.rwd.PpiAdItem item = new com.tnkfactory.ad.rwd.PpiAdItem(vo);
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		com.tnkfactory.ad.rwd.PpiAdItem copy = com.tnkfactory.ad.rwd.PpiAdItem.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("https://img.example/7.png", copy.getIconUrl());
		assertEquals(item.getData(), copy.getData());
	}
}
