package com.tnkfactory.ad.rwd;

import android.content.Context;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.framework.vo.ValueObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of AdItemList: loads the wall's ads from the server (one AdItem per app, its rows being the
 * campaign's actions) and gives the List methods that AdItemList holds under other names.
 */
public abstract class AdListBase {

	public abstract boolean addItem(AdItem item);

	public abstract void insert(int location, AdItem item);

	public abstract AdItem getItem(int location);

	public abstract AdItem removeItem(int location);

	public abstract AdItem replaceItem(int location, AdItem item);

	public boolean add(AdItem item) {
		return addItem(item);
	}

	public void add(int location, AdItem item) {
		insert(location, item);
	}

	public AdItem get(int location) {
		return getItem(location);
	}

	public AdItem remove(int location) {
		return removeItem(location);
	}

	public AdItem set(int location, AdItem item) {
		return replaceItem(location, item);
	}

	/** The list of the given type (AdListType's value); the ad topCampSeq, when given, comes first. Empty on failure. */
	static AdItemList loadList(Context context, int listType, int topCampSeq) {
		AdItemList list = new AdItemList();
		try {
			ValueObject rows = AdSdkContext.getInstance(context).getTracker().fetchAdList(context, listType, 0);
			Map<Long, ValueObject> byApp = new LinkedHashMap<Long, ValueObject>();
			for (int i = 0; rows != null && i < rows.size(); i++) {
				long appId = rows.getLong(i, "app_id");
				if (!byApp.containsKey(appId)) {
					byApp.put(appId, new ValueObject());
				}
				byApp.get(appId).add(rows.get(i));
			}
			for (ValueObject vo : byApp.values()) {
				AdItem item = new AdItem();
				item.parseValueObject(vo);
				if (item.getCampSeq() == topCampSeq && topCampSeq != 0) {
					list.insert(0, item);
				} else {
					list.addItem(item);
				}
			}
		} catch (Exception e) {
			Logger.e("ad list " + e);
		}
		return list;
	}
}
