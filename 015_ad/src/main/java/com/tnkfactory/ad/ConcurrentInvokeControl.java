/*
 * Tracks a busy flag for each operation key. A key must first be registered with
 * prohibitConcurrentInvoke. After that, markInvoke sets the flag, clearInvoke resets it and
 * checkInvoke reads it. Keys that were never registered always read as false and cannot be marked.
 */
package com.tnkfactory.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Boolean flags keyed by serviceName followed by methodName; a null part becomes the text "null".
 */
public final class ConcurrentInvokeControl {
    private Map flags = new HashMap();

    public final void prohibitConcurrentInvoke(String serviceName, String methodName) {
        // The key is the plain concatenation of both parts, so ("ab", "c") and ("a", "bc") share
        // the flag "abc". Registering again leaves an existing flag untouched, so a marked
        // operation stays marked.
        String key = new StringBuilder(String.valueOf(serviceName)).append(methodName).toString();
        if (!flags.containsKey(key)) {
            flags.put(key, Boolean.valueOf(false));
        }
    }

    public final boolean checkInvoke(String serviceName, String methodName) {
        String key = new StringBuilder(String.valueOf(serviceName)).append(methodName).toString();
        // An unregistered key reports false here, the same answer as a registered key that is
        // currently clear.
        if (flags.containsKey(key)) {
            return ((Boolean) flags.get(key)).booleanValue();
        }

        return false;
    }

    /**
     * markInvoke and clearInvoke ignore keys that were never registered.
     */
    public final void markInvoke(String serviceName, String methodName) {
        String key = new StringBuilder(String.valueOf(serviceName)).append(methodName).toString();
        if (flags.containsKey(key)) {
            flags.put(key, Boolean.valueOf(true));
        }
    }

    public final void clearInvoke(String serviceName, String methodName) {
        String key = new StringBuilder(String.valueOf(serviceName)).append(methodName).toString();
        if (flags.containsKey(key)) {
            flags.put(key, Boolean.valueOf(false));
        }
    }
}
