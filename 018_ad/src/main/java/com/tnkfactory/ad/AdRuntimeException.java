/*
 * Unchecked exception that carries a detail message and, optionally, the Throwable that caused it.
 */
package com.tnkfactory.ad;

public class AdRuntimeException extends RuntimeException {

    public AdRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public AdRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
