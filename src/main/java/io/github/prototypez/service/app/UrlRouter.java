package io.github.prototypez.service.app;

import android.content.Context;

import org.json.JSONObject;

/**
 * What the account screens need from the app: request parameters, the API base URL, the
 * third-party sign-in action, and the sign-in and register results.
 */
public interface UrlRouter {
    void onEnterLogin(Context context);

    void onEnterRegister(Context context);

    String getLoginAction();

    void onRegisterSuccess(Context context, String userJson);

    void onLoginSuccess(Context context, String account, String password, String response);

    JSONObject getCommonParams(Context context);

    /**
     * Ends with "/".
     */
    String getApiBaseUrl();
}
