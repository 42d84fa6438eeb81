package com.tnkfactory.ad.reward;

import com.tnkfactory.ad.TnkAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The interstitial requests in flight and the ads loaded, by placement name: a request is
 * "fetching" until its ad arrives (its item set), then "loaded" until shown.
 */
class PendingRequests {

	private final List<PendingUiAction> actions = new ArrayList<PendingUiAction>();

	synchronized void add(PendingUiAction action) {
		actions.add(action);
	}

	synchronized void addFetching(PendingUiAction action) {
		actions.add(action);
	}

	synchronized void remove(PendingUiAction action) {
		actions.remove(action);
	}

	/** Takes the request with that serial number out, or null. */
	synchronized PendingUiAction take(int serialNumber) {
		for (PendingUiAction a : actions) {
			if (a.getSerialNumber() == serialNumber) {
				actions.remove(a);
				return a;
			}
		}
		return null;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static boolean loaded(PendingUiAction a) {
		return a instanceof InterstitialAdBase.TimeoutTask && ((InterstitialAdBase.TimeoutTask) a).item != null;
	}

	synchronized PendingUiAction getFetching(String name) {
		for (PendingUiAction a : actions) {
			if (same(a.getName(), name) && !loaded(a)) {
				return a;
			}
		}
		return null;
	}

	synchronized PendingUiAction getLoaded(String name) {
		for (PendingUiAction a : actions) {
			if (same(a.getName(), name) && loaded(a)) {
				return a;
			}
		}
		return null;
	}

	synchronized PendingUiAction takeLoaded(String name) {
		PendingUiAction a = getLoaded(name);
		if (a != null) {
			actions.remove(a);
		}
		return a;
	}

	/** The request still fetching gets the listener and is shown as soon as its ad arrives. */
	synchronized PendingUiAction attachListener(String name, TnkAdListener listener) {
		PendingUiAction a = getFetching(name);
		if (a != null) {
			if (listener != null) {
				a.listener = listener;
			}
			a.dismissed = true;
		}
		return a;
	}
}
