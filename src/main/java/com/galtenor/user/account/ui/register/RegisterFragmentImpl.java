/*
 * Registration screen that binds the account input model and a submit handler to its layout,
 * validates the account and verification code, and sends them as JSON to a presenter built with
 * this fragment. The result methods hide the loading indicator and do one of three things: open
 * the next fragment with auto-login and the entered code, show a failure toast, or finish
 * registration.
 */
package com.galtenor.user.account.ui.register;

import android.os.Bundle;
import android.widget.Toast;

import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.R;
import com.galtenor.user.account.RequestParams;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.binding.ForgotVerifyCodeBinding;
import com.galtenor.user.account.controls.processor.RegisterVerifyCodeProcessor;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.presenter.register.RegisterPresenterImpl;
import com.galtenor.user.account.router.registry.RouterRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragmentImpl extends AccountFragment<AccountListeners.ErrorCallback> implements
        AccountListeners.IndexListener {

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_register;
    }

    @Override
    protected void initViews() {
        // The form starts with the account the hosting login activity already holds, so a
        // previously entered account reappears here.
        getBinding().setAccount(new AccountInputModel(getLoginActivity().getAccount()));
        getBinding().setListener(new RegisterHandler());

        getBinding().verifyCodeChecker.setProcessor(new RegisterVerifyCodeProcessor());
    }

    /**
     * This cast is valid only while the layout from getLayoutId produces a
     * ForgotVerifyCodeBinding; any other binding makes every caller fail with ClassCastException.
     */
    protected ForgotVerifyCodeBinding getBinding() {
        return (ForgotVerifyCodeBinding) binding;
    }

    @Override
    protected int getFragmentId() {
        return 10;
    }

    @Override
    public AccountCallback createPresenter() {
        return new RegisterPresenterImpl(context, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning to this screen from another one reports entry
        // again.
        RouterRegistry.OAuthSdk.onEnterRegister(context);
    }

    @Override
    public void onRegisterSuccess(int rid) {
        ((ActivityLogin) activity).hideLoading();

        // The registration id is wrapped as a one-field JSON object, for example rid 7 becomes
        // {"rid":7}; a JSONException is only logged, and the router is notified regardless.
        JSONObject object = new JSONObject();
        try {
            object.put("rid", rid);
        } catch (JSONException exc) {
            exc.printStackTrace();
        }
        RouterRegistry.OAuthSdk.onRegisterSuccess(context, object.toString());
        Bundle arguments = createBundle();
        arguments.putBoolean("KEY_AUTO_LOGIN", true);
        // The code is read again from the widget rather than from the sent request, so it matches
        // only if the field was not edited while loading.
        arguments.putString("KEY_VERIFY_CODE", getBinding().verifyCodeChecker.getVerifyCode());
        ((ActivityLogin) activity).showFragment(21, arguments, false);
    }

    @Override
    public void onRegisterFailed() {
        // Only the loading indicator goes away; the form stays filled so the user can resubmit.
        dismissLoading();
        Toast.makeText(context, R.string.account_register_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestError() {
        dismissLoading();
        // Unlike a rejected registration, a request error leaves the form via finishRegister
        // instead of offering a retry.
        finishRegister();
    }

    public class RegisterHandler {

        /**
         * The layout calls this through setListener, and it is the only caller of submitRegister.
         */
        public void onSubmit() {
            submitRegister();
        }
    }

    private void submitRegister() {
        // Checks stop at the first failure: basic input, then the account text, then the code
        // widget; a request is built only when all three pass.
        if (!checkBasicInput()) {
            return;
        }
        if (!checkAccount(getBinding().getAccount().getAccount())) {
            return;
        }
        if (!checkVerifyCodeInput(getBinding().verifyCodeChecker)) {
            return;
        }
        register(getBinding().getAccount().getAccount(), getBinding().verifyCodeChecker.getVerifyCode());
    }

    private void register(String account, String verirfyCode) {
        ((ActivityLogin) activity).showLoading();

        // The body carries the account as user name, the verification code and share info taken
        // from the context, serialized to a JSON string.
        RequestParams params = new RequestParams(context);
        String json = params
                .putUserName(account)
                .putVerifyCode(verirfyCode)
                .putShareInfo(context)
                .toJson();

        presenter.register(json);
    }

    @Override
    public boolean handleBack() {
        // A missing KEY_FROM reads as 0, so back is consumed only when it is exactly 1; otherwise
        // false leaves back handling to the caller.
        if (getArguments() != null
                && getArguments().getInt("KEY_FROM") == 1) {
            getLoginActivity().showFragment(1, createBundle(), true);
            return true;
        }
        return false;
    }
}
