package com.galtenor.user.account;

/**
 * The account module's binding variable ids, equal to the app's (com.mibelor.vphone.main.BR) by name.
 */
public class BR {
  public static final int _all = com.mibelor.vphone.main.BR._all;
  public static final int account = com.mibelor.vphone.main.BR.account;
  public static final int empty = com.mibelor.vphone.main.BR.empty;
  public static final int model = com.mibelor.vphone.main.BR.model;
  public static final int presenter = com.mibelor.vphone.main.BR.presenter;
}
