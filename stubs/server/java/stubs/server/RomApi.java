package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The ROM server: GET /updateVersion/virtualPhone answers the ROM info of data/rom_info.json with
 * the size and md5 of the ROM file, and GET /vphone/rom/rootfs.zip serves that file, a small rootfs
 * zip built here, with byte ranges so a broken download resumes.
 */
public class RomApi {
    static final byte[] ROM = buildRom();
    /** Requests seen on the ROM file, "<Range header or ->" each, for tests. */
    public static final java.util.List<String> fileRequests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** When above 0, the next full ROM reply stops after this many bytes (a broken connection). */
    public static volatile int breakNextAt;
    private static final int CHUNK = 16 * 1024;

    public static void register(LocalServer server) {
        server.route("/updateVersion/virtualPhone", RomApi::info);
        server.route("/vphone/rom/rootfs.zip", RomApi::file);
    }

    private static void info(HttpExchange exchange) throws IOException {
        JsonObject rom = JsonParser.parseString(LocalServer.data("rom_info.json")).getAsJsonObject();
        rom.addProperty("size", ROM.length);
        rom.addProperty("md5", md5(ROM));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("message", "ok");
        reply.add("data", rom);
        LocalServer.reply(exchange, 200, reply.toString());
    }

    private static void file(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        fileRequests.add(range == null ? "-" : range);
        int start = 0;
        int end = ROM.length - 1;
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.matches()) {
            start = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) end = Math.min(end, Integer.parseInt(m.group(2)));
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + ROM.length);
                LocalServer.reply(exchange, 416, new byte[0], "application/zip");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + ROM.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("ETag", "\"" + md5(ROM) + "\"");
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        int length = end - start + 1;
        exchange.sendResponseHeaders(m != null && m.matches() ? 206 : 200, length);
        int cut = length > 1 ? breakNextAt : 0;
        try (OutputStream out = exchange.getResponseBody()) {
            if (cut > 0 && cut < length) {
                breakNextAt = 0;
                out.write(ROM, start, cut);
                out.flush();
                throw new IOException("connection broken off at " + (start + cut));
            }
            for (int at = start; at <= end; at += CHUNK) {
                out.write(ROM, at, Math.min(CHUNK, end + 1 - at));
                out.flush();
                pause();
            }
        }
    }

    /** A transfer takes a little time, as over a real network, so progress shows on its way. */
    private static void pause() {
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** rootfs/init, init.environ.rc, build.prop, a shell and the links list, with enough filler to take a few reads. */
    private static byte[] buildRom() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.setLevel(0);
                entry(zip, "rootfs/init", "#!/system/bin/sh\n".getBytes(StandardCharsets.UTF_8));
                entry(zip, "rootfs/init.environ.rc", "on init\n    export ANDROID_ROOT /system\n".getBytes(StandardCharsets.UTF_8));
                entry(zip, "rootfs/system/build.prop", "ro.build.version.release=7.1.2\nro.product.model=vphone\n".getBytes(StandardCharsets.UTF_8));
                entry(zip, "rootfs/system/bin/toolbox", "#!/system/bin/sh\n".getBytes(StandardCharsets.UTF_8));
                entry(zip, "rootfs/links", "/system/bin/toolbox system/bin/ls\n".getBytes(StandardCharsets.UTF_8));
                byte[] filler = new byte[512 * 1024];
                Arrays.fill(filler, (byte) 'r');
                entry(zip, "rootfs/system/framework/framework.jar", filler);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void entry(ZipOutputStream zip, String name, byte[] content) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(1700000000000L);
        zip.putNextEntry(entry);
        zip.write(content);
        zip.closeEntry();
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
