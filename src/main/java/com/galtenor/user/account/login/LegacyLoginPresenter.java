/*
 * Login presenter that reuses LoginPresenterBase.login but parses the decrypted reply itself.
 * Flags map the same way as in the base class, except that flag 33 reports onRequestFailed instead
 * of onVerifyCodeExpired.
 */
package com.galtenor.user.account.login;

import android.content.Context;

import com.ralmemex.xmaster.common.CipherHelper;
import com.galtenor.user.account.AccountListeners;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file LegacyLoginPresenter
 * @brief 登录处理（flag 33 按失败处理）
 */
public class LegacyLoginPresenter extends LoginPresenterBase {

    public LegacyLoginPresenter(Context context, AccountListeners.ActionListener view) {
        super(context, view);
    }

    @Override
    protected void handleResponse(final String rawResponse) {
        // Only JSONException is caught here, whereas the base version catches every Exception, so
        // any other exception thrown by CipherHelper.decrypt propagates out of this method.
        try {
            String decrypt = CipherHelper.decrypt(rawResponse);
            JSONObject jsonObject = new JSONObject(decrypt);
            int flag = jsonObject.optInt("flag");
            if (flag == 1) {
                view.onLoginSuccess(decrypt);
            } else if (flag == 2) {
                view.onWrongPassword();
            } else if (flag == 3) {
                view.onNoRegister();
            } else if (flag == 33) {
                view.onRequestFailed();
            } else {
                view.onRequestFailed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            view.onRequestFailed();
        }
    }
}
