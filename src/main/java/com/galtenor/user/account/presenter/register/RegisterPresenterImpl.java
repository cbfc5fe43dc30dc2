/*
 * Registers an account off the UI thread and reports the outcome to the IndexListener view on the
 * main thread. register rejects empty input at once, then posts the params from an IO task. It
 * then returns to the main thread to decrypt the body and read its flag and rid. The view is held
 * for the presenter's whole lifetime, and release clears nothing.
 */
package com.galtenor.user.account.presenter.register;

import android.content.Context;
import android.text.TextUtils;

import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.ralmemex.xmaster.common.CipherHelper;
import com.galtenor.kxqp.gs.util.HttpClient;
import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.util.AccountLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenterImpl implements AccountListeners.ErrorCallback {
    private Context context;
    private AccountListeners.IndexListener view;

    public RegisterPresenterImpl(Context context, AccountListeners.IndexListener view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void register(String params) {
        // Null or empty params never reach the network; the view gets the same onRequestError it
        // would get for an empty response.
        if (TextUtils.isEmpty(params)) {
            view.onRequestError();
            return;
        }
        // Request runs in the background, the result is handed back on the UI thread
        TaskExecutor.executeIo(new Runnable() {
            @Override
            public void run() {
                AccountLogger.logInfo("PresenterRegister", "register/request:" + params);
                String response = HttpClient.post(context, "https://api.service.example/login/register", params);
                AccountLogger.logInfo("PresenterRegister", "register/response:" + response);
                // AccountLogger methods have empty bodies, but this argument is still built, so
                // the response is decrypted here and again below.
                AccountLogger.logInfo("PresenterRegister", "register/decrypt response:" + CipherHelper.decrypt(response));
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null body from post is treated as a request error, not as a
                        // failed registration.
                        if (TextUtils.isEmpty(response)) {
                            view.onRequestError();
                        } else {
                            try {
                                JSONObject jo = new JSONObject(CipherHelper.decrypt(response));
                                // flag defaults to 0 when absent, so only an explicit 1 counts as
                                // success; rid likewise becomes 0 if missing, e.g. {"flag":1}
                                // yields onRegisterSuccess(0).
                                if (jo.optInt("flag") == 1) {
                                    int rid = jo.optInt("rid");
                                    view.onRegisterSuccess(rid);
                                } else {
                                    view.onRegisterFailed();
                                }
                            } catch (JSONException e) {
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
    public void release() {

    }
}
