/*
 * Holds the callback contracts of the account screens as nested interfaces with no shared state.
 * Six of them extend AccountCallback: BaseMarker and EmptyCallback add no methods, and the other
 * four add one request-style method each, taking a string or a string map. The remaining six stand
 * alone and list the outcomes a screen reacts to, such as success, failure with or without a code,
 * and page navigation.
 */
package com.galtenor.user.account;

import com.galtenor.user.account.base.AccountCallback;

import java.util.Map;

public class AccountListeners {
    /**
     * 基础回调
     */
    public interface BaseMarker extends AccountCallback {

    }

    /**
     * 空回调
     */
    public interface EmptyCallback extends AccountCallback {

    }

    /**
     * 错误回调
     */
    public interface ErrorCallback extends AccountCallback {
        void register(String params);
    }

    /**
     * 文字回调
     */
    public interface TextCallback extends AccountCallback {
        void login(String requestData);
    }

    /**
     * 消息回调
     */
    public interface MessageCallback extends AccountCallback {
        void login(String params);
    }

    /**
     * 数据回调
     */
    public interface DataListener extends AccountCallback {
        /**
         * The only AccountCallback method here that takes a map, so its fields arrive as separate
         * string pairs instead of one string.
         */
        void destroyAccount(Map<String, String> params);
    }

    /**
     * 下标回调
     */
    public interface IndexListener {
        void onRequestError();

        void onRegisterSuccess(int rid);

        void onRegisterFailed();
    }

    /**
     * 输入状态监听
     */
    public interface InputListener {
        void onLoginSuccess(String response);

        void onLoginFailed(String msg);

        void onWxAlreadyBound();
    }

    /**
     * 操作监听
     */
    public interface ActionListener {
        /**
         * 登录成功
         */
        void onLoginSuccess(String extraInfo);

        /**
         * 未注册账号
         */
        void onNoRegister();

        /**
         * 账号密码错误
         */
        void onWrongPassword();

        /**
         * 验证码已过期
         */
        void onVerifyCodeExpired();

        /**
         * 请求失败
         */
        void onRequestFailed();
    }

    /**
     * 点击监听器
     */
    public interface ClickListener {
        void onSetSuccess();

        void onUnboundPhone();

        void onSetFailed();

        void onRequestError();
    }

    /**
     * 步骤点击监听
     */
    public interface StepListener {
        void onDestroySuccess();

        /**
         * Unlike onDestroySuccess, the error case passes an int code, so the listener can tell
         * failures apart.
         */
        void onDestroyError(int code);
    }

    /**
     * 账号输入页监听
     */
    public interface LoginListener {
        void onRequestFailed();

        void navigateToCodeLogin();

        void navigateToPwdLogin();

        void navigateToVipLogin();

        void onLoginSuccess(String extraInfo);

        /**
         * Passes two strings, openId and nickName, the most data any outcome in this interface
         * carries.
         */
        void onWxNotBind(String openId, String nickName);
    }

}
