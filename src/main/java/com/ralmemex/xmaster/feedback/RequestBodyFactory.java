/*
 * Wraps JSON strings in OkHttp request bodies with the JSON media type and UTF-8 charset, and
 * createDefault sends an empty JSON object.
 */
package com.ralmemex.xmaster.feedback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON request bodies for the app API.
 */
public class RequestBodyFactory {
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");

    public static RequestBody createJson(String json) {
        return RequestBody.create(JSON, json);
    }

    public static RequestBody createDefault() {
        return createJson("{}");
    }
}
