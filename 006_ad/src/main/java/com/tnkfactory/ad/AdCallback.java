/*
 * Single-method callback: implementers receive onDone with no arguments.
 */
package com.tnkfactory.ad;

public interface AdCallback {
	public void onDone();
}
