/*
 * Logs in with an account and a password. The account comes from the login activity and the
 * password from the password input, and LegacyLoginPresenter.login is sent a type-1 request with
 * share info. Either the submit button or autoLoginIfNeeded starts the request. On success, the
 * activity finishes with the account, the typed password and the server's extra info. The handler
 * also opens the forgot-password screen (30) or screen 21, and back navigation depends on the
 * KEY_FROM argument.
 */
package com.galtenor.user.account.ui.login;

import android.widget.Toast;

import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.RequestParams;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.binding.PasswordBinding;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.login.LegacyLoginPresenter;
import com.galtenor.user.account.router.registry.RouterRegistry;
import com.galtenor.user.account.util.DialogUtils;

public class LoginWithPwdFragment extends AccountFragment implements AccountListeners.ActionListener {

    protected PasswordBinding getBinding() {
        return (PasswordBinding) this.binding;
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutIds.account_fragment_login_with_pwd;
    }

    @Override
    protected void setupViews() {
        getBinding().setAccount(new AccountInputModel(getLoginActivity().getAccount()));
        getBinding().setPasswordListener(new LoginPwdHandler());
        getBinding().passwordInput.setHint(getString(AccountResources.StringIds.account_input_password));
    }

    @Override
    protected void autoLoginIfNeeded() {
        if (getArguments() != null) {
            boolean autoLogin = getArguments().getBoolean("KEY_AUTO_LOGIN");
            // The password is read from RESULT_PASSWORD but used only when KEY_AUTO_LOGIN is true;
            // it then goes through the same checks as a manual submit.
            String password = getArguments().getString("RESULT_PASSWORD");
            if (autoLogin) {
                getBinding().passwordInput.setPassword(password);
                submitLogin();
            }
        }
    }

    @Override
    public AccountCallback createPresenter() {
        return new LegacyLoginPresenter(context, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        RouterRegistry.OAuthSdk.onEnterLogin(context);
    }

    @Override
    public void onLoginSuccess(String extraInfo) {
        hideLoading();
        Toast.makeText(context, AccountResources.StringIds.account_login_success, Toast.LENGTH_SHORT).show();
        // Unlike the code-based screens, this one hands the typed password back with the result.
        getLoginActivity().finishWithResult(getBinding().getAccount().getAccount(), getBinding().passwordInput.getInputPassword(), extraInfo);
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
        // An expired code gets the same handling as a request failure here.
        onRequestFailed();
    }

    @Override
    public void onRequestFailed() {
        hideLoading();
        showRequestError();
    }

    public class LoginPwdHandler {
        public void onForgotPassword() {
            navigateToForgotPassword();
        }

        public void onSubmit() {
            submitLogin();
        }

        public void onSwitchToVipLogin() {
            navigateToVipLogin();
        }
    }

    /**
     * Checks run in order: network, account, then password; nothing is sent if any of them fails.
     */
    private void submitLogin() {

        // 判断网络
        if (!isNetworkAvailable()) return;

        // 判断输入
        String account = getBinding().getAccount().getAccount();
        if (!isValidAccount(account)) return;

        String password = getBinding().passwordInput.getInputPassword();
        if (!isValidPassword(password)) return;

        // 提交登录请求
        doLogin(account, password);
    }

    private void doLogin(String account, String password) {
        ((ActivityLogin) activity).showLoading();
        String jsonData = new RequestParams(context)
                .putUserName(account)
                .putPwd(password)
                .putType(1)
                .putShareInfo(context)
                .toJson();
        ((AccountListeners.MessageCallback) presenter).login(jsonData);
    }

    private void navigateToForgotPassword() {
        getLoginActivity().showFragment(30, createArguments(), false);
    }

    private void navigateToVipLogin() {
        getLoginActivity().showFragment(21, createArguments(), false);
    }

    @Override
    public boolean onBackPressed() {
        // KEY_FROM 1, 21 or 30 returns to screen 1 and 31 asks before quitting. Any other value is
        // consumed with no action, and null arguments return false.
        if (getArguments() != null) {
            int from = getArguments().getInt("KEY_FROM");
            switch (from) {
                case 1:
                case 21:
                case 30:
                    getLoginActivity().showFragment(1, createArguments(), true);
                    break;
                case 31:
                    showQuitDialog();
                    break;
            }
            return true;
        }

        return false;
    }

    private void showQuitDialog() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getLoginActivity().finish();
            }
        };

        String prompt = context.getString(AccountResources.StringIds.account_prompt_quit_login_with_pwd);
        DialogUtils.show(context, prompt, runnable);
    }

    @Override
    protected int getType() {
        // This screen's type number is 20.
        return 20;
    }
}
