package com.galtenor.kxqp.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * A notice dialog with a message and positive/negative buttons reporting to a NoticeCallback.
 */
public class CustomNoticeDialogUtil {

    public interface NoticeCallback {
        void onPositive(Dialog dialog);

        void onNegative(Dialog dialog);
    }

    public static Dialog getNoticeDialog(Context context, String message, boolean cancelable, String positive,
            String negative, NoticeCallback callback, boolean showNegative, Object extra) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable);
        builder.setPositiveButton(TextUtils.isEmpty(positive) ? context.getString(android.R.string.copy) : positive,
                (dialog, which) -> callback.onPositive((Dialog) dialog));
        if (showNegative) {
            builder.setNegativeButton(TextUtils.isEmpty(negative) ? context.getString(android.R.string.cancel) : negative,
                    (dialog, which) -> callback.onNegative((Dialog) dialog));
        }
        return builder.create();
    }
}
