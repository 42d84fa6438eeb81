package com.tnkfactory.ad.pub.device;

/**
 * A server call that failed: the server's error message (reply header p == 11) or the cause.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Exception cause) {
        super(cause);
    }
}
