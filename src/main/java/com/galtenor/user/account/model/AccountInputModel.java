/*
 * Observable account-entry state: the account string, an empty flag derived from it, and a
 * separate checked flag.
 */
package com.galtenor.user.account.model;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.library.baseAdapters.BR;

public class AccountInputModel extends BaseObservable {

    private String account;
    private boolean empty;
    private ObservableBoolean checked = new ObservableBoolean();

    public AccountInputModel(String account) {
        this.account = account;
        // empty is true for a null or zero-length account: "" gives true and "a" gives false. It
        // is recomputed on each setAccount, so it always matches the account.
        empty = TextUtils.isEmpty(account);
    }

    public boolean isChecked() {
        return checked.get();
    }

    public void setChecked(boolean checked) {
        // Changes to checked reach only the ObservableBoolean's own listeners, not this model's
        // notifyPropertyChanged.
        this.checked.set(checked);
    }

    @Bindable
    public String getAccount() {
        return account;
    }

    @Bindable
    public boolean isEmpty() {
        return empty;
    }

    public void setAccount(String account) {
        this.account = account;
        empty = TextUtils.isEmpty(account);
        notifyPropertyChanged(BR.account);
        notifyPropertyChanged(BR.empty);
    }
}
