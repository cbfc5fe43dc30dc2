/*
 * Schedules a repeating alarm that starts the host service with the PULL_INFO_ALARM action,
 * fetches pushed messages over HTTP on a single worker thread, parses the JSON reply into PushItem
 * objects and stores them through SPushDBHelper. The since parameter is the time of the last
 * successful pull, moved forward before the reply is parsed. When at least one stored item is new,
 * the host service is started with SAVE_DB_OVER_ALARM so it can post notifications. onDestroy
 * shuts the worker down, after which further pulls are rejected by the executor.
 */
package com.android.spush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vt.network.ServerSetting;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pulls pushed messages from the push server into SPushDBHelper and keeps the pull alarm set. After
 * new messages are stored it sends SAVE_DB_OVER_ALARM to the host service, which shows them.
 */
public class SPushService {
    private static final String TAG = "SPushService";
    /**
     * Mutable switch; when false, onStart no longer sets the alarm.
     */
    public static boolean ENABLE = true;
    static final String PULL_URL = "https://push.example/spush/pull";
    static final long PULL_INTERVAL = 30 * 60 * 1000L;

    private final Context context;
    private final SPushMustData data;
    /**
     * One thread, so pulls run one at a time in the order they were requested.
     */
    private ExecutorService worker = Executors.newSingleThreadExecutor();

    public SPushService(Context context, SPushMustData data) {
        this.context = context;
        this.data = data;
    }

    /** A plain start of the host service (no alarm action) sets the pull alarm. */
    public void onStart(Intent intent, int startId) {
        // An intent with an action is an alarm or click meant for the host, so only a null intent
        // or an action-less start sets the alarm.
        if (ENABLE && (intent == null || intent.getAction() == null)) {
            resetPushAlarm();
        }
    }

    /** Pull now, then every 30 minutes. */
    public void resetPushAlarm() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device and the first trigger is now, so a pull alarm fires at once
        // and then about every 30 minutes; the same action gives the same PendingIntent, so
        // calling this again replaces the schedule instead of adding a second one.
        alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), PULL_INTERVAL,
                alarmIntent(context.getPackageName() + ".action.PULL_INFO_ALARM"));
    }

    public void pullDetailData() {
        worker.execute(() -> {
            String url = Uri.parse(ServerSetting.rewrite(PULL_URL)).buildUpon()
                    .appendQueryParameter("pkg", context.getPackageName())
                    .appendQueryParameter("since", String.valueOf(SPushPreferences.getSPushTimeTick(context)))
                    .build().toString();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    // The tick moves to now only after the whole body is read, so a failed read
                    // keeps the old tick and the next pull asks from the same point; because it is
                    // set before parsing, a reply that fails to parse is not asked for again.
                    SPushPreferences.setSPushTimeTick(context, System.currentTimeMillis());
                    mockPushDetailData(body);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                // Network failures are only logged, and the tick stays unchanged.
                Log.w(TAG, "pull failed: " + e);
            }
        });
    }

    /** Stores the messages of a pull reply ({"items": [...]}) and announces the new ones. */
    public void mockPushDetailData(String json) {
        List<PushItem> items = new ArrayList<>();
        try {
            // A missing items array or any malformed element drops the whole reply, so nothing
            // from it is stored.
            JSONArray array = new JSONObject(json).getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PushItem item = new PushItem();
                // Only id is required; category defaults to notify, the texts to empty strings,
                // and createTime to the moment of parsing.
                item.id = o.getLong("id");
                item.category = o.optString("category", "notify");
                item.title = o.optString("title");
                item.content = o.optString("content");
                item.actionUrl = o.optString("actionUrl");
                item.createTime = o.optLong("createTime", System.currentTimeMillis());
                items.add(item);
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad push data: " + e);
            return;
        }
        // Only a reply that adds at least one new row wakes the host; messages already stored stay
        // silent.
        if (SPushDBHelper.getInstance(context).insertItems(items) > 0) {
            context.startService(new Intent(context.getPackageName() + ".action.SAVE_DB_OVER_ALARM")
                    .setClass(context, data.alarmService));
        }
    }

    public void onDestroy() {
        worker.shutdown();
    }

    private PendingIntent alarmIntent(String action) {
        Intent intent = new Intent(action).setClass(context, data.alarmService);
        // The request code is the action's hash, so each action has its own PendingIntent and
        // repeated calls for one action reuse and update it.
        return PendingIntent.getService(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
