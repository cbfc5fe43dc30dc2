package androidx.databinding.library.baseAdapters;

/**
 * Stand-in for the BR class the data-binding compiler generates for the databinding-adapters
 * library: the app-wide variable ids, equal to com.mibelor.vphone.main.BR by name.
 */
public class BR {
  public static final int _all = com.mibelor.vphone.main.BR._all;
  public static final int account = com.mibelor.vphone.main.BR.account;
  public static final int empty = com.mibelor.vphone.main.BR.empty;
}
