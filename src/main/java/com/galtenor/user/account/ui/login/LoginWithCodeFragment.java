/*
 * Logs in with an account and a verification code. The account comes from the login activity, and
 * the code checker uses it as its phone number with a SixPositionVerifyCodeProcessor. A submit,
 * from the button or from autoLoginIfNeeded, validates and sends a type-1 request through
 * DefaultLoginPresenter. On success, the isset_pwd field decides between screen 11 and finishing
 * the activity with the result. Back navigation depends on the KEY_FROM argument, and the
 * checker's countdown is stopped when the view is destroyed.
 */
package com.galtenor.user.account.ui.login;

import android.os.Bundle;
import android.widget.Toast;

import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.RequestParams;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.binding.VerifyCodeBinding;
import com.galtenor.user.account.controls.processor.SixPositionVerifyCodeProcessor;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.login.DefaultLoginPresenter;
import com.galtenor.user.account.router.registry.RouterRegistry;
import com.galtenor.user.account.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithCodeFragment extends AccountFragment implements AccountListeners.ActionListener {

    protected VerifyCodeBinding getBinding() {
        return (VerifyCodeBinding) this.binding;
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutIds.account_fragment_login_with_code;
    }

    @Override
    protected void setupViews() {
        getBinding().setAccount(new AccountInputModel(getLoginActivity().getAccount()));
        getBinding().setListener(new LoginHandler());
        // Must follow setAccount, since the phone number is read back from the model that call
        // just bound.
        getBinding().verifyCodeChecker.setPhoneNum(getBinding().getAccount().getAccount());
        getBinding().verifyCodeChecker.setProcessor(new SixPositionVerifyCodeProcessor());
    }

    @Override
    protected void autoLoginIfNeeded() {
        if (getArguments() != null) {
            // If KEY_AUTO_LOGIN is missing it reads as false. When it is true, the passed code
            // goes into the checker and the normal submitLogin runs, so the usual validation still
            // applies.
            boolean autoLogin = getArguments().getBoolean("KEY_AUTO_LOGIN");
            String verifyCode = getArguments().getString("KEY_VERIFY_CODE");
            if (autoLogin) {
                getBinding().verifyCodeChecker.setVerifyCode(verifyCode);
                submitLogin();
            }
        }
    }

    @Override
    public AccountCallback createPresenter() {
        return new DefaultLoginPresenter(context, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the OAuth SDK every time this screen resumes, not only when it is first shown.
        RouterRegistry.OAuthSdk.onEnterLogin(context);
    }

    public class LoginHandler {
        public void onSubmit() {
            submitLogin();
        }
        public void onSwitchToPassword() {
            getLoginActivity().showFragment(20, createArguments(), false);
        }
    }

    private void submitLogin() {

        // 判断网络
        if (!isNetworkAvailable()) return;

        // 判断输入
        if (!isValidAccount(getBinding().getAccount().getAccount())) return;
        // The code is checked through the checker widget itself, not as a plain string.
        if (!isValidVerifyCode(getBinding().verifyCodeChecker)) return;

        // 提交登录请求
        doLogin(getBinding().getAccount().getAccount(), getBinding().verifyCodeChecker.getVerifyCode());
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
        try {
            JSONObject jsonObject = new JSONObject(extraInfo);
            // A missing isset_pwd key reads as 0. For example, {"isset_pwd":0} or {} opens screen
            // 11 with the response, while {"isset_pwd":1} finishes the login.
            int isSetPwd = jsonObject.optInt("isset_pwd");
            if (isSetPwd == 0) {
                // 没有设置过密码
                Bundle bundle = createArguments();
                bundle.putString("KEY_RESPONSE", extraInfo);
                ((ActivityLogin) activity).showFragment(11, bundle, false);
                return;
            }

        } catch (JSONException e) {
            // If parsing fails, the login still finishes below.
            e.printStackTrace();
        }
        // 回调最终结果
        getLoginActivity().finishWithResult(getBinding().getAccount().getAccount(), "", extraInfo);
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
        // KEY_FROM 1 goes to screen 1, 10 asks before quitting, and 20 goes to screen 20. Any
        // other value is still consumed without doing anything. Only null arguments return false
        // and leave back to the activity.
        if (getArguments() != null) {
            int from = getArguments().getInt("KEY_FROM");
            switch (from) {
                case 1:
                    getLoginActivity().showFragment(1, createArguments(), true);
                    break;
                case 10:
                    showQuitDialog();
                    break;
                case 20:
                    getLoginActivity().showFragment(20, createArguments(), true);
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

        String prompt = context.getString(AccountResources.StringIds.account_prompt_quit_login_with_code);
        DialogUtils.show(context, prompt, runnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown belongs to the checker in this view, so it is stopped when the view is
        // torn down rather than when the fragment is destroyed.
        getBinding().verifyCodeChecker.stopCountdown();
    }

    @Override
    protected int getType() {
        // This screen's type number is 21.
        return 21;
    }

}
