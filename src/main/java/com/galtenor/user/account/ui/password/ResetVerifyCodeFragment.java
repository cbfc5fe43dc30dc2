/*
 * Runs the verification-code step of password reset. It binds the host's account and lets the code
 * checker request and check a code through PositionTwoVerifyCodeProcessor. On a valid code it asks
 * the host to show fragment 31. It makes no request of its own, so it has no presenter. Back
 * navigation depends on the KEY_FROM argument.
 */
package com.galtenor.user.account.ui.password;

import com.galtenor.user.account.AccountResources;
import com.galtenor.user.account.base.AccountCallback;
import com.galtenor.user.account.base.AccountFragment;
import com.galtenor.user.account.binding.VerifyCodeBinding2;
import com.galtenor.user.account.controls.processor.PositionTwoVerifyCodeProcessor;
import com.galtenor.user.account.model.AccountInputModel;

public class ResetVerifyCodeFragment extends AccountFragment{

    protected VerifyCodeBinding2 getBinding() {
        return (VerifyCodeBinding2) binding;
    }

    @Override
    protected int getLayoutId() {
        return AccountResources.LayoutIds.account_fragment_reset_pwd_verify_code;
    }

    @Override
    protected void initViews() {
        getBinding().setAccount(new AccountInputModel(last().getAccount()));
        getBinding().setHandler(new VerifyCodeHandler());
        // The checker sends the code to the account held in the bound model.
        getBinding().codeChecker.setPhoneNum(getBinding().getAccount().getAccount());
        getBinding().codeChecker.setProcessor(new PositionTwoVerifyCodeProcessor());
    }

    private void submitVerifyCode() {
        // On failure, checkVerifyCode from the base class handles the message, and the host moves
        // on only after a pass.
        if (!checkVerifyCode(getBinding().codeChecker)) return;
        last().showFragment(31, createBundle(), false);
    }


    @Override
    protected int getFromType() {
        return 30;
    }

    @Override
    public boolean onBackPressed() {
        if (getArguments() != null) {
            final int from = getArguments().getInt("KEY_FROM");
            // For values other than 2 or 20, back is still consumed but nothing is shown.
            switch (from) {
                case 2:
                    last().showFragment(2, createBundle(), true);
                    break;
                case 20:
                    last().showFragment(20, createBundle(), true);
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //返回时停止倒计时
        getBinding().codeChecker.stopCountdown();
    }

    @Override
    public AccountCallback createPresenter() {
        // There is no presenter because this step sends no request itself.
        return null;
    }

    /**
     * 验证码界面数据绑定
     */
    public class VerifyCodeHandler {
        public void onVerifySubmit() {
            submitVerifyCode();
        }
    }
}
