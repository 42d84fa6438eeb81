package com.tnkfactory.ad.rwd;

import java.util.ArrayList;
import java.util.List;

/** Key/value pairs that every request carries as extra headers, in the order they were added. */
class RequestContext {
	final List<String[]> pairs = new ArrayList<String[]>();

	void add(String key, String value) {
		pairs.add(new String[] { key, value });
	}
}
