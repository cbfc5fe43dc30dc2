/*
 * Sends a set-password request and maps the decrypted reply's status and flag to ClickListener
 * callbacks. setPassword posts postString with HttpClient.post inside a runnable given to
 * TaskExecutor.executeIo and logs the raw and decrypted reply there. It then parses the reply
 * again inside a runnable passed to TaskExecutor.postToMain. It posts to the same endpoint as
 * ChangePasswordPresenter but reads flag 3 as a failure.
 */
package com.galtenor.user.account.password;

import android.content.Context;
import android.text.TextUtils;

import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.ralmemex.xmaster.common.CipherHelper;
import com.galtenor.kxqp.gs.util.HttpClient;
import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.util.AccountLogger;

import org.json.JSONObject;

/**
 * @file SetPasswordPresenter
 * @brief 提供 设置密码 业务集合
 */
public class SetPasswordPresenter implements AccountListeners.EmptyCallback {
    private Context context;
    private AccountListeners.ClickListener view;

    public SetPasswordPresenter(Context context, AccountListeners.ClickListener view) {
        this.context = context;
        this.view = view;
    }

    public void setPassword(final String postString) {
        // Empty or null input reports onRequestError without posting anything.
        if (TextUtils.isEmpty(postString)) {
            view.onRequestError();
            return;
        }

        TaskExecutor.executeIo(new Runnable() {
            @Override
            public void run() {
                final String responseContent = HttpClient.post(context,
                        "https://api.vtandroid.com/login/changepwd", postString);
                AccountLogger.logDebug("PresenterSetPassword","setPassword/rawResponse:"+responseContent);
                // The decryption here feeds only the debug log; the reply is decrypted again below
                // for parsing.
                AccountLogger.logDebug("PresenterSetPassword","setPassword/decrypt rawResponse:" + CipherHelper.decrypt(responseContent));
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // An empty reply is reported as an error before any parsing.
                        if (TextUtils.isEmpty(responseContent)) {
                            view.onRequestError();
                        } else {
                            try {
                                final JSONObject jsonObject = new JSONObject(CipherHelper.decrypt(responseContent));
                                String status = jsonObject.optString("status");
                                String flag = jsonObject.optString("flag");

                                // Within status "1", flag 1 succeeds, 2 reports onUnboundPhone and
                                // 3 reports onSetFailed. An unknown flag, or any other status such
                                // as a missing one that optString reads as an empty string,
                                // reports onRequestError. For example {"status":"1","flag":"3"}
                                // ends in onSetFailed.
                                if (TextUtils.equals(status, "1")) {
                                    if (TextUtils.equals(flag, "1")) {
                                        view.onSetSuccess();
                                    } else if (TextUtils.equals(flag, "2")) {
                                        view.onUnboundPhone();
                                    } else if (TextUtils.equals(flag, "3")) {
                                        view.onSetFailed();
                                    } else {
                                        view.onRequestError();
                                    }
                                } else {
                                    view.onRequestError();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onRequestError();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void detach() {

    }
}
