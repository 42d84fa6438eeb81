/*
 * Holds a list of PpiAdItem together with header values, and exposes it as a java.util.List by
 * forwarding each List call to an internal ArrayList. Static factories fetch lists through
 * loadAdItemList and loadRewardList. refresh rebuilds the internal list, keeping only the items
 * that still qualify on this device.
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

@SuppressWarnings("unused")
public class PpiAdItemList extends AdCollectionBase implements List<PpiAdItem> {

	//
	// 리스트 구현
	//

	private Map<String, Object> headerData = new HashMap<String, Object>();
	private List<PpiAdItem> items = new ArrayList<PpiAdItem>();

	/**
	 * 인자에서 전달한 광고 타입의 광고데이터를 가져옵니다.
	 * @param context
	 * @param adChannelId
	 * @param adType
	 * @return
	 */
	public static PpiAdItemList getAdItemList(Context context, int adChannelId, int adType) {
        // Only this three-argument overload purges old icons before loading. The shorter overloads
        // go straight to loadAdItemList, using 0 for any missing id.
        AdIconCache.getInstance().purgeOldIcons(context);
        return loadAdItemList(context, adChannelId, adType);
	}

	public static PpiAdItemList getAdItemList(Context context, int adChannelId) {
		return loadAdItemList(context, adChannelId, 0);
	}

	public static PpiAdItemList getAdItemList(Context context) {
		return loadAdItemList(context, 0, 0);
	}

	public static PpiAdItemList getRewardList(Context context) {
	    return loadRewardList(context);
    }

    /**
     * Sums the first-campaign point amount of every item in the list loaded for channel 0 and type
     * 0. The += narrows each long amount into the int total; for example, items worth 100 and 250
     * give 350.
     */
    public static int getEarnPoints(Context context) {
	    int points = 0;
	    PpiAdItemList list = getAdItemList(context);
	    for (PpiAdItem item: list) {
	        points += item.getPointAmount();
        }
	    return points;
    }

	/**
	 * The header message is kept in headerData under the key hdr_msg, and getHeaderMessage casts
	 * it back to String.
	 */
	public void setHeaderMessage(String message) {
		headerData.put("hdr_msg", message);
	}

	public String getHeaderMessage() {
		return (String)headerData.get("hdr_msg");
	}

    /**
     * 내부적으로 필터링을 통해 가용 가능한 광고목록을 다시 만듭니다.
     * 광고 목록을 가져오는 함수는 getAdItemList(...) 입니다.
     * @param context
     */
	public void refresh(Context context) {
        filterItems(context);
	}

    /**
     * An item is kept only when all of these hold: its appId is non-zero and not disabled, it pays
     * a positive amount with a point unit, it is not an installed one-time item (noInstall "Y")
     * without a valid click, and it matches the reward targeting keys. The kept items go into a
     * new list that replaces items, so iterators and subLists taken before refresh still see the
     * old list.
     */
    private void filterItems(Context context) {
        List<PpiAdItem> nativeItems = new ArrayList<PpiAdItem>();
        Set<Long> disabledAdverSet = AdPrefs.getDisabledAdIds(context);
        for (PpiAdItem item : items) {
            // 광고 아이템이 유효 아이템인지 판단함

             long appId = item.getAppId();
             if (appId != 0 && !disabledAdverSet.contains(appId)) {
                boolean installed = item.isInstalled(context);
                boolean oneTime = "Y".equals(item.noInstall);
                if (item.getPointAmount() > 0 && item.getPointUnit() != null) {
                    boolean validClick = item.hasValidClick(context);
                    if (installed && oneTime && !validClick) {
                        // 이미 설치되어 있고 유효한 클릭이 없으면 제외
                        continue;
                    }
                    // clickValid is set on each item that passes the point check, and is true only
                    // when the app is installed and has a valid click. It is written before the
                    // targeting check, so items rejected there also carry the flag.
                    if (installed && validClick) {
                        item.clickValid = true;
                    } else {
                        item.clickValid = false;
                    }
                    if (AdUtils.isTargetMatched(context, item.rewardKey1, item.rewardKey2, item.rewardKey3,
                            item.rewardKey4, item.rewardCount1, item.rewardCount2)) {
                        nativeItems.add(item);
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            } else {
                continue;
            }
        }
        items = nativeItems;
    }

	@Override
	public void add(int location, PpiAdItem object) {
		items.add(location, object);
	}

	@Override
	public boolean add(PpiAdItem object) {
		return items.add(object);
	}

	@Override
	public boolean addAll(int location, Collection<? extends PpiAdItem> collection) {
		return items.addAll(location, collection);
	}

	@Override
	public boolean addAll(Collection<? extends PpiAdItem> collection) {
		return items.addAll(collection);
	}

	@Override
	public void clear() {
		// Unlike refresh, clear also drops the header message.
		items.clear();
		headerData.clear();
	}

	@Override
	public boolean contains(Object object) {
		return items.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return items.containsAll(collection);
	}

	@Override
	public PpiAdItem get(int location) {
		return items.get(location);
	}

	@Override
	public int indexOf(Object object) {
		return items.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public Iterator<PpiAdItem> iterator() {
		return items.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return items.lastIndexOf(object);
	}

	@Override
	public ListIterator<PpiAdItem> listIterator() {
		return items.listIterator();
	}

	@Override
	public ListIterator<PpiAdItem> listIterator(int location) {
		return items.listIterator(location);
	}

	@Override
	public PpiAdItem remove(int location) {
		return items.remove(location);
	}

	@Override
	public boolean remove(Object object) {
		return items.remove(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return items.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return items.retainAll(collection);
	}

	@Override
	public PpiAdItem set(int location, PpiAdItem object) {
		return items.set(location, object);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public List<PpiAdItem> subList(int start, int end) {
		// Returns a view backed by the current internal list, which refresh later replaces rather
		// than changes.
		return items.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return items.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return items.toArray(array);
	}

	@Override
	public String toString() {
		return items.toString();
	}

}
