/*
 * Lets the user set a password for the account held by the host, or skip it. Submitting checks the
 * network, account and password, then sends JSON to SetPasswordPresenter. Its success callback
 * ends the host through finishWithResult with the account, the typed password and the stored
 * response. Skip and back press end the host the same way, but with an empty password.
 */
package com.galtenor.user.account.ui.password;

import android.widget.Toast;

import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.RequestParams;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.binding.PasswordButtonsBinding;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.password.SetPasswordPresenter;

public class SetPasswordFragment extends AccountFragment implements AccountListeners.ClickListener {

    /**
     * This starts empty, but readArguments replaces it with Bundle.getString, which returns null
     * when KEY_RESPONSE is absent.
     */
    private String response = "";

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutIds.account_fragment_set_password;
    }

    protected PasswordButtonsBinding getBinding() {
        return (PasswordButtonsBinding) binding;
    }

    @Override
    protected void initViews() {
        getBinding().setAccount(new AccountInputModel(last().getAccount()));
        getBinding().setHandler(new SetPasswordHandler());
        getBinding().passwordInput.setHint(getString(AccountResources.StringIds.account_set_password));
    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            response = getArguments().getString("KEY_RESPONSE");
        }
    }

    @Override
    public AccountCallback createPresenter() {
        return new SetPasswordPresenter(context, this);
    }

    /**
     * 设置成功
     */
    @Override
    public void onSetSuccess() {
        hideLoading();
        Toast.makeText(context,
                AccountResources.StringIds.account_user_pwd_success_set,
                Toast.LENGTH_SHORT)
                .show();

        // The password is read again from the input at callback time, so the host receives what
        // the field currently holds.
        last().finishWithResult(getBinding().getAccount().getAccount(),
                getBinding().passwordInput.getInputPassword(),
                response);
    }

    /**
     * 手机号没有绑定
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
     * 设置失败
     */
    @Override
    public void onSetFailed() {
        hideLoading();
        Toast.makeText(context,
                AccountResources.StringIds.account_user_pwd_set_failed,
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onRequestError() {
        hideLoading();
        showRequestError();
    }

    /**
     * The checks run in order, network, account, then password rules, and the first failure stops
     * the submit.
     */
    private void submitPassword() {
        if (!checkNetwork()) return;
        String accountText = getBinding().getAccount().getAccount();
        if (!checkAccount(accountText)) return;

        String pwdText = getBinding().passwordInput.getInputPassword();
        if (!checkPassword(pwdText)) return;

        setPassword(accountText, pwdText);
    }

    private void skipPassword() {

        //返回空字符串的时候表示不设置密码
        last().finishWithResult(last().getAccount(), "", response);
    }

    private void setPassword(String accountText, String pwdText) {
        showLoading();

        String params = new RequestParams(context)
                .putPhoneNum(accountText)
                .putPwd(pwdText)
                .putShareInfo(context)
                .toJson();
        ((SetPasswordPresenter) presenter).setPassword(params);
    }

    @Override
    public boolean onBackPressed() {
        // Back press ends the host exactly as skipPassword does, with an empty password, and
        // always consumes the event.
        last().finishWithResult(last().getAccount(), "", response);
        return true;
    }

    @Override
    protected int getFromType() {
        return 11;
    }

    /**
     * 设置密码的点击事件逻辑
     */
    public class SetPasswordHandler {
        public void onSubmitClick() {
            submitPassword();
        }

        public void onSkipClick() {
            skipPassword();
        }
    }
}
