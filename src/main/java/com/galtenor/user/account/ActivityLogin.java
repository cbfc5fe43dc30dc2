/*
 * Hosts the account pages in one activity, swapping fragments into a single content frame by
 * numeric page id. The static start methods encode an entrance in the intent, and initViews reads
 * it to show page 1 or page 2. Other pages are reached through the public showFragment, which
 * caches each fragment instance, picks slide animations from the back flag and sets the title.
 * Back presses from the title button or the back key go to the current fragment first.
 * finishWithResult reports the login to the router and, when the caller asked for a result,
 * returns RESULT_OK with the caller's extras.
 */
package com.galtenor.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galtenor.kxqp.gs.dialog.LoadingDialog;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.base.GSBaseActivity;
import com.galtenor.user.account.router.registry.RouterRegistry;
import com.galtenor.user.account.ui.account.InputAccountFragment;
import com.galtenor.user.account.ui.account.ResetPasswordFragment;
import com.galtenor.user.account.ui.bind.BindAccountFragment;
import com.galtenor.user.account.ui.bind.VerifyAccountFragment;
import com.galtenor.user.account.ui.login.LoginWithCodeFragment;
import com.galtenor.user.account.ui.login.LoginWithPwdFragment;
import com.galtenor.user.account.ui.login.VipLoginFragment;
import com.galtenor.user.account.ui.password.ResetNewPasswordFragment;
import com.galtenor.user.account.ui.password.ResetVerifyCodeFragment;
import com.galtenor.user.account.ui.password.SetPasswordFragment;
import com.galtenor.user.account.ui.register.RegisterFragmentImpl;

public class ActivityLogin extends GSBaseActivity {
    /**
     * These are the intent extra keys. start(Context) sends entrance 1 and no result request;
     * the for-result starts send entrance 1 with the result request, start(Context, String)
     * entrance 2 with the account.
     */
    private static final String ENTRANCE_FUNC = "KEY_ENTRANCE";
    private static final String PARAM_FOR_RESULT = "KEY_FOR_RESULT";
    private static final String PARAM_ACCOUNT = "KEY_ACCOUNT";

    /**
     * Animation resources set in initAnimations; showFragment uses the right-in/left-out pair
     * going forward and the left-in/right-out pair when back is true.
     */
    private int enterRightAnim;
    private int exitLeftAnim;
    private int enterLeftAnim;
    private int exitRightAnim;

    private ImageView backButton;
    private TextView titleView;
    private FrameLayout contentLayout;

    /**
     * Every extra of a for-result launch, kept to be echoed back by finishWithResult; that
     * includes the caller's bundle and also the KEY_ENTRANCE and KEY_FOR_RESULT entries added by
     * createResultIntent.
     */
    private Bundle resultExtras;
    private boolean resultRequested = false;//是否请求了返回对应页面

    /**
     * Account passed in with entrance 2, exposed through the public getter and setter.
     */
    private String account;

    private AccountFragment loginFragment;//账号输入登录注册页
    private AccountFragment resetPwdFragment;//重置密码页
    private AccountFragment registerFragment;//注册页
    private AccountFragment setPasswordFragment;//设置密码页
    private AccountFragment userLoginFragment;//密码登录页
    private AccountFragment userVerifyFragment;//验证码登录页
    private AccountFragment userLoginVipFragment;//VIP会员登录页
    private AccountFragment resetPwdFormFragment;//忘记密码重置页
    private AccountFragment resetPwdNewFragment;//忘记密码新密码
    private AccountFragment bindAccountFragment;//绑定账号

    private AccountFragment verifyAccountFragment;//验证账号

    /**
     * Page last chosen by showFragment; back presses are forwarded to it, and while it is null the
     * back key falls through to default handling and the title back button does nothing.
     */
    private AccountFragment currentFragment;

    /**
     * Created on the first showLoading and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    /**
     * Plain launch with no result, so finishWithResult will not call setResult.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra(ENTRANCE_FUNC, 1);
        intent.putExtra(PARAM_FOR_RESULT, false);
        context.startActivity(intent);
    }// end method start

    /**
     * Opens the normal entry for a result: finishWithResult returns RESULT_OK with these extras.
     */
    public static void start(Activity activity, int requestCode, Bundle bundle) {
        activity.startActivityForResult(createResultIntent(activity, bundle), requestCode);
    }

    /**
     * Same as the Activity variant but routes the result to the fragment; requireContext throws if
     * the fragment is not attached.
     */
    public static void start(Fragment fragment, int requestCode, Bundle bundle) {
        fragment.startActivityForResult(createResultIntent(fragment.requireContext(), bundle), requestCode);
    }

