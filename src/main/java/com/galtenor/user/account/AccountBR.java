package com.galtenor.user.account;

import com.mibelor.vphone.main.BR;

/**
 * Ids of the bindable properties and binding variables of the account layouts; the names the app's
 * BR also has keep its ids.
 */
public class AccountBR {
    public static final int _all = BR._all;
    public static final int account = BR.account;
    public static final int empty = BR.empty;
    public static final int handler = BR.handler;
    public static final int model = BR.model;
    public static final int presenter = BR.presenter;
    public static final int viewModel = BR.viewModel;
    public static final int accountInput = 101;
    public static final int clickHandler = 102;
    public static final int listener = 103;
    public static final int passwordHandler = 104;
    public static final int passwordState = 105;
    public static final int registerListener = 106;
    public static final int verifyClickActions = 107;
}
