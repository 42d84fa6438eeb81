/*
 * Tracks interstitial requests by id in two SparseArrays: active ones awaiting a server reply, and
 * ready ones with a loaded response. Each array is guarded by synchronizing on itself. takeActive
 * removes the entry as it reads it, so a reply that arrives after the timeout's removeActive finds
 * null.
 */
package com.tnkfactory.ad;

import android.util.SparseArray;

public final class PendingAdQueue 
{
	protected SparseArray activeAds;
	protected SparseArray readyAds;

	final InterstitialAdBase owner;
	
	protected PendingAdQueue(InterstitialAdBase owner) 
	{
		this.owner = owner;
		activeAds = new SparseArray();
		readyAds  = new SparseArray();
	}
	
	public final boolean hasActive() { return activeAds.size() > 0; }
	public final boolean hasReady()  { return readyAds.size() > 0; }
	
	public final void addActive(PendingAd ad) {
		synchronized(activeAds) {
			activeAds.put(ad.getId(), ad); 
		}
	}
	
	public final void addReady(PendingAd ad) {
		synchronized(readyAds) {
			readyAds.put(ad.getId(), ad); 
		}
	}
	
	public final void removeActive(PendingAd ad) {
		synchronized(activeAds) {
			activeAds.remove( ad.getId() );
		}
	}
	
	public final PendingAd pollReady() {
		PendingAd ad = null;
		synchronized(readyAds) {
			if ( readyAds.size() > 0 ) {
				// SparseArray keeps keys sorted, so valueAt(0) is the ready request with the
				// lowest id, that is, the oldest.
				ad = (PendingAd)readyAds.valueAt(0);
				readyAds.remove(ad.getId());
			}
		}
		return ad;
	}
	
	public final PendingAd takeActive(int adId) {
		PendingAd ad = null;
		synchronized(activeAds) {
			ad = (PendingAd)activeAds.get(adId);
			activeAds.remove(adId);
		}
		return ad;
	}
	
	/**
	 * Marks the first active request that is not yet in progress and returns it, so the next call
	 * skips it; returns null when every active request is already in progress.
	 */
	public final PendingAd nextUnfetched() {
		synchronized( activeAds) {
			for ( int i = 0; i < activeAds.size(); i++ ) {
				PendingAd ad = (PendingAd)activeAds.valueAt(i);
				if ( ad != null && ! ad.inProgress ) {
					ad.inProgress = true;
					return ad;
				}
			}
		}
		return null;
	}
}
