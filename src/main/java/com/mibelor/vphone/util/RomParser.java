/*
 * Turns a JSON string back into a Rom and returns null for empty or malformed text. Missing fields
 * fall back to the optXxx defaults of 0 or an empty string, except versionCode, which defaults to
 * 1.
 */
package com.mibelor.vphone.util;

import android.text.TextUtils;

import com.ralmemex.xmaster.db.entity.Rom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads back a Rom saved with Rom.toJson().
 */
public class RomParser {

    public static Rom parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            Rom rom = new Rom(o.optLong("romId"), o.optString("name"), o.optString("url"), o.optString("md5"),
                    o.optInt("support"), o.optLong("createTime"), o.optLong("size"), o.optInt("versionCode", 1),
                    o.optString("versionName"), o.optLong("updateTime"), o.optString("updateContents"),
                    o.optInt("isForce"));
            Rom.RomStatus[] states = Rom.RomStatus.values();
            int status = o.optInt("status");
            // status holds an ordinal of RomStatus; a value outside the enum, such as -1 or one
            // past the last constant, becomes IDLE instead of throwing.
            rom.setStatus(status >= 0 && status < states.length ? states[status] : Rom.RomStatus.IDLE);
            rom.setDownloadOffset(o.optLong("downloadOffset"));
            return rom;
        } catch (JSONException e) {
            return null;
        }
    }
}
