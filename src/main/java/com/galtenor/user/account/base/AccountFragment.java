/*
 * Base class of the login activity's pages. Each page supplies a layout id and a presenter; this
 * class inflates the layout through data binding, creates the presenter in onCreate and detaches
 * it in onDestroy. Once the view exists, the page's hooks run in a fixed order. The check methods
 * return false and show a short toast on the first failed rule, so a caller can chain them with &&
 * and stop at the first false. Many methods only forward to one other method, so a page may
 * override whichever name it uses and get the same behaviour.
 */
package com.galtenor.user.account.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.galtenor.user.account.AccountResources.StringIds;
import com.galtenor.user.account.ActivityLogin;
import com.galtenor.user.account.controls.VerifyCodeChecker;
import com.galtenor.user.account.util.InputValidator;
import com.galtenor.user.account.util.NetworkUtils;

/**
 * A page of ActivityLogin: binds its layout, keeps its presenter, and offers the input checks
 * (each shows a toast when it fails) and the page's own id, which it hands on as "KEY_FROM".
 */
public abstract class AccountFragment<P extends AccountCallback> extends Fragment {
    /**
     * getClass() is the runtime class, so each page logs under its own simple name rather than
     * this base's.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * context and activity are set only in onAttach and are null before it; isNetworkAvailable
     * calls context.getSystemService, so it throws a NullPointerException if called before attach.
     */
    protected Context context;
    protected Activity activity;
    /**
     * Set in onCreateView; it is null until the view is first created.
     */
    protected ViewDataBinding binding;
    protected P presenter;

    /**
     * Indexed by the checker's status. Index 0 holds no message and is never toasted; statuses 1
     * to 5 map to not fetched, not input, wrong format, not right and over time. For example,
     * status 3 shows the wrong-format message.
     */
    private static final int[] VERIFY_CODE_MESSAGES = {0, StringIds.account_user_verify_code_not_fetched,
            StringIds.account_user_verify_code_not_input, StringIds.account_user_verify_code_wrong_format,
            StringIds.account_user_verify_code_not_right, StringIds.account_user_verify_code_over_time};

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because of erasure, this cast checks nothing at runtime. If a page returns a presenter
        // of another type, the ClassCastException appears later, where the page uses presenter as
        // its own P.
        presenter = (P) createPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before the views are set up and filled in, and auto login runs last,
        // so it sees fully built views.
        initArguments();
        readArguments();
        setupViews();
        initViews();
        autoLoginIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null when createPresenter returned null, or when the fragment is destroyed
        // without onCreate having run.
        if (presenter != null) {
            presenter.detach();
        }
    }

    protected abstract int getLayoutId();

    public abstract AccountCallback createPresenter();

    /**
     * Back on this page; true when the page handled it.
     */
    public boolean onBackPressed() {
        return handleBack();
    }

    public boolean handleBack() {
        return false;
    }

    protected void setupViews() {
    }

    protected void initViews() {
    }

    protected void initArguments() {
    }

    protected void readArguments() {
    }

    protected void autoLoginIfNeeded() {
    }

    /**
     * The page id (1, 2, 10, 11, 20-22, 30, 31, 40, 41); pages override one of these names.
     */
    protected int getType() {
        // getType, getFromType, getFragmentId and getRequestCode form one chain ending in 0. A
        // page that overrides any link makes every name above it return that value. With no
        // override the id is 0.
        return getFromType();
    }

    protected int getFromType() {
        return getFragmentId();
    }

    protected int getFragmentId() {
        return getRequestCode();
    }

    protected int getRequestCode() {
        return 0;
    }

    /**
     * Arguments for the next page, telling it this page's id as "KEY_FROM".
     */
    protected Bundle createArguments() {
        Bundle bundle = new Bundle();
        // A new Bundle on each call; createBundle and getBundle return the same kind of fresh
        // bundle.
        bundle.putInt("KEY_FROM", getType());
        return bundle;
    }

    protected Bundle createBundle() {
        return createArguments();
    }

    protected Bundle getBundle() {
        return createArguments();
    }

    protected ActivityLogin getLoginActivity() {
        // Throws ClassCastException if the page is hosted by another activity. After detach,
        // getActivity() is null, so showLoading and hideLoading would throw a
        // NullPointerException.
        return (ActivityLogin) getActivity();
    }

    protected ActivityLogin last() {
        return getLoginActivity();
    }

    protected void showLoading() {
        getLoginActivity().showLoading();
    }

    protected void hideLoading() {
        getLoginActivity().hideLoading();
    }

    protected void dismissLoading() {
        hideLoading();
    }

    protected void showRequestError() {
        toast(StringIds.account_server_exception);
    }

    protected void showError() {
        showRequestError();
    }

    protected void finishRegister() {
        // finishRegister only shows the server-exception toast, the same as showRequestError.
        showRequestError();
    }

    protected boolean isNetworkAvailable() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            return true;
        }
        toast(StringIds.account_network_unavailable);
        return false;
    }

    protected boolean checkNetwork() {
        return isNetworkAvailable();
    }

    protected boolean checkBasicInput() {
        // checkBasicInput and isAgreed check only the network here, so they return true whenever a
        // connection is up.
        return isNetworkAvailable();
    }

    protected boolean isAgreed() {
        return isNetworkAvailable();
    }

    protected boolean isValidAccount(String account) {
        // Null and "" both give the "input phone number" toast. Only non-empty text reaches the
        // phone-number pattern check.
        if (TextUtils.isEmpty(account)) {
            toast(StringIds.account_user_input_phone_number);
            return false;
        }
        if (!InputValidator.isPhoneNumber(account)) {
            toast(StringIds.account_user_account_error);
            return false;
        }
        return true;
    }

    protected boolean checkAccount(String account) {
        return isValidAccount(account);
    }

    protected boolean validatePhone(String account) {
        return isValidAccount(account);
    }

    protected boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            toast(StringIds.account_input_password);
            return false;
        }
        if (!InputValidator.isPassword(password)) {
            toast(StringIds.account_check_account_pwd);
            return false;
        }
        return true;
    }

    protected boolean checkPassword(String password) {
        return isValidPassword(password);
    }

    /**
     * The checker's status (see VerifyCodeChecker.getVerifyCodeStatus): 99 passes, the others show
     * their message.
     */
    protected boolean isValidVerifyCode(VerifyCodeChecker checker) {
        int status = checker.getVerifyCodeStatus();
        // 99 is the passing status and shows nothing. Any other value returns false.
        if (status == 99) {
            return true;
        }
        // Statuses 1 to 5 toast their message. Zero, negatives and values of 6 or more (other than
        // 99) return false with no toast.
        if (status > 0 && status < VERIFY_CODE_MESSAGES.length) {
            toast(VERIFY_CODE_MESSAGES[status]);
        }
        return false;
    }

    protected boolean checkVerifyCode(VerifyCodeChecker checker) {
        return isValidVerifyCode(checker);
    }

    protected boolean checkVerifyCodeInput(VerifyCodeChecker checker) {
        return isValidVerifyCode(checker);
    }

    protected boolean validateCode(VerifyCodeChecker checker) {
        return isValidVerifyCode(checker);
    }

    private void toast(int resId) {
        // Uses the attached context, not the activity.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
