package com.galtenor.staticslio;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galtenor.staticslio.bean.BaseStatisticBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vt.network.ServerSetting;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the maker's statistics SDK (com.galtenor.staticslio, served by no registry). Keeps
 * events in the provider <pkg>.staticslioprovider, uploads them every check period to the behave
 * URL, and posts the basic info (product, channel, package, first start, new user, common extras)
 * to the basic-data URL. URLs go through org.vt.network.ServerSetting.
 */
public class StatisticsManager {
    private static final String TAG = "staticslio";
    private static int productId;
    private static long newUserValidTime;
    private static long checkPeriod = 5_000;
    private static int checkBatch = 1;
    private static boolean logEnabled;
    private static boolean saveToFile;
    private static String ctrlUrl;
    private static String advCtrlInfoUrl;
    private static String behaveUrl;
    private static String behaveNewUrl;
    private static String basicDataUrl;
    private static String packageName;
    private static String authority;
    private static String channel;
    private static int firstStart;
    private static StatisticsManager instance;

    private static final JSONObject commonInfo = new JSONObject();
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private static boolean uploadScheduled;
    private final Context context;

    private StatisticsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The manager of the context's application. */
    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StatisticsManager(context);
        }
        return instance;
    }

    /** The manager for the implementation class named by the report managers, or null. */
    public static StatisticsManager forClass(Context context, String implClass) {
        try {
            return StatisticsManager.class.isAssignableFrom(Class.forName(implClass)) ? getInstance(context) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void setProductId(int id) { productId = id; }
    public static void setNewUserValidTime(int millis) { newUserValidTime = millis; }
    public static void setCheckPeriod(int millis, int batch) { checkPeriod = millis; checkBatch = Math.max(1, batch); }
    public static void enableLog(boolean enable) { logEnabled = enable; }
    public static void saveToFile(boolean save) { saveToFile = save; }
    public static void setCtrlUrl(String url) { ctrlUrl = url; }
    public static void setAdvCtrlInfoUrl(String url) { advCtrlInfoUrl = url; }
    public static void setBehaveUrl(String url) { behaveUrl = url; }
    public static void setBehaveNewUrl(String url) { behaveNewUrl = url; }
    public static void setBasicDataUrl(String url) { basicDataUrl = url; }

    public static void initBasicInfo(String pkg, String providerAuthority, String channelId, int firstStartState) {
        packageName = pkg;
        authority = providerAuthority;
        channel = channelId;
        firstStart = firstStartState;
    }

    public void putExtra_common_info(String key, String value) {
        synchronized (commonInfo) {
            try {
                commonInfo.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(key, e);
            }
        }
    }

    public void upLoadBasicInfoStaticData(String product, String channelId, int versionCode, boolean update,
                                          String branch, boolean success) {
        worker.execute(() -> upLoadBasicInfoStaticDataSyncImmediate(product, channelId, versionCode, update, branch, success));
    }

    /** Posts the basic info at once; true when the server took it. */
    public boolean upLoadBasicInfoStaticDataSyncImmediate(String product, String channelId, int versionCode,
                                                          boolean update, String branch, boolean success) {
        try {
            JSONObject body = envelope()
                    .put("product", product).put("channel", channelId).put("versionCode", versionCode)
                    .put("update", update).put("branch", branch).put("success", success)
                    .put("firstStart", firstStart).put("newUser", isNewUser());
            return post(basicDataUrl, body);
        } catch (JSONException e) {
            return false;
        }
    }

    /** Keeps the bean in the shared store; uploads now or with the next check period. */
    public void record(BaseStatisticBean bean, boolean immediate) {
        ContentValues values = new ContentValues();
        values.put("data", bean.toString());
        context.getContentResolver().insert(events(), values);
        if (logEnabled) {
            Log.d(TAG, "record " + bean);
        }
        synchronized (StatisticsManager.class) {
            if (immediate) {
                worker.execute(this::uploadEvents);
            } else if (!uploadScheduled) {
                uploadScheduled = true;
                worker.schedule(() -> {
                    synchronized (StatisticsManager.class) {
                        uploadScheduled = false;
                    }
                    uploadEvents();
                }, checkPeriod, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** Sends every kept event to the behave URL; the sent ones leave the store once the server took them. */
    public void uploadEvents() {
        JSONArray list = new JSONArray();
        long last = -1;
        try (Cursor cursor = context.getContentResolver().query(events(), new String[]{"_id", "data"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                last = cursor.getLong(0);
                list.put(new JSONObject(cursor.getString(1)));
            }
            if (list.length() < checkBatch) {
                return;
            }
            if (post(behaveUrl, envelope().put("events", list))) {
                context.getContentResolver().delete(events(), "_id <= ?", new String[]{String.valueOf(last)});
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    private Uri events() {
        String auth = authority != null ? authority : context.getPackageName() + ".staticslioprovider";
        return Uri.parse("content://" + auth + "/events");
    }

    private JSONObject envelope() throws JSONException {
        JSONObject json = new JSONObject().put("productId", productId)
                .put("package", packageName != null ? packageName : context.getPackageName())
                .put("channel", channel);
        synchronized (commonInfo) {
            for (Iterator<String> keys = commonInfo.keys(); keys.hasNext(); ) {
                String key = keys.next();
                json.put(key, commonInfo.get(key));
            }
        }
        return json;
    }

    private boolean isNewUser() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return System.currentTimeMillis() - info.firstInstallTime < newUserValidTime;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean post(String url, JSONObject body) {
        if (url == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerSetting.rewrite(url)).openConnection();
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (logEnabled) {
                Log.d(TAG, url + " -> " + code);
            }
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Log.w(TAG, "upload to " + url + " failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
