/*
 * Holder for token, upload and domain strings; toString quotes each of the three and prints null
 * fields as null.
 */
package com.ralmemex.xmaster.http.upload;

public class UploadWrap {

    public String token;
    public String upload;
    public String domain;

    @Override
    public String toString() {
        return "UploadWrap{" +
                "token='" + token + '\'' +
                ", upload='" + upload + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }
}
