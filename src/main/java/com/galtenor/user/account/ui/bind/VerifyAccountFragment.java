/*
 * Second page of binding: the user confirms a phone number with an SMS code. The form is sent
 * through WxLoginPresenter together with the openId and unionId taken from the activity-scoped
 * ViewModel. The presenter answers through onLoginSuccess, onLoginFailed or onWxAlreadyBound, and
 * each of them clears the loading indicator. A successful reply either finishes the login activity
 * with a result or, when no password is set, moves to page 11 carrying the raw reply. Back
 * navigation returns to the page named by KEY_FROM.
 */
package com.galtenor.user.account.ui.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.RequestParams;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.binding.LoginLayoutBinding;
import com.galtenor.user.account.controls.processor.DefaultVerifyCodeProcessor;
import com.galtenor.user.account.model.AccountFormViewModel;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.wxlogin.WxLoginPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAccountFragment extends AccountFragment implements AccountListeners.InputListener {

    private String openId;
    /**
     * Read from the ViewModel's verify-code slot and sent through putWxNickname.
     */
    private String unionId;

    protected LoginLayoutBinding getBinding() {
        return (LoginLayoutBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutIds.account_fragment_verify_account;
    }

    @Override
    public AccountCallback createPresenter() {
        return new WxLoginPresenter(context, this);
    }

    @Override
    protected void initViews() {
        // The account the bind page saved on the activity prefills the input and is given to the
        // code checker as its phone number.
        getBinding().setAccountInput(new AccountInputModel(getLoginActivity().getAccount()));
        getBinding().setLoginState(new VerifyClickActions());
        getBinding().verifyCodeChecker.setPhoneNum(getBinding().getAccountInput().getAccount());
        getBinding().verifyCodeChecker.setProcessor(new DefaultVerifyCodeProcessor());
    }

    @Override
    protected void initArguments() {
        AccountFormViewModel viewModel = ViewModelProviders.of(getLoginActivity()).get(AccountFormViewModel.class);
        openId = viewModel.getAccountName();
        unionId = viewModel.getVerifyCode();
        Log.d(TAG, "initArguments: openId2 = " + openId);
    }

    public class VerifyClickActions {
        public void onVerifyClick() {
            // Checks run in order and each returns early, so a failure leaves no loading indicator
            // up and sends nothing.
            if (!isAgreed()) {
                return;
            }
            if (!validatePhone(getBinding().getAccountInput().getAccount())) {
                return;
            }
            if (!validateCode(getBinding().verifyCodeChecker)) {
                return;
            }
            // Checked after the form checks, so an empty openId only surfaces once the phone and
            // code are valid.
            if (TextUtils.isEmpty(openId)) {
                Log.d(TAG, "initArguments: openId is null");
                showError();
                return;
            }
            // Loading is shown before the call and hidden only in the result callbacks, so the
            // presenter must answer through one of them.
            showLoading();
            // The fields are joined into one JSON string, and the presenter from createPresenter
            // is cast to TextCallback to send it, so it must implement that interface.
            String request = new RequestParams(context)
                    .putOpenId(openId)
                    .putWxNickname(unionId)
                    .putMobile(getBinding().getAccountInput().getAccount())
                    .putVerifyCode(getBinding().verifyCodeChecker.getVerifyCode())
                    .toJson();
            // Only the openId is logged, not the phone number or code.
            String debug = "open_id = " + openId;
            Log.d(TAG, "clickVerify: content = " + debug);
            ((AccountListeners.TextCallback) presenter).login(request);
        }
    }

    @Override
    public void onLoginSuccess(String response) {
        hideLoading();
        // A null reply is treated as an error even though it arrives on the success path.
        if (response == null) {
            Log.d(TAG, "onLoginSuccess: failed extraInfo == null");
            showError();
        } else {
            Toast.makeText(context, AccountResources.StringIds.account_login_success, Toast.LENGTH_SHORT).show();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // isset_pwd defaults to 0 when absent, so {} goes to page 11 while {"isset_pwd":1}
                // finishes the activity at once.
                int isset_password = jsonObject.optInt("isset_pwd");
                if (isset_password == 0) {
                    // No password yet: continue with page 11
                    Bundle origin = getBundle();
                    // The next page receives the raw reply in the bundle under KEY_RESPONSE.
                    origin.putString("KEY_RESPONSE", response);
                    ((ActivityLogin) activity).showFragment(11, origin, false);
                } else {
                    getLoginActivity().finishWithResult(getBinding().getAccountInput().getAccount(), "", response);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
                getLoginActivity().finishWithResult(getBinding().getAccountInput().getAccount(), "", response);
            }
        }
    }

    @Override
    public void onWxAlreadyBound() {
        // Reuses onLoginFailed to hide loading and show the message, then leaves the page as a
        // back press would.
        onLoginFailed(getString(AccountResources.StringIds.account_wx_has_bound));
        onBackPressed();
    }

    @Override
    public void onLoginFailed(String msg) {
        hideLoading();
        // A null message falls back to the generic error display.
        if (msg == null) {
            showError();
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onBackPressed() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int from = bundle.getInt("KEY_FROM");
            // KEY_FROM 40 is BindAccountFragment's page number; any other value, including a
            // missing key read as 0, consumes the press without showing a page.
            if (from == 1) {
                getLoginActivity().showFragment(1, getBundle(), true);
            } else if (from == 40) {
                getLoginActivity().showFragment(40, getBundle(), true);
            }
            return true;
        }

        return false;
    }

    @Override
    protected int getRequestCode() {
        // Page number 41, the target of BindAccountFragment's bind click.
        return 41;
    }
}
