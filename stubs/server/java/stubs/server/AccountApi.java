package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The account gateway: SMS codes (handed back to the app, which checks them locally, and kept
 * here for the requests that carry them), accounts with passwords, registration, WeChat open-id
 * binding and account deletion. Gateway replies are encrypted like the app API's (AppApi); the
 * open-id replies are Base64 JSON; the deletion reply is plain.
 */
public class AccountApi {
    /** A registered phone number's account. */
    public static final class Account {
        public final int rid;
        public String password = "";
        public String openId = "";
        public boolean vip;
        /** When the account was registered. */
        public final String registerTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());

        public Account(int rid) {
            this.rid = rid;
        }
    }

    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** The last code sent to each phone number. */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> SENDS = new ConcurrentHashMap<>();
    private static final int SEND_LIMIT = 10;
    private static final AtomicInteger nextRid = new AtomicInteger(1000);
    private static final SecureRandom random = new SecureRandom();

    public static void register(LocalServer server) {
        server.route("/login/sendmsg", exchange -> {
            JsonObject request = json(exchange);
            String phone = text(request, "phoneNum");
            int position = request.has("position") ? request.get("position").getAsInt() : 0;
            boolean registered = ACCOUNTS.containsKey(phone);
            String flag;
            if (SENDS.merge(phone, 1, Integer::sum) > SEND_LIMIT) {
                flag = "1";
            } else if ((position == 1 && registered) || ((position == 2 || position == 6) && !registered)) {
                flag = "2";
            } else {
                flag = "0";
                CODES.put(phone, String.format("%06d", random.nextInt(1_000_000)));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "1");
            reply.addProperty("flag", flag);
            if (flag.equals("0")) reply.addProperty("sendcode", CODES.get(phone));
            AppApi.encrypted(exchange, reply);
        });
        server.route("/login", exchange -> AppApi.encrypted(exchange, login(json(exchange))));
        server.route("/login/register", exchange -> {
            JsonObject request = json(exchange);
            String phone = text(request, "userName");
            JsonObject reply = new JsonObject();
            if (ACCOUNTS.containsKey(phone)) {
                reply.addProperty("flag", 2);
            } else if (codeMatches(phone, text(request, "verifyCode"))) {
                Account account = new Account(nextRid.incrementAndGet());
                ACCOUNTS.put(phone, account);
                reply.addProperty("flag", 1);
                reply.addProperty("rid", account.rid);
            } else {
                reply.addProperty("flag", 0);
            }
            AppApi.encrypted(exchange, reply);
        });
        server.route("/login/changepwd", exchange -> {
            JsonObject request = json(exchange);
            Account account = ACCOUNTS.get(text(request, "phoneNum"));
            String password = text(request, "pwd");
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "1");
            if (account == null) {
                reply.addProperty("flag", "2");
            } else if (!password.matches("[0-9A-Za-z]{6,20}")) {
                reply.addProperty("flag", "3");
            } else {
                account.password = password;
                reply.addProperty("flag", "1");
            }
            AppApi.encrypted(exchange, reply);
        });
        server.route("/user/openid-check", exchange -> {
            String code = text(json(exchange), "code");
            JsonObject reply = new JsonObject();
            if (!code.startsWith("wxcode_")) {
                reply.addProperty("code", 1);
            } else {
                String openId = code.substring("wxcode_".length());
                String phone = phoneOfOpenId(openId);
                if (phone != null) {
                    reply.addProperty("code", 0);
                    reply.add("data", user(phone));
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("open_id", openId);
                    data.addProperty("wx_nickname", "WeChat " + openId);
                    reply.addProperty("code", 5);
                    reply.add("data", data);
                }
            }
            encoded(exchange, reply);
        });
        server.route("/user/openid-login", exchange -> {
            JsonObject request = json(exchange);
            String phone = text(request, "mobile");
            String openId = text(request, "open_id");
            Account account = ACCOUNTS.get(phone);
            JsonObject reply = new JsonObject();
            if (openId.isEmpty() || !codeMatches(phone, text(request, "verifyCode"))) {
                reply.addProperty("code", 2);
                reply.addProperty("msg", "wrong code");
            } else if (account != null && !account.openId.isEmpty() && !account.openId.equals(openId)) {
                reply.addProperty("code", 3);
                reply.addProperty("msg", "phone bound to another WeChat");
            } else {
                if (account == null) {
                    account = new Account(nextRid.incrementAndGet());
                    ACCOUNTS.put(phone, account);
                }
                account.openId = openId;
                reply.addProperty("code", 0);
                reply.addProperty("msg", "ok");
                reply.add("data", user(phone));
            }
            encoded(exchange, reply);
        });
        server.route("/go/user/delete", exchange -> {
            Map<String, String> form = form(exchange);
            String phone = form.getOrDefault("userName", "");
            int code = 2;
            if (ACCOUNTS.containsKey(phone) && codeMatches(phone, form.get("code"))) {
                ACCOUNTS.remove(phone);
                CODES.remove(phone);
                code = 1;
            }
            LocalServer.reply(exchange, 200, "{\"code\":" + code + "}");
        });
    }

    /** The account probe (pwd "******"), and sign-in by password or by code. */
    private static JsonObject login(JsonObject request) {
        String phone = text(request, "userName");
        Account account = ACCOUNTS.get(phone);
        String password = text(request, "pwd");
        JsonObject reply;
        if (password.equals("******")) {
            reply = new JsonObject();
            reply.addProperty("flag", account == null ? 2 : account.vip ? 4 : 3);
        } else if (account == null) {
            reply = new JsonObject();
            reply.addProperty("flag", 3);
        } else if (request.has("verifyCode") ? codeMatches(phone, text(request, "verifyCode"))
                : !account.password.isEmpty() && account.password.equals(password)) {
            reply = user(phone);
            reply.addProperty("flag", 1);
        } else {
            reply = new JsonObject();
            reply.addProperty("flag", 2);
        }
        return reply;
    }

    /** The signed-in user as the app keeps it. */
    private static JsonObject user(String phone) {
        Account account = ACCOUNTS.get(phone);
        JsonObject user = new JsonObject();
        user.addProperty("rid", String.valueOf(account.rid));
        user.addProperty("phoneNum", phone);
        user.addProperty("nickname", "");
        user.addProperty("vip", account.vip ? "1" : "0");
        user.addProperty("headIconUrl", "");
        user.addProperty("endTime", "0");
        user.addProperty("registerTime", account.registerTime);
        user.addProperty("isset_pwd", account.password.isEmpty() ? 0 : 1);
        return user;
    }

    private static String phoneOfOpenId(String openId) {
        for (Map.Entry<String, Account> entry : ACCOUNTS.entrySet()) {
            if (entry.getValue().openId.equals(openId)) return entry.getKey();
        }
        return null;
    }

    private static boolean codeMatches(String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(CODES.get(phone));
    }

    private static void encoded(HttpExchange exchange, JsonObject reply) throws IOException {
        LocalServer.reply(exchange, 200, Base64.getEncoder().encodeToString(reply.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject json(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(LocalServer.body(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : new String(LocalServer.body(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
