/*
 * Encrypts and decrypts strings with AES in ECB mode, deriving the key from the MD5 digest of the
 * key text, and carries cipher text as single-line Base64. Null text passes through as null; any
 * other failure, including a wrong key, bad padding or bad Base64, is rethrown as
 * IllegalArgumentException.
 */
package com.galtenor.kxqp.gs.net;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the app's API traffic: AES (ECB, PKCS5 padding) under the MD5 of the key text;
 * cipher text travels as Base64 without line breaks.
 */
public class CryptoUtils {

    public static String encrypt(String text, String key, String charset) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(Charset.forName(charset)));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalArgumentException("encrypt failed", e);
        }
    }

    public static String decrypt(String text, String key, String charset) {
        if (text == null) {
            return null;
        }
        try {
            // Whitespace around the Base64 text is trimmed before decoding, so a trailing newline
            // is accepted.
            byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text.trim(), Base64.NO_WRAP));
            return new String(data, Charset.forName(charset));
        } catch (Exception e) {
            throw new IllegalArgumentException("decrypt failed", e);
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // MD5 always yields 16 bytes, so any key text gives a valid AES-128 key.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("utf-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
