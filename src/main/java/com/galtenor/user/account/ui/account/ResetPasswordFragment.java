/*
 * Resets a password. It takes the account from the login activity and the new password from the
 * password input, checks both, then sends a type-2 request with share info through
 * LegacyLoginPresenter.login. On success it moves to screen 31. Each error callback hides loading
 * and shows its own message, and back asks the user to confirm before closing the login activity.
 */
package com.galtenor.user.account.ui.account;

import android.widget.Toast;

import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.RequestParams;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.binding.ForgotPasswordBinding;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.login.LegacyLoginPresenter;
import com.galtenor.user.account.util.DialogUtils;

/**
 * 重置密码
 */
public class ResetPasswordFragment extends AccountFragment<AccountListeners.MessageCallback> implements AccountListeners.ActionListener {

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutIds.account_fragment_reset_password;
    }

    @Override
    protected void setupViews() {
        // Assumes the host activity is ActivityLogin; the cast fails otherwise.
        String account = ((ActivityLogin) activity).getAccount();
        getBinding().setAccount(new AccountInputModel(account));
        getBinding().setListener(new ResetHandler());
    }

    @Override
    public AccountCallback createPresenter() {
        return new LegacyLoginPresenter(context, this);
    }

    protected ForgotPasswordBinding getBinding() {
        return (ForgotPasswordBinding) binding;
    }

    public class ResetHandler {
        public void onBackToLogin() {
            ((ActivityLogin) activity).showFragment(30, createArguments(), false);
        }

        public void onSubmit() {
            submitReset();
        }
    }

    /**
     * Checks run in order: network, account, then password. The first failure returns before
     * loading is shown.
     */
    private void submitReset() {

        // 判断网络
        if (!isNetworkAvailable()) return;

        // 判断输入
        String account = getBinding().getAccount().getAccount();
        if (!isValidAccount(account)) return;

        String password = getBinding().passwordInput.getInputPassword();
        if (!isValidPassword(password)) return;

        // 提交重置密码的请求
        doReset(account, password);
    }

    private void doReset(String account, String password) {
        showLoading();
        // Type 2 marks this call as a reset, while the login screens send type 1 through the same
        // login request.
        String jsonData = new RequestParams(context)
                .putUserName(account)
                .putPwd(password)
                .putType(2)
                .putShareInfo(context)
                .toJson();
        ((LegacyLoginPresenter) presenter).login(jsonData);
    }

    @Override
    public void onLoginSuccess(String account) {
        // Passes on the arguments this screen received (possibly null) unchanged, instead of
        // building fresh ones with createArguments.
        hideLoading();
        ((ActivityLogin) activity).showFragment(31, getArguments(), false);
    }

    @Override
    public void onNoRegister() {
        hideLoading();
        Toast.makeText(context, AccountResources.StringIds.account_no_register, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWrongPassword() {
        hideLoading();
        Toast.makeText(context, AccountResources.StringIds.account_check_account_pwd, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onVerifyCodeExpired() {
        hideLoading();
        Toast.makeText(context, AccountResources.StringIds.account_user_verify_code_over_time, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestFailed() {
        hideLoading();
        showRequestError();
    }

    @Override
    public boolean onBackPressed() {
        // The activity finishes only when the dialog is confirmed, and back is always consumed.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getLoginActivity().finish();
            }
        };

        String prompt = context.getString(AccountResources.StringIds.account_prompt_quit_modify_password);
        DialogUtils.show(context, prompt, runnable);
        return true;
    }

    @Override
    protected int getType() {
        // Each screen in this package returns its own type number; this screen's is 2.
        return 2;
    }

}
