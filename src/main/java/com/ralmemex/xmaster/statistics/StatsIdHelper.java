/*
 * Creates and keeps a statistics id, cqid, in two places. One is the SharedPreferences file hello;
 * the other is a JSON file game_res/info.data under a storage root that sits on external storage
 * when that is mounted. Reads try the preferences first and fall back to the file. ensureCqid
 * copies a value found only in the file into the preferences, or builds a new id from the device
 * id, the time and random characters. The JSON file is read whole, and saveInfoValue adds a key
 * only when the file lacks it.
 */
package com.ralmemex.xmaster.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.galtenor.kxqp.util.device.DeviceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONObject;

public class StatsIdHelper {

    /**
     * 确保 statistics_cqid 已生成并持久化，并同步写入 info.data
     */
    public static void ensureCqid(Context context) {
        // From Honeycomb on, MODE_MULTI_PROCESS is used so the file is reloaded for other
        // processes of the app. Older versions use MODE_PRIVATE.
        SharedPreferences hello = context.getSharedPreferences("hello",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);

        // SharedPreferences 中保存的 cqid
        String statisticsCqid = hello.getString("statistics_cqid", "");
        // 先从存储、再从 info.data 读取的 cqid
        String infoDataCqid = getCqid(context);
        // A cqid found only in info.data is copied into the preferences, so later reads do not
        // need the file.
        if (TextUtils.isEmpty(statisticsCqid)) {
            if (!TextUtils.isEmpty(infoDataCqid)) {
                statisticsCqid = infoDataCqid;
                hello.edit().putString("statistics_cqid", statisticsCqid).commit();
            }
        }

        if (TextUtils.isEmpty(statisticsCqid)) {
            String imei = DeviceUtil.getDeviceId(context);
            // 取不到足够长的设备标识时不生成 cqid
            if (imei == null || imei.length() <= 5) {
                return;
            }

            // Builds a 20-character id: the first 3 and last 3 characters of the device id, the
            // last 4 digits of the current time in milliseconds, and 10 random characters. For
            // example, device id 123456789 at a time ending in 4321 gives 1237894321 followed by
            // the random part.
            StringBuilder sb = new StringBuilder();
            String first = imei.substring(0, 3);
            String second = imei.substring(imei.length() - 3, imei.length());
            String current = String.valueOf(System.currentTimeMillis());
            String third = current.substring(current.length() - 4, current.length());
            sb.append(first).append(second).append(third);
            Random random = new Random();
            for (int i = 0; i < 10; i++) {
                // nextInt(36) maps 0-9 to digits and 10-35 to 'a'-'z', so 12 becomes 'c'.
                int rand = random.nextInt(36);
                if (rand > 9) {
                    rand = rand - 10;
                    sb.append((char) (rand + 'a'));
                } else {
                    sb.append(rand);
                }
            }
            statisticsCqid = sb.toString();
            // commit writes synchronously, so the id is on disk before it is written into
            // info.data.
            hello.edit().putString("statistics_cqid", statisticsCqid).commit();

            saveInfoValue(context, "cqid", statisticsCqid);
        } else {
            if (TextUtils.isEmpty(infoDataCqid)) {
                saveInfoValue(context, "cqid", statisticsCqid);
            }
        }
    }

    /**
     * 保存value到 game_res/info.data json存储；文件中已有该 key 时不覆盖
     */
    public static void saveInfoValue(Context context, String key, String value) {
        // Null, empty or whitespace-only values are ignored.
        if (value == null || value.trim().length() <= 0) {
            return;
        }
        String path = getStorageRootDir(context);
        String dirName = path + "game_res/";
        String fileName = dirName + "info.data";

        File file = new File(fileName);
        BufferedReader bufferedReader = null;
        try {
            JSONObject tmpObject = new JSONObject();
            // When there is no file, only the parent directory is created, and the new file holds
            // just this key.
            if (!file.exists()) {
                File parent = file.getParentFile();
                parent.mkdirs();
            } else {
                try {
                    bufferedReader = new BufferedReader(
                            new InputStreamReader(new FileInputStream(file),
                                    "UTF-8"));
                    StringBuilder result = new StringBuilder();
                    String line;
                    // Lines are joined without separators before parsing.
                    while ((line = bufferedReader.readLine()) != null) {
                        result.append(line);
                    }
                    if (result.length() > 0) {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String s = iterator.next();
                            // optString turns every value into a string, so rewriting the file
                            // stores numbers or nested objects as text; for example, 5 becomes
                            // "5".
                            String replace = jsonObject.optString(s);
                            if (replace != null) {
                                if (TextUtils.equals(s, key)) {
                                    // Returning here, before anything is written, leaves the file
                                    // untouched.
                                    return;
                                }
                                tmpObject.putOpt(s, replace);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A read or parse failure is only logged and the write below still runs. An
                    // unreadable file is therefore replaced by this key plus any pairs copied
                    // before the error.
                    e.printStackTrace();
                } finally {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            tmpObject.putOpt(key, value);
            // FileOutputStream truncates the file, so it is rewritten in full each time.
            OutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(tmpObject.toString().getBytes());
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppRootDir(Context context){
        File file = context.getFilesDir();
        StringBuilder rootDir=new StringBuilder(file.toString());
        // Cuts the last path segment off the files directory, so /data/data/pkg/files becomes
        // /data/data/pkg/.
        return rootDir.substring(0, rootDir.lastIndexOf("/"))+"/";
    }

    public static String getStorageRootDir(Context context){
        String packageName = context.getPackageName();
        String sdCardState = Environment.getExternalStorageState();
        // Mounted external storage gives a hidden directory named after the package, such as
        // <external>/.pkg/. Otherwise the result is the app root from getAppRootDir with one more
        // slash appended.
        return sdCardState.equals(Environment.MEDIA_MOUNTED) ?
                Environment.getExternalStorageDirectory().toString() + "/." + packageName + "/"
                :
                getAppRootDir(context)+"/";
    }

    /**
     * 读取 game_res/info.data 的 value
     */
    public static String readInfoValue(Context context, String key) {
        String path = getStorageRootDir(context);
        String dirName = path + "game_res/";
        String fileName = dirName + "info.data";
        File file = new File(fileName);
        BufferedReader bufferedReader = null;
        // Returns null when the file is missing, empty, unreadable or not JSON. For a parsed file
        // that lacks the key, optString gives an empty string.
        if (file.exists()) {
            String value;
            try {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(file),
                                "UTF-8"));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                if (result.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        value = jsonObject.optString(key);
                        return value;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String getCqid(Context context){
        // A null context yields an empty string rather than null.
        if(context==null)
            return "";
        SharedPreferences hello = context.getSharedPreferences("hello",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        //先从存储获取
        String cqid=hello.getString("statistics_cqid", "");
        if(TextUtils.isEmpty(cqid)){
            //没获取到再从本地获取
            String data = StatsIdHelper.readInfoValue(context, "cqid");
            if(!TextUtils.isEmpty(data))
                cqid=data;
        }
        return cqid;
    }
}
