/*
 * Holds one ad list as a raw List that forwards every list operation to a backing ArrayList of
 * AdItem. A separate extras map stores side data such as the header message. create purges old
 * icons, which is gated to once a day, then loads either a mixed list or a plain list according to
 * the category. filterItems builds a filtered copy and swaps it in as the backing list.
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
 * 
 * 하나의 광고 목록에 대한 정보를 담습니다.
 * 
 */
public class AdWallItemList extends AdCollectionBase implements List {
	
	/**
	 * Replaced as a whole by applyFilters, so iterators or subLists taken before filtering keep
	 * reading the old list.
	 */
	private List<AdItem> items = new ArrayList<AdItem>();
	/**
	 * Side data for the list. The header message is stored under "hdr_msg", and clear() empties
	 * this map together with the items.
	 */
	private Map<String, Object> extras = new HashMap<String, Object>();

	/**
	 * 광고 목록을 받아옵니다.
	 * 
	 * @param context
	 * @param cpsCount CPS 광고의 개수
	 * @param cpaCount CPA 광고의 개수
	 * @return 받아온 광고 목록
	 */
	public static AdWallItemList create(Context context, int category, int cpsCount, int cpaCount) {
		AdIconCache.getInstance().purgeOldIcons(context);

		AdWallItemList itemList;
		// Category 1 loads a mixed list using both counts; any other category ignores the counts.
		if (category == 1) {
        	itemList = loadMixedList(context, cpsCount, cpaCount);
        } else {
        	itemList = loadList(context);
        }
		return itemList;
	}

	/**
	 * 리스트의 헤더 코멘트를 지정합니다.
	 * @param comment 출력할 헤더 코멘트
	 */
	public void setHeaderMessage(String comment) {
		extras.put("hdr_msg", comment);
	}

	/**
	 * 헤더 코멘트 문구를 반환합니다.
	 * @return 덧붙여진 헤더 코멘트 문자열
	 */
	public String getHeaderMessage() {
		// Returns null when no header message has been set.
		return (String) extras.get("hdr_msg");
	}
	
	/**
	 * Linear scan that returns the first item with a matching id, or null.
	 */
	public AdItem findByAppId(long appId) {
		for (Iterator iter = iterator(); iter.hasNext();) {
			AdItem item = (AdItem) iter.next();
			if (item.getAppId() == appId) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * 불필요한 광고를 제거합니다.
	 */
	public void filterItems(Context context) {
		applyFilters(context);
	}
	
	private void applyFilters(Context context) {
		List<AdItem> newList = new ArrayList<AdItem>();
		
		Set<Long> stopAdItem = AdPrefs.getStoppedAppIds(context);
		
		for (AdItem item : items) {
			long appId = item.getAppId();
			// Items with app id 0 or listed among the stopped app ids are dropped.
			if (appId != 0 && !stopAdItem.contains(appId)) {
				boolean isInstalled = item.isInstalled(context);
				boolean isInstallAdv = "Y".equals(item.installAdv);

				// Type 1 (participation) needs a positive point amount and a unit. An installed
				// install-type ad without a valid click is dropped. An installed one with a click
				// shows as "join"; for example, installed, installAdv "Y" and a valid click keeps
				// the item with showAsJoin true.
				if (item.adType == 1) {
				// 참여형
					if (item.getPointAmount() <= 0 || item.getPointUnit() == null)  {
						continue; // 리워드 정책이 없으면 제거
					}
					boolean hasClk = item.hasValidClick(context);
					// 유효한 참여포인트 있는 경우 참여하기로 처리
					if (isInstalled && isInstallAdv && !hasClk)
						continue;

					if (isInstalled && hasClk){
						item.showAsJoin = true;
					}else{
						item.showAsJoin = false;
					}
				} else {
				// 실행형
					if (isInstallAdv && isInstalled) {
						continue; // 앱을 썼거나 설치한 광고는 제거
					}
				}

		        // 노출 대상 조건에 맞지 않으면 리스트에서 제거
	        	if (!AdUtils.matchesTarget(context, item.targetCategory, item.targetLevel, item.targetAge, item.targetGender, item.targetRegion, item.targetDevice)) {
	        		continue;
	        	} 

				newList.add(item);
			}
		}
		// Swaps in the filtered copy; the old list object is no longer referenced here.
		items = newList;
	}
	
	public void insertItem(int index, AdItem item){
		items.add(index, item);
	}
	
	public boolean addItem(AdItem item) {
		return items.add(item);
	}

	@Override
	public boolean addAll(int arg0, Collection arg1) {
		return items.addAll(arg0, arg1);
	}

	@Override
	public boolean addAll(Collection arg0) {
		return items.addAll(arg0);
	}

	@Override
	public void clear() {
		// Also clears extras, so the header message is lost.
		items.clear();
		extras.clear();
	}

	@Override
	public boolean contains(Object item) {
		return items.contains(item);
	}

	@Override
	public boolean containsAll(Collection arg0) {
		return items.containsAll(arg0);
	}

	public AdItem getItem(int index){
		return items.get(index);
	}

	@Override
	public int indexOf(Object item) {
		return items.indexOf(item);
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public Iterator<AdItem> iterator() {
		return items.iterator();
	}

	@Override
	public int lastIndexOf(Object item) {
		return items.lastIndexOf(item);
	}

	@Override
	public ListIterator<AdItem> listIterator() {
		return items.listIterator();
	}

	@Override
	public ListIterator<AdItem> listIterator(int index) {
		return items.listIterator(index);
	}

	public AdItem removeItem(int index) {
		return items.remove(index);
	}

	@Override
	public boolean remove(Object itemToRemove) {
		return items.remove(itemToRemove);
	}

	@Override
	public boolean removeAll(Collection sets) {
		return items.removeAll(sets);
	}

	@Override
	public boolean retainAll(Collection arg0) {
		return items.retainAll(arg0);
	}

	public AdItem replaceItem(int index, AdItem newItem) {
		return items.set(index, newItem);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public List<AdItem> subList(int index, int count) {
		// The second argument goes to ArrayList.subList as the exclusive end index, not a count.
		return items.subList(index, count);
	}

	@Override
	public Object[] toArray() {
		return items.toArray();
	}

	@Override
	public Object[] toArray(Object[] arg0) {
		return items.toArray(arg0);
	}

	@Override
	public String toString() {
		return items.toString();
	}

	@Override
	public Object remove(int arg0) {
		return removeItem(arg0);
	}

	@Override
	public void add(int arg0, Object arg1) {
		// Elements must be AdItem; any other object throws ClassCastException here and in add and
		// set.
		insertItem(arg0, (AdItem)arg1);
		
	}

	@Override
	public Object set(int arg0, Object arg1) {
		return replaceItem(arg0, (AdItem) arg1);
	}

	@Override
	public Object get(int arg0) {
		return getItem(arg0);
	}

	@Override
	public boolean add(Object object) {
		return addItem((AdItem) object);
	}
} // AdWallItemList
