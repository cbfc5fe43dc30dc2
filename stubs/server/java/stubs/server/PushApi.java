package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push server: GET /spush/pull?pkg=&since= hands out the held messages created after "since", as
 * {"items": [...]}. It starts with the messages of data/push_messages.json; add() holds more.
 */
public class PushApi {
    private static final List<JSONObject> messages = new CopyOnWriteArrayList<>();

    public static void add(JSONObject message) {
        messages.add(message);
    }

    public static void register(LocalServer server) throws IOException {
        try {
            JSONArray seed = new JSONObject(LocalServer.data("push_messages.json")).getJSONArray("items");
            for (int i = 0; i < seed.length(); i++) {
                messages.add(seed.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server.route("/spush/pull", PushApi::pull);
    }

    private static void pull(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        long since = 0;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("since=")) {
                since = Long.parseLong(pair.substring(6));
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject message : messages) {
            if (message.optLong("createTime") > since) {
                items.put(message);
            }
        }
        try {
            LocalServer.reply(exchange, 200, new JSONObject().put("items", items).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
