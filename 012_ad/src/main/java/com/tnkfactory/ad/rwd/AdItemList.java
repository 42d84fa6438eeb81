/*
 * Holds a list of ad items in a private ArrayList, together with a map of extra values and a set
 * of public display flags. The List interface methods all forward to that backing list. A list is
 * loaded through AdListBase.loadList, either by create() or totalPoints(). refresh() then replaces
 * the backing list with a filtered and sorted copy. Because the field is reassigned, iterators and
 * sublists taken before a refresh still point at the old list.
 */
package com.tnkfactory.ad.rwd;

import android.content.Context;

import com.tnkfactory.ad.AdListType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class AdItemList extends AdListBase implements List<AdItem>{

    /**
     * Extra values keyed by string; setHeaderMessage writes under "hdr_msg", and clear() empties
     * this map along with the items.
     */
    private Map<String, Object> extras = new HashMap<String, Object>();

    /**
     * Reassigned by filterItems, so this reference changes on every refresh.
     */
    private List<AdItem> items = new ArrayList<AdItem>();
    public boolean showImage 	 = true;
    public boolean showDescription = true;
    public boolean showPrice = true;
    public boolean showBadge = true;
    public boolean showRating = true;
    public boolean showCategory = true;
    public boolean showDate = true;
    public boolean showButton = true;

    public void setHeaderMessage(String msg) {
	    extras.put("hdr_msg", msg);
	}

    /**
     * Linear scan through this list's own iterator that returns the first item with a matching
     * campSeq, or null. Before a refresh the list may still hold campSeq 0 entries, so findById(0)
     * can match one of them.
     */
    public AdItem findById(long campSeq) {
	    for (AdItem ai : this) {
            if (ai.getCampSeq() == campSeq) {
                return ai;
            }
        }
	    return null;
	}


    public void refresh(Context context) {

    	filterItems(context);
	}
	
	
	/**
	 * Loads the ALL list with topCampSeq 0 and refreshes it, so only items that pass filterItems
	 * are counted. Each point amount is cast to int before it is added; the total is an int and
	 * wraps if it passes Integer.MAX_VALUE.
	 */
	public static int totalPoints(Context context){
		int total = 0;
		
		AdItemList items = AdListBase.loadList(
				context, AdListType.ALL.getValue(), 0);
		
		items.refresh(context);
		
		for (AdItem ai : items){
			total += (int)ai.getPointAmount();
		}
		
		return total;
	}


    /**
     * Calls the icon purge first, which deletes files only when a day has passed since the last
     * purge. The list it returns has not been refreshed yet, so it is still unfiltered.
     */
    public static AdItemList create(Context context,
    		int adListType, int topCampSeq){

    	IconCache.getInstance().purgeOld(context);

    	return loadList(context, adListType, topCampSeq);
	}


    /**
     * Checks run in this order: a zero campSeq, an empty packageName, the hidden set, the type
     * rules, then targeting. Survivors go into a new list that is sorted and then swapped in.
     */
    private void filterItems(Context ctx) {

        List<AdItem> itemList = new ArrayList<AdItem>();
        Set<Long> hidingItemSet = AdCache.getHiddenItems(ctx);

        for (AdItem item : items) {
            long campSeq = item.getCampSeq();
            
            if (campSeq == 0) {
            	continue;  // null item
            }
            
            if (AdUtils.isEmpty(item.packageName)) {
            	continue;
            }
            
            if (hidingItemSet.contains(campSeq)) {
                continue;
            }

            // Both values are computed once per item and used by both the conditional-type branch
            // and the other-type branch.
            boolean isAbleToJoin = item.isAbleToJoin(ctx);
            boolean isJoinFlagSet = "Y".equals(item.joinFlag);

            // 조건부참여형 아이템은 달성여부에 따라 gray out.
            if (item.itemType == 1 || item.itemType == 4) {

            	// 포인트가 없거나 참여 조건이 없는 아이템들은 무조건 지운다.
            	if (item.getPointAmount() <= 0 || item.getCondition() == null){
            		continue;
            	}
            	
                // Example for types 1 and 4: joinable, flagged "Y" and not complete means the item
                // is dropped. Joinable and complete means it is kept grayed out. Not joinable
                // means it is kept and not grayed.
                boolean complete = item.isCompleted(ctx);
                if (isAbleToJoin && isJoinFlagSet && !complete) {
                    continue;
                }
                // grayedOut is set on every kept item of these types, because the same AdItem
                // objects survive across refreshes and would otherwise keep a stale value.
                if (isAbleToJoin && complete) {
                	item.grayedOut = true;
                } else {
                	item.grayedOut = false;
                }
            // 그 외 타입의 물려있는 아이템들은 숨긴다.
            } else if (isAbleToJoin && isJoinFlagSet) {
                continue;
            }

            // Targeting is checked last, so it runs only for items that passed all the cheaper
            // checks.
            if (!AdUtils.isTargetMatched(ctx, item.targetMinOs, item.targetMaxOs, item.targetCountry,
                    item.targetCarrier, item.targetModel, item.targetPackage)){
                continue;
            }

            itemList.add(item);
        }

        sortItems(itemList);
        items = itemList;
    }


	/**
	 * Sorts first by AdItem's natural order, so AdItem must be Comparable. The existing comment
	 * describes the group pass that follows.
	 */
	public void sortItems(List<AdItem> items) {
        Collections.sort(items);
        // Then, within each groupId that holds a type-4 item, the group's items are reordered by
        // priority (7 goes before 3) inside the slots the group already holds. Items of equal
        // priority and all other items keep their natural order.
        Map<Object, List<Integer>> groupSlots = new HashMap<Object, List<Integer>>();
        // groupSlots records the ascending indices of every group, including a null groupId.
        // Example: sorted order 0=A(g, type 4, priority 3), 1=B(h), 2=C(g, priority 7). Group g
        // gets slots [0,2], its members [A,C] are sorted to [C,A], and the result is C,B,A.
        Set<Object> type4Groups = new HashSet<Object>();
        for (int i = 0; i < items.size(); i++) {
            AdItem ai = items.get(i);
            List<Integer> slots = groupSlots.get(ai.groupId);
            if (slots == null) {
                slots = new ArrayList<Integer>();
                groupSlots.put(ai.groupId, slots);
            }
            slots.add(i);
            if (ai.getItemType() == 4) {
                type4Groups.add(ai.groupId);
            }
        }
        for (Object group : type4Groups) {
            List<Integer> slots = groupSlots.get(group);
            List<AdItem> members = new ArrayList<AdItem>();
            for (int slot : slots) {
                members.add(items.get(slot));
            }
            Collections.sort(members, new Comparator<AdItem>() {
                public int compare(AdItem lhs, AdItem rhs) {
                    // Descending by priority. Collections.sort is stable, so items with equal
                    // priority keep their natural-sort order.
                    return (lhs.priority > rhs.priority) ? -1 : ((lhs.priority == rhs.priority) ? 0 : 1);
                }
            });
            for (int k = 0; k < slots.size(); k++) {
                items.set(slots.get(k), members.get(k));
            }
        }
	}


    public void insert(int location, AdItem object) {
        items.add(location, object);
    }


    public boolean addItem(AdItem object) {
        return items.add(object);
    }


    @Override
    public boolean addAll(int location, Collection<? extends AdItem> collection) {
        return items.addAll(location, collection);
    }


    @Override
    public boolean addAll(Collection<? extends AdItem> collection) {
        return items.addAll(collection);
    }


    /**
     * Unlike removeAll or retainAll, clear also discards the extras, including the header message.
     */
    @Override
    public void clear() {
        items.clear();
        extras.clear();
    }


    @Override
    public boolean contains(Object object) {
        return items.contains(object);
    }


    @Override
    public boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }


    public AdItem getItem(int location) {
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
    public Iterator<AdItem> iterator() {
        return items.iterator();
    }


    @Override
    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }


    @Override
    public ListIterator<AdItem> listIterator() {
        return items.listIterator();
    }


    @Override
    public ListIterator<AdItem> listIterator(int location) {
        return items.listIterator(location);
    }


    public AdItem removeItem(int location) {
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


    public AdItem replaceItem(int location, AdItem object) {
        return items.set(location, object);
    }


    @Override
    public int size() {
        return items.size();
    }


    @Override
    public List<AdItem> subList(int start, int end) {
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


	/**
	 * The List overrides from here on forward to removeItem, insert, addItem, replaceItem and
	 * getItem, so those helpers carry the actual behaviour.
	 */
	@Override
	public AdItem remove(int location) {
		return removeItem(location);
	}


	@Override
	public void add(int location, AdItem object) {
		insert(location, object);
	}


	@Override
	public boolean add(AdItem object) {
		return addItem(object);
	}


	@Override
	public AdItem set(int location, AdItem object) {
		return replaceItem(location, object);
	}


	@Override
	public AdItem get(int location) {
		return getItem(location);
	}

}
