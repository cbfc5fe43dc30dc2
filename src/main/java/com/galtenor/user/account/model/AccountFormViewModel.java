/*
 * Plain holder for an account name and a verification code, kept in a lifecycle ViewModel. Both
 * start null, and the setters notify no observers.
 */
package com.galtenor.user.account.model;

import androidx.lifecycle.ViewModel;

public class AccountFormViewModel extends ViewModel {

    private String accountName;
    private String verifyCode;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
