/*
 * Builds and shows a two-button confirmation dialog with the hint as its title. The left button
 * only dismisses it; the right one dismisses it and then runs the given action. show skips display
 * when createDialog returns null, which happens when the activity is finishing.
 */
package com.galtenor.user.account.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenor.user.account.AccountResources;

public class DialogUtils {
    public static void show(Context context, String hint, Runnable doAfterSure) {
        Dialog alertDialog = createDialog(context, hint, doAfterSure);
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    private static Dialog createDialog(Context c, String hint, Runnable doAfterSure) {
        View view = LayoutInflater.from(c).inflate(AccountResources.LayoutIds.account_dialog_custom, null);
        final Dialog alertDialog = new Dialog(c, AccountResources.StyleIds.account_custom_dialog_theme);
        // The context must be an Activity or this cast throws; a finishing activity gets no
        // dialog, though the view and dialog are already built by then.
        Activity act = (Activity) c;
        if (act.isFinishing()) {
            return null;
        }
        alertDialog.setContentView(view);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(AccountResources.ColorIds.account_dialog_bg_color);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window spans the screen width, fits its content in height and sits centered.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        ((TextView) view.findViewById(AccountResources.IdRes.tv_title)).setText(hint);
        ((TextView) view.findViewById(AccountResources.IdRes.tv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        ((TextView) view.findViewById(AccountResources.IdRes.tv_right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the action runs, so the action sees the dialog closed;
                // doAfterSure must be non-null or this click throws.
                alertDialog.dismiss();
                doAfterSure.run();
            }
        });
        return alertDialog;
    }
}
