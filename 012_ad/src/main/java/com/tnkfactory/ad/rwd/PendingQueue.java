package com.tnkfactory.ad.rwd;

import com.tnkfactory.ad.TnkAdListener;

import java.util.ArrayList;
import java.util.List;

/** Requests being loaded and ads loaded but not shown, by unit id (null: any unit). */
class PendingQueue {
	private final List<QueuedTask> loading = new ArrayList<QueuedTask>();
	private final List<QueuedTask> loaded = new ArrayList<QueuedTask>();

	synchronized void addLoading(QueuedTask task) {
		loading.add(task);
	}

	synchronized QueuedTask getLoading(String unitId) {
		return byUnit(loading, unitId);
	}

	synchronized QueuedTask getLoaded(String unitId) {
		return byUnit(loaded, unitId);
	}

	synchronized QueuedTask takeLoaded(String unitId) {
		QueuedTask task = byUnit(loaded, unitId);
		loaded.remove(task);
		return task;
	}

	/** The loading request of the unit now reports to this listener; null when none is loading. */
	synchronized QueuedTask attachListener(String unitId, TnkAdListener listener) {
		QueuedTask task = byUnit(loading, unitId);
		if (task != null) {
			task.listener = listener;
			task.showImmediately = true;
		}
		return task;
	}

	/** The loading request with this id. */
	synchronized QueuedTask find(int requestId) {
		for (QueuedTask task : loading) {
			if (task.requestId == requestId) return task;
		}
		return null;
	}

	/** A loaded ad moves from loading to loaded. */
	synchronized void add(QueuedTask task) {
		loading.remove(task);
		loaded.add(task);
	}

	synchronized void remove(QueuedTask task) {
		loading.remove(task);
		loaded.remove(task);
	}

	private static QueuedTask byUnit(List<QueuedTask> list, String unitId) {
		for (QueuedTask task : list) {
			if (unitId == null || unitId.equals(task.getUnitId())) return task;
		}
		return null;
	}
}
