/*
 * Holds a page of reward ads as a List whose list methods all forward to an internal items list.
 * The static factories first purge old icon-cache files and then load through AdItemListBase.
 * refresh then rebuilds items: it drops clicked, unpriced, installed or untargeted ads, moves
 * rolling banners into a separate pending list, and sorts both lists. getTotalPointAmount adds a
 * server total to the points of refreshed PPI ads and caches the sum for one day.
 */
package com.tnkfactory.ad.reward;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class AdItemList extends AdItemListBase implements List<AdItem> {

	// Header paramters
	private Map<String, Object> headerParams = new HashMap<String, Object>();

    /**
     * Backs every List method below. refresh assigns a new filtered list here rather than editing
     * this one, so an iterator or subList taken earlier still points at the old list.
     */
    private List<AdItem> items = new ArrayList<AdItem>();  // AdItem 리스트

	/**
	 * Each refresh clears and refills this list. Rolling-banner items land here instead of in
	 * items, so get, size and iteration never see them.
	 */
	private List<AdItem> pendingItems = new ArrayList<AdItem>();   // 롤링 배너 광고 리스트

	public boolean sortByRecommend = true;
	public boolean filterAction = true;
	public boolean filterPurchase = true;
	public boolean filterFood = true;
	public boolean filterMerchandise = true;
	public boolean filterLife = true;
	public boolean filterHealth = true;
	public boolean filterBeauty = true;

    /**
     * Same path as the keyword load, called with an empty keyword and its arguments in a different
     * order.
     */
    public static AdItemList create(Context context, int adType, String category, int imageType, int pageSize, int pageNum) {
        IconCache.getInstance().purgeOldFiles(context);       // 이미지 캐쉬 오래된정보 삭제
        return loadAdItemsFiltered(context, pageSize, pageNum, category, adType, imageType, "");
    }

	/**
	 * Uses the base loader that takes no category or keyword.
	 */
	public static AdItemList load(Context context, int adType, int imageType, int pageSize, int pageNum) {
		IconCache.getInstance().purgeOldFiles(context);       // 이미지 캐쉬 오래된정보 삭제
		return loadAdItems(context, adType, imageType, pageSize, pageNum);
	}
	
	public static AdItemList load(Context context, int pageSize, int pageNum, String category, int adType, int imageType, String keyword) {
		IconCache.getInstance().purgeOldFiles(context);       // 이미지 캐쉬 오래된정보 삭제
		return loadAdItemsFiltered(context, pageSize, pageNum, category, adType, imageType, keyword);
	}

    /**
     * 자신적립률 얻기
     */
    public static long getTotalPointAmount(Context context) {
        // Starts at zero, so when the server call fails the total holds only the PPI points.
        long totalPoint = 0;

        // 24시간내 자신적립률이 있으면 그값을 사용
        long pointTime = ClickRecordStore.getTotalPointTime(context);
        // 86400000 ms is 24 × 60 × 60 × 1000. A total stored 23 hours ago is returned as is, while
        // one stored 25 hours ago is recomputed.
        long timeTarget = System.currentTimeMillis() - 86400000;      // 최신 24시간(1일) 얻기
        if ( pointTime > timeTarget ) {
            totalPoint = ClickRecordStore.getTotalPoint(context);
            return totalPoint;
        }

        // 서버값과 PPI 광고 포인트를 합산한다.
        boolean apiOk = false;
        try {
            // A failed server call is only logged, so the total then counts the PPI ad points
            // alone and is not stored.
            RewardApi rewardApi = AppSettings.getInstance(context).getRewardApi();
            // A missing "pnt_amt" key or a failed request throws here and is caught below, leaving
            // apiOk false.
            int totalPointApi = rewardApi.getProductTotalPoint( rewardApi.opts.buildParams(context) ).getInt("pnt_amt");         // 서버값 자신적립률
            totalPoint = totalPoint + totalPointApi;
            apiOk = true;
        } catch (Exception e) { e.printStackTrace(); }


    	// Refreshing the PPI list applies the loadItems filters first, so clicked, unpriced or
    	// untargeted PPI ads add nothing to the total.
    	AdItemList adItems = AdItemListBase.loadPpiAds(context, 0);
    	adItems.refresh(context);

    	// PPI 리스트 포인트 계산
        Iterator<AdItem> iter = adItems.iterator();
        while(iter.hasNext()) {
            AdItem item = iter.next();
            totalPoint += item.getPointAmount();
        }
        
        // 자신적립률 정보 저장한다.
        if (apiOk) {
    	// The sum is cached only after a successful server call. After a failure, the next call
    	// recomputes instead of reusing a PPI-only total.
    	ClickRecordStore.clearTotalPoint(context);                      // 자신적립률 정보 삭제한다.
        ClickRecordStore.setTotalPoint(context, totalPoint);			// 자신적립률 정보 저장한다.
        }

        return totalPoint;
    }

	
	/**
	 * Filters the current items into a new list. Each ad must have an app id and a category id,
	 * must not be in the clicked set, and must pass the type-specific install rules and
	 * Utils.checkTargeting. Survivors go to pendingItems if they are rolling banners; otherwise
	 * they go to the new list, except non-rolling banners in landscape, which are dropped.
	 */
	private void loadItems(Context context) {

		List<AdItem> itemsTmp = new ArrayList<AdItem>();
		// App ids already clicked. Any item whose id is in this set is dropped.
		Set<Long> actions = ClickRecordStore.getClickedAppIds(context);
		AdItem item;
		
		// 작업대기 리스트 초기화
		pendingItems.clear();

		// getActivitySize()[2] == 2 이면 landscape
		boolean isLandscape = false;
		try {
			// If the context is not an Activity, the cast throws and the catch leaves isLandscape
			// false, so banners are kept.
			if (Utils.getActivitySize((Activity) context)[2] == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			}
		} catch (Exception e) { }
		
		for ( Iterator<AdItem> iter=items.iterator(); iter.hasNext(); ) {
			item = iter.next();          // 리스트의 정보 얻기
			
			// 소재아이디, 캠페인아이디가 없는경우 처리안함
			if ( item.getAppId() == 0 || Utils.isNull(item.catId) ) {
				continue;
			}
			
			// 클릭된 광고 skip
			if ( actions.contains(item.getAppId()) ) {
				continue;
			}

			boolean installed = item.isInstalled(context);
			boolean noInst = "Y".equals(item.noInst);

			// Types 1 and 4 need a positive point amount and a point unit. For example, an
			// installed ad with noInst "Y" is dropped if it has no valid click, and kept with
			// checked true if it has one. For other types, an installed noInst ad is always
			// dropped.
			if (item.adType == 1 || item.adType == 4) {
				// 포인트 정보없으면 광고 필터링 처리(skip)
				long pointAmount = item.getPointAmount();
				Object pointUnit = item.getPointUnit();
				if (pointAmount <= 0 || pointUnit == null) {
					continue;
				}
				
				// 클릭기록이 있는지 여부 체크
				boolean clicked = item.hasValidClick(context);
				
				// 설치되었고 "설치안함"이면서 클릭정보가 없다면 필터링한다(skip).
				if (installed && noInst && !clicked) {
					continue;
				}
				
				// checked is true only when the app is installed and a valid click exists. Each
				// refresh resets the flag for types 1 and 4.
				if (installed && clicked) {
					item.checked = true;
				}
				else {
					item.checked = false;
				}
			}
			else {
				// 설치된 광고 이므로 필터링한다(skip).
				if (installed && noInst) {
					continue;
				}
			}

			// 타겟팅 처리
			boolean isFilter = Utils.checkTargeting(context, item.instAppsNot, item.instAppsOr1, item.instAppsOr2, item.instAppsAnd, item.iaOr1Cnt, item.iaOr2Cnt);
			if (!isFilter) {
				continue;  // 필터링 => skip
			}

			// 순차적인 광고 Rolling 처리
			if (item.hasBanner() && item.rollYn.equals("Y")) {
				// Rolling banners go to the pending list in either orientation. Only non-rolling
				// banners are skipped in landscape.
				pendingItems.add(item);
			} else if (item.hasBanner() && isLandscape) {
				// landscape 에서는 배너 광고 skip
				continue;
			} else {
				itemsTmp.add(item);
			}
		}
		
		// 리스트 정렬처리
		sortItems(itemsTmp);
		// Both lists get the same two-pass ordering before items is replaced.
		sortItems(pendingItems);

		// Swapping in the new list last means items keeps its old contents if anything above
		// throws.
		items = itemsTmp;
	}
	
	/*
	 * 광고 정렬함수(공통)
	 */
	public void sortItems(List<AdItem> adItems) {
		// 1차순 정렬
		Collections.sort((List) adItems);
		 
		// 2차순 정렬
		for (int start = 0, end; start < adItems.size(); start = end) {
			// Moves end past every following item that isSameRankType4 pairs with the item at
			// start. A lone item gives end = start + 1, so its sort does nothing.
			for (end = start + 1; end < adItems.size() && isSameRankType4(adItems.get(start), adItems.get(end)); end++) { }
		// Sorting the subList view writes back into adItems in place. For example, type-4 items
		// A(rank 5, rank2 1) and B(rank 5, rank2 3) side by side become B then A.
		Collections.sort(adItems.subList(start, end), new Comparator<AdItem>() {
			// Runs after the natural-order sort, on each run of adjacent same-rank items with
			// ad type 4, putting the higher rank2 first. Other items keep the first pass's order.
			public int compare(AdItem item1, AdItem item2) {
				// 동일한 rank를 가진 광고건 중에서 adtype이 4인 경우 rank2를 기준으로 정렬
				{
					if (((BaseAdItem) item1).rank2 > ((BaseAdItem) item2).rank2) {
						return -1;
					}
					else if (((BaseAdItem) item1).rank2 == ((BaseAdItem) item2).rank2) {
						return 0;
					}
					else {
						return 1;
					}
				}
			}
		});
		}
	}

	/**
	 * Both items must be BaseAdItem instances of ad type 4 with equal rank. Checking instanceof
	 * first keeps the casts from throwing.
	 */
	private static boolean isSameRankType4(AdItem item1, AdItem item2) {
		return item1 instanceof BaseAdItem && item2 instanceof BaseAdItem && item1.getAdType() == 4 && item2.getAdType() == 4
				&& ((BaseAdItem) item1).rank == ((BaseAdItem) item2).rank;
	}

    public void setHeaderMessage(String value) {
        // The header message is stored under the "hdr_msg" key. clear removes it along with the
        // items.
        headerParams.put("hdr_msg", value);
    }

	
	/**
	 * Linear scan of items in current order. Returns the first match, or null if no item has that
	 * id.
	 */
	public AdItem findByAppId(long appId){
		for (AdItem item : this) {
			if (item.getAppId()==appId) {
				return item;
			}
		}
		return null;
	}
	
	public void refresh(Context context) {
    	loadItems(context);
    }
	
	/**
	 * Same as the List add(int, AdItem) below, which routes through here.
	 */
	public void insert(int index, AdItem element) {
		items.add(index, element);
	}
	
    public boolean add(AdItem object) {
        return items.add(object);
    }
    
    public boolean addAll(int index, Collection<? extends AdItem> collection) {
        return items.addAll(index, collection);
    }

    public boolean addAll(Collection<? extends AdItem> collection) {
        return items.addAll(collection);
    }

    public void clear() {
        items.clear();
        // Unlike the other List methods, clear also empties the header parameters. pendingItems is
        // left as it is.
        headerParams.clear();
    }

    public boolean contains(Object object) {
        return items.contains(object);
    }

    public boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }

    public AdItem get(int index) {
        return items.get(index);
    }

    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Iterator<AdItem> iterator() {
        return items.iterator();
    }

    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    public ListIterator<AdItem> listIterator() {
        return items.listIterator();
    }

    public ListIterator<AdItem> listIterator(int location) {
        return items.listIterator(location);
    }

    public AdItem remove(int index) {
        return items.remove(index);
    }

    public boolean remove(Object object) {
        return items.remove(object);
    }

    public boolean removeAll(Collection<?> collection) {
        return items.removeAll(collection);
    }

    public boolean retainAll(Collection<?> collection) {
        return items.retainAll(collection);
    }

    public AdItem set(int index, AdItem object) {
        return items.set(index, object);
    }

    public int size() {
        return items.size();
    }

    public List<AdItem> subList(int start, int end) {
        return items.subList(start, end);
    }

    public Object[] toArray() {
        return items.toArray();
    }

    public <T> T[] toArray(T[] array) {
        return items.toArray(array);
    }

    /** 롤링 배너 광고 리스트 **/
    public List<AdItem> getPendingItems() {
    	// Returns the live list, so changes made by the caller show up here until the next refresh
    	// clears it.
    	return pendingItems;
	}
    
    public String toString() {
        return items.toString();
    }

    public void add(int index, AdItem element) {
        insert(index, element);
    }
}
