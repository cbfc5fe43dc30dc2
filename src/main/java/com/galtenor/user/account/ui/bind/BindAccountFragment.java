/*
 * First page of binding an account: the user types a value, and the bind click saves it on the
 * login activity and shows page 41. It has no presenter and sends no request itself; the ViewModel
 * is read only for logging.
 */
package com.galtenor.user.account.ui.bind;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.ViewModelProviders;

import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.binding.CodeInputBinding;
import com.galtenor.user.account.model.AccountFormViewModel;
import com.galtenor.user.account.model.AccountInputModel;

public class BindAccountFragment extends AccountFragment {
    protected CodeInputBinding getBinding() {
        return (CodeInputBinding) binding;
    }

    @Override
    protected void initViews() {
        getBinding().setAccountInput(new AccountInputModel(""));
        getBinding().setCodeHandler(new ClickActions());
        getBinding().codeEdit.requestFocus();
    }

    @Override
    protected void initArguments() {
        // The ViewModel is scoped to the activity, so it holds what earlier pages stored; the
        // value is logged here and not kept.
        AccountFormViewModel model = ViewModelProviders.of(getLoginActivity()).get(AccountFormViewModel.class);
        String open = model.getAccountName();
        Log.d(TAG, "initArguments: openId = " + open);
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutIds.account_fragment_bind_account;
    }

    @Override
    protected int getRequestCode() {
        // Page number 40; VerifyAccountFragment returns here when it was opened with KEY_FROM 40.
        return 40;
    }

    @Override
    public AccountCallback createPresenter() {
        return null;
    }

    public class ClickActions {
        public void onBindClick() {
            // The account must be stored before page 41 opens, because VerifyAccountFragment fills
            // its input from getAccount in initViews.
            getLoginActivity().setAccount(getBinding().getAccountInput().getAccount());
            getLoginActivity().showFragment(41, getBundle(), false);
        }

        public void resetInput(AccountInputModel model) {
            model.setAccount("");
        }

        public void onPhoneChanged(AccountInputModel inputModel) {
            // The send button is enabled only while the input is non-empty.
            getBinding().sendButton.setEnabled(!TextUtils.isEmpty(inputModel.getAccount()));
        }
    }

    @Override
    public boolean onBackPressed() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Return to page 1 when opened from page 1 or 41
            int from = bundle.getInt("KEY_FROM");
            if (from == 1) {
                getLoginActivity().showFragment(1, getBundle(), true);
            } else if (from == 41) {
                getLoginActivity().showFragment(1, getBundle(), true);
            }
            return true;
        }

        // Without arguments the press is not consumed, which leaves back handling to the caller.
        return false;
    }
}
