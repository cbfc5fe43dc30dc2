/*
 * Sends one multipart form POST through a shared OkHttp client. Text fields go in first and then
 * files, each part taking its map key as its name. The call runs on the calling thread, and the
 * response is closed by try-with-resources whatever happens.
 */
package com.ralmemex.xmaster.feedback;

import org.vt.network.ServerSetting;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking multipart upload to the upload host a token names: the text fields, then each file
 * under its part name. Returns the reply body, or null when the upload failed.
 */
public class FileUploader {
    /**
     * Shared by every upload so connections are reused; it allows 15 s to connect and 60 s to
     * write, and every request also passes through ServerSetting.INTERCEPTOR.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(ServerSetting.INTERCEPTOR)
            .build();

    /**
     * Blocks until the reply arrives, so on Android it must run off the main thread.
     */
    public static String upload(String url, Map<String, String> params, Map<String, File> files) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            // Each file is sent as application/octet-stream under its own name, read from disk
            // when the body is written.
            body.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        // try-with-resources closes the response on every path, including after the body has been
        // read into a string.
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            // A non-2xx status or a missing body gives null, the same as a thrown error.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            // Network and I/O errors are only printed; the caller sees nothing but the null.
            e.printStackTrace();
            return null;
        }
    }
}
