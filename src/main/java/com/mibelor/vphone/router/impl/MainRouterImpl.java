/*
 * Supplies the app's answers to the UrlRouter callbacks. Registration stores the user's rid from
 * the returned JSON. Login saves the credentials on an IO thread, then broadcasts the current user
 * to observers. The remaining methods return fixed strings or delegate to CommonParams, and the
 * login and register entry hooks do nothing.
 */
package com.mibelor.vphone.router.impl;

import android.content.Context;

import com.mibelor.common.CommonParams;
import com.mibelor.common.UserData;
import com.ralmemex.xmaster.common.UserInfo;
import com.ralmemex.xmaster.common.UserViewModel;
import com.ralmemex.xmaster.statistics.TaskExecutor;

import io.github.prototypez.service.app.UrlRouter;

import org.pelvivel.sdk.BaseApp;
import org.pelvivel.sdk.mvvm.LiveBus;
import com.galtenor.kxqp.logging.AppLogger;
import org.json.JSONObject;

public class MainRouterImpl implements UrlRouter {

    private static final String TAG = "MainRouterImpl";

    @Override
    public void onEnterLogin(Context context) {
    }

    @Override
    public void onEnterRegister(Context context) {
    }

    @Override
    public String getLoginAction() {
        return "com.zm.login.wechat.result";
    }

    @Override
    public void onRegisterSuccess(Context context, String userJson) {
        try {
            JSONObject user = new JSONObject(userJson);
            // optInt returns 0 when "rid" is absent or not numeric, so such a response stores a
            // rid of 0 rather than failing.
            UserData.setRid(context, user.optInt("rid"));
        } catch (Exception e) {
            // A malformed JSON string lands here and is only logged; the stored rid stays
            // unchanged.
            AppLogger.fatal(TAG, "onRegisterSuccess/ex:" + e);
        }
    }

    @Override
    public void onLoginSuccess(Context context, String wxCode, String deviceCode, String state) {
        // The view model is built on the application instance rather than the passed context, so
        // it does not hold on to a short-lived activity.
        final UserViewModel dataSource = new UserViewModel(BaseApp.getInstance());
        // The save and the re-read both run off the calling thread. The user is posted only after
        // saveUser returns, so observers of "live_bus_key_user" receive the state read after the
        // save.
        TaskExecutor.executeIo(() -> {
            dataSource.saveUser(wxCode, deviceCode, state);
            //通知登录用户已更新
            LiveBus.get()
                    .with("live_bus_key_user", UserInfo.class)
                    .postValue(dataSource.getCurrentUser());
        });
    }

    @Override
    public JSONObject getCommonParams(Context context) {
        return CommonParams.getCommonParams(context);
    }

    @Override
    public String getApiBaseUrl() {
        return "https://api.app.example/";
    }
}
