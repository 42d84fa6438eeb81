/*
 * Holds the ordered ad entries shown in an ad list, plus a small map of extra values such as the
 * header message. Every List operation forwards to an internal ArrayList of AdInfo. The untyped
 * List methods cast their Object arguments to AdInfo and delegate to typed helpers such as
 * addItem, insertItem and setItemAt. Instances come from create, which casts whatever
 * createItemList returns, or from the package constructor.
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

class AdItemList extends AdCollectionBase implements List {

    /**
     * Relies on createItemList producing an AdItemList; any other result fails the cast with
     * ClassCastException.
     */
    public static AdItemList create(Context context) {
        return (AdItemList) createItemList(context);
    }

    /**
     * Side values keyed by string; setHeaderMessage stores its text under "hdr_msg", and clear is
     * the only other method that touches this map.
     */
    private Map<String, Object> extras;
    private List<AdInfo> items;

    AdItemList() {
        extras = new HashMap<String, Object>();
        items = new ArrayList<AdInfo>();
    }

    public void setHeaderMessage(String sText) {
        extras.put("hdr_msg", sText);
    }

    public void insertItem(int index, AdInfo adInfo) {
        items.add(index, adInfo);
    }

    public boolean addItem(AdInfo adInfo) {
        return items.add(adInfo);
    }

    @Override
    public boolean addAll(int index, Collection infos) {
        return items.addAll(index, infos);
    }

    @Override
    public boolean addAll(Collection infos) {
        return items.addAll(infos);
    }

    /**
     * Empties both the ad entries and the extras, so a header message set earlier is dropped as
     * well.
     */
    public void clear() {
        items.clear();
        extras.clear();
    }

    public boolean contains(Object object) {
        return items.contains(object);
    }

    public boolean containsAll(Collection collection) {
        return items.containsAll(collection);
    }

    public AdInfo getItemAt(int location) {
        return items.get(location);
    }

    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Iterator<AdInfo> iterator() {
        return items.iterator();
    }

    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    public ListIterator<AdInfo> listIterator() {
        return items.listIterator();
    }

    public ListIterator<AdInfo> listIterator(int location) {
        return items.listIterator(location);
    }

    public AdInfo removeItemAt(int location) {
        return items.remove(location);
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

    public AdInfo setItemAt(int location, AdInfo adInfo) {
        return items.set(location, adInfo);
    }

    public int size() {
        return items.size();
    }

    public List<AdInfo> subList(int start, int end) {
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

    /**
     * Index removal routes through removeItemAt, so both index-based paths behave alike;
     * remove(Object) above removes by equality instead.
     */
    @Override
    public Object remove(int location) {
        return removeItemAt(location);
    }

    /**
     * These raw List overloads cast to AdInfo, so passing any other object throws
     * ClassCastException rather than storing it.
     */
    @Override
    public void add(int location, Object object) {
        insertItem(location, (AdInfo) object);
    }

    @Override
    public Object set(int location, Object object) {
        return setItemAt(location, (AdInfo) object);
    }

    @Override
    public Object get(int location) {
        return getItemAt(location);
    }

    @Override
    public boolean add(Object object) {
        return addItem((AdInfo) object);
    }

}
