package com.galtenor.user.account;

import com.galtenor.user.account.base.AccountCallback;

import java.util.Map;

/**
 * A container for the callback interfaces used by the account screens. It holds no state.
 */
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
        void onError(String error);
    }

    /**
     * 文字回调
     */
    public interface TextCallback extends AccountCallback {
        void onText(String text);
    }

    /**
     * 消息回调
     */
    public interface MessageCallback extends AccountCallback {
        void onMessage(String msg);
    }

    /**
     * 数据回调
     */
    public interface DataListener extends AccountCallback {
        void onData(Map<String, String> data);
    }

    /**
     * 下标回调
     */
    public interface IndexListener {
        void onPrevious();

        void onIndexSelected(int position);

        void onNext();
    }

    /**
     * 输入状态监听
     */
    public interface InputListener {
        void onInput(String password);

        void onSubmit(String password);

        void onClear();
    }

    /**
     * 操作监听
     */
    public interface ActionListener {
        void onConfirm();

        void onResult(String result);

        void onCancel();

        void onRetry();

        void onDismiss();
    }

    /**
     * 点击监听器
     */
    public interface ClickListener {
        void onLinkClick();

        void onPrimaryClick();

        void onSecondaryClick();

        void onCloseClick();
    }

    /**
     * 步骤点击监听
     */
    public interface StepListener {
        void onStep(int step);

        void onFinish();
    }

    /**
     * 登录操作监听
     */
    public interface LoginListener {
        /**
         * 未注册账号
         */
        void onNoRegister();

        /**
         * 进行账号密码登录
         * @param account
         * @param password
         */
        void doLogin(String account, String password);

        /**
         * 登录成功
         * @param code
         */
        void onLoginSuccess(String code);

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


}
