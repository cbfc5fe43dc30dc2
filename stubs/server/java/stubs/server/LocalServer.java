package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the servers the app calls (app API, account gateway, ROM info and files, upload and
 * CDN, statistics, push): one HTTP server on 127.0.0.1 that does their work. Each *Api class here
 * registers its paths in start(). The app reaches it through org.vt.network.ServerSetting, whose
 * system property "vphone.server" start() sets.
 */
public class LocalServer {
    private static LocalServer running;
    private final HttpServer http;

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    }

    /** Starts the server once per JVM and points the app at it. */
    public static synchronized LocalServer start() throws IOException {
        if (running == null) {
            running = new LocalServer();
            // each area's routes: XxxApi.register(running);
            RomApi.register(running);
            AppApi.register(running);
            StatsApi.register(running);
            PushApi.register(running);
            AccountApi.register(running);
            running.http.start();
        }
        System.setProperty("vphone.server", running.url());
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public interface Handler {
        void handle(HttpExchange exchange) throws IOException;
    }

    public void route(String path, Handler handler) {
        http.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 500, e.toString());
            } finally {
                exchange.close();
            }
        });
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void reply(HttpExchange exchange, int code, String text) throws IOException {
        reply(exchange, code, text.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    public static void reply(HttpExchange exchange, int code, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A data file of the server's own (stubs/server/data), from the test class path. */
    public static String data(String name) throws IOException {
        try (InputStream in = LocalServer.class.getResourceAsStream("/server-data/" + name)) {
            if (in == null) throw new IOException("no data file " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
