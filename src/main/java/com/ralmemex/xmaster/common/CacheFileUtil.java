/*
 * Persists a list as one JSON string in a file and reads a file's text back. saveListToFile
 * serializes the list with GsonUtil, replaces any existing file at the path and writes the string.
 * readFileContent returns the file's lines joined together, or null when the file is missing,
 * empty or unreadable. Used as a pair, what one writes the other returns unchanged, as long as the
 * JSON holds no line breaks.
 */
package com.ralmemex.xmaster.common;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.vmlib.util.GsonUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

public class CacheFileUtil {

    public static <T> void saveListToFile(List<T> list, String cacheFilePath) {

        // An empty list leaves any earlier cache file in place rather than overwriting it.
        if (list.isEmpty()) {
            return;
        }

        String gsonStr = GsonUtil.GsonString(list);
        if(TextUtils.isEmpty(gsonStr)){
            return;
        }

        try {
            File file = new File(cacheFilePath);
            if (file.exists()) {
                // If the old file cannot be removed, nothing is written and the previous content
                // stays.
                if (!file.delete()) {
                    return;
                }
            }

            boolean isSuccess = file.createNewFile();
            if (isSuccess) {
                Log.d("DataInfoCacheUtil", "InstallAppList position : " + file.getAbsolutePath());
                // The writer uses the platform default charset; try-with-resources flushes and
                // closes it.
                try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)))) {
                    bw.write(gsonStr);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFileContent(String filePath) {
        Log.d("DataInfoCacheUtil", "loadListDataInfo path: " + filePath);

        File file = new File(filePath);
        if (file.exists()) {
            StringBuilder sb = null;
            try {
                // A zero-length file leaves sb null, so the caller gets null, not an empty string.
                if (file.length() != 0) {
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
                        sb = new StringBuilder();
                        String contentLine;
                        while ((contentLine = br.readLine()) != null) {
                            // readLine drops line terminators, so a file holding "a\nb" comes back
                            // as "ab".
                            sb.append(contentLine);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null == sb) {
                return null;
            }

            String saveGson = sb.toString();
            Log.d("DataInfoCacheUtil", "gson str: " + saveGson);
            return saveGson;
        }

        return null;
    }
}
