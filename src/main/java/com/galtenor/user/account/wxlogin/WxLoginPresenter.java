/*
 * Sends a login request to UrlConstants.OPEN_ID_LOGIN_URL and reports the result to an
 * InputListener view. login posts requestData with HttpClient.post inside a runnable given to
 * TaskExecutor.executeIo. It then unwraps the reply with NetworkUtils.decode and branches on its
 * code inside a runnable passed to TaskExecutor.postToMain. The Context serves both the HTTP call
 * and the lookup of the server-error message text.
 */
package com.galtenor.user.account.wxlogin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.galtenor.kxqp.gs.util.HttpClient;
import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.util.NetworkUtils;
import com.galtenor.user.account.util.UrlConstants;

import org.json.JSONObject;

public class WxLoginPresenter implements AccountListeners.TextCallback {
    private Context context;
    private AccountListeners.InputListener view;

    public WxLoginPresenter(Context context, AccountListeners.InputListener view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void login(String requestData) {
        // requestData is not checked for emptiness and goes to HttpClient.post as given.
        TaskExecutor.executeIo(new Runnable() {
            @Override
            public void run() {
                final String rawResponse = HttpClient.post(context, UrlConstants.OPEN_ID_LOGIN_URL, requestData);
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(rawResponse)) {
                            try {
                                String decoded = NetworkUtils.decode(rawResponse);
                                Log.d("PresenterInputAccount", "run: rawResponse = " + decoded);
                                JSONObject object = new JSONObject(decoded);
                                int code = object.optInt("code");
                                String msg = object.optString("msg");
                                switch (code) {
                                    case 0:
                                        // data is passed on as a string; optString yields an empty
                                        // string when it is missing, so success is reported even
                                        // then.
                                        String data = object.optString("data");
                                        view.onLoginSuccess(data);
                                        break;
                                    // Codes 1, 2 and 4 share one message: the
                                    // account_server_exception string followed by ": " and the
                                    // code, so code 2 ends in "…: 2". Code 3 calls
                                    // onWxAlreadyBound instead.
                                    case 1:
                                    case 2:
                                        Log.d(getClass().getSimpleName(), "tryWxLogin: 登陆失败 code = " + code + "msg = " + msg);
                                        view.onLoginFailed(context.getString(AccountResources.StringIds.account_server_exception) + ": " + code);
                                        break;
                                    case 3:
                                        view.onWxAlreadyBound();
                                        break;
                                    case 4:
                                        Log.d(getClass().getSimpleName(), "tryWxLogin: 登陆失败 code = " + code + "msg = " + msg);
                                        view.onLoginFailed(context.getString(AccountResources.StringIds.account_server_exception) + ": " + code);
                                        break;
                                    // Unknown codes, parse failures and an empty reply all call
                                    // onLoginFailed(null), so the view must accept a null message.
                                    default:
                                        view.onLoginFailed(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onLoginFailed(null);
                            }
                        } else {
                            Log.d(getClass().getSimpleName(), "tryWxLogin: 登陆失败 rawResponse = null");
                            view.onLoginFailed(null);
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
