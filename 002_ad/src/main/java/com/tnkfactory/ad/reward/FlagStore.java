/*
 * Keeps an in-memory on/off flag for each pair of click-time string and package name. A pair must
 * be registered before enable or disable can change it. A pair that was never registered reads as
 * off.
 */
package com.tnkfactory.ad.reward;

import java.util.HashMap;
import java.util.Map;

class FlagStore {
	
	private Map<String, Boolean> flags = new HashMap<String, Boolean>();
	
	public void register(String adIngClickTime, String packageName) {
		// The key joins the two strings with no separator, so "a"+"bc" and "ab"+"c" map to one
		// flag. Registering an existing key leaves its current value unchanged.
		String key = adIngClickTime + packageName;
		if (!flags.containsKey(key)) flags.put(key, false);
	}
	
	public boolean isEnabled(String adIngClickTime, String packageName) {
		String key = adIngClickTime + packageName;
		if (flags.containsKey(key)) return flags.get(key).booleanValue();
		return false;
	}
	
	public void enable(String adIngClickTime, String packageName) {
		String key = adIngClickTime + packageName;
		if (flags.containsKey(key)) flags.put(key, true);
	}
	
	public void disable(String adIngClickTime, String packageName) {
		String key = adIngClickTime + packageName;
		if (flags.containsKey(key)) flags.put(key, false);
	}
}
