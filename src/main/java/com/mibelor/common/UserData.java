/*
 * Stores a rid and reads a uid in the "user_data" preferences through PrefsHelper, opening a new
 * helper on every call. -1 stands for no rid and "" for no uid; clearUserData wipes the whole
 * file.
 */
package com.mibelor.common;

import android.content.Context;

public class UserData {
    private static final String KEY_USER_DATA_RID = "user_data_key_rid";
    private static final String KEY_USER_DATA_UID = "user_data_key_uid";

    public static void setRid(Context context, int rid) {
        open(context).putInt2(KEY_USER_DATA_RID, rid);
    }

    public static int getRid(Context context) {
        return open(context).getInt(KEY_USER_DATA_RID, -1);
    }

    public static boolean hasRid(Context context) {
        // Because -1 is the unset marker, calling setRid with -1 makes hasRid return false.
        return open(context).getInt(KEY_USER_DATA_RID, -1) != -1;
    }

    private static PrefsHelper open(Context context) {
        return PrefsHelper.open(context, "user_data");
    }

    public static String getUid(Context context) {
        return open(context).getString(KEY_USER_DATA_UID, "");
    }

    public static void clearUserData(Context context) {
        open(context).clear2();
    }
}
