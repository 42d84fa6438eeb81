/*
 * One interstitial request: it carries the listener, the server response and whether a show is
 * waiting. Its id is taken from InterstitialAdBase.nextId. When run as a Runnable it acts as the
 * timeout, removing itself from the active set and reporting -3.
 */
package com.tnkfactory.ad;

import com.tnkfactory.framework.vo.ValueObject;

public final class PendingAd implements Runnable 
{
	private int id;
	final InterstitialAdBase owner;
	public TnkAdListener listener;
	public ValueObject response;
	public boolean inProgress;
	
	public PendingAd(InterstitialAdBase owner) 
	{
		this.owner = owner;
		this.id    = 0;
		this.listener  = null;
		this.response  = null;
		this.inProgress = false;

		// Ids increase with each new request, so later requests get higher ids.
		this.id = InterstitialAdBase.nextId;
		InterstitialAdBase.nextId += 1;
	}
	
	public final int getId() { return id; }

	public final void run() {
		owner.queue.removeActive(this);
		if ( listener != null ) listener.onFailure(-3);
	}
}
