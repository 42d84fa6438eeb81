/*
 * A List of AdItem that hands every List operation to an inner ArrayList and also carries a
 * free-form property map, such as the header message. getAdItemList picks a loader inherited from
 * AdListLoader by type. refreshOld drops items that should not be shown, judging install state,
 * hidden ids, processed actions and join records, and swaps in a new inner list. clear empties
 * both the items and the properties.
 */
package com.tnkfactory.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * {@link com.tnkfactory.ad.AdItem}의 집합 리스트
 *
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class AdItemList extends AdListLoader implements List {

	// Survives refresh; only clear empties it.
	private Map properties = new HashMap();

	// refreshOld replaces this list instead of changing it, so iterators or subList views taken
	// before a refresh still point at the old list.
	private List items = new ArrayList();

	public static AdItemList getAdItemList(Context context, int type, int timeout) {
		// The 6.x core (AdManager) is made, or taken, before every load.
		AdManager.getInstance(context);

		// Only type 1 uses the timeout; any other type loads without it.
		if (type == 1) {
			return loadAdList(context, timeout);
		} else {
			return loadItemList(context);
		}
	}

    /**
     * 이미지 광고 목록을 반환.
     *
     * @param context
     * @param type
     * @param callback
     */
	public static AdItemList getImageAdItemList(Context context, int type, String callback) {
		return loadImageAdList(context, type, callback);
	}

    /**
     * 해더 메시지를 세팅.
     *
     * @param hdrMessage
     */
	public void setHeaderMessage(String hdrMessage) {
		properties.put("hdr_msg", hdrMessage);
	}

    /**
     * 해더 메시지를 반환.
     */
	public String getHeaderMessage() {
		return (String) properties.get("hdr_msg");
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void addProperties(Map props) {
		properties.putAll(props);
	}

	// Linear scan that returns the first item with the given app id, or null if none matches.
	public AdItem findAdItem(long appIdTarget) {
		AdItem item = null;
		Iterator iter = iterator();
		while (iter.hasNext()) {
			item = (AdItem) iter.next();
			if (item.getAppId() == appIdTarget) {
				return item;
			}
		}
		return null;
	}

    /**
     * 목록에서 표시할 수 없는 항목을 걸러낸다.
     */
	public void refresh(Context context) {
		refreshOld(context);
	}

	// Kept items stay in their original relative order.
	public void refreshOld(Context context) {
		List temp = new ArrayList();
		Set hiddenAppIds = HiddenAdStore.load(context);
		String[] apps = null;
		for (AdItem item : (List<AdItem>) this.items) {
			long appId = item.getAppId();
			// Items with app id 0 are always dropped.
			if (appId == 0) {
				continue;
			}

			// 설치 필터링
			String pkgs = item.installedApps;
			// installedApps is a comma list: an installed "!"-prefixed package drops the item, and
			// otherwise at least one plain listed package must be installed. With "a.b,!c.d" the
			// item stays only when a.b is installed and c.d is not; a list of only "!" entries
			// never sets possible, so the item is dropped.
			if (!AdUtils.isEmpty(pkgs)) {
				boolean possible = false;
				apps = pkgs.split(",");
				for (String pack : apps) {
					pack = pack.trim();
					if (pack.length() < 2) {
						continue;
					}
					if (pack.startsWith("!") && Utils.isPackageInstalled(context, pack.substring(1))) {
						possible = false;
						break;
					}
					if (!possible && Utils.isPackageInstalled(context, pack)) {
						possible = true;
					}
				}
				if (!possible) {
					continue;
				}
			}
			boolean installed = item.isInstalled(context);

			if (item.adType == 1) {
				if (hiddenAppIds.contains(String.valueOf(appId))) {
					continue;
				}

				String joinRecord = AdPreferences.getJoinRecord(context, appId);

				int actionType = item.getActionType();
				// Drops the item when this app id and action type are already recorded as
				// processed.
				if (HiddenAdStore.isProcessed(context, String.valueOf(appId), actionType)) {
					continue;
				}

				// Install campaigns: installed with no join record drops the item, installed with
				// a record keeps it marked closed, and not installed keeps it open.
				if (actionType == 0) {
					if (joinRecord == null && installed) {
						continue;
					} else if (joinRecord != null && installed) {
						item.closed = true;
					} else {
						item.closed = false;
					}
				} else if (actionType == 1 || actionType == 2) {
					// Action types 1 and 2 are dropped only when there is no join record,
					// noInstall is "Y" and the package is installed.
					if (joinRecord == null && "Y".equals(item.noInstall) && installed) {
						continue;
					}
				}
			} else {
				// Other ad types are dropped whenever noInstall is "Y" and the package is
				// installed.
				if ("Y".equals(item.noInstall) && installed) {
					continue;
				}
			}
			temp.add(item);
		}

		this.items = temp;
	}

	public void add(int location, AdItem object) {
		items.add(location, object);
	}

	public boolean add(AdItem object) {
		return items.add(object);
	}

	public boolean addAll(int location, Collection collection) {
		return items.addAll(location, collection);
	}

	public boolean addAll(Collection collection) {
		return items.addAll(collection);
	}

	// Properties are cleared along with the items.
	public void clear() {
		items.clear();
		properties.clear();
	}

	public boolean contains(Object object) {
		return items.contains(object);
	}

	public boolean containsAll(Collection collection) {
		return items.containsAll(collection);
	}

	public AdItem get(int location) {
		return (AdItem) items.get(location);
	}

	public int indexOf(Object object) {
		return items.indexOf(object);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public Iterator iterator() {
		return items.iterator();
	}

	public int lastIndexOf(Object object) {
		return items.lastIndexOf(object);
	}

	public ListIterator listIterator() {
		return items.listIterator();
	}

	public ListIterator listIterator(int location) {
		return items.listIterator(location);
	}

	public AdItem remove(int location) {
		return (AdItem) items.remove(location);
	}

	public boolean remove(Object object) {
		return items.remove(object);
	}

	public boolean removeAll(Collection collection) {
		return items.removeAll(collection);
	}

	public boolean retainAll(Collection collection) {
		return items.retainAll(collection);
	}

	public AdItem set(int location, AdItem object) {
		return (AdItem) items.set(location, object);
	}

	public int size() {
		return items.size();
	}

	public List subList(int start, int end) {
		return items.subList(start, end);
	}

	public Object[] toArray() {
		return items.toArray();
	}

	public Object[] toArray(Object[] array) {
		return items.toArray(array);
	}

	public String toString() {
		return items.toString();
	}

	// The raw Object overloads cast to AdItem, so adding or setting anything else throws
	// ClassCastException.
	public boolean add(Object object) {
		return add((AdItem) object);
	}

	public void add(int location, Object object) {
		add(location, (AdItem) object);
	}

	public Object set(int location, Object object) {
		return set(location, (AdItem) object);
	}

}
