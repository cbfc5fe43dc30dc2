/*
 * Handles custom data from the socket as JSON statistics events, where priKey1 is the event id,
 * priKey2 the result, string1 an optional array sent as content and desc the extra text. Events
 * 15000 and 16000 also set a first-install or first-activation flag in global_config if it is not
 * already set. Malformed JSON is printed and dropped.
 */
package com.mibelor.vphone.socket;

import android.content.Context;
import android.util.Log;

import com.mibelor.common.PrefsHelper;
import com.ralmemex.xmaster.statistics.StatisticBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketCustomDataHandler extends SocketCallback {
    private static final String TAG = "SocketCustomDataHandler";
    private Context mContext;

    public SocketCustomDataHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleData(int socketId, String data) {
        Log.e(TAG, "handleData: " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optInt yields 0 for a missing key, so an absent field behaves like an id or result
            // of 0.
            int priKey1 = jsonObject.optInt("priKey1");
            int priKey2 = jsonObject.optInt("priKey2");
            if (priKey1 == 16000) {
                if (!PrefsHelper.open(mContext, "global_config").getBoolean("global_key_activate_the_first_app", false)) {
                    PrefsHelper.open(mContext, "global_config").putBoolean2("global_key_activate_the_first_app", true);
                }
            }else if (priKey1 == 15000) {
                if (!PrefsHelper.open(mContext, "global_config").getBoolean("global_key_install_the_first_app", false)) {
                    PrefsHelper.open(mContext, "global_config").putBoolean2("global_key_install_the_first_app", true);
                }
                // For a first-install event with result 0, only the flag is set and no statistic
                // is sent.
                if (priKey2 == 0) {
                    return;
                }
            }
            JSONArray string1 = jsonObject.optJSONArray("string1");
            String string11 = string1!=null?string1.toString():null;
            String desc = jsonObject.optString("desc");
            StatisticBuilder statisticBuilder = StatisticBuilder.create().reset().withEventId(priKey1).withResult(priKey2).withContent(string11).withExtra(desc);
            // A result of 0 is marked with flag 1; for example, event 16000 with result 0 is sent
            // flagged.
            if (priKey2 == 0) {
                statisticBuilder.withFlag(1);
            }
            statisticBuilder.send(mContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
