/*
 * AdCallback that removes the owning detail view from its parent when onDone fires.
 */
package com.tnkfactory.ad;

final class CloseCallbackImpl implements AdCallback {
    final AdDetailView owner;
    CloseCallbackImpl(AdDetailView outer) {
        this.owner = outer;
    }

	@Override
	public final void onDone() {
    	owner.removeFromParent();
    }
}
