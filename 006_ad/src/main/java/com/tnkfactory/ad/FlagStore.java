/*
 * Keeps boolean flags keyed by type and cat joined into one string, so ("ab","c") and ("a","bc")
 * share one flag; only registered keys can be set or cleared, and unregistered ones read false.
 */
package com.tnkfactory.ad;

import java.util.HashMap;
import java.util.Map;

public final class FlagStore {
	private Map flags = new HashMap();

	public final void register(String type, String cat) {
		String key = type + cat;

		// Registering again keeps the current value.
		if (!flags.containsKey(key))
			flags.put(key, new Boolean(false));
	}

	public final boolean isSet(String type, String cat) {
		String key = type + cat;

		if (flags.containsKey(key))
			return ((Boolean) flags.get(key)).booleanValue();

		return false;
	}

	public final void markSet(String type, String cat) {
		String key = type + cat;

		if (flags.containsKey(key))
			flags.put(key, new Boolean(true));
	}

	public final void clearMark(String type, String cat) {
		String key = type + cat;

		if (flags.containsKey(key))
			flags.put(key, new Boolean(false));
	}
}
