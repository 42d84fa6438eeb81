/*
 * Tracks ad requests in two SparseArrays keyed by request id. A request enters activeAds through
 * addActiveAd and leaves through takeActiveAd when the server answers, or through removeActiveAd
 * when it times out. If no show call has claimed it, it moves to pendingAds through addPendingAd
 * until pollPendingAd hands it out. claimAd lets a show call mark a request that is still in
 * flight, so the ad is shown as soon as it arrives. Each array is locked on itself.
 */
package com.tnkfactory.ad;

import android.util.SparseArray;

public final class AdRequestQueue {

	final AdHandlerBase owner;

	private String lastPlacement = null;

	// 서버 호출결과를 기다리고 있는 중인 request 들 
	protected SparseArray activeAds = null;

	// 팝업 요청없이 광고를 받아와서 팝업요청을 기다리고 있는 request들 
	// int : request id
	// value : AdRequest 객체
	protected SparseArray pendingAds = null;

	protected AdRequestQueue(AdHandlerBase mainHandler) {
		this.owner = mainHandler;
		this.lastPlacement = null;
		this.activeAds = new SparseArray();
		this.pendingAds = new SparseArray();
	}

	//////////////////////////////////////////////////////////////////////

	public final boolean hasActiveAd(String placement) {
		// The size check runs outside the lock, so an empty list answers false at once; after it,
		// a null placement matches any request.
		if (this.activeAds.size() == 0) {
			return false;
		}
		if (placement == null) {
			return true;
		}

		synchronized (this.activeAds) {
			for (int i = 0; i < this.activeAds.size(); i++) {
				AdRequest request = (AdRequest) this.activeAds.valueAt(i);
				if (request != null && placement.equals(request.getPlacement())) {
					return true;
				}
			}
			return false;
		}
	}

	public final boolean hasPendingAd(String placement) {
		if (this.pendingAds.size() == 0) {
			return false;
		}
		if (placement == null) {
			return true;
		}

		synchronized (this.pendingAds) {
			for (int i = 0; i < this.pendingAds.size(); i++) {
				AdRequest request = (AdRequest) this.pendingAds.valueAt(i);
				if (request != null && placement.equals(request.getPlacement())) {
					return true;
				}
			}
			return false;
		}
	}

	public final void addActiveAd(AdRequest request) {
		synchronized (this.activeAds) {
			this.activeAds.put(request.getRequestId(), request);
			this.lastPlacement = request.placement;
		}
	}

	public final void addPendingAd(AdRequest request) {
		synchronized (this.pendingAds) {
			this.pendingAds.put(request.getRequestId(), request);
		}
	}

	public final void removeActiveAd(AdRequest request) {
		synchronized (this.activeAds) {
			this.activeAds.remove(request.getRequestId());
		}
	}

	public final AdRequest pollPendingAd(String placement) {
		synchronized (this.pendingAds) {
			for (int i = 0; i < this.pendingAds.size(); i++) {
				AdRequest request = (AdRequest) this.pendingAds.valueAt(i);
				// valueAt walks the keys in ascending order, so the lowest matching id is removed
				// and returned, or any request when placement is null; if nothing matches, the
				// result is null.
				if (request != null && (placement == null || placement.equals(request.getPlacement()))) {
					this.pendingAds.remove(request.getRequestId());
					return request;
				}
			}
			return null;
		}
	}

	public final AdRequest takeActiveAd(int requestId) {
		synchronized (this.activeAds) {
			// Get and remove share one lock, so a request taken here is gone for later callers; an
			// id already removed, for example by the timeout, yields null.
			AdRequest request = (AdRequest) this.activeAds.get(requestId);
			this.activeAds.remove(requestId);
			return request;
		}
	}

	// marks the first unclaimed active request for a matched placement as claimed
	public final AdRequest claimAd(String placement, TnkAdListener listener) {
		synchronized (this.activeAds) {
			for (int i = 0; i < this.activeAds.size(); i++) {
				AdRequest request = (AdRequest) this.activeAds.valueAt(i);
				if (request != null && !request.claimed && (placement == null || placement.equals(request.getPlacement()))) {
					request.claimed = true;
					// A null listener keeps the listener the request already had.
					if (listener != null) {
						request.listener = listener;
					}
					return request;
				}
			}
			return null;
		}
	}
}
