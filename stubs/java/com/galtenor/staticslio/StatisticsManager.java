package com.galtenor.staticslio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.galtenor.staticslio.bean.BaseStatisticBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vt.network.ServerSetting;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's statistics SDK (served by no registry). It keeps events in the
 * provider "<pkg>.staticslioprovider" (so every process of the app shares them), uploads them as a
 * JSON array to the behave URL and drops them once the server took them, and uploads the basic
 * device info to the basic-data URL. URLs go through org.vt.network.ServerSetting.
 */
public class StatisticsManager {
    private static int productId;
    private static int newUserValidTime;
    private static int checkPeriod;
    private static boolean log;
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

    private final Context context;
    private final JSONObject commonInfo = new JSONObject();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private StatisticsManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsManager(context);
        }
        return instance;
    }

    public static void setProductId(int id) {
        productId = id;
    }

    public static void setNewUserValidTime(int millis) {
        newUserValidTime = millis;
    }

    public static void setCheckPeriod(int millis, int unused) {
        checkPeriod = millis;
    }

    public static void enableLog(boolean enable) {
        log = enable;
    }

    public static void saveToFile(boolean save) {
        saveToFile = save;
    }

    public static void setCtrlUrl(String url) {
        ctrlUrl = url;
    }

    public static void setAdvCtrlInfoUrl(String url) {
        advCtrlInfoUrl = url;
    }

    public static void setBehaveUrl(String url) {
        behaveUrl = url;
    }

    public static void setBehaveNewUrl(String url) {
        behaveNewUrl = url;
    }

    public static void setBasicDataUrl(String url) {
        basicDataUrl = url;
    }

    public static void initBasicInfo(String pkg, String providerAuthority, String channelId, int firstStartState) {
        packageName = pkg;
        authority = providerAuthority;
        channel = channelId;
        firstStart = firstStartState;
    }

    public synchronized void putExtra_common_info(String key, String value) {
        try {
            commonInfo.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public void upLoadBasicInfoStaticData(String product, String channelId, int type, boolean newUser,
                                          String abTest, boolean success) {
        worker.execute(() -> upLoadBasicInfoStaticDataSyncImmediate(product, channelId, type, newUser, abTest, success));
    }

    /** Blocks until the server answered; true when it took the basic info. */
    public boolean upLoadBasicInfoStaticDataSyncImmediate(String product, String channelId, int type, boolean newUser,
                                                          String abTest, boolean success) {
        try {
            JSONObject info;
            synchronized (this) {
                info = new JSONObject(commonInfo.toString());
            }
            info.put("product", product).put("channel", channelId).put("type", type).put("newUser", newUser)
                    .put("abTest", abTest).put("success", success).put("package", packageName)
                    .put("firstStart", firstStart).put("model", Build.MODEL).put("sdk", Build.VERSION.SDK_INT);
            return post(basicDataUrl, info.toString());
        } catch (JSONException e) {
            return false;
        }
    }

    /** Keeps the event in the provider, then uploads what is kept. */
    public void record(BaseStatisticBean bean) {
        ContentValues values = new ContentValues();
        values.put(StatisticsProvider.DATA, bean.toJson().toString());
        context.getContentResolver().insert(events(), values);
        upload();
    }

    /** Uploads the kept events; they are deleted only after the server took them. */
    public synchronized void upload() {
        List<Long> ids = new ArrayList<>();
        JSONArray array = new JSONArray();
        try (Cursor cursor = context.getContentResolver().query(events(), null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                array.put(new JSONObject(cursor.getString(1)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (ids.isEmpty() || !post(behaveUrl, array.toString())) {
            return;
        }
        for (Long id : ids) {
            context.getContentResolver().delete(events(), StatisticsProvider.ID + "=?", new String[]{String.valueOf(id)});
        }
    }

    private Uri events() {
        String name = authority != null ? authority : context.getPackageName() + ".staticslioprovider";
        return Uri.parse("content://" + name + "/events");
    }

    private static boolean post(String url, String json) {
        if (url == null) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.rewrite(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }
}
