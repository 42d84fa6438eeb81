/*
 * Runs the join request on its own thread, then posts an empty message to the owner's
 * imageLoadHandler.
 */
package com.tnkfactory.ad;

final class JoinThread extends Thread {
    final AdDetailView owner;
    JoinThread(AdDetailView outer) {
        this.owner = outer;
    }

    @Override
    public final void run() {
        owner.adItem.requestJoin(owner.context);
        owner.imageLoadHandler.sendEmptyMessage(0);
    }
}
