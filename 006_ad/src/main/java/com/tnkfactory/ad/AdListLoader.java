/*
 * Loads lists of ad items from the server through the AdRequestClient held by AdManager. Each
 * loader asks for a different response, wraps every row of it as an item, adds the item to a new
 * AdItemList and then calls refresh on that list. Any Throwable is logged and swallowed, so
 * callers always get a list back, possibly empty or holding only the rows added before the
 * failure.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

public class AdListLoader {

	protected static AdItemList loadAdList(Context ctx, int failCause) {
		AdItemList itemList = new AdItemList();

		try {
			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			ValueObject res = adConfig.getIconAd(ctx, failCause);
			// A null response skips the header here but then throws at res.size() below, and the
			// catch turns that into an empty list.
			if (res != null && res.size() > 0) {
				itemList.setHeaderMessage(res.getString("hdr_msg"));
			}

			int count = res.size();
			for (int i = 0; i < count; i++) {
				AdItem item = new AdItem(res.getRowAsVo(i));
				itemList.add(item);
			}
			itemList.refresh(ctx);

		} catch (Throwable err) {
			Logger.e(err.toString());
		}

		return itemList;
	}

	protected static AdItemList loadItemList(Context ctx) {
		AdItemList itemList = new AdItemList();

		try {
			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			ValueObject res = adConfig.getUserInfo(ctx);
			int count = res.size();
			for (int i = 0; i < count; i++) {
				AdItem item = new AdItem(res.getRowAsVo(i));

				itemList.add(item);
			}
			itemList.refresh(ctx);

		} catch (Throwable err) {
			Logger.e(err.toString());
		}

		return itemList;
	}

	protected static AdItemList loadImageAdList(Context ctx, int appkey, String adkey) {
		AdItemList itemList = new AdItemList();

		try {
			AdManager adManager = AdManager.getInstance(ctx);
			AdRequestClient adConfig = adManager.getAdRequestClient();

			ValueObject res = adConfig.getAdList(ctx, appkey, adkey);
			int count = res.size();
			for (int i = 0; i < count; i++) {
				ImageAdItem item = new ImageAdItem(res.getRowAsVo(i));

				itemList.add(item);
			}
			itemList.refresh(ctx);

		} catch (Throwable err) {
			Logger.e(err.toString());
		}

		return itemList;
	}

}
