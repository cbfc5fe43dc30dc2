/*
 * Logs in with a verification code on the VIP screen. Apart from the binding's field names, it
 * follows the same flow as the code login: it prefills the account, gives it to the checker as the
 * phone number, validates and sends a type-1 request with share info through
 * DefaultLoginPresenter. Unlike the code login, success always finishes the activity without
 * checking isset_pwd. Back is handled only when the screen was opened with KEY_FROM 1.
 */
package com.galtenor.user.account.ui.login;

import android.widget.Toast;

import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.RequestParams;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.binding.VerifyCodeBaseBinding;
import com.galtenor.user.account.controls.processor.SixPositionVerifyCodeProcessor;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.login.DefaultLoginPresenter;
import com.galtenor.user.account.router.registry.RouterRegistry;

public class VipLoginFragment extends AccountFragment implements AccountListeners.ActionListener {


    protected VerifyCodeBaseBinding getBinding() {
        return (VerifyCodeBaseBinding) this.binding;
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutIds.account_fragment_login_vip;
    }

    @Override
    protected void setupViews() {
        getBinding().setModel(new AccountInputModel(getLoginActivity().getAccount()));
        getBinding().setPresenter(new VipLoginHandler());
        // Must follow setModel, since the phone number comes from the model that was just bound.
        getBinding().verifyCodeChecker.setPhoneNum(getBinding().getModel().getAccount());
        getBinding().verifyCodeChecker.setProcessor(new SixPositionVerifyCodeProcessor());
    }

    @Override
    public AccountCallback createPresenter() {
        return new DefaultLoginPresenter(context, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        RouterRegistry.OAuthSdk.onEnterLogin(context);
    }

    public class VipLoginHandler {

        public void onSubmit() {
            submitLogin();
        }
    }

    private void submitLogin() {

        // 判断网络
        if (!isNetworkAvailable()) return;

        // 判断输入
        if (!isValidAccount(getBinding().getModel().getAccount())) return;
        // The checker validates the code it holds; an invalid code stops the submit before loading
        // is shown.
        if (!isValidVerifyCode(getBinding().verifyCodeChecker)) return;

        // 提交登录请求
        doLogin(getBinding().getModel().getAccount(), getBinding().verifyCodeChecker.getVerifyCode());
    }

    private void doLogin(String account, String verifyCode) {
        showLoading();
        String jsonData = new RequestParams(context)
                .putUserName(account)
                .putVerifyCode(verifyCode)
                .putType(1)
                .putShareInfo(context)
                .toJson();
        ((AccountListeners.MessageCallback) presenter).login(jsonData);
    }

    @Override
    public void onLoginSuccess(String extraInfo) {
        hideLoading();
        Toast.makeText(context, AccountResources.StringIds.account_login_success, Toast.LENGTH_SHORT).show();
        // 回调最终结果
        getLoginActivity().finishWithResult(getBinding().getModel().getAccount(), "", extraInfo);
    }

    @Override
    public void onNoRegister() {
        hideLoading();
        Toast.makeText(context, AccountResources.StringIds.account_no_register, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWrongPassword() {
        hideLoading();
        // Here the secret is a code, so this callback shows the wrong-code message, not the
        // account/password one.
        Toast.makeText(context, AccountResources.StringIds.account_user_verify_code_not_right, Toast.LENGTH_SHORT).show();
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
        if (getArguments() != null) {
            // Only KEY_FROM 1 is handled, by returning to screen 1. Other values and null
            // arguments return false, so the activity's default back handling runs.
            if (getArguments().getInt("KEY_FROM") == 1) {
                getLoginActivity().showFragment(1, createArguments(), true);
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getType() {
        // This screen's type number is 22.
        return 22;
    }
}
