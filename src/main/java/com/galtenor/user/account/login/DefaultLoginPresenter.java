/*
 * Login presenter that adds nothing to LoginPresenterBase, so flag 33 still reports
 * onVerifyCodeExpired through the inherited handleResponse.
 */
package com.galtenor.user.account.login;

import android.content.Context;

import com.galtenor.user.account.AccountListeners;

/**
 * @file DefaultLoginPresenter
 * @brief 登录处理
 */
public class DefaultLoginPresenter extends LoginPresenterBase {

    public DefaultLoginPresenter(Context context, AccountListeners.ActionListener view) {
        super(context, view);
    }
}
