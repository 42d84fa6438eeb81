/*
 * Unchecked exception carrying a message and, optionally, a cause.
 */
package com.tnkfactory.ad;

public final class AdException extends RuntimeException {

	public AdException(String message) {
		super(message);
	}

	public AdException(String message, Throwable t) {
		super(message, t);
	}

}
