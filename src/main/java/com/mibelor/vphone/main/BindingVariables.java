package com.mibelor.vphone.main;

/**
 * The binding variable ids under the names some bindings use; each equals BR's id of the same name.
 */
public class BindingVariables {
  public static final int all = BR._all;
  public static final int _enabled = BR.enabled;
  public static final int added = BR.added;
  public static final int dialog = BR.dialog;
  public static final int enabled = BR.enabled;
  public static final int item = BR.item;
  public static final int message = BR.message;
  public static final int model = BR.model;
  public static final int progressText = BR.progressText;
  public static final int progressValue = BR.progressValue;
  public static final int statusText = BR.statusText;
  public static final int value = BR.value;
  public static final int viewModel = BR.viewModel;
}
