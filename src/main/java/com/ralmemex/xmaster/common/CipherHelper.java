/*
 * A static facade that passes encryption and decryption to helpers in another package; decrypt
 * supplies a fixed key string and the utf-8 charset.
 */
package com.ralmemex.xmaster.common;

public class CipherHelper {
    public static String encrypt(String source) {
        return com.galtenor.kxqp.gs.net.CipherHelper.encrypt(source);
    }

    public static String decrypt(String cipherText) {
        return com.galtenor.kxqp.gs.net.CryptoUtils.decrypt(cipherText, "YOUR_CIPHER_KEY", "utf-8");
    }
}
