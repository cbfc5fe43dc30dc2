/*
 * Asks the server how an entered account should log in, and separately checks a tryWxLogin
 * request, routing each reply to a LoginListener view. Both methods post their request string with
 * HttpClient.post inside a runnable given to TaskExecutor.executeIo, then parse the reply inside a
 * runnable passed to TaskExecutor.postToMain, and every view callback is made from there. tryLogin
 * decrypts its reply with CipherHelper and branches on the flag field, while tryWxLogin unwraps
 * its reply with NetworkUtils.decode and branches on the code field. The stored Context is used
 * only for the HTTP calls.
 */
package com.galtenor.user.account.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.ralmemex.xmaster.common.CipherHelper;
import com.galtenor.kxqp.gs.util.HttpClient;
import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.util.AccountLogger;
import com.galtenor.user.account.util.NetworkUtils;
import com.galtenor.user.account.util.UrlConstants;

import org.json.JSONObject;

public class InputAccountPresenter implements AccountListeners.BaseMarker {
    private Context context;
    private AccountListeners.LoginListener view;

    public InputAccountPresenter(Context context, AccountListeners.LoginListener view) {
        this.context = context;
        this.view = view;
    }

    /**
     * requestParams goes to HttpClient.post without the emptiness check that
     * LoginPresenterBase.login makes.
     */
    public void tryLogin(final String requestParams) {
        TaskExecutor.executeIo(new Runnable() {
            @Override
            public void run() {
                AccountLogger.logDebug("PresenterInputAccount", "tryLogin/requestParams:" + requestParams);
                // The encrypted form is computed only for this debug line; the request itself is
                // posted exactly as given.
                AccountLogger.logDebug("PresenterInputAccount", "tryLogin/encrypt requestParams:" + CipherHelper.encrypt(requestParams));
                final String rawResponse = HttpClient.post(context, "https://api.vtandroid.com/login", requestParams);
                AccountLogger.logDebug("PresenterInputAccount", "tryLogin/rawResponse:" + rawResponse);
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or null reply counts as a failed request and is never passed to
                        // decrypt.
                        if (TextUtils.isEmpty(rawResponse)) {
                            view.onRequestFailed();
                        } else {
                            try {
                                final String decrypted = CipherHelper.decrypt(rawResponse);
                                AccountLogger.logDebug("PresenterInputAccount", "tryLogin/decrypted:" + decrypted);
                                JSONObject jsonObject = new JSONObject(decrypted);
                                // A missing or non-numeric flag reads as 0 and falls to the
                                // default branch, so it reports onRequestFailed just as flag 1
                                // does.
                                int flag = jsonObject.optInt("flag");
                                // isset_pwd 读取但不参与判断
                                jsonObject.optInt("isset_pwd");
                                // Flags 2, 3 and 4 call navigateToCodeLogin, navigateToPwdLogin
                                // and navigateToVipLogin respectively; for example a decrypted
                                // reply of {"flag":3} calls navigateToPwdLogin.
                                switch (flag) {
                                    case 1:
                                        view.onRequestFailed();
                                        break;
                                    case 2:
                                        view.navigateToCodeLogin();
                                        break;
                                    case 3:
                                        view.navigateToPwdLogin();
                                        break;
                                    case 4:
                                        view.navigateToVipLogin();
                                        break;
                                    default:
                                        view.onRequestFailed();
                                }

                            } catch (Exception e) {
                                // Decrypt and JSON errors are logged at info level and reported
                                // like any other failure.
                                AccountLogger.logInfo("PresenterInputAccount", "tryLogin/ex:" + e);
                                e.printStackTrace();
                                view.onRequestFailed();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts requestData to UrlConstants.OPEN_ID_CHECK_URL and turns the reply's code into a login,
     * a failure or an onWxNotBind prompt.
     */
    public void tryWxLogin(final String requestData) {
        TaskExecutor.executeIo(new Runnable() {
            @Override
            public void run() {
                final String rawResponse = HttpClient.post(context, UrlConstants.OPEN_ID_CHECK_URL, requestData);
                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(rawResponse)) {
                            try {
                                // This reply is unwrapped with NetworkUtils.decode, not
                                // CipherHelper.decrypt as in tryLogin.
                                String responseResult = NetworkUtils.decode(rawResponse);
                                Log.d("PresenterInputAccount", "tryWxLogin: rawResponse = " + responseResult);
                                JSONObject object = new JSONObject(responseResult);
                                int code = object.optInt("code");
                                // optJSONObject returns null when data is missing or is not an
                                // object. On code 0 or 5 the following use of data then throws
                                // NullPointerException, which the catch reports as
                                // onRequestFailed.
                                JSONObject data = object.optJSONObject("data");
                                switch (code) {
                                    case 0:
                                        view.onLoginSuccess(data.toString());
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        Log.d("PresenterInputAccount", "tryWxLogin:微信登陆失败  code = " + code);
                                        view.onRequestFailed();
                                        break;
                                    case 5:
                                        // Code 5 needs a non-empty open_id inside data. optString
                                        // gives an empty string when the key is missing, and that
                                        // ends in onRequestFailed instead of onWxNotBind. The
                                        // nickname may be empty.
                                        String open_id = data.optString("open_id");
                                        String nickname = data.optString("wx_nickname");
                                        if (!TextUtils.isEmpty(open_id)) view.onWxNotBind(open_id, nickname);
                                        else {
                                            Log.d("PresenterInputAccount", "tryWxLogin:微信登陆失败  open_id = " + open_id);
                                            view.onRequestFailed();
                                        }
                                        break;
                                    default:
                                        view.onRequestFailed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                view.onRequestFailed();
                            }
                        } else {
                            view.onRequestFailed();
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
