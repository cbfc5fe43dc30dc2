/*
 * Encrypts with the fixed KEY through CryptoUtils in UTF-8; decrypt uses the key the caller
 * passes, not KEY.
 */
package com.galtenor.kxqp.gs.net;

/**
 * CryptoUtils under the app's API key.
 */
public class CipherHelper {
    public static final String KEY = "YOUR_CIPHER_KEY";

    public static String encrypt(String source) {
        return CryptoUtils.encrypt(source, KEY, "utf-8");
    }

    public static String decrypt(String cipherText, String key) {
        return CryptoUtils.decrypt(cipherText, key, "utf-8");
    }
}
