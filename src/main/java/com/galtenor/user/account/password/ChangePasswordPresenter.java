/*
 * Sends a password change request and maps the server's status and flag to ClickListener
 * callbacks. changePassword posts postString with HttpClient.post inside a runnable given to
 * TaskExecutor.executeIo. It then decrypts and parses the reply inside a runnable passed to
 * TaskExecutor.postToMain. It mirrors SetPasswordPresenter except in how flag 3 and unknown flags
 * are reported.
 */
package com.galtenor.user.account.password;

import android.content.Context;
import android.text.TextUtils;

import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.galtenor.kxqp.gs.util.HttpClient;
import com.galtenor.user.account.AccountListeners;
import com.ralmemex.xmaster.common.CipherHelper;

import org.json.JSONObject;

public class ChangePasswordPresenter implements AccountListeners.EmptyCallback {
    private Context context;
    private AccountListeners.ClickListener view;

    public ChangePasswordPresenter(Context context, AccountListeners.ClickListener view) {
        this.context = context;
        this.view = view;
    }

    public void changePassword(final String postString) {
        // Empty or null input reports onRequestError straight away, without queuing a request.
        if (TextUtils.isEmpty(postString)) {
            view.onRequestError();
            return;
        }

        TaskExecutor.executeIo(new Runnable() {
            @Override
            public void run() {
                // This is the same endpoint as SetPasswordPresenter, and its reply is encrypted
                // the same way.
                final String responseContent = HttpClient.post(context,
                        "https://api.vtandroid.com/login/changepwd", postString);
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(responseContent)) {
                            view.onRequestError();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(CipherHelper.decrypt(responseContent));
                                // Both fields are read as strings, so numeric and string JSON
                                // values compare alike. For example {"status":1,"flag":3} gives
                                // "1" and "3" and ends in onSetSuccess.
                                String status = jsonObject.optString("status");
                                String flag = jsonObject.optString("flag");

                                // Any status other than "1", including a missing one that
                                // optString reads as an empty string, is a request error whatever
                                // the flag. Within status 1, flags 1 and 3 succeed, 2 reports
                                // onUnboundPhone and anything else reports onSetFailed.
                                if (TextUtils.equals(status, "1")) {
                                    if (TextUtils.equals(flag, "1")) {
                                        view.onSetSuccess();
                                    } else if (TextUtils.equals(flag, "2")) {
                                        view.onUnboundPhone();
                                    } else if (TextUtils.equals(flag, "3")) {
                                        view.onSetSuccess();
                                    } else {
                                        view.onSetFailed();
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
