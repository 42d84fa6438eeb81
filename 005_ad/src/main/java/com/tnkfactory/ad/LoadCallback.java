/*
 * When the list request returns, the result is cast to ValueObject and handed to the dialog's
 * adapter.
 */
package com.tnkfactory.ad;

import android.content.Context;

import com.tnkfactory.framework.vo.ValueObject;

/**
 * Puts the promoted apps (getAdList) into AdGridDialog's grid.
 */
final class LoadCallback extends ServiceCallback {

	private final AdGridDialog owner;

	LoadCallback(AdGridDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onReturn(Context context, Object result) {
		// A null result passes the cast and reaches setItems as null.
		owner.adapter.setItems((ValueObject) result);
	}
}
