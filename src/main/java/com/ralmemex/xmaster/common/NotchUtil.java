/*
 * Finds the height in pixels of a display cutout for an Activity. From Android P it reads the
 * first cutout rectangle from the window insets. Earlier versions branch on the lowercased
 * Build.BRAND and query vendor classes, system properties, features or framework resources, mostly
 * through reflection. Most branches then use the status bar height once a notch is found. Each
 * check gives false or 0 when its vendor API is absent, so unmatched devices get 0.
 */
package com.ralmemex.xmaster.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.List;

public class NotchUtil {

  public static String TAG = NotchUtil.class.getSimpleName();

  /**
   * @param activityContext Can not use ApplicationContext
   * @return notchHeight in pixels
   */
  public static int getNotchHeight(Activity activityContext) {
    String brand = Build.BRAND;
    int notchHeight = 0;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // getRootWindowInsets is null until the decor view is attached, so calling this too early
      // yields 0.
      WindowInsets windowInsets = activityContext.getWindow().getDecorView().getRootWindowInsets();
      if (windowInsets!=null) {
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout != null) {
          List<Rect> rects = displayCutout.getBoundingRects();
          if (rects.size() > 0) {
            // Only the first bounding rectangle is measured.
            Rect rect = rects.get(0);
            // Height is the rect's vertical extent: top 0 and bottom 80 give 80.
            notchHeight = rect.bottom - rect.top;
          }
        }
      }
    } else {
      Log.d(TAG, "getNotchHeight got brand: " + brand.toLowerCase());
      // Lowercasing lets "HUAWEI" and "huawei" match the same case; "honor" shares the Huawei
      // path.
      switch (brand.toLowerCase()) {
        case "huawei":
        case "honor":
          if (isHuaweiNotch(activityContext)) {
            notchHeight = getHuaweiNotchHeight(activityContext);
          }
          break;

        case "vivo":
          if (isVivoNotch(activityContext)) {
            // For vivo, OPPO, Xiaomi and Samsung only the presence of a notch is detected, and the
            // status bar height is used as its height.
            notchHeight = getStatusBarHeight(activityContext);
          }
          break;

        case "oppo":
          if (isOppoHeteromorphism(activityContext)) {
            notchHeight = getStatusBarHeight(activityContext);
          }
          break;

        case "xiaomi":
          if (isXiaomiNotch(activityContext)) {
            notchHeight = getStatusBarHeight(activityContext);
          }
          break;

        case "samsung":
          if (isSamsungNotch(activityContext)) {
            notchHeight = getStatusBarHeight(activityContext);
          }
          break;

        // 360, Meizu and OnePlus are matched but leave the height at 0.
        case "360":
          break;

        case "meizu":
          break;

        case "lenovo":
          if (hasNotchResource(activityContext)) {
            notchHeight = getNotchHeightResource(activityContext);
            // Lenovo uses the status bar height when the notch_h resource is missing or not
            // positive.
            if (notchHeight <= 0) {
              notchHeight = getStatusBarHeight(activityContext);
            }
          }
          break;

        case "oneplus":
          break;

        case "asus":
        {
          // Only this single model, with ASUS as manufacturer, counts as notched.
          if ("ASUS_Z01RD".equalsIgnoreCase(Build.MODEL) && "asus".equalsIgnoreCase(Build.MANUFACTURER)) {
            notchHeight = getStatusBarHeight(activityContext);
          }
        }
        break;

        default:
          break;
      }
    }
    return notchHeight;
  }

  /**
   * 判断OPPO是否为异形屏
   */
  public static boolean isOppoHeteromorphism(Context context) {
    // Presence of this system feature marks the OPPO screen as notched.
    return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
  }

  public static boolean isXiaomiNotch(Context context) {
    boolean ret = false;
    try {
      // android.os.SystemProperties is not public API, so it is reached by reflection; getInt
      // returns the default 0 when the property is unset.
      Class<?> systemProperties = Class.forName("android.os.SystemProperties");
      Method method = systemProperties.getDeclaredMethod("getInt", String.class, int.class);
      int hasNotch = (Integer) method.invoke(systemProperties, "ro.miui.notch", 0);
      // Only the value 1 counts as a notch; any reflection error leaves false.
      if (hasNotch == 1) {
        ret = true;
      }
    } catch (Exception e) {
      // 异常不做处理
    }
    return ret;
  }

  public static boolean isSamsungNotch(Context context) {
    try {

      // getIdentifier returns 0 when the framework lacks this resource, which is treated as no
      // cutout.
      int identifier = context.getResources().getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");

      String displayCutout = (identifier > 0 ? context.getResources().getString(identifier) : null);

      // A non-empty cutout definition string means the device declares a cutout.
      if (displayCutout == null || displayCutout.isEmpty()) {

        return false;

      } else {

        return true;

      }

    } catch (Exception e) {

      Log.d(TAG, "isNotchSansung", e);

      return false;

    }

  }


  public static boolean isVivoNotch(Context context) {
    boolean ret = false;
    try {
      Class<?> ftFeature = Class.forName("android.util.FtFeature");
      Method get = null;
      // Takes the first declared method whose name matches ignoring case, without checking its
      // parameters.
      for (Method method : ftFeature.getDeclaredMethods()) {
        if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
          get = method;
          break;
        }
      }
      // If no method matched, get is null and the resulting exception is swallowed, leaving false.
      ret = (boolean) get.invoke(null, 0x00000020);
    } catch (Exception e) {
    }
    return ret;
  }

  public static boolean isHuaweiNotch(Context context) {
    try {
      ClassLoader cl = context.getClassLoader();
      // Loaded through the context's class loader; where the class is absent the exception gives
      // false.
      Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
      return (boolean) get.invoke(HwNotchSizeUtil);
    } catch (Exception e) {
      return false;
    }
  }

  public static boolean hasNotchResource(Activity activityContext) {
    // A framework bool resource; when it is absent the answer is false.
    int resource_id = activityContext.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
    if (resource_id > 0) {
      return activityContext.getResources().getBoolean(resource_id);
    }
    return false;
  }

  public static int getNotchHeightResource(Activity activityContext) {
    // Returns 0 when the resource is absent, which getNotchHeight treats like a missing height.
    int resource_id = activityContext.getResources().getIdentifier("notch_h", "integer", "android");
    if (resource_id > 0) {
      return activityContext.getResources().getInteger(resource_id);
    } else {
      return 0;
    }
  }

  /**
   * 获取华为手机刘海高度
   */
  private static int getHuaweiNotchHeight(Activity activityContext) {
    int notchHeight = 0;
    try {
      ClassLoader cl = activityContext.getClassLoader();
      Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
      Method get = HwNotchSizeUtil.getMethod("getNotchSize");
      int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
      // The second element of the returned array is taken as the height; any reflection or index
      // failure gives 0.
      notchHeight = ret[1];
    } catch (Exception e) {
      notchHeight = 0;
    }
    return notchHeight;
  }

  public static int getStatusBarHeight(Context context) {
    // Status bar height from the framework dimen, converted to pixels; 0 if undefined.
    int resourceIdStatus = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceIdStatus > 0) {
      return context.getResources().getDimensionPixelSize(resourceIdStatus);
    }

    return 0;
  }

  public static  boolean isOnePlusA6000() {
    // Compares model and manufacturer ignoring case; getNotchHeight does not call it.
    return "ONEPLUS A6000".equalsIgnoreCase(Build.MODEL) && "OnePlus".equalsIgnoreCase(Build.MANUFACTURER);
  }
}
