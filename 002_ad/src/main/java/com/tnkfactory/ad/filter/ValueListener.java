/*
 * Callbacks reporting an integer value when it is set and when it changes.
 */
package com.tnkfactory.ad.filter;

public interface ValueListener {
	void onValueSet(int value);
	void onValueChanged(int value);
}
