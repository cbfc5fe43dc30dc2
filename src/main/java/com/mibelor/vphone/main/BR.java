/*
 * Numbers the data-binding variables and bindable properties from 0 upward, with the names in
 * alphabetical order after _all.
 */
package com.mibelor.vphone.main;

/**
 * Ids of the data-binding variables and bindable properties of the app; 0 (_all) stands for "every property".
 */
public class BR {
  /**
   * Zero is the id that the data-binding change notices use to mean that all properties changed,
   * so no named property takes it.
   */
  public static final int _all = 0;
  public static final int account = 1;
  public static final int added = 2;
  public static final int dialog = 3;
  public static final int empty = 4;
  public static final int enabled = 5;
  public static final int handler = 6;
  public static final int item = 7;
  public static final int message = 8;
  public static final int model = 9;
  public static final int presenter = 10;
  public static final int privacyItem = 11;
  public static final int progressText = 12;
  public static final int progressValue = 13;
  public static final int pushItem = 14;
  public static final int selected = 15;
  public static final int statusText = 16;
  public static final int text = 17;
  public static final int title = 18;
  public static final int userInfo = 19;
  public static final int value = 20;
  public static final int viewModel = 21;
}
