package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app API (https://api.service.example/): version check, upload token and feedback, with its
 * request/response cipher (AES under the MD5 of the placeholder key, Base64); the QQ group
 * config (plain); and the upload host and CDN the token names: uploads are kept under their key
 * and served back under the CDN domain.
 */
public class AppApi {
    static final String KEY = "YOUR_CIPHER_KEY";
    static final String UPLOAD_URL = "https://upload.service.example/cdn/upload";
    static final String CDN_DOMAIN = "https://cdn.service.example/cdn/files/";

    /** The newest app version this server offers (VersionInfo JSON); tests may replace it. */
    public static volatile String version;
    /** Every feedback record received, decrypted, in order. */
    public static final List<JsonObject> FEEDBACK = new CopyOnWriteArrayList<>();
    /** Uploaded files by key. */
    public static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    private static final Set<String> TOKENS = new HashSet<>();
    /** While true the upload service is closed: token requests get 503. */
    public static volatile boolean uploadsClosed;

    public static void register(LocalServer server) throws IOException {
        version = LocalServer.data("app_version.json");
        String qqGroup = LocalServer.data("qq_group.json");
        server.route("/version/updateversion", exchange -> {
            request(exchange);
            encrypted(exchange, ok(JsonParser.parseString(version)));
        });
        server.route("/feedback/getuploadtoken", exchange -> {
            request(exchange);
            if (uploadsClosed) {
                LocalServer.reply(exchange, 503, "");
                return;
            }
            String token = UUID.randomUUID().toString();
            synchronized (TOKENS) {
                TOKENS.add(token);
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("upload", UPLOAD_URL);
            data.addProperty("domain", CDN_DOMAIN);
            encrypted(exchange, ok(data));
        });
        server.route("/feedback/commitfeedback", exchange -> {
            JsonObject record = request(exchange);
            if (!record.has("feedback_type")) {
                encrypted(exchange, result(0, "feedback_type missing", null));
                return;
            }
            FEEDBACK.add(record);
            encrypted(exchange, ok(null));
        });
        server.route("/go/conf/index", exchange ->
                LocalServer.reply(exchange, 200, ok(JsonParser.parseString(qqGroup)).toString()));
        server.route("/cdn/upload", AppApi::upload);
        server.route("/cdn/files/", exchange -> {
            byte[] file = UPLOADS.get(exchange.getRequestURI().getPath().substring("/cdn/files/".length()));
            if (file == null) {
                LocalServer.reply(exchange, 404, "");
            } else {
                LocalServer.reply(exchange, 200, file, "application/octet-stream");
            }
        });
    }

    /** Multipart form with fields key and token and one file part; replies {hash, key}. */
    private static void upload(HttpExchange exchange) throws IOException {
        Multipart form = new Multipart(exchange.getRequestHeaders().getFirst("Content-Type"), LocalServer.body(exchange));
        String key = form.fields.get("key");
        boolean known;
        synchronized (TOKENS) {
            known = TOKENS.contains(form.fields.get("token"));
        }
        if (!known || key == null || form.files.isEmpty()) {
            LocalServer.reply(exchange, 401, "{\"error\":\"bad token or form\"}");
            return;
        }
        byte[] file = form.files.values().iterator().next();
        UPLOADS.put(key, file);
        JsonObject reply = new JsonObject();
        reply.addProperty("hash", md5(file));
        reply.addProperty("key", key);
        LocalServer.reply(exchange, 200, reply.toString());
    }

    /** The request's parameters: the encrypted body, or the encrypted ?param= of a GET. */
    static JsonObject request(HttpExchange exchange) throws IOException {
        String text = new String(LocalServer.body(exchange), StandardCharsets.UTF_8).trim();
        String query = exchange.getRequestURI().getRawQuery();
        if (text.isEmpty() && query != null && query.startsWith("param=")) {
            text = URLDecoder.decode(query.substring(6), "utf-8");
        }
        if (text.isEmpty()) {
            return new JsonObject();
        }
        String plain;
        try {
            plain = decrypt(text);
        } catch (Exception e) {
            plain = text;
        }
        JsonElement json = JsonParser.parseString(plain);
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    static JsonObject ok(JsonElement data) {
        return result(1, "ok", data);
    }

    static JsonObject result(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    static void encrypted(HttpExchange exchange, JsonObject reply) throws IOException {
        LocalServer.reply(exchange, 200, encrypt(new Gson().toJson(reply)));
    }

    public static String encrypt(String text) throws IOException {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(KEY.getBytes(StandardCharsets.UTF_8)), "AES"));
        return cipher;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A multipart/form-data body split into text fields and file parts (by part name). */
    static class Multipart {
        final Map<String, String> fields = new ConcurrentHashMap<>();
        final Map<String, byte[]> files = new ConcurrentHashMap<>();

        Multipart(String contentType, byte[] body) {
            if (contentType == null || !contentType.contains("boundary=")) {
                return;
            }
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> starts = new ArrayList<>();
            for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
                starts.add(i);
            }
            for (int n = 0; n + 1 < starts.size(); n++) {
                int from = starts.get(n) + delimiter.length + 2;
                int to = starts.get(n + 1) - 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
                if (headerEnd < 0 || headerEnd > to) {
                    continue;
                }
                String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, to);
                String name = attribute(headers, "name");
                if (attribute(headers, "filename") != null) {
                    files.put(name, content);
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
        }

        private static String attribute(String headers, String attr) {
            int at = headers.indexOf(" " + attr + "=\"");
            if (at < 0) {
                at = headers.indexOf(";" + attr + "=\"");
            }
            if (at < 0) {
                return null;
            }
            int start = at + attr.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
