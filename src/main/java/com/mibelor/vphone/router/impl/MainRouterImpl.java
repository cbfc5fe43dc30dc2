package com.mibelor.vphone.router.impl;

import android.content.Context;

import com.mibelor.vphone.App;
import com.mibelor.vphone.model.UserInfo;
import com.ralmemex.xmaster.CommonParams;
import com.ralmemex.xmaster.MainRouter;
import com.ralmemex.xmaster.TaskExecutors;
import com.ralmemex.xmaster.UserDataSource;
import com.ralmemex.xmaster.UserPrefs;

import org.pelvivel.sdk.mvvm.LiveDataBus;
import com.galtenor.kxqp.logging.AppLogger;
import org.json.JSONObject;

public class MainRouterImpl implements MainRouter {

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
            // If "rid" is missing or not a number, optInt yields 0 and 0 is saved.
            JSONObject user = new JSONObject(userJson);
            UserPrefs.saveRid(context, user.optInt("rid"));
        } catch (Exception e) {
            AppLogger.fatal(TAG, "onRegisterSuccess/ex:" + e);
        }
    }

    @Override
    public void onLoginSuccess(Context context, String wxCode, String deviceCode, String state) {
        // Built from the application instance, so the data source does not hold the calling
        // context.
        final UserDataSource dataSource = new UserDataSource(App.getInstance());
        // The login is saved off the calling thread, and the user is read only after saveLogin
        // returns, so observers get the updated user.
        TaskExecutors.instance.executor().execute(() -> {
            dataSource.saveLogin(wxCode, deviceCode, state);
            //通知登录用户已更新
            LiveDataBus.get()
                    .with("live_bus_key_user", UserInfo.class)
                    .post(dataSource.getUser());
        });
    }

    @Override
    public JSONObject getCommonParams(Context context) {
        return CommonParams.build(context);
    }

    @Override
    public String getApiBaseUrl() {
        return "https://api.app.example/";
    }
}
