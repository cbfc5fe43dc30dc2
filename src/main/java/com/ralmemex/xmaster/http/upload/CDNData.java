/*
 * Holder of two public, nullable string fields: hash and key.
 */
package com.ralmemex.xmaster.http.upload;

public class CDNData {

    public String hash;
    public String key;
}
