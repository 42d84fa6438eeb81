package com.tnkfactory.ad;

import java.util.ArrayList;
import java.util.List;

/** Test helper: a TnkAdListener that records its events in order, e.g. "[load, show, close 1]". */
final class Events implements TnkAdListener {

	private final List<String> events = new ArrayList<String>();

	public void onClose(int type) {
		events.add("close " + type);
	}

	public void onShow() {
		events.add("show");
	}

	public void onFailure(int errCode) {
		events.add("failure " + errCode);
	}

	public void onLoad() {
		events.add("load");
	}

	boolean has(String event) {
		return events.contains(event);
	}

	@Override
	public String toString() {
		return events.toString();
	}
}
