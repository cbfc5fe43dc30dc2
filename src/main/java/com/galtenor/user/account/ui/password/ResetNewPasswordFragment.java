/*
 * Runs the final password-reset step. It binds the account held by the host and reads a new
 * password plus a confirmation. Once the checks pass, it sends them as JSON to
 * ChangePasswordPresenter. The presenter's callbacks close the loading dialog and show a toast. On
 * success the fragment asks the host login activity to show fragment 20, with an auto-login flag
 * and the new password. Back press asks for confirmation to quit when the fragment was opened from
 * 2 or 30.
 */
package com.galtenor.user.account.ui.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralmemex.xmaster.util.ResourceUtil;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.RequestParams;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.binding.PasswordSetBinding;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.password.ChangePasswordPresenter;
import com.galtenor.user.account.util.DialogUtils;

public class ResetNewPasswordFragment extends AccountFragment<ChangePasswordPresenter>
        implements AccountListeners.ClickListener {

    protected PasswordSetBinding getBinding() {
        return (PasswordSetBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutIds.account_fragment_reset_pwd_new_pwd;
    }

    @Override
    protected void initViews() {
        // The account comes from the host activity through last(), and SubmitHandler routes the
        // layout's submit click to submitNewPassword.
        getBinding().setAccount(new AccountInputModel(last().getAccount()));
        getBinding().setHandler(new SubmitHandler());
        // The hints are looked up by resource name through ResourceUtil.
        getBinding().passwordInput.
                setHint(ResourceUtil.getString3(context,
                        "user_set_new_pwd"));
        getBinding().confirmPasswordInput.
                setHint(ResourceUtil.getString3(context,
                        "user_sure_new_pwd"));
    }

    @Override
    public AccountCallback createPresenter() {
        return new ChangePasswordPresenter(context, this);
    }

    /**
     * The checks run in order: network, account, password rules, then whether both entries match.
     * Any failure returns early. TextUtils.equals treats two nulls as equal.
     */
    private void submitNewPassword() {
        if (!checkNetwork()) return;
        String accountText = getBinding().getAccount().getAccount();
        if (!checkAccount(accountText)) return;

        String pwdText = getBinding().passwordInput.getInputPassword();
        String surePwdText = getBinding().confirmPasswordInput.getInputPassword();
        if (!checkPassword(pwdText)) return;

        if (!TextUtils.equals(pwdText, surePwdText)) {
            Toast.makeText(context,
                    AccountResources.StringIds.account_two_unlike,
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        resetPassword(accountText, pwdText);
    }

    private void resetPassword(String accountText, String pwdText) {
        showLoading();

        // The builder collects the phone number, password and share info into one JSON string,
        // which changePassword consumes.
        String params = new RequestParams(context)
                .putPhoneNum(accountText)
                .putPwd(pwdText)
                .putShareInfo(context)
                .toJson();
        ((ChangePasswordPresenter) presenter).changePassword(params);
    }

    /**
     * 修改密码成功
     */
    @Override
    public void onSetSuccess() {
        hideLoading();
        Toast.makeText(context,
                AccountResources.StringIds.account_user_pwd_success_reset,
                Toast.LENGTH_SHORT)
                .show();

        // The bundle from createBundle gets the auto-login flag and the password, read again from
        // the input, so the next fragment can sign in.
        Bundle bundle = createBundle();
        bundle.putBoolean("KEY_AUTO_LOGIN", true);
        bundle.putString("RESULT_PASSWORD", getBinding().passwordInput.getInputPassword());
        ((ActivityLogin) activity).showFragment(20, bundle, false);
    }

    /**
     * 手机号没绑定
     */
    @Override
    public void onUnboundPhone() {
        hideLoading();
        Toast.makeText(context,
                AccountResources.StringIds.account_user_phone_num_un_bound,
                Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 修改密码失败
     */
    @Override
    public void onSetFailed() {
        hideLoading();
        Toast.makeText(context,
                AccountResources.StringIds.account_user_pwd_reset_failed,
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onRequestError() {
        hideLoading();
        showRequestError();
    }

    @Override
    public boolean onBackPressed() {
        // When arguments exist, back is always consumed: from 2 or 30 it shows the confirm dialog,
        // and from any other value it does nothing. With no arguments it returns false.
        if (getArguments() != null) {
            int from = getArguments().getInt("KEY_FROM");
            if (from == 2
                    || from == 30) {
                /**
                 * 这两个情况需要退出时提示
                 */
                showQuitConfirm();
            }
            return true;
        }
        return false;
    }

    /**
     * The prompt text and an action that finishes the host activity are passed together to
     * DialogUtils.show.
     */
    private void showQuitConfirm() {
        /**
         * 关闭的动作
         */
        Runnable action = new Runnable() {
            @Override
            public void run() {
                last().finish();
            }
        };

        String msg = context.getString(
                AccountResources.StringIds.account_prompt_quit_modify_pwd);
        DialogUtils.show(context, msg, action);
    }

    @Override
    protected int getFromType() {
        // This is the same number ResetVerifyCodeFragment passes to showFragment after a code is
        // accepted.
        return 31;
    }

    /**
     * 提交的逻辑
     */
    public class SubmitHandler {
        public void onSubmitClick() {
            submitNewPassword();
        }
    }

}
