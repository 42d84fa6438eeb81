/*
 * Holds one ad request's id, placement, listener, server data and a claimed flag that marks a show
 * call already waiting for it.
 */
package com.tnkfactory.ad;

import com.tnkfactory.framework.vo.ValueObject;

public final class AdRequest implements Runnable {

	private int requestId = 0;

	final AdHandlerBase owner;
	
	String placement = null;
	public TnkAdListener listener = null;
	public ValueObject data = null;
	public boolean claimed = false;

	public AdRequest(AdHandlerBase owner, String placement) {
		this.owner = owner;
		// Ids come from a counter shared through AdHandlerBase and serve as keys in the request
		// queue's SparseArrays.
		this.requestId = AdHandlerBase.counter++;
		this.placement = placement;
	}

	public final int getRequestId() {
		return this.requestId;
	}

	public final String getPlacement() {
		return this.placement;
	}

	// 타임아웃: 대기 목록에서 빼고 실패 콜백을 부름
	@Override
	public final void run() {
		this.owner.presenter.removeActiveAd(this);
		if (this.listener != null) {
			this.listener.onFailure(-3);
		}
	}
}
