/*
 * Maps Build.BRAND onto one of five ROM families, grouping Honor under Huawei and reporting every
 * other brand as "other".
 */
package com.ralmemex.xmaster.common;

import android.os.Build;
import android.text.TextUtils;

public class RomUtil {

  public static String getRomBrand() {
    String romBrand;
    // Lowercasing makes the brand match case-insensitive.
    switch (Build.BRAND.toLowerCase()) {
      case "huawei":
      case "honor":
        romBrand = "huawei";
        break;
      case "xiaomi":
        romBrand = "xiaomi";
        break;
      case "meizu":
        romBrand = "meizu";
        break;
      case "vivo":
        romBrand = "vivo";
        break;
      default:
        romBrand = "other";
    }
    return romBrand;
  }

  public static boolean isVivoRom() {
    // TextUtils.equals compares the strings by value.
    return TextUtils.equals("vivo", getRomBrand());
  }
}
