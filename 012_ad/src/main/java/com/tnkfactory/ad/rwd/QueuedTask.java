package com.tnkfactory.ad.rwd;

import android.view.View;

import com.tnkfactory.ad.TnkAdListener;

/** One interstitial request of a unit: its listener and views, run when it times out. */
abstract class QueuedTask implements Runnable {
	private static int lastRequestId = 0;

	final int requestId;
	private final String unitId;
	public TnkAdListener listener = null;
	public View logoView = null;
	public View closeView = null;
	public boolean showImmediately = false;

	QueuedTask(String unitId) {
		this.unitId = unitId;
		synchronized (QueuedTask.class) {
			this.requestId = ++lastRequestId;
		}
	}

	String getUnitId() {
		return unitId;
	}
}
