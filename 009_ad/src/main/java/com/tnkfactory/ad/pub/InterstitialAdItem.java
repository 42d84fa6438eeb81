/*
 * Full-screen ad item that keeps the context it was created with and forwards each AdItem call to
 * an AdBase delegate for its placement.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;

import com.tnkfactory.ad.pub.view.AdBase;
import com.tnkfactory.ad.AdListener;

public class InterstitialAdItem implements AdItem {
	// Fields
	public AdBase adDelegate;
	/**
	 * Used by load() and show(); show(Context) substitutes another context for a single call.
	 */
	public Context context;

	// Constructor
	public InterstitialAdItem(Context context, String placementId) {
		super();

		this.context = context;
		this.adDelegate = AdHandler.create(this).createTask(placementId);
	}

	public InterstitialAdItem(Context context, String placementId, AdListener listener) {
		this(context, placementId);
		// Runs after the delegate exists, so the listener is attached to it.
		this.setListener(listener);
	}

	public String getTransactionId() {
		return adDelegate != null ? adDelegate.getKey() : null;
	}

	public void setListener(AdListener listener) {
		if (this.adDelegate != null)
			this.adDelegate.listener = listener;
	}

	public void load() {
		if (adDelegate != null) {
			adDelegate.load(context);
		}
	}

	public void show() {
		if (adDelegate != null)
			adDelegate.show(context);
	}

	/**
	 * Displays with the given context instead of the stored one.
	 */
	public void show(Context context) {
		if (adDelegate != null)
			adDelegate.show(context);
	}

	public void close() {
		adDelegate.close();
	}

	public String getPlacementId() {
		return adDelegate != null ? adDelegate.placementId : null;
	}

	public void setValue(String key, Object value) {
		if (this.adDelegate != null)
			this.adDelegate.extras.put(key, value);
	}

	public Object getValue(String key) {
		if (this.adDelegate != null)
			return this.adDelegate.extras.get(key);
		else {
			return null;
		}
	}

	/**
	 * Without a delegate the item reports empty, not loaded and invalidated.
	 */
	public boolean isEmpty() {
		return this.adDelegate != null ? this.adDelegate.isIdle() : true;
	}

	public boolean isLoaded() {
		return this.adDelegate != null ? this.adDelegate.isReady() : false;
	}

	public boolean isInvalidated() {
		return this.adDelegate != null ? !this.adDelegate.isFresh() : true;
	}
}
