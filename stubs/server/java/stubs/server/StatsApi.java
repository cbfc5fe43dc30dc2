package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Statistics server: records the basic info (/userdata) and the event batches (/behavestatis) it
 * receives (a JSON object; a JSON array of events). While refuseBasicInfo is set, /userdata answers 503 and records nothing.
 */
public class StatsApi {
    public static final List<JSONObject> basicInfo = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public static volatile boolean refuseBasicInfo;

    static JSONObject json(HttpExchange exchange) throws IOException {
        try {
            return new JSONObject(new String(LocalServer.body(exchange), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public static void register(LocalServer server) {
        server.route("/userdata", exchange -> {
            if (refuseBasicInfo) {
                LocalServer.reply(exchange, 503, "{\"code\":503}");
                return;
            }
            basicInfo.add(json(exchange));
            LocalServer.reply(exchange, 200, "{\"code\":0}");
        });
        server.route("/behavestatis", exchange -> {
            JSONArray list;
            try {
                list = new JSONArray(new String(LocalServer.body(exchange), StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            for (int i = 0; i < list.length(); i++) {
                events.add(list.optJSONObject(i));
            }
            LocalServer.reply(exchange, 200, "{\"code\":0}");
        });
    }
}
