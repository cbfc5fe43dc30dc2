/*
 * Password field state: the text starts empty and the visibility flag starts false. Each is its
 * own observable, which the password binding watches and writes.
 */
package com.galtenor.user.account.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

public class PasswordFieldModel extends BaseObservable {

    public ObservableField<String> password = new ObservableField<>("");
    public ObservableBoolean passwordVisible = new ObservableBoolean(false);
}
