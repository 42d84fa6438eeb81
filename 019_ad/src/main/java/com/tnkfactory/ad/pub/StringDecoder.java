/*
 * Decrypts strings with EncryptUtils.decryptRC4 and keeps each result in a static HashMap keyed by
 * the encrypted text, so a repeated input is decrypted only once. decryptWithSuffix appends "_"
 * and the suffix.
 */
package com.tnkfactory.ad.pub;

import com.tnkfactory.framework.crypto.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

final public class StringDecoder {
    public static boolean debug = false;
    private static Map<String, String> encmap = new HashMap<>();

    public static String decrypt(String encrypted) {
        String text = encmap.get(encrypted);
        if (text == null) {
            text = EncryptUtils.decryptRC4(encrypted);
            encmap.put(encrypted, text);
        }
        return text;
    }

    public static String decryptWithSuffix(String encrypted, Object suffix) {
        return decrypt(encrypted)+"_"+suffix;
    }
}
