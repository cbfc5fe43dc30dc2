/*
 * Shows the first login screen, where the user types an account and must tick an agreement
 * checkbox before InputAccountPresenter is asked to log in. The presenter answers through the
 * LoginListener callbacks below. These either finish the login or copy the account onto the login
 * activity and switch to the code, password or VIP screen. The fragment also listens on the local
 * broadcast bus for an OAuth result and hands the returned code to the presenter's tryWxLogin. The
 * receiver is registered in onViewCreated and released in onDestroy.
 */
package com.galtenor.user.account.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtenor.kxqp.resource.ResourceUtil;
import com.galtenor.user.account.AccountListeners;
import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.RequestParams;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.binding.AgreementInputBaseBinding;
import com.galtenor.user.account.model.AccountFormViewModel;
import com.galtenor.user.account.model.AccountInputModel;
import com.galtenor.user.account.input.InputAccountPresenter;
import com.galtenor.user.account.router.registry.RouterRegistry;
import com.galtenor.user.account.util.DialogUtils;
import com.ralmemex.xmaster.common.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class InputAccountFragment extends AccountFragment<AccountListeners.BaseMarker> implements AccountListeners.LoginListener {
    /**
     * Read once when the class loads. The receiver's action check and the IntentFilter built in
     * onViewCreated both use it, so they always agree.
     */
    public static final String OAUTH_ACTION = RouterRegistry.OAuthSdk.getLoginAction();
    /**
     * Only an "oauth_suc" result starts a request: it shows loading and sends a body holding just
     * the code. "oauth_error" and any other result do nothing, so no loading indicator is left
     * showing.
     */
    private BroadcastReceiver otherLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("FragmentInputAccount", "mOtherLoginReceiver onReceive intent:" + intent.toString());
            if (OAUTH_ACTION.equals(intent.getAction())) {
                String code = intent.getStringExtra("oauth_code");
                String result = intent.getStringExtra("oauth_result");
                Log.d("FragmentInputAccount", "code:" + code + ", result = " + result);
                if ("oauth_suc".equals(result)) { // 成功
                    showLoading();
                    // The anonymous receiver reaches the fragment's context through
                    // InputAccountFragment.this.
                    String jsonData = new RequestParams(InputAccountFragment.this.context)
                            .putCode(code)
                            .toJson();
                    ((InputAccountPresenter) presenter).tryWxLogin(jsonData);
                } else if ("oauth_error".equals(result)) {
                    // 失败
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OAUTH_ACTION);
        // Unregistering first means a recreated view does not register the same receiver twice,
        // which would deliver each broadcast twice. LocalBroadcastManager ignores a receiver that
        // is not registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(otherLoginReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(otherLoginReceiver, intentFilter);
    }

    /**
     * Casts the binding held by the base class, so it is only valid after the base has inflated
     * getLayoutId's layout.
     */
    protected AgreementInputBaseBinding getBinding() {
        return (AgreementInputBaseBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutIds.account_fragment_input_account;
    }

    @Override
    public AccountCallback createPresenter() {
        return new InputAccountPresenter(context, this);
    }

    @Override
    protected void setupViews() {
        // The model starts with an empty account. Its checked flag is what onNextClick tests
        // before any request is sent.
        getBinding().setModel(new AccountInputModel(""));
        getBinding().setPresenter(new InputHandler());
        getBinding().inputEdit.requestFocus();

        final String all = ResourceUtil.getString2(context, "account_agree_user_policy_and_agreement");
        final String policy = ResourceUtil.getString2(context, "account_user_policy_with_permission");
        final String agreement = ResourceUtil.getString2(context, "account_user_agreement_with_permission");

        SpannableStringBuilder sb = new SpannableStringBuilder(all);
        final int linkColor = ResourceUtil.getColor2(context, "account_color_main_theme");
        // The localized sentence must contain the policy text exactly. Otherwise indexOf returns
        // -1 and setSpan throws.
        int offset1 = all.indexOf(policy);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.Companion.start(context, "http://docs.example/app/privacy/", policy);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The super call applies the default link styling; the theme colour then replaces
                // the link colour and the underline is removed.
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }

        }, offset1, offset1 + policy.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // The same rule applies here: the agreement text must appear inside the full sentence. The
        // end index below is computed the same way as offset2 plus the length.
        int offset2 = all.indexOf(agreement);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.Companion.start(context, "http://docs.example/app/agreement/", agreement);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }

        }, offset2, all.indexOf(agreement) + agreement.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        final AgreementInputBaseBinding binding = getBinding();
        binding.agreementCheck.setText(sb);
        // Without LinkMovementMethod, the ClickableSpans on the checkbox text would not receive
        // clicks.
        binding.agreementCheck.setMovementMethod(LinkMovementMethod.getInstance());

        // With KEY_FROM set to 10, 20, 21 or 22, the account stored on the login activity is
        // prefilled. A missing key reads as 0, so it matches no case and the field stays empty.
        if (getArguments() != null) {
            switch (getArguments().getInt("KEY_FROM")) {
                case 21:
                case 10:
                case 20:
                case 22:
                    getBinding().getModel().setAccount(getLoginActivity().getAccount());
                    break;
            }
        }
    }

    @Override
    protected int getType() {
        return 1;
    }

    /**
     * The base-class checks run in order, network first and then account; if either fails, nothing
     * is shown or sent.
     */
    private void loginWithAccount(String account) {

        // 判断网络
        if (!isNetworkAvailable()) return;

        // 判断输入
        if (!isValidAccount(account)) return;

        // 提交请求
        submitLogin(account, "******");
    }

    /**
     * The submitted account is stored on the model first, because onLoginSuccess and the navigate
     * callbacks read it back from there.
     */
    private void submitLogin(String account, String password) {
        showLoading();
        getBinding().getModel().setAccount(account);
        String jsonData = new RequestParams(context)
                .putUserName(account)
                .putPwd(password)
                .putType(1)
                .toJson();
        ((InputAccountPresenter) presenter).tryLogin(jsonData);
    }

    /**
     * 回退键触发退出登录页面的操作
     */
    @Override
    public boolean onBackPressed() {
        // Back is always consumed. The activity finishes only if the user confirms the dialog.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getLoginActivity().finish();
            }
        };

        String prompt = context.getString(AccountResources.StringIds.account_prompt_quit_login_register);
        DialogUtils.show(context, prompt, runnable);
        return true;
    }

    @Override
    public void onLoginSuccess(String extraInfo) {
        hideLoading();
        // A null extraInfo is treated as a failed request, not as a success.
        if (extraInfo == null) {
            Log.d("FragmentInputAccount", "onLoginSuccess: failed extraInfo == null");
            showRequestError();
        } else {
            Toast.makeText(context, AccountResources.StringIds.account_login_success, Toast.LENGTH_SHORT).show();
            try {
                JSONObject jsonObject = new JSONObject(extraInfo);
                // optInt returns 0 when the key is missing or not numeric. For example,
                // {"isset_pwd":1} finishes the login, while {} and {"isset_pwd":0} both open
                // screen 11 with the raw response in KEY_RESPONSE.
                int isSetPwd = jsonObject.optInt("isset_pwd");
                if (isSetPwd == 0) {
                    // 没有设置过密码
                    Bundle bundle = createArguments();
                    bundle.putString("KEY_RESPONSE", extraInfo);
                    ((ActivityLogin) activity).showFragment(11, bundle, false);
                    return;
                }

            } catch (JSONException e) {
                // If the response cannot be parsed, the code falls through and finishes with the
                // result anyway, passing an empty password.
                e.printStackTrace();
            }
            // 回调最终结果
            getLoginActivity().finishWithResult(getBinding().getModel().getAccount(), "", extraInfo);
        }
    }

    @Override
    public void onWxNotBind(String openId, String nickName) {
        hideLoading();
        Log.d("FragmentInputAccount", "onWxNotBind: openId11 = " + ViewModelProviders.of(getLoginActivity()).get(AccountFormViewModel.class).getAccountName());
        // The view model is scoped to the login activity, so screen 40 can read the openId stored
        // as the account name and the nickName stored as the verify code.
        AccountFormViewModel formModel = ViewModelProviders.of(getLoginActivity()).get(AccountFormViewModel.class);
        formModel.setAccountName(openId);
        formModel.setVerifyCode(nickName);
        getLoginActivity().showFragment(40, createArguments(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated. The receiver stays active from the first
        // view creation until the fragment itself is destroyed, not just its view.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(otherLoginReceiver);
    }

    @Override
    public void onRequestFailed() {
        hideLoading();
        showRequestError();
    }

    @Override
    public void navigateToCodeLogin() {
        hideLoading();
        // The account is copied onto the activity because the next screen's setupViews builds its
        // model from getLoginActivity().getAccount().
        getLoginActivity().setAccount(getBinding().getModel().getAccount());
        getLoginActivity().showFragment(10, createArguments(), false);
    }

    @Override
    public void navigateToPwdLogin() {
        hideLoading();
        getLoginActivity().setAccount(getBinding().getModel().getAccount());
        getLoginActivity().showFragment(21, createArguments(), false);
    }

    @Override
    public void navigateToVipLogin() {
        hideLoading();
        getLoginActivity().setAccount(getBinding().getModel().getAccount());
        getLoginActivity().showFragment(22, createArguments(), false);
    }

    /**
     * Set as the binding's presenter variable, so the layout calls these methods with its current
     * model.
     */
    public class InputHandler {
        public void onNextClick(AccountInputModel model) {
            // getContext() is null once the fragment is detached, so the toast is skipped then;
            // the request is blocked either way.
            if (!model.isChecked()) {
                if (getContext() != null) Toast.makeText(getContext(), "请勾选同意", Toast.LENGTH_SHORT).show();
                return;
            }
            loginWithAccount(model.getAccount());
        }

        public void onClearClick(AccountInputModel model) {
            model.setAccount("");
        }

        public void onInputChanged(AccountInputModel model) {
            // TextUtils.isEmpty treats both null and "" as empty, so the button is enabled only
            // once at least one character has been typed.
            getBinding().loginButton.setEnabled(!TextUtils.isEmpty(model.getAccount()));
        }
    }
}
