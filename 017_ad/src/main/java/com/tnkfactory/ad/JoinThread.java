/*
 * Runs the join request off the UI thread, then signals the owner's handler to show the result.
 */
package com.tnkfactory.ad;

final class JoinThread extends Thread {
	final AdDetailView owner;

	JoinThread(AdDetailView view) {
		owner = view;
	}
	
    @Override
    public final void run() {
    	owner.item.requestJoin(owner.context);
      	owner.handler.sendEmptyMessage(0);
    }
}
