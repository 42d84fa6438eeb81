/*
 * Memoizes RC4 decryption of encoded strings in a static map shared by all callers. Later lookups
 * of a key reuse the stored result, but a null result is decrypted again on each call.
 */
package com.tnkfactory.ad.pub.view;

import com.tnkfactory.framework.crypto.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

public class StringTable {
    public static Map<String, String> decryptCache = new HashMap<String, String>();

    public static String decrypt(String key) {
        String result = decryptCache.get(key);
        if (result == null) {
            result = EncryptUtils.decryptRC4(key);
            decryptCache.put(key, result);
        }
        return result;
    }
}
