/*
 * Holds a list of PpiAdItem objects and implements List by forwarding each list call to an
 * internal ArrayList, alongside a map of extra parameters. Static helpers load a list through
 * AdItemListBase and total its point amounts. refresh replaces the items with only those that pass
 * a chain of availability rules: a known app id, no exclusion by the click store, a positive
 * reward with a unit, a valid click where required, and device targeting. Filtering also sets each
 * kept item's checked flag.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class PpiAdItemList extends AdItemListBase implements List<PpiAdItem>{


    public PpiAdItemList(){ }

    /**
     * Loads a fresh list and sums each item's first-campaign point amount into an int. refresh is
     * not called here, so the sum covers whatever loadPpiAdItems returns. An empty list yields 0.
     */
    public static int getEarnPoints(Context context){
        int points= 0;
        for (PpiAdItem item : getAdItemList(context)) {
            points += item.getPointAmount();
        }
        return points;
    }
    public static PpiAdItemList getAdItemList(Context context) {

        return AdItemListBase.loadPpiAdItems(context, 0, 0);
    }

    private void filterAvailable(Context context){

        List<PpiAdItem> result = new ArrayList<PpiAdItem>();
    	// App ids that the click store reports as excluded are skipped below.
    	Set<Long> clickHistory = ClickRecordStore.getExcludedAppIds(context);

        for (PpiAdItem item : items) {

            long appId = item.getAppId();
            if(appId == 0)
                continue;

            if(clickHistory.contains(appId))
                continue;
            // 설치 여부 확인
            boolean isInstalled = item.isInstalled(context);

    		// Together with isInstalled, a noInst value of "Y" makes a valid click mandatory. An
    		// installed app with noInst "Y" and no valid click is dropped.
    		boolean noInst = "Y".equals(item.noInst);
            // 리워드 금액이 없는 경우 필터링
            if (item.getPointAmount() <= 0 || item.getPointUnit() == null)
                continue;

            boolean isValidClick = item.hasValidClick(context);
            // 설치되어 있으나 유효한 클릭이 없으면 필터링
            if(isInstalled && noInst){
                if(!isValidClick) continue;
            }

            // checked is true only for installed items with a valid click. For example, an
            // installed item with noInst "N" and no valid click stays in the list with checked
            // false.
            if(isInstalled && isValidClick)
                item.checked = true;
            else
                item.checked = false;
            // Targeting uses the item's install-app fields and counts. Items that fail it are
            // dropped last, after checked has already been set on them.
            if(!Utils.checkTargeting(context, item.instAppsNot, item.instAppsOr1, item.instAppsOr2, item.instAppsAnd, item.iaOr1Cnt, item.iaOr2Cnt))
                continue;

            result.add(item);
        }

        // The filtered list replaces items entirely, so dropped items and earlier positions are
        // lost.
        items = result;
    }

    /**
     * Stored under "hdr_msg" in extraParams.
     */
    public void setHeaderMessage(String msg) {
        extraParams.put("hdr_msg", msg);
    }
	public void refresh(Context context) {
		filterAvailable(context);
	}

	// 멤버변수 목록 시작
	private List<PpiAdItem> items = new ArrayList<PpiAdItem>();
	private Map<String, Object> extraParams = new HashMap<String, Object>();
	// 멤버변수 목록 끝

    // 메소드 목록
	@Override
	public void add(int index, PpiAdItem b) {
		items.add(index, b);
	}

	@Override
	public boolean add(PpiAdItem b) {
		return items.add(b);
	}

	@Override
	public boolean addAll(int index, Collection<? extends PpiAdItem> collection) {
		return items.addAll(index, collection);
	}

	@Override
	public boolean addAll(Collection<? extends PpiAdItem> collection) {
		return items.addAll(collection);
	}

	@Override
	public void clear() {
		items.clear();
		// The extra parameters are cleared too, so a header message set earlier is lost.
		extraParams.clear();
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
	public PpiAdItem get(int index) {
		return items.get(index);
	}

	@Override
	public int indexOf(Object b) {
		return items.indexOf(b);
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
	public int lastIndexOf(Object b) {
		return items.lastIndexOf(b);
	}

	@Override
	public ListIterator<PpiAdItem> listIterator() {
		return items.listIterator();
	}

	@Override
	public ListIterator<PpiAdItem> listIterator(int index) {
		return items.listIterator(index);
	}

	@Override
	public PpiAdItem remove(int index) {
		return items.remove(index);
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
	public PpiAdItem set(int index, PpiAdItem b) {
		return items.set(index, b);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public List<PpiAdItem> subList(int start, int end) {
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
