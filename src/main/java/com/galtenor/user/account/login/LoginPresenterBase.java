/*
 * Posts a login request and maps the decrypted reply to ActionListener callbacks, with
 * handleResponse as the step subclasses override. login posts params with HttpClient.post inside a
 * runnable given to TaskExecutor.executeIo. It then hands any non-empty reply to handleResponse
 * inside a runnable passed to TaskExecutor.postToMain. The view and context fields are protected,
 * and subclasses call the view directly.
 */
package com.galtenor.user.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.ralmemex.xmaster.common.CipherHelper;
import com.galtenor.kxqp.gs.util.HttpClient;
import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.util.AccountLogger;

import org.json.JSONObject;

/**
 * @file LoginPresenterBase
 * @brief 登录处理（接口定义、默认）
 */
public class LoginPresenterBase implements AccountListeners.MessageCallback {
    protected AccountListeners.ActionListener view;
    protected Context context;

    public LoginPresenterBase(Context context, AccountListeners.ActionListener view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void login(final String params) {
        // Empty or null params fail at once, before any work is queued.
        if(TextUtils.isEmpty(params)){
            view.onRequestFailed();
            return;
        }

        TaskExecutor.executeIo(new Runnable() {
            @Override
            public void run() {
                final String rawResponse = HttpClient.post(context, "https://api.vtandroid.com/login", params);
                AccountLogger.logDebug("PresenterLoginBase","login/rawResponse:"+rawResponse);
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // An empty reply never reaches handleResponse, so an override called from
                        // here always receives a non-empty string.
                        if (TextUtils.isEmpty(rawResponse)) {
                            view.onRequestFailed();
                        } else {
                            handleResponse(rawResponse);
                        }
                    }
                });
            }
        });
    }

    /**
     * 处理请求得到的结果
     * @param rawResponse 请求接口返回的状态
     */
    protected void handleResponse(final String rawResponse){
        try {
            AccountLogger.logDebug("PresenterLoginBase","handleResponse/rawResponse:" + rawResponse);
            String decrypt = CipherHelper.decrypt(rawResponse);
            AccountLogger.logDebug("PresenterLoginBase","handleResponse/decrypt rawResponse:" + decrypt);
            JSONObject jsonObject = new JSONObject(decrypt);
            // Flag 1 passes the whole decrypted JSON to onLoginSuccess. Flags 2, 3 and 33 mean
            // wrong password, not registered and expired verification code. A missing flag reads
            // as 0 and, like any other value, reports onRequestFailed.
            int flag = jsonObject.optInt("flag");
            if (flag == 1) {
                view.onLoginSuccess(decrypt);
            } else if (flag == 2) {
                view.onWrongPassword();
            } else if (flag == 3) {
                view.onNoRegister();
            } else if (flag == 33) {
                view.onVerifyCodeExpired();
            } else {
                view.onRequestFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.onRequestFailed();
        }
    }

    @Override
    public void detach() {

    }
}