    /**
     * Caller extras go in first and the two control keys after, so a caller bundle holding
     * KEY_ENTRANCE or KEY_FOR_RESULT is overwritten and the for-result entrance always applies.
     */
    private static Intent createResultIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ActivityLogin.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(ENTRANCE_FUNC, 1);
        intent.putExtra(PARAM_FOR_RESULT, true);
        return intent;
    }

    /**
     * Opens the reset-password entry for the given account.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra(ENTRANCE_FUNC, 2);
        intent.putExtra(PARAM_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean isStatusBarTinted() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutIds.account_activity_register_login;
    }

    /**
     * Views are looked up before the intent check because showFragment needs contentLayout and
     * titleView.
     */
    @Override
    protected void initViews() {
        backButton = findViewById(AccountResources.IdRes.iv_back);
        titleView = findViewById(AccountResources.IdRes.tv_title);
        contentLayout = findViewById(AccountResources.IdRes.layout_content);
        backButton.setOnClickListener(this);

        final Intent intent = getIntent();
        if (getIntent() == null) {
            finish();
            return;
        }

        // A missing extra defaults to 1, so any value other than 2 takes the normal entrance.
        int entranceFunc = intent.getIntExtra(ENTRANCE_FUNC, 1);
        if (entranceFunc == 2) {//重置密码入口
            setAccount(getIntent().getStringExtra(PARAM_ACCOUNT));
            showFragment(2, null, false);//直接显示重置密码页
        } else {//普通入口
            // Only the normal entrance can request a result; with entrance 2 resultRequested stays
            // false.
            boolean forResult = intent.getBooleanExtra(PARAM_FOR_RESULT, false);
            if (forResult) {
                resultExtras = intent.getExtras();
                resultRequested = true;
            }
            //显示输入账号界面
            showFragment(1, null, false);
        }
    }

    //初始化动画
    @Override
    protected void initAnimations() {
        enterRightAnim = AccountResources.AnimRes.account_flip_right_in;
        exitLeftAnim = AccountResources.AnimRes.account_flip_left_out;
        enterLeftAnim = AccountResources.AnimRes.account_flip_left_in;
        exitRightAnim = AccountResources.AnimRes.account_flip_right_out;
    }

    /**
     * Shows page fragmentId; args replaces the fragment's arguments each time, even with null,
     * since instances are reused. For example showFragment(21, null, false) slides the code login
     * page in from the right and sets the login title, while an id with no page, such as 99,
     * changes neither the content nor the title.
     */
    public void showFragment(int fragmentId, Bundle args, boolean back) {
        AccountFragment fragment = getFragment(fragmentId);
        if (fragment != null) {
            fragment.setArguments(args);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            try {
                // currentFragment is assigned before commit, and commit only schedules the
                // transaction, so back handling targets the new page at once.
                this.currentFragment = fragment;
                //设置页面切换动画
                if (back) {
                    transaction.setCustomAnimations(enterLeftAnim, exitRightAnim);
                } else {
                    transaction.setCustomAnimations(enterRightAnim, exitLeftAnim);
                }
                // replace removes whatever page sits in the content frame, so only one account
                // page is attached at a time.
                transaction.replace(contentLayout.getId(), fragment).commit();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

        //顶部标题显示
        final String title = getTitle(fragmentId);
        // The title follows the id even if the commit threw; a null or empty title keeps the
        // previous text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    //根据页面编号获取对应页面
    private AccountFragment getFragment(int fragmentId) {
        // Ids are grouped by tens: 1-2 entrances, 10-11 registration, 20-22 login, 30-31 the two
        // reset steps, 40-41 bind and verify; any other id yields null.
        AccountFragment fragment = null;
        switch (fragmentId) {
            case 1://账号入口登录注册
                fragment = getLoginFragment();
                break;

            case 2://重置密码
                fragment = getResetPwdFragment();
                break;

            case 10://普通注册页面
                fragment = getRegisterFragment();
                break;
            case 11://设置密码
                fragment = getSetPasswordFragment();
                break;
            case 20://账号密码登录
                fragment = getUserLoginFragment();
                break;
            case 21://验证码登录
                fragment = getUserVerifyFragment();
                break;
            case 22://VIP会员登录
                fragment = getUserLoginVipFragment();
                break;
            case 30:
                fragment = getResetPwdFormFragment();
                break;
            case 31:
                fragment = getResetPwdNewFragment();
                break;
            case 40://绑定账号
                fragment = getBindAccountFragment();
                break;
            case 41://验证账号
                fragment = getVerifyAccountFragment();
                break;
        }
        return fragment;
    }

    /**
     * Mirrors the ids in getFragment: the three login pages share one title and the two reset
     * steps another, and other ids give null.
     */
    private String getTitle(int fragmentId) {
        String title = null;
        switch (fragmentId) {
            case 1:
                title = getString(AccountResources.StringIds.account_user_login_register);
                break;
            case 2:
                title = getString(AccountResources.StringIds.account_reset_pwd);
                break;
            case 10:
                title = getString(AccountResources.StringIds.account_user_register);
                break;
            case 11:
                title = getString(AccountResources.StringIds.account_login_set_password);
                break;
            case 20:
            case 21:
            case 22:
                title = getString(AccountResources.StringIds.account_user_login);
                break;
            case 30:
            case 31:
                title = getString(AccountResources.StringIds.account_reset_pwd_title);
                break;
            case 40:
                title = getString(AccountResources.StringIds.account_bind_account_title);
                break;
            case 41:
                title = getString(AccountResources.StringIds.account_verify_account_title);
                break;
        }
        return title;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Each getter creates its page on first use and keeps it for the life of the activity, so
     * returning to a page reuses the same instance.
     */
    private AccountFragment getLoginFragment() {
        if (loginFragment == null) {
            loginFragment = new InputAccountFragment();
        }
        return loginFragment;
    }

    private AccountFragment getResetPwdFragment() {
        if (resetPwdFragment == null) {
            resetPwdFragment = new ResetPasswordFragment();
        }
        return resetPwdFragment;
    }

    private AccountFragment getRegisterFragment() {
        if (registerFragment == null) {
            registerFragment = new RegisterFragmentImpl();
        }
        return registerFragment;
    }

    private AccountFragment getSetPasswordFragment() {
        if (setPasswordFragment == null) {
            setPasswordFragment = new SetPasswordFragment();
        }
        return setPasswordFragment;
    }

    private AccountFragment getUserLoginFragment() {
        if (userLoginFragment == null) {
            userLoginFragment = new LoginWithPwdFragment();
        }
        return userLoginFragment;
    }

    private AccountFragment getUserVerifyFragment() {
        if (userVerifyFragment == null) {
            userVerifyFragment = new LoginWithCodeFragment();
        }
        return userVerifyFragment;
    }

    private AccountFragment getUserLoginVipFragment() {
        if (userLoginVipFragment == null) {
            userLoginVipFragment = new VipLoginFragment();
        }
        return userLoginVipFragment;
    }

    private AccountFragment getResetPwdFormFragment() {
        if (resetPwdFormFragment == null) {
            resetPwdFormFragment = new ResetVerifyCodeFragment();
        }
        return resetPwdFormFragment;
    }

    private AccountFragment getResetPwdNewFragment() {
        if (resetPwdNewFragment == null) {
            resetPwdNewFragment = new ResetNewPasswordFragment();
        }
        return resetPwdNewFragment;
    }

    private AccountFragment getBindAccountFragment() {
        if (bindAccountFragment == null) {
            bindAccountFragment = new BindAccountFragment();
        }
        return bindAccountFragment;
    }

    private AccountFragment getVerifyAccountFragment() {
        if (verifyAccountFragment == null) {
            verifyAccountFragment = new VerifyAccountFragment();
        }
        return verifyAccountFragment;
    }

    /**
     * The host activity has no presenter of its own, so null is returned.
     */
    @Override
    public AccountCallback createPresenter() {
        return null;
    }

    @Override
    public void singleClick(View v) {
        // The title back button hands the press to the current page and ignores its return value,
        // so nothing else happens if the page does not handle it.
        if (v.getId() == backButton.getId() && currentFragment != null) {
            currentFragment.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            // The page consumes the key by returning true; only on false does the superclass
            // handle the key, since the or short-circuits.
            boolean handle = currentFragment.onBackPressed();
            return handle || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses one dialog across calls and shows the please-wait message each time.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showMessage(getString(AccountResources.StringIds.account_please_wait_a_moment));
    }

    /**
     * Does nothing if showLoading has never run.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The router is told about the login first, whether or not a result was requested. For a
     * for-result launch the reply is RESULT_OK carrying resultExtras; otherwise setResult is not
     * called before finish.
     */
    public void finishWithResult(String phoneNum, String token, String openId) {
        RouterRegistry.router.onLoginSuccess(mContext, phoneNum, token, openId);
        if (resultRequested) {//请求了返回页面
            Intent data = new Intent();
            if (resultExtras != null) {
                data.putExtras(resultExtras);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
