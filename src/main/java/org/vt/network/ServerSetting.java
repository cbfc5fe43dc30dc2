package org.vt.network;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The one setting that points the app's HTTP clients at another server, for runs and tests on a
 * machine without the real ones: the system property "vphone.server" (for example
 * http://127.0.0.1:8080). When it is set, a request keeps its path and query and goes to that
 * server; when it is not, requests go to the URLs written in the code.
 */
public final class ServerSetting {

    public static final Interceptor INTERCEPTOR = chain -> {
        Request request = chain.request();
        HttpUrl url = HttpUrl.get(rewrite(request.url().toString()));
        return chain.proceed(url.equals(request.url()) ? request : request.newBuilder().url(url).build());
    };

    private ServerSetting() {
    }

    public static String rewrite(String url) {
        String server = System.getProperty("vphone.server", "");
        HttpUrl original = url == null ? null : HttpUrl.parse(url);
        if (server.isEmpty() || original == null) {
            return url;
        }
        HttpUrl target = HttpUrl.get(server);
        return original.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }
}
